package com.gallevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallevex.bean.CardEntity;
import com.gallevex.bean.infoflow.datastruct.ItemFrom;
import com.gallevex.util.PushIntentUtils;

/**
 * Opens a message's target: a screen of the app named by an app:// scheme (see {@link ItemFrom}) or a web
 * page in WebActivity. Screens are started by class name, as PushIntentUtils does.
 */
public class MessageUtils {

    /** Source "2"/"3"/"4" is an album, health or game page; the web page gets it as its from. */
    public static void openMessageDetail(Context context, String source, String url) {
        // Source "2", "3" or "4" picks the from value; any other source, null included, gives "".
        openMessageDetail(context, source, url, "2".equals(source) ? ItemFrom.ALBUM
                : "3".equals(source) ? ItemFrom.HEALTH : "4".equals(source) ? ItemFrom.GAME : "");
    }

    /**
     * The source is not used here: only from and url decide what opens.
     */
    public static void openMessageDetail(Context context, String source, String url, String from) {
        openDetail(context, from, url);
    }

    /** A home banner opens its link. */
    public static void openDetail(Activity activity, Context context, CardEntity card) {
        openDetail(activity == null ? context : activity, "", card.getUrl());
    }

    public static void openDetail(Context context, String from, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith(ItemFrom.APP_BASE)) {
            openApp(context, url);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.component.activity.WebActivity");
        intent.putExtra("Web", url);
        intent.putExtra("Title", "");
        intent.putExtra("from", from == null ? "" : from);
        intent.putExtra("Back", true);
        intent.putExtra("isNoTitle", false);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For game pages an existing WebActivity is brought to the front instead of a new one
        // being stacked.
        if (ItemFrom.GAME.equals(from)) intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /** The main tabs by scheme (MainActivity.TABS order), else the screen the scheme names. */
    static void openApp(Context context, String url) {
        // The query is cut off before matching, so "scheme?x=1" still matches. The parameters are
        // not passed to the screen.
        String scheme = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        // Tab index 1 has no scheme here. Any scheme that is not a tab gives -1.
        int tab = ItemFrom.APP_HOME.equals(scheme) ? 0 : ItemFrom.APP_DISCOVER.equals(scheme) ? 2
                : ItemFrom.APP_MESSAGE.equals(scheme) ? 3 : ItemFrom.APP_ME.equals(scheme) ? 4 : -1;
        if (tab >= 0) {
            PushIntentUtils.openTopActivity(context, tab, false, true);
            return;
        }
        String screen = ItemFrom.APP_CREDIT.equals(scheme) ? "CreditActivity"
                : ItemFrom.APP_PCARD.equals(scheme) ? "PCardActivity"
                : ItemFrom.APP_CALENDAR.equals(scheme) ? "CalendarActivity" : null;
        if (screen == null) return;
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.gallevex.component.activity." + screen);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
