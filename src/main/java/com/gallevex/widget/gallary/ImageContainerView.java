/*
 * Lays out a row of image views where each child overlaps the previous one by half its width, and
 * binds them to a list of image URLs. setDatas reuses existing children by index and creates new
 * round image views sized from a dp value. It hands each view to the supplied ImageLoader and then
 * trims children the list no longer covers. onMeasure sums half of each child's width plus the
 * full width of the last one, and onLayout advances by the same half-width step, so the two must
 * be changed together. Children are drawn in index order, so each later child sits on top of the
 * one before it.
 */
package com.gallevex.widget.gallary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallevex.widget.imageview.RoundRectImageView;
import com.gallevex.widget.listener.OnItemClickListener;

import java.util.List;

public class ImageContainerView extends FrameLayout {

    public OnItemClickListener onItemClickListener;

    public ImageContainerView(Context context) {
        super(context);
    }

    public ImageContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Children overlap by half their width; only the last one is counted in full.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0,
                maxWidth = 0;
        int cnt = getChildCount();
        for (int i = 0; i < cnt; ++i) {
            View child = getChildAt(i);
            // Zero specs are UNSPECIFIED with size 0, so each child's size comes from its own
            // layout params, which setDatas sets to childSize by childSize.
            measureChild(child, 0, 0);
            if (maxHeight < child.getMeasuredHeight()) {
                maxHeight = child.getMeasuredHeight();
            }
            // Example: three 40px children give 20 + 20 + 40 = 80px of width before padding is
            // added.
            maxWidth += i == cnt - 1 ? child.getMeasuredWidth() : child.getMeasuredWidth() / 2;
        }
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(getPaddingLeft() + maxWidth + getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getPaddingTop() + maxHeight + getPaddingBottom(), MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int cnt = getChildCount();
        for (int i = 0; i < cnt; ++i) {
            View child = getChildAt(i);
            // Takes the smaller of the vertical centering offset and the top padding; with a 60px
            // container, a 40px child and 5px padding, top is min(10, 5) = 5.
            int top = Math.min((getMeasuredHeight() - child.getMeasuredHeight()) / 2, getPaddingTop());
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // Advances by half the child's width, which matches the half-width sum used in
            // onMeasure.
            left += child.getMeasuredWidth() / 2;
        }
    }

    public void setDatas(List<String> imageUrls, int size, ImageLoader imageLoader) {
        // A null or empty list clears every child and skips loading.
        if (imageUrls == null || imageUrls.isEmpty()) {
            removeAllViews();
            return;
        }
        // Converts the dp size to pixels for the current display density.
        final int childSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        int cnt = getChildCount();
        for (int i = 0; i < imageUrls.size(); ++i) {
            RoundRectImageView imageView;
            if (i < cnt) {
                // Existing children are reused by position and cast, so every child of this
                // container must be a RoundRectImageView.
                imageView = (RoundRectImageView) getChildAt(i);
            } else {
                imageView = new RoundRectImageView(getContext());
            }
            // A radius far larger than childSize asks for fully rounded ends instead of corners.
            imageView.setCornerRadius(10000);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Index 7 is the last index the loop handles, so at most eight children are created.
            if (i != 7) {
                imageLoader.load(imageUrls.get(i), imageView);
            } else {
                // The eighth item shows the end marker and no further items are added.
                imageLoader.load("END", imageView);
                if (i >= cnt) {
                    addView(imageView, new ViewGroup.LayoutParams(childSize, childSize));
                }
                break;
            }
            if (i >= cnt) {
                addView(imageView, new ViewGroup.LayoutParams(childSize, childSize));
            }
        }
        // Removes surplus trailing children after the list shrinks; for example, five children and
        // three URLs remove the child at index 3 twice.
        while (getChildCount() > imageUrls.size()) {
            removeViewAt(imageUrls.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
