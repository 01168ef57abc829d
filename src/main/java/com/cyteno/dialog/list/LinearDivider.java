/*
 * Draws list dividers as straight lines of a chosen thickness and colour. The drawable is built
 * lazily on the first draw, because the line length is the RecyclerView's width for vertical lists
 * and its height for horizontal ones. It is then handed to the base DividerItemDecoration. Item
 * offsets reserve one thickness after each item.
 */
package com.cyteno.dialog.list;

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

    public ShapeDrawable shapeDrawable;

    public int mOrientation = LinearLayoutManager.VERTICAL;
    /**
     * Line thickness in pixels, default 2. It serves both as the stroke width and as the gap left
     * after each item.
     */
    public int mDividerWidth = 2;
    public int mDividerColor = Color.DKGRAY;

    public LinearDivider(Context context, int orientation) {
        super(context, orientation);
        mOrientation = orientation;
    }

    public LinearDivider(Context context, int orientation, int dividerWidth, int dividerColor) {
        super(context, orientation);
        mOrientation = orientation;
        mDividerWidth = dividerWidth;
        mDividerColor = dividerColor;
    }

    private void init(final int length) {
        // Built only once, so the length captured on the first draw stays fixed even if the
        // RecyclerView is later resized.
        if (shapeDrawable != null) return;

        Shape shape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(mDividerColor);
                paint.setStrokeWidth(mDividerWidth);
                paint.setStyle(Paint.Style.STROKE);
                if (mOrientation == LinearLayoutManager.VERTICAL) {
                    // The line sits at half the thickness so that the stroke, centred on it,
                    // covers the band. With a thickness of 2 the line is at y 1 and covers 0 to 2.
                    canvas.drawLine(0, mDividerWidth / 2, length, mDividerWidth / 2, paint);
                } else {
                    canvas.drawLine(mDividerWidth / 2, 0, mDividerWidth / 2, length, paint);
                }
            }
        };
        shapeDrawable = new ShapeDrawable(shape);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The intrinsic size tells the base class how thick a band to draw the drawable in.
            shapeDrawable.setIntrinsicHeight(mDividerWidth);
        } else {
            shapeDrawable.setIntrinsicWidth(mDividerWidth);
        }

        setDrawable(shapeDrawable);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The length is the parent's width for vertical lists and its height for horizontal lists.
        init(mOrientation == LinearLayoutManager.VERTICAL ? parent.getWidth() : parent.getHeight());
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gap matches the line thickness even before the first draw has built the drawable.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Adds one thickness below every item, including the last one.
            outRect.set(0, 0, 0, mDividerWidth);
        } else {
            outRect.set(0, 0, mDividerWidth, 0);
        }
    }
}
