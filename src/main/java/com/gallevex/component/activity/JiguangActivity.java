/*
 * Routes a tapped push notification to the right screen, then finishes itself. onCreate reads the
 * message text and the JSON extras from the launching intent, parses the extras into a MessageItem
 * and maps its show type to an internal code. That code picks one outcome: open a message detail,
 * restart MainActivity on a chosen tab, show a full-screen web dialog, or show a rating prompt.
 * The rating prompt can lead to a countdown dialog driven by mCountHandler, which updates
 * countSecondsTV each second and then opens the app store page. Touch, pause and resume events are
 * also reported to AopInterceptor.
 */
package com.gallevex.component.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.bean.MessageItem;
import com.gallevex.bean.web.TitleEntity;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.net.NetContants;
import com.gallevex.util.AppToast;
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
 * 极光推送跳转页面(不是集合)
 * 1-9对应的显示类型是：
 * 1. 评论  消息中心评论通知
 * 2. 回复  消息中心评论通知
 * 3. 站内信  站内信对应详情
 * 4. 系统消息  消息中心系统消息
 * 5. 跳转H5页面  App内跳转H5页面
 * 6. 跳转到第三方浏览器
 * 7. 跳转到App某个页面（H5）  跳转到App某个页面 周围家庭id
 * 8. 跳转到App某个页面（原生和H5）  周围家庭id
 * 9.跳转好评
 */

public class JiguangActivity extends Activity {
    public static final String TAG = "JiguangActivity";

    /**
     * Intent extra keys read in onCreate; KEY_EXTRAS must hold a JSON object matching MessageItem.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Filled in by showLoadingComment's view fetcher, so it stays null until that dialog is built;
     * the handler checks for null before writing.
     */
    public TextView countSecondsTV;//倒计时时间TextView
    /**
     * Starting value for the countdown; with 4 the dialog shows 3, 2 and 1 before the store opens.
     */
    public int countSeconds = 4;//倒计时的总时间

    public MessageItem messageItem;//对应到站内信的实体类.
    /**
     * Holds whichever ADialog was shown last, by showUrl or by showLoadingComment; the web bridge
     * handler reads it to dismiss the web dialog.
     */
    public ADialog aDialog;
    public int type;

    @SuppressLint("HandlerLeak")
    public Handler mCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from 4: the first message sets 3 and shows "3秒...", the next two show 2 and 1,
            // and the fourth, about three seconds in, finds 1 and takes the else branch.
            if (countSeconds > 1) {
                --countSeconds;
                if (countSecondsTV != null) {
                    countSecondsTV.setText(countSeconds + "秒...");
                }
                // Re-arms itself one second later, which is what keeps the countdown going until
                // the else branch stops it.
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Resets to 3, so a second countdown in the same instance would show only 2 and 1.
                countSeconds = 3;
                // Opens the store detail page for a fixed package name, then finishes this
                // activity.
                APPMarketUtils.launchAppDetail(JiguangActivity.this,"com.gallevex.family","");
                finish();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        StatusBarUtil.setTransparent(getWindow());
        if (getIntent() == null) {
            finish();
            return;
        }
        Intent mIntent = new Intent(this, MainActivity.class);
        // The message text is only added to the log string built below.
        String messge = getIntent().getStringExtra(KEY_MESSAGE);
        String extras = getIntent().getStringExtra(KEY_EXTRAS);//JSON内容
        StringBuilder showMsg = new StringBuilder();
        showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
        // Without extras there is nothing to route, so the else branch opens MainActivity on tab
        // 0.
        if (!TextUtils.isEmpty(extras)) {
            // Only the extras path needs a signed-in user; an empty uid sends the user to login
            // and stops here before any parsing.
            if (TextUtils.isEmpty(UserConfigs.getInstance().getUid())) {
                AppToast.showShortText(this, "登录失效，请重新登陆!");
                LoginActivity.newInstance(this);
                finish();
                return;
            }
            showMsg.append(KEY_EXTRAS + " : " + extras + "\n");

            // This local MessageItem shadows the field of the same name, so the field is not set
            // by onCreate.
            MessageItem messageItem = JSON.parseObject(extras, MessageItem.class);

            LogUtil.e(TAG + messageItem.toString().trim());


            // This local type also shadows the field. It maps the pushed show type string to an
            // internal code, for example "7" to 8 and "9" to 7; any unlisted string gives -1.
            int type;
            switch (messageItem.getShowType()) {
                case "1"://评论
                    type = 3;
                    break;
                case "2"://回复回复
                    type = 0;
                    break;
                case "3"://站内信
                    type = 1;
                    break;
                case "4"://系统消息
                    type = 2;
                    break;
                case "5"://跳转到H5页面
                    type = 5;

                    break;
                case "6"://跳转到第三方游览器
                    type = 6;
                    break;
                case "7"://跳转到App内某个页面（H5）
                    type = 8;
                    break;
                case "8"://我们原生和H5同时推荐
                    type = 9;
                    break;
                case "9"://跳转好评
                    type = 7;
                    break;
                default:
                    type = -1;
                    break;
            }

            // Codes 0, 1 and 2 share one path, 7 and 8 share another, and -1 falls to default,
            // which opens tab 2.
            switch (type) {
                case 0://回复
                case 2://系统消息
                case 1://站内信
                    // Message detail is opened from the item's source and URL, and this activity
                    // finishes at once.
                    MessageUtils.openMessageDetail(this, messageItem.getSource(), messageItem.getUrl());
                    finish();
                    break;
                case 5://跳转到H5页面
                    if (!TextUtils.isEmpty(messageItem.getUrl())) {
                        // The web dialog finishes the activity only when it is dismissed, so the
                        // activity stays alive behind it.
                        showUrl(this, messageItem);
                    }
                    break;
                case 6: //第三方浏览器类型，切换到主页第1个标签
                    mIntent.putExtra("SWITCH_TO_TAB", 1);
                    // NEW_TASK with CLEAR_TOP reuses an existing MainActivity in the task and
                    // clears activities above it, so the tab switch happens on that instance.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                    break;
                case 7: //跳转好评
                case 8: //跳转家庭
                    // When a family id is pushed, the stored user info gets that id as its home
                    // id. It is saved back and reloaded into UserConfigs, and isRefersh is set so
                    // MainActivity can reload.
                    if (!TextUtils.isEmpty(messageItem.getFamilyId())) {
                        // Reads the saved user info JSON; the family switch depends on it having
                        // been stored at login.
                        LoginResponseBean info = JSON.parseObject(APPSharedUtils.getUserInfo(this), LoginResponseBean.class);
                        info.setHomeId(messageItem.getFamilyId());
                        String userInfo = JSON.toJSONString(info);
                        APPSharedUtils.setUserInfo(this, userInfo);
                        UserConfigs.loadUserInfo(userInfo);
                        mIntent.putExtra("isRefersh", true);
                    }

                    mIntent.putExtra("SWITCH_TO_TAB", 0);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                    // Only show type "9", the rating push, goes on after the tab switch. The
                    // Runnable is posted on mCountHandler and runs 300 ms later, after finish()
                    // was called, still using this activity as the context.
                    if (messageItem.getShowType().equals("9")) {
                        //去APP商店评论自己APP
                        mCountHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TransparentActivity.newInstance(JiguangActivity.this, 110, null);
                            }
                        }, 300);
                    }

                    break;
                case 9:
                    //跳转到自己的APP的评论页面"推荐"
                    showComment(this);
                    break;
                default:
                    mIntent.putExtra("SWITCH_TO_TAB", 2);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                    break;
            }
        } else {
            mIntent.putExtra("SWITCH_TO_TAB", 0);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
        }

        // Logged only on paths that reach the end of onCreate; the early returns skip it.
        LogUtil.e(TAG + showMsg.toString());

    }

    /**
     * H5弹窗页面显示
     *
     * @param context     对象
     * @param messageItem 对象
     */
    private void showUrl(Context context, MessageItem messageItem) {
        // Full-screen dialog with no shadow whose only content is the bridge web view; outside
        // touches do not close it.
        aDialog = ADialog.newBuilder()
                .with(context)
                .withShadow(false)
                .layoutId(R.layout.dialog_webview)
                .size(1f, 1f)
                .viewFetcher(R.id.mWebView, new OnViewFetcher() {
                    @Override
                    public void onFetcher(View mBindView, View mView) {
                        DialogBridgeWebView mWebView = (DialogBridgeWebView) mView;
                        // Software layers plus the transparent backgrounds set next let the page
                        // draw over the transparent activity.
                        mWebView.getWebview().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mWebView.setBackgroundColor(0x00000000);
                        mWebView.getWebview().setBackgroundColor(0x00000000);
                        // JS calls to "h5App" send JSON with a type and params. Type "8" closes
                        // the dialog, and type "3" opens WebActivity with the URL and title parsed
                        // from params, then closes. Other types are ignored.
                        mWebView.getWebview().registerHandler("h5App", new BridgeHandler() {
                            @Override
                            public void handler(String data, CallBackFunction function) {
                                //JS给原生的交互
                                String[] receivedValues = parseJSON(data);
                                // If parsing failed, parseJSON returns two nulls, so neither
                                // branch matches and the call does nothing.
                                if ("8".equals(receivedValues[0])) {// 关闭页面
                                    if (null != aDialog && aDialog.isShowing()) {
                                        // The web view is torn down before dismiss, and only while
                                        // the dialog is still showing, so a repeated close call
                                        // does nothing.
                                        mWebView.onDestroy();
                                        aDialog.dismiss();
                                    }
                                } else if ("3".equals(receivedValues[0])) {//跳转到其他页面
                                    TitleEntity titleEntity = JSON.parseObject(receivedValues[1], TitleEntity.class);
                                    WebActivity.newInstance(context, titleEntity.getUrl(), titleEntity.getTitle(), "", true, false);
                                    if (null != aDialog && aDialog.isShowing()) {
                                        mWebView.onDestroy();
                                        aDialog.dismiss();
                                    }
                                }
                            }
                        });
                        mWebView.setCurWebUrl(messageItem.getUrl());
                        mWebView.refresh();
                    }
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create();
        aDialog.show();

        if (aDialog != null) {
            // Attached after show(); any dismissal, including those from the bridge handler,
            // finishes the activity.
            aDialog.setOnDismissListener(dialog -> finish());
        }

    }


    /**
     * 显示评论给我们APP的提示框
     */
    private void showComment(Context context) {
        // Rating prompt that cannot be closed by back or by an outside touch. Close finishes the
        // activity, "不好" opens a feedback web page and finishes, and "挺好" moves on to the
        // countdown dialog.
        FragDialog.newBuilder()
                .with(context)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewVisible(R.id.iconIV, View.GONE)
                .viewVisible(R.id.closeIV, View.VISIBLE)
                .viewText(R.id.titleTV, "感谢您一直使用示例应用您觉得我们如何呢？")
                .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "不好")
                .viewText(R.id.confirmTV, "挺好")
                .viewClickListener(R.id.closeIV, (v, fragDialog) -> finish())
                .viewClickListener(R.id.cancelTV, (v, fragDialog) -> {
                    // The feedback URL is built from the current user's nickname, uid and avatar
                    // taken from UserConfigs.
                    WebActivity.newInstance(
                            context,
                            NetContants.getZhiMakfUrl(
                                    UserConfigs.getInstance().getNickname(),
                                    UserConfigs.getInstance().getUid(),
                                    UserConfigs.getInstance().getAvatar()),
                            true,
                            false
                    );
                    finish();
                })
                .viewClickListener(R.id.confirmTV, (v, fragDialog) -> showLoadingComment(context))
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .backCancelable(false)
                .show();
    }

    /**
     * 显示提示框并倒计时跳转APP商店评论我们的APP
     */
    private void showLoadingComment(Context context) {
        // A dialog with no buttons and no cancel listener; it ends only when the countdown
        // finishes the activity.
        aDialog = ADialog.newBuilder()
                .with(context)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewVisible(R.id.cancelTV, View.GONE)
                .viewVisible(R.id.confirmTV, View.GONE)
                .viewVisible(R.id.iconIV, View.GONE)
                .viewVisible(R.id.bottomTV, View.VISIBLE)
                .viewFetcher(R.id.bottomTV, (rootView, currView) -> countSecondsTV = (TextView) currView)
                .viewText(R.id.titleTV, "感谢您对示例应用的支持将跳转到")
                .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create();
        aDialog.show();
        // Starts the countdown at once; the first message turns 4 into 3.
        mCountHandler.sendEmptyMessage(0);

    }


    /**
     * 解析JSON数据
     *
     * @param data JS传输进来的数据
     * @return 数组
     */
    public String[] parseJSON(String data) {
        try {
            // A missing key gives an empty string from optString rather than an exception; only
            // text that is not a JSON object reaches the catch.
            JSONObject jsonObject = new JSONObject(data);
            String type = jsonObject.optString("type");
            String params = jsonObject.optString("params");
            return new String[]{type, params};
        } catch (JSONException e) {
            LogUtil.e(TAG + e.getMessage());
            // Returns an array of two nulls, so callers can index it without checking its length.
            return new String[2];
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported first. While the interceptor's start mark is set, the event is
        // consumed here and never reaches the views.
        AopInterceptor.agentDispatchTouchEvent(this,ev);
        if(AopInterceptor.getStartMarkStatus()){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPause() {
        // The interceptor is told before the framework handles pause and resume, in the same order
        // for both.
        AopInterceptor.agentOnPauseEvent(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        AopInterceptor.agentOnResumeEvent(this);
        super.onResume();
    }
}
