/*
 * Hosts an H5 page in a BridgeWebView and acts as the native side of its JS bridge. The launch
 * extras set the url, the title and the bar options. initViews configures the WebView and
 * registers the "h5App" handler, which reads a {"type","params"} message and dispatches on the
 * type string to native screens, shares, uploads, storage and bar styling; it answers through the
 * bridge callback or through later callHandler calls into the page. loadData wires the view models
 * and loads the url, while local broadcasts and onActivityResult feed results back into the page
 * through shared fields such as url, backToLastPage and the recorded audio.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.PicToH5;
import com.gallevex.bean.QuickReplyListEntity;
import com.gallevex.bean.web.BarControlEntity;
import com.gallevex.bean.web.PreviewH5;
import com.gallevex.bean.web.SaveImageEntity;
import com.gallevex.bean.web.ShareAlbumEntity;
import com.gallevex.bean.web.ShareAlternativeEntity;
import com.gallevex.bean.web.ShareEntity;
import com.gallevex.bean.web.TitleEntity;
import com.gallevex.bean.web.UploadProgressEntity;
import com.gallevex.bean.web.WxXcx;
import com.gallevex.controller.AlbumController;
import com.gallevex.controller.PublishStartController;
import com.gallevex.familybook.entity.BookEntity;
import com.gallevex.familybook.entity.Cate;
import com.gallevex.familybook.ui.FamilyBookEditActivity;
import com.gallevex.familybook.ui.FamilyBookMainActivity;
import com.gallevex.gallery.api.audio.AudioRecordActivity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.gallery.api.photopreview.preview1.PreviewActivity;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.gallery.api.photopreview.preview3.PreviewEntity;
import com.gallevex.gallery.api.photopreview.preview3.PreviewWithInfoActivity;
import com.gallevex.gallery.api.recorder.RecordVideoActivity;
import com.gallevex.gallery.bean.NetPicEntity;
import com.gallevex.gallery.ui.GatherActivity;
import com.gallevex.gallery.ui.IntelliCropActivity;
import com.gallevex.gallery.ui.NetAndLocalMediaActivity;
import com.gallevex.login.app.FirstGuideActivity;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.login.util.QQUtil;
import com.gallevex.login.util.ShareCallback;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.login.util.WXUtil;
import com.gallevex.net.NetworkUtils;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.receiver.MessageReceiverManager;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.ClipBoardUtil;
import com.gallevex.util.DateUtil;
import com.gallevex.util.DensityUtil;
import com.gallevex.util.FileUtil;
import com.gallevex.util.OldPhotoRepairLimitUtil;
import com.gallevex.util.PushIntentUtils;
import com.gallevex.util.StringUtil;
import com.gallevex.util.UploadManager;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.DiscoveryCommentInputManager;
import com.gallevex.utils.GalleryUtil;
import com.gallevex.view.ProgressView;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.gallevex.viewmodel.MainViewModel;
import com.gallevex.widget.flow.ThemeEntity;
import com.gallevex.widget.gallary.GallerySwitcher;
import com.gallevex.widget.webview.BridgeHandler;
import com.gallevex.widget.webview.BridgeWebView;
import com.gallevex.widget.webview.CallBackFunction;
import com.cyteno.dialog.GlobalDialogManager;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.GlobalDialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnViewFetcher;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.bratador.analysis.SjkAgent;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;
import app.media.query.MediaQuery;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import io.reactivex.functions.Consumer;

import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTextFetcher so the comment input shown by DiscoveryCommentInputManager reports
 * typed text, recorded audio and record requests back here through onFetch, onFetchAudio and
 * recordVoice.
 */
public class WebActivity extends BaseActivity implements DiscoveryCommentInputManager.OnTextFetcher {
    public static final String TAG = "WebActivity";
    public FrameLayout flBack;
    public ImageView ivBack;
    /**
     * Launch source tag. It picks the first-run guide key in initViews and is passed on unchanged
     * when the DeleteAll broadcast relaunches the page.
     */
    public String from;
    public DiscoveryViewModel mDiscoveryViewModel;
    public ProgressView progressView;
    public LinearLayout mRootWebViewLayout;
    public MainViewModel viewModel;
    /**
     * Request code for the media picker opened by type "73". Its result is split into network and
     * local files in onActivityResult.
     */
    public static final int REQUEST_CODE_FOR_SELECT = 3002;
    /**
     * Equals 1001 in decimal, which is the literal onActivityResult tests for the
     * AudioRecordActivity result started in recordAudio.
     */
    public static final int REQUEST_CODE_AUDIO_RECORD = 0x3e9;
    public BridgeWebView mWv;
    public String title;
    /**
     * Current page url. It starts as the launch extra and gains a version parameter in loadData.
     * It is overwritten when a page finishes loading and by types "14" and "15", and ForceRefresh
     * reloads whatever it holds at that moment.
     */
    public String url;
    public TextView loadFailedTV;
    public boolean isNoTitle;
    public boolean hasBack;
    /**
     * audioPath and audioTime are filled from the AudioRecordActivity result. audioTime is what
     * onFetchAudio sends as the upload duration, so it holds the last recording's length, or 0
     * before any recording.
     */
    public String audioPath;
    public int audioTime;
    /**
     * Only ever set to true, by type "74". Once set, onBackPressed opens the top activity instead
     * of stepping back through web history, and nothing in this class clears it again.
     */
    public boolean backToLastPage;//是否需要回到主页

    /**
     * Handles the local broadcasts registered in initParams. Each action is the package name plus
     * a suffix, so senders must build exactly getPackageName() + suffix. Every WebActivity
     * instance registers for Publish, so a single Publish broadcast closes all of them at once.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            LogUtil.d(intent.getAction());
            if ((getPackageName() + ".Close").equals(intent.getAction())) {
                finish();
            } else if ((getPackageName() + ".Publish").equals(intent.getAction())) {
                finish();
            } else if ((getPackageName() + ".PageDetail").equals(intent.getAction())) {
                // The ContentId extra and the home id are spliced into a JSON string by
                // concatenation and handed to the page's jumpDetail handler. Posting to the
                // WebView makes the call run on the WebView's thread.
                mWv.post(new Runnable() {
                    @Override
                    public void run() {
                        String str = "{\"content_id\":\"" + intent.getStringExtra("ContentId")
                                + "\",\"home_id\":\"" + UserConfigs.getInstance().getHomeId() + "\"}";
                        mWv.callHandler("jumpDetail", str, null);
                    }
                });
            } else if ((getPackageName() + ".DeleteAll").equals(intent.getAction())) {
                // Relaunches from firstUrl, the url as it was before any version parameter or
                // navigation, with the back button shown and the title bar visible, and then
                // finishes this instance.
                newInstance(mContext, firstUrl, from, true, false);
                finish();
            } else if ((getPackageName() + ".ForceRefresh").equals(intent.getAction())) {
                mWv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the field url, which by this point may hold the last loaded page
                        // rather than the launch url.
                        mWv.loadUrl(url);
                    }
                });
            }
        }
    };
    /**
     * Launch url exactly as received. Unlike url, no code here changes it later.
     */
    public String firstUrl;
    public KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Receives the outcome of the openAppWebViewPage call made by type "15". Only status 3, logged
     * as the no-app case, does more than log: the url is loaded in this WebView instead. The work
     * is posted to the WebView before it touches mWv.
     */
    public OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, final String url) {
            mWv.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 3) {
                        LogUtil.e("jdsdkOpenAppAction_result_NoJDAPP");
                        mWv.loadUrl(url);
                    } else if (status == 4) {
                        LogUtil.e("jdsdkOpenAppAction_result_BlackUrl");
                    } else if (status == 2) {
                        LogUtil.e("jdsdkOpenAppAction_result_ErrorScheme");
                    } else if (status == 0) {
                        LogUtil.e("jdsdkOpenAppAction_result_APP");
                    } else if (status == -1100) {
                        LogUtil.e("jdsdkOpenAppAction_result_NetError");
                    }
                }
            });
        }
    };

    /**
     * The shorter overloads fill title and from with empty strings. from must be non-null because
     * the full overload calls from.equals.
     */
    public static void newInstance(Context context, String url, boolean hasBack, boolean isNoTitle) {
        newInstance(context, url, "", "", hasBack, isNoTitle);
    }

    public static void newInstance(Context context, String url, String from, boolean hasBack, boolean isNoTitle) {
        newInstance(context, url, "", from, hasBack, isNoTitle);
    }

    public static void newInstance(Context context, String url, String title, String from, boolean hasBack, boolean isNoTitle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("Web", url);
        intent.putExtra("Title", title);
        intent.putExtra("from", from);
        intent.putExtra("Back", hasBack);
        intent.putExtra("isNoTitle", isNoTitle);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // For "game", an existing WebActivity in the task is brought to the front instead of a new
        // one being stacked on top.
        if (from.equals("game")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        context.startActivity(intent);
    }

    /**
     * Reads the launch extras. url and firstUrl stay null when Web is missing or empty, and
     * loadData then skips loading. Back defaults to true and isNoTitle to false. The receiver
     * registered at the end is unregistered in onDestroy.
     */
    @Override
    public void initParams() {
        super.initParams();
        String webUrl = mIntent.getStringExtra("Web");
        if (!TextUtils.isEmpty(webUrl)) {
            url = webUrl;
            firstUrl = url;
        }
        hasBack = mIntent.getBooleanExtra("Back", true);
        title = mIntent.getStringExtra("Title");
        isNoTitle = mIntent.getBooleanExtra("isNoTitle", false);
        from = mIntent.getStringExtra("from");
        //注册广播
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".Publish");
        intentFilter.addAction(getPackageName() + ".PageDetail");
        intentFilter.addAction(getPackageName() + ".DeleteAll");
        intentFilter.addAction(getPackageName() + ".ForceRefresh");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public Object layout() {
        return R.layout.activity_web;
    }

    /**
     * Applies the title bar options, may show a first-run guide, builds the progress bar,
     * configures the WebView and registers the bridge handler. Later bridge types change the same
     * title bar and the floating back button fl_back at runtime.
     */
    @Override
    public void initViews(View rootView) {
        if (!hasBack) {
            getTitleBarHelper().hideTitleBack();
        }

        if (isNoTitle) {
            getTitleBarHelper().hideTitleBar();
        }
        if (!TextUtils.isEmpty(title)) {
            getTitleBarHelper().setTitle(title);
        }

        // Maps from to a guide key: album gives FIRST_GALLERY, health FIRST_HEALTH, game
        // FIRST_GAME and shop FIRST_SHOP. Any other non-empty value yields an empty key. The guide
        // opens only when APPSharedUtils.getFirstXX returns true for that key.
        if (!TextUtils.isEmpty(from)) {
            int guideType;
            switch (from) {
                case "album":
                    guideType = 0;
                    break;
                case "health":
                    guideType = 1;
                    break;
                case "game":
                    guideType = 2;
                    break;
                case "shop":
                    guideType = 3;
                    break;
                default:
                    guideType = -1;
            }
            String key;
            switch (guideType) {
                case 0:
                    key = "FIRST_GALLERY";
                    break;
                case 1:
                    key = "FIRST_HEALTH";
                    break;
                case 2:
                    key = "FIRST_GAME";
                    break;
                case 3:
                    key = "FIRST_SHOP";
                    break;
                default:
                    key = "";
            }
            if (APPSharedUtils.getFirstXX(mContext, key)) {
                FirstGuideActivity.newInstance(mContext, key);
            }
        }

        //初始化webview的父布局
        mRootWebViewLayout = (LinearLayout) findViewById(R.id.line_browser);
        // loadFailedTV stays hidden until loadData finds no network.
        loadFailedTV = (TextView) findViewById(R.id.loadFailedTV);

        //用户重建webview
        mRootWebViewLayout.removeAllViews();

        // 创建进度条
        progressView = new ProgressView(this);
        // line_browser is emptied first so the progress bar sits first in it. The bar is 2dp tall,
        // tinted with colorPrimary, and starts at 10 so something shows before the first progress
        // callback arrives.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(mContext, 2)));
        progressView.setColor(getResources().getColor(R.color.colorPrimary));   //颜色
        progressView.setProgress(10);  // 初始进度10%
        mRootWebViewLayout.addView(progressView);  // 将我们创建的布局添加到webView的父布局中

        ivBack = (ImageView) findViewById(R.id.iv_back);
        flBack = (FrameLayout) rootView.findViewById(R.id.fl_back);
        flBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWv = (BridgeWebView) findViewById(R.id.wv);
        // The bridge pages need DOM storage and JavaScript. Text zoom is pinned to 100 so system
        // font scaling does not resize the page text.
        mWv.getSettings().setDomStorageEnabled(true);
        mWv.getSettings().setJavaScriptEnabled(true);
        mWv.getSettings().setTextZoom(100);//设置相对于普通视图的文本缩放百分比
        mWv.getSettings().setDefaultTextEncodingName("utf-8");
        // The test is strictly greater than 21, so mixed content compatibility mode applies from
        // API 22 up.
        if (Build.VERSION.SDK_INT > 21) {
            mWv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWv.getSettings().setBlockNetworkImage(false);//是否阻塞加载网络图片  协议http or https
        mWv.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                // At 100 the update waits one second. It then copies a page title of at most 12
                // characters into the title bar, stores the loaded url in the field url and hides
                // the progress bar. A longer title leaves the previous title in place.
                if (newProgress == 100) {
                    mWv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getTitle() != null && view.getTitle().length() <= 12) {
                                getTitleBarHelper().setTitle(view.getTitle());
                            }
                            url = view.getUrl();
                            progressView.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    progressView.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Single entry point for page requests. parseJSON splits the message into a type code and
        // a params string, and each branch below handles one code. function is the reply channel,
        // used only by codes 1, 53 and 71. A code with no branch reaches the final toast asking
        // for a newer app.
        mWv.registerHandler("h5App", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("指定接收到js的数据：" + data);
                //解析指令码，接入相关功能
                String[] strings = parseJSON(data);
                // Plays the music_url from params through the shared SoundPlayerManager. Type "79"
                // stops it, and onDestroy and JumpToHomePage stop it as well.
                if ("78".equals(strings[0])) {//播放WebView发来的语音指令

                    try {
                        JSONObject jsonObject = new JSONObject(strings[1]);
                        String url = jsonObject.optString("music_url");
                        SoundPlayerManager.getInstance().playRemoteRecorder(mContext, url, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if ("79".equals(strings[0])) {//关闭播放WebView发来的语音指令
                    SoundPlayerManager.getInstance().stopCurrentPlay();
                } else if ("74".equals(strings[0])) {//判断是否需要回到主页
                    // Empty params are skipped. Only isGoHome true changes the flag, so a later
                    // false message cannot switch it back off.
                    if (!TextUtils.isEmpty(strings[1])) {
                        try {
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            boolean isGoHome = jsonObject.optBoolean("isGoHome");
                            if (isGoHome) {
                                backToLastPage = isGoHome;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("80".equals(strings[0])) {//关闭WebView的返回键
                    // Hides only the image inside the floating back button. flBack keeps its own
                    // visibility and its click listener.
                    if (ivBack != null) {
                        ivBack.setVisibility(View.GONE);
                    }
                } else if ("72".equals(strings[0])) {//开启合成影集功能
                    AlbumController.startAlbum(mContext);
                } else if ("73".equals(strings[0])) {//合成影集选取图片
                    // Rebuilds the page's current selection for the picker. Entries with an
                    // assetId are looked up in the local media store and dropped when not found.
                    // Entries without one become NetPicEntity items of media type 1 carrying the
                    // id and image url. A null list opens the picker with nothing preselected.
                    final List<PicToH5> list = JSON.parseArray(strings[1], PicToH5.class);
                    ArrayList<AlbumFile> gatherList = new ArrayList<>();
                    for (int i = 0; list != null && i < list.size(); i++) {
                        PicToH5 dataBean = list.get(i);
                        if (!TextUtils.isEmpty(dataBean.getAssetId())) {
                            AlbumFile albumFile = MediaQuery.findById(mContext, dataBean.getAssetId());
                            if (albumFile != null) {
                                gatherList.add(albumFile);
                            }
                        } else {
                            NetPicEntity netPicEntity = new NetPicEntity();
                            netPicEntity.setPic_id(dataBean.getId());
                            netPicEntity.setMediaType(1);
                            netPicEntity.setImg_url(dataBean.getImageUrl());
                            netPicEntity.setImageUrl(dataBean.getImageUrl());
                            gatherList.add(netPicEntity);
                        }
                    }
                    // The picker result returns in onActivityResult under REQUEST_CODE_FOR_SELECT.
                    NetAndLocalMediaActivity.startSelfForResult(WebActivity.this, REQUEST_CODE_FOR_SELECT, false, true, gatherList);
                } else if ("12".equals(strings[0])) { //登出
                    // Confirming clears the saved login state and the UserConfigs singleton before
                    // LoginActivity starts, so the login screen sees no user. Cancel only
                    // dismisses the dialog, and tapping outside does nothing because
                    // outsideTouchable is false.
                    ADialog.newBuilder().with(mContext)
                            .layoutId(R.layout.dialog_success)
                            .viewVisible(R.id.contentTV, View.GONE)
                            .viewText(R.id.titleTV, "是否退出登录?")
                            .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                            .viewText(R.id.cancelTV, "我点错了")
                            .viewText(R.id.confirmTV, "确认退出")
                            .viewClickListener(R.id.cancelTV, null)
                            .viewClickListener(R.id.confirmTV, (dialog, itemView) -> {
                                APPSharedUtils.logout(mContext);
                                //登出后，清除用户信息
                                UserConfigs.getInstance().clear();
                                LoginActivity.newInstance(mContext);
                                finish();
                            }).outsideTouchable(false).gravity(Gravity.CENTER).create().show();
                } else if ("57".equals(strings[0])) {
                    PushIntentUtils.openTopActivity(mContext, 0, 0, false, true);
                } else if ("68".equals(strings[0])) {
                    CreditActivity.newInstance(mContext);
                } else if ("70".equals(strings[0])) {
                    EnterActivity.startSelf(mContext);
                } else if ("71".equals(strings[0])) {//返回未完成上传的图片列表
                    // Answers with the stored pending-upload list only when that list is
                    // non-empty; otherwise the callback is never invoked. onDestroy resets this
                    // store to an empty string.
                    String uploadPicList = APPSharedUtils.getUploadPicList(mContext);
                    Log.d("uploadPicList", "uploadPicList: " + uploadPicList);
                    if (!TextUtils.isEmpty(uploadPicList)){
                        function.onCallBack(uploadPicList);
                        LogUtil.d(uploadPicList);
                    }

                }  else if ("61".equals(strings[0])) {//多渠道分享
                    // name selects the channel: 1 shares to chat and 2 to moments via ShareUtils,
                    // 3 shows a not-supported toast, and 4 and 5 go through QQUtil. Any other
                    // value does nothing. None of these channels report a result back to the page.
                    ShareAlternativeEntity shareAlternativeEntity = JSON.parseObject(strings[1], ShareAlternativeEntity.class);

                    switch (shareAlternativeEntity.getName()){
                        case 1:
                            ShareUtils.shareUrlToWechat(mContext, shareAlternativeEntity.getPath(),shareAlternativeEntity.getImageurl(), shareAlternativeEntity.getTitle(),shareAlternativeEntity.getDesc(), null);
                            break;

                        case 2:
                            ShareUtils.shareUrlToWechatMoments(mContext, shareAlternativeEntity.getPath(),shareAlternativeEntity.getImageurl(), shareAlternativeEntity.getTitle(),shareAlternativeEntity.getDesc(), null);
                            break;

                        case 3:
                            AppToast.showShortText(mContext,"暂不支持");
                            break;
                        case 4:
                            QQUtil.shareUrlToQQChat(WebActivity.this, shareAlternativeEntity.getPath(),shareAlternativeEntity.getImageurl(), shareAlternativeEntity.getTitle(), shareAlternativeEntity.getDesc());
                            break;
                        case 5:
                            QQUtil.shareUrlToQZone(WebActivity.this, shareAlternativeEntity.getPath(),shareAlternativeEntity.getImageurl(), shareAlternativeEntity.getTitle(), shareAlternativeEntity.getDesc());
                            break;

                    }

                } else if ("59".equals(strings[0])) { //绘本模板预览
                    // Takes params.data, converts it to a BookEntity and opens the editor with the
                    // third argument true. Any failure, including a missing data key, is only
                    // logged.
                    try {
                        JSONObject jsonObject = new JSONObject(strings[1]);
                        JSONObject dataBean = jsonObject.getJSONObject("data");
                        BookEntity bookEntity = JSON.parseObject(dataBean.toString(), BookEntity.class);
                        FamilyBookEditActivity.startSelf(mContext, bookEntity, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("60".equals(strings[0])) {//创建绘本
                    // Only positive ids are requested. The Cate arrives later through the observer
                    // in loadData, which opens the editor, so nothing here waits for it.
                    try {
                        JSONObject jsonObject = new JSONObject(strings[1]);
                        int cate_id = jsonObject.optInt("id");
                        if (cate_id > 0) {
                            viewModel.getCateById(mContext, cate_id, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("6".equals(strings[0])) {//跳转微信小程序
                    // Launches a mini program using the appId and path from params.
                    WxXcx wxXcx = JSON.parseObject(strings[1], WxXcx.class);
                    WXUtil.launchMiniProgram(mContext, wxXcx.getAppId(), wxXcx.getPath());
                } else if ("11".equals(strings[0])) { //导航栏切换
                    // barType picks the chrome. 1 shows the native title bar and hides the
                    // floating back button. 2 hides both and styles only the status bar. 3 hides
                    // the title bar and shows the floating back button. Other values change
                    // nothing. color 1 selects setLightStyle in type 1 and a black icon tint for
                    // icon 0 in type 3.
                    final BarControlEntity barControlEntity = JSON.parseObject(strings[1], BarControlEntity.class);
                    switch (barControlEntity.getBarType()) {
                        case 1:
                            getTitleBarHelper().setVisible("_title_bar", View.VISIBLE);
                            getTitleBarHelper().setTitle(TextUtils.isEmpty(barControlEntity.getTitle()) ? "" : barControlEntity.getTitle());
                            if (barControlEntity.getColor() == 1) {
                                getTitleBarHelper().setLightStyle();
                            } else {
                                getTitleBarHelper().setDarkStyle();
                            }
                            flBack.setVisibility(View.GONE);
                            break;
                        case 2:
                            getTitleBarHelper().hideTitleBar();
                            flBack.setVisibility(View.GONE);
                            // The status bar takes colorVal only when isFull is positive and
                            // colorVal is present; otherwise it is white. For example, isFull 1
                            // with colorVal #FF0000 gives red, while isFull 0 gives white whatever
                            // colorVal holds. Color.parseColor throws on a malformed colorVal.
                            StatusBarUtil.setUi(getWindow(), barControlEntity.getColor() == 1, barControlEntity.getIsFull() > 0 && barControlEntity.getColorVal() != null ? Color.parseColor(barControlEntity.getColorVal()) : Color.WHITE);
                            break;
                        case 3:
                            getTitleBarHelper().hideTitleBar();
                            flBack.setVisibility(View.VISIBLE);
                            if (barControlEntity.getIcon() == 0) {
                                ivBack.setBackground(null);
                                if (barControlEntity.getColor() == 1) {
                                    ivBack.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                                } else {
                                    ivBack.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                                }
                            } else if (barControlEntity.getIcon() == 1) {
                                // A corner radius far beyond any view size turns the background
                                // into a circle or pill. Icon 1 is a white shape with a black
                                // arrow; icon 2 is the same shape in a translucent dark fill with
                                // a white arrow.
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setColor(Color.WHITE);
                                gradientDrawable.setCornerRadius(10000);
                                ivBack.setBackground(gradientDrawable);
                                ivBack.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                            } else if (barControlEntity.getIcon() == 2) {
                                GradientDrawable gradientDrawable = new GradientDrawable();
                                gradientDrawable.setColor(Color.parseColor("#52000000"));
                                gradientDrawable.setCornerRadius(10000);
                                ivBack.setBackground(gradientDrawable);
                                ivBack.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                            }
                            StatusBarUtil.setUi(getWindow(), barControlEntity.getColor() == 1, barControlEntity.getIsFull() > 0 && barControlEntity.getColorVal() != null ? Color.parseColor(barControlEntity.getColorVal()) : Color.WHITE);
                            break;
                    }
                } else {
                    if ("13".equals(strings[0])) {
                        // The first photo doubles as the share thumbnail, and it is empty when the
                        // list is null or empty. The dialog shows a swipeable preview that opens a
                        // web preview at the current position. Each channel shares sharedate's
                        // url, title and detail, and the chat, moments and cancel buttons also log
                        // an analytics event.
                        final ShareAlbumEntity shareAlbumEntity = JSON.parseObject(strings[1], ShareAlbumEntity.class);
                        final List<String> photoList = shareAlbumEntity.getExten().getPhotoList();
                        String shareImageUrl = "";
                        if (photoList != null && photoList.size() > 0) {
                            shareImageUrl = photoList.get(0);
                        }
                        final String finalShareImageUrl = shareImageUrl;
                        ADialog.newBuilder().with(mContext)
                                .viewVisible(R.id.communityTv, View.GONE)
                                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                .layoutId(R.layout.dialog_album_share)
                                .viewText(R.id.tv_title, shareAlbumEntity.getExten().getTitle())
                                .viewFetcher(R.id.gs_preview, (dialog1, itemView) -> {
                                    ((GallerySwitcher) itemView).setDataList(photoList, (u, iv) -> GlideUtil.loadIcon(mContext, u, iv, R.mipmap.default_img));
                                    itemView.setOnClickListener(v -> GalleryUtil.toWebPreview(mContext, photoList, ((GallerySwitcher) itemView).currentPos));
                                })
                                .viewClickListener(R.id.wechatTv, (d, itemView) -> {
                                    MobAgentUtils.addAgent(mContext, 3, "slideshow_share_wechat");
                                    ShareUtils.shareUrlToWechat(mContext, shareAlbumEntity.getSharedate().getUrl(),finalShareImageUrl, shareAlbumEntity.getSharedate().getTitle(), shareAlbumEntity.getSharedate().getDetail(), null);

                                })
                                .viewClickListener(R.id.wechatMomentsTv, (d, itemView) -> {
                                    MobAgentUtils.addAgent(mContext, 3, "slideshow_share_wechat_pyq");
                                    ShareUtils.shareUrlToWechatMoments(mContext, shareAlbumEntity.getSharedate().getUrl(), finalShareImageUrl, shareAlbumEntity.getSharedate().getTitle(), shareAlbumEntity.getSharedate().getDetail(), null);

                                })
                                .viewClickListener(R.id.qqTv, (d, itemView) -> {
                                    QQUtil.shareUrlToQQChat((Activity) mContext, shareAlbumEntity.getSharedate().getUrl(), finalShareImageUrl, shareAlbumEntity.getSharedate().getTitle(), shareAlbumEntity.getSharedate().getDetail(), null);
                                })
                                .viewClickListener(R.id.qqZoneTv, (d, itemView) -> {
                                    QQUtil.shareUrlToQZone((Activity) mContext, shareAlbumEntity.getSharedate().getUrl(), finalShareImageUrl, shareAlbumEntity.getSharedate().getTitle(), shareAlbumEntity.getSharedate().getDetail(), null);
                                })
                                .viewClickListener(R.id.cancelTV, new OnClickListener() {
                                    @Override
                                    public void onClick(View dialogView, View itemView) {
                                        MobAgentUtils.addAgent(mContext, 3, "slideshow_share_cancel");
                                    }
                                })
                                .outsideTouchable(false).gravity(Gravity.BOTTOM).show();
                    } else if ("7".equals(strings[0])) {
                        // Type 3 opens the web preview at once. Other types first request
                        // WRITE_EXTERNAL_STORAGE, and onComplete does not test
                        // allPermissionGranted, so the preview opens once the request finishes
                        // either way. Type 1 opens the info preview with the request url and
                        // arguments. Any other type converts the list into PreviewBean items and
                        // does nothing when the list is empty.
                        PreviewH5 previewH5 = JSON.parseObject(strings[1], PreviewH5.class);
                        List list = previewH5.getList();
                        if (previewH5.getType() == 3) {
                            GalleryUtil.toWebPreview(mContext, list, previewH5.getIndex());
                            return;
                        }
                        PermissionRequest.request(new PermissionCallback() {
                            @Override
                            public void onComplete(boolean allPermissionGranted, String permission) {
                                if (previewH5.getType() == 1) {
                                    PreviewWithInfoActivity.startSelf(mContext, list, previewH5.getIndex(), previewH5.getRequestUrl(), previewH5.getArguments());
                                } else {
                                    if (list != null && !list.isEmpty()) {
                                        ArrayList<PreviewBean> dataList = new ArrayList<>();
                                        for (PreviewEntity entity : (List<PreviewEntity>) list) {
                                            // An empty video_url means an image shown from path;
                                            // otherwise the item is a video whose cover is path.
                                            if (TextUtils.isEmpty(entity.getVideo_url())) { //图片
                                                dataList.add(new PreviewBean(entity.getPath(), "", ""));
                                            } else { //视频
                                                dataList.add(new PreviewBean(entity.getVideo_url(), null, entity.getPath(), "", ""));
                                            }
                                        }
                                        PreviewActivity.startSelf(mContext, dataList, previewH5.getIndex(), true);
                                    }
                                }
                            }
                        }, WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else if ("2".equals(strings[0])) {
                        try {
                            // params.url names an action. restoreOldPhoto runs the repair flow
                            // when getOldPhotoCourseFrom is 0 and behaves like back otherwise.
                            // JumpToHomePage stops audio and opens MainActivity on tab 0 without
                            // finishing this page. Other actions do nothing.
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            String action = jsonObject.optString("url");
                            if ("restoreOldPhoto".equals(action)) { //旧照片修复
                                if (APPSharedUtils.getOldPhotoCourseFrom(mContext) == 0) {
                                    // When check returns true the flow stops here, and the
                                    // listener passed to it shares the configured link to chat.
                                    // Otherwise the first image of the album loaded under that
                                    // name goes to IntelliCropActivity. An empty album does
                                    // nothing.
                                    if (OldPhotoRepairLimitUtil.check(mContext, new OnClickListener() {
                                        @Override
                                        public void onClick(View dialogView, View itemView) {
                                            ShareUtils.shareUrlToWechat(mContext,
                                                    APPSharedUtils.getOldPhotoShareUrl(mContext),
                                                    R.drawable.old_photo_share_icon_default,
                                                    "重现历史老照片",
                                                    "相簿中一张张老照片是属于家庭的一段段故事分享，让彼此更加了解",
                                                    null);
                                        }
                                    })) {
                                        return;
                                    }
                                    AlbumLoader.loadFirstAlbum(mContext, "修复老照片", false, 0, new ScanCallback<List<AlbumFile>>() {
                                        @Override
                                        public void scanComplete(List<AlbumFile> albumFiles) {
                                            if (albumFiles != null && !albumFiles.isEmpty()) {
                                                AlbumFile file = albumFiles.get(0);
                                                //修复老照片
                                                IntelliCropActivity.startSelf(mContext, file.getPath());
                                            }
                                        }
                                    });
                                } else {
                                    onBackPressed();
                                }
                            } else if ("JumpToHomePage".equals(action)) { //返回时，跳转主页
                                SoundPlayerManager.getInstance().stopCurrentPlay();
                                Intent intentMain = new Intent(mContext, MainActivity.class);
                                intentMain.putExtra("SWITCH_TO_TAB", 0);
                                startActivity(intentMain);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("56".equals(strings[0])) { //存图
                        // Writes to a new .jpg under the FromJs storage dir. Denied permission
                        // ends silently with no reply to the page. A base64 payload is decoded and
                        // reported at once, and a pic_url is downloaded into the same file and
                        // reported on completion. A message carrying both fields therefore gets
                        // two afterSavePic replies.
                        SaveImageEntity entity = JSON.parseObject(strings[1], SaveImageEntity.class);
                        PermissionRequest.request(new PermissionCallback() {
                            @Override
                            public void onComplete(boolean allPermissionGranted, String permission) {
                                if (!allPermissionGranted) {
                                    return;
                                }
                                File file = FileUtil.getNewFile(FileUtil.getStorageDir("FromJs"), "H5", ".jpg");
                                boolean saveFileSuccess;
                                if (!TextUtils.isEmpty(entity.getPic_base64())) {
                                    saveFileSuccess = BitmapUtil.base64ToFile(entity.getPic_base64(), file);
                                    saveImageResult(saveFileSuccess ? "success" : "fail", entity.getType(), saveFileSuccess ? file : null);
                                }
                                if (!TextUtils.isEmpty(entity.getPic_url())) {
                                    RetrofitManagerUD.getInstance().donwloadFile(entity.getPic_url(), file, new OnProgressListener() {
                                        @Override
                                        public void onError(Throwable e) {
                                            saveImageResult("fail", entity.getType(), null);
                                        }

                                        @Override
                                        public void onProgress(int progress, long total, long current) {

                                        }

                                        @Override
                                        public void onCompleted(Object o) {
                                            saveImageResult("success", entity.getType(), file);

                                        }
                                    });
                                }
                            }
                        }, WebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else if ("55".equals(strings[0])) { //全家福
                        // Hands the first file of the album loaded under that name to uploadDeal,
                        // which answers the page through afterFamilyPortrait. An empty album sends
                        // no reply at all.
                        AlbumLoader.loadFirstAlbum(mContext, "全家福", false, 0, new ScanCallback<List<AlbumFile>>() {
                            @Override
                            public void scanComplete(List<AlbumFile> albumFiles) {
                                if (albumFiles != null && !albumFiles.isEmpty()) {
                                    AlbumFile file = albumFiles.get(0);
                                    if (file != null) {
                                        String filePath = file.getPath();
                                        uploadDeal(filePath);
                                    }
                                }
                            }
                        });
                    } else if ("76".equals(strings[0])) {
                    } else if ("15".equals(strings[0])) { //打开京东页面
                        // Overwrites the field url with params.url before handing it to
                        // KeplerApiManager, so ForceRefresh and the status-3 fallback in
                        // mOpenAppAction both use this address. Any exception is logged with the
                        // tag.
                        try {
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            url = jsonObject.optString("url");
                            KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, url, mKeplerAttachParameter, mOpenAppAction);

                        } catch (Exception e) {
                            LogUtil.e(TAG + e.getMessage());
                        }
                    } else if ("16".equals(strings[0])) {//录制视频
                        RecordVideoActivity.startSelf(WebActivity.this);
                    } else if ("17".equals(strings[0])) {
                        PushIntentUtils.openTopActivity(mContext, 0, 1, false, true);
                    } else if ("14".equals(strings[0])) {//同步微信步数
                        // Also stores params.url in the field url and in MessageReceiverManager.
                        // syncSteps "true" always launches the mini program and records the
                        // current time. Otherwise the mini program launches only when no sync time
                        // is stored or when the last sync is more than four hours old.
                        try {
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            String syncSteps = jsonObject.optString("syncSteps");
                            url = jsonObject.optString("url");
                            MessageReceiverManager.getInstance().setHealthUrl(url);
                            if (syncSteps.equals("true")) {
                                WXUtil.launchMiniProgram(mContext, 2, UserConfigs.getInstance().getUnionid(), UserConfigs.getInstance().getUid(), UserConfigs.getInstance().getToken());
                                APPSharedUtils.setSyncDate(mContext, String.valueOf(System.currentTimeMillis()));

                            } else {
                                String syncDate = APPSharedUtils.getSyncDate(mContext);
                                if (TextUtils.isEmpty(syncDate)) {//之前没有同步过
                                    WXUtil.launchMiniProgram(mContext, 2, UserConfigs.getInstance().getUnionid(), UserConfigs.getInstance().getUid(), UserConfigs.getInstance().getToken());
                                    APPSharedUtils.setSyncDate(mContext, String.valueOf(System.currentTimeMillis()));
                                } else {//已经同步过
                                    //当前时间减去4小时
                                    Calendar beforeOfCalendar = Calendar.getInstance();
                                    // Subtracting from HOUR_OF_DAY relies on the lenient Calendar
                                    // rolling into the previous day. At 02:30, hour 2 - 4 = -2
                                    // normalizes to 22:30 the day before. A last sync at 21:00
                                    // that day is before the cutoff and triggers a new sync; a
                                    // last sync at 23:00 does not.
                                    int hour = beforeOfCalendar.get(Calendar.HOUR_OF_DAY);
                                    beforeOfCalendar.set(Calendar.HOUR_OF_DAY, hour - 4);
                                    //上次同步的时间
                                    Calendar nowOfCalendar = Calendar.getInstance();
                                    // Long.parseLong throws on a non-numeric stored value. The
                                    // surrounding catch only logs it, so no sync happens in that
                                    // case.
                                    nowOfCalendar.setTimeInMillis(Long.parseLong(APPSharedUtils.getSyncDate(mContext)));
                                    if (beforeOfCalendar.after(nowOfCalendar)) {//已经超过4个小时了
                                        WXUtil.launchMiniProgram(mContext, 2, UserConfigs.getInstance().getUnionid(), UserConfigs.getInstance().getUid(), UserConfigs.getInstance().getToken());
                                        APPSharedUtils.setSyncDate(mContext, String.valueOf(System.currentTimeMillis()));
                                    } //还没超过四个小时
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                    } else if ("3".equals(strings[0])) {//开启另一个WebView
                        // Opens a nested page with the given title and an empty from, which means
                        // no first-run guide and no reorder flag.
                        TitleEntity titleEntity = JSON.parseObject(strings[1], TitleEntity.class);
                        WebActivity.newInstance(mContext, titleEntity.getUrl(), titleEntity.getTitle(), "", true, false);
                    } else if ("54".equals(strings[0])) {
                        // Needs READ_EXTERNAL_STORAGE. On denial, the permission string itself is
                        // shown in the toast.
                        PermissionRequest.request(new PermissionCallback() {
                            @Override
                            public void onComplete(boolean allPermissionGranted, String permission) {
                                if (!allPermissionGranted) {
                                    AppToast.showShortText(mContext, permission);
                                    return;
                                }
                                GatherActivity.startSelf(mContext);
                            }
                        }, WebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else if ("51".equals(strings[0])) {//动感相册制作提示
                        AppToast.makeShortToast(mContext, "动感相册制作中...制作好之后会发送消息通知您");
                    } else if ("52".equals(strings[0])) {//添加电影
                        // Converts params to a ThemeEntity and hands it to PublishStartController.
                        ThemeEntity themeEntity = JSON.parseObject(strings[1], ThemeEntity.class);
                        PublishStartController.startPublish(mContext, themeEntity);
                    } else if ("1".equals(strings[0])) {//获取用户信息
                        // Stamps version 33 onto the UserConfigs singleton, serializes the whole
                        // singleton with fastjson and answers through the callback. The stamp
                        // stays in that shared object after the reply.
                        UserConfigs.getInstance().setVersion(String.valueOf(33));
                        String json = JSON.toJSONString(UserConfigs.getInstance());
                        function.onCallBack(json);
                    } else if ("9".equals(strings[0])) {//开启TitleBar
                        getTitleBarHelper().showTitleBar();
                    } else if ("10".equals(strings[0])) {//隐藏TitleBar
                        getTitleBarHelper().hideTitleBar();
                    } else if ("62".equals(strings[0])) {//播放视频
                        // seconds 0, which optInt also returns when the key is missing, opens the
                        // plain player; any other value opens the expiring variant with that many
                        // seconds. A JSONException from the constructor leaves both urls null, so
                        // the fallback in the catch runs only when an exception occurs after both
                        // urls were read.
                        String imageUrl = null, videoUrl = null;
                        try {
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            videoUrl = jsonObject.optString("videoUrl");
                            imageUrl = jsonObject.optString("imageUrl");
                            int expireIn = jsonObject.optInt("seconds");
                            if (expireIn == 0) {
                                VideoPlayActivity.startSelf(mContext, videoUrl, imageUrl, true);
                            } else {
                                VideoPlayActivity.startSelf(mContext, videoUrl, imageUrl, true, true, expireIn);
                            }
                        } catch (Exception e) {
                            if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(imageUrl))
                                VideoPlayActivity.startSelf(mContext, videoUrl, imageUrl, true);
                            LogUtil.e(e.getMessage());
                        }
                    } else if ("63".equals(strings[0])) {
                        PCardActivity.newInstance(mContext);
                    } else if ("64".equals(strings[0])) {
                        FamilyBookMainActivity.startSelf(mContext);
                    } else if ("65".equals(strings[0])) {
                        try {
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            LogUtil.d(TAG + " JUMP_DISCOVER_MAIM data: " + jsonObject.toString());
                            // Uses only the first entry of contentList. An empty array or any
                            // missing key throws JSONException, which is logged, and nothing
                            // opens.
                            JSONObject contentJsonObject = (JSONObject) jsonObject.getJSONArray("contentList").get(0);
                            String uid = contentJsonObject.getString("uid");
                            String nickName = contentJsonObject.getString("nickName");
                            String avatarImage = contentJsonObject.getString("avatar");
                            boolean followed = contentJsonObject.getBoolean("isFollow");
                            DiscoveryHomePageActivity.startSelf(mContext, uid, nickName, avatarImage, followed);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("66".equals(strings[0])) {
                        try {
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            // cateId is read as a string and parsed to an int, so it must be a
                            // decimal integer string. Only JSONException is caught here.
                            String cateId = jsonObject.getString("cateId");
                            TopicDetailActivity.startSelf(mContext, Integer.parseInt(cateId));
                            LogUtil.d(TAG + " JUMP_TOPIC_DETAIL data: " + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("77".equals(strings[0])) {
                        try {
                            // Fetches the quick replies first and opens the comment input only on
                            // success. The input is anchored to rootView, limited to 140
                            // characters and uses the page's placeholder. What the user submits
                            // comes back through onFetch or onFetchAudio as an h5SendBtn call. A
                            // network failure only shows a toast.
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            mDiscoveryViewModel.fetchQuickReplyList(mContext, new JsonConsumer<String>(mContext) {
                                @Override
                                public void onSuccess(String s) throws Exception {
                                    // The reply is a JSON array of strings, and each element
                                    // becomes one quick reply with only content set.
                                    JSONArray jsonArray = new JSONArray(s);
                                    List<QuickReplyListEntity> list = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        QuickReplyListEntity quickReplyListEntity = new QuickReplyListEntity();
                                        quickReplyListEntity.content = jsonArray.getString(i);
                                        list.add(quickReplyListEntity);
                                    }
                                    DiscoveryCommentInputManager.getInstance().show(WebActivity.this,
                                            rootView,//activity中任一有效parentView
                                            null,
                                            jsonObject.getString("placeholder"), 140, //评论提示(占位符)，评论可输入字数
                                            list, //快捷评论数据
                                            "", //录音路径
                                            0, //录音时长
                                            "",
                                            true, //是否是回复评论
                                            true,//是否是H5页面入口
                                            WebActivity.this);
                                }
                            }, throwable -> {
                                AppToast.showShortText(mContext, "网络异常");
                            });
                            LogUtil.d(TAG + " SHOW_DISCOVERY_COMMENT_DIALOG data: " + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if ("75".equals(strings[0])) {
                        try {
                            // Passes params untouched to the publish screen, then closes this
                            // page.
                            JSONObject jsonObject = new JSONObject(strings[1]);
                            LogUtil.d(TAG + " PHOTO_ALBUM_SEND data: " + jsonObject.toString());
                            DiscoveryPublishActivity.startSelf(WebActivity.this, jsonObject.toString());
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("81".equals(strings[0])) {
                        // Opens a fixed address through ACTION_VIEW so the system picks the
                        // handling app.
                        Uri uri = Uri.parse("https://m.shop.example/home");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }else if ("4".equals(strings[0])) {
                        // Accounts of type "2" cannot share. The parsed entity carries one
                        // optional PicEntity per channel. The branches below either share directly
                        // or show a dialog limited to the channels that are present.
                        if ("2".equals(UserConfigs.getInstance().getAccountType())) {
                            AppToast.showShortText(mContext, "关爱账号不能分享");
                            return;
                        }
                        final ShareEntity shareEntity = JSON.parseObject(strings[1], ShareEntity.class);
                        final ShareEntity.PicEntity withPicEntity = shareEntity.getWechat();
                        final ShareEntity.PicEntity timeLinePicEntity = shareEntity.getWeChatTimeLine();
                        //只有一个分享渠道时直接分享
                        if (shareEntity.isSingle() && (withPicEntity != null ^ timeLinePicEntity != null)) {
                            // Reached when isSingle holds and exactly one of wechat and
                            // weChatTimeLine is present. The ^ makes the test exclusive: wechat
                            // set and timeline null gives a direct chat share, while both set
                            // fails the test and falls to the dialog with two buttons.
                            if (withPicEntity != null) {
                                // isShareCall "true" attaches a callback that reports the result
                                // to the page. isShortUrl selects the two-argument share that
                                // sends only title and path.
                                if ("true".equals(shareEntity.getIsShareCall())) {
                                    if (shareEntity.isShortUrl()) {
                                        ShareUtils.shareUrlToWechat(mContext, withPicEntity.getTitle(),
                                                withPicEntity.getPath(), new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        // The code is the literal boolean text here, so the
                                                        // page receives {"code":true} or {"code":false}.
                                                        // Type 67's dialog sends 0 or -1 instead.
                                                        shareCallBack("" + success);
                                                    }
                                                });
                                    } else {
                                        ShareUtils.shareUrlToWechat(mContext,
                                                withPicEntity.getPath(),
                                                withPicEntity.getImageurl(),
                                                withPicEntity.getTitle(),
                                                withPicEntity.getDesc(),
                                                new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack("" + success);
                                                    }
                                                }
                                        );
                                    }
                                } else {
                                    if (shareEntity.isShortUrl()) {
                                        ShareUtils.shareUrlToWechat(mContext, withPicEntity.getTitle(),
                                                withPicEntity.getPath(), null);
                                    } else {
                                        ShareUtils.shareUrlToWechat(mContext, withPicEntity.getPath(),
                                                withPicEntity.getImageurl(), withPicEntity.getTitle(), withPicEntity.getDesc(), null);
                                    }
                                }
                                return;
                            } else if (timeLinePicEntity != null) {
                                if ("true".equals(shareEntity.getIsShareCall())) {
                                    if (shareEntity.isShortUrl()) {
                                        ShareUtils.shareUrlToWechatMoments(mContext, timeLinePicEntity.getTitle(),
                                                timeLinePicEntity.getPath(), new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack("" + success);
                                                    }
                                                });
                                    } else {
                                        ShareUtils.shareUrlToWechatMoments(mContext, timeLinePicEntity.getPath(),
                                                timeLinePicEntity.getImageurl(), timeLinePicEntity.getTitle(), timeLinePicEntity.getDesc(),
                                                new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack("" + success);
                                                    }
                                                });
                                    }
                                } else {
                                    if (shareEntity.isShortUrl()) {
                                        ShareUtils.shareUrlToWechatMoments(mContext, timeLinePicEntity.getTitle(),
                                                timeLinePicEntity.getPath(), null);
                                    } else {
                                        ShareUtils.shareUrlToWechatMoments(mContext, timeLinePicEntity.getPath(),
                                                timeLinePicEntity.getImageurl(), timeLinePicEntity.getTitle(), timeLinePicEntity.getDesc(), null);
                                    }
                                }
                                return;
                            }

                        }
                        //H5可自定义分享行为
                        if (withPicEntity != null || timeLinePicEntity != null) {
                            // Nothing is shown when both entries are absent. Each button repeats
                            // the direct-share logic for its channel, and buttons for absent
                            // channels are hidden, so their listeners never see a null entity.
                            ADialog.newBuilder().with(mContext).size(1f, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .layoutId(R.layout.dialog_share1)
                                    .viewVisible(R.id.shareWechatTV, withPicEntity == null ? View.GONE : View.VISIBLE)
                                    .viewVisible(R.id.shareWechatMomentsTV, timeLinePicEntity == null ? View.GONE : View.VISIBLE)
                                    .viewClickListener(R.id.shareWechatMomentsTV, (d, itemView) -> {
                                        if ("true".equals(shareEntity.getIsShareCall())) {
                                            if (shareEntity.isShortUrl()) {
                                                ShareUtils.shareUrlToWechatMoments(mContext, timeLinePicEntity.getTitle(),
                                                        timeLinePicEntity.getPath(), new ShareCallback() {
                                                            @Override
                                                            public void callback(boolean success) {
                                                                //H5回调
                                                                shareCallBack(success + "");
                                                            }
                                                        });
                                            } else {
                                                ShareUtils.shareUrlToWechatMoments(mContext, timeLinePicEntity.getPath(),
                                                        timeLinePicEntity.getImageurl(), timeLinePicEntity.getTitle(), timeLinePicEntity.getDesc(),
                                                        new ShareCallback() {
                                                            @Override
                                                            public void callback(boolean success) {
                                                                //H5回调
                                                                shareCallBack(success + "");
                                                            }
                                                        });
                                            }
                                        } else {
                                            if (shareEntity.isShortUrl()) {
                                                ShareUtils.shareUrlToWechatMoments(mContext, timeLinePicEntity.getTitle(),
                                                        timeLinePicEntity.getPath(), null);
                                            } else {
                                                ShareUtils.shareUrlToWechatMoments(mContext, timeLinePicEntity.getPath(),
                                                        timeLinePicEntity.getImageurl(), timeLinePicEntity.getTitle(), timeLinePicEntity.getDesc(), null);
                                            }
                                        }

                                    })
                                    .viewClickListener(R.id.shareWechatTV, (d, itemView) -> {
                                        if ("true".equals(shareEntity.getIsShareCall())) {
                                            if (shareEntity.isShortUrl()) {
                                                ShareUtils.shareUrlToWechat(mContext, withPicEntity.getTitle(),
                                                        withPicEntity.getPath(), new ShareCallback() {
                                                            @Override
                                                            public void callback(boolean success) {
                                                                //H5回调
                                                                shareCallBack(success + "");
                                                            }
                                                        });
                                            } else {
                                                ShareUtils.shareUrlToWechat(mContext, withPicEntity.getPath(),
                                                        withPicEntity.getImageurl(), withPicEntity.getTitle(), withPicEntity.getDesc(), new ShareCallback() {
                                                            @Override
                                                            public void callback(boolean success) {
                                                                //H5回调
                                                                shareCallBack(success + "");
                                                            }
                                                        });
                                            }
                                        } else {
                                            if (shareEntity.isShortUrl()) {
                                                ShareUtils.shareUrlToWechat(mContext, withPicEntity.getTitle(),
                                                        withPicEntity.getPath(), null);
                                            } else {
                                                ShareUtils.shareUrlToWechat(mContext, withPicEntity.getPath(),
                                                        withPicEntity.getImageurl(), withPicEntity.getTitle(), withPicEntity.getDesc(), null);
                                            }
                                        }
                                    })
                                    .viewClickListener(R.id.cancelTV, null)
                                    .outsideTouchable(false).gravity(Gravity.BOTTOM).show();
                        }
                    } else if ("53".equals(strings[0])) {
                        // Answers with the stored new gather count as a decimal string.
                        function.onCallBack(APPSharedUtils.getNewGatherCount(mContext) + "");
                    } else if ("5".equals(strings[0])) {
                        // With isRefresh true, this broadcasts a book-list refresh and then
                        // Publish. Every WebActivity finishes on Publish, so this closes all of
                        // them. This page finishes in any case, including when params is not JSON.
                        try {
                            if (new JSONObject(strings[1]).optBoolean("isRefresh", false)) {
                                LocalBroadcastManager.getInstance(getApplicationContext())
                                        .sendBroadcast(new Intent(getPackageName() + ".Refresh.BookList"));
                                LocalBroadcastManager.getInstance(getApplicationContext())
                                        .sendBroadcast(new Intent(getPackageName() + ".Publish"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    } else if ("67".equals(strings[0])) {
                        // Extends type 4 with chat and zone channels through QQUtil and a weibo
                        // entry. Accounts of type "2" are refused first.
                        if ("2".equals(UserConfigs.getInstance().getAccountType())) {
                            AppToast.showShortText(mContext, "关爱账号不能分享");
                            return;
                        }
                        final ShareEntity shareEntity = JSON.parseObject(strings[1], ShareEntity.class);
                        final ShareEntity.PicEntity withPicEntity = shareEntity.getWechat();
                        final ShareEntity.PicEntity timelinePicEntity = shareEntity.getWeChatTimeLine();
                        final ShareEntity.PicEntity qqPicEntity = shareEntity.getQq();
                        final ShareEntity.PicEntity weiboPicEntity = shareEntity.getWeibo();
                        final ShareEntity.PicEntity qqZonePicEntity = shareEntity.getQqZone();
                        //只有一个分享渠道时直接分享
                        if (shareEntity.isSingle() && ((withPicEntity != null ^ timelinePicEntity != null)
                                || qqPicEntity != null || weiboPicEntity != null || qqZonePicEntity != null)) {
                            // The direct path runs when isSingle holds and either exactly one of
                            // the two wechat entries is present or any of qq, weibo and qqZone is.
                            // It takes the first present entry in the order wechat, timeline, qq,
                            // qqZone, weibo. For example, with wechat, weChatTimeLine and qq all
                            // set, the XOR fails but qq passes the test, and the wechat branch
                            // shares to chat directly. A weibo entry alone only shows a
                            // not-supported toast.
                            if (withPicEntity != null) {// with pic
                                if ("true".equals(shareEntity.getIsShareCall())) {
                                    if (shareEntity.isShortUrl()) {
                                        ShareUtils.shareUrlToWechat(mContext, withPicEntity.getTitle(),
                                                withPicEntity.getPath(), new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        shareCallBack("" + success);
                                                    }
                                                });
                                    } else {
                                        ShareUtils.shareUrlToWechat(mContext,
                                                withPicEntity.getPath(),
                                                withPicEntity.getImageurl(),
                                                withPicEntity.getTitle(),
                                                withPicEntity.getDesc(),
                                                new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack("" + success);
                                                    }
                                                });
                                    }
                                } else {
                                    if (shareEntity.isShortUrl()) {
                                        ShareUtils.shareUrlToWechat(mContext, withPicEntity.getTitle(),
                                                withPicEntity.getPath(), null);
                                    } else {
                                        ShareUtils.shareUrlToWechat(mContext, withPicEntity.getPath(),
                                                withPicEntity.getImageurl(), withPicEntity.getTitle(), withPicEntity.getDesc(), null);
                                    }
                                }
                                return;

                            } else if (timelinePicEntity != null) {//timeline pic
                                if ("true".equals(shareEntity.getIsShareCall())) {
                                    if (shareEntity.isShortUrl()) {
                                        ShareUtils.shareUrlToWechatMoments(mContext, timelinePicEntity.getTitle(),
                                                timelinePicEntity.getPath(), new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack("" + success);
                                                    }
                                                });
                                    } else {
                                        ShareUtils.shareUrlToWechatMoments(mContext, timelinePicEntity.getPath(),
                                                timelinePicEntity.getImageurl(), timelinePicEntity.getTitle(), timelinePicEntity.getDesc(),
                                                new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack("" + success);
                                                    }
                                                });
                                    }
                                } else {
                                    if (shareEntity.isShortUrl()) {
                                        ShareUtils.shareUrlToWechatMoments(mContext, timelinePicEntity.getTitle(),
                                                timelinePicEntity.getPath(), null);
                                    } else {
                                        ShareUtils.shareUrlToWechatMoments(mContext, timelinePicEntity.getPath(),
                                                timelinePicEntity.getImageurl(), timelinePicEntity.getTitle(), timelinePicEntity.getDesc(), null);
                                    }
                                }
                                return;

                            } else if (qqPicEntity != null) {//qq with pic
                                if ("true".equals(shareEntity.getIsShareCall())) {
                                    QQUtil.shareUrlToQQChat((Activity) mContext, qqPicEntity.getPath(),
                                            qqPicEntity.getImageurl(), qqPicEntity.getTitle(), qqPicEntity.getDesc(), new ShareCallback() {
                                                @Override
                                                public void callback(boolean success) {
                                                    //H5回调
                                                    shareCallBack("" + success);
                                                }
                                            });
                                } else {
                                    QQUtil.shareUrlToQQChat((Activity) mContext, qqPicEntity.getPath(),
                                            qqPicEntity.getImageurl(), qqPicEntity.getTitle(), qqPicEntity.getDesc(), null);
                                }
                                return;

                            } else if (qqZonePicEntity != null) {//qq timeline pic
                                if ("true".equals(shareEntity.getIsShareCall())) {
                                    QQUtil.shareUrlToQZone((Activity) mContext, qqZonePicEntity.getPath(),
                                            qqZonePicEntity.getImageurl(), qqZonePicEntity.getTitle(), qqZonePicEntity.getDesc(), new ShareCallback() {
                                                @Override
                                                public void callback(boolean success) {
                                                    //H5回调
                                                    shareCallBack("" + success);
                                                }
                                            });
                                } else {
                                    QQUtil.shareUrlToQZone((Activity) mContext, qqZonePicEntity.getPath(),
                                            qqZonePicEntity.getImageurl(), qqZonePicEntity.getTitle(), qqZonePicEntity.getDesc(), null);
                                }
                                return;

                            } else if (weiboPicEntity != null) {//weibo with pic
                                AppToast.showShortText(mContext, "暂不支持");
                                return;

                            }
                        }
                        //H5可自定义分享行为
                        ADialog.newBuilder().with(mContext).size(1f, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .layoutId(R.layout.dialog_share)
                                .viewVisible(R.id.communityTv, View.GONE)
                                .viewVisible(R.id.wechatTv, withPicEntity == null ? View.GONE : View.VISIBLE)
                                .viewVisible(R.id.wechatMomentsTv, timelinePicEntity == null ? View.GONE : View.VISIBLE)
                                .viewVisible(R.id.weiboTv, View.GONE)
                                .viewVisible(R.id.qqTv, qqPicEntity == null ? View.GONE : View.VISIBLE)
                                .viewVisible(R.id.qqZoneTv, qqZonePicEntity == null ? View.GONE : View.VISIBLE)
                                .viewClickListener(R.id.wechatTv, (d, itemView) -> {
                                    // Unlike type 4, this dialog opens even when no channel is
                                    // present, and then only cancel is visible. Empty titles and
                                    // descriptions get default texts by mutating the entity, so
                                    // later taps reuse them. A programId switches the chat button
                                    // to a mini-program share. Every callback in this dialog
                                    // reports 0 for success and -1 for failure.
                                    if (TextUtils.isEmpty(withPicEntity.getTitle())) {
                                        withPicEntity.setTitle("精彩内容分享给你");
                                    }
                                    if (TextUtils.isEmpty(withPicEntity.getDesc())) {
                                        withPicEntity.setDesc("有趣生活社交就来吧吧吗吗App社区");
                                    }
                                    if (!TextUtils.isEmpty(withPicEntity.getProgramId())) {
                                        ShareUtils.shareMiniProgramToWechat(mContext,
                                                withPicEntity.getProgramId(),
                                                withPicEntity.getProgramPath(),
                                                withPicEntity.getPath(), withPicEntity.getImageurl(), withPicEntity.getTitle(),
                                                withPicEntity.getDesc(), new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack(success ? "0" : "-1");
                                                    }
                                                });
                                    } else {
                                        if (shareEntity.isShortUrl()) {
                                            ShareUtils.shareUrlToWechat(mContext, withPicEntity.getTitle(),
                                                    withPicEntity.getPath(), new ShareCallback() {
                                                        @Override
                                                        public void callback(boolean success) {
                                                            //H5回调
                                                            shareCallBack(success ? "0" : "-1");
                                                        }
                                                    });
                                        } else {
                                            ShareUtils.shareUrlToWechat(mContext, withPicEntity.getPath(),
                                                    withPicEntity.getImageurl(), withPicEntity.getTitle(), withPicEntity.getDesc(),
                                                    new ShareCallback() {
                                                        @Override
                                                        public void callback(boolean success) {
                                                            //H5回调
                                                            shareCallBack(success ? "0" : "-1");
                                                        }
                                                    });
                                        }
                                    }
                                })
                                .viewClickListener(R.id.wechatMomentsTv, (d, itemView) -> {
                                    // Defaults are filled in both branches, so the short-url share
                                    // also gets a title.
                                    if (shareEntity.isShortUrl()) {
                                        if (TextUtils.isEmpty(timelinePicEntity.getTitle())) {
                                            timelinePicEntity.setTitle("精彩内容分享给你");
                                        }
                                        if (TextUtils.isEmpty(timelinePicEntity.getDesc())) {
                                            timelinePicEntity.setDesc("有趣生活社交就来吧吧吗吗App社区");
                                        }
                                        ShareUtils.shareUrlToWechatMoments(mContext, timelinePicEntity.getTitle(),
                                                timelinePicEntity.getPath(), new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack(success ? "0" : "-1");
                                                    }
                                                });
                                    } else {
                                        if (TextUtils.isEmpty(timelinePicEntity.getTitle())) {
                                            timelinePicEntity.setTitle("精彩内容分享给你");
                                        }
                                        if (TextUtils.isEmpty(timelinePicEntity.getDesc())) {
                                            timelinePicEntity.setDesc("有趣生活社交就来吧吧吗吗App社区");
                                        }
                                        ShareUtils.shareUrlToWechatMoments(mContext, timelinePicEntity.getPath(),
                                                timelinePicEntity.getImageurl(), timelinePicEntity.getTitle(), timelinePicEntity.getDesc(),
                                                new ShareCallback() {
                                                    @Override
                                                    public void callback(boolean success) {
                                                        //H5回调
                                                        shareCallBack(success ? "0" : "-1");
                                                    }
                                                });
                                    }
                                })
                                .viewClickListener(R.id.qqTv, (d, itemView) -> {
                                    if (TextUtils.isEmpty(qqPicEntity.getTitle())) {
                                        qqPicEntity.setTitle("精彩内容分享给你");
                                    }
                                    if (TextUtils.isEmpty(qqPicEntity.getDesc())) {
                                        qqPicEntity.setDesc("有趣生活社交就来吧吧吗吗App社区");
                                    }
                                    QQUtil.shareUrlToQQChat((Activity) mContext, qqPicEntity.getPath(),
                                            qqPicEntity.getImageurl(), qqPicEntity.getTitle(), qqPicEntity.getDesc(), new ShareCallback() {
                                                @Override
                                                public void callback(boolean success) {
                                                    //H5回调
                                                    shareCallBack(success ? "0" : "-1");
                                                }
                                            });
                                })
                                .viewClickListener(R.id.qqZoneTv, (d, itemView) -> {
                                    if (TextUtils.isEmpty(qqZonePicEntity.getTitle())) {
                                        qqZonePicEntity.setTitle("精彩内容分享给你");
                                    }
                                    if (TextUtils.isEmpty(qqZonePicEntity.getDesc())) {
                                        qqZonePicEntity.setDesc("有趣生活社交就来吧吧吗吗App社区");
                                    }
                                    QQUtil.shareUrlToQZone((Activity) mContext, qqZonePicEntity.getPath(),
                                            qqZonePicEntity.getImageurl(), qqZonePicEntity.getTitle(),
                                            qqZonePicEntity.getDesc(), new ShareCallback() {
                                                @Override
                                                public void callback(boolean success) {
                                                    //H5回调
                                                    shareCallBack(success ? "0" : "-1");
                                                }
                                            });
                                })
                                .viewClickListener(R.id.cancelTV, null)
                                .outsideTouchable(false).gravity(Gravity.BOTTOM).show();
                    } else {
                        // Every type without a branch ends here, including the null type that
                        // parseJSON returns for unparsable input.
                        AppToast.showShortText(mContext, "请下载最新版本App使用该功能");
                    }
                }
            }
        });
    }

    /**
     * Creates both view models; the handlers for types 60 and 77 dereference them. The Cate
     * observer is attached before the network check, so it exists even offline. Without a network,
     * the failure text is shown and line_browser is emptied. An empty url loads nothing.
     */
    @Override
    public void loadData() {
        viewModel = ViewModelProviders.of(this, new MainViewModel.Factory(getApplication())).get(MainViewModel.class);
        mDiscoveryViewModel = ViewModelProviders.of(this, new DiscoveryViewModel.Factory(getApplication())).get(DiscoveryViewModel.class);
        viewModel.getCateByIdObservable().observe(this, new Observer<Cate>() {
            @Override
            public void onChanged(@Nullable Cate cate) {
                if (cate != null) {
                    FamilyBookEditActivity.startSelf(mContext, cate.getCate_id(), cate.getCate_name());
                }
            }
        });
        if (!NetworkUtils.isNetAvailable(mContext)) {
            loadFailedTV.setVisibility(View.VISIBLE);
            mRootWebViewLayout.removeAllViews();
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        LogUtil.d(url);
        // Registers the WebView with SjkAgent before the first load.
        SjkAgent.trackWebView(mContext, mWv);
        // Appends version=33 only once: a url whose query is ?a=1 becomes ?a=1&version=33, and a
        // url with no query gains ?version=33. The contains test matches the substring anywhere,
        // so a parameter such as appversion= also counts as present. A parse failure keeps the url
        // unchanged.
        if(!url.contains("version=")){
            try {
                Uri.Builder buider = Uri.parse(url).buildUpon();
                buider.appendQueryParameter("version", "33");
                url = buider.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mWv.loadUrl(url);
    }

    /**
     * Only RESULT_OK with non-null data is handled. REQUEST_CODE_FOR_SELECT merges the picker
     * results into a list for the page's newConcatDaysincList handler. 1001, the value of
     * REQUEST_CODE_AUDIO_RECORD, reopens the comment input with the recording.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == REQUEST_CODE_FOR_SELECT) { //合成影集选取相册文件操作
                ArrayList<AlbumFile> list = data.getParcelableArrayListExtra("RESULT");
                if (list == null || list.isEmpty()) {
                    return;
                }

                final List<PicToH5> netPicList = new ArrayList<>();
                final ArrayList<AlbumFile> localList = new ArrayList<>();
                int i = 0;
                // The index advances only for kept items, because remove shifts the rest left.
                // With [net A, local B, net C], A is removed, B is kept at index 0, and C is
                // removed at index 1, leaving netPicList [A, C] and localList [B]. Network picks
                // become PicToH5 entries of type 1 carrying their pic id.
                while (i < list.size()) {
                    AlbumFile albumFile = list.get(i);
                    if (albumFile instanceof NetPicEntity) {
                        NetPicEntity netPicEntity = (NetPicEntity) albumFile;
                        PicToH5 picToH5 = new PicToH5(netPicEntity.getImageUrl(), 1, netPicEntity.getPic_id());
                        netPicList.add(picToH5);
                        list.remove(i);
                    } else {
                        localList.add(albumFile);
                        i++;
                    }
                }

                // Local files are uploaded under a loading view. Network picks are already in
                // netPicList, and uploaded files are appended after them in completion order.
                if (!localList.isEmpty()) {
                    getTitleBarHelper().showLoadingView(mContext, "生成影集中...");
                    UploadManager.getInstance().upload(mContext, localList, new UploadManager.OnUploadProgressListener() {
                                public boolean hasFailed = false;

                                @Override
                                public void onUploadComplete(String key, int percent, int media_type, int duration, String url, String md5) {
                                    // A percent of -1 marks a failed file. The file is dropped but
                                    // still removed from localList so the batch can finish.
                                    // Progress updates below 100, or updates without a url, return
                                    // early and leave localList unchanged.
                                    if (percent == -1) {
                                        hasFailed = true;
                                    } else {
                                        //未上传完成时不处理
                                        if (percent != 100 || url == null) {
                                            return;
                                        }
                                        // Uploaded items are sent with type 0, the duration as a
                                        // string and the key.
                                        PicToH5 picToH5 = new PicToH5(url, 0, String.valueOf(duration), key);
                                        netPicList.add(picToH5);
                                    }
                                    //按id移除已处理的本地文件
                                    AlbumFile newAlbumFile = new AlbumFile();
                                    // Removal goes through a new AlbumFile that carries only the
                                    // numeric key as its id, so it matches only if AlbumFile
                                    // equality compares ids. key must parse as an int.
                                    newAlbumFile.setId(Integer.parseInt(key));
                                    localList.remove(newAlbumFile);
                                    // When the last file settles, the loading view closes and a
                                    // toast appears if any upload failed. The merged list goes to
                                    // the page unless it is empty, as happens when every upload
                                    // failed and no network pick was made.
                                    if (localList.isEmpty()) { //图片和视频已经上传完成
                                        getTitleBarHelper().hideLoadingView();
                                        if (hasFailed) {
                                            AppToast.showCustomText1(mContext, "上传失败的照片已移除");
                                        }
                                        if (!netPicList.isEmpty()) {
                                            mWv.callHandler("newConcatDaysincList", JSON.toJSONString(netPicList), null);
                                        }
                                    }
                                }
                            });
                } else {
                    if (!netPicList.isEmpty()) {
                        mWv.callHandler("newConcatDaysincList", JSON.toJSONString(netPicList), null);
                    }
                }
            } else if (requestCode == 1001) {
                // Stores the recording's path and length, then reopens the comment input with the
                // hint, quick replies, dynamic id and reply flag kept by
                // DiscoveryCommentInputManager, anchored to no view.
                if (data != null) {
                    audioPath = data.getStringExtra("AUDIO_PATH");
                    audioTime = data.getIntExtra("AUDIO_TIME", 0);
                    DiscoveryCommentInputManager.getInstance().show(WebActivity.this, null,
                            null,
                            DiscoveryCommentInputManager.getInstance().getHint(), 140,
                            DiscoveryCommentInputManager.getInstance().getQuickReplyList(),
                            this.audioPath, //录音路径
                            this.audioTime,//录音时长
                            DiscoveryCommentInputManager.getInstance().getDynamicId(),
                            DiscoveryCommentInputManager.getInstance().isReplyComment(), //是否是回复评论
                            true,//是否是H5页面入口
                            WebActivity.this);
                } else {
                    DiscoveryCommentInputManager.getInstance().show(WebActivity.this,
                            DiscoveryCommentInputManager.getInstance().getAnchorView(),//activity中任一有效parentView
                            null,
                            DiscoveryCommentInputManager.getInstance().getHint(), 140, //评论提示(占位符)，评论可输入字数
                            DiscoveryCommentInputManager.getInstance().getQuickReplyList(), //快捷评论数据
                            DiscoveryCommentInputManager.getInstance().getAudioPath(), //录音路径
                            DiscoveryCommentInputManager.getInstance().getAudioDuration(),//录音时长
                            DiscoveryCommentInputManager.getInstance().getDynamicId(),
                            DiscoveryCommentInputManager.getInstance().isReplyComment(),//是否是回复评论
                            true, //是否是H5页面入口
                            WebActivity.this);
                }
            }
        }
    }

    /**
     * backToLastPage overrides everything else: it opens the top activity and leaves this page in
     * place. Otherwise back steps through web history and falls through to the default only when
     * no history is left.
     */
    @Override
    public void onBackPressed() {
        if (backToLastPage) {
            PushIntentUtils.openTopActivity(mContext, 0, 0, true, true);
            return;
        }
        if (mWv.canGoBack()) {
            mWv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                break;
        }
    }

    /**
     * Destroys the WebView, clears the pending-upload list that type 71 reads, unregisters the
     * receiver from initParams and stops playback, all before the base teardown.
     */
    @Override
    public void onDestroy() {
        mWv.destroy();
        //清除上传缓存
        APPSharedUtils.saveUploadPicList(mContext, "");

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        SoundPlayerManager.getInstance().stopCurrentPlay();
        super.onDestroy();
    }

    /**
     * Empty text shows a toast and returns false. Any other text goes to the page via h5SendBtn
     * with empty audio fields, and the method returns true.
     */
    @Override
    public boolean onFetch(String content, String quickReply, boolean isReplyComment) {
        if (TextUtils.isEmpty(content)) {
            AppToast.showCustomText1(mContext, "评论内容不能为空...");
            return false;
        }
        //将回复内容回调给js
        commentCallBack(content, "", "");
        return true;
    }

    /**
     * The upload duration is this.audioTime, the length from the last AudioRecordActivity result.
     * The method returns true at once, before the upload finishes.
     */
    @Override
    public boolean onFetchAudio(String audioPath, String content, boolean isReplyComment) {
        uploadAudio(WebActivity.this, content, audioPath, this.audioTime, isReplyComment);
        return true;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Sends content, audio_url and audio_id to the page's h5SendBtn handler. Building the message
     * with JSONObject escapes quotes and control characters in the text, which the string
     * concatenation used elsewhere in this class does not.
     */
    private void commentCallBack(String content, String audioUrl, String eAudioId) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("content", content);
            json.put("audio_url", audioUrl);
            json.put("audio_id", eAudioId);
            mWv.callHandler("h5SendBtn", json.toString(), null);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers new clipboard text to the page's openShopMask handler once. If getClipBoardLabel
     * returns the clip label, say L with content X, then "" differs from LX, so X is offered. On
     * "success" the clip is relabeled L_BBMM and L_BBMMX is stored. On the next check the label
     * reads L_BBMM, so L_BBMM + X equals the stored value and X is skipped.
     */
    private void checkClipboard(final ClipboardManager clipboardManager) {
        String type = ClipBoardUtil.getClipBoardLabel(clipboardManager);
        final String clipboardContent = ClipBoardUtil.getClipBoardContent(clipboardManager);
        if (!TextUtils.isEmpty(clipboardContent) && !APPSharedUtils.getClipboardContent(mContext).equals(type + clipboardContent)) {
            //回调js的openShopMask传递剪切板内容，返回success时给剪切板内容打上标记并保存
            mWv.callHandler("openShopMask", clipboardContent, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    LogUtil.d(data);
                    if ("success"
                            .equals(data)) {
                        // Relabeling the clip and storing label plus content must happen together;
                        // the comparison above only matches when both agree.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(type + "_BBMM", clipboardContent));
                        APPSharedUtils.setClipboardContent(mContext, type + "_BBMM" + clipboardContent);
                    }
                }
            });
        }
    }


    /**
     * Pauses the WebView before the base class does. The null check guards against mWv not yet
     * being set.
     */
    @Override
    public void onPause() {
        if (mWv != null) {
            mWv.onPause();
        }
        super.onPause();
    }

    /**
     * Resumes the WebView after the base class. A getGoIndex of 0 or more broadcasts Publish,
     * which closes every WebActivity, then opens the top activity and finishes. The clipboard
     * check is still scheduled 300 ms later in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("h5页面");
        mWv.onResume();
        final ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            int index = ClipBoardUtil.getGoIndex(clipboardManager);
            if (index >= 0) {
                Intent intent = new Intent(getPackageName() + ".Publish");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                PushIntentUtils.openTopActivity(mContext, 0, 0, false, true);
                finish();
            }

            mWv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClipboard(clipboardManager);
                }
            }, 300);
        }
    }

    //上传语音文件，成功后将地址回调给js
    public void uploadAudio(Context context_, final String content, String filePath, int record_duration, final boolean isReplyAudio) {
        // Uploads the file with its extension, the current timestamp and the given duration. On
        // success the page receives an h5SendBtn with empty content, the returned url and the
        // numeric id as a string. A failure only shows a toast.
        String extend = StringUtil.getExtension(filePath);
        Map<String, Object> map = new HashMap<>();
        map.put("extend", extend);
        map.put("filming_time", DateUtil.getCurrentDateWithTime());
        map.put("duration", record_duration);
        map.put("file", new File(filePath));

        RetrofitManagerUD.getInstance().uploadFileCommon(map, new JsonConsumer<UploadFileResponseBean>(context_) {
            @Override
            public void onSuccess(UploadFileResponseBean uploadFileResponseBean) throws Exception {
                commentCallBack("", uploadFileResponseBean.getUrl(), String.valueOf(uploadFileResponseBean.getId()));
            }
        }, throwable -> {
            AppToast.makeShortToast(mContext, "语音上传失败");
        });
    }

    //压缩并上传全家福图片
    private void uploadDeal(String filepath) {
        // Compresses the image first, then uploads it with the family id and a timestamp. On
        // success the page's afterFamilyPortrait handler gets the response bean as JSON; after a
        // compression or upload failure it gets "0" along with a toast. The page's replies to
        // these calls are ignored.
        BitmapUtil.compressImage(mContext, filepath, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                String extension = StringUtil.getExtension(file.getAbsolutePath());
                Map<String, Object> map = new HashMap<>();

                map.put("extend", extension);
                map.put("file", file);
                map.put("familyId", UserConfigs.getInstance().getHomeId());
                map.put("filming_time", DateUtil.getCurrentDateWithTime());

                RetrofitManagerUD.getInstance().uploadFileCommon(map, new JsonConsumer<UploadFileResponseBean>(mContext) {
                    @Override
                    public void onSuccess(UploadFileResponseBean bean) throws Exception {
                        mWv.callHandler("afterFamilyPortrait", JSON.toJSONString(bean), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppToast.makeShortToast(mContext, "上传失败");
                        mWv.callHandler("afterFamilyPortrait", "0", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                AppToast.makeShortToast(mContext, "压缩失败");
                mWv.callHandler("afterFamilyPortrait", "0", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });
    }

    /**
     * Returns {type, params}. optString yields "" for a missing key and the JSON text when params
     * is an object, so {"type":"78","params":{"music_url":"m"}} gives "78" and {"music_url":"m"}.
     * Malformed input leaves both entries null; a null type matches no branch and reaches the
     * update toast.
     */
    public String[] parseJSON(String json) {
        String[] data = new String[2];
        try {
            JSONObject jsonObject = new JSONObject(json);
            data[0] = jsonObject.optString("type");
            data[1] = jsonObject.optString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reports to afterSavePic as {"status":…,"type":…}. status is only success or fail, so the
     * concatenated JSON stays valid. A saved file is announced to the media scanner so it shows up
     * in the gallery.
     */
    private void saveImageResult(String status, int type, File file) {
        mWv.callHandler("afterSavePic", "{\"status\":\"" + status + "\",\"type\":" + type + "}", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        if (file != null) {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * Uses the title of the current back-forward list entry. When there is no current entry, the
     * title bar is left unchanged.
     */
    private void setWebTitle(WebView webView) {
        WebHistoryItem webHistoryItem = webView.copyBackForwardList().getCurrentItem();
        if (webHistoryItem != null) {
            getTitleBarHelper().setTitle(webHistoryItem.getTitle());
        }
    }

    /**
     * Inserts the argument unquoted as the code value, so it must already be a JSON literal such
     * as true, false, 0 or -1.
     */
    final void shareCallBack(String success) {
        String str = "{\"code\":" + success + "}";
        mWv.callHandler("shareCallback", str, null);
    }

    /**
     * Called by the comment input when the user asks to record.
     */
    @Override
    public void recordVoice() {
        recordAudio();
    }

    /**
     * Starts AudioRecordActivity only when RECORD_AUDIO is granted. The result returns to
     * onActivityResult under 1001.
     */
    private void recordAudio() {//内置语音录制
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean allPermissionGranted, String permission) {
                if (allPermissionGranted) {
                    startActivityForResult(new Intent(WebActivity.this, AudioRecordActivity.class), REQUEST_CODE_AUDIO_RECORD);
                }
            }
        }, this, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Shows a global dialog tagged with a random UUID, so the later share tap dismisses exactly
     * this dialog. The bar and the percentage animate from 0 to 100 over 10 seconds on a timer and
     * read no upload state; entity supplies only the image url. At the end the bar hides and the
     * label becomes a share link that only shows a toast and closes the dialog.
     */
    private void showProgressDialog(final UploadProgressEntity entity) {
        final String customTag = UUID.randomUUID().toString();
        GlobalDialog.newBuilder().with(mContext).layoutId(R.layout.dialog_h5_progress)
                .viewFetcher(R.id.pb, new OnViewFetcher() {
                    @Override
                    public void onFetcher(View dialogView, View itemView) {
                        ImageView iv = (ImageView) dialogView.findViewById(R.id.rriv);
                        GlideUtil.loadImage(mContext, entity.getUrl(), iv, R.mipmap.ic_launcher);
                        TextView tvProgress = (TextView) dialogView.findViewById(R.id.tv_progress);
                        ProgressBar pb = (ProgressBar) itemView;
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                        valueAnimator.setDuration(10000);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                pb.setProgress((Integer) animation.getAnimatedValue());
                                tvProgress.setText(animation.getAnimatedValue() + "%");
                            }
                        });

                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                itemView.setVisibility(View.GONE);
                                tvProgress.setTextColor(Color.parseColor("#576B93"));
                                tvProgress.setText("去分享>");
                                tvProgress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppToast.makeShortToast(mContext, "暂不支持分享");
                                        GlobalDialogManager.getInstance().dismissDialog(customTag);
                                    }
                                });
                                dialogView.requestLayout();
                            }
                        });

                        valueAnimator.start();
                    }
                })
                .withShadow(false).size(0.6f, ViewGroup.LayoutParams.WRAP_CONTENT).gravity(Gravity.TOP).show(customTag);
    }

}
