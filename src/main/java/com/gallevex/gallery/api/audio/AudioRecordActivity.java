/*
 * Asks for the microphone permission and, once it is granted, hands the ring view to
 * RecorderManager, which runs the hold-to-record gesture with a 60-second cap. The listener it
 * receives drives the screen. Pressing and sliding up change the hint text, progress updates fill
 * the ring, and a cancel resets both. A finished recording is returned with RESULT_OK and the
 * activity closes. Refusing the permission shows a toast and closes, so the caller gets no audio.
 */
package com.gallevex.gallery.api.audio;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.gallery.api.audio.play.RecorderManager;
import com.gallevex.util.AppToast;
import com.gallevex.widget.RingProgressView;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

/**
 * Records one voice clip (hold the ring, at most MAX_AUDIO_LENGTH seconds) and returns it to the caller
 * as AUDIO_PATH and AUDIO_TIME (seconds).
 */
public class AudioRecordActivity extends BaseActivity {
    /**
     * The limit in seconds passed to the recorder.
     */
    public static final int MAX_AUDIO_LENGTH = 60;
    public RingProgressView ivAudioRecord;
    public TextView tvTips;

    @Override
    public Object layout() {
        return R.layout.activity_audio_record;
    }

    @Override
    public void initViews(View root) {
        getTitleBarHelper().setTitle("录音");
        ivAudioRecord = findViewById(R.id.iv_audio_record);
        tvTips = findViewById(R.id.tv_tips);
    }

    @Override
    public void loadData() {
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean granted, String permission) {
                if (!granted) {
                    AppToast.makeShortToast(mContext, "请到设置里开启录音权限!");
                    finish();
                    return;
                }
                // The recorder is set up only after the permission is granted, so no recording can
                // start without it.
                RecorderManager.getInstance().initRecorder(mContext, MAX_AUDIO_LENGTH, ivAudioRecord, new RecorderManager.RecorderListener() {
                    @Override
                    public void down() {
                        tvTips.setText("松开结束，上滑取消");
                    }

                    @Override
                    public void finished(String path, int duration) {
                        // Callers read the clip's file under AUDIO_PATH and its length under
                        // AUDIO_TIME from the result intent.
                        setResult(RESULT_OK, new Intent().putExtra("AUDIO_PATH", path).putExtra("AUDIO_TIME", duration));
                        finish();
                    }

                    @Override
                    public void pressedOn() {
                    }

                    @Override
                    public void slideUp() {
                        tvTips.setText("松开取消");
                    }

                    @Override
                    public void cancel() {
                        // Progress goes back to 0 so that the next hold starts from an empty ring.
                        ivAudioRecord.setProgress(0);
                        tvTips.setText("按住录音");
                    }

                    @Override
                    public void progress(int progress) {
                        ivAudioRecord.setProgress(progress);
                    }
                });
            }
        }, this, Manifest.permission.RECORD_AUDIO);
    }
}
