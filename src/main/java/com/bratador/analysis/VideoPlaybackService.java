package com.bratador.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The session-playback recorder that SjkAgent starts while the server's playback config is on. Recording the screen
 * needs a MediaProjection grant that the SDK never asks for, so the service only notes when the session began
 * (PLAYBACK_VIDEO_START_TIME) and stops; files that do land in the external cache are sent by PlaybackVideoUploader.
 */
public class VideoPlaybackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start time is overwritten on every start command.
        ConfigStore.getInstance().putLong(ConfigStore.ConfigKey.PLAYBACK_VIDEO_START_TIME, System.currentTimeMillis());
        // Stopping with this startId leaves the service running if a newer start command has
        // arrived.
        stopSelf(startId);
        // After the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
