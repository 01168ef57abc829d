package com.gallevex.jiguang;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.MessageItem;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnViewFetcher;
import com.bratador.analysis.AopInterceptor;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Opened as a custom target for push notifications; shows the notification title and alert, and
 * while alive listens for local message broadcasts to pop up praise or join-request dialogs.
 */
public class TestActivity extends Activity {
    public static final String TAG = "TestActivity";

    public MessageReceiver mMessageReceiver;

    public static final String MESSAGE_RECEIVED_ACTION = "com.gallevex.family.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Static, so it reflects the most recently paused or resumed instance; set true in onResume
     * and false in onPause.
     */
    public static boolean isForeground = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView mRichTextView = new TextView(this);
        mRichTextView.setText("用户自定义打开的Activity");
        Intent intent = getIntent();
        // Either extra may be absent, in which case the text shows the literal "null" for that
        // part.
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            String title = null;
            String content = null;
            if (bundle != null) {
                title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                content = bundle.getString("cn.jpush.android.ALERT");
            }
            mRichTextView.setText("Title : " + title + "  " + "Content : " + content);
        }
        // Added over the window content rather than set as it, so the label fills the screen with
        // match_parent on both axes.
        addContentView(mRichTextView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 注册广播
        registerMessageReceiver();
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate; without it the receiver, an inner class
        // holding this activity, outlives it and later dialogs would use a dead context.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The analytics hook runs before the flag changes and before the superclass call, matching
        // the order in onResume.
        AopInterceptor.agentOnPauseEvent(this);
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        AopInterceptor.agentOnResumeEvent(this);
        isForeground = true;
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AopInterceptor.agentDispatchTouchEvent(this, ev);
        // While the interceptor reports a start mark, every touch is consumed here and never
        // reaches the views.
        if (AopInterceptor.getStartMarkStatus()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inner, not static, so it can show dialogs bound to the enclosing activity; only acts on
     * MESSAGE_RECEIVED_ACTION.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure, such as malformed extras JSON or a null show type making the string
            // switch throw, is only logged, and then no toast appears either.
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    StringBuilder showMsg = new StringBuilder();
                    String messageString = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    showMsg.append("message : " + messageString + "\n");
                    // Without extras only the message toast is shown; no dialog is attempted.
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                        MessageItem messageItem = JSON.parseObject(extras, MessageItem.class);
                        LogUtil.e(TAG + messageItem.toString().trim());
                        // Show types other than "1" to "5" stay UNKNOW and open no dialog.
                        MessageItemType type = MessageItemType.UNKNOW;
                        switch (messageItem.getShowType()) {
                            case "1":
                                type = MessageItemType.APPLY;
                                break;
                            case "2":
                                type = MessageItemType.PRAISE;
                                break;
                            case "3":
                                type = MessageItemType.AUDIO;
                                break;
                            case "4":
                                type = MessageItemType.ALERT;
                                break;
                            case "5":
                                type = MessageItemType.COMMENT;
                                break;
                        }
                        switch (type) {
                            // Praise and audio messages share the same dialog.
                            case PRAISE://有人点了赞
                            case AUDIO:
                                showPraise(TestActivity.this, messageItem);
                                break;
                            // Alert, comment and unknown types get only the toast below.
                            case ALERT:
                                break;
                            case APPLY:
                                showApply(TestActivity.this, messageItem);
                                break;
                            case COMMENT:
                                break;
                            case UNKNOW:
                                break;
                        }
                    }
                    // The toast is shown for every matching broadcast, after any dialog has been
                    // requested.
                    AppToast.showShortText(context, showMsg.toString());
                    LogUtil.e(TAG + showMsg.toString());
                }
            } catch (Exception e) {
                LogUtil.e(TAG + e.getMessage());
            }
        }
    }

    /**
     * 点赞通知窗口
     */
    private void showPraise(Context context, final MessageItem messageItem) {

        // Width 0.8 is read as a fraction of the screen and -2 as wrap content; pinned to the top
        // with no dim shadow.
        ADialog dialog = ADialog.newBuilder()
                .with(context)
                .withShadow(false)
                .layoutId(R.layout.dialog_message_praise)
                .size(0.8f, -2)
                .viewFetcher(R.id.titleTV, new OnViewFetcher() {

                    @Override
                    public void onFetcher(View dialog, View title) {
                        // Tapping anywhere in the dialog opens the detail page; the dialog itself
                        // is not dismissed here.
                        dialog.setOnClickListener(v -> {
                            openMessageDetail(messageItem);
                        });
                        ImageView logoIV = dialog.findViewById(R.id.headIV);
                        // The launcher icon stands in when the cover image is missing or fails.
                        GlideUtil.loadImage(context, messageItem.getContentCover(), logoIV, R.mipmap.ic_launcher);
                        ((TextView) title).setText((messageItem.getNickname() + ":" + messageItem.getContent()));
                        ((TextView) dialog.findViewById(R.id.timeTV)).setText(messageItem.getTime());
                    }
                })
                .outsideTouchable(true)
                .gravity(Gravity.TOP)
                .create();
        dialog.show();
    }

    /**
     * 申请加入通知窗口
     */
    private void showApply(Context context, final MessageItem messageItem) {

        // Unlike the praise dialog no size is set, so the layout's own dimensions apply.
        ADialog dialog = ADialog.newBuilder()
                .with(context)
                .withShadow(false)
                .layoutId(R.layout.dialog_message_apply)
                .viewFetcher(R.id.titleTV, new OnViewFetcher() {

                    @Override
                    public void onFetcher(View dialog, View title) {

                        ((TextView) title).setText((messageItem.getNickname() + ":" + messageItem.getContent()));
                        ((TextView) dialog.findViewById(R.id.timeTV)).setText(messageItem.getTime());
                        TextView applyTV = dialog.findViewById(R.id.applyTV);
                        TextView agreeTV = dialog.findViewById(R.id.agreeTV);
                        TextView refuseTV = dialog.findViewById(R.id.refuseTV);
                        // Status 1 means already approved and 2 already refused; any other value
                        // is treated as pending and shows the agree and refuse buttons.
                        if (messageItem.getApplyStatus() == 1) {
                            applyTV.setText("已通过");
                        } else if (messageItem.getApplyStatus() == 2) {
                            applyTV.setText("已拒绝");
                        } else {
                            applyTV.setVisibility(View.GONE);
                            agreeTV.setVisibility(View.VISIBLE);
                            refuseTV.setVisibility(View.VISIBLE);
                            agreeTV.setOnClickListener(v1 -> {
                                // Decision code 1 approves; the request goes to the home currently
                                // held in UserConfigs, not one carried by the message.
                                RetrofitManager.getRetrofit().create(IAppApi.class)
                                        .applyFamilyInvate(messageItem.getApplyUid(), UserConfigs.getInstance().getHomeId(), 1, messageItem.getMessageId())
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new AppObserver<String>(context, true) {
                                            @Override
                                            public void onCodeError(BaseResultEntity<String> data) {
                                                AppToast.makeShortToast(context, "处理加入家庭请求失败");
                                                LogUtil.e(TAG + data.getMessage());
                                            }

                                            @Override
                                            public void onFailure(Throwable e, boolean NetWorkError) {
                                                // Only network errors give feedback; other failures
                                                // are silent and the buttons stay for a retry.
                                                if (NetWorkError) {
                                                    AppToast.makeShortToast(context, "网络异常");
                                                }
                                            }

                                            // On success the buttons are swapped for a fixed
                                            // status label, so the same request cannot be answered
                                            // twice from this dialog.
                                            @Override
                                            public void onSuccees(BaseResultEntity<String> data) {
                                                applyTV.setVisibility(View.VISIBLE);
                                                agreeTV.setVisibility(View.GONE);
                                                refuseTV.setVisibility(View.GONE);
                                                applyTV.setText("已通过");
                                            }
                                        });
                            });
                            refuseTV.setOnClickListener(v1 -> {
                                // Same request as agree but with decision code 2, meaning refuse.
                                RetrofitManager.getRetrofit().create(IAppApi.class)
                                        .applyFamilyInvate(messageItem.getApplyUid(), UserConfigs.getInstance().getHomeId(), 2, messageItem.getMessageId())
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new AppObserver<String>(context, true) {
                                            @Override
                                            public void onCodeError(BaseResultEntity<String> data) {
                                                AppToast.makeShortToast(context, "处理加入家庭请求失败");
                                                LogUtil.e(TAG + data.getMessage());
                                            }

                                            @Override
                                            public void onFailure(Throwable e, boolean NetWorkError) {
                                                if (NetWorkError) {
                                                    AppToast.makeShortToast(context, "网络异常");
                                                }
                                            }

                                            @Override
                                            public void onSuccees(BaseResultEntity<String> data) {
                                                applyTV.setVisibility(View.VISIBLE);
                                                agreeTV.setVisibility(View.GONE);
                                                refuseTV.setVisibility(View.GONE);
                                                applyTV.setText("已拒绝");
                                            }
                                        });
                            });
                        }

                    }
                })
                .outsideTouchable(true)
                .gravity(Gravity.TOP)
                .create();
        dialog.show();
    }

    /**
     * 点击消息打开详情
     */
    private void openMessageDetail(MessageItem messageItem) {
        // The check is on content id while the page opened uses the url, so an item with an id but
        // no url still starts WebActivity.
        if (messageItem != null
                && !TextUtils.isEmpty(messageItem.getContentId())) {
            // The url is passed under the key "Web", which WebActivity must read under that same
            // key.
            Intent intent = new Intent().setClassName(this, "com.gallevex.component.activity.WebActivity");
            intent.putExtra("Web", messageItem.getUrl());
            startActivity(intent);
        }
    }

    /**
     * 消息类型
     */
    enum MessageItemType {
        APPLY("1"),
        PRAISE("2"),
        AUDIO("3"),
        ALERT("4"),
        COMMENT("5"),
        UNKNOW("UNKNOW");
        private String identify;

        MessageItemType(String type) {
            identify = type;
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent in-process reach it;
     * calling this twice leaves the first receiver registered and unreachable for unregistering.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordered delivery and has no effect with local broadcasts.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }
}
