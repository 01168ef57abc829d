/*
 * Plays recorded audio clips through one shared MediaPlayer and switches an ImageView between a
 * looping GIF and a static icon to show whether a clip is playing. Remote clips are first
 * downloaded to a local file, which urlContainer remembers by URL, and are then played through
 * playRecorder. Calling playRecorder again with the clip that is already loaded toggles between
 * pause and resume. Calling it with a different clip first tears the old player down through
 * stopCurrentPlay. The state shared by these methods is mediaPlayer, soundPath and lastView, which
 * stopCurrentPlay and pausePlay reset.
 */
package com.gallevex.gallery.api.audio.record;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gallevex.gallery.R;
import com.gallevex.gallery.ui.AlbumActivity;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.util.AppToast;
import com.gallevex.util.FileUtil;
import com.humrousz.sequence.AnimationSequenceDrawable;
import com.humrousz.sequence.BaseSequenceFactory;
import com.humrousz.sequence.FrescoSequence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放录音工具
 */
public class SoundPlayerManager {

    /**
     * Maps a remote URL to the absolute path of its downloaded file. It is filled in the
     * download's onCompleted, and this class never removes entries.
     */
    public Map<String, String> urlContainer = new HashMap<>();
    public MediaPlayer mediaPlayer;
    /**
     * Path of the clip loaded in mediaPlayer. It is set only once preparation finishes and cleared
     * by stopCurrentPlay, and playRecorder uses it to spot a repeat tap on the same clip.
     */
    public String soundPath;
    public ImageView lastView;//上一个点击后的view

    /**
     * Throws if the holder's instance already exists, so a second construction fails. The holder's
     * own initializer still passes because instance is null while it runs.
     */
    private SoundPlayerManager() {
        if (SingletonHolder.instance != null) {
            throw new IllegalStateException();
        }
    }

    public static SoundPlayerManager getInstance() {
        return SoundPlayerManager.SingletonHolder.instance;
    }

    /**
     * When isPlay is true, decodes the asset GIF and loops it without end. The view is recorded in
     * lastView even if decoding threw and the old drawable stayed. When isPlay is false, restores
     * the static icon and clears lastView, whichever view is passed.
     */
    public void controlAnimal(ImageView imgView, boolean isPlay) {
        if (imgView == null) {
            return;
        }
        if (isPlay) {
            try {
                InputStream input = imgView.getContext().getResources().getAssets().open("audio_play.gif");
                BaseSequenceFactory mDecoder = FrescoSequence.getSequenceFactory(FrescoSequence.GIF);
                AnimationSequenceDrawable mAnimationSequenceDrawable = new AnimationSequenceDrawable(mDecoder.createSequence(input));
                mAnimationSequenceDrawable.setLoopBehavior(AnimationSequenceDrawable.LOOP_INF);
                imgView.setImageDrawable(mAnimationSequenceDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lastView = imgView;
        } else {
            imgView.setImageDrawable(imgView.getContext().getResources().getDrawable(R.mipmap.commen_audio_play));
            lastView = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * The icon is reset even when nothing is playing. Because controlAnimal clears lastView, a
     * later resume must pass the view again.
     */
    public void pausePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        controlAnimal(lastView, false);
    }


    /**
     * 播放语音
     */
    public void playRecorder(ImageView imgView, final String soundPath, PlaySoundListener listener) {
        if (TextUtils.isEmpty(soundPath)) {
            return;
        }
        // Same clip with a live player counts as a toggle. Pausing reports playComplete rather
        // than a separate pause event. Resuming animates the view passed in this call, which may
        // differ from the one used before.
        if (this.soundPath != null && this.soundPath.equals(soundPath) && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                pausePlay();
                if (listener != null)
                    listener.playComplete();
            } else {
                mediaPlayer.start();
                controlAnimal(imgView, true);
                if (listener != null)
                    listener.playStart();
            }
            return;
        }
        try {
            // Releases any previous player and resets its icon before a new one is made. Doing so
            // also nulls soundPath, so a repeat tap before preparation finishes starts yet another
            // player.
            stopCurrentPlay();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(soundPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener as well.
                    stopCurrentPlay();
                    if (listener != null)
                        listener.playError();
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    stopCurrentPlay();
                    if (listener != null)
                        listener.playComplete();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // prepareAsync returns at once, so playback, the animation and the soundPath
                    // assignment all wait for this callback.
                    mediaPlayer.start();
                    controlAnimal(imgView, true);
                    SoundPlayerManager.this.soundPath = soundPath;
                    if (listener != null)
                        listener.playStart();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放远程语音
     */
    public void playRemoteRecorder(ImageView imgView, String soundUrl, PlaySoundListener listener) {
        // Does nothing when no view is given.
        if (null != imgView) {
            playRemoteRecorder(imgView.getContext(), imgView, soundUrl, listener);
        }
    }

    /**
     * Has no view, so playback shows no animation and a failed download shows no toast.
     */
    public void playRemoteRecorder(Context context, String soundUrl, PlaySoundListener listener) {
        playRemoteRecorder(context, null, soundUrl, listener);
    }

    public void playRemoteRecorder(final Context context, final ImageView imgView, final String soundUrl, final PlaySoundListener listener) {
        if (TextUtils.isEmpty(soundUrl))
            return;

        // A cached URL plays from the local file without downloading again.
        String localPath = urlContainer.get(soundUrl);
        if (!TextUtils.isEmpty(localPath)) {
            playRecorder(imgView, localPath, listener);
            return;
        }

        // Each download goes to a newly created .mp3 file in the "Sound" directory.
        final File soundFile = FileUtil.getNewFile(FileUtil.getFileDir(context, "Sound"), "Sound", ".mp3");
        RetrofitManagerUD.getInstance().donwloadFile(soundUrl, soundFile, new OnProgressListener() {
            @Override
            public void onProgress(int progress, long bytesRead, long contentLength) {

            }

            @Override
            public void onCompleted(Object data) {
                // Caches the file before checking the current URL, so later taps skip the download
                // even when this one does not play.
                urlContainer.put(soundUrl, soundFile.getAbsolutePath());
                //当前未指定音频，或当前音频仍是该链接时，才自动播放
                if (TextUtils.isEmpty(AlbumActivity.CURRENT_AUDIO_URL) || AlbumActivity.CURRENT_AUDIO_URL.equals(soundUrl))
                    playRecorder(imgView, soundFile.getAbsolutePath(), listener);
            }

            @Override
            public void onError(Throwable e) {
                if (null != imgView)
                    AppToast.showShortText(context, "下载失败");
            }
        });
    }

    /**
     * A player that is not playing is released without stop(). The icon reset and the clearing of
     * soundPath run even when no player exists.
     */
    public void stopCurrentPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        controlAnimal(lastView, false);
        soundPath = null;
    }

    /**
     * playComplete fires on natural completion and also when a repeat tap pauses the clip.
     */
    public interface PlaySoundListener {
        void playStart();

        void playComplete();

        void playError();
    }

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    public static class SingletonHolder {
        public static SoundPlayerManager instance = new SoundPlayerManager();
    }

}
