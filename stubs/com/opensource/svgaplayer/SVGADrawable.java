// Stand-in for SVGAPlayer's SVGADrawable: draws the animation's still frame scaled to its bounds.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    public final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws one still bitmap stretched to the bounds, while SVGAPlayer's drawable renders the
        // current frame of the parsed animation.
        canvas.drawBitmap(videoItem.frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return videoItem.frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return videoItem.frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
