/*
 * A JzvdStd video view with a fixed 1125 by 2436 frame ratio and a hidden fullscreen button, which
 * reports automatic playback completion to a registered listener.
 */
package com.cyteno.media.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class CustomJzvdStd1 extends JzvdStd {


    public CustomJzvdStd1(Context context) {
        super(context);
    }

    public CustomJzvdStd1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Set after super.init so these values override the base ones; 2436 / 1125 is about 2.17,
        // a tall portrait frame.
        widthRatio = 1125;
        heightRatio = 2436;
        fullscreenButton.setVisibility(GONE);
    }

    public OnCompletedListener completionListener;

    public interface OnCompletedListener {
        public void onCompleted();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (completionListener != null) {
            completionListener.onCompleted();
        }
    }

    public void setPlayProgressListener(OnCompletedListener listener) {
        completionListener = listener;
    }
}
