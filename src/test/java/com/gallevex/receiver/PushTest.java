/*
 * Robolectric tests drive push delivery end to end: each test signs a phone number in through the
 * Backend helper, broadcasts a JPush-style intent through push(), then builds whatever activity
 * the app started and checks its dialog or its next launch. Received messages that carry content
 * are shown as a dialog in TransparentActivity. Opened notifications are routed by their showType
 * through JiguangActivity or OpenClickActivity. One message kind is held until MainActivity comes
 * up. Started activities queue on the application's shadow, so tests clear or drain that queue
 * before reading the launch they expect.
 */
package com.gallevex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.gallevex.component.activity.CalendarActivity;
import com.gallevex.component.activity.JiguangActivity;
import com.gallevex.component.activity.MainActivity;
import com.gallevex.component.activity.TransparentActivity;
import com.gallevex.component.activity.WebActivity;
import com.gallevex.jiguang.OpenClickActivity;
import com.gallevex.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Its shadow records activity starts, which each test reads back to see where a push led.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a push as the JPush SDK hands it to the app's receiver, and returns the screen it starts. */
    private Intent push(String action, String extras) {
        // Clearing first makes the returned intent come from this broadcast, not from sign-in or
        // an earlier push.
        shadowOf(app).clearNextStartedActivities();
        // The action picks the path, received message or opened notification, and EXTRA holds the
        // JSON payload whose showType each test varies.
        app.sendBroadcast(new Intent(action).addCategory("com.gallevex")
                .putExtra("cn.jpush.android.MESSAGE", "家人消息").putExtra("cn.jpush.android.EXTRA", extras));
        // The broadcast is delivered through the main looper, so it must be idled before any
        // started activity is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Can be null when the push starts nothing; the rating test ignores this result.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void customMessageShowsItsDialogOverTheApp() {
        Backend.signIn("13920000101");
        Intent shown = push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"showType\":\"4\",\"content\":\"小明推荐你关注外婆\"}");
        // A showType 4 message with content is shown by starting TransparentActivity, so the
        // dialog appears over whatever screen is in front.
        assertEquals(TransparentActivity.class.getName(), shown.getComponent().getClassName());
        // The push intent is handed to the activity so it reads the same payload; setup() takes it
        // through create, start and resume, after which the dialog exists.
        Robolectric.buildActivity(TransparentActivity.class, shown).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the payload's content field, not the text in the MESSAGE extra.
        assertEquals("小明推荐你关注外婆", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void recommendationPushsButtonOpensItsLink() {
        Backend.signIn("13926000001");
        // showType 5 carries a url as well as content, and the dialog's positive button must open
        // it.
        Intent shown = push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"showType\":\"5\",\"content\":\"看看新活动\",\"url\":\"http://h5.apphost.example/event26\"}");
        TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class, shown).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The launch from the click is read only after the looper has run any posted work.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // WebActivity gets the link under the extra key "Web".
        assertEquals("http://h5.apphost.example/event26", web.getStringExtra("Web"));
        // The transparent host finishes itself after handing off to the web page.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openedNotificationGoesToTheScreenOfItsShowType() {
        Backend.signIn("13920000102");
        // Opening a notification, unlike receiving a message, lands on JiguangActivity first.
        Intent landing = push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"showType\":\"6\"}");
        assertEquals(JiguangActivity.class.getName(), landing.getComponent().getClassName());
        JiguangActivity jiguang = Robolectric.buildActivity(JiguangActivity.class, landing).setup().get();
        // JiguangActivity forwards during its own setup; for showType 6 it asks MainActivity for
        // tab 1 through SWITCH_TO_TAB, where -1 would mean the extra was missing.
        Intent main = shadowOf(jiguang).getNextStartedActivity();
        assertEquals("com.gallevex.component.activity.MainActivity", main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("SWITCH_TO_TAB", -1));

        // OpenClickActivity is a second entry for notification clicks; it takes the whole message
        // as JSON in JMessageExtra, with the app's own fields nested under n_extras.
        Intent click = new Intent(app, OpenClickActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"7\",\"rom_type\":2,\"n_extras\":{\"showType\":\"6\"}}");
        OpenClickActivity open = Robolectric.buildActivity(OpenClickActivity.class, click).setup().get();
        // On this path the same showType 6 leads to CalendarActivity rather than the main tab.
        assertEquals(CalendarActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());

        // The intent is reused with a new msg_id and showType 8, and a fresh activity is built
        // from it.
        click.putExtra("JMessageExtra", "{\"msg_id\":\"8\",\"rom_type\":2,\"n_extras\":{\"showType\":\"8\"}}");
        open = Robolectric.buildActivity(OpenClickActivity.class, click).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(open).getNextStartedActivity()); // and not the check-in page too
    }

    /** A "joined a family" push is kept until the main screen shows, which then asks for a rating in the app store. */
    @Test
    public void joinedFamilyPushMakesTheMainScreenAskForARating() {
        Backend.signIn("13920000103");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"showType\":\"9\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the clock 500 ms lets delayed work posted by MainActivity run, which is when
        // the rating request is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent ask = shadowOf(main).getNextStartedActivity();
        while (ask != null && !TransparentActivity.class.getName().equals(ask.getComponent().getClassName())) ask = shadowOf(main).getNextStartedActivity();
        // The rating request is told apart by type 110 in its intent; 0 is the fallback when the
        // extra is absent.
        assertEquals(110, ask.getIntExtra("type", 0));
        Robolectric.buildActivity(TransparentActivity.class, ask).setup();
        // Cleared so that the only launch left to read is the one the positive button causes.
        shadowOf(app).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=com.gallevex.family"), shadowOf(app).getNextStartedActivity().getData());
    }
}
