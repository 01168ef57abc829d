/*
 * A LinearLayout that stores one OnAutoNewLineListener, replaced on each addListener call, and
 * works out a child's left x offset from the measured widths of the children before it.
 */
package com.gallevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoNewLineLinearLayout extends LinearLayout {
    public Hashtable map = new Hashtable();

    public int mLeft;
    public int mTop;
    public int mBottom;
    public int mRight;
    public OnAutoNewLineListener mListener;

    public void addListener(OnAutoNewLineListener mListener) {
        this.mListener = mListener;
    }

    public class  Position{
        public int left;
        public int right;
        public int top;
        public int bottom;
    }


    public interface OnAutoNewLineListener{
        void isHaveBackground(boolean background);
    }

    public AutoNewLineLinearLayout(Context context) {
        super(context);
    }

    public AutoNewLineLinearLayout(Context context, int left, int top) {
        super(context);
    }

    public AutoNewLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the measured width plus 8 for each of the l children just before index i, then the left
     * padding, so those children must already be measured. Example: l 2 and i 3 give paddingLeft +
     * width(1) + width(2) + 16.
     */
    public int getPosition(final int l, final int i) {
        if (l > 0) {
            View localView = getChildAt(i - 1);
            return getPosition(l - 1, i - 1) + localView.getMeasuredWidth() + 8;
        } else {
            return getPaddingLeft();
        }

    }

}
