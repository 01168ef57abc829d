package com.gallevex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.bean.MessageItem;
import com.gallevex.component.activity.TransparentActivity;
import com.gallevex.controller.WebStartController;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.util.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 自定义消息类广播接收器，收到自定义消息后将展示时间根据类型分别跳转到透明页面对应的类型页面。
 */
public class MessageReceiver extends BroadcastReceiver {
    public static final String TAG = "MessageReceiver";
    public static final Object mLock = new Object();

    public static final String MESSAGE_RECEIVED_ACTION = "com.gallevex.family.MESSAGE_RECEIVED_ACTION";

    public static final String MINIPROGRAM_BACK_RECEIVED_ACTION = "com.gallevex.family.MINIPROGRAM_BACK_RECEIVED_ACTION";

    public static final String KEY_TITLE = "title";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_EXTRAS = "extras";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                // Extras are handled only when a user id is set, so pushes that arrive before
                // login are logged but never routed.
                if (!TextUtils.isEmpty(extras) && !TextUtils.isEmpty(UserConfigs.getInstance().getUid())) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    // The parse result is used without a null check, and showType is switched on
                    // directly; a null value from either throws, and the outer catch logs it and
                    // drops the message.
                    MessageItem messageItem=JSON.parseObject(extras,MessageItem.class);
                    LogUtil.e(TAG+messageItem.toString().trim());
                    // The numbers passed to TransparentActivity are its page types; several show
                    // types share one page.
                    switch (messageItem.getShowType()) {
                        case "1"://公益审核消息提醒
                            //审核通知
                            TransparentActivity.newInstance(context, 2, messageItem);
                            break;
                        case "2"://设备审核消息提醒
                        case "3"://设备审核消息提醒用于detail leaf
                            //设备审核通知
                            TransparentActivity.newInstance(context, 1, messageItem);
                            break;
                        case "12"://确认收货
                            TransparentActivity.newInstance(context, 4, messageItem);
                            break;
                        case "4"://推荐好友
                            //推荐好友通知
                            TransparentActivity.newInstance(context, 4, messageItem);
                            break;
                        case "5"://推荐操作
                            //推荐操作
                            if (!TextUtils.isEmpty(messageItem.getUrl())) {
                                TransparentActivity.newInstance(context, 3, messageItem);
                            }
                            break;
                        case "6"://评估结果
                            //评估结果
                            TransparentActivity.newInstance(context, 7, messageItem);
                            break;
                        case "9"://同意加入家庭
                            boolean isRefresh = false;
                            if (!TextUtils.isEmpty(messageItem.getFamilyId())) {
                                isRefresh = true;
                                // Rewrites the saved user info with the new family id, then
                                // reloads it in memory, so the stored copy and the in-memory copy
                                // stay the same.
                                LoginResponseBean userResponse = JSON.parseObject(APPSharedUtils.getUserInfo(context), LoginResponseBean.class);
                                userResponse.setHomeId(messageItem.getFamilyId());
                                String userInfoStr=JSON.toJSONString(userResponse);
                                APPSharedUtils.setUserInfo(context,userInfoStr);
                                UserConfigs.loadUserInfo(userInfoStr);
                            }
                            // The join flag is always set, but a refresh is asked for only when a
                            // family id came with the message.
                            APPSharedUtils.setJoinFamilyMessageType(context, 110);
                            APPSharedUtils.setNeedRefresh(context, isRefresh);
                            break;
                        case "7"://广告
                            TransparentActivity.newInstance(context, 5, messageItem);
                            break;
                        case "8"://延迟1分钟广告位
                            // Each message of this type starts its own Timer thread; the page
                            // opens 60 seconds later, using the receiver's context and not
                            // checking whether the user is still logged in.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    TransparentActivity.newInstance(context, 6, messageItem);
                                }
                            }, 1000 * 60);
                            break;
                        case "11"://通知消息UnreadCount数据
                            if(TextUtils.isEmpty(messageItem.getFamilyId())){
                                // Returning here also skips the final log line.
                                return;
                            }
                            // The action name is built from the package name; a receiver must
                            // register with exactly this string through LocalBroadcastManager.
                            Intent unreadIntent= new Intent(context.getPackageName()+".MainUnreadCount");
                            unreadIntent.putExtra("FamilyId",messageItem.getFamilyId());
                            LocalBroadcastManager.getInstance(context).sendBroadcast(unreadIntent);
                            break;
                        default:
                            break;
                    }
                }
                LogUtil.e(TAG + showMsg.toString());
            }
            if (MINIPROGRAM_BACK_RECEIVED_ACTION.equals(intent.getAction())) {
                String healthUrl = MessageReceiverManager.getInstance().getHealthUrl();
                if (TextUtils.isEmpty(healthUrl)) {
                    return;
                }
                Timer timer = new Timer();
                // The URL is read again when the timer fires, 500 ms later, so a change made
                // within that delay is the one opened.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //跳转到健康
                        WebStartController.startWeb(context, MessageReceiverManager.getInstance().getHealthUrl(), "", "health", true, false);
                    }
                }, 500);
            }
        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
        }
    }

}
