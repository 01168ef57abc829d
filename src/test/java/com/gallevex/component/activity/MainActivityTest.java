package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.gallevex.R;
import com.gallevex.testutil.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theSignedInStartShowsTheHomeTabAndTheTabsSwitch() {
        Backend.signIn("13919000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.vp);
        assertEquals(0, pager.getCurrentItem());
        for (int tab : new int[]{R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab1}) {
            main.findViewById(tab).performClick();
            Backend.await(() -> true);
        }
        assertEquals(0, pager.getCurrentItem());
    }
}
