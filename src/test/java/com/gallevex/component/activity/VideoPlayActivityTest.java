/*
 * Starts the video screen through startSelf with a local path and an empty second string. It then
 * checks that the player's data source holds that path and that setup alone has moved the player
 * into the preparing state.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.jzvd.Jzvd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void startSelfPlaysTheVideo() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity.startSelf(from, "/sdcard/clip.mp4", "");
        Intent next = shadowOf(from).getNextStartedActivity();
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
        assertEquals("/sdcard/clip.mp4", play.jzVideo.jzDataSource.getCurrentUrl().toString());
        // STATE_PREPARING right after setup shows playback begins on launch without any tap.
        assertEquals(Jzvd.STATE_PREPARING, play.jzVideo.state);
    }
}
