/*
 * Holds the record ring for three simulated seconds and checks the ring's progress. Releasing it
 * must finish the screen with the clip's duration and path as the result. The test then registers
 * that path with the MediaPlayer shadow and checks that SoundPlayerManager starts playing it and
 * reports the start.
 */
package com.gallevex.gallery.api.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    @Test
    public void holdingTheRingRecordsAClipThatIsReturnedAndPlaysBack() throws Exception {
        // Grants the microphone permission up front, so recording starts with no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordActivity screen = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        screen.ivAudioRecord.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances main-looper time by three seconds, which runs the recorder's timed ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(5, screen.ivAudioRecord.getProgress());
        // The up event ends the recording and returns the result.
        screen.ivAudioRecord.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // AUDIO_TIME is 3, matching the three simulated seconds held.
        assertEquals(3, result.getIntExtra("AUDIO_TIME", 0));
        String path = result.getStringExtra("AUDIO_PATH");

        // Registers the path with a duration of 3000 ms and no preparation delay. Without this
        // entry, the MediaPlayer shadow has no information for the data source and cannot play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A one-element array lets the anonymous listener record the callback.
        boolean[] started = new boolean[1];
        ImageView icon = new ImageView(screen);
        SoundPlayerManager.getInstance().playRecorder(icon, path, new SoundPlayerManager.PlaySoundListener() {
            @Override public void playStart() { started[0] = true; }
            @Override public void playComplete() { }
            @Override public void playError() { }
        });
        // Runs the main-thread work that prepares and starts the player before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started[0] && SoundPlayerManager.getInstance().isPlaying());
    }
}
