/*
 * Receives the push SDK broadcasts and dispatches on the action. Registration, notification
 * arrival, rich push callbacks and connection changes are only logged. A custom message is relayed
 * as a local MESSAGE_RECEIVED_ACTION broadcast for MessageReceiver. An opened notification starts
 * JiguangActivity, or without extras falls back to PushIntentUtils. printBundle builds the log
 * text for every extra, and any exception in onReceive is swallowed.
 */
package com.gallevex.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gallevex.component.activity.JiguangActivity;
import com.gallevex.jiguang.ExampleUtil;
import com.gallevex.jiguang.Logger;
import com.gallevex.util.PushIntentUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {

    public static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // An intent without extras gives a null bundle; printBundle then throws, and the empty
            // catch ends handling with nothing logged.
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the id is missing.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                processNotoficationMessage(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 打印所有的 intent extra 数据
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The notification id and connection flag are read with typed getters, and the extra JSON
        // is expanded field by field. Every other key falls back to bundle.get.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra string only logs a note and adds nothing for this key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // Each JSON field becomes its own line. Example: extra {"a":1,"b":"x"} yields
                    // "key:cn.jpush.android.EXTRA, value: [a - 1]" and "[b - x]".
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON drops the lines for this key but keeps the rest of the bundle
                    // text.
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //send msg to MessageReceiver
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        // The message is always forwarded. Extras are attached only when ExampleUtil.isEmpty is
        // false and they parse as a non-empty object, so "{}" or invalid JSON reaches
        // MessageReceiver without KEY_EXTRAS.
        Intent msgIntent = new Intent(MessageReceiver.MESSAGE_RECEIVED_ACTION);
        msgIntent.putExtra(MessageReceiver.KEY_MESSAGE, message);
        if (!ExampleUtil.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                if (null != extraJson && extraJson.length() > 0) {
                    msgIntent.putExtra(MessageReceiver.KEY_EXTRAS, extras);
                }
            } catch (JSONException e) {

            }

        }
        // A local broadcast stays in this process and reaches MessageReceiver if it is registered
        // for this action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }

    private void processNotoficationMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");

        Intent msgIntent = new Intent(context, JiguangActivity.class);
        msgIntent.putExtra(MessageReceiver.KEY_MESSAGE, message);
        // Any extras string that passes the isEmpty check starts JiguangActivity; if it fails to
        // parse, the activity still starts, only without KEY_EXTRAS.
        if (!ExampleUtil.isEmpty(extras)) {
            try {
                JSONObject extraJson = new JSONObject(extras);
                if (null != extraJson && extraJson.length() > 0) {
                    msgIntent.putExtra(MessageReceiver.KEY_EXTRAS, extras);
                }
            } catch (JSONException e) {

            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TOP removes activities above an existing JiguangActivity in that task.
            if (!(context instanceof Activity)) {
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(msgIntent);
        } else {
            // Without extras, the notification opens through PushIntentUtils instead of
            // JiguangActivity, and no message is passed on.
            PushIntentUtils.openTopActivity(context, 3, false, true);
        }
    }
}
