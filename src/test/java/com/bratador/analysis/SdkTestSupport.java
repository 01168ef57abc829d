/*
 * Test helpers around the analytics SDK. start() resets the SDK's static state and starts it
 * against the test backend, and open() launches a Page with an optional deep link. tap() clicks a
 * view through the activity's touch path, and await() runs the main looper until a condition
 * holds.
 */
package com.bratador.analysis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratador.analysis.abtest.AbTest;
import com.bratador.analysis.abtest.AbTestVersion;
import com.bratador.analysis.floatwindow.ListenerHub;
import com.fm.openinstall.activity.OpenInstallActivity;
import com.gallevex.testutil.Backend;

import java.util.function.Supplier;

import backend.AnalyticsRoutes;
import d.l.a.data.AppData;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Starts the SDK as App.onCreate does, against the backend stand-in, and drives an app page built on the OpenInstall base. */
final class SdkTestSupport {
    /** An app page: one button-like text, and the wake-up data it got. */
    public static class Page extends OpenInstallActivity {
        /**
         * Given a fixed size of 300 by 120 px, so tap() hits a real area.
         */
        TextView buy;
        AppData woken;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            buy = new TextView(this);
            buy.setText("立即购买");
            root.addView(buy, new LinearLayout.LayoutParams(300, 120));
            setContentView(root);
        }

        @Override
        public void handleWakeUp(AppData appData) {
            // Kept so tests can wait on it with await(() -> page.woken).
            woken = appData;
        }
    }

    static AnalyticsRoutes.State start() {
        AnalyticsRoutes.State server = Backend.get().analytics;
        // the SDK's statics outlive Robolectric's per-test application, so the start that App.onCreate made is made again
        SjkAgent.initialized = GlobalConfig.isToBMode = GlobalConfig.markSwitchOn = false;
        // Reset to 1 along with the flags above, so every test starts from the same settings.
        GlobalConfig.floatType = 1;
        GlobalConfig.currentTest = new AbTest();
        GlobalConfig.originVersion = new AbTestVersion();
        FloatWindowManager2.windowManager = null;
        FloatWindowManager2.shown = false;
        ListenerHub.getInstance().setCallback(null); // the float window service of an earlier test is gone
        // Makes Settings.canDrawOverlays report true, so overlay permission checks pass under
        // Robolectric.
        ShadowSettings.setCanDrawOverlays(true);
        // Set before init so the base URLs are in place when init runs.
        SjkAgent.setBaseUrl("http://sdk.apphost.example/sjk", "http://sdk.apphost.example", "sdk.apphost.example");
        SjkAgent.init(RuntimeEnvironment.getApplication());
        return server;
    }

    static Page open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class);
        // When a link is given it becomes the intent's data, as it would be for a deep link
        // opening the page.
        if (link != null) intent.setData(Uri.parse(link));
        Page page = Robolectric.buildActivity(Page.class, intent).setup().get();
        // Runs the work the page posted while starting, before the test looks at the page.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Centre of the view in screen coordinates, which dispatchTouchEvent on the activity
        // expects.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN then UP at the same time and point make a plain click, and sending it through the
        // activity lets anything watching the window's touches see it.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits (running the main looper) until the value is there: non-null and not false. */
    static <T> T await(Supplier<T> value) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // A Boolean supplier counts as done only on true; any other non-null value is done at
            // once.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            // Sleeping on both clocks lets delayed Android work and real background threads move
            // on; 300 rounds of about 40 ms allow roughly 12 s before fail.
            SystemClock.sleep(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
        // Never reached, since fail throws; it is there only for the compiler.
        return null;
    }
}
