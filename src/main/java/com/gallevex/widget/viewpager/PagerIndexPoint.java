/*
 * Draws a row of dots for a ViewPager, one per real page, and slides the selected color from the
 * current dot into the next one as the pager scrolls. On attach it binds to the pager: either its
 * parent, after rewrap moves that pager into a new FrameLayout, or the first ViewPager among its
 * siblings. It then registers page-change, adapter-change and data-set listeners. Those listeners
 * keep pointCount, currentPosition and currentOffsetPercent current. They call requestLayout when
 * the count may change, and they call invalidate on each scroll step. When the adapter implements
 * VpLoop, the count and positions are mapped to real pages through viewCount and getShowPosition.
 */
package com.gallevex.widget.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.gallevex.widget.R;

/**
 * <p>
 * for {@link ViewPager}
 * </p>
 */
public class PagerIndexPoint extends View {

    /**
     * The colors are ARGB. The radius and spacing are in dp and are turned into pixels in init.
     */
    public static int DEFAULT_POINT_NORMAL_COLOR = 0xFF000000;
    public static int DEFAULT_POINT_SELECTED_COLOR = 0xFFFF0000;
    public static int DEFAULT_POINT_RADIUS = 4;
    public static int DEFAULT_POINT_SPACING = 20;

    /**
     * The selected color applies to state_selected. The empty state set matches every state, so it
     * must come last to act as the normal color.
     */
    public ColorStateList colorStateList = new ColorStateList(new int[][]{
            {android.R.attr.state_selected},
            {},
    }, new int[]{DEFAULT_POINT_SELECTED_COLOR, DEFAULT_POINT_NORMAL_COLOR});

    public Paint paint;

    public PagerIndexPoint(Context context) {
        this(context, null);
    }

    public PagerIndexPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndexPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PagerIndexPoint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The dp defaults become pixels; at density 2.0, for example, a radius of 4 dp gives 8 px
        // and a spacing of 20 dp gives 40 px. The spacing and radius attributes in XML override
        // these values.
        pointSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_POINT_SPACING, getResources().getDisplayMetrics());
        pointRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_POINT_RADIUS, getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PagerIndexPoint);
            //两种设置方式来确定颜色
            colorStateList = typedArray.getColorStateList(R.styleable.PagerIndexPoint_solid_color);
            // If no state list was read, one is built from the default selected color plus
            // solid_color, or the default normal color, as the normal color.
            if (colorStateList == null) {
                int normalColor = typedArray.getColor(R.styleable.PagerIndexPoint_solid_color, DEFAULT_POINT_NORMAL_COLOR);
                colorStateList = new ColorStateList(new int[][]{
                        {android.R.attr.state_selected},
                        {},
                }, new int[]{DEFAULT_POINT_SELECTED_COLOR, normalColor});
            }
            pointSpacing = typedArray.getDimensionPixelOffset(R.styleable.PagerIndexPoint_spacing, pointSpacing);
            pointRadius = typedArray.getDimensionPixelOffset(R.styleable.PagerIndexPoint_radius, pointRadius);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        pointPath = new Path();
        selectedPointPath = new Path();
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offsetPercent, int offset) {
                // position is the page at the left edge, and offsetPercent runs from 0 to 1 toward
                // the next page. With a VpLoop of 3 real pages, pager position 7 maps to dot 1.
                // Only a redraw is needed, because the dot count is unchanged.
                currentPosition = vpLoop == null ? position : vpLoop.getShowPosition(position);
                currentOffsetPercent = offsetPercent;
                Log.d("POINT", String.format("position:%d,currentOffsetPercent:%f,offsetPercent:%f,offset:%d",
                        position, currentOffsetPercent, offsetPercent, offset));
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                //会和pageScrolled连续调用
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //会和pageScrolled连续调用
            }
        };
        onAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                // The observer moves from the old adapter to the new one, so data changes are
                // followed on the adapter in use.
                if (null != oldAdapter) {
                    oldAdapter.unregisterDataSetObserver(dataSetObserver);
                }
                if (newAdapter != null) {
                    newAdapter.registerDataSetObserver(dataSetObserver);
                    if (newAdapter instanceof VpLoop) {
                        vpLoop = (VpLoop) newAdapter;
                    }
                    // A VpLoop adapter reports its real page count through viewCount. Its getCount
                    // can be far larger while looping; VpFragmentAdapter, for example, gives
                    // MAX_COUNT.
                    pointCount = vpLoop != null ? vpLoop.viewCount() : newAdapter.getCount();
                    currentPosition = vpLoop == null ? viewPager.getCurrentItem() : vpLoop.getShowPosition(viewPager.getCurrentItem());
                } else {
                    pointCount = 0;
                    currentPosition = 0;
                }
                // A new layout is requested because the measured width depends on pointCount.
                requestLayout();
            }
        };

        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // After an adapter data change, the count and the selected dot are recomputed from
                // the same sources used on attach.
                if (vpLoop != null) {
                    pointCount = vpLoop.viewCount();
                } else if (mPager != null && mPager.getAdapter() != null) {
                    pointCount = mPager.getAdapter().getCount();
                } else {
                    pointCount = 0;
                }
                if (null != mPager) {
                    currentPosition = vpLoop == null ? mPager.getCurrentItem() : vpLoop.getShowPosition(mPager.getCurrentItem());
                }
                requestLayout();
            }

            @Override
            public void onInvalidated() {

            }
        };
    }

    public DataSetObserver dataSetObserver;
    public ViewPager mPager;

    public ViewPager.OnPageChangeListener onPageChangeListener;
    public ViewPager.OnAdapterChangeListener onAdapterChangeListener;

    //point count (mapping adapter count)
    public int pointCount;
    //realDrawPoint radius
    public int pointRadius;
    //point space
    public int pointSpacing;
    //current position
    public int currentPosition;
    //current offset percent ,
    public float currentOffsetPercent;

    /**
     * Set when the pager's adapter implements VpLoop; used to map pager positions and counts to
     * real pages.
     */
    public VpLoop vpLoop;

    /**
     * These paths are reused for every dot and reset in drawPoint before each use.
     */
    public Path pointPath,selectedPointPath;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        ViewPager viewPager = null;
        if (parent instanceof ViewPager) {
            viewPager = ((ViewPager) parent);
            // After a rewrap, this view is attached again inside the new frame. That second pass
            // finds the pager as a sibling and binds to it, so this pass stops here.
            if (rewrap(viewPager))
                return;
        }

        // Otherwise, the parent's children are searched in order, and the first ViewPager found is
        // used.
        if (viewPager == null && null != parent) {
            final ViewGroup parentGroup = (ViewGroup) parent;
            for (int i = 0; i < parentGroup.getChildCount(); i++) {
                if (parentGroup.getChildAt(i) instanceof ViewPager) {
                    viewPager = (ViewPager) parentGroup.getChildAt(i);
                    break;
                }
            }
        }
        // With no pager, pointCount stays 0, and a wrap_content size measures as zero.
        if (null == viewPager) {
            return;
        }
        mPager = viewPager;
        //绑定监听
        mPager.addOnAdapterChangeListener(onAdapterChangeListener);
        mPager.addOnPageChangeListener(onPageChangeListener);
        /** 初始化 init current item.*/
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (null != pagerAdapter) {
            // The adapter's data observer is registered here and unregistered on detach.
            viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
            if (viewPager.getAdapter() instanceof VpLoop) {
                vpLoop = (VpLoop) viewPager.getAdapter();
            }
            pointCount = vpLoop != null ? vpLoop.viewCount() : viewPager.getAdapter().getCount();
            currentPosition = vpLoop == null ? mPager.getCurrentItem() : vpLoop.getShowPosition(mPager.getCurrentItem());
            requestLayout();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Everything registered on attach is removed, so the pager and its adapter no longer call
        // back into this view.
        if (null != mPager) {
            mPager.removeOnPageChangeListener(onPageChangeListener);
            mPager.removeOnAdapterChangeListener(onAdapterChangeListener);
            if (null != mPager.getAdapter()) {
                mPager.getAdapter().unregisterDataSetObserver(dataSetObserver);
            }
            mPager = null;
        }
    }

    /**
     * Used when this view is declared inside the ViewPager. A new FrameLayout takes the pager's
     * place and index in the grandparent, holds the pager at full size, and holds this view on top
     * with its original size and gravity. Returns false, changing nothing, if the pager is not
     * found among its parent's children.
     */
    private boolean rewrap(ViewPager viewPager) {
        ViewGroup grand = (ViewGroup) viewPager.getParent(); //get viewPager parent.
        int viewIndex = grand.indexOfChild(viewPager);//get viewPager index of parent.
        if (viewIndex < 0) {
            return false;
        }
        //构建一个占位的FrameLayout
        final ViewGroup parent = new FrameLayout(getContext());
        // The frame takes over the pager's layout params and clipping, so it fills the pager's
        // former slot the same way.
        parent.setLayoutParams(viewPager.getLayoutParams());
        parent.setClipChildren(viewPager.getClipChildren());
        //移除及新建图标
        grand.removeView(viewPager);
        parent.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This view's params are ViewPager.LayoutParams because it sits inside the pager; its
        // width, height and gravity are copied into FrameLayout params.
        ViewPager.LayoutParams paginationParams = (ViewPager.LayoutParams) getLayoutParams();
        viewPager.removeView(this);
        FrameLayout.LayoutParams newPaginationParams = new FrameLayout.LayoutParams(paginationParams.width, paginationParams.height);
        newPaginationParams.gravity = paginationParams.gravity;
        parent.addView(this, newPaginationParams);
        // Adding the frame back at the saved index puts the pager at its old place in the
        // grandparent, with this view now inside the frame.
        grand.addView(parent, viewIndex);
        return true;
    }

    /**
     * Draws the dot at position in the normal color, then paints the selected color over it as a
     * circle shifted by the scroll offset and clipped to the dot. With radius 4 px and an offset
     * of 0.5, the current dot gets a selected circle 4 px to its right and the next dot gets one 4
     * px to its left. So half the color has slid out of one dot and into the other.
     */
    private void drawPoint(Canvas canvas, int position, int cx, int cy) {
        int selectedColor = colorStateList.getColorForState(new int[]{android.R.attr.state_selected}, DEFAULT_POINT_SELECTED_COLOR);
        int normalColor = colorStateList.getColorForState(new int[]{}, DEFAULT_POINT_NORMAL_COLOR);
        paint.setColor(normalColor);
        pointPath.reset();
        pointPath.addCircle(cx,cy, pointRadius, Path.Direction.CW);
        canvas.drawPath(pointPath,paint);
        paint.setColor(selectedColor);
        selectedPointPath.reset();
        // At an offset of 0 the shifted circle sits on the dot, and the whole dot takes the
        // selected color.
        if (position == currentPosition) {
            selectedPointPath.addCircle(cx + currentOffsetPercent * pointRadius * 2, cy, pointRadius, Path.Direction.CW);
            selectedPointPath.op(pointPath, Path.Op.INTERSECT);
        } else if ((position) == (currentPosition + 1)) {
            selectedPointPath.addCircle(cx - (1 - currentOffsetPercent) * pointRadius * 2, cy, pointRadius, Path.Direction.CW);
            selectedPointPath.op(pointPath, Path.Op.INTERSECT);
        }
        canvas.drawPath(selectedPointPath,paint);
        paint.setXfermode(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dot centers start at the padding plus the radius and step by one diameter plus the
        // spacing.
        int pointCenterX = pointRadius + getPaddingLeft();
        int pointCenterY = pointRadius + getPaddingTop();
        for (int i = 0; i < pointCount; i++) {
            drawPoint(canvas, i, pointCenterX, pointCenterY);
            pointCenterX += 2 * pointRadius + pointSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽高参数确定
        if (pointCount > 0) {
            // The width is n diameters plus n-1 gaps plus padding. With a radius of 8, a spacing
            // of 40 and 3 dots, that gives 48 + 80 = 128 px before padding; the height is one
            // diameter plus padding.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(pointRadius * pointCount * 2 + pointSpacing * (pointCount - 1) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(pointRadius * 2 + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else {
            // With no dots, a wrap_content size collapses to zero, while exact or unspecified
            // specs pass through unchanged.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
