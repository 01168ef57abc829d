/*
 * Launches the app's main or splash activity by class name and packs navigation hints as extras.
 * The openTopActivity overloads read the families count from shared preferences, fill in defaults,
 * and then call openMainActivity. openMainActivity sets the tab, count, refresh and message-type
 * extras and chooses the task flags. backActivity maps a message type to a target and does nothing
 * for types it does not know.
 */
package com.gallevex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallevex.base.common.sp.APPSharedUtils;

public class PushIntentUtils {
    /**
     * Home type; openMainActivity omits the MESSAGE_TYPE extra for it.
     */
    public static final int MESSAGE_HOME = 0; //首页

    /**
     * 跳转到MainActivity 分发判断跳转指定页面
     *
     * @param context     上下文
     * @param messageType 消息类型，可以将外部来源自定义为类似的类型
     */
    public static void openTopActivity(Context context, int messageType) {
        // Passes -1 as the tab, so no SWITCH_TO_TAB extra is added, and turns off both refresh
        // flags.
        openMainActivity(context, messageType, APPSharedUtils.getCurrentFamiliesCount(context),-1,false,false);
    }
    /**
     * 跳转到MainActivity 分发判断跳转指定页面
     *
     * @param context            上下文
     * @param messageType        消息类型，可以将外部来源自定义为类似的类型
     * @param switchToTab        需要定位到首页的tab
     * @param isRefersh          是否刷新
     * @param refershCurrentPage 是否清除栈顶之上的页面
     */
    public static void openTopActivity(Context context, int messageType, int switchToTab,boolean isRefersh,boolean refershCurrentPage) {
        openMainActivity(context, messageType, APPSharedUtils.getCurrentFamiliesCount(context),switchToTab,isRefersh,refershCurrentPage);
    }

    /**
     * 跳转到MainActivity 分发判断跳转指定页面
     *
     * @param context            上下文
     * @param messageType        消息类型，可以将外部来源自定义为类似的类型
     * @param families_count     家庭数量
     * @param switchToTab        需要定位到首页的tab
     * @param isRefersh          是否刷新
     * @param refershCurrentPage 是否清除栈顶之上的页面
     */
    public static void openMainActivity(Context context, int messageType, int families_count,int switchToTab,boolean isRefersh,boolean refershCurrentPage) {
        Intent intentTopA = new Intent();
        intentTopA.setClassName(context.getPackageName(), "com.gallevex.component.activity.MainActivity");
        // A negative tab omits the extra, so the receiver gets no tab to switch to.
        if (switchToTab>=0){
            intentTopA.putExtra("SWITCH_TO_TAB",switchToTab);
        }
        intentTopA.putExtra("FAMILIES_COUNT", families_count);
        intentTopA.putExtra("isRefersh", isRefersh);
        if (refershCurrentPage) {
            // CLEAR_TOP removes the activities above an existing MainActivity; NEW_TASK is added
            // as well, so this path also works from a non-activity context.
            intentTopA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-activity context needs NEW_TASK; an activity
                // context starts it in the caller's task.
                intentTopA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        // Only non-home types are sent, so for MESSAGE_HOME the receiver finds no MESSAGE_TYPE
        // extra.
        if (messageType != MESSAGE_HOME) {
            intentTopA.putExtra("MESSAGE_TYPE", messageType);
        }
        context.startActivity(intentTopA);
    }

    public static void openTopActivity(Context context,int switchToTab,boolean refresh,boolean refershCurrentPage) {
        // Home-type variant that still passes the tab and refresh choices.
        openMainActivity(context,MESSAGE_HOME,APPSharedUtils.getCurrentFamiliesCount(context),switchToTab,refresh,refershCurrentPage);
    }

  public static void openSplashActivity(Context context){
      Intent intent = new Intent();
      intent.setClassName(context.getPackageName(), "com.gallevex.component.activity.SplashActivity");
      if (!(context instanceof Activity)) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
  }

    /**
     * 跳转到其他指定的activity
     */
    public static void backActivity(Context context, int messageType) {
        Intent intentBack = null;
        // Only MESSAGE_HOME has a destination; any other type leaves the intent null and returns
        // without starting anything.
        if (messageType == MESSAGE_HOME) {
            intentBack = new Intent();
            intentBack.setClassName(context.getPackageName(), "com.gallevex.component.activity.MainActivity");
        }
        if (intentBack == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intentBack);
    }
}
