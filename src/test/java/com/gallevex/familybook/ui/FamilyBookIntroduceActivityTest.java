/*
 * Opens the intro screen with a plain intent and checks that its player is loaded with VIDEO_URL.
 * It then calls the player's completion callback directly and expects the activity to finish,
 * without playing any media.
 */
package com.gallevex.familybook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamilyBookIntroduceActivityTest {

    @Test
    public void theIntroVideoPlaysAndTheScreenClosesWhenItEnds() {
        FamilyBookIntroduceActivity intro = Robolectric.buildActivity(FamilyBookIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FamilyBookIntroduceActivity.class)).setup().get();
        assertEquals(FamilyBookIntroduceActivity.VIDEO_URL, intro.jzvdStd.jzDataSource.getCurrentUrl().toString());
        assertFalse(intro.isFinishing());
        // Calls the end-of-playback callback directly instead of waiting for real playback.
        intro.jzvdStd.onAutoCompletion();
        assertTrue(intro.isFinishing());
    }
}
