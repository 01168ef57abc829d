/*
 * Covers the one-time guide screen. Opening the guide for a key clears that key's first-time flag
 * while other keys keep theirs, and a tap on its picture closes it. Opening the shop web page
 * starts the guide for the shop key by itself, and that guide shows a picture.
 */
package com.gallevex.login.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.component.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstGuideActivityTest {

    @Test
    public void guideIsShownOnceForItsKeyAndATapClosesIt() {
        // Precondition: in a fresh app the first-time flag for this key is still set.
        assertTrue(APPSharedUtils.getFirstXX(RuntimeEnvironment.getApplication(), "FIRST_CALENDAR"));
        // Started from the application context, so the intent is queued on the application's
        // shadow.
        FirstGuideActivity.newInstance(RuntimeEnvironment.getApplication(), "FIRST_CALENDAR");
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Showing the guide clears only its own key, as the unchanged flag for another key shows
        // next.
        assertFalse(APPSharedUtils.getFirstXX(guide, "FIRST_CALENDAR"));
        assertTrue(APPSharedUtils.getFirstXX(guide, "FIRST_CREDIT"));
        guide.findViewById(R.id.guideIV).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theShopPagesGuideShowsItsPicture() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The guide is started by WebActivity for this page, not by the test. Its intent lands on
        // the application's queue rather than on from's.
        WebActivity.newInstance(from, "http://h5.dev.apphost.example/shop", "shop", true, false);
        Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The key extra is what picks the guide.
        assertEquals("FIRST_SHOP", guide.getStringExtra("key"));
        ImageView picture = Robolectric.buildActivity(FirstGuideActivity.class, guide).setup().get().findViewById(R.id.guideIV);
        // A non-null drawable means the shop key led to a picture.
        assertNotNull(picture.getDrawable());
    }
}
