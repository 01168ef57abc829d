/*
 * Draws one dot for each page of the attached ViewPager's adapter and fills the dot of the
 * selected page. setViewPager subscribes this view to the pager's page changes and reads its
 * current item; after that, onPageSelected moves the dot and redraws. Measuring and drawing both
 * use a 4dp radius with one 4-radius slot per dot. With no pager or adapter the view measures zero
 * wide and draws nothing.
 */
package com.gallevex.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page of its ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unsubscribing from the old pager stops its page changes from moving this indicator's
        // dot.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Reading the current item here makes the right dot filled before any page change arrives.
        current = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float radius = 4 * getResources().getDisplayMetrics().density;
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // Width is count × 4 × radius and height is 4 × radius. For example, 5 pages at density 2
        // give radius 8px, so 160 × 32px before resolveSize fits them to the parent's specs.
        setMeasuredDimension(resolveSize((int) (count * radius * 4), widthMeasureSpec), resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float radius = 4 * getResources().getDisplayMetrics().density;
        // This is the first dot's centre, chosen so the row is centred. The row spans (2·count −
        // 1)·2·radius, because the centres are 4 radii apart. For example, 3 dots with radius 8 in
        // 200px span 80px, so the centres fall at 68, 100 and 132.
        float start = (getWidth() - (count * 2 - 1) * radius * 2) / 2 + radius;
        for (int i = 0; i < count; i++) {
            // The other pages' dots are white at alpha 100 of 255.
            paint.setColor(i == current ? Color.WHITE : Color.argb(100, 255, 255, 255));
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    /**
     * Scroll progress is ignored, so the filled dot jumps when a page is selected instead of
     * sliding along.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
