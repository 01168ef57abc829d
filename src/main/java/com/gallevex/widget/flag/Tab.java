/*
 * Lays out its content children in a single vertical column, each centred horizontally, and keeps
 * a FlagView badge as the last child, pinned to the top-right corner inside the padding. The badge
 * is created once in onFinishInflate from the badge attributes read in init, and addView(View)
 * inserts new children before it so that it stays last. onMeasure records each content child's
 * resolved spacing in spacingList, and onLayout reads those entries by index, so layout relies on
 * an earlier measure over the same children. setFlag turns a count into the badge's text, size and
 * visibility.
 */
package com.gallevex.widget.flag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.gallevex.widget.R;

import java.util.ArrayList;
import java.util.List;

public class Tab extends FrameLayout {

    /**
     * default flag sizes, dp <br/>
     */
    public int DEFAULT_FLAG_TEXT_SIZE = 18;
    /**
     * These are instance fields despite their names: init converts both from dp to pixels, so
     * after construction they hold pixel sizes used as the badge's width and height.
     */
    public int DEFAULT_FLAG_POINT_SIZE = 8;

    /**
     * shape
     */
    public static final int DEFAULT_SHAPE = FlagShape.OVAL;
    /**
     * The badge attributes below are only stored here; onFinishInflate copies them into the
     * FlagView once.
     */
    public int shape = DEFAULT_SHAPE;
    /**
     * color
     */
    @ColorInt
    public static final int DEFAULT_SOLID_COLOR = Color.parseColor("#FF3E3E");   // red color
    @ColorInt
    public int solidColor = DEFAULT_SOLID_COLOR;

    /**
     * stroke color
     */
    @ColorInt
    public static final int DEFAULT_STROKE_COLOR = Color.TRANSPARENT;
    @ColorInt
    public int strokeColor = DEFAULT_STROKE_COLOR;
    /**
     * stroke width
     */
    public static final int DEFAULT_STROKE_WIDTH = 0;
    public int strokeWidth = DEFAULT_STROKE_WIDTH;

    /**
     * radius:rectangle
     */
    public static final int DEFAULT_RADIUS = 0;
    public int xRadius = DEFAULT_RADIUS;
    public int yRadius = DEFAULT_RADIUS;

    /**
     * text
     */
    @ColorInt
    public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    @ColorInt
    public int textColor = DEFAULT_TEXT_COLOR;

    public static final int DEFAULT_TEXT_SIZE = 8;
    /**
     * In pixels after init, and passed unchanged to FlagView.setTextSize.
     */
    public int textSize = DEFAULT_TEXT_SIZE;

    public static final String DEFAULT_TEXT = "";
    public String text = DEFAULT_TEXT;

    /**
     * flag view
     */
    public FlagView flagView;
    /**
     * Current badge width and height in pixels: the point size for empty text or a negative flag,
     * and the text size for a positive count.
     */
    public int flagSize = DEFAULT_FLAG_TEXT_SIZE;

    /**
     * Holds one {left, top, right, bottom} array per content child, in child order; each onMeasure
     * rebuilds it and onLayout reads it.
     */
    public List<int[]> spacingList = new ArrayList<>();

    /**
     * A Tab built in code is never inflated, so onFinishInflate is called here to create the
     * badge.
     */
    public Tab(Context context) {
        super(context);
        init(null);
        onFinishInflate();
    }

    public Tab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Tab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * get the result from measure.
     *
     * @param size       the actual size
     * @param measureSpc spc
     * @return spc
     */
    private int getMeasuredSpec(final int size, final int measureSpc) {
        int result;
        // Turns a content size into an EXACTLY spec. An EXACTLY parent spec passes through
        // unchanged; otherwise the size is capped at the spec size unless that size is 0. Content
        // 120 under AT_MOST 100 gives EXACTLY 100, and under an unspecified spec of size 0 it
        // gives EXACTLY 120.
        int specMode = MeasureSpec.getMode(measureSpc);
        if (specMode != MeasureSpec.EXACTLY) {
            int specSize = MeasureSpec.getSize(measureSpc);
            result = MeasureSpec.makeMeasureSpec((specSize != 0) ? Math.min(size, specSize) : size,
                    MeasureSpec.EXACTLY);
        } else {
            result = measureSpc;
        }
        return result;
    }

    /**
     * Each side becomes the larger of the child's margin and the given minimum, so margins and
     * padding do not add up; a child without MarginLayoutParams keeps the minimums unchanged.
     */
    private int[] getSpacing(View child, int left, int top, int right, int bottom) {
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            left = Math.max(lp.leftMargin, left);
            top = Math.max(lp.topMargin, top);
            right = Math.max(lp.rightMargin, right);
            bottom = Math.max(lp.bottomMargin, bottom);
        }
        return new int[]{left, top, right, bottom};
    }

    private void init(AttributeSet attrs) {
        // Both badge sizes become pixels here, per instance, before any attribute is read.
        DEFAULT_FLAG_POINT_SIZE = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FLAG_POINT_SIZE, getResources().getDisplayMetrics());

        DEFAULT_FLAG_TEXT_SIZE = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_FLAG_TEXT_SIZE, getResources().getDisplayMetrics());

        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        if (attrs != null) {
            // Reads the FlagView attribute set, so a Tab accepts the badge attributes directly.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FlagView);

            shape = ta.getInt(R.styleable.FlagView_flagview_shape, shape);

            solidColor = ta.getColor(R.styleable.FlagView_flagview_solid_color, solidColor);
            strokeColor = ta.getColor(R.styleable.FlagView_flagview_stroke_color, strokeColor);
            strokeWidth = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_stroke_width, strokeWidth);

            int radius = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_radius, DEFAULT_RADIUS);
            xRadius = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_x_radius, radius);
            yRadius = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_y_radius, radius);

            textSize = ta.getDimensionPixelOffset(R.styleable.FlagView_flagview_textsize, textSize);
            textColor = ta.getColor(R.styleable.FlagView_flagview_textcolor, textColor);
            String text = ta.getString(R.styleable.FlagView_flagview_text);
            if (text != null) {
                this.text = text;
            }

            ta.recycle();
        }
    }

    @Override
    public void addView(View child) {
        // Inserts before the current last child, the badge, so the badge stays last; with no
        // children the new view goes at index 0. The two-argument addView used for the badge is
        // not overridden, so the badge itself is appended at the end.
        super.addView(child, getChildCount() > 0 ? getChildCount() - 1 : 0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The guard ensures the badge is built only once.
        if (flagView == null) {
            flagView = new FlagView(getContext());
            flagView.setShape(shape);
            flagView.setSolidColor(solidColor);
            flagView.setStrokeColor(strokeColor);
            flagView.setStrokeWidth(strokeWidth);
            flagView.setTextSize(textSize);
            flagView.setTextColor(textColor);
            flagView.setxRadius(xRadius);
            flagView.setyRadius(yRadius);
            flagView.setText(text);
            // Empty text means a dot badge, which uses the smaller point size; any text gets the
            // larger size.
            if (TextUtils.isEmpty(text)) {
                flagSize = DEFAULT_FLAG_POINT_SIZE;
            } else {
                flagSize = DEFAULT_FLAG_TEXT_SIZE;
            }

            // FrameLayout.LayoutParams sized to the badge; setFlag later casts back to this type
            // and resizes it.
            LayoutParams params = new LayoutParams(flagSize, flagSize);
            addView(flagView, params);
            // Stays hidden until setFlag receives a non-zero value.
            flagView.setVisibility(GONE);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // With only the badge, or no children at all, the plain FrameLayout layout is used.
        if (childCount <= 1) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        if (flagView != null) {
            // The badge sits at the top-right corner inside the padding, at its measured size.
            int left = getMeasuredWidth() - getPaddingRight() - flagView.getMeasuredWidth();
            int top = getPaddingTop();
            int right = left + flagView.getMeasuredWidth();
            int bottom = getPaddingTop() + flagView.getMeasuredHeight();
            flagView.layout(left, top, right, bottom);
        }

        // Running bottom edge of the previous child; each child's top adds its resolved top
        // spacing, which already includes the previous bottom margin.
        int topPadding = 0;
        for (int i = 0; i < childCount - 1; i++) {
            View view = getChildAt(i);
            // Index i must have been filled by the latest onMeasure over the same children.
            int[] spacing = spacingList.get(i);

            int top = topPadding + spacing[1];
            // Centred horizontally but never left of the left spacing, and clipped on the right
            // and bottom to keep the spacing. With width 100, a child of width 40 and left spacing
            // 10, left = max(10, 30) = 30 and right = min(90, 70) = 70.
            int left = Math.max(spacing[0], (getMeasuredWidth() - view.getMeasuredWidth()) / 2);
            int right = Math.min(getMeasuredWidth() - spacing[2], left + view.getMeasuredWidth());
            int bottom = Math.min(getMeasuredHeight() - spacing[3], top + view.getMeasuredHeight());

            view.layout(left, top, right, bottom);

            topPadding = bottom;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wresult = 0;        // the max width of children.
        int hresult = 0;        // the sum of the heights of children.

        int childCnt = getChildCount();
        if (childCnt <= 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The last child is taken to be the badge: it is measured but adds nothing to the content
        // size.
        View flag = getChildAt(childCnt - 1);
        measureChild(flag, 0, 0);

        spacingList.clear();

        int prebottom = 0;
        for (int i = 0; i < childCnt - 1; i++) {
            View view = getChildAt(i);
            // Measured with parent specs of 0, which is UNSPECIFIED with size 0.
            measureChild(view, 0, 0);

            // The top minimum is the padding for the first child and the previous child's bottom
            // spacing for the rest; the bottom minimum is the padding only for the last content
            // child. Gaps therefore collapse: a bottom margin of 8 above a top margin of 4 yields
            // a top spacing of 8, not 12.
            int paddingTop = i == 0 ? getPaddingTop() : prebottom;
            int paddingBottom = i == childCnt - 2 ? getPaddingBottom() : 0;
            int[] spacing = getSpacing(view, getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
            // Width is the widest child plus that child's own left and right spacing.
            if (wresult < view.getMeasuredWidth() + spacing[0] + spacing[2]) {
                wresult = view.getMeasuredWidth() + spacing[0] + spacing[2];
            }
            // Height sums each child's height and top spacing, plus the bottom spacing of the last
            // content child only; inner bottom spacings are counted through the next child's top.
            hresult += view.getMeasuredHeight() + spacing[1];
            if (i == childCnt - 2) {
                hresult += spacing[3];
            } else {
                prebottom = spacing[3];
            }

            spacingList.add(spacing);
        }

        // Both totals reach FrameLayout as EXACTLY specs.
        super.onMeasure(getMeasuredSpec(wresult, widthMeasureSpec), getMeasuredSpec(hresult, heightMeasureSpec));
    }

    /**
     * Last value passed to setFlag; 0 until the first call.
     */
    public int flagValue = 0;

    public int getFlag(){
        return flagValue;
    }

    /**
     * set flag num. < 0, show a point; = 0, hide; > 0, show the number.
     * @param num num,
     */
    public void setFlag(int num){
        // Requires flagView, which exists only after onFinishInflate has run.
        flagValue = num;
        // A count of 0 or below gives empty text, a count over 99 gives "99+", and anything else
        // shows the number: 150 shows "99+" and -1 shows a dot.
        if (num <= 0) {
            text = "";
        } else if (num > 99) {
            text = "99+";
        } else {
            text = String.valueOf(num);
        }

        flagView.setText(text);

        // Only exactly 0 hides the badge; a negative count shows an empty badge at the point size.
        if (num == 0) {
            flagView.setVisibility(GONE);
        } else {
            flagView.setVisibility(VISIBLE);

            // flagSize and the badge's layout params follow the current value.
            if (flagValue < 0 && flagSize != DEFAULT_FLAG_POINT_SIZE) {
                flagSize = DEFAULT_FLAG_POINT_SIZE;
            }

            if (flagValue > 0 && flagSize != DEFAULT_FLAG_TEXT_SIZE) {
                flagSize = DEFAULT_FLAG_TEXT_SIZE;
            }

            // The cast holds because onFinishInflate added the badge with
            // FrameLayout.LayoutParams; setLayoutParams requests a new layout at the new size.
            LayoutParams params = (LayoutParams) flagView.getLayoutParams();
            params.width = flagSize;
            params.height = flagSize;
            flagView.setLayoutParams(params);
        }
    }

}
