/*
 * Wraps four remote operations on the care-number family list (fetch, delete, add and edit), each
 * as a method that fires an RxJava request through IAppApi and publishes its outcome into its own
 * MutableLiveData. A screen takes the LiveData from its getter, observes it, then calls the
 * matching method. The request runs on the io scheduler and its callbacks run on the main thread.
 * Every server error or transport failure posts null and may show a toast. Success posts the
 * response data, or for deletion the list position passed in by the caller.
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
import com.gallevex.bean.CareAccountFamilyEntity;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CareAccountViewModel extends AndroidViewModel {


    /**
     * Prefixed directly onto server error messages in the LogUtil.e calls, with no separator
     * between the two.
     */
    public static final String TAG = "CareAccountViewModel";

    /**
     * Builds this view model for ViewModelProvider by passing the stored Application into the
     * one-argument constructor.
     */
    public static class Factory implements ViewModelProvider.Factory {
        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        /**
         * modelClass is ignored and the result is an unchecked cast, so this factory must only be
         * asked for CareAccountViewModel; any other class would surface as a ClassCastException
         * where the caller uses the result.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new CareAccountViewModel(application);
        }
    }

    public CareAccountViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Holds the latest family list; null means the last fetch failed with a server code or a
     * transport error, so observers must check for null before reading it.
     */
    public final MutableLiveData<List<CareAccountFamilyEntity>> mCareNumberFamilysObservable = new MutableLiveData<>();

    public MutableLiveData<List<CareAccountFamilyEntity>> getCareNumberFamilysObservable() {
        return mCareNumberFamilysObservable;
    }

    /**
     * Sends family_user_id to getCareNumberFamilys on Schedulers.io() and switches to the main
     * thread before any callback runs, which LiveData.setValue requires. Calling again starts a
     * second independent request, and whichever finishes last decides the stored value.
     */
    public void getCareNumberFamilys(Context context, String family_user_id) {
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getCareNumberFamilys(family_user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<List<CareAccountFamilyEntity>>(context, true) {
                    // Reached when the server answers but signals an error code: clears the list,
                    // shows the server's message and logs it.
                    @Override
                    public void onCodeError(BaseResultEntity<List<CareAccountFamilyEntity>> entity) {
                        mCareNumberFamilysObservable.setValue(null);
                        AppToast.makeShortToast(context, entity.getMessage());
                        LogUtil.e(TAG + entity.getMessage());
                    }

                    // Covers transport or parsing failure; the toast appears only when netWork is
                    // true, so other failures clear the list silently.
                    @Override
                    public void onFailure(Throwable e, boolean netWork) {
                        mCareNumberFamilysObservable.setValue(null);
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }

                    // The response's data list is published as it arrives, with no filtering or
                    // copying here.
                    @Override
                    public void onSuccees(BaseResultEntity<List<CareAccountFamilyEntity>> entity) {
                        mCareNumberFamilysObservable.setValue(entity.getData());
                    }
                });
    }


    /**
     * Carries the adapter position of the removed entry rather than any server data, so the screen
     * can drop that row; null signals failure.
     */
    public final MutableLiveData<Integer> mDeleteCareNumberObservable = new MutableLiveData<>();

    public MutableLiveData<Integer> getDeleteCareNumberObservable() {
        return mDeleteCareNumberObservable;
    }

    /**
     * Uses the shared editCareNumberFamily endpoint with the action "delete". position is never
     * sent to the server and only comes back through the LiveData on success; for example,
     * deleting the row at position 3 posts 3 once the server confirms.
     */
    public void deleteCareNumberFamily(Context context, String family_user_id,String user_id,int position) {
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .editCareNumberFamily("delete", family_user_id,user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onCodeError(BaseResultEntity<String> entity) {
                        mDeleteCareNumberObservable.setValue(null);
                        AppToast.makeShortToast(context, entity.getMessage());
                        LogUtil.e(TAG + entity.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWork) {
                        mDeleteCareNumberObservable.setValue(null);
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }

                    // The response body is ignored here; only the caller's position is posted.
                    @Override
                    public void onSuccees(BaseResultEntity<String> entity) {
                        mDeleteCareNumberObservable.setValue(position);
                    }
                });
    }

    /**
     * Receives the server's data string after an add, or null after any failure.
     */
    public final MutableLiveData<String> mAddCareNumberObservable = new MutableLiveData<>();

    public MutableLiveData<String> getAddCareNumberObservable() {
        return mAddCareNumberObservable;
    }

    /**
     * Same endpoint as deletion with the action "add"; unlike the other three calls it builds its
     * AppObserver with false as the second argument.
     */
    public void addCareNumberFamily(Context context, String family_user_id,String user_id) {
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .editCareNumberFamily("add", family_user_id,user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, false) {
                    @Override
                    public void onCodeError(BaseResultEntity<String> entity) {
                        mAddCareNumberObservable.setValue(null);
                        AppToast.makeShortToast(context, entity.getMessage());
                        LogUtil.e(TAG + entity.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWork) {
                        mAddCareNumberObservable.setValue(null);
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }

                    @Override
                    public void onSuccees(BaseResultEntity<String> entity) {
                        mAddCareNumberObservable.setValue(entity.getData());
                    }
                });
    }

    /**
     * Receives the server's data string after an edit, or null after any failure.
     */
    public final MutableLiveData<String> mEditCareNumberFamiliesObservable = new MutableLiveData<>();


    public MutableLiveData<String> getEditCareNumberFamiliesObservable() {
        return mEditCareNumberFamiliesObservable;
    }

    /**
     * Updates one family entry's name and telephone through editCareNumberFamilies, keyed by
     * family_user_id; the callbacks follow the same null-on-failure pattern as the other
     * operations.
     */
    public void editCareNumberFamiliesFamily(Context context, String family_user_id,String family_name, String family_telephone) {
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .editCareNumberFamilies(family_user_id, family_name, family_telephone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onCodeError(BaseResultEntity<String> entity) {
                        mEditCareNumberFamiliesObservable.setValue(null);
                        AppToast.makeShortToast(context, entity.getMessage());
                        LogUtil.e(TAG + entity.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWork) {
                        mEditCareNumberFamiliesObservable.setValue(null);
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }

                    @Override
                    public void onSuccees(BaseResultEntity<String> entity) {
                        mEditCareNumberFamiliesObservable.setValue(entity.getData());
                    }
                });
    }
}
