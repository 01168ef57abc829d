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
     * Returns an empty string rather than null when no data source is set or its current URL is
     * null, so callers can compare without a null check.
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
     * Sets the aspect ratio the player measures itself by, then requests a new layout so the
     * change takes effect.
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
}
