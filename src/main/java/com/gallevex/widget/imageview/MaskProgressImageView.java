/*
 * Draws a translucent dark rounded rectangle over the image, from the progress line down to the
 * bottom, with optional tip text centred on it. setProgress stores a value from 0 to 100, clears
 * the tip at 100, and redraws.
 */
package com.gallevex.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.gallevex.widget.round.RoundRectImageView;

/**
 * 显示遮罩进度的图片控件
 */
public class MaskProgressImageView extends RoundRectImageView {

    public Paint paintProgress;

    public Paint paintTips;

    public String tips;
    public int progress;
    public int tipsOffset;

    public MaskProgressImageView(Context context) {
        super(context);
        init(null);
    }

    public MaskProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MaskProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        paintProgress = new Paint();
        paintProgress.setColor(Color.parseColor("#66000000"));

        paintTips = new Paint();
        paintTips.setColor(Color.WHITE);
        paintTips.setTextAlign(Paint.Align.CENTER);
        paintTips.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));

        Paint.FontMetrics metrics = paintTips.getFontMetrics();
        // Half the text height, added to the centre so the centred text sits roughly in the middle
        // vertically.
        tipsOffset = (int) (metrics.descent - metrics.ascent) / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With height 200 and progress 30, the overlay covers y 60 to 200; at 100 it is empty.
        canvas.drawRoundRect(0, getHeight() * progress / 100, getWidth(), getHeight(), getRadius(), getRadius(), paintProgress);
        if (!TextUtils.isEmpty(tips)) {
            canvas.drawText(tips, getWidth() / 2, getHeight() / 2 + tipsOffset, paintTips);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress == 100) {
            if (!TextUtils.isEmpty(tips)) {
                tips = null;
            }
        }
        postInvalidate();
    }

    public void setTips(String tips) {
        // Nothing is redrawn here, so a new tip only appears on the next invalidate.
        this.tips = tips;
    }
}
