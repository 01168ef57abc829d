package com.gallevex.login.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallevex.R;
import com.gallevex.base.common.sp.APPSharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstGuideActivityTest {

    @Test
    public void guideIsShownOnceForItsKeyAndATapClosesIt() {
        assertTrue(APPSharedUtils.getFirstXX(RuntimeEnvironment.getApplication(), "FIRST_CALENDAR"));
        FirstGuideActivity.newInstance(RuntimeEnvironment.getApplication(), "FIRST_CALENDAR");
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertFalse(APPSharedUtils.getFirstXX(guide, "FIRST_CALENDAR"));
        assertTrue(APPSharedUtils.getFirstXX(guide, "FIRST_CREDIT"));
        guide.findViewById(R.id.guideIV).performClick();
        assertTrue(guide.isFinishing());
    }
}
