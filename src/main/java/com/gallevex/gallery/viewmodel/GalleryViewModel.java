/*
 * Runs the gallery screens' server calls and publishes each result through its own
 * MutableLiveData, which views observe. Each method builds a GalleryApi proxy via RetrofitManager,
 * subscribes on the io scheduler and observes on the Android main thread, so the JsonConsumer
 * success handler and ThrowableConsumer error handler both run where setValue is allowed. Several
 * methods also drive the shared ProgressDialog and show toasts, which is why a Context comes with
 * each call. On failure some streams get null, one gets cached data, and others get nothing;
 * Factory builds instances for ViewModelProvider.
 */
package com.gallevex.gallery.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.GalleryApi;
import com.gallevex.gallery.bean.PicList;
import com.gallevex.gallery.bean.PushAlbumRequest;
import com.gallevex.gallery.bean.QuardPointBean;
import com.gallevex.gallery.bean.SelectAlbumBean;
import com.gallevex.gallery.bean.SkinCareBean;
import com.gallevex.gallery.bean.TemplateBean;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.http.base.ProgressDialog;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryViewModel extends AndroidViewModel {
    /**
     * Each stream is created once in the constructor and never replaced, so observers registered
     * early keep getting later values; the get methods return these same objects.
     */
    public final MutableLiveData<Boolean> mObservableDeleteImage;
    public final MutableLiveData<Boolean> mObservableTipOffImage;
    public final MutableLiveData<Boolean> mPraiseObservable;
    public final MutableLiveData<Boolean> mCommentObservable;
    public final MutableLiveData<Point[]> mGuardObservable;
    public final MutableLiveData<List<SelectAlbumBean>> mSelectAlbumObservable;
    public final MutableLiveData<UploadFileResponseBean> mColorizeObservable;
    public final MutableLiveData<Boolean> mPushAlbumObservable;
    public final MutableLiveData<List<SkinCareBean>> mSkinCareObservable;
    public final MutableLiveData<List<TemplateBean>> mTemplateObservable;
    public final MutableLiveData<PicList> mPicListObservable;

    public GalleryViewModel(@NonNull Application application) {
        super(application);
        mObservableDeleteImage = new MutableLiveData<>();
        mObservableTipOffImage = new MutableLiveData<>();
        mPraiseObservable = new MutableLiveData<>();
        mCommentObservable = new MutableLiveData<>();
        mGuardObservable = new MutableLiveData<>();
        mSelectAlbumObservable = new MutableLiveData<>();
        mColorizeObservable = new MutableLiveData<>();
        mPushAlbumObservable = new MutableLiveData<>();
        mSkinCareObservable = new MutableLiveData<>();
        mTemplateObservable = new MutableLiveData<>();
        mPicListObservable = new MutableLiveData<>();
    }

    public MutableLiveData<PicList> getPicListObservable() {
        return mPicListObservable;
    }

    public MutableLiveData<UploadFileResponseBean> getColorizeObservable() {
        return mColorizeObservable;
    }

    public MutableLiveData<List<SkinCareBean>> getSkinCareObservable() {
        return mSkinCareObservable;
    }

    public MutableLiveData<List<TemplateBean>> getTemplateObservable() {
        return mTemplateObservable;
    }

    public MutableLiveData<Point[]> getGuardObservable() {
        return mGuardObservable;
    }

    public MutableLiveData<List<SelectAlbumBean>> getSelectAlbumObservable() {
        return mSelectAlbumObservable;
    }

    public MutableLiveData<Boolean> getObservableDelete() {
        return mObservableDeleteImage;
    }

    public MutableLiveData<Boolean> getObservableTipOff() {
        return mObservableTipOffImage;
    }

    public MutableLiveData<Boolean> getObservablePraise() {
        return mPraiseObservable;
    }

    public MutableLiveData<Boolean> getObservableComment() {
        return mCommentObservable;
    }

    public MutableLiveData<Boolean> getPushAlbumObservable() {
        return mPushAlbumObservable;
    }

    /**
     * 删除图片
     */

    public void deleteImage(Context context, String picId, String reason, String operate) {
        // The service proxy is made on each call through RetrofitManager.getRetrofit(). Only
        // success posts to this stream, and only the value true, so observers hear of successful
        // deletions only.
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .deleteImage(picId, reason, operate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        AppToast.showCustomText(context, R.mipmap.success, "操作成功");
                        mObservableDeleteImage.setValue(true);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        // Positive error codes are toasted with the server's message and return
                        // true; zero or negative codes show nothing here and return false.
                        // tipOffImage, praise and comment use the same rule.
                        if (errCode > 0) {
                            AppToast.showCustomText(context, R.mipmap.failed, error);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 举报图片
     */

    public void tipOffImage(Context context, String picId, String reason, String operate) {
        // Same flow as deleteImage, but the raw response is logged before the success toast, and
        // true goes to the tip-off stream.
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .tipOffImage(picId, reason, operate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        LogUtil.d("tipOffImage: " + data);
                        AppToast.showCustomText(context, R.mipmap.success, "举报成功");
                        mObservableTipOffImage.setValue(true);
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        if (errCode > 0) {
                            AppToast.showCustomText(context, R.mipmap.failed, error);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 点赞
     */

    public void praise(Context context, String picId) {
        // The request carries the current home id from UserConfigs and a fixed "1" as its last
        // argument.
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .praise(picId, UserConfigs.getInstance().getHomeId(), "1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        AppToast.showCustomText(context, R.mipmap.success, "操作成功");
                        try {
                            JSONObject object = new JSONObject(data);
                            // optInt gives 0 when "status" is missing or not numeric, so
                            // {"status":1} posts true while {"status":0} or {} posts false.
                            mPraiseObservable.setValue(object.optInt("status")==1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppToast.showCustomText(context, R.mipmap.failed, "操作失败");
                        }
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        if (errCode > 0) {
                            AppToast.showCustomText(context, R.mipmap.failed, error);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 评论
     */

    public void comment(Context context, String picId, String content) {
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .comment(picId, UserConfigs.getInstance().getHomeId(), content, "1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        AppToast.showCustomText(context, R.mipmap.success, "操作成功");
                        try {
                            JSONObject object = new JSONObject(data);

                            // getBoolean throws when the key is missing or cannot be read as a
                            // boolean, so {"isFirstBigViewComment":true} posts true while {} falls
                            // into the catch below and posts false; every success notifies
                            // observers.
                            mCommentObservable.setValue(object.getBoolean("isFirstBigViewComment"));
                        } catch (JSONException e) {
                            e.printStackTrace();

                            mCommentObservable.setValue(false);
                        }
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        if (errCode > 0) {
                            // Errors here are shown with showCustomText1 and the message alone,
                            // without the failure icon the other calls pass.
                            AppToast.showCustomText1(context, error);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * 获取可选相册列表
     */

    public void fetchSelectAlbumList(Context context, String homeId, String picIds) {
        // Shown before subscribing; both the success and the error handler cancel it.
        ProgressDialog.show(context, false, "");
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .fetchSelectAlbums(homeId, picIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<SelectAlbumBean>(context) {

                    @Override
                    public void onSuccess(java.util.List<SelectAlbumBean> data) throws Exception {
                        ProgressDialog.cancel();
                        // A null or empty list posts nothing, so observers keep their previous
                        // value and are not notified.
                        if (data != null && !data.isEmpty()) {
                            mSelectAlbumObservable.setValue(data);
                        }
                    }
                }, new ThrowableConsumer(context) {
                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        ProgressDialog.cancel();
                        // Every error is toasted with its message and returns true, whatever the
                        // code.
                        AppToast.makeShortToast(context, error);
                        return true;
                    }
                });
    }

    /**
     * 智能识别照片
     */

    public void guard(Context context, Bitmap bitmap) {
        ProgressDialog.show(context, false, "智能识别照片...");
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .quard(BitmapUtil.bitmapToBase64(bitmap))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<QuardPointBean>(context) {
                    @Override
                    public void onSuccess(QuardPointBean data) throws Exception {
                        ProgressDialog.cancel();
                        // Only the point array of the returned bean is published; the bean itself
                        // is not kept.
                        mGuardObservable.setValue(data.getPoints());
                    }
                }, new ThrowableConsumer(context) {

                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        ProgressDialog.cancel();
                        // null marks failure, so observers must tell a null array from a result;
                        // every error code returns true.
                        mGuardObservable.setValue(null);
                        return true;
                    }
                });
    }

    /**
     * 黑白照片上色接口
     */

    public void colourizePhoto(Context context, int fileType, String name, String url) {
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .colourizePhoto(fileType, "oss", name, url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<UploadFileResponseBean>(context) {

                    @Override
                    public void onSuccess(UploadFileResponseBean data) throws Exception {

                        mColorizeObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {

                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        // null is posted before the code check, so observers learn of every
                        // failure, while only positive codes also get a toast and a true return.
                        mColorizeObservable.setValue(null);
                        if (errCode > 0) {
                            AppToast.showShortText(context, error);
                            return true;
                        }
                        return false;
                    }
                });
    }
    /**
     * 推送到我的相册
     */

    public void pushAlbum(Context context, String familyId, String picId, List<String> cateId) {
        ProgressDialog.show(context, false, "");
        PushAlbumRequest pushAlbumRequest = new PushAlbumRequest();
        pushAlbumRequest.familyId = familyId;
        pushAlbumRequest.picId = picId;
        // cateId must not be null, since addAll throws on a null collection; its elements are
        // copied into the request's list.
        pushAlbumRequest.cateId.addAll(cateId);
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .pushAlbum(pushAlbumRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {

                    @Override
                    public void onSuccess(String data) throws Exception {
                        ProgressDialog.cancel();
                        AppToast.showCustomText(context, R.mipmap.success, "操作成功");
                        // Only success posts to this stream; the error handler shows a generic
                        // retry toast instead of the server's message, posts nothing and returns
                        // true.
                        mPushAlbumObservable.setValue(true);
                    }
                }, new ThrowableConsumer(context) {

                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        ProgressDialog.cancel();
                        AppToast.showCustomText(context, R.mipmap.failed, "请重试");
                        return true;
                    }
                });
    }

    /**
     * 皮肤检测
     */

    public void getSkinCareList(Context context) {
        // No dialog or toast is shown for this request; results reach views only through the skin
        // care stream.
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .getSkinCareList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<SkinCareBean>(context) {

                    @Override
                    public void onSuccess(List<SkinCareBean> data) throws Exception {
                        // The list is stored as a JSON string in shared preferences before
                        // posting, so a later failed request can fall back to it.
                        APPSharedUtils.saveSkinCareInfo(context, JSON.toJSONString(data));
                        mSkinCareObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {

                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        // On any error the cached list is parsed back and posted, so the screen
                        // shows the last good data; when nothing is cached (null or empty) null is
                        // posted. Every code returns true.
                        String cacheJson = APPSharedUtils.getSkinCareInfo(context);
                        if (!TextUtils.isEmpty(cacheJson)) {
                            mSkinCareObservable.setValue(JSON.parseArray(cacheJson, SkinCareBean.class));
                        } else {
                            mSkinCareObservable.setValue(null);
                        }
                        return true;
                    }
                });
    }

    /**
     * Posts the template list on success; no dialog or toast is used here.
     */
    public void getTemplateList(Context context) {
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .getTemplateList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<TemplateBean>(context) {

                    @Override
                    public void onSuccess(List<TemplateBean> data) throws Exception {
                        mTemplateObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {

                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {

                        // Nothing is posted on failure, so observers keep whatever list they had;
                        // the result is true only for positive codes.
                        return errCode > 0;
                    }
                });
    }

    public void getPicList(Context context, int page, boolean showLoadingDialog) {
        // showLoadingDialog is captured by both handlers, so the dialog is cancelled only when
        // this call opened it; with false, for example a quiet load of page 2, neither handler
        // touches the dialog.
        if (showLoadingDialog) {
            ProgressDialog.show(context, false, "数据加载中...");
        }
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .getPicList(UserConfigs.getInstance().getHomeId(),
                        page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<PicList>(context) {

                    @Override
                    public void onSuccess(PicList data) throws Exception {
                        if (showLoadingDialog) {
                            ProgressDialog.cancel();
                        }
                        mPicListObservable.setValue(data);
                    }
                }, new ThrowableConsumer(context) {

                    @Override
                    public boolean onErrorAll(int errCode, String error) throws Exception {
                        if (showLoadingDialog) {
                            ProgressDialog.cancel();
                        }
                        // null tells observers the load failed; the result is true only for
                        // positive codes.
                        mPicListObservable.setValue(null);
                        return errCode > 0;
                    }
                });
    }


    /**
     * Builds GalleryViewModel instances for ViewModelProvider from the stored Application; create
     * ignores modelClass and always returns a new GalleryViewModel cast to the requested type.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new GalleryViewModel(application);
        }
    }
}
