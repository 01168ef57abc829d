/*
 * Walks the app by touch from the splash screen through WeChat sign-in and family creation, then
 * visits each tab of the main screen. Before each tap, tap runs controlsFit over the whole window,
 * which checks that every shown clickable control outside a scrolling container has a size and
 * lies inside the window. It then sends a down and up touch at the target's centre and checks that
 * the touch got there. next takes started intents off the application's queue one at a time, so
 * the order of calls follows the order in which screens start one another.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.family.wxapi.WXEntryActivity;
import com.gallevex.login.app.CreateFamilyActivity;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.WeChat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The way in from the start by touch, on a 360 x 740 dp phone: each control it touches, and each control the screens show, has a size, lies on the screen and takes the touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartWalkTest {

    /**
     * Each call takes the intent off the queue, so a second call returns the one after it.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean scrolls(View view) {
        // The walk stops at the first parent that is not a View; any scrolling ancestor lets a
        // control lie partly off screen without failing.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent())
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof ViewPager || p instanceof android.support.v7.widget.RecyclerView || p instanceof android.support.v4.widget.NestedScrollView) return true;
        return false;
    }

    /** Every shown control outside a scrolling list has a size and lies inside the screen. */
    private static void controlsFit(Activity screen, View view) {
        // The decor view's size stands for the screen's size.
        View root = screen.getWindow().getDecorView();
        // Returning here also skips all children of a hidden view.
        if (!view.isShown()) return;
        if (view.isClickable() && !scrolls(view)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Views with no id fall back to toString, since only a positive id has a resource
            // entry name.
            String name = screen.getClass().getSimpleName() + " " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString());
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            // At xxhdpi, 360 dp is 1080 px, so a 300 px button at x = 900 ends at 1200 and fails.
            assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) controlsFit(screen, ((ViewGroup) view).getChildAt(i));
    }

    /** A finger's tap on the middle of the view; fails unless the view has a size, is on the screen and takes the touch. */
    private static void tap(Activity screen, View view) {
        // Idling first lets pending layout run; otherwise sizes could still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        controlsFit(screen, screen.getWindow().getDecorView());
        assertTrue(view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at (60, 900) that is 200 x 120 is touched at (160, 960).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // An array lets the lambda set the flag.
        boolean[] reached = {false};
        view.setOnTouchListener((v, e) -> {
            reached[0] = true;
            // Returning false leaves the view's own click handling to run as usual.
            return false;
        });
        long now = SystemClock.uptimeMillis();
        View root = screen.getWindow().getDecorView();
        // Both events share one down time so they form one gesture, and the 50 ms gap keeps it a
        // tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.setOnTouchListener(null);
        assertTrue(screen.getClass().getSimpleName() + ": the touch does not reach " + view.getResources().getResourceEntryName(view.getId()), reached[0]);
        // Idling afterwards runs the work the click posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInByWeChatCreateAFamilyAndVisitEachTab() {
        // Clearing the saved config keeps earlier runs from changing where the splash screen
        // leads.
        UserConfigs.getInstance().clear();
        Intent start = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, start).setup();
        LoginActivity login = controller.get();
        WeChat.install(login);
        // The box must be checked before the login button is tapped.
        tap(login, login.selectCB);
        assertTrue(login.selectCB.isChecked());
        tap(login, login.loginBtnLL);
        assertEquals("com.tencent.mm", next().getComponent().getPackageName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChat.signIn(login, "walk-code", "walk-openid", "微信用户")).setup().get();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(entry.isFinishing());
        // The intent started by the WeChat entry screen is handed to the login screen that is
        // already open, as a new intent.
        controller.newIntent(next());
        Backend.await(login::isFinishing);

        Intent create = next();
        assertEquals(CreateFamilyActivity.class.getName(), create.getComponent().getClassName());
        CreateFamilyActivity family = Robolectric.buildActivity(CreateFamilyActivity.class, create).setup().get();
        EditText name = family.findViewById(R.id.familyNameET);
        tap(family, name);
        name.setText("走走家");
        tap(family, family.findViewById(R.id.createBtn));
        Backend.await(family::isFinishing);

        Intent home = MainActivityTest.started(MainActivity.class);
        assertNotNull(home);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ViewPager pager = main.findViewById(R.id.vp);
        // The walk starts at tab2 and ends at tab1, so each tap changes the page: the tab at index
        // i shows page (i + 1) % 5, so tab2 shows page 1 and tab1 shows page 0.
        int[] tabs = {R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab1};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, main.findViewById(tabs[i]));
            assertEquals((i + 1) % tabs.length, pager.getCurrentItem());
        }
        // A last check of the main screen after the final tab switch.
        controlsFit(main, main.getWindow().getDecorView());
    }
}
