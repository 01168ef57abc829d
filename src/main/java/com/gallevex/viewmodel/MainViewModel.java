/*
 * Wraps the app's family, feed, social and account HTTP calls in one Android view model and hands
 * their results to the UI through LiveData holders. Each request builds a Retrofit service from
 * RetrofitManager, runs on the IO scheduler, then switches to the main thread before its
 * JsonConsumer or ThrowableConsumer callback runs. Most callbacks publish the parsed entity on
 * success and null on failure, so observers treat a null value as a failed load. Some calls also
 * write into APPSharedUtils or UserConfigs, and uploadFamilyCover chains into getFamilyDetail.
 * Family activation additionally logs the user into the IM kit and the voice room when IM is not
 * yet logged in.
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.common.APPConfigs;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.EffectEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.bean.HomeHeaderEntity;
import com.gallevex.bean.ShareUrlEntity;
import com.gallevex.bean.TaskEntity;
import com.gallevex.bean.infoflow.ActivateEntity;
import com.gallevex.bean.infoflow.CommentEntity;
import com.gallevex.bean.infoflow.InfoFlowEntity;
import com.gallevex.bean.infoflow.PraiseEntity;
import com.gallevex.bean.infoflow.SayhelloEntity;
import com.gallevex.bean.infoflow.UpGradeEntity;
import com.gallevex.bean.infoflow.datastruct.CardStruct;
import com.gallevex.familybook.entity.Cate;
import com.gallevex.http.IAppApi;
import com.gallevex.http.IDiscoveryApi;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.http.base.ProgressDialog;
import com.gallevex.util.AppToast;
import com.gallevex.util.SystemUtil;
import com.gallevex.util.log.LogUtil;
import com.tencent.liteav.trtcvoiceroom.constant.RtcUserSig;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoom;
import com.tencent.liteav.trtcvoiceroom.model.TRTCVoiceRoomCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one LiveData holder per request kind and starts fire-and-forget requests whose results
 * arrive asynchronously on the main thread. Nothing is cached between calls. Repeated calls each
 * publish their own result to the same holder, and a later response can overwrite an earlier one
 * whatever order the calls were made in.
 */
public class MainViewModel extends AndroidViewModel {

    /**
     * Each holder is final, and its getter returns this same instance, so observers can attach
     * before the first request and keep receiving later results. A null value means the last
     * request of that kind failed, except where a method's error path leaves the holder untouched.
     */
    public final MutableLiveData<Cate> mCateObservable = new MutableLiveData<>();
    public final MutableLiveData<List<FamilyEntity>> mFamilyListObservable = new MutableLiveData<>();
    public final MutableLiveData<FamilyEntity> mFamilyDetailObservable = new MutableLiveData<>();
    public final MutableLiveData<HomeHeaderEntity> mChannelListObservable = new MutableLiveData<>();
    /**
     * Shared by loadFlowInfo1 and loadFlowInfo2, so an observer cannot tell which of the two feeds
     * produced a given page.
     */
    public final MutableLiveData<InfoFlowEntity> mFlowInfo1Observable = new MutableLiveData<>();
    public final MutableLiveData<PraiseEntity> mPraiseObservable = new MutableLiveData<>();
    public final MutableLiveData<CommentEntity> mCommentObservable = new MutableLiveData<>();
    public final MutableLiveData<UserInfoBean> mUserInfoObservable = new MutableLiveData<>();
    /**
     * Written only on success by getStickyCard. A failed request leaves the previous list in
     * place.
     */
    public final MutableLiveData<List<CardStruct>> mStickyCardObservable = new MutableLiveData<>();
    public final MutableLiveData<ActivateEntity> mActiveObservable = new MutableLiveData<>();
    public final MutableLiveData<SayhelloEntity> mGreekEntityObservable = new MutableLiveData<>();
    public final MutableLiveData<UpGradeEntity> mUpGradeEntityObservable = new MutableLiveData<>();
    /**
     * Written with postValue rather than setValue, so the list reaches observers on a later
     * main-loop pass instead of immediately.
     */
    public final MutableLiveData<List<TaskEntity>> mFamilyTaskListObservable = new MutableLiveData<>();
    public final MutableLiveData<EffectEntity> mEffectObservable = new MutableLiveData<>();

    public MainViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Lets a ViewModelProvider build this view model with the Application that AndroidViewModel
     * needs, since the default factory cannot supply a constructor argument.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        /**
         * Ignores modelClass and always builds a MainViewModel, so the unchecked cast holds only
         * when the provider is asked for MainViewModel itself. Any other class would fail with a
         * ClassCastException where the result is used.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new MainViewModel(application);
        }
    }

    /**
     * The getters return the public final holders themselves, not copies, so callers observing
     * through a getter or the field see the same values.
     */
    public MutableLiveData<EffectEntity> getEffectObservable() {
        return mEffectObservable;
    }

    public MutableLiveData<CommentEntity> getCommentObservable() {
        return mCommentObservable;
    }

    public MutableLiveData<PraiseEntity> getPraiseObservable() {
        return mPraiseObservable;
    }

    public MutableLiveData<InfoFlowEntity> getFlowInfo1Observable() {
        return mFlowInfo1Observable;
    }

    public MutableLiveData<HomeHeaderEntity> getChannelListObservable() {
        return mChannelListObservable;
    }

    public MutableLiveData<FamilyEntity> getFamilyDetailObservable() {
        return mFamilyDetailObservable;
    }

    public MutableLiveData<List<FamilyEntity>> getFamilyListObservable() {
        return mFamilyListObservable;
    }

    public MutableLiveData<Cate> getCateByIdObservable() {
        return mCateObservable;
    }

    public MutableLiveData<UserInfoBean> getUserInfoObservable() {
        return mUserInfoObservable;
    }

    public MutableLiveData<List<CardStruct>> getStickyCardObservable() {
        return mStickyCardObservable;
    }

    public MutableLiveData<ActivateEntity> getActiveObservable() {
        return mActiveObservable;
    }

    public MutableLiveData<SayhelloEntity> getGreekEntityObservable() {
        return mGreekEntityObservable;
    }

    public MutableLiveData<UpGradeEntity> getUpGradeEntityObservable() {
        return mUpGradeEntityObservable;
    }

    public MutableLiveData<List<TaskEntity>> getFamilyTaskListObservable() {
        return mFamilyTaskListObservable;
    }

    /**
     * Shows the blocking progress dialog by default.
     */
    public void loadFamilyList(Context context) {
        loadFamilyList(context, true);
    }

    /**
     * Fetches every family of the current user and publishes the list, or null on failure.
     * needLoading controls both showing the dialog and cancelling it, so the two always pair up.
     * Passing false keeps an already visible dialog untouched.
     */
    public void loadFamilyList(Context context, boolean needLoading) {
        if (needLoading) {
            // The dialog is shown before the request is even built, so it stays up until one of
            // the two callbacks cancels it.
            ProgressDialog.show(context, false, "数据加载中...");
        }
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getFamilyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<FamilyEntity>(context) {
                    @Override
                    public void onSuccess(List<FamilyEntity> familyEntityList) throws Exception {
                        // Cancelled before publishing, so an observer that opens new UI does not
                        // find the dialog still covering it.
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mFamilyListObservable.setValue(familyEntityList);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        // Publishing null on failure is what lets observers end a refresh or show
                        // an empty state.
                        mFamilyListObservable.setValue(null);
                        // The handler answers true only for a positive error code. A code of 0 or
                        // below yields false, and ThrowableConsumer decides what follows from
                        // that.
                        return code > 0;
                    }
                });
    }

    /**
     * Loads one family's detail and, before publishing it, copies parts of it into local storage
     * so other screens can read them without another request. This method expects stored user info
     * to be present, because it parses that JSON and updates it in place.
     */
    public void getFamilyDetail(Context context, String id) {
        final Context finalContext = context;
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.getFamilyDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<FamilyEntity>(context) {
                    @Override
                    public void onSuccess(FamilyEntity familyEntity) throws Exception {
                        // Stores the user's role in this family into the saved login record. The
                        // record is read from APPSharedUtils, given the new role, written back as
                        // JSON and reloaded into UserConfigs, so the in-memory and stored copies
                        // stay in step.
                        if (familyEntity != null) {
                            LoginResponseBean bean = JSON.parseObject(APPSharedUtils.getUserInfo(finalContext), LoginResponseBean.class);
                            bean.setRole(familyEntity.getCurrentRole());
                            String userInfo = JSON.toJSONString(bean);
                            APPSharedUtils.setUserInfo(finalContext, userInfo);
                            UserConfigs.loadUserInfo(userInfo);
                        }

                        // Each share or relation URL is stored only when the response carries a
                        // non-empty value. An empty field keeps whatever URL was stored before
                        // instead of clearing it.
                        if (familyEntity != null) {
                            if (!TextUtils.isEmpty(familyEntity.getShareUrl())) {
                                APPSharedUtils.setInviteFamiliesUrl(finalContext, familyEntity.getShareUrl());
                            }
                            if (!TextUtils.isEmpty(familyEntity.getRelationUrl())) {
                                APPSharedUtils.setRelationUrl(finalContext, familyEntity.getRelationUrl());
                            }
                            if (!TextUtils.isEmpty(familyEntity.getOldPhotoUrl())) {
                                APPSharedUtils.setOldPhotoShareUrl(finalContext, familyEntity.getOldPhotoUrl());
                            }
                            // Stores the member count, treating a missing user list as 0. For
                            // example, a family with three users stores 3.
                            APPSharedUtils.setCurrentFamiliesCount(finalContext, familyEntity.getUsers() == null ? 0 : familyEntity.getUsers().size());
                        }
                        // Published even when null, so observers see a null family for an empty
                        // success as well as for an error.
                        mFamilyDetailObservable.setValue(familyEntity);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        // Unlike loadFamilyList, every failure here answers true, whatever the
                        // code.
                        mFamilyDetailObservable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * Loads the home header channels for a family and publishes them, or null on any failure. No
     * progress dialog is involved.
     */
    public void loadChannelList(Context context, String familyId) {
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getChannelList(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<HomeHeaderEntity>(context) {
                    @Override
                    public void onSuccess(HomeHeaderEntity homeHeaderEntity) throws Exception {
                        mChannelListObservable.setValue(homeHeaderEntity);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        mChannelListObservable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * Loads one page of the first feed variant, filtered by type. pageIndex is passed through
     * unchanged, so paging rules belong to the server. The dialog handling follows the same
     * needLoading pairing as loadFamilyList.
     */
    public void loadFlowInfo1(Context mContext, String familyId, int pageIndex, String type, boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(mContext, false, "数据加载中...");
        }
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getFlowInfo1(familyId, pageIndex, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<InfoFlowEntity>(mContext) {
                    @Override
                    public void onSuccess(InfoFlowEntity data) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mFlowInfo1Observable.setValue(data);
                    }
                }, new ThrowableConsumer(mContext) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mFlowInfo1Observable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * Same flow as loadFlowInfo1 without the type filter. Its results land in mFlowInfo1Observable
     * as well.
     */
    public void loadFlowInfo2(Context mContext, String familyId, int pageIndex, boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(mContext, false, "数据加载中...");
        }
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getFlowInfo2(familyId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<InfoFlowEntity>(mContext) {
                    @Override
                    public void onSuccess(InfoFlowEntity data) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mFlowInfo1Observable.setValue(data);
                    }
                }, new ThrowableConsumer(mContext) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mFlowInfo1Observable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * Sends a like or unlike and, on success, publishes a PraiseEntity describing the current
     * user's new state so the UI can update locally without reloading. isPraised is the state
     * before the call.
     */
    public void praise(Context context, final boolean isPraised, final Map<String, Object> praiseInfo) {
        final Context finalContext = context;
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .praise(praiseInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String res) throws Exception {
                        // The toast text is chosen by the state before the call, so an already
                        // liked item gets the first text.
                        AppToast.makeShortToast(finalContext, isPraised ? "取消点赞" : "点赞成功");
                        PraiseEntity entity = new PraiseEntity();
                        // The map must hold familyId as a String, or the cast fails inside the
                        // success callback.
                        entity.setFamilyId((String) praiseInfo.get("familyId"));
                        entity.setUid(UserConfigs.getInstance().getUid());
                        entity.setNickname(UserConfigs.getInstance().getNickname());
                        entity.setAvatar(UserConfigs.getInstance().getAvatar());
                        // Flips the prior state. isPraised true publishes praise false, meaning
                        // the like was removed.
                        entity.setPraise(!isPraised);
                        mPraiseObservable.setValue(entity);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        AppToast.makeShortToast(finalContext, "点赞失败");
                        mPraiseObservable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * Posts a comment and, on success, builds a CommentEntity from the request map plus the
     * current user's profile, so the new comment can be shown without refetching the list.
     */
    public void comment(Context c, final Map<String, Object> commentInfo) {
        final Context context = c;
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .comment(commentInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(c) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        AppToast.makeShortToast(context, "评论成功");
                        CommentEntity entity = new CommentEntity();
                        // The comment id comes from the "id" field of the JSON response. If the
                        // response is not JSON or lacks that field, the error is logged and the
                        // entity is still published without an id.
                        try {
                            entity.setId(new JSONObject(data).getString("id"));
                        } catch (JSONException e) {
                            LogUtil.e(e.getMessage());
                        }
                        // Optional keys are copied only when present. Text and voice comments can
                        // leave out each other's fields.
                        Object content = commentInfo.get("content");
                        if (content != null) {
                            entity.setContent((String) content);
                        }
                        Object audioUrl = commentInfo.get("audioUrl");
                        if (audioUrl != null) {
                            entity.setAudioUrl((String) audioUrl);
                        }
                        Object audioTime = commentInfo.get("audioTime");
                        if (audioTime != null) {
                            // audioTime must be stored in the map as a boxed Integer. A Long or a
                            // String here would throw ClassCastException.
                            entity.setAudioTime((Integer) audioTime);
                        }
                        entity.setUid(UserConfigs.getInstance().getUid());
                        entity.setUidAvatar(UserConfigs.getInstance().getAvatar());
                        entity.setUidNickname(UserConfigs.getInstance().getNickname());
                        // The reply target is read from the lowercase "touid" key, unlike the
                        // camel-case keys around it, and is set even when absent, which leaves it
                        // null.
                        entity.setToUid((String) commentInfo.get("touid"));
                        Object toUidNickname = commentInfo.get("toUidNickname");
                        if (toUidNickname != null) {
                            entity.setToUidNickname((String) toUidNickname);
                        }
                        Object toUidAvatar = commentInfo.get("toUidAvatar");
                        if (toUidAvatar != null) {
                            entity.setToUidAvatar((String) toUidAvatar);
                        }
                        // The local timestamp is in whole seconds since the epoch, truncated to
                        // int. For example, 1700000000123 ms becomes 1700000000.
                        entity.setTime((int) (System.currentTimeMillis() / 1000));
                        entity.setFamilyId((String) commentInfo.get("familyId"));
                        mCommentObservable.setValue(entity);
                    }
                }, new ThrowableConsumer(c) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        mCommentObservable.setValue(null);
                        // A positive code shows the server message as a custom toast and answers
                        // true. Other codes answer false without a toast. Both paths first publish
                        // null.
                        if (code > 0) {
                            AppToast.showCustomText1(context, message);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Loads another user's profile by uid. On failure the holder is not touched, so observers keep
     * the last profile, and only a positive error code shows a toast.
     */
    public void getUserInfo(Context context, String uid) {
        final Context finalContext = context;
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.getUserInfo(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<UserInfoBean>(context) {
                    @Override
                    public void onSuccess(UserInfoBean bean) throws Exception {
                        mUserInfoObservable.setValue(bean);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        if (code > 0) {
                            AppToast.makeShortToast(finalContext, "获取用户信息失败");
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Loads one category by numeric id and publishes it, or null on failure. The dialog and
     * return-code handling match loadFamilyList.
     */
    public void getCateById(Context context, int id, boolean needLoading) {
        if (needLoading) {
            ProgressDialog.show(context, false, "数据加载中...");
        }

        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getCateById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<Cate>(context) {
                    @Override
                    public void onSuccess(Cate cate) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mCateObservable.setValue(cate);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        if (needLoading) {
                            ProgressDialog.cancel();
                        }
                        mCateObservable.setValue(null);
                        return code > 0;
                    }
                });
    }

    /**
     * Loads the effect list with no dialog. It publishes null on failure and answers true only for
     * positive error codes.
     */
    public void getEffectList(Context context) {
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.getEffectList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<EffectEntity>(context) {
                    @Override
                    public void onSuccess(EffectEntity res) throws Exception {
                        mEffectObservable.setValue(res);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        mEffectObservable.setValue(null);
                        return code > 0;
                    }
                });
    }

    /**
     * Reports to the server that help was read. The response is not used, and every error is
     * answered with true.
     */
    public void readHelp(Context context) {
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .readHelp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<ShareUrlEntity>(context) {
                    @Override
                    public void onSuccess(ShareUrlEntity data) throws Exception {

                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        return true;
                    }
                });
    }

    public void getStickyCard(Context context, String uid) {
        // The first argument is the constant "1", and the third is the locally stored flag for
        // whether the old-photo card was clicked, so the server can tailor the sticky cards to
        // that flag.
        RetrofitManager.getRetrofit()
                .create(IAppApi.class)
                .getStickyCard("1", uid, APPSharedUtils.getHasClickedOldPhotoCard(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<CardStruct>(context) {
                    @Override
                    public void onSuccess(List<CardStruct> data) throws Exception {
                        mStickyCardObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        return true;
                    }
                });
    }

    /**
     * Unlike the other calls, this one returns the raw ResponseBody to caller-supplied consumers,
     * which must do their own parsing and error handling. Both consumers run on the main thread.
     */
    public void fetchQuickReplyList(Context context, Consumer<ResponseBody> onNext, Consumer<Throwable> onError) {
        RetrofitManager.getRetrofit()
                .create(IDiscoveryApi.class)
                .quickReplyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * Fetches the share URLs and stores them in APPSharedUtils. Nothing is published, and a null
     * result keeps the stored values.
     */
    public void syncShareUrls(Context context) {
        final Context finalContext = context;
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.getShareUrls()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<ShareUrlEntity>(context) {
                    @Override
                    public void onSuccess(ShareUrlEntity data) throws Exception {
                        if (data != null) {
                            APPSharedUtils.setShareUrls(finalContext, data);
                        }
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        return true;
                    }
                });
    }

    /**
     * Activates a family, saves a fresh IM signature if the server sends one, and starts the IM
     * and voice-room login when IM is not yet logged in. The progress dialog is always shown and
     * is cancelled on both paths.
     */
    public void activateFamily(Context context, String familyId, double lat, double lng) {
        ProgressDialog.show(context, false, "数据加载中...");
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        final Context callbackContext = context;
        // Send coordinates only when a location is known
        ((lat == 0 && lng == 0)
                ? iAppApi.activateFamily2(familyId)
                : iAppApi.activateFamily2(familyId, String.valueOf(lat), String.valueOf(lng)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<ActivateEntity>(context) {
                    @Override
                    public void onSuccess(final ActivateEntity data) throws Exception {
                        ProgressDialog.cancel();
                        // The signature is saved only when the response carries a non-empty
                        // usersig that differs from the stored one. An empty usersig keeps the old
                        // stored signature.
                        String sign = APPSharedUtils.getUserSign(callbackContext, UserConfigs.getInstance().getUid());
                        if (!TextUtils.isEmpty(data.getUsersig()) && (TextUtils.isEmpty(sign) || !sign.equals(data.getUsersig()))) {
                            APPSharedUtils.setUserSign(callbackContext, UserConfigs.getInstance().getUid(), data.getUsersig());
                        }
                        // Login is attempted only while the IM flag is false, and the flag is set
                        // only in the success callback. After a failed login the flag stays false,
                        // so the next activation tries again.
                        if (!APPConfigs.getInstance().isImLogin()) {
                            // The signature is re-read from storage here rather than taken from
                            // the response, so it is the one just saved, or the older stored one
                            // when the response had none.
                            TUIKit.login(UserConfigs.getInstance().getUid(), APPSharedUtils.getUserSign(callbackContext, UserConfigs.getInstance().getUid()), new IUIKitCallBack() {
                                @Override
                                public void onSuccess(Object result) {
                                    // The broadcast action is the app package name plus
                                    // ".refresh_im_list". It is sent through
                                    // LocalBroadcastManager, so it only reaches receivers
                                    // registered in this process.
                                    LocalBroadcastManager.getInstance(callbackContext.getApplicationContext()).sendBroadcast(new Intent(callbackContext.getPackageName() + ".refresh_im_list"));
                                    APPConfigs.getInstance().setImLogin(true);
                                    // The voice room is set up only after the IM login succeeds.
                                    // If IM login fails, the voice room is never logged in during
                                    // this call.
                                    TRTCVoiceRoom mTRTCVoiceRoom = TRTCVoiceRoom.sharedInstance(callbackContext.getApplicationContext());
                                    int sdkAppId = RtcUserSig.SDKAPPID;
                                    // The voice room login uses the stored signature, the same one
                                    // used for the IM login.
                                    mTRTCVoiceRoom.login(sdkAppId, UserConfigs.getInstance().getUid(), APPSharedUtils.getUserSign(callbackContext, UserConfigs.getInstance().getUid()), null);
                                    // The voice room profile uses the nickname and avatar from
                                    // UserConfigs. The result is only logged and is not checked.
                                    mTRTCVoiceRoom.setSelfProfile(UserConfigs.getInstance().getNickname(), UserConfigs.getInstance().getAvatar(), new TRTCVoiceRoomCallback.ActionCallback() {
                                        @Override
                                        public void onCallback(int code, String msg) {
                                            Log.d("setSelfProfile", "setSelfProfile code: " + code + " msg: " + msg);
                                        }
                                    });
                                }

                                // An IM login error is dropped without a toast or a flag change.
                                @Override
                                public void onError(String module, int errCode, String errMsg) {

                                }
                            });
                        }
                        // Published right after the IM login is started, so observers receive the
                        // activation result before the asynchronous login has finished.
                        mActiveObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        // Cancels the dialog that was shown unconditionally at the start, then
                        // publishes null.
                        ProgressDialog.cancel();
                        mActiveObservable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * Loads the greeting entity for a family. It publishes the result, or null on any failure.
     */
    public void getSayhelloEntity(Context context, String familyId) {
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.sayhello(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<SayhelloEntity>(context) {
                    @Override
                    public void onSuccess(SayhelloEntity data) throws Exception {
                        mGreekEntityObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        mGreekEntityObservable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * Checks for an app upgrade by sending the constant "1" and the installed version code, both
     * as strings. For example, version code 42 is sent as "42". The result is published, or null
     * on failure.
     */
    public void getUpGradeEntity(Context context) {
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.upGrade(String.valueOf(1), String.valueOf(SystemUtil.getVersionCode(context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<UpGradeEntity>(context) {
                    @Override
                    public void onSuccess(UpGradeEntity data) throws Exception {
                        mUpGradeEntityObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        mUpGradeEntityObservable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * Loads a family's task list. Unlike the other loaders, it publishes through postValue, so the
     * value reaches observers on a later main-loop pass instead of synchronously.
     */
    public void getFamilyTask(Context mContext, String familyId) {
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.familyTaskList(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<TaskEntity>(mContext) {
                    @Override
                    public void onSuccess(List<TaskEntity> taskList) throws Exception {
                        // Logs the process id, thread id and thread name. Because of observeOn,
                        // this is expected to show the main thread.
                        LogUtil.d("getFamilyTask " + android.os.Process.myPid() + " Thread: " + android.os.Process.myTid() + " name "+ Thread.currentThread().getName());
                        mFamilyTaskListObservable.postValue(taskList);
                    }
                }, new ThrowableConsumer(mContext) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        mFamilyTaskListObservable.postValue(null);
                        return true;
                    }
                });
    }

    /**
     * Fetches the user's usual city and stores it locally. Nothing is published, and failures are
     * silent.
     */
    public void getUsualLocation(Context context) {
        final Context callbackContext = context;
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.getUsualLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String res) throws Exception {
                        try {
                            // An empty response body or an empty "location" field leaves the
                            // stored city unchanged.
                            if (TextUtils.isEmpty(res)) {
                                return;
                            }
                            JSONObject obj = new JSONObject(res);
                            // getString throws JSONException when "location" is missing. The catch
                            // below then prints the trace and skips the store.
                            String city = obj.getString("location");
                            if (TextUtils.isEmpty(city)) {
                                return;
                            }
                            APPSharedUtils.setUsualCity(callbackContext, city);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        return true;
                    }
                });
    }

    /** Saves an uploaded image as the current family's cover, then reloads the family so the header shows it. */
    public void uploadFamilyCover(final Context context, String url) {
        // Updates the family whose id is the current home id from UserConfigs, sending the cover
        // URL with null as the third argument.
        RetrofitManager.getRetrofit().create(IAppApi.class).updateFamily(UserConfigs.getInstance().getHomeId(), url, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        // Reloading through getFamilyDetail also refreshes the stored role, share
                        // URLs and member count before the detail observer fires. A failed update
                        // only reaches the default ThrowableConsumer, with no reload.
                        getFamilyDetail(context, UserConfigs.getInstance().getHomeId());
                    }
                }, new ThrowableConsumer(context));
    }
}
