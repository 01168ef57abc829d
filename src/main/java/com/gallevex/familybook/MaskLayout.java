/*
 * Paints a translucent black shade that shrinks from the top as progress rises, behind this
 * layout's children. init prepares the paint and a transparent background. setProgress stores the
 * value and requests a redraw through postInvalidate, which works from any thread. onDraw draws
 * the rectangle, which runs before the children are drawn.
 */
package com.gallevex.familybook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskLayout extends FrameLayout {

    public Paint paintProgress;
    public int progress;

    public MaskLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MaskLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MaskLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paintProgress = new Paint();
        paintProgress.setAntiAlias(true);
        paintProgress.setColor(Color.parseColor("#80000000"));

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The top edge is height times progress over 100 in integer math, multiplied first: with
        // height 200 and progress 30 the shade spans y 60 to 200, progress 0 covers everything and
        // 100 covers nothing.
        canvas.drawRect(0, getHeight() * progress / 100, getWidth(), getHeight(), paintProgress);
        canvas.save();
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
