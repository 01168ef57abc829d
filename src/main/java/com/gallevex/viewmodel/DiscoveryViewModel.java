/*
 * Runs the discovery feed's server requests (feed pages, works lists, theme pages, comments,
 * replies, likes, votes, follows, blocks, reports, banners and topics) and publishes each outcome
 * into a MutableLiveData field that the screen observes through the getters. Every request method
 * follows one path: get a service from the shared RetrofitManager, run the call on the io
 * scheduler, switch to the Android main thread, then write the result into its LiveData field,
 * often opening ProgressDialog first and closing it in both callbacks. The LiveData fields are the
 * only state. Each call is independent and needs no ordering, but the UI only sees results it
 * observes after or while they are posted. Failures are reported differently per method, as null,
 * false, an empty string, an empty list or "fail". The nested Factory lets ViewModelProvider build
 * the class through its one-argument constructor.
 */
package com.gallevex.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.DiscoverBannerEntity;
import com.gallevex.bean.DiscoveryMainEntity;
import com.gallevex.bean.DiscoveryThemePageEntity;
import com.gallevex.bean.DiscoveryVideosComment;
import com.gallevex.bean.QuickReplyListEntity;
import com.gallevex.bean.ReportBean;
import com.gallevex.http.IDiscoveryApi;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.http.base.ProgressDialog;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.flow.TopicEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class DiscoveryViewModel extends ViewModel {

    /**
     * The Application argument is not stored, so the LiveData fields below are all the state an
     * instance holds.
     */
    public DiscoveryViewModel(@NonNull Application application) {

    }

    /**
     * Each field receives the result of one request method and is exposed through a getter.
     * Observers must attach to these exact instances. The fields left non-final (follow, delete
     * comment, report comment) must not be reassigned while observed, or existing observers would
     * stop getting results.
     */
    public final MutableLiveData<DiscoveryMainEntity> mDiscoveryObservable = new MutableLiveData<>();
    public final MutableLiveData<DiscoveryMainEntity> mWorksListObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mCommentObservable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mPraiseObservable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mPraiseCommentObservable = new MutableLiveData<>();
    public final MutableLiveData<List<ThemeEntity>> mThemeListObservable = new MutableLiveData<>();
    public final MutableLiveData<DiscoveryThemePageEntity> mThemePageObservable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mCreateLifeShowNameObservable = new MutableLiveData<>();
    public final MutableLiveData<List<TopicEntity>> mTopicListObservable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mVoteObservable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mDeleteDynamicObservable = new MutableLiveData<>();
    /**
     * Carries a one-entry map whose key names the operation and whose value is its success, so one
     * LiveData can report several actions.
     */
    public final MutableLiveData<HashMap<String, Boolean>> mResultObservable = new MutableLiveData<>();
    public MutableLiveData<String> mFollowResultObservable = new MutableLiveData<>();
    public final MutableLiveData<List<QuickReplyListEntity>> mQuickReplyListObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mReplyCommentObservable = new MutableLiveData<>();
    public final MutableLiveData<List<ReportBean>> mReportListObservable = new MutableLiveData<>();
    public final MutableLiveData<List<DiscoverBannerEntity>> mBannerListObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mBlockUserObservable = new MutableLiveData<>();
    public final MutableLiveData<String> mBlockDynamicContentObservable = new MutableLiveData<>();
    public final MutableLiveData<DiscoveryVideosComment> mDiscoveryVideosCommentObservable = new MutableLiveData<>();
    public MutableLiveData<String> mDeleteCommentObservable = new MutableLiveData<>();
    public MutableLiveData<String> mReportCommentObservable = new MutableLiveData<>();

    /**
     * Returns the same instance the follow request writes into, so an observer attached here sees
     * every later follow result.
     */
    public MutableLiveData<String> getFollowResultObservable() {
        return mFollowResultObservable;
    }

    public MutableLiveData<DiscoveryMainEntity> getDiscoveryObservable() {
        return mDiscoveryObservable;
    }

    public MutableLiveData<DiscoveryMainEntity> getWorksListObservable() {
        return mWorksListObservable;
    }

    public MutableLiveData<String> getCommentObservable() {
        return mCommentObservable;
    }

    public MutableLiveData<Boolean> getPraiseObservable() {
        return mPraiseObservable;
    }

    public MutableLiveData<Boolean> getPraiseCommentObservable() {
        return mPraiseCommentObservable;
    }

    public MutableLiveData<DiscoveryThemePageEntity> getThemePageObservable() {
        return mThemePageObservable;
    }

    public MutableLiveData<HashMap<String, Boolean>> getResultObservable() {
        return mResultObservable;
    }

    public MutableLiveData<String> getReplyCommentObservable() {
        return mReplyCommentObservable;
    }

    /**
     * 获取发现页列表
     *
     * @param page
     */
    public void getDiscoveryInfo(Context context, int type, int page, boolean loading) {
        // The loading flag decides both whether the dialog opens here and whether the callbacks
        // close it, keeping each show paired with exactly one cancel.
        if (loading) {
            ProgressDialog.show(context, false, "数据加载中");
        }
        // subscribeOn(io) moves the network call off the main thread, and observeOn(mainThread)
        // brings the callbacks back onto it, which MutableLiveData.setValue requires. Every
        // request in this class uses this same pair.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .getDiscoveryInfo(page, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<DiscoveryMainEntity>(context) {
                    @Override
                    public void onSuccess(DiscoveryMainEntity entity) throws Exception {
                        // Logs the decoded entity with the type and page that produced it, so log
                        // output can be matched to a request.
                        Log.d("DiscoveryMainEntity", "getDiscoveryObservable " + entity + "type: " + type + " page: " + page);
                        if (loading) {
                            ProgressDialog.cancel();
                        }
                        // Posts the decoded page as it is, so observers on mDiscoveryObservable
                        // get both first pages and later pages through this one field and must
                        // tell them apart themselves.
                        mDiscoveryObservable.setValue(entity);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (loading) {
                            ProgressDialog.cancel();
                        }
                        // On failure the field gets null, so observers must null-check every value
                        // and can use null as the signal to end a refresh or load-more.
                        mDiscoveryObservable.setValue(null);
                        // A positive code shows the server's message and returns true. A zero or
                        // negative code returns false with no toast, and how that return value is
                        // acted on is decided inside ThrowableConsumer.
                        if (code > 0) {
                            AppToast.showShortText(context, msg);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Same flow as getDiscoveryInfo, keyed by userId, always sending 0 as the second API argument
     * and posting to mWorksListObservable. The result is null on failure.
     */
    public void getWorksList(Context context, String userId, int page, boolean loading) {
        if (loading) {
            ProgressDialog.show(context, false, "数据加载中");
        }
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .getWorksList(userId, 0, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<DiscoveryMainEntity>(context) {
                    @Override
                    public void onSuccess(DiscoveryMainEntity entity) throws Exception {
                        if (loading) {
                            ProgressDialog.cancel();
                        }
                        mWorksListObservable.setValue(entity);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (loading) {
                            ProgressDialog.cancel();
                        }
                        mWorksListObservable.setValue(null);
                        if (code > 0) {
                            AppToast.showShortText(context, msg);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Loads one page of a theme identified by awesome_id with the same show/cancel and
     * null-on-failure rules as getDiscoveryInfo.
     */
    public void getThemePageInfo(Context context, int awesome_id, int type, int page, boolean loading) {
        if (loading) {
            ProgressDialog.show(context, false, "数据加载中");
        }
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .getThemePageInfo(awesome_id, type, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<DiscoveryThemePageEntity>(context) {
                    @Override
                    public void onSuccess(DiscoveryThemePageEntity entity) throws Exception {
                        if (loading) {
                            ProgressDialog.cancel();
                        }
                        // Copies the requested type onto the result, so the observer receives the
                        // type it asked for together with the data. The null check skips this when
                        // nothing was decoded.
                        if (entity != null) {
                            entity.setType(type);
                        }
                        mThemePageObservable.setValue(entity);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        if (loading) {
                            ProgressDialog.cancel();
                        }
                        mThemePageObservable.setValue(null);
                        if (code > 0) {
                            AppToast.showShortText(context, msg);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 评论
     *
     * @param context
     * @param hashMap      参数
     * @param showLoading
     */
    public void comment(Context context, Map<String, String> hashMap, boolean showLoading) {
        // The map is sent as the request's parameters without being checked or copied here, so the
        // caller must fill in every field the comment endpoint needs.
        if (showLoading) {
            ProgressDialog.show(context, false, "数据加载中");
        }
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .comment(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        if (showLoading) {
                            ProgressDialog.cancel();
                        }
                        // The dialog closes and the success toast shows before the response is
                        // parsed, so a body that cannot be parsed still shows success but sets no
                        // value.
                        AppToast.showShortText(context, "评论成功");
                        LogUtil.d("onSuccess commentmessage: " + s);
                        // The body must be a JSON object with a numeric "id". For example
                        // {"id":42} posts "42". JSONObject.getInt throws if the key is missing or
                        // not numeric.
                        JSONObject jsonObject = new JSONObject(s);
                        int commentId = jsonObject.getInt("id");
                        LogUtil.d("onSuccess commentmessagecommentId: " + commentId);
                        mCommentObservable.setValue(commentId + "");
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        // An empty string marks failure, distinct from the numeric id string
                        // posted on success. It is set before the dialog closes.
                        mCommentObservable.setValue("");
                        if (showLoading) {
                            ProgressDialog.cancel();
                        }
                        if (code > 0) {
                            // For positive codes a fixed failure toast is shown instead of the
                            // server's message.
                            AppToast.showShortText(context, "评论失败");
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 点赞朋友圈
     *
     * @param context
     * @param isReady
     * @param momentId
     * @param addOrCancel
     */
    public void praise(Context context, boolean isReady, String momentId, boolean addOrCancel) {
        // Sends only momentId to the like endpoint and posts true or false. The error handler
        // returns true for every code and shows no toast, so the observer is the only place a
        // failure surfaces.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .praise(momentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        mPraiseObservable.setValue(true);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        mPraiseObservable.setValue(false);
                        return true;
                    }
                });
    }

    /**
     * 评论的点赞和取消点赞
     *
     * @param context
     * @param momentId
     * @param commentId
     */
    public void praiseComment(Context context, String momentId, String commentId) {
        // Only commentId is sent. The result is reported as true or false on
        // mPraiseCommentObservable, with no toast on failure.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .praiseComment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        mPraiseCommentObservable.setValue(true);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        mPraiseCommentObservable.setValue(false);
                        return true;
                    }
                });
    }

    /**
     * 回复评论
     *
     * @param context
     * @param hashMap      参数
     * @param showLoading
     */
    public void replyComment(Context context, Map<String, String> hashMap, boolean showLoading) {
        if (showLoading) {
            ProgressDialog.show(context, false, "数据加载中");
        }
        // Same flow as comment, but the new reply's id is read with getString, so {"id":7} posts
        // "7".
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .replyComment(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        if (showLoading) {
                            ProgressDialog.cancel();
                        }
                        AppToast.showShortText(context, "回复评论成功");
                        JSONObject jsonObject = new JSONObject(s);
                        String id = jsonObject.getString("id");
                        mReplyCommentObservable.setValue(id);

                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {

                        if (showLoading) {
                            ProgressDialog.cancel();
                        }
                        // Unlike comment, the failure toast and the empty-string result are
                        // produced for every error code, and the handler always returns true.
                        AppToast.showShortText(context, "回复评论失败");
                        mReplyCommentObservable.setValue("");
                        return true;
                    }
                });
    }

    /**
     * 获取快捷回复列表
     *
     * @param context
     * @param onNext
     */
    public void fetchQuickReplyList(Context context
            , Consumer<ResponseBody> onNext
            , Consumer<Throwable> onError) {

        // No LiveData is involved. The caller's consumers get the raw ResponseBody on the main
        // thread and must read and parse it themselves, and must handle errors in onError.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .quickReplyList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * 创建生活圈昵称
     *
     * @param context
     * @param lifeShowName
     */
    public void createLifeShowName(Context context, final String lifeShowName) {
        // The new nickname is sent with a fixed first argument of 1. The local user profile is
        // updated only after the server accepts it.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .createLifeShowName(1, lifeShowName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {

                        // Reads the stored user-info JSON and decodes it with fastjson, then sets
                        // the nickname and marks it as edited.
                        LoginResponseBean loginResponseBean = JSON.parseObject(APPSharedUtils.getUserInfo(context), LoginResponseBean.class);
                        loginResponseBean.setLifeShowName(lifeShowName);
                        loginResponseBean.setIsEditLifeShowName(true);
                        String userInfo = JSON.toJSONString(loginResponseBean);
                        // The updated JSON is saved before UserConfigs reloads from the same
                        // string, so stored and in-memory user info hold the same value before
                        // observers get true.
                        APPSharedUtils.setUserInfo(context, userInfo);
                        UserConfigs.loadUserInfo(userInfo);
                        mCreateLifeShowNameObservable.setValue(true);

                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        // On failure the profile is left unchanged and false is posted. A server
                        // message is shown only for positive codes.
                        mCreateLifeShowNameObservable.setValue(false);
                        if (code > 0) {
                            AppToast.showShortText(context, msg);
                            return true;
                        }
                        return false;
                    }
                });
    }

    public MutableLiveData<Boolean> getCreateLifeShowNameObservable() {
        return mCreateLifeShowNameObservable;
    }

    public void fetchTopicList(Context context, int limit) {
        // Asks for at most limit topics.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .fetchTopicList(limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<TopicEntity>(context) {
                    @Override
                    public void onSuccess(List<TopicEntity> stringDataEntity) throws Exception {
                          mTopicListObservable.setValue(stringDataEntity);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        mTopicListObservable.setValue(null);
                        if (code > 0) {
                            AppToast.showShortText(context, msg);
                            return true;
                        }
                        return false;
                    }
                });
    }

    public MutableLiveData<List<TopicEntity>> getTopicListObservable() {
        return mTopicListObservable;
    }

    public MutableLiveData<Boolean> getVoteObservable() {
        return mVoteObservable;
    }

    public void startVote(Context context, int id, int voteId) {
        // Unlike the methods with a loading flag, this always shows the dialog, and both callbacks
        // always cancel it.
        ProgressDialog.show(context, false, "数据加载中");
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .vote(id, voteId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String voteEntity) throws Exception {
                        ProgressDialog.cancel();
                        // The vote result is only true or false. The updated vote data is not
                        // parsed, so observers must refresh it themselves.
                        mVoteObservable.setValue(true);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                            ProgressDialog.cancel();
                            mVoteObservable.setValue(false);
                            if (code > 0) {
                                AppToast.showShortText(context, msg);
                                return true;
                            }
                            return false;
                    }
                });
    }

    public void deleteDynamic(Context context, String id) {
        // The dialog is always shown and cancelled in both callbacks.
        ProgressDialog.show(context, false, "正在删除");
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .deleteDynamic(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String s) throws Exception {
                        ProgressDialog.cancel();
                        mDeleteDynamicObservable.setValue(true);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {

                        ProgressDialog.cancel();
                        // The server's message is shown for every error code, including
                        // non-positive ones, and the handler always returns true.
                        AppToast.showShortText(context, msg);
                        mDeleteDynamicObservable.setValue(false);
                        return true;
                    }
                });
    }
    public MutableLiveData<Boolean> getDeleteDynamicObservable() {
        return mDeleteDynamicObservable;
    }


    public void share(Context context, String id) {

        // The response is ignored on success, and the error handler only returns true, so no
        // LiveData changes and nothing is shown either way.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .share(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String stringDataEntity) throws Exception {
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int code, String msg) throws Exception {
                        return true;
                    }
                });
    }

    public void blockUserOrDynamic(Context context, int type, int target_id) {
        ProgressDialog.show(context, false, "数据加载中");
        // Raw lambdas are used, so the response body is not inspected. Any delivered response
        // counts as "success" and any error as "fail".
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .blockUserOrDynamic(type, target_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    ProgressDialog.cancel();
                    // type picks the target field: 2 goes to the dynamic-content field and 1 to
                    // the user field. Any other type still closes the dialog but posts nothing, so
                    // no observer is notified.
                    if (type == 2) {
                        mBlockDynamicContentObservable.setValue("success");
                    } else if (type == 1) {
                        mBlockUserObservable.setValue("success");
                    }
                }, throwable -> {
                    ProgressDialog.cancel();
                    if (type == 2) {
                        mBlockDynamicContentObservable.setValue("fail");
                    } else if (type == 1) {
                        mBlockUserObservable.setValue("fail");
                    }
                });
    }

    public void reportDynamic(Context context, String id, String reason) {
        ProgressDialog.show(context, false, "数据加载中");
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .reportDynamic(id, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    ProgressDialog.cancel();
                    // Each result is a new single-entry map keyed "reportDynamic", with true on a
                    // delivered response and false on any error. Observers of mResultObservable
                    // check this key to tell the report result apart from other entries.
                    HashMap<String,Boolean> hashMap = new HashMap<>();
                    hashMap.put("reportDynamic",true);
                    mResultObservable.setValue(hashMap);
                }, throwable -> {
                    ProgressDialog.cancel();
                    HashMap<String,Boolean> hashMap = new HashMap<>();
                    hashMap.put("reportDynamic",false);
                    mResultObservable.setValue(hashMap);
                });
    }


    /**
     * 获取举报理由列表
     */
    public void fetchReportTypeList(Context context) {
        // On failure an empty list is posted instead of null, so observers can use the value
        // directly. An empty list stands for both "no reasons" and "request failed".
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .fetchReportTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<ReportBean>(context) {
                    @Override
                    public void onSuccess(List<ReportBean> stringDataEntity) throws Exception {
                        // The JsonConsumer superclass's onSuccess runs before the list is posted.
                        super.onSuccess(stringDataEntity);
                        mReportListObservable.setValue(stringDataEntity);
                    }
                }, throwable -> mReportListObservable.setValue(new ArrayList<>()));
    }

    /**
     * 获取广告banner列表
     */
    public void getRecommendBanner(Context context) {
        // Same shape as fetchReportTypeList: the decoded banner list on success, and an empty list
        // on any error.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .getRecommendBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<DiscoverBannerEntity>(context) {
                    @Override
                    public void onSuccess(List<DiscoverBannerEntity> list) throws Exception {
                        super.onSuccess(list);
                        mBannerListObservable.setValue(list);
                    }
                }, throwable -> mBannerListObservable.setValue(new ArrayList<>()));
    }

    /**
     * 上报广告点击
     */
    public void uploadAdsHit(String url) {
        // Reports the hit and ignores the result. The empty error lambda keeps a failed request
        // from reaching RxJava's global error handler as an OnErrorNotImplementedException.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .adsHit(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {

                }, throwable -> {
                });
    }

    /**
     * 关注
     *
     * @param userId
     * @param followOrCancel
     */
    public void follow(Context context, String userId, String followOrCancel) {
        // followOrCancel is passed through unchanged, so the caller decides whether this follows
        // or unfollows.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .followAddOrCancel(userId, followOrCancel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    // ResponseBody.string() reads and closes the body, so it can be read only
                    // once. The JSON is then parsed from the returned text.
                    String json = responseBody.string();
                    JSONObject jsonObject = new JSONObject(json);
                    // optString gives "" when "message" is absent, so an empty string from this
                    // field means either a failed request or a reply without a message.
                    String message = jsonObject.optString("message");
                    mFollowResultObservable.setValue(message);
                }, throwable -> {
                    mFollowResultObservable.setValue("");
                });
    }

    public MutableLiveData<List<DiscoverBannerEntity>> getBannerListObservable() {
        return mBannerListObservable;
    }

    public MutableLiveData<List<ReportBean>> getReportListObservable() {
        return mReportListObservable;
    }

    public MutableLiveData<String> getBlockUserObservable() {
        return mBlockUserObservable;
    }

    public MutableLiveData<String> getBlockDynamicContentObservable() {
        return mBlockDynamicContentObservable;
    }

    public MutableLiveData<DiscoveryVideosComment> getDiscoveryVideosCommentObservable() {
        return mDiscoveryVideosCommentObservable;
    }

    /**
     * 获取评论一级二级列表
     *
     * @param context
     * @param id
     * @param order_by_hot
     * @param page
     * @param per_page
     */
    public void getAllComments(Context context, int id, int page, int per_page, int order_by_hot) {
        // Arguments are passed in the signature's order (id, page, per_page, order_by_hot). The
        // decoded comment tree goes to mDiscoveryVideosCommentObservable, and null is posted on
        // any error.
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .getAllCommentsOrReply(id, page, per_page, order_by_hot)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<DiscoveryVideosComment>(context) {
                    @Override
                    public void onSuccess(DiscoveryVideosComment discoveryVideosComment) throws Exception {
                        // The JsonConsumer superclass's onSuccess runs before the result is
                        // posted.
                        super.onSuccess(discoveryVideosComment);
                        mDiscoveryVideosCommentObservable.setValue(discoveryVideosComment);
                    }
                }, throwable -> mDiscoveryVideosCommentObservable.setValue(null));
    }

    public MutableLiveData<String> getDeleteCommentObservable() {
        return mDeleteCommentObservable;
    }
    public MutableLiveData<String> getReportCommentObservable() {
        return mReportCommentObservable;
    }

    public void deleteComment(Context context, String id) {
        // id must be a decimal integer string: Integer.parseInt runs on the calling thread while
        // the request is built, after the dialog has opened.
        ProgressDialog.show(context, false, "正在删除");
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .deleteComment(Integer.parseInt(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    ProgressDialog.cancel();
                    // The body is read once and its "message" is posted. On a delivered response
                    // with no message, and on any error, the observer gets "".
                    String json = responseBody.string();
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.optString("message");
                    mDeleteCommentObservable.setValue(message);
                }, throwable -> {
                    ProgressDialog.cancel();
                    mDeleteCommentObservable.setValue("");
                });
    }
    public void reportComment(Context context, String id) {
        // Same flow as deleteComment, with the same integer-string rule for id and the result
        // posted to mReportCommentObservable.
        ProgressDialog.show(context, false, "正在举报");
        RetrofitManager.getRetrofit().create(IDiscoveryApi.class)
                .reportComment(Integer.parseInt(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    ProgressDialog.cancel();
                    String json = responseBody.string();
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.optString("message");
                    mReportCommentObservable.setValue(message);
                }, throwable -> {
                    ProgressDialog.cancel();
                    mReportCommentObservable.setValue("");
                });
    }

    /**
     * Needed because this ViewModel has no no-argument constructor, which ViewModelProvider's
     * default factory requires. The Application given here is passed to every instance it creates.
     */
    public static class Factory implements ViewModelProvider.Factory {
        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(
                @NonNull Class<T> modelClass) {
            // modelClass is not checked: every request gets a DiscoveryViewModel through an
            // unchecked cast, so this factory should only be used to obtain this class.
            return (T) new DiscoveryViewModel(application);
        }
    }
}
