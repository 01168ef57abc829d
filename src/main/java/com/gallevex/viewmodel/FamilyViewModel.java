/*
 * Fetches and changes family data over the HTTP API and hands each result to the screen through
 * LiveData. Each request method builds an IAppApi from RetrofitManager, runs the call on the io
 * scheduler and receives the result on the Android main thread, where its callback writes one of
 * the eight MutableLiveData fields. No method returns a value, so callers learn the outcome only
 * from a LiveData emission or a toast. The first six request methods pair a JsonConsumer with a
 * ThrowableConsumer, while the last two use AppObserver and publish null when the request fails.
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
import com.gallevex.bean.FamilyEntity;
import com.gallevex.bean.FamilyHomeEntity;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FamilyViewModel extends AndroidViewModel {

    public static final String TAG = "FamilyViewModel";

    /**
     * Hands the stored Application to the view model's constructor when a ViewModelProvider asks
     * for an instance.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new FamilyViewModel(application);
        }
    }

    /**
     * Each request method writes exactly one of these fields. They are public and final, so
     * observers can read them directly or through the matching getters, and the instances stay the
     * same for the life of the view model.
     */
    public final MutableLiveData<List<FamilyEntity>> mFamilyListObservable = new MutableLiveData<>();
    public final MutableLiveData<FamilyEntity> mFamilyDetailObservable = new MutableLiveData<>();
    /**
     * Carries the value the caller submitted, not the server's reply.
     */
    public final MutableLiveData<String> mUpdateFamilyObservable = new MutableLiveData<>();
    /**
     * Carries the list position the caller passed in, not a member id or role.
     */
    public final MutableLiveData<Integer> mUpdateFamilyRoleObservable = new MutableLiveData<>();
    /**
     * Like the role field, carries a list position supplied by the caller.
     */
    public final MutableLiveData<Integer> mDeleteFamilyMemberObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mExitFamilyObservable = new MutableLiveData<>();
    /**
     * Receives null when the apply request fails, so observers must treat null as failure.
     */
    public final MutableLiveData<String> mApplyFamilyInavateObservable = new MutableLiveData<>();
    /**
     * Receives null on a code error or a failed request, so a null here means failure.
     */
    public final MutableLiveData<List<FamilyHomeEntity>> mFamilyHomeListObservable = new MutableLiveData<>();

    public FamilyViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getExitFamilyObservable() {
        return mExitFamilyObservable;
    }

    public MutableLiveData<String> getApplyFamilyInvateObservable() {
        return mApplyFamilyInavateObservable;
    }

    public MutableLiveData<Integer> getDeleteFamilyMemberObservable() {
        return mDeleteFamilyMemberObservable;
    }

    public MutableLiveData<FamilyEntity> getFamilyDetailObservable() {
        return mFamilyDetailObservable;
    }

    public MutableLiveData<List<FamilyEntity>> getFamilyListObservable() {
        return mFamilyListObservable;
    }

    public MutableLiveData<String> getUpdateFamilyObservable() {
        return mUpdateFamilyObservable;
    }

    public MutableLiveData<Integer> getUpdateFamilyRoleObservable() {
        return mUpdateFamilyRoleObservable;
    }

    public MutableLiveData<List<FamilyHomeEntity>> getFamilyHomeListObservable() {
        return mFamilyHomeListObservable;
    }

    /**
     * 获取家庭列表
     *
     * @param context
     */
    public void loadFamilyList(final Context context) {
        // A new API proxy is created on every call rather than kept in a field.
        IAppApi mApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        // observeOn(mainThread) must stay, because setValue on MutableLiveData throws when it is
        // called off the main thread.
        mApi.getFamilyList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<FamilyEntity>(context) {
                    @Override
                    public void onSuccess(List<FamilyEntity> familyEntities) throws Exception {
                        mFamilyListObservable.setValue(familyEntities);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String errMessage) throws Exception {
                        // Only positive error codes show the server's message. A code of 0 or -1
                        // shows no toast here and returns false.
                        if (errCode > 0) {
                            AppToast.showShortText(context, errMessage);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 修改家庭信息
     *
     * @param context
     * @param familyId
     */
    public void updateFamily(final Context context, final String familyId, String updateKey, final String value) {
        IAppApi mApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        // updateKey names which family attribute changes, and value is the new content sent with
        // it.
        mApi.updateFamily(familyId, updateKey, value).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String entity) throws Exception {
                        // Emits the argument captured from the call and ignores entity. For
                        // example, renaming to "Home" emits "Home" once the server accepts the
                        // change.
                        mUpdateFamilyObservable.setValue(value);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String errMessage) throws Exception {
                        if (errCode > 0) {
                            AppToast.makeShortToast(context, errMessage);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 修改家庭角色
     *
     * @param context
     * @param familayId
     * @param updateRole
     */
    public void updateFamilyRole(final Context context, final String familayId, final int position, final String updateMemberId, String updateRole) {
        IAppApi mApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        // position is never sent to the server. It only tells the observer which row to refresh.
        mApi.updateFamilyRole(familayId, updateMemberId, updateRole).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String entity) throws Exception {
                        // If the caller changed the member shown at row 2, observers receive 2
                        // after the server accepts.
                        mUpdateFamilyRoleObservable.setValue(position);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String errMessage) throws Exception {
                        if (errCode > 0) {
                            AppToast.showShortText(context, errMessage);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 获取家庭成员信息
     *
     * @param context
     * @param familyId
     */
    public void getFamilyDetail(final Context context, String familyId) {
        IAppApi mApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        // Unlike loadFamilyList, this success callback takes a single FamilyEntity rather than a
        // list.
        mApi.getFamilyDetail(familyId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<FamilyEntity>(context) {
                    @Override
                    public void onSuccess(FamilyEntity familyEntity) throws Exception {
                        mFamilyDetailObservable.setValue(familyEntity);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String errMessage) throws Exception {
                        if (errCode > 0) {
                            AppToast.showShortText(context, errMessage);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 删除家庭成员
     *
     * @param context
     * @param mFamilyId
     * @param mDeletePosition
     * @param mDeleteMemberId
     */
    public void deleteFamilyMemberRole(final Context context, String mFamilyId, final int mDeletePosition, String mDeleteMemberId) {
        IAppApi mApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        // Only the family id and member id go to the server, while mDeletePosition stays local for
        // the callback.
        mApi.deleteFamilyMember(mFamilyId, mDeleteMemberId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String familyEntity) throws Exception {
                        // The toast is shown before the position is emitted, so the message
                        // appears even if an observer removes the row right away.
                        AppToast.makeShortToast(context, "删除家庭成员成功");
                        // Emits the removed row's position. For example, deleting the third member
                        // emits 2, and the observer must drop that index from its list.
                        mDeleteFamilyMemberObservable.setValue(mDeletePosition);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String errMessage) throws Exception {
                        if (errCode > 0) {
                            AppToast.showShortText(context, errMessage);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 退出家庭
     *
     * @param context
     * @param familyId
     */
    public void exitFamily(final Context context, String familyId) {
        IAppApi mApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        mApi.exitFamily(familyId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        AppToast.makeShortToast(context, "退出家庭成功");
                        // Unlike the update methods, this passes on the string the server
                        // returned.
                        mExitFamilyObservable.setValue(s);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String errMessage) throws Exception {
                        if (errCode > 0) {
                            AppToast.showShortText(context, errMessage);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 申请加入家庭
     *
     * @param context
     * @param familyId
     * @param applyRemark
     * @param applyRole
     * @param applyReason
     */
    public void applyFamilyInvate(final Context context, int familyId, String applyRemark, int applyRole, String applyReason) {
        IAppApi mApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        // familyId is an int here, while the other family calls take it as a String.
        mApi.applyFamilyInvate(familyId,applyRemark,applyRole,applyReason).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> responseBody) {
                        // The payload is taken from the response wrapper's data field and
                        // published unchanged.
                        mApplyFamilyInavateObservable.setValue(responseBody.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> responseBody) {
                        // Sets null before showing the toast, so observers waiting on this request
                        // are released even though the call failed.
                        mApplyFamilyInavateObservable.setValue(null);
                        AppToast.makeShortToast(context, responseBody.getMessage());
                        // The log message is TAG with the server message appended directly, with
                        // no separator.
                        LogUtil.e(TAG + responseBody.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean netWork) {
                        mApplyFamilyInavateObservable.setValue(null);
                        // The network error text is shown only when netWork is true. Other
                        // failures stay silent but still publish null.
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * Loads the homes of one family, the only request here without a doc comment. Its error paths
     * mirror applyFamilyInvate.
     */
    public void getFamilyHomeList(final Context context, String familyId) {
        IAppApi mApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        mApi.getFamilyHomeList(familyId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<List<FamilyHomeEntity>>(context, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<List<FamilyHomeEntity>> responseBody) {
                        // An empty list from the server is published as-is, so observers can tell
                        // "no homes" apart from the null that means failure.
                        mFamilyHomeListObservable.setValue(responseBody.getData());
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<List<FamilyHomeEntity>> responseBody) {
                        // The server's message is both toasted and logged, and null is emitted
                        // first so the screen can leave its loading state.
                        mFamilyHomeListObservable.setValue(null);
                        AppToast.makeShortToast(context, responseBody.getMessage());
                        LogUtil.e(TAG + responseBody.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean netWork) {
                        // A failure without a network flag publishes null and shows no toast.
                        mFamilyHomeListObservable.setValue(null);
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

}
