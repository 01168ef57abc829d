/*
 * Sets up analytics collection for an Android app and sends its events, crash reports, marks, form
 * timings, A/B test requests and playback video files. init reads or receives the app key, runs
 * initModules, sets the static initialized flag, and registers activity lifecycle callbacks that
 * count visible activities and post delayed messages to a shared Handler. Nearly every public
 * method checks initialized, refreshes the weak contextRef, then queues a helper object on the
 * shared cached thread pool, so results arrive later through ResultCallback. State lives in static
 * fields here and in GlobalConfig, ConfigStore and cacheMap, so init must run first; before it,
 * most calls only log an error and return.
 */
package com.bratador.analysis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bratador.analysis.ConfigStore.ConfigKey;
import com.bratador.analysis.abtest.ABTestConfig;
import com.bratador.analysis.abtest.AbTest;
import com.bratador.analysis.abtest.AbTestVersion;
import com.bratador.analysis.abtest.VersionElement;
import com.bratador.analysis.floatwindow.ListenerHub;
import com.bratador.analysis.floatwindow.OverlayPermissionHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjkAgent {


    /**
     * The most recent non-null context handed to the SDK, held weakly so an Activity can still be
     * garbage collected. Background tasks call contextRef.get() when they run, not when they are
     * queued, so they see whichever context was set last, or null if it has been collected. The
     * field itself stays null until init or updateContext assigns it.
     */
    public static WeakReference<Context> contextRef;


    /**
     * One cached pool runs all background work. It reuses idle threads or starts new ones, so
     * tasks queued by different calls can run at the same time, in no fixed order. Two requests
     * made one after another are not guaranteed to reach the server in that order.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Page and fragment tracker shared by onPause, onResume, onFragmentPause and onFragmentResume.
     * If it is still null, each of those creates it on a pool thread with the current contextRef
     * value. setAgent can replace it.
     */
    @SuppressLint("StaticFieldLeak")
    public static FragmentTracker agent;

    /**
     * Set to true only by init(Context, String, String), right after initModules returns, and
     * never reset in this class. Every later init call is therefore a no-op. The guard methods
     * test it before doing any work.
     */
    public static boolean initialized;

    /**
     * Returns the Handler built in initModules. It is null until initModules has run, which is why
     * the lifecycle callbacks that use it are only registered after that point in init.
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the calling thread. initModules
     * must therefore run on a thread that has one, normally the main thread. Otherwise
     * construction throws before initialized is set, and init's outer catch logs the failure.
     */
    public static Handler handler;


    /**
     * 设置FT实例类
     * @param tracer 实例
     * @return FragmentTracker
     */
    public static FragmentTracker setAgent(FragmentTracker tracer) {
        // Stores the tracker and returns the same instance, so callers can chain calls. There is
        // no null check: passing null clears the tracker, and the next page or fragment callback
        // builds a fresh one.
        agent = tracer;
        return agent;
    }

    /**
     * 启动视频播放服务
     * @param context 上下文
     */
    public static void startVideoPlaybackService(Activity context) {
        // The flag is raised before the service starts, so onActivityResumed does not start it
        // again while it runs. Handler message 2 clears the flag once no activity is visible, so
        // the service starts again on the next resume.
        GlobalConfig.isStartVideoPlaybackService = true;
        Intent videoConversionServiceIntent = new Intent(context, VideoPlaybackService.class);
        context.startService(videoConversionServiceIntent);
    }

    /**
     * 启动 SDK service
     * @param context 上下文
     */
    public static void startSdkService2(Context context) {
        // Only delegates to handleSchemeIntent. onActivityResumed calls it on every resume while
        // not in ToB mode, so a deep link in the current activity's intent is checked again each
        // time that activity comes back.
        handleSchemeIntent(context);
    }

    /**
     * 设置默认埋点上报策略
     * @param context       上下文
     * @param reportPolicy  上报策略
     */
    public static void setDefaultReportPolicy(Context context, ReportPolicy reportPolicy) {
        // The context argument plays no part here. The policy is kept in memory as
        // GlobalConfig.postPolicy and persisted as an int code.
        try {
            if (!initialized) {
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            GlobalConfig.postPolicy = reportPolicy;
            // Maps the enum to a stored code in two steps. POST_ONSTART gives 0 and anything else
            // gives 1 on the first line. The second line then overrides POST_INTERVAL to 2. So
            // POST_NOW is stored as 1 and POST_INTERVAL is stored as 2.
            int policy = reportPolicy == ReportPolicy.POST_ONSTART ? 0 : 1;
            policy =  reportPolicy == ReportPolicy.POST_INTERVAL ? 2 : policy;
            ConfigStore.getInstance().putInt(ConfigKey.DEFAULT_REPORT_POLICY, policy);
            Logger2.debug(SjkAgent.class, "setDefaultReportPolicy = " + reportPolicy);
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "setDefaultReportPolicy err  = ", e);
        }
    }

    /**
     * 发送 crash info 实时上传
     * @param context   上下文
     * @param playbackEvent 事件实体
     */
    public static void postCrashInfo(Context context, PlaybackEvent playbackEvent) {
        // Works like the other senders, but CrashReporter receives the context passed in here
        // rather than contextRef. contextRef is not updated.
        try {
            if (!initialized) {
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    new CrashReporter(context).postCrashInfo(playbackEvent);
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postCrashInfo err  = ", e);
        }
    }

    /**
     * There is no initialized check in this method; the check in postEvent2 applies instead. The
     * event carries only its type, with no page or element attached.
     */
    public static void postEventType(Context context, final String eventType) {
        try {
            PlaybackEvent playbackEvent = new PlaybackEvent();
            playbackEvent.setEventType(eventType);
            postEvent2(context, playbackEvent);
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postEvent(Context context, final String eventType)  err  = ", e);
        }
    }

    /**
     * Reads the PageRecord that trackFormStart or trackFormEl cached under pageUrl, which is the
     * form tag. Its duration becomes the time elapsed since the record's start. For example, a
     * start of 1000 ms and a current time of 4500 ms give 3500. The cached record is changed in
     * place, so later calls report the total time since the form started. If no record is cached,
     * the exception is caught and logged, and nothing is posted.
     */
    public static void postEventWithDuration(Context context, final String eventType, final String pageUrl) {
        try {

            PlaybackEvent playbackEvent = new PlaybackEvent();
            playbackEvent.setEventType(eventType);
            PageRecord pageRecord = GlobalConfig.cacheMap.get(pageUrl);
            pageRecord.setDuration(System.currentTimeMillis() - pageRecord.getStartTime());
            playbackEvent.setPage(pageRecord);
            postEvent2(context, playbackEvent);
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postEvent(Context context, final String eventType)  err  = ", e);
        }

    }

    /**
     * Attaches both the cached page record and that page's element record for elementTag.
     * trackFormEl calls this when a field loses focus. A missing page ends in the catch below, and
     * nothing is posted.
     */
    public static void postFormElement(Context context, final String eventType, final String pageUrl, final String elementTag) {
        try {

            PlaybackEvent playbackEvent = new PlaybackEvent();
            playbackEvent.setEventType(eventType);
            playbackEvent.setPage(GlobalConfig.cacheMap.get(pageUrl));
            playbackEvent.setElement(GlobalConfig.cacheMap.get(pageUrl).getElements().get(elementTag));
            postEvent2(context, playbackEvent);
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postEvent(Context context, final String eventType)  err  = ", e);
        }

    }

    /**
     * The map is passed on as is, without a copy. contextRef is refreshed before the task is
     * queued, so JsDataPoster normally gets this call's context.
     */
    public static void postJsData(Context context, final HashMap jsData) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    JsDataPoster jsDataPoster = new JsDataPoster(contextRef.get());
                    jsDataPoster.postJsData(jsData);
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postJsData err  = ", e);
        }
    }

    /**
     * 发送回放信息事件
     */
    public static void postPlaybackInfoEvent2(PlaybackEvent playbackEvent) {
        // Does not refresh contextRef. The poster uses whatever context an earlier call stored.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call postPlaybackInfoEvent(eventBean)");
                    PlaybackEventPoster playbackEventPoster = new PlaybackEventPoster(contextRef.get());
                    playbackEventPoster.postPlaybackEvent(playbackEvent);
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postPlaybackInfoEvent err  = ", e);
        }
    }

    /**
     * 发送打标
     * @param clickMarkBean 打标数据
     * @param callback 结果回调
     */
    public static void postMark(final ClickMarkBean clickMarkBean, final ResultCallback callback) {
        // If the SDK is not initialized, the method returns without ever calling callback, so
        // callers must not wait on it in that case. Otherwise MarkUploader receives the callback
        // and reports the result.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    MarkUploader markUploader = new MarkUploader(contextRef.get(), callback);
                    markUploader.postMark(clickMarkBean);
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postMark err  = ", e);
        }
    }

    /**
     * 发送增加版本
     * @param callback 结果回调
     */
    public static void postABTestAddVersion(final ResultCallback callback) {
        // Queues an ABTestSender add-version request. The outcome is reported only through
        // callback, and callback is never invoked when the SDK is not initialized.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call postABTestAddVersion");
                    ABTestSender abTest = new ABTestSender(contextRef.get(), callback);
                    abTest.postAddVersion();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postABTestAddVersion err  = ", e);
        }
    }

    /**
     * 发送登陆
     * @param callback 结果回调
     */
    public static void postLogin(final String tel, final String pwd, final ResultCallback callback) {
        // tel and pwd are captured by the task and passed only to LoginTask. They are not stored
        // or logged here. The result comes back through callback.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call updateOnlineConfig");
                    LoginTask loginTask = new LoginTask(contextRef.get(), tel, pwd, callback);
                    loginTask.login();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postLogin err  = ", e);
        }
    }

    /**
     * Policies passed to setDefaultReportPolicy. The stored codes come from the explicit mapping
     * there, not from the ordinal, so reordering these constants does not change persisted values.
     */
    public enum ReportPolicy
    {
        POST_ONSTART,   //应用启动时上报
        POST_NOW,   //立即上报
        POST_INTERVAL   //间隔上报
    }

    /**
     * 发送视频文件实时上传
     */
    public static void postPlaybackVideoFiles(final  File[] files) {
        // Nothing happens unless the SDK is initialized and the current network is Wi-Fi. That
        // includes deletion, so files are left alone on other networks.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            if(!AnalysisUtil.isWifi(contextRef.get())){
                Logger2.debug(SjkAgent.class, "network is not wifi");
                return;
            }
            // A null array means nothing was listed, and the method does nothing.
            if(files != null){
                int size = files.length;
                Logger2.debug(SjkAgent.class, "ftp  files = " + size);
                if(files.length >0){
                    // Every entry is checked, but at most one upload task is queued per call. The
                    // upload covers the whole array.
                    for(File file : files){
                        boolean isFile = file.isFile();
                        String name = file.getName();
                        boolean canWrite = file.canWrite();
                        Logger2.debug(SjkAgent.class, "file.getName() =  " + name + "  file.canWrite()=  " + canWrite);
                        Logger2.debug(SjkAgent.class, "file.getName() =  " + name + "    isFile = " + isFile);
                        // The first regular file whose name lacks ".temp" queues the upload, but
                        // only while GlobalConfig.playbackEnabled is false. Setting the flag
                        // before queuing stops later files in this loop, and later calls, from
                        // starting a second upload. Nothing in this class clears the flag again.
                        if(isFile && !name.contains(".temp")){
                            if(!GlobalConfig.playbackEnabled){
                                GlobalConfig.playbackEnabled = true;
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger2.debug(SjkAgent.class, "Call postPlaybackVideoFile(eventBean)");
                                        PlaybackVideoUploader playbackVideoUploader = new PlaybackVideoUploader();
                                        playbackVideoUploader.upload(files);
                                    }
                                });
                            }
                        } else if(!name.contains(".temp") || !canWrite) {
                            boolean delete = file.delete();
                            Logger2.debug(SjkAgent.class, "file.getName() =  " + name + "  file.delete() =  " + delete);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postPlaybackVideoFile err  = ", e);
        }
    }

    /**
     * 获取 FT 实例类
     * @return FragmentTracker
     */
    public static FragmentTracker getAgent() {
        // Returns the current tracker, which is null until a page or fragment callback or setAgent
        // creates one.
        return agent;
    }

    /**
     * Must run before initialized is set. It creates the ConfigStore, device info, toast helper,
     * battery receiver and Handler that later steps rely on.
     */
    @SuppressLint("HandlerLeak")
    public static void initModules(final Context context) {

        // ConfigStore is set up first because the battery receiver and every later step write into
        // it.
        ConfigStore.getInstance().init(context);

        DeviceInfo.init(context);

        ToastUtil.getInstance().init(context);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering. It then unregisters itself after that first delivery.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, filter);

        // Message 1 is posted 200 ms after a pause in ToB mode, message 2 is posted after a pause
        // otherwise, and message 3 is posted once, 3000 ms after init. The 200 ms delay lets the
        // next activity's onResume raise activityCount before the check runs. For example, if A
        // pauses (1 to 0) and B resumes (0 to 1) inside the delay, the handler sees 1 and does
        // nothing.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Logger2.debug(SjkAgent.class, "handleMessage  SjkConstants.activityCount = " + GlobalConfig.activityCount
                        + "   msg.what = " + msg.what);
                switch (msg.what) {
                    // 应用回到后台
                    case 1:
                        // Only when no activity has resumed during the delay is the app treated as
                        // hidden, and the overlay listeners are told to hide.
                        if (GlobalConfig.activityCount == 0) {
                            Logger2.debug(FloatWindowService.class, "bindService = onActivityPaused -- com.bratador.analysis visible = false");
                            ListenerHub.getInstance().notifyHide();
                        }
                        break;
                    // 应用回到后台
                    case 2:
                        // When the app has really gone to the background, saveSessionTime(0) is
                        // called. The video service flag is also cleared, so the next resume
                        // starts the service again if playback video is still enabled.
                        if (GlobalConfig.activityCount == 0) {
                            AnalysisUtil.saveSessionTime(0);
                            boolean isStartPlaybackVideo = AnalysisUtil.isPlaybackVideoEnabled(context);
                            Logger2.debug(SjkAgent.class, " onActivityPaused1    isStartPlaybackVideo = " + isStartPlaybackVideo);
                            if(isStartPlaybackVideo){
                                Logger2.debug(SjkAgent.class, " onActivityPaused2    isStartPlaybackVideo = " + isStartPlaybackVideo);
                                // 重置视频播放任务态
                                GlobalConfig.isStartVideoPlaybackService = false;
                            }
                        }
                        break;
                    case 3:
                        // Runs once after init to upload any playback video files left in the
                        // external cache.
                        sendFtpFiles();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 发送事件
     * @param   playbackEvent 事件
     */
    public static void postEvent2(final Context context, final PlaybackEvent playbackEvent) {
        // Most event entry points end here. It refreshes contextRef, then builds a new EventPoster
        // on a pool thread for each event, so events are posted independently and in no guaranteed
        // order.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call postEvent(event_id)");
                    EventPoster eventPoster = new EventPoster(contextRef.get());
                    eventPoster.postEvent(playbackEvent);
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postEvent err  = ", e);
        }
    }

    /**
     * Same shape as postMark, but BarChartUploader sends the mark. callback is never called if the
     * SDK is not initialized.
     */
    public static void postMarkBarChart(final ClickMarkBean clickMarkBean, final ResultCallback callback) {
        try {

            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    BarChartUploader barChartUploader = new BarChartUploader(contextRef.get(), callback);
                    barChartUploader.postBarChart(clickMarkBean);
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postMarkBarChart err  = ", e);
        }

    }

    /**
     * 发送删除版本
     * @param callback 结果回调
     */
    public static void postABTestDeleteVersion(final ResultCallback callback) {
        // Queues an ABTestSender delete-version request. The result is reported through callback.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call postABTestDeleteVersion");
                    ABTestSender abTest = new ABTestSender(contextRef.get(), callback);
                    abTest.postDeleteVersion();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postABTestDeleteVersion err  = ", e);
        }
    }

    public enum LogLevel {
        Info,
        Debug,
        Warn,
        Error,
        Verbose
    }

    /**
     * 用户信息绑定
     * @param context 上下文
     */
    public static void bindUserInfo(Context context, UserBean userBean) {
        // Unlike most methods here, the user info is saved on the caller's thread, not on the
        // pool. The success message is logged before saveUserInfo runs.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            Logger2.info(SjkAgent.class, "用户信息绑定成功!");
            AnalysisUtil.saveUserInfo(userBean);
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "bindUserInfo err  = ", e);
        }
    }

    /**
     * 获取所有测试内容
     */
    public static void postABTestGetAllTestContent() {
        // Downloads every configured A/B test and adds each one to GlobalConfig.abTestGroups. init
        // calls it only when the stored ABTEST_CONFIG_IS_START flag is true and the app is not in
        // ToB mode.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call postABTestGetAllTestContent");
                    // onTextResult is the failure path, and the error text arrives in
                    // getEventName. onPairResult carries a JSON array of tests in getEventData.
                    ABTestSender abTest = new ABTestSender(contextRef.get(), new ResultCallback() {
                        @Override
                        public void onTextResult(ReportPayload responseData) {
                            String errInfo = responseData.getEventName();
                            Logger2.logError(SjkAgent.class, "postABTestGetAllTestContent callbackInfo err  = " + errInfo);
                        }

                        @Override
                        public void onPairResult(ReportPayload responseData) {
                            JSONArray testListJsonArray = null;
                            try {
                                testListJsonArray = new JSONArray(responseData.getEventData());
                                for (int i = 0; i < testListJsonArray.length(); i++) {
                                    // Each array item is read as a string and parsed again. This
                                    // accepts items that are nested objects as well as items that
                                    // are JSON-encoded strings.
                                    JSONObject testJSONObject = new JSONObject(testListJsonArray.getString(i));
                                    // 测试实体类
                                    AbTest abTestExperimentBean = new AbTest();
                                    // test_id and url are required. If either is missing, the
                                    // JSONException skips the remaining tests and is caught at the
                                    // outer handler. Tests added before that point stay in the
                                    // group list.
                                    String testId = testJSONObject.getString("test_id");
                                    abTestExperimentBean.setTestId(testId);
                                    String url = testJSONObject.getString("url");
                                    abTestExperimentBean.setUrl(url);
                                    JSONArray versionListJsonArray = null;
                                    // A missing or malformed versions field is only logged. The
                                    // test is still added, with no versions.
                                    try {
                                        versionListJsonArray = new JSONArray(testJSONObject.getString("versions"));
                                    } catch (JSONException e) {
                                        Logger2.errorWithStack(SjkAgent.class, e);
                                    }

                                    if (versionListJsonArray != null && versionListJsonArray.length() > 0) {
                                        for (int j = 0; j < versionListJsonArray.length(); j++) {
                                            JSONObject versionJSONObject = new JSONObject(versionListJsonArray.getString(j));
                                            AbTestVersion abTestVersionBean = new AbTestVersion();
                                            // Every downloaded version starts disabled. Choosing
                                            // and enabling a version is left to the A/B test code.
                                            abTestVersionBean.setEnabled(false);
                                            String versionId = versionJSONObject.getString("version_id");
                                            abTestVersionBean.setVersionId(versionId);
                                            // A malformed version_config is logged, and the
                                            // version is still added with whatever elements were
                                            // parsed before the error.
                                            try {
                                                JSONArray versionConfigJsonArray = new JSONArray(versionJSONObject.getString("version_config"));
                                                if (versionConfigJsonArray.length() > 0) {
                                                    for (int k = 0; k < versionConfigJsonArray.length(); k++) {
                                                        JSONObject versionConfigJSONObject = new JSONObject(versionConfigJsonArray.getString(k));
                                                        String elementTag = versionConfigJSONObject.getString("element_tag");
                                                        // Config entries without an element_tag are skipped,
                                                        // because elements are keyed by their tag.
                                                        if (!TextUtils.isEmpty(elementTag)) {
                                                            VersionElement versionElementBean = new VersionElement();
                                                            // 设置元素 Tag
                                                            versionElementBean.setElementTag(elementTag);
                                                            // 设置元素 url
                                                            versionElementBean.setUrl(abTestExperimentBean.getUrl());

                                                            // For each attribute, an empty string means
                                                            // unchanged: the Changed flag is false and the value
                                                            // is left at its default. Any other string sets the
                                                            // flag and the value. For example, text "Buy" sets
                                                            // textChanged true and text to "Buy".
                                                            String text = versionConfigJSONObject.getString("text");
                                                            // 判断文字改变
                                                            if (text.isEmpty()) {
                                                                versionElementBean.setTextChanged(false);
                                                            } else {
                                                                versionElementBean.setTextChanged(true);
                                                                versionElementBean.setText(text);
                                                            }

                                                            String color = versionConfigJSONObject.getString("color");
                                                            // 判断颜色改变
                                                            if (color.isEmpty()) {
                                                                versionElementBean.setColorChanged(false);
                                                            } else {
                                                                versionElementBean.setColorChanged(true);
                                                                // Numeric attributes use Integer.parseInt. A value
                                                                // such as "12.5" throws NumberFormatException, which
                                                                // the JSONException handlers here do not catch, so
                                                                // it leaves onPairResult.
                                                                versionElementBean.setColor(Integer.parseInt(color));
                                                            }

                                                            String fontSize = versionConfigJSONObject.getString("font_size");
                                                            // 判断文字大小改变
                                                            if (fontSize.isEmpty()) {
                                                                versionElementBean.setFontSizeChanged(false);
                                                            } else {
                                                                versionElementBean.setFontSizeChanged(true);
                                                                // Font size is parsed as an int and then widened to
                                                                // float. For example, "14" becomes 14.0f, and
                                                                // fractional sizes are rejected.
                                                                versionElementBean.setFontSize((float) Integer.parseInt(fontSize));
                                                            }

                                                            String fontFamily = versionConfigJSONObject.getString("font_family");
                                                            // 判断字体改变
                                                            if (fontFamily.isEmpty()) {
                                                                versionElementBean.setFontFamilyChanged(false);
                                                            } else {
                                                                versionElementBean.setFontFamilyChanged(true);
                                                                versionElementBean.setFontFamily(fontFamily);
                                                            }

                                                            String backgroundColor = versionConfigJSONObject.getString("background_color");
                                                            // 判断背景颜色改变
                                                            if (backgroundColor.isEmpty()) {
                                                                versionElementBean.setBackgroundColorChanged(false);
                                                            } else {
                                                                versionElementBean.setBackgroundColorChanged(true);
                                                                versionElementBean.setBackgroundColor(Integer.parseInt(backgroundColor));
                                                            }

                                                            String width = versionConfigJSONObject.getString("width");
                                                            // 判断宽度改变
                                                            if (width.isEmpty()) {
                                                                versionElementBean.setWidthChanged(false);
                                                            } else {
                                                                versionElementBean.setWidthChanged(true);
                                                                versionElementBean.setWidth(Integer.parseInt(width));
                                                            }

                                                            String height = versionConfigJSONObject.getString("height");
                                                            // 判断高度改变
                                                            if (height.isEmpty()) {
                                                                versionElementBean.setHeightChanged(false);
                                                            } else {
                                                                versionElementBean.setHeightChanged(true);
                                                                versionElementBean.setHeight(Integer.parseInt(height));
                                                            }

                                                            String x = versionConfigJSONObject.getString("x");
                                                            // 判断x轴坐标改变
                                                            if (x.isEmpty()) {
                                                                versionElementBean.setXChanged(false);
                                                            } else {
                                                                versionElementBean.setXChanged(true);
                                                                // x and y are parsed as ints and stored as floats,
                                                                // the same way as font size.
                                                                versionElementBean.setX((float) Integer.parseInt(x));
                                                            }

                                                            String y = versionConfigJSONObject.getString("y");
                                                            // 判断y轴坐标改变
                                                            if (y.isEmpty()) {
                                                                versionElementBean.setYChanged(false);
                                                            } else {
                                                                versionElementBean.setYChanged(true);
                                                                versionElementBean.setY((float) Integer.parseInt(y));
                                                            }
                                                            // 设置 ab测试版本元素列表
                                                            abTestVersionBean.getElements().put(versionElementBean.getElementTag(), versionElementBean);
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                Logger2.errorWithStack(SjkAgent.class, e);
                                            }

                                            // 添加版本
                                            abTestExperimentBean.getVersions().add(abTestVersionBean);
                                            String url1 = abTestExperimentBean.getUrl();
                                            Logger2.debug(SjkAgent.class, "abTestExperimentBean.getUrl()  = " + url1);
                                        }
                                    }
                                   // 添加到 ab测试组集合列表
                                    GlobalConfig.abTestGroups.getGroups().add(abTestExperimentBean);
                                }
                            } catch (JSONException e) {
                                Logger2.errorWithStack(SjkAgent.class, "testListJsonArray  err = ", e);
                            }
                        }
                    });
                    abTest.postGetAllTestContent();

                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postABTestGetAllTestContent err  = ", e);
        }
    }

    /**
     * Only an Activity context has a launch intent to read. For any other context, the method does
     * nothing.
     */
    public static void handleSchemeIntent(Context context) {
        Logger2.debug(SjkAgent.class, "MarkViewUtil startSdkService()");
        if(context instanceof Activity){
            Intent intent = ((Activity)context).getIntent();
            if(null != intent) {
                Uri uri = intent.getData();
                if(null != uri){
                    String scheme = uri.getScheme();
                    if(!TextUtils.isEmpty(scheme)){
                        // The scheme must match APP_SCHEME, which init stores as "sjk." plus the
                        // app key. With app key "abc", only URIs of scheme "sjk.abc" go any
                        // further.
                        String appScheme = ConfigStore.getInstance().getString(ConfigKey.APP_SCHEME);
                        if (!scheme.equals(appScheme)) {
                            return;
                        }
                        String path = uri.getPath();
                        if(!TextUtils.isEmpty(path)){
                            Logger2.debug(SjkAgent.class, "Uri scheme  = " + scheme + "    Uri path = " + path);
                            // Path "/abtest" starts A/B preview mode for the test named in the
                            // testid query parameter. Path "/mobile" starts element-selection
                            // mode. Any other path is ignored.
                            if("/abtest".equals(path)){
                                String testId = uri.getQueryParameter("testid");
                                if(!TextUtils.isEmpty(testId)){
                                    // The config refresh and the test content request are both
                                    // queued on the pool, so neither is guaranteed to finish
                                    // before the other.
                                    updateOnlineConfig();
                                    // The test id is stored on currentTest before the content
                                    // request is queued.
                                    GlobalConfig.currentTest.setTestId(testId);
                                    Logger2.debug(SjkAgent.class, "启动abtest service");
                                    // The raw query string is only logged.
                                    String agentUrl = uri.getQuery();
                                    Logger2.debug(SjkAgent.class, "data.getQuery()  = " + agentUrl);
                                    Logger2.debug(SjkAgent.class, "SjkConstants.isToBMode -- " + GlobalConfig.isToBMode);
                                    postABTestGetTestContent(new ResultCallback() {
                                        @Override
                                        public void onTextResult(ReportPayload responseData) {
                                            String errInfo = responseData.getEventName();
                                            Logger2.debug(SjkAgent.class, "获取abtest试验信息失败 -- " + errInfo);
                                            ToastUtil.getInstance().showToast(responseData.getEventName());
                                        }

                                        @Override
                                        public void onPairResult(ReportPayload responseData) {
                                            String infoJsonData = responseData.getEventData();
                                            Logger2.debug(SjkAgent.class, "获取abtest试验信息成功 -- " + infoJsonData);
                                            try {
                                                JSONObject testContentJSONObject = null;

                                                // If the body is not a JSON object, this stays null.
                                                // The next getString then throws a
                                                // NullPointerException, which the outer catch turns
                                                // into the retry toast.
                                                try {
                                                    testContentJSONObject = new JSONObject(responseData.getEventData());
                                                } catch (JSONException e) {
                                                    Logger2.errorWithStack(SjkAgent.class, e);
                                                }
                                                String url = testContentJSONObject.getString("url");
                                                // An empty url, or the literal string "null", is
                                                // stored as an empty string. Every version and
                                                // element built below copies this value.
                                                if(!TextUtils.isEmpty(url) && !"null".equals(url)){
                                                    GlobalConfig.currentTest.setUrl(url);
                                                }else{
                                                    GlobalConfig.currentTest.setUrl("");
                                                }

                                                JSONObject originVersionJsonObject = null;
                                                // Malformed origin_version or versions fields are
                                                // only logged. The matching block below is then
                                                // skipped because its variable is null.
                                                try {
                                                    originVersionJsonObject = new JSONObject(testContentJSONObject.getString("origin_version"));
                                                } catch (JSONException e) {
                                                    Logger2.errorWithStack(SjkAgent.class, e);
                                                }

                                                JSONArray versionListJsonArray = null;
                                                try {
                                                    versionListJsonArray = new JSONArray(testContentJSONObject.getString("versions"));
                                                } catch (JSONException e) {
                                                    Logger2.errorWithStack(SjkAgent.class, e);
                                                }

                                                // 控制原始版本的配置
                                                if (null != originVersionJsonObject) {
                                                    try {
                                                        // Reads version_url only to log a JSONException when
                                                        // the field is missing. The value itself is not
                                                        // kept.
                                                        originVersionJsonObject.getString("version_url");
                                                    } catch (JSONException e) {
                                                        Logger2.errorWithStack(SjkAgent.class, e);
                                                    }

                                                    GlobalConfig.originVersion.setUrl(GlobalConfig.currentTest.getUrl());
                                                    // Unlike the variants, the origin config is
                                                    // required. Every numeric field must be present and
                                                    // parseable, or the outer catch shows the retry
                                                    // toast. All Changed flags are false because the
                                                    // origin is the baseline.
                                                    JSONArray versionConfigJsonArray = new JSONArray(originVersionJsonObject.getString("version_config"));
                                                    for (int k = 0; k < versionConfigJsonArray.length(); k++) {
                                                        JSONObject versionConfigJSONObject = new JSONObject(versionConfigJsonArray.getString(k));
                                                        String elementTag = versionConfigJSONObject.getString("element_tag");
                                                        if (!TextUtils.isEmpty(elementTag)) {
                                                            VersionElement versionElementBean = new VersionElement();
                                                            // 设置元素 Tag
                                                            versionElementBean.setElementTag(elementTag);
                                                            // 设置元素 url
                                                            versionElementBean.setUrl(GlobalConfig.currentTest.getUrl());

                                                            // 原始版本的各项属性均标记为未改变
                                                            versionElementBean.setTextChanged(false);
                                                            versionElementBean.setText(versionConfigJSONObject.getString("text"));
                                                            versionElementBean.setColorChanged(false);
                                                            versionElementBean.setColor(Integer.parseInt(versionConfigJSONObject.getString("color")));
                                                            versionElementBean.setFontSizeChanged(false);
                                                            // The origin's font size is parsed as a float, so a
                                                            // value such as "14.5" is accepted here.
                                                            versionElementBean.setFontSize(Float.parseFloat(versionConfigJSONObject.getString("font_size")));
                                                            versionElementBean.setFontFamilyChanged(false);
                                                            versionElementBean.setFontFamily(versionConfigJSONObject.getString("font_family"));
                                                            versionElementBean.setBackgroundColorChanged(false);
                                                            versionElementBean.setBackgroundColor(Integer.parseInt(versionConfigJSONObject.getString("background_color")));
                                                            versionElementBean.setWidthChanged(false);
                                                            versionElementBean.setWidth(Integer.parseInt(versionConfigJSONObject.getString("width")));
                                                            versionElementBean.setHeightChanged(false);
                                                            versionElementBean.setHeight(Integer.parseInt(versionConfigJSONObject.getString("height")));
                                                            versionElementBean.setXChanged(false);
                                                            versionElementBean.setX((float) Integer.parseInt(versionConfigJSONObject.getString("x")));
                                                            versionElementBean.setYChanged(false);
                                                            versionElementBean.setY((float) Integer.parseInt(versionConfigJSONObject.getString("y")));

                                                            // 添加到 ab测试原始版本元素列表
                                                            GlobalConfig.originVersion.getElements().put(versionElementBean.getElementTag(), versionElementBean);

                                                        }
                                                    }
                                                }

                                                if (null != versionListJsonArray) {
                                                    if (versionListJsonArray.length() > 0) {
                                                        for (int i = 0; i < versionListJsonArray.length(); i++) {
                                                            JSONObject versionJSONObject = new JSONObject(versionListJsonArray.getString(i));
                                                            // ab 测试版本对象
                                                            AbTestVersion abTestVersionBean = new AbTestVersion();
                                                            abTestVersionBean.setEnabled(false);
                                                            // 设置版本id
                                                            abTestVersionBean.setVersionId(versionJSONObject.getString("version_id"));
                                                            // 设置版本名称
                                                            abTestVersionBean.setVersionName(versionJSONObject.getString("version_name"));
                                                            // 设置版本url
                                                            abTestVersionBean.setUrl(GlobalConfig.currentTest.getUrl());
                                                            JSONArray versionConfigJsonArray = new JSONArray(versionJSONObject.getString("version_config"));
                                                            for (int j = 0; j < versionConfigJsonArray.length(); j++) {
                                                                JSONObject versionConfigJSONObject = new JSONObject(versionConfigJsonArray.getString(j));
                                                                String elementTag = versionConfigJSONObject.getString("element_tag");
                                                                if (!TextUtils.isEmpty(elementTag)) {

                                                                    // When a variant names a tag the origin lacks and
                                                                    // leaves a field empty, the fallback calls a getter
                                                                    // on null. The outer catch then shows the retry
                                                                    // toast.
                                                                    VersionElement originVersionElementBean = GlobalConfig.originVersion.getElements().get(elementTag);

                                                                    // 创建新的版本元素列表
                                                                    VersionElement versionElementBean = new VersionElement();
                                                                    // 设置元素 Tag
                                                                    versionElementBean.setElementTag(elementTag);
                                                                    // 设置元素 url
                                                                    versionElementBean.setUrl(GlobalConfig.currentTest.getUrl());

                                                                    // 获取v文字
                                                                    String text = versionConfigJSONObject.getString("text");
                                                                    // 判断文字改变
                                                                    if (text.isEmpty()) {
                                                                        versionElementBean.setTextChanged(false);
                                                                        versionElementBean.setText(originVersionElementBean.getText());
                                                                    } else {
                                                                        versionElementBean.setTextChanged(true);
                                                                        versionElementBean.setText(text);
                                                                    }

                                                                    // 获取版本颜色
                                                                    String color = versionConfigJSONObject.getString("color");
                                                                    // 判断颜色改变
                                                                    if (color.isEmpty()) {
                                                                        versionElementBean.setColorChanged(false);
                                                                        // 设置原始元素颜色
                                                                        color = originVersionElementBean.getColor() + "";
                                                                    } else {
                                                                        versionElementBean.setColorChanged(true);
                                                                    }
                                                                    versionElementBean.setColor(Integer.parseInt(color));

                                                                    String fontSize = versionConfigJSONObject.getString("font_size");
                                                                    // 判断文字大小改变
                                                                    if (fontSize.isEmpty()) {
                                                                        versionElementBean.setFontSizeChanged(false);
                                                                        // The origin's float is turned into a string such as
                                                                        // "14.0" and parsed again with parseFloat. Variant
                                                                        // font sizes may be fractional here, unlike in
                                                                        // postABTestGetAllTestContent.
                                                                        fontSize = originVersionElementBean.getFontSize() + "";
                                                                    } else {
                                                                        versionElementBean.setFontSizeChanged(true);
                                                                    }
                                                                    versionElementBean.setFontSize(Float.parseFloat(fontSize));

                                                                    String fontFamily = versionConfigJSONObject.getString("font_family");
                                                                    // 判断字体改变
                                                                    if (fontFamily.isEmpty()) {
                                                                        versionElementBean.setFontFamilyChanged(false);
                                                                        // 设置原始字体
                                                                        fontFamily = originVersionElementBean.getFontFamily();
                                                                    } else {
                                                                        versionElementBean.setFontFamilyChanged(true);
                                                                    }
                                                                    versionElementBean.setFontFamily(fontFamily);

                                                                    // 获取背景颜色
                                                                    String backgroundColor = versionConfigJSONObject.getString("background_color");
                                                                    // 判断背景颜色
                                                                    if (backgroundColor.isEmpty()) {
                                                                        versionElementBean.setBackgroundColorChanged(false);
                                                                        // 设置原始背景颜色
                                                                        backgroundColor = originVersionElementBean.getBackgroundColor() + "";
                                                                    } else {
                                                                        versionElementBean.setBackgroundColorChanged(true);
                                                                    }
                                                                    versionElementBean.setBackgroundColor(Integer.parseInt(backgroundColor));

                                                                    // 获取宽度
                                                                    String width = versionConfigJSONObject.getString("width");
                                                                    // 判断宽度改变
                                                                    if (width.isEmpty()) {
                                                                        versionElementBean.setWidthChanged(false);
                                                                        // 设置原始元素宽度
                                                                        width = originVersionElementBean.getWidth() + "";
                                                                    } else {
                                                                        versionElementBean.setWidthChanged(true);
                                                                    }
                                                                    versionElementBean.setWidth(Integer.parseInt(width));

                                                                    // 获取高度
                                                                    String height = versionConfigJSONObject.getString("height");
                                                                    // 判断高度改变
                                                                    if (height.isEmpty()) {
                                                                        versionElementBean.setHeightChanged(false);
                                                                        // 设置原始元素高度
                                                                        height = originVersionElementBean.getHeight() + "";
                                                                    } else {
                                                                        versionElementBean.setHeightChanged(true);
                                                                    }
                                                                    versionElementBean.setHeight(Integer.parseInt(height));

                                                                    // 获取x轴坐标
                                                                    String x = versionConfigJSONObject.getString("x");
                                                                    float xValue;
                                                                    // 判断x轴坐标改变
                                                                    if (x.isEmpty()) {
                                                                        versionElementBean.setXChanged(false);
                                                                        // 设置原始元素x轴位置
                                                                        xValue = originVersionElementBean.getX();
                                                                    } else {
                                                                        versionElementBean.setXChanged(true);
                                                                        // A non-empty x is parsed as an int. An empty x
                                                                        // keeps the origin's float position unchanged.
                                                                        xValue = Integer.parseInt(x);
                                                                    }
                                                                    versionElementBean.setX(xValue);

                                                                    // 获取y轴坐标
                                                                    String y = versionConfigJSONObject.getString("y");
                                                                    float yValue;
                                                                    // 判断y轴坐标改变
                                                                    if (y.isEmpty()) {
                                                                        versionElementBean.setYChanged(false);
                                                                        // 设置原始元素y轴位置
                                                                        yValue = originVersionElementBean.getY();
                                                                    } else {
                                                                        versionElementBean.setYChanged(true);
                                                                        yValue = Integer.parseInt(y);
                                                                    }
                                                                    versionElementBean.setY(yValue);

                                                                    // 设置 ab测试版本元素列表
                                                                    abTestVersionBean.getElements().put(versionElementBean.getElementTag(), versionElementBean);
                                                                }

                                                            }
                                                            // 添加对象
                                                            GlobalConfig.currentTest.getVersions().add(abTestVersionBean);
                                                        }
                                                    }
                                                }

                                                // The origin becomes the enabled version with id
                                                // "-1" before applyOriginTest runs, so the test
                                                // starts by showing the unchanged layout.
                                                GlobalConfig.originVersion.setEnabled(true);
                                                // 设置版本id
                                                GlobalConfig.originVersion.setVersionId("-1");
                                                // 设置版本名称
                                                GlobalConfig.originVersion.setVersionName("原始版本");
                                                ABTestConfig.applyOriginTest();
                                                // floatType 2 marks A/B preview, and
                                                // onActivityResumed then calls resumeTest. The
                                                // "/mobile" path uses 1. isToBMode switches the
                                                // lifecycle callbacks to showing and hiding the
                                                // overlay.
                                                GlobalConfig.floatType = 2;
                                                GlobalConfig.isToBMode = true;
                                                GlobalConfig.markSwitchOn = true;
                                                Logger2.debug(FloatWindowService.class, "startService = SjkAgent");
                                                // 检查权限
                                                boolean checkPermission = OverlayPermissionHelper.getInstance().checkOrRequestOverlayPermission(context);
                                                if (!checkPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    Logger2.logError(FloatWindowService.class, "Permission error");
                                                    return;
                                                }
                                                ListenerHub.getInstance().start(context);
                                                Logger2.debug(FloatWindowService.class, "bindService = SjkAgent -- 1com.bratador.analysis = true");
                                            } catch (Exception e) {
                                                Logger2.errorWithStack(SjkAgent.class, e);
                                                ToastUtil.getInstance().showToast("实验信息解析失败，请扫码重试！");
                                            }
                                        }
                                    });
                                }else{
                                    Logger2.debug(SjkAgent.class, "Uri query testId is empty ");
                                }
                            }else if("/mobile".equals(path)){
                                Logger2.debug(SjkAgent.class, "启动圈选 service");
                                // Element-selection mode refreshes the tag config and starts the
                                // overlay directly, without fetching test content first.
                                updateOnlineConfig();
                                GlobalConfig.floatType = 1;
                                GlobalConfig.isToBMode = true;
                                GlobalConfig.markSwitchOn = true;
                                // 检查权限
                                boolean checkPermission = OverlayPermissionHelper.getInstance().checkOrRequestOverlayPermission(context);
                                Logger2.debug(FloatWindowService.class, "isPermission = " + checkPermission);
                                if(!checkPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    Logger2.logError(FloatWindowService.class, "Permission error");
                                    return;
                                }
                                ListenerHub.getInstance().start(context);
                                Logger2.debug(FloatWindowService.class, "bindService = SjkAgent -- 2com.bratador.analysis = true");
                            }
                        }else{
                            Logger2.debug(SjkAgent.class, "Uri path is empty ");
                        }
                    }else{
                        Logger2.debug(SjkAgent.class, "Uri scheme is empty ");
                    }
                }else{
                    Logger2.debug(SjkAgent.class, "Uri is empty ");
                }
            }

        }
    }

    /**
     * 获取测试内容
     * @param callback 结果回调
     */
    public static void postABTestGetTestContent(final ResultCallback callback) {
        // Fetches the content of the test whose id handleSchemeIntent stored on currentTest. The
        // result is delivered through callback.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call postABTestGetTestContent");
                    ABTestSender abTest = new ABTestSender(contextRef.get(), callback);
                    abTest.postGetTestContent();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postABTestGetTestContent err  = ", e);
        }
    }

    /**
     * 应用数据宽表上报
     */
    public static void postStartAppData() {
        // init queues this once, right after the online config request. The two run independently
        // on the pool.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    StartAppReporter startAppDataPoster = new StartAppReporter(contextRef.get());
                    startAppDataPoster.postStartAppData();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postStartAppDataKv err  = ", e);
        }
    }

    /**
     * A null context is ignored, so the previous reference is kept. Each non-null call replaces
     * the reference; it never adds to it.
     */
    public static void updateContext(Context context) {
        if(null == context){
            return;
        }
        try {
            SjkAgent.contextRef = new WeakReference<>(context);
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "updateContent err  = ", e);
        }
    }

    /**
     * 上传保存版本
     * @param callback 结果回调
     */
    public static void postABTestSaveVersionContent(final ResultCallback callback) {
        // Queues an ABTestSender request that saves the versions. The result is reported through
        // callback.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call postABTestSaveVersionContent");
                    ABTestSender abTest = new ABTestSender(contextRef.get(), callback);
                    abTest.postSaveVersions();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postABTestSaveVersionContent err  = ", e);
        }
    }

    /**
     * Runs on the Handler's thread after message 3. It never runs in ToB mode, and only runs when
     * playback video is enabled. listFiles returns null when the path is not a readable directory,
     * and then nothing is sent.
     */
    public static void sendFtpFiles() {
        if(!GlobalConfig.isToBMode){
            boolean isStartPlaybackVideo = AnalysisUtil.isPlaybackVideoEnabled(SjkAgent.contextRef.get());
            Logger2.debug(SjkAgent.class, "sendFtpFiles isStartPlaybackVideo = " + isStartPlaybackVideo);
            if(isStartPlaybackVideo){
                File[] files = new File(AnalysisUtil.getExternalCachePath(contextRef.get())).listFiles();
                if(files != null){
                    int size = files.length;
                    Logger2.debug(SjkAgent.class, "ftp  files = " + size);
                    // Skips the call while an upload is already flagged. postPlaybackVideoFiles
                    // does the Wi-Fi check and the per-file filtering on this same thread.
                    if(files.length >0 && !GlobalConfig.playbackEnabled){
                        postPlaybackVideoFiles(files);
                    }
                }
            }
        }
    }

    /**
     * 更新在线配置
     */
    public static void updateOnlineConfig() {
        // Refreshes the tag config through ConfigUpdater.updateTagConfig. The scheme handler calls
        // it when entering either overlay mode.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call updateOnlineConfig");
                    ConfigUpdater configUpdater = new ConfigUpdater(contextRef.get());
                    configUpdater.updateTagConfig();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "updateOnlineConfig err  = ", e);
        }
    }

    /**
     * Refreshes the general online config. init calls it once, after the app key and channel are
     * stored.
     */
    public static void updateOnlineConfigData() {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call updateOnlineConfig");
                    ConfigUpdater configUpdater = new ConfigUpdater(contextRef.get());
                    configUpdater.updateOnlineConfig();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "updateOnlineConfig err  = ", e);
        }
    }

    /**
     * 获取 cookie 信息
     */
    public static String getSjkCookieInfo() {
        // There is no initialized check. Before init or updateContext, contextRef is still null,
        // and this call throws a NullPointerException to the caller.
        return AnalysisUtil.getCookieInfo(contextRef.get());
    }

    /**
     * Created when the class loads and registered by initModules. Each battery extra is stored as
     * a string in ConfigStore. Missing extras fall back to 0, or to true for presence.
     */
    public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_BATTERY_CHANGED)){

                //手机电池的状态。
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                ConfigStore.getInstance().putString(ConfigKey.BATTERY_STATUS, String.valueOf(status));

                //电池监测状态。
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                ConfigStore.getInstance().putString(ConfigKey.BATTERY_HEALTH, String.valueOf(health));

                //是否有电池。
                boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
                ConfigStore.getInstance().putString(ConfigKey.BATTERY_PRESENT, String.valueOf(present));

                //当前的电池等级。
                int  level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Level and scale are stored separately, and no percentage is computed here. For
                // example, level 45 and scale 100 are saved as "45" and "100".
                ConfigStore.getInstance().putString(ConfigKey.BATTERY_LEVEL, String.valueOf(level));

                //电池等级的最大值。
                int scale= intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                ConfigStore.getInstance().putString(ConfigKey.BATTERY_SCALE, String.valueOf(scale));

                //充电的模式。
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                ConfigStore.getInstance().putString(ConfigKey.BATTERY_PLUGGED, String.valueOf(plugged));

                //电池电压。
                int  voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                ConfigStore.getInstance().putString(ConfigKey.BATTERY_VOLTAGE, String.valueOf(voltage));

                //电池温度。
                int  temperature= intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                ConfigStore.getInstance().putString(ConfigKey.BATTERY_TEMPLATE, String.valueOf(temperature));

                String statusStr = String.valueOf(status);
                String healthStr = String.valueOf(health);
                String presentStr = String.valueOf(present);
                String levelStr = String.valueOf(level);
                String scaleStr = String.valueOf(scale);
                String pluggedStr = String.valueOf(plugged);
                String voltageStr = String.valueOf(voltage);
                String temperatureStr = String.valueOf(temperature);
                Logger2.debug(SjkAgent.class, statusStr + " -- " + healthStr + " -- " + presentStr + " -- " + levelStr + " -- "
                + scaleStr + " -- " + pluggedStr + " -- " + voltageStr + " -- " + temperatureStr);
                // Unregisters after the first matching broadcast, so the stored values are a
                // snapshot from init time, not a live reading.
                context.unregisterReceiver(batteryReceiver);
            }
        }
    };

    /**
     * 更新utm
     */
    public static void updateUTMConfig() {
        // Queues ConfigUpdater.reportUtmInfo. Like the other senders, it returns without doing
        // anything if the SDK is not initialized.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call updateUTMConfig");
                    ConfigUpdater configUpdater = new ConfigUpdater(contextRef.get());
                    configUpdater.reportUtmInfo();
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "updateUTMConfig err  = ", e);
        }
    }

    /**
     * sdk 初始化
     * @param context 上下文
     */
    public static void init(Context context) {
        // Reads the app key from the manifest meta-data of the application's own package. Every
        // failure logs the same message and returns with initialized still false.
        try {
            if(initialized){
                return;
            }
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError(SjkAgent.class, "sdk 启动失败！请正确配置 appKey ！");
                return;
            }
            if (appInfo == null) {
                Logger2.logError(SjkAgent.class, "sdk 启动失败！请正确配置 appKey ！");
                return;
            }
            Bundle metaData = appInfo.metaData;
            if(null == metaData){
                Logger2.logError(SjkAgent.class, "sdk 启动失败！请正确配置 appKey ！");
                return;
            }
            Object sjk_appKey = metaData.get("BRATADOR_APPKEY");
            if(null == sjk_appKey){
                Logger2.logError(SjkAgent.class, "sdk 启动失败！请正确配置 appKey ！");
                return;
            }
            // toString accepts a key stored as a number as well as one stored as a string.
            String appKey = sjk_appKey.toString();

            String appChannel = "";
            // The channel is optional. When it is absent, the empty string is passed on, and the
            // three-argument init stores that.
            Object sjk_channel = metaData.get("BRATADOR_CHANNEL");
            if(null == sjk_channel){
                Logger2.debug(SjkAgent.class, "appChannel  未配置！");
            } else {
                appChannel = sjk_channel.toString();
            }
            init(context, appKey, appChannel);
        } catch (Exception e) {
           Logger2.logError(SjkAgent.class, "sdk 初始化异常！请检查！");
        }
    }

    /**
     * sdk 初始化
     * @param context 上下文
     * @param appKey 申请的appKey
     * @param appChannel 应用渠道
     */
    public static void init(Context context, final String appKey, String appChannel) {
        try {
            if(initialized){
                return;
            }
            // An empty key stops init before any module is created.
            if(TextUtils.isEmpty(appKey)){
                Logger2.logError(SjkAgent.class, "sdk 启动失败！请正确配置 appKey ！");
                return;
            }
            initModules(context);
            // The flag is raised before the remaining steps so that updateOnlineConfigData,
            // postStartAppData and postABTestGetAllTestContent pass their guards. If a later step
            // throws, the flag stays true, the rest is skipped, and the outer catch logs the
            // failure.
            initialized = true;

            updateContext(context);
            ConfigStore.getInstance().putString(ConfigKey.APP_KEY, appKey);
            // The stored scheme is what handleSchemeIntent compares deep links against. For
            // example, app key "abc" gives "sjk.abc".
            ConfigStore.getInstance().putString(ConfigKey.APP_SCHEME, "sjk." + appKey);

            if(TextUtils.isEmpty(appChannel)){
                Logger2.debug(SjkAgent.class, "appChannel  未配置！");
                appChannel = "";
            }

            ConfigStore.getInstance().putString(ConfigKey.APP_CHANNEL, appChannel);

            // The agent state is only logged here. onActivityResumed checks it again before
            // handling scheme intents.
            boolean startAgent = AopInterceptor.isStartAgent();
            if(startAgent){
                Logger2.info(SjkAgent.class, "agent模块 启动成功！");
            } else {
                Logger2.logError(SjkAgent.class, "agent模块 启动失败！无埋点数据无法采集，可视化埋点无法使用！");
            }

            // The session is set up before the network tasks are queued.
            AnalysisUtil.initSession(context);
            updateOnlineConfigData();
            postStartAppData();

            try {
                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.setContext(context);
                // Replaces whatever default uncaught exception handler was installed before, for
                // all threads.
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                Logger2.info(SjkAgent.class, "crash模块 启动成功！");
            } catch (Exception e) {
                Logger2.logError(SjkAgent.class, "crash模块 启动失败！");
            }

            // updateOnlineConfigData was only queued, so this reads the flag value stored before
            // init began, not a freshly downloaded one.
            if(ConfigStore.getInstance().getBoolean(ConfigKey.ABTEST_CONFIG_IS_START) && !GlobalConfig.isToBMode){
                postABTestGetAllTestContent();
            }

            // The cast requires an Application context. Any other context throws
            // ClassCastException, which is logged. Init then continues without lifecycle tracking.
            try {
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    // 创建 Activity
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        Logger2.debug(SjkAgent.class, "onActivityCreated()");
                        AnalysisUtil.startPageLoading();
                    }
                    // 销毁 Activity
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        Logger2.debug(SjkAgent.class, "onActivityDestroyed()");

                    }

                    // 暂停 Activity
                    @Override
                    public void onActivityPaused(Activity activity) {
                        String name = activity.getLocalClassName();
                        Logger2.debug(SjkAgent.class, "onActivityPaused()-- activity.getLocalClassName() = " + name);
                        // Every pause lowers the count and every resume raises it. The delayed
                        // handler message checks the count after 200 ms, so moving between
                        // activities does not look like leaving the app.
                        GlobalConfig.activityCount= GlobalConfig.activityCount - 1;
                        if(!GlobalConfig.isToBMode){
                            getHandler().sendEmptyMessageDelayed(2, 200);
                        }else{
                            getHandler().sendEmptyMessageDelayed(1, 200);
                        }
                    }

                    // 返回 Activity
                    @Override
                    public void onActivityResumed(Activity activity) {
                        Logger2.debug(AopInterceptor.class, "onActivityResumed()");
                        // 记录最上层 Activity
                        ActivityRecorder.getInstance().record(activity);
                        String name = activity.getLocalClassName();
                        Logger2.debug(SjkAgent.class, "onActivityResumed() -- activity.getLocalClassName() = " + name);
                        // The SDK's own activities are not stored as the current context.
                        if(!activity.getLocalClassName().contains("com.bratador.analysis")){
                            // 更新上下文
                            updateContext(activity);
                        }
                        GlobalConfig.activityCount = GlobalConfig.activityCount + 1;
                        Logger2.debug(SjkAgent.class, "onActivityResumed    SjkConstants.activityCount = " + GlobalConfig.activityCount);
                        // In normal mode, every resume checks the activity's intent for a deep
                        // link. Once ToB mode is set, this stops.
                        if(!GlobalConfig.isToBMode && AopInterceptor.isStartAgent()){
                            startSdkService2((Context) activity);
                        }
                        Logger2.debug(SjkAgent.class, "onActivityResumed    SjkConstants.isToBMode = " + GlobalConfig.isToBMode);
                        // In ToB mode, the overlay is hidden over the SDK's own activities and
                        // shown over the app's. In A/B preview, the current test is also applied
                        // again to the newly resumed screen.
                        if(GlobalConfig.isToBMode){
                            if(activity.getLocalClassName().contains("com.bratador.analysis")){
                                Logger2.debug(FloatWindowService.class, "bindService = onActivityResumed -- com.bratador.analysis visible = false");
                                ListenerHub.getInstance().notifyHide();
                            } else {
                                Logger2.debug(FloatWindowService.class, "bindService = onActivityResumed -- com.bratador.analysis visible = true");
                                ListenerHub.getInstance().notifyShow();
                                if(GlobalConfig.floatType == 2){
                                    ABTestConfig.resumeTest();
                                }
                            }
                        } else {
                            // In normal mode, the video playback service starts once per
                            // foreground period. Each resume runs checkTest while the stored A/B
                            // flag is on.
                            boolean isStartPlaybackVideo = AnalysisUtil.isPlaybackVideoEnabled(activity);
                            Logger2.debug(SjkAgent.class, "onActivityResumed    isStartPlaybackVideo = " + isStartPlaybackVideo);
                            if(isStartPlaybackVideo){
                                Logger2.debug(SjkAgent.class, "onActivityResumed    SjkConstants.isStartVideoPlaybackService = " + GlobalConfig.isStartVideoPlaybackService);
                                if(!GlobalConfig.isStartVideoPlaybackService){
                                    startVideoPlaybackService(activity);
                                }
                            }
                            boolean isABTestStart = ConfigStore.getInstance().getBoolean(ConfigKey.ABTEST_CONFIG_IS_START);
                            Logger2.debug(SjkAgent.class, "onActivityResumed    ABTEST_CONFIG_IS_START = " + isABTestStart);
                            if(ConfigStore.getInstance().getBoolean(ConfigKey.ABTEST_CONFIG_IS_START)){
                                ABTestConfig.checkTest();
                            }
                        }
                        Logger2.debug(AopInterceptor.class, "4444---system启动onResume");
                    }

                    // 保存实例状态
                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        Logger2.debug(SjkAgent.class, "onActivitySaveInstanceState()");
                    }

                    // 开始 Activity
                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Paired with startPageLoading in onActivityCreated, so the loading time
                        // runs from creation to start.
                        AnalysisUtil.recordPageLoadingTime();
                        Logger2.debug(SjkAgent.class, "onActivityStarted()");
                    }

                    // 停止 Activity
                    @Override
                    public void onActivityStopped(Activity activity) {
                        Logger2.debug(SjkAgent.class, "onActivityStopped()");
                    }

                });
            } catch (Exception e) {
                Logger2.errorWithStack(SjkAgent.class, "sdk init registerActivityLifecycleCallbacks err  = ", e);
            }
            // Schedules the one-time cached video upload check for 3000 ms after init, through
            // handler message 3.
            handler.sendEmptyMessageDelayed(3, 3000);
            Logger2.info(SjkAgent.class, "sdk 初始化完成！");
        } catch (Exception e) {
            Logger2.logError(SjkAgent.class, "sdk 初始化异常！请检查！");
        }
    }


    /**
     * 停止 Fragment 跟踪
     * @param context 上下文
     */
    public static void onFragmentPause(Context context) {
        // The tracker is created on a pool thread on first use, with the context current at that
        // moment.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(null == agent){
                        setAgent(new FragmentTracker(contextRef.get()));
                    }
                    agent.onFragmentPause(contextRef.get());
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "onFragmentPause err  = ", e);
        }
    }

    /**
     * 恢复 Fragment 跟踪
     * @param context 上下文
     * @param fragmentName   Fragment 名称
     */
    public static void onFragmentResume(Context context, final String fragmentName) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            // The fragment name is recorded on the caller's thread before the tracker task is
            // queued. This way the name is already set when the tracker runs.
            AnalysisUtil.setCurrentFragmentPage(fragmentName);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(null == agent){
                        setAgent(new FragmentTracker(contextRef.get()));
                    }
                    agent.onFragmentResume(contextRef.get());
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "onFragmentResume err  = ", e);
        }
    }

    /**
     * 暂停记录 页面停留时长
     * @param context 上下文
     */
    public static void onPause(Context context) {
        // Forwards the page pause to the shared tracker on a pool thread, creating the tracker
        // first if needed.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(null == agent){
                        setAgent(new FragmentTracker(contextRef.get()));
                    }
                    agent.onPause(contextRef.get());
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "onPause err  = ", e);
        }
    }

    /**
     * 恢复 记录 页面停留时长
     * @param context 上下文
     */
    public static void onResume(Context context) {
        // Forwards the page resume to the shared tracker on a pool thread, creating the tracker
        // first if needed.
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(null == agent){
                        setAgent(new FragmentTracker(contextRef.get()));
                    }
                    agent.onResume(contextRef.get());
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "onResume err  = ", e);
        }
    }


    /**
     * contextRef is updated even when the event type turns out to be empty. The attribute map goes
     * to EventPoster as the caller passed it.
     */
    public static void postEvent(Context context, final String eventType, final HashMap<String, String > attributes) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            if (TextUtils.isEmpty(eventType)) {
                Logger2.info(SjkAgent.class, "自定义事件类型不能为空！");
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(SjkAgent.class, "Call postEvent(event_id)");
                    EventPoster eventPoster = new EventPoster(contextRef.get(), attributes);
                    PlaybackEvent playbackEvent = new PlaybackEvent();
                    playbackEvent.setEventType(eventType);
                    eventPoster.postEvent(playbackEvent);
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "postEvent err  = ", e);
        }
    }

    public static void setAttribute(Context context, String attrKey, String attrValue) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            if((attrKey == null) || TextUtils.isEmpty(attrKey)){
                Logger2.logError(SjkAgent.class, "Valid Attribute key is required");
                return;
            }
            // Custom attribute keys get the prefix "a_". For example, key "vip" is saved as
            // "a_vip".
            AnalysisUtil.putAttribute("a_" + attrKey, attrValue);
            Logger2.info(SjkAgent.class, "自定义属性设置成功!");
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "setAttribute err  = ", e);
        }
    }

    public static void setAttribute(Context context, HashMap<String, String> attributes) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            if((attributes == null) || attributes.isEmpty()){
                Logger2.logError(SjkAgent.class, "Valid Attribute key is required");
                return;
            }

            // The entries are copied into a new map with the prefix added. The caller's map is
            // left unchanged, and null values are passed through.
            HashMap<String, String> attributeParamsMap = new HashMap<>();
            Set<Map.Entry<String, String>> entries = attributes.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                attributeParamsMap.put("a_" + key, value);
            }
            AnalysisUtil.putAttributes(attributeParamsMap);
            Logger2.info(SjkAgent.class, "自定义属性设置成功!");
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "setAttribute err  = ", e);
        }
    }

    /**
     * There is no initialized check, so this can run before init. Each path begins with a slash,
     * so serverUrl should have no trailing slash. configUrl ends with "app_code=", so whoever uses
     * it must append the code.
     */
    public static void setBaseUrl(String serverUrl, String postUrl, String postHost) {
        GlobalConfig.startAppUrl = serverUrl + "/dgt.fcgi?tp=4";
        GlobalConfig.abtestUrl = serverUrl + "/ab.fcgi?tp=4";
        GlobalConfig.serverHost = postUrl;
        GlobalConfig.configUrl = serverUrl + "/config.fcgi?app_code=";
        GlobalConfig.utmUrl = serverUrl + "/apptrack.fcgi";
        GlobalConfig.ftpHost = postHost;
    }

    /**
     * There is no initialized check, so debug output can be switched on before init runs.
     */
    public static void setDebugEnabled(boolean debug) {
        try {
            GlobalConfig.enabled = debug;
            if(debug){
                Logger2.info(SjkAgent.class, "欢迎使用示例分析 android SDK V3.1.0 版本!");
                Logger2.info(SjkAgent.class, "debug模块 启动成功！");
            }
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "setDebugEnabled err  = ", e);
        }

    }

    public static void trackFormEl(final EditText editText, final String formTag, final String formElTag) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            if(null == editText){
                Logger2.logError(SjkAgent.class, "editText is null");
                return;
            }
            if(TextUtils.isEmpty(formElTag)){
                Logger2.logError(SjkAgent.class, "sjk_formEl_tag is null");
                return;
            }
            if(TextUtils.isEmpty(formTag)){
                Logger2.logError(SjkAgent.class, "sjk_form_tag is null");
                return;
            }
            // A view holds one focus listener, so this replaces any listener already set on
            // editText.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    PageRecord pageRecord;
                    // If trackFormStart was not called, the first focus event creates the page
                    // record. The page's start time is then that moment.
                    if(GlobalConfig.cacheMap.containsKey(formTag)){
                        pageRecord = GlobalConfig.cacheMap.get(formTag);
                    }else{
                        pageRecord = new PageRecord();
                        pageRecord.setPageId(formTag);
                        pageRecord.setStartTime(System.currentTimeMillis());
                        pageRecord.setElements(new HashMap<String, ElementRecord>());
                        pageRecord.setReferrer("");
                        pageRecord.setDuration(0L);
                        GlobalConfig.cacheMap.put(formTag, pageRecord);
                    }
                    ElementRecord elementRecord;
                    if(pageRecord.getElements().containsKey(formElTag)){
                        elementRecord = pageRecord.getElements().get(formElTag);
                    }else{
                        elementRecord = new ElementRecord();
                        elementRecord.setElementName(formElTag);
                        elementRecord.setEventCount(0);
                        elementRecord.setStartTime(0L);
                        elementRecord.setEndTime(0L);
                        pageRecord.getElements().put(formElTag, elementRecord);
                    }
                    // Gaining focus restarts the element's timer, increments its focus count, and
                    // sets the page referrer to "form|element,".
                    if(hasFocus){
                        elementRecord.setStartTime(System.currentTimeMillis());
                        elementRecord.setEventCount(elementRecord.getEventCount() + 1);

                        pageRecord.setReferrer(formTag + "|" + formElTag + ",");
                    }else{
                        // endTime holds the elapsed focus time, not a timestamp. For example,
                        // focus gained at 10000 ms and lost at 12500 ms stores 2500. Losing focus
                        // also posts a "formel" event.
                        elementRecord.setEndTime(System.currentTimeMillis() - elementRecord.getStartTime());
                        postFormElement(contextRef.get(), "formel", formTag, formElTag);
                    }
                }
            });
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "trackFormEl err  = ", e);
        }
    }

    public static void trackFormStart(String formTag) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            if(TextUtils.isEmpty(formTag)){
                Logger2.logError(SjkAgent.class, "sjk_form_tag is null");
                return;
            }
            PageRecord pageRecord;
            if(GlobalConfig.cacheMap.containsKey(formTag)){
                // Any earlier record for the tag is dropped, which resets the start time and
                // clears the element records for a new attempt.
                GlobalConfig.cacheMap.remove(formTag);
            }
            pageRecord = new PageRecord();
            pageRecord.setPageId(formTag);
            pageRecord.setStartTime(System.currentTimeMillis());
            pageRecord.setElements(new HashMap<String, ElementRecord>());
            pageRecord.setReferrer("");
            pageRecord.setDuration(0L);
            GlobalConfig.cacheMap.put(formTag, pageRecord);
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "startTrackForm err  = ", e);
        }
    }

    public static void trackFormSub(String formTag) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            // The "formsub" event is built with the duration so far, and then the referrer is
            // cleared. A missing record ends in the catch.
            postEventWithDuration(contextRef.get(), "formsub", formTag);
            PageRecord pageRecord = GlobalConfig.cacheMap.get(formTag);
            pageRecord.setReferrer("");
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "trackWebView err  = ", e);
        }
    }

    public static void trackFormSubOk(String formTag) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            // Posts "formsubok" with the time elapsed since the form started. The record is not
            // removed, so a later call measures from the same start.
            postEventWithDuration(contextRef.get(), "formsubok", formTag);
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "trackWebView err  = ", e);
        }
    }

    public static void trackWebView(Context context, WebView webView) {
        try {
            if(!initialized){
                Logger2.logError(SjkAgent.class, "sdk is not init!");
                return;
            }
            updateContext(context);
            if(null == webView){
                Logger2.logError(SjkAgent.class, "webView is null");
                return;
            }
            // JavaScript must be enabled for pages to reach the bridge. The object is visible to
            // page scripts as "SjkMobile", and it becomes available on the next page load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new App2JavaScript(context), "SjkMobile");
        } catch (Exception e) {
            Logger2.errorWithStack(SjkAgent.class, "trackWebView err  = ", e);
        }
    }

}
