/*
 * Keeps a collapsed flag that sets the line limit: maxCollapsedLines (4 by default) when
 * collapsed, Integer.MAX_VALUE when expanded. Each click on the view flips it.
 */
package com.gallevex.widget.expandtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that shows at most maxCollapsedLines lines until tapped, then all of it; another tap folds it again.
 */
public class ExpandableTextView extends TextView {

    private int maxCollapsedLines = 4;
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(maxCollapsedLines);
        // The view's own click listener flips the state; setting another click listener replaces
        // this one.
        setOnClickListener(v -> setCollapsed(!collapsed));
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        setMaxLines(collapsed ? maxCollapsedLines : Integer.MAX_VALUE);
    }

    public void setMaxCollapsedLines(int lines) {
        maxCollapsedLines = lines;
        // Re-applies the current state, so a new limit shows at once while collapsed.
        setCollapsed(collapsed);
    }
}
