package com.gallevex.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image: a {@link RoundRectImageView} whose corner radius is always half its shorter side.
 */
public class CircleImageView extends RoundRectImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every resize with integer halving, e.g. 120x81 gives radius 40.
        setCornerRadius(Math.min(w, h) / 2);
    }
}
