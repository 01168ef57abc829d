/*
 * Sets aside mWidth pixels to the right of and below each child and fills those strips with the
 * paint colour, which draws the lines of a grid.
 */
package com.gallevex.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines of the given width and colour on the right and bottom of every cell.
 */
public class GridDivider extends RecyclerView.ItemDecoration {

    private final int mWidth;
    private final Paint mPaint = new Paint();

    public GridDivider(int width, int color) {
        mWidth = width;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets, including the last column and row, so the grid also
        // has lines along its outer right and bottom edges.
        outRect.set(0, 0, mWidth, mWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // The right strip reaches mWidth below the child's bottom, which fills the corner
            // square where the right strip and the bottom strip meet.
            c.drawRect(v.getRight(), v.getTop(), v.getRight() + mWidth, v.getBottom() + mWidth, mPaint);
            c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + mWidth, mPaint);
        }
    }
}
