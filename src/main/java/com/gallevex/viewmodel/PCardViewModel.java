/*
 * Adds PCards and custom PCard types, and loads PCard types, family members, the PCard list and a
 * single PCard by id. Each of these goes through the app's Retrofit API into its own LiveData.
 * Every request has the same shape: it is subscribed on the IO scheduler and observed on the main
 * thread, and an AppObserver emits the response data on success and null on a code error or
 * failure. Code errors toast the server's own message and log it with the tag. Failures toast the
 * shared network-error string only when the failure is a network error. Observers therefore read
 * null as a failed request, with no way to tell which kind of failure it was.
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.support.annotation.NonNull;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.gallevex.R;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.PCardEntity;
import com.gallevex.bean.PCardListEntity;
import com.gallevex.bean.PCardTypeSEntity;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 亲情卡片ViewModel类
 */
public class PCardViewModel extends AndroidViewModel {
    /**
     * Prefixed directly onto server messages in the error logs, with no separator.
     */
    public static final String TAG = "PCardViewModel";
    //获取亲情卡类型列表
    public final MutableLiveData<List<PCardTypeSEntity>> mPCardTypeListObservable = new MutableLiveData<>();
    //获取家庭成员
    public final MutableLiveData<List<FamiliesEntity>> mFamiliesListObservable = new MutableLiveData<>();
    //增加一个自定义类型
    public final MutableLiveData<String> mCustomTypeObservable = new MutableLiveData<>();
    //添加一个亲情卡片
    public final MutableLiveData<PCardEntity> mAddPCardEventObservable = new MutableLiveData<>();
    //亲情卡片列表
    public final MutableLiveData<List<PCardListEntity>> mPCardListObservable = new MutableLiveData<>();
    //亲情卡片
    public final MutableLiveData<PCardEntity> mPCardObservable = new MutableLiveData<>();

    public PCardViewModel(@NonNull Application application) {
        super(application);
    }

    //添加一个亲情卡片
    public void addPCard(final Context context, Map<String, String> params) {
        // Posts params as given to create a PCard. On success, observers of getAddPCardObservable
        // receive the PCardEntity that the server returns.
        RetrofitManager.getRetrofit().create(IAppApi.class).addPCardEvent(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<PCardEntity>(context, true) {
            @Override
            public void onSuccees(BaseResultEntity<PCardEntity> singleResult) {
                mAddPCardEventObservable.setValue(singleResult.getData());

            }

            @Override
            public void onCodeError(BaseResultEntity<PCardEntity> singleResult) {
                mAddPCardEventObservable.setValue(null);
                // The toast shows the server's message rather than a fixed text, so what the user
                // sees depends entirely on the server.
                AppToast.makeShortToast(context, singleResult.getMessage());
                LogUtil.e(TAG + singleResult.getMessage());
            }

            @Override
            public void onFailure(Throwable e, boolean isNetWorkError) {
                // Emitting null before the network check means observers are notified on every
                // failure, even when no toast is shown.
                mAddPCardEventObservable.setValue(null);
                if (isNetWorkError) {
                    AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                }
            }
        });
    }

    //增加一个自定义类型
    public void addPCardType(final Context context, String typeName) {
        // Creates a custom type named typeName and emits only the id extracted from the JSON
        // string in the response, not the whole payload.
        RetrofitManager.getRetrofit().create(IAppApi.class).addPCardType(typeName).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<String>(context, true) {
            @Override
            public void onSuccees(BaseResultEntity<String> singleResult) {
                // Starts empty so that a null or malformed payload, or one without an id key,
                // still emits "" after the exception is logged. Because request failures emit null
                // instead, "" versus null separates a bad payload from a failed call.
                String id = "";
                try {
                    JSONObject jsonObject = new JSONObject(singleResult.getData());
                    // For data {"id":"12"} this yields "12". getString throws JSONException when
                    // the key is absent, and the catch below absorbs it.
                    id = jsonObject.getString("id");
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }

                mCustomTypeObservable.setValue(id);

            }

            @Override
            public void onCodeError(BaseResultEntity<String> singleResult) {
                // A code error emits null, unlike the "" emitted for a payload that can't be
                // parsed.
                mCustomTypeObservable.setValue(null);
                AppToast.makeShortToast(context, singleResult.getMessage());
                LogUtil.e(TAG + singleResult.getMessage());
            }

            @Override
            public void onFailure(Throwable e, boolean isNetWorkError) {
                mCustomTypeObservable.setValue(null);
                if (isNetWorkError) {
                    AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                }
            }
        });
    }

    //添加一个亲情卡片
    public MutableLiveData<PCardEntity> getAddPCardObservable() {
        return mAddPCardEventObservable;
    }

    //增加一个自定义类型
    public MutableLiveData<String> getCustomTypeObservable() {
        return mCustomTypeObservable;
    }


    //获取家庭成员
    public void getFamiliesList(final Context context, String pCardId, String typeId) {
        // Sends both ids exactly as given. The returned list of FamiliesEntity goes straight into
        // mFamiliesListObservable, or null on any error.
        RetrofitManager.getRetrofit().create(IAppApi.class).getFamiliesList(pCardId, typeId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<List<FamiliesEntity>>(context, true) {
            @Override
            public void onSuccees(BaseResultEntity<List<FamiliesEntity>> singleResult) {
                mFamiliesListObservable.setValue(singleResult.getData());

            }

            @Override
            public void onCodeError(BaseResultEntity<List<FamiliesEntity>> singleResult) {
                mFamiliesListObservable.setValue(null);
                AppToast.makeShortToast(context, singleResult.getMessage());
                LogUtil.e(TAG + singleResult.getMessage());
            }

            @Override
            public void onFailure(Throwable e, boolean isNetWorkError) {
                mFamiliesListObservable.setValue(null);
                if (isNetWorkError) {
                    AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                }
            }
        });
    }

    //获取家庭成员
    public MutableLiveData<List<FamiliesEntity>> getFamiliesListObservable() {
        return mFamiliesListObservable;
    }

    //获取亲情卡类型列表
    public void getPCardTypeList(final Context context, Map<String, String> params) {
        // Passes params through unchanged. On success the list of PCard types is emitted; on a
        // code error or failure, null.
        RetrofitManager.getRetrofit().create(IAppApi.class).getPCardTypeList(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<List<PCardTypeSEntity>>(context, true) {
            @Override
            public void onSuccees(BaseResultEntity<List<PCardTypeSEntity>> singleResult) {
                mPCardTypeListObservable.setValue(singleResult.getData());
            }

            @Override
            public void onCodeError(BaseResultEntity<List<PCardTypeSEntity>> singleResult) {
                mPCardTypeListObservable.setValue(null);
                AppToast.makeShortToast(context, singleResult.getMessage());
                LogUtil.e(TAG + singleResult.getMessage());
            }

            @Override
            public void onFailure(Throwable e, boolean isNetWorkError) {
                mPCardTypeListObservable.setValue(null);
                if (isNetWorkError) {
                    AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                }
            }
        });
    }

    //获取亲情卡类型列表
    public MutableLiveData<List<PCardTypeSEntity>> getPCardTypeListObservable() {
        return mPCardTypeListObservable;
    }

    //亲情卡片列表
    public void getPCardList(final Context context, Map<String, String> params) {
        // Loads the PCard list for params. A failed load replaces any earlier list with null, so
        // observers must handle null before iterating.
        RetrofitManager.getRetrofit().create(IAppApi.class).getPCardList(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<List<PCardListEntity>>(context, true) {
            @Override
            public void onSuccees(BaseResultEntity<List<PCardListEntity>> singleResult) {
                mPCardListObservable.setValue(singleResult.getData());

            }

            @Override
            public void onCodeError(BaseResultEntity<List<PCardListEntity>> singleResult) {
                mPCardListObservable.setValue(null);
                AppToast.makeShortToast(context, singleResult.getMessage());
                LogUtil.e(TAG + singleResult.getMessage());
            }

            @Override
            public void onFailure(Throwable e, boolean isNetWorkError) {
                mPCardListObservable.setValue(null);
                if (isNetWorkError) {
                    AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                }
            }
        });
    }

    //亲情卡片列表
    public MutableLiveData<List<PCardListEntity>> getPCardListObservable() {
        return mPCardListObservable;
    }

    //根据亲情卡片id获取亲情卡片
    public void pCard(final Context context, String pCardId) {
        // Fetches one PCard by id into mPCardObservable. That LiveData is separate from
        // mAddPCardEventObservable even though both carry PCardEntity, so loading a card never
        // overwrites the result of adding one.
        RetrofitManager.getRetrofit().create(IAppApi.class).pCard(pCardId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<PCardEntity>(context, true) {
            @Override
            public void onSuccees(BaseResultEntity<PCardEntity> singleResult) {
                mPCardObservable.setValue(singleResult.getData());
            }

            @Override
            public void onCodeError(BaseResultEntity<PCardEntity> singleResult) {
                mPCardObservable.setValue(null);
                AppToast.makeShortToast(context, singleResult.getMessage());
                LogUtil.e(TAG + singleResult.getMessage());
            }

            @Override
            public void onFailure(Throwable e, boolean isNetWorkError) {
                mPCardObservable.setValue(null);
                if (isNetWorkError) {
                    AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                }
            }
        });
    }

    //根据亲情卡片id获取亲情卡片
    public MutableLiveData<PCardEntity> getPCardObservable() {
        return mPCardObservable;
    }


    /**
     * Lets ViewModelProvider build PCardViewModel with the Application its AndroidViewModel base
     * needs.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(final Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always returns a new PCardViewModel through an unchecked
            // cast, so callers must request PCardViewModel.
            return (T) new PCardViewModel(application);
        }
    }
}
