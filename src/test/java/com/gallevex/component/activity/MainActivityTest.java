package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.GalleryRoutes;
import backend.Store;

import com.gallevex.R;
import com.gallevex.testutil.Backend;
import com.gallevex.testutil.Views;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen as the start reaches it after sign-in: its five tabs (home feed, shop, discovery, messages, me). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final BackendServer server = Backend.get();
    private Store.Family family;
    private GalleryRoutes.Post card;

    /** A member of a family whose feed holds a card signs in; the launcher then lands on MainActivity, showing the feed. */
    private ActivityController<MainActivity> start(String phone) {
        family = server.store.addFamily("王家", server.addUser(phone, Backend.PASSWORD, "小王"));
        card = server.feed.addCard(server.store, family.id, "", "欢迎回家", "https://h5.example/c");
        Backend.signIn(phone);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).clearNextStartedActivities();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Backend.await(() -> shown(main.get(), "欢迎回家") != null);
        return main;
    }

    /** The visible text view showing this text once the screen is laid out, or null. */
    static TextView shown(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return Views.text(root, text);
    }

    /** The next screen of that class the app started (others started before it are passed over), or null. */
    static Intent started(Class<?> screen) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    @Test
    public void theSignedInStartShowsTheFeedTheTabsSwitchAndTheServersUpgradeIsForced() {
        ActivityController<MainActivity> controller = start("13914000001");
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.vp);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(started(update.UpgradeDialog.UpgradeActivity.class)); // the app is current

        server.feed.latest.fluentPut("versionCode", 99).fluentPut("versionName", "9.9").fluentPut("updateType", "0")
                .fluentPut("updateTitle", "新版本9.9").fluentPut("updateContent", "更快更稳").fluentPut("url", "http://dl.example/app.apk");
        try {
            controller.pause().resume();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Backend.await(() -> main.viewModel.getUpGradeEntityObservable().getValue() != null);
        } finally {
            server.feed.latest.clear();
        }
        Robolectric.buildActivity(update.UpgradeDialog.UpgradeActivity.class, started(update.UpgradeDialog.UpgradeActivity.class)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本9.9", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
