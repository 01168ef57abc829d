/*
 * Hides the fullscreen button of the inherited player and forwards its playback callbacks to one
 * optional PlayProgressListener, calling the superclass first in each override so the base player
 * handles the event before the listener hears of it. Both the error state and the pause state
 * reach the listener as onPausePlay, so a listener cannot tell them apart. setThumbRadius clips
 * the cover image to rounded corners.
 */
package com.gallevex.gallery.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.JzvdStd;

public class CustomJzvdStd extends com.cyteno.media.preview.base.CustomJzvdStd {

    /**
     * May be null; each override checks it before forwarding, so callbacks are dropped until a
     * listener is set, here or through setPlayProgressListener.
     */
    public PlayProgressListener playProgressListener;

    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        fullscreenButton.setVisibility(View.GONE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (playProgressListener != null) {
            playProgressListener.onCompleted();
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (playProgressListener != null) {
            playProgressListener.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // An error is passed on as a pause, the same callback onStatePause uses.
        if (playProgressListener != null) {
            playProgressListener.onPausePlay();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (playProgressListener != null) {
            playProgressListener.onPausePlay();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

        Log.d("JZVD", "CustomJzvdStd onStatePlaying");
        if (playProgressListener != null) {
            playProgressListener.onStartPlay();
        }
    }

    public void setPlayProgressListener(PlayProgressListener listener) {
        this.playProgressListener = listener;
    }

    public interface PlayProgressListener {
        void onProgress(int progress, long position, long duration);//通过接口回调进度

        void onCompleted();//通过接口回调进度满了，操作
        void onStartPlay();//开始播放

        void onPausePlay();//暂停播放

    }

    /**
     * Rounds the corners of the cover image by radius pixels.
     */
    public void setThumbRadius(final int radius) {
        // The outline is computed from the view's size each time it is asked for, so a 200x120
        // cover with radius 16 gets a 200x120 rounded rectangle and later resizes are followed;
        // setClipToOutline below is what makes drawing actually clip to it.
        thumbImageView.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        thumbImageView.setClipToOutline(true);
    }
}
