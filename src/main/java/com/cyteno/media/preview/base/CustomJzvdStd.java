/*
 * Video view built on JzvdStd for in-page previews: the fullscreen button is hidden, and a tap on
 * an empty area can be taken over by an OnBlankClickListener. Callers choose sound on or off
 * through startVideo(boolean). The choice is stored in playVoice and applied once the player
 * reports it is prepared.
 */
package com.cyteno.media.preview.base;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

public class CustomJzvdStd extends JzvdStd {
    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the data source's current URL as text, or an empty string when no data source is set
     * or its current URL is null.
     */
    public String getUrl() {
        if (jzDataSource == null) {
            return "";
        }
        Object currentUrl = jzDataSource.getCurrentUrl();
        return currentUrl == null ? "" : currentUrl.toString();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        fullscreenButton.setVisibility(GONE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();

    }

    /**
     * Stores the width and height into the base view's ratio fields and requests a layout, so the
     * new ratio takes effect on the next measure.
     */
    public void setSize(int w, int h) {
        widthRatio = w;
        heightRatio = h;
        requestLayout();
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    public OnBlankClickListener onBlankClickListener;
    /**
     * Read in onPrepared; the plain startVideo() keeps whatever value was last set, which is true
     * by default.
     */
    public boolean playVoice = true;

    public void setOnBlankClickListener(OnBlankClickListener onBlankClickListener) {
        this.onBlankClickListener = onBlankClickListener;
    }

    @Override
    public void onClickUiToggle() {
        // A listener that returns true consumes the tap, and the default controls toggle is
        // skipped; with no listener, or when it returns false, the base behaviour runs.
        if (onBlankClickListener != null && onBlankClickListener.onClick(this)) return;
        super.onClickUiToggle();
    }

    /**
     * Starts playback with the sound on or muted.
     */
    public void startVideo(boolean playVoice) {
        this.playVoice = playVoice;
        super.startVideo();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        float volume = playVoice ? 1f : 0f;
        // The same value goes to both channels: 1 plays at full volume and 0 mutes. It is applied
        // after super.onPrepared, once the media interface has been prepared.
        mediaInterface.setVolume(volume, volume);
    }
}
