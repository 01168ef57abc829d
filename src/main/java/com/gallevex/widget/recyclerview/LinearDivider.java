/*
 * Draws a solid line of mDividerColor between RecyclerView items, horizontal for a vertical list
 * and vertical otherwise. The first onDraw builds a ShapeDrawable whose line length is the
 * parent's width or height at that moment and hands it to DividerItemDecoration, which positions
 * and draws it for each child. Later draws reuse that drawable. getItemOffsets reserves
 * mDividerWidth pixels after each item whether or not the drawable exists yet.
 */
package com.gallevex.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDivider extends DividerItemDecoration {

    public LinearDivider(Context context, int orientation) {
        super(context, orientation);
        // The field initializer below runs before this body, so this assignment replaces the
        // VERTICAL default.
        mOrientation = orientation;
    }

    public int mOrientation = LinearLayoutManager.VERTICAL;

    public int mDividerWidth = 2;

    public int mDividerColor = Color.DKGRAY;

    public ShapeDrawable shapeDrawable;

    private void init(final int length) {
        // The line length is captured on the first call only. Color and stroke width are read from
        // the fields on every draw, but the intrinsic size set below is not updated afterward.
        if (shapeDrawable != null) {
            return;
        }

        Shape shape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(mDividerColor);
                paint.setStrokeWidth(mDividerWidth);
                paint.setStyle(Paint.Style.STROKE);
                if (mOrientation == LinearLayoutManager.VERTICAL) {
                    // The line sits half the thickness in from the edge, so a stroke of
                    // mDividerWidth centered on it fills 0..mDividerWidth; with the default of 2
                    // it runs at y=1 across the width.
                    canvas.drawLine(0, mDividerWidth / 2,
                            length, mDividerWidth / 2,
                            paint);
                } else {
                    canvas.drawLine(mDividerWidth / 2, 0,
                            mDividerWidth / 2, length,
                            paint);
                }
            }
        };

        shapeDrawable = new ShapeDrawable(shape);

        if (mOrientation == LinearLayoutManager.VERTICAL) {
            shapeDrawable.setIntrinsicHeight(mDividerWidth);
        } else {
            shapeDrawable.setIntrinsicWidth(mDividerWidth);
        }
        setDrawable(shapeDrawable);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        init(mOrientation == LinearLayoutManager.VERTICAL ? parent.getWidth() : parent.getHeight());
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gap matches the line thickness even before the first draw has built the drawable.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDividerWidth);
        } else {
            outRect.set(0, 0, mDividerWidth, 0);
        }
    }

    public LinearDivider(Context context, int orientation, int dividerWidth, int dividerColor) {
        super(context, orientation);
        this.mOrientation = orientation;
        this.mDividerWidth = dividerWidth;
        this.mDividerColor = dividerColor;
    }

}
