/*
 * A stock JzvdStd with the fullscreen button hidden, a fixed 1125:2436 width-to-height ratio, and
 * only automatic completion forwarded, to a listener of the CustomJzvdStd.PlayProgressListener
 * type.
 */
package com.gallevex.gallery.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

public class CustomJzvdStd1 extends JzvdStd {

    public CustomJzvdStd.PlayProgressListener playProgressListener;

    public CustomJzvdStd1(Context context) {
        super(context);
    }

    public CustomJzvdStd1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // JzvdStd measures its height from its width by this ratio outside fullscreen, so a view
        // 1125 pixels wide is measured 2436 pixels tall.
        widthRatio = 1125;
        heightRatio = 2436;
        fullscreenButton.setVisibility(View.GONE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (playProgressListener != null) {
            playProgressListener.onCompleted();
        }
    }

    public void setPlayProgressListener(CustomJzvdStd.PlayProgressListener listener) {
        this.playProgressListener = listener;
    }

    public interface PlayProgressListener {
        void onCompleted();
    }
}
