/*
 * Transparent activity opened when a push notification is tapped: it reads the notification
 * payload from the intent, reports the open to JPush, and routes the user to a screen chosen by
 * the payload's show type before finishing. The payload string comes from the intent data URI or,
 * failing that, the JMessageExtra extra; it is parsed with org.json, and its extras field is
 * parsed with fastjson into a MessageItem. Two dialog flows share the aDialog field. One is a
 * rating prompt whose confirm path starts a countdown driven by mCountHandler and ends on an
 * app-market page. The other is a full-screen web dialog whose page talks back through the h5App
 * bridge. Touch, pause and resume events are forwarded to AopInterceptor.
 */
package com.gallevex.jiguang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.bean.MessageItem;
import com.gallevex.bean.web.TitleEntity;
import com.gallevex.component.activity.CalendarActivity;
import com.gallevex.component.activity.PCardActivity;
import com.gallevex.component.activity.WebActivity;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.util.AppToast;
import com.gallevex.util.PushIntentUtils;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.APPMarketUtils;
import com.gallevex.utils.MessageUtils;
import com.gallevex.widget.webview.BridgeHandler;
import com.gallevex.widget.webview.CallBackFunction;
import com.gallevex.widget.webview.DialogBridgeWebView;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.FragDialog;
import com.cyteno.dialog.common.OnViewFetcher;
import com.bratador.analysis.AopInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计点击数据的 Activity 但不展示
 */
public class OpenClickActivity extends Activity {
    public static final String TAG = "OpenClickActivity";
    public static final String KEY_MSGID = "msg_id";
    public static final String KEY_WHICH_PUSH_SDK = "rom_type";
    public static final String KEY_TITLE = "n_title";
    public static final String KEY_CONTENT = "n_content";
    public static final String KEY_EXTRAS = "n_extras";
    /**
     * Holds whichever dialog showLoadingComment or showUrl created last; the web bridge handler
     * reads it to dismiss the dialog.
     */
    public ADialog aDialog;
    /**
     * Set by the view fetcher in showLoadingComment and null until that dialog is built, which is
     * why mCountHandler checks it before writing.
     */
    public TextView countSecondsTV;
    /**
     * Countdown state for mCountHandler: starting at 4, the first message shows 3, then 2, then 1,
     * and the next message (about three seconds after the start) opens the market page.
     */
    public int countSeconds = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is transparent, so the user only sees whatever dialog or activity this one
        // opens; handleOpenClick runs synchronously inside onCreate.
        setContentView(R.layout.activity_transparent);
        StatusBarUtil.setTransparent(getWindow());
        handleOpenClick();
    }

    /**
     * 处理点击事件
     */
    private void handleOpenClick() {
        String content = "";
        // The payload may arrive as the intent's data URI string, which is checked first.
        if (getIntent().getData() != null) {
            content = getIntent().getData().toString();
        }

        // 如果没有，尝试从 extras 中获取
        if (TextUtils.isEmpty(content)) {
            if (getIntent().getExtras() != null) {
                // getString yields null when the key is absent, which TextUtils.isEmpty below
                // treats like an empty string.
                content = getIntent().getExtras().getString("JMessageExtra");
            }
        }

        Log.w(TAG, "msg content is " + content);

        // With no payload nothing is reported, and the method returns before any finish call,
        // leaving this activity on top.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            // optString returns an empty string and optInt returns 0 for a missing key, so only
            // malformed JSON throws here.
            JSONObject jsonObject = new JSONObject(content);
            String msgId = jsonObject.optString(KEY_MSGID);
            //厂商平台类型
            byte which = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
            String title = jsonObject.optString(KEY_TITLE);
            String showContent = jsonObject.optString(KEY_CONTENT);
            //用户自定义内容
            String extras = jsonObject.optString(KEY_EXTRAS);
            // optString never returns null, so these valueOf calls just return the same strings
            // for the log line.
            String id = String.valueOf(msgId);
            String t = String.valueOf(title);
            String c = String.valueOf(showContent);
            String e = String.valueOf(extras);
            // A missing rom_type yields 0, which getPushSDKName maps to its default label; the
            // label is used only in the log line below.
            String platform = getPushSDKName(which);
            LogUtil.e(TAG + "msgId:" + id + "\n" +
                    "title:" + t + "\n" +
                    "content:" + c + "\n" +
                    "extras:" + e + "\n" +
                    "platform:" + platform);
            // 统计推送打开率
            JPushInterface.reportNotificationOpened(this, msgId, which);
            if (!TextUtils.isEmpty(extras)) {
                // 跳转事件
                if (TextUtils.isEmpty(UserConfigs.getInstance().getUid())) {
                    AppToast.showShortText(this, "登录失效，请重新登陆!", 2);
                    LoginActivity.newInstance(this);
                    finish();
                    return;
                }
                // fastjson maps the extras JSON onto MessageItem; a null show type would make the
                // string switch throw, and the outer catch would log it.
                MessageItem messageItem = JSON.parseObject(extras, MessageItem.class);
                LogUtil.e(TAG + messageItem.toString().trim());
                switch (messageItem.getShowType()) {
                    // Show types 2 to 5 all open a message detail built from the item's source and
                    // URL.
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                        MessageUtils.openMessageDetail(OpenClickActivity.this, messageItem.getSource(), messageItem.getUrl());
                        finish();
                        break;
                    case "6":
                        CalendarActivity.newInstance(OpenClickActivity.this);
                        finish();
                        break;
                    case "7":
                    case "9":
                        // 点击通知栏后，跳转到对应页面
                        boolean isSwitchFamily = false;
                        // A non-empty familyId rewrites the stored user info: the saved JSON is
                        // parsed, its home id replaced, written back and reloaded into
                        // UserConfigs, and isSwitchFamily passes that fact to openTopActivity.
                        if (!TextUtils.isEmpty(messageItem.getFamilyId())) {
                            LoginResponseBean bean = JSON.parseObject(APPSharedUtils.getUserInfo(OpenClickActivity.this), LoginResponseBean.class);
                            bean.setHomeId(messageItem.getFamilyId());
                            String json = JSON.toJSONString(bean);
                            APPSharedUtils.setUserInfo(OpenClickActivity.this, json);
                            UserConfigs.loadUserInfo(json);
                            isSwitchFamily = true;
                        }
                        // Type 9 passes 110 as the first argument where type 7 passes 0; the other
                        // arguments are identical.
                        if (messageItem.getShowType().equals("9")) {
                            PushIntentUtils.openTopActivity(OpenClickActivity.this, 110, 0, isSwitchFamily, true);
                        } else {
                            PushIntentUtils.openTopActivity(OpenClickActivity.this, 0, 0, isSwitchFamily, true);
                        }
                        finish();
                        break;
                    case "8":
                    case "10":
                        // Types 8 and 10 use the four-argument overload with the same values as
                        // the no-extras path below.
                        PushIntentUtils.openTopActivity(OpenClickActivity.this, 0, false, true);
                        finish();
                        break;
                    case "13":
                        PCardActivity.newInstance(this);
                        finish();
                        break;
                    // Any other show type, including an empty string, opens the top activity with
                    // 3 as the first argument.
                    default:
                        PushIntentUtils.openTopActivity(this, 3, false, true);
                        finish();
                        break;
                }
            } else {
                PushIntentUtils.openTopActivity(OpenClickActivity.this, 0, false, true);
                finish();
            }

        } catch (Exception e) {
            Log.w(TAG, "parse notification error");
        }

    }

    /**
     * Rating prompt built with FragDialog. Close finishes the activity. The negative button opens
     * the contact URL from the stored share URLs in WebActivity and then finishes. The positive
     * button moves on to the countdown dialog without finishing. Back presses and outside taps do
     * not cancel it.
     */
    private void showComment(Context context) {
        FragDialog.newBuilder().with(context)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewVisible(R.id.iconIV, View.GONE)
                .viewVisible(R.id.closeIV, View.VISIBLE)
                .viewText(R.id.titleTV, "感谢您一直使用乐家您觉得我们如何呢？")
                .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "不好").viewText(R.id.confirmTV, "挺好")
                .viewClickListener(R.id.closeIV, (dialog, view) -> finish())
                .viewClickListener(R.id.cancelTV, (dialog, view) -> {
                    WebActivity.newInstance(context, APPSharedUtils.getShareUrls(context).getContactUrl(), true, false);
                    finish();
                })
                .viewClickListener(R.id.confirmTV, (dialog, view) -> showLoadingComment(context))
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .backCancelable(false)
                .show();
    }

    /**
     * Builds the countdown dialog with only the title and bottom text visible and captures the
     * bottom TextView for mCountHandler. It then sends the first message, so the count starts at
     * once rather than after one second.
     */
    private void showLoadingComment(Context context) {
        aDialog = ADialog.newBuilder()
                .with(context)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewVisible(R.id.cancelTV, View.GONE)
                .viewVisible(R.id.confirmTV, View.GONE)
                .viewVisible(R.id.iconIV, View.GONE)
                .viewVisible(R.id.bottomTV, View.VISIBLE)
                .viewFetcher(R.id.bottomTV, (View dialogView, View fetchedView) -> {
                    countSecondsTV = (TextView) fetchedView;
                })
                .viewText(R.id.titleTV, "感谢您对乐家的支持将跳转到")
                .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create();
        aDialog.show();
        mCountHandler.sendEmptyMessage(0);
    }

    /**
     * Each message either ticks the countdown and schedules the next one a second later, or, once
     * countSeconds is down to 1, opens the market detail page for the package named here and
     * finishes the activity.
     */
    @SuppressLint("HandlerLeak")
    public Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countSeconds > 1) {
                countSeconds--;
                if (countSecondsTV != null) {
                    countSecondsTV.setText(countSeconds + "秒...");
                }
                this.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Reset to 3 before leaving, so a later run would show 2 and 1 before launching.
                countSeconds = 3;
                APPMarketUtils.launchAppDetail(OpenClickActivity.this, "com.gallevex.family", "");
                OpenClickActivity.this.finish();
            }
        }
    };

    /**
     * Full-screen web dialog for the item's URL. The web view gets software layers and transparent
     * backgrounds before the page loads. The h5App bridge lets the page close the dialog (type 8),
     * or open a titled page in WebActivity and then close (type 3). Dismissing the dialog in any
     * way finishes the activity through the listener set after show.
     */
    private void showUrl(Context context, MessageItem messageItem) {
        aDialog = ADialog.newBuilder()
                .with(context)
                .withShadow(false)
                .layoutId(R.layout.dialog_webview)
                .size(1f, 1f)
                .viewFetcher(R.id.mWebView, new OnViewFetcher() {
                    @Override
                    public void onFetcher(View dialogView, View fetchedView) {
                        DialogBridgeWebView mWebView = (DialogBridgeWebView) fetchedView;
                        mWebView.getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mWebView.setBackgroundColor(0);
                        mWebView.getWebview().setBackgroundColor(0);
                        //注册交互
                        mWebView.getWebview().registerHandler("h5App", new BridgeHandler() {
                            @Override
                            public void handler(String data, CallBackFunction function) {
                                // parseJSON leaves null entries when the data is not valid JSON,
                                // so the comparisons are written as constant.equals to avoid a
                                // NullPointerException.
                                String[] dataList = parseJSON(data);
                                if ("8".equals(dataList[0])) {
                                    //关闭
                                    if (aDialog != null && aDialog.isShowing()) {
                                        // The web view is destroyed before the dismiss, and the
                                        // dismiss then fires the listener that finishes the
                                        // activity.
                                        mWebView.onDestroy();
                                        aDialog.dismiss();
                                    }
                                } else if ("3".equals(dataList[0])) {
                                    // params is itself a JSON string carrying the url and title of
                                    // the page to open.
                                    TitleEntity entity = JSON.parseObject(dataList[1], TitleEntity.class);
                                    WebActivity.newInstance(context, entity.getUrl(), entity.getTitle(), "", true, false);
                                    if (aDialog != null && aDialog.isShowing()) {
                                        mWebView.onDestroy();
                                        aDialog.dismiss();
                                    }
                                }
                            }
                        });

                        // Sets the URL first, then refresh loads it.
                        mWebView.setCurWebUrl(messageItem.getUrl());
                        mWebView.refresh();
                    }
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create();
        aDialog.show();
        if (aDialog != null) {
            aDialog.setOnDismissListener(dialog -> {
                OpenClickActivity.this.finish();
            });
        }
    }

    /**
     * 解析返回的json数据
     */
    public String[] parseJSON(String jsonData) {
        // Slot 0 is the bridge message type and slot 1 its params string; both stay null when
        // jsonData is not valid JSON, and a missing key gives an empty string.
        String[] strings = new String[2];
        try {

            JSONObject jsonObject = new JSONObject(jsonData);
            strings[0] = jsonObject.optString("type");
            strings[1] = jsonObject.optString("params");

        } catch (JSONException e) {
            LogUtil.e(TAG + e.getMessage());
        }
        return strings;
    }

    /**
     * Maps the numeric push-channel code from the payload to a label for logging; codes 1 to 6 and
     * 8 have their own names, while 0 (a missing rom_type), 7 and any other value fall to the
     * default.
     */
    private String getPushSDKName(byte which) {
        String name;
        switch (which) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
                break;
        }
        return name;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is first passed to AopInterceptor; while its start-mark status is set, the
        // event is consumed here and never reaches the views.
        AopInterceptor.agentDispatchTouchEvent(this, event);
        if (AopInterceptor.getStartMarkStatus()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPause() {
        // The interceptor is notified before the framework's own pause handling, and the same
        // holds for resume below.
        AopInterceptor.agentOnPauseEvent(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        AopInterceptor.agentOnResumeEvent(this);
        super.onResume();
    }
}
