/*
 * Tests the share sheet opened by ShareUtils.shareUrlTo, with both WeChat and QQ reported as
 * installed. A WeChat-friends tap sends a request straight to WeChat's package. A QQ tap goes
 * through ShareCallbackActivity, which starts QQ for a result and passes the outcome to the
 * callback given to shareUrlTo. The outcome is caught in shared.
 */
package com.gallevex.login.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;

import com.gallevex.base.R;
import com.gallevex.login.app.ShareCallbackActivity;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import com.gallevex.testutil.WeChat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Stays null until the share callback runs, and then holds the value it was given.
     */
    private final AtomicReference<Boolean> shared = new AtomicReference<>();

    @Before
    public void installClients() {
        // Both packages are registered so the package manager reports both clients as installed.
        WeChat.install(activity);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, which is about 10 seconds, idling the main looper
     * each time. The last check fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Dialog openSheet() {
        ShareUtils.shareUrlTo(activity, "http://h5.example/topic/7", "", "家庭话题", "一起来聊", shared::set);
        // The sheet shown by shareUrlTo is the latest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void weChatFriendsGetsTheLinkThroughTheWeChatRequest() throws Exception {
        openSheet().findViewById(R.id.wechatTv).performClick();
        AtomicReference<Intent> sent = new AtomicReference<>();
        // The first non-null started intent is kept across polls.
        await(() -> sent.updateAndGet(i -> i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent.get().getComponent().getPackageName());
        assertEquals("http://h5.example/topic/7", sent.get().getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("家庭话题", sent.get().getStringExtra("_wxobject_title"));
    }

    @Test
    public void qqGoesThroughShareCallbackActivityWhichReportsTheResult() throws Exception {
        openSheet().findViewById(R.id.qqTv).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareCallbackActivity.class.getName(), start.getComponent().getClassName());
        ShareCallbackActivity screen = Robolectric.buildActivity(ShareCallbackActivity.class, start).setup().get();
        AtomicReference<Intent> sent = new AtomicReference<>();
        await(() -> {
            // Only for-result starts aimed at QQ's package are kept, and any others are skipped.
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && "com.tencent.mobileqq".equals(next.intent.getPackage())) sent.set(next.intent);
            return sent.get() != null;
        });
        Intent toQQ = sent.get();
        assertEquals("http://h5.example/topic/7", toQQ.getStringExtra("targetUrl"));
        // Plays QQ returning RESULT_OK to the screen, which should report success and finish.
        shadowOf(screen).receiveResult(toQQ, Activity.RESULT_OK, new Intent());
        assertEquals(Boolean.TRUE, shared.get());
        assertTrue(screen.isFinishing());
    }
}
