/*
 * A video player subclass that turns every touch release into one tap action. Whenever the base
 * class updates control visibility, it hides the bottom progress bar, the loading indicator and
 * the bottom control bar. It starts playback with a sound flag. isPlayVoice defaults to true and
 * is passed to super.startVideo(boolean), so setPlayVoice only takes effect if called before
 * startVideo.
 */
package com.gallevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyteno.media.preview.base.OnBlankClickListener;

import com.gallevex.gallery.ui.widget.CustomJzvdStd;

public class DiscoveryVideosJzvdStd extends CustomJzvdStd{

    public boolean isPlayVoice = true;

    public DiscoveryVideosJzvdStd(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public DiscoveryVideosJzvdStd(Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                break;
            // On release, the blank-click listener handles the tap if one is set; otherwise the
            // start button is clicked. Returning true consumes the release, and every other action
            // returns false, so no other touch gesture is handled here.
            case MotionEvent.ACTION_UP:
                OnBlankClickListener onBlankClickListener = this.onBlankClickListener;
                if (onBlankClickListener!=null) {
                    onBlankClickListener.onClick(view);
                } else {
                    startButton.performClick();
                }
                return true;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        // The base method runs first and these controls are hidden afterwards, so they end up GONE
        // whatever arguments the caller passes.
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);

        bottomProgressBar.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);

        bottomContainer.setVisibility(View.GONE);
    }

    public void setPlayVoice(boolean playVoice) {
        isPlayVoice = playVoice;
    }

    @Override
    public void startVideo() {
        super.startVideo(isPlayVoice);
    }
}
