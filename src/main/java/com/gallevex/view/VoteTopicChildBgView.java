/*
 * Draws a poll option's result bar: a grey rounded frame, a light inner background inset by 1 dp,
 * and a pink fill whose width is progress times the inner width. Sizes come from onMeasure, and
 * setValue sets the fraction and redraws.
 */
package com.gallevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.gallevex.R;

public class VoteTopicChildBgView extends View {
    /**
     * 进度
     */
    public float progress;
    /**
     * 控件宽度
     */
    public int mWidth;
    /**
     * 控件高度
     */
    public int mHeight;
    /**
     * 圆角度
     */
    public int round;

    /**
     * dip转px
     */
    private int dipToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, so negative dp values round the same way as positive ones.
        return (int) (dpValue * scale + 0.5f * (dpValue >= 0 ? 1 : -1));
    }

    public VoteTopicChildBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The corner radius is 8 dp. The inner shapes use 1 dp less, so they follow the frame's
        // curve inside its 1 dp border.
        round = dipToPx(8);
        //画边框
        Paint frame = new Paint();
        frame.setColor(getContext().getResources().getColor(R.color.color_CBCBCB));
        RectF oval = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(oval, round, round, frame);

        // Inner right and bottom edges sit 1 dp in from the frame.
        int imageWidth = mWidth - dipToPx(1);
        int imageHeight = mHeight - dipToPx(1);
        //画背景
        Paint bg = new Paint();
        bg.setColor(getContext().getResources().getColor(R.color.color_F7F8F9));
        RectF bgoval = new RectF(dipToPx(1), dipToPx(1), imageWidth, imageHeight);
        canvas.drawRoundRect(bgoval, round - dipToPx(1), round - dipToPx(1), bg);

        if (progress > 0) {
            //画进度
            Paint vote = new Paint();
            vote.setColor(getContext().getResources().getColor(R.color.color_FFECEC));

            // At exactly 100 % the fill is drawn fully rounded, so its right end matches the
            // frame.
            if (progress == 1) {
                RectF voteoval = new RectF(dipToPx(1), dipToPx(1), imageWidth * progress, imageHeight);
                canvas.drawRoundRect(voteoval, round - dipToPx(1), round - dipToPx(1), vote);
            }else{
                // Below 100 %, the fill is clipped at its width minus the corner radius, which
                // removes the rounded right end and leaves a square edge. For example, an inner
                // width of 300, progress 0.5 and radius 24 give a fill ending at 150, clipped at
                // 126.
                canvas.save();
                RectF clip = new RectF(0, 0, imageWidth * progress - round, imageHeight);
                canvas.clipRect(clip);
                RectF voteoval = new RectF(dipToPx(1), dipToPx(1), imageWidth * progress, imageHeight);
                canvas.drawRoundRect(voteoval, round - dipToPx(1), round - dipToPx(1), vote);
                canvas.restore();
            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width follows the parent for EXACTLY and AT_MOST. With an UNSPECIFIED width it is 0, and
        // nothing is drawn across.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = 0;
        }
        // Height follows the parent only for EXACTLY; otherwise it is a fixed 15 dp.
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
            mHeight = heightSize;
        } else {
            mHeight = dipToPx(15);
        }
        setMeasuredDimension(mWidth, mHeight);

    }

    public void setValue(int totalNum, int num) {
        // For example, 3 votes out of 12 give 0.25. A total of 0 or less leaves progress as it
        // was, but the view still redraws.
        if (totalNum > 0)
            progress = num * 1.0f / totalNum;
        invalidate();
    }
}
