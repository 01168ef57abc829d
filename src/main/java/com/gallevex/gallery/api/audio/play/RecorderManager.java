/*
 * Runs one MediaRecorder at a time from a single shared instance. The touch listener installed by
 * initRecorder drives start, finish and cancel. A main-thread handler ticks every 100 ms while
 * recording to report progress and to stop at the time limit. Every path ends in release, which
 * stops and frees the recorder and notes whether stop threw; finish reads that note to decide
 * between delivering and discarding the clip.
 */
package com.gallevex.gallery.api.audio.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gallevex.util.FileUtil;

import java.io.File;

/**
 * Hold-to-record on a view: pressing starts a MediaRecorder clip, progress goes out in percent of the
 * longest clip, letting go (or reaching the longest clip) finishes it, sliding up off the view and
 * letting go cancels it.
 */
public class RecorderManager {
    /**
     * All views given to initRecorder share this one state, so a new press on any of them ends the
     * previous clip.
     */
    private static final RecorderManager INSTANCE = new RecorderManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean slidUp;
    /**
     * Set by release to the outcome of the last stop call.
     */
    private boolean stopFailed;

    public static RecorderManager getInstance() {
        return INSTANCE;
    }

    public interface RecorderListener {
        void down();

        void finished(String path, int duration);

        void pressedOn();

        void slideUp();

        void cancel();

        void progress(int progress);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initRecorder(Context context, int maxSeconds, View view, RecorderListener listener) {
        Context app = context.getApplicationContext();
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.down();
                    // If start fails, listener.cancel runs between down and pressedOn, so the
                    // listener sees down, cancel, pressedOn.
                    start(app, maxSeconds, listener);
                    listener.pressedOn();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getY is relative to the view, so a negative value means the finger is above
                    // its top edge; slideUp fires only once per press.
                    if (recorder != null && !slidUp && event.getY() < 0) {
                        slidUp = true;
                        listener.slideUp();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // slidUp stays set even if the finger comes back down, so such a press still
                    // ends in cancel.
                    if (slidUp) cancel(listener);
                    else finish(listener);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancel(listener);
                    break;
            }
            return true;
        });
    }

    private void start(Context context, int maxSeconds, RecorderListener listener) {
        // Any earlier clip is stopped and freed, and its ticks are removed, before a new one
        // begins.
        release();
        slidUp = false;
        file = FileUtil.getNewFile(FileUtil.getFileDir(context, "audio"), "Audio", ".aac");
        recorder = new MediaRecorder();
        // MediaRecorder needs these calls in this order: source, format, encoder, output file,
        // prepare, start.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            listener.cancel();
            return;
        }
        startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recorder == null) return;
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // With maxSeconds 60 and 15000 ms elapsed, this reports 15000*100/60000 = 25.
                listener.progress((int) Math.min(100, elapsed * 100 / (maxSeconds * 1000L)));
                // Reaching the limit ends the clip like a finger-up; the later ACTION_UP then
                // finds recorder null and does nothing.
                if (elapsed >= maxSeconds * 1000L) finish(listener);
                else handler.postDelayed(this, 100);
            }
        });
    }

    private void finish(RecorderListener listener) {
        if (recorder == null) return;
        // The length is taken before release, rounded and at least 1: 300 ms gives 1, 1400 ms
        // gives 1, 2600 ms gives 3.
        int seconds = (int) Math.max(1, Math.round((SystemClock.uptimeMillis() - startTime) / 1000.0));
        release();
        // MediaRecorder.stop throws when no valid audio was captured, so such a clip is deleted
        // and reported as cancelled.
        if (stopFailed) {
            file.delete();
            listener.cancel();
            return;
        }
        listener.finished(file.getAbsolutePath(), seconds);
    }

    private void cancel(RecorderListener listener) {
        // Nothing is recording, for example after a failed start or after the time limit already
        // finished the clip.
        if (recorder == null) return;
        release();
        file.delete();
        listener.cancel();
    }

    private void release() {
        // Pending ticks are removed even when no recorder is active.
        handler.removeCallbacksAndMessages(null);
        if (recorder == null) return;
        try {
            recorder.stop();
            // Reset on success, so the flag reflects only the latest stop.
            stopFailed = false;
        } catch (RuntimeException e) {
            stopFailed = true;
        }
        recorder.release();
        recorder = null;
    }
}
