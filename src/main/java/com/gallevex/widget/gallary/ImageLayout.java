/*
 * Lays out a row of circular images in which each image overlaps the previous one by a fraction of
 * its width. setDatas fills the slots in list order. It reuses existing children and creates new
 * ones as needed, and it stops at showCount. When the list is longer than showCount, the last slot
 * loads the key "END" instead of a url. onMeasure sums the overlapped widths and onLayout places
 * the children left to right. coverDirection reverses the child order, so that earlier items are
 * drawn above later ones.
 */
package com.gallevex.widget.gallary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallevex.widget.R;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.round.RoundRectImageView;

import java.util.List;

/**
 * 多图水平层叠布局
 */
public class ImageLayout extends FrameLayout {
    /**
     * The count includes the slot that may hold "END".
     */
    public static final int DEFAULT_SHOW_COUNT = 8;

    /**
     * Given in dp and turned into pixels in init.
     */
    public static final int DEFAULT_CHILD_WIDTH = 45;
    public static final int DEFAULT_CHILD_HEIGHT = 45;

    /**
     * The fraction of a child's width that the next child starts after; 0.5 means each image
     * covers half of the one before.
     */
    public static final float DEFAULT_COVER_RATIO = 0.5f;
    /**
     * When true, item i sits at child index count-1-i, so item 0 is drawn last and lies on top.
     */
    public static final boolean DEFAULT_COVER_DIRECTION = false;

    public static final int DEFAULT_STROKE_WIDTH = 3;
    public static final int DEFAULT_STROKE_COLOR = -1;

    public float coverRatio = DEFAULT_COVER_RATIO;
    public boolean coverDirection = DEFAULT_COVER_DIRECTION;

    public int strokeWidth = DEFAULT_STROKE_WIDTH;
    public int strokeColor = DEFAULT_STROKE_COLOR;

    public int childWidth;
    public int childHeight;

    public OnItemClickListener onItemClickListener;

    public ImageLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Loads the image at position i into a reused or new child; returns true when the last shown slot was filled.
     */
    private boolean addChild(int i, int childCount, int showCount, ImageLoader loader, List<String> countList) {
        RoundRectImageView child;
        if (i < childCount) {
            // Reverse mode maps items to indices from the end: with 3 children, item 0 reuses
            // index 2.
            child = (RoundRectImageView) getChildAt(coverDirection ? childCount - 1 - i : i);
        } else {
            child = new RoundRectImageView(getContext());
        }
        // A radius far above the default 45 dp size.
        child.setRadius(10000);
        child.setStrokeColor(strokeColor);
        child.setStrokeWidth(strokeWidth);
        child.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // When the list is longer, the last visible slot gets the fixed key "END" instead of a url,
        // and returning true ends the fill loop in setDatas.
        if (i == showCount - 1 && countList.size() > showCount) {
            loader.load("END", child);
            if (i >= childCount) {
                if (coverDirection) {
                    // Inserting at index 0 keeps later items beneath earlier ones in reverse mode.
                    addView(child, 0, new ViewGroup.LayoutParams(childWidth, childHeight));
                } else {
                    addView(child, new ViewGroup.LayoutParams(childWidth, childHeight));
                }
            }
            return true;
        } else {
            loader.load(countList.get(i), child);
            if (i >= childCount) {
                if (coverDirection) {
                    addView(child, 0, new ViewGroup.LayoutParams(childWidth, childHeight));
                } else {
                    addView(child, new ViewGroup.LayoutParams(childWidth, childHeight));
                }
            }
            return false;
        }
    }

    /**
     * Stroke width has no dp conversion, so its default of 3 is in raw pixels.
     */
    private void init(Context context, AttributeSet attrs) {
        childWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CHILD_WIDTH, context.getResources().getDisplayMetrics());
        childHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CHILD_HEIGHT, context.getResources().getDisplayMetrics());

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageLayout);
            coverRatio = a.getFloat(R.styleable.ImageLayout_cover_ratio, coverRatio);
            coverDirection = a.getBoolean(R.styleable.ImageLayout_cover_direction, coverDirection);
            strokeColor = a.getColor(R.styleable.ImageLayout_stroke_color, strokeColor);
            strokeWidth = a.getDimensionPixelSize(R.styleable.ImageLayout_stroke_width, strokeWidth);
            childWidth = a.getDimensionPixelSize(R.styleable.ImageLayout_child_width, childWidth);
            childHeight = a.getDimensionPixelSize(R.styleable.ImageLayout_child_height, childHeight);
            a.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount <= 0) return;

        int currLeft = getPaddingLeft();

        if (coverDirection) {
            // Walks from the last index so that item 0 ends up leftmost.
            for (int i = childCount - 1; i >= 0; i--) {
                View child = getChildAt(i);
                // Takes the smaller of the centred offset and the top padding: height 100, child
                // 90, padding 0 gives top 0.
                int top = Math.min((getMeasuredHeight() - child.getMeasuredHeight()) / 2, getPaddingTop());
                child.layout(currLeft, top, currLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                // With a 45 px child and ratio 0.5, the next child starts 22 px further right.
                currLeft += (int) (child.getMeasuredWidth() * coverRatio);
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int top = Math.min((getMeasuredHeight() - child.getMeasuredHeight()) / 2, getPaddingTop());
                child.layout(currLeft, top, currLeft + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                currLeft += (int) (child.getMeasuredWidth() * coverRatio);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int totalWith = 0;
        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Zero parent specs let each child take its fixed layout-param size.
            measureChild(child, 0, 0);
            if (maxHeight < child.getMeasuredHeight()) {
                maxHeight = child.getMeasuredHeight();
            }
            // All children but the last add only their overlapped part: three 45 px children at
            // 0.5 give 22 + 22 + 45 = 89.
            if (i != childCount - 1) {
                totalWith += (int) (child.getMeasuredWidth() * coverRatio);
            } else {
                totalWith += child.getMeasuredWidth();
            }
        }
        // The parent's limits are ignored, and the reported size is always content plus padding.
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(totalWith + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY)
        );
    }

    public void setDatas(List<String> countList, ImageLoader loader) {
        setDatas(countList, DEFAULT_SHOW_COUNT, loader);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<String> countList, int showCount, ImageLoader loader) {
        // A null or empty list clears the row.
        if (countList == null || countList.isEmpty()) {
            removeAllViews();
            return;
        }
        int childCount = getChildCount();
        // With 10 urls and showCount 8, items 0 to 6 load urls, slot 7 loads "END", and the loop
        // breaks.
        for (int i = 0; i < countList.size(); i++) {
            if (addChild(i, childCount, showCount, loader, countList)) break;
        }
        while (getChildCount() > countList.size()) {
            // Normal mode drops from the tail; reverse mode drops index 0, which holds the
            // highest-numbered item.
            removeViewAt(coverDirection ? 0 : countList.size());
        }
    }
}
