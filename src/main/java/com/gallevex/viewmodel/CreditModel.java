/*
 * Fetches the user's credit info and triggers a credit task by type. Each request goes through
 * IAppApi on the io scheduler and delivers its result on the main thread into a dedicated
 * MutableLiveData. Screens observe a LiveData from its getter and then call getCredit or
 * preformTask. A server error or transport failure posts null and may toast; success posts the
 * response data.
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.support.annotation.NonNull;

import com.gallevex.R;
import com.gallevex.bean.CreditEntity;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CreditModel extends AndroidViewModel {

    /**
     * Concatenated straight before server error messages in LogUtil.e.
     */
    public final static String TAG = "CreditModel";

    public static class Factory implements ViewModelProvider.Factory {
        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        /**
         * Ignores modelClass and casts unchecked, so only CreditModel should be requested through
         * this factory.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new CreditModel(application);
        }
    }

    public CreditModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A field and a method share the name getCreditObservable, which Java allows because fields
     * and methods live in separate namespaces; null here means the last request failed.
     */
    public final MutableLiveData<CreditEntity> getCreditObservable = new MutableLiveData<>();

    public MutableLiveData<CreditEntity> getCreditObservable(){
        return getCreditObservable;
    }

    /**
     * Takes only the context used for toasts and the AppObserver; each call issues a fresh
     * getCreditInfo request and the last one to finish sets the value.
     */
    public void getCredit(Context context) {
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getCreditInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<CreditEntity>(context, true) {
                    @Override
                    public void onCodeError(BaseResultEntity<CreditEntity> entity) {
                        getCreditObservable.setValue(null);
                        AppToast.makeShortToast(context, entity.getMessage());
                        LogUtil.e(TAG + entity.getMessage());
                    }

                    // Network failures toast a shared error string; other failures only clear the
                    // value.
                    @Override
                    public void onFailure(Throwable e, boolean netWork) {
                        getCreditObservable.setValue(null);
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }

                    @Override
                    public void onSuccees(BaseResultEntity<CreditEntity> entity) {
                        getCreditObservable.setValue(entity.getData());

                    }
                });
    }

    /**
     * Holds the server's data string from the last preformTask call, or null after a failure.
     */
    public final MutableLiveData<String> getPreformTaskObservable = new MutableLiveData<>();

    public MutableLiveData<String> getPreformTaskObservable(){
        return getPreformTaskObservable;
    }

    /**
     * task_type is passed unchanged to getPerformTask; the outcome lands in
     * getPreformTaskObservable by the same rules as getCredit.
     */
    public void preformTask(Context context,String task_type) {
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getPerformTask(task_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onCodeError(BaseResultEntity<String> entity) {
                        getPreformTaskObservable.setValue(null);
                        AppToast.makeShortToast(context, entity.getMessage());
                        LogUtil.e(TAG + entity.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWork) {
                        getPreformTaskObservable.setValue(null);
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }

                    @Override
                    public void onSuccees(BaseResultEntity<String> entity) {
                        getPreformTaskObservable.setValue(entity.getData());

                    }
                });
    }
}
