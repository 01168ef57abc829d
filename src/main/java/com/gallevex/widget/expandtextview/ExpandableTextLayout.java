/*
 * setText first shows the text unbounded with the toggle hidden, then, after layout, checks the
 * line count. Only text over four lines gets the toggle and its stored fold state. The toggle
 * flips that state in the shared SparseBooleanArray under the row's position, and a missing entry
 * counts as folded. setText must run before the toggle is tapped, since the tap reads the array.
 */
package com.gallevex.widget.expandtextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A post's text folded to 4 lines with a "全文"/"收起" toggle; the folded state of each list row is kept
 * in the caller's SparseBooleanArray under the row's position, so recycled rows keep it. A tap on the text
 * itself goes to the content listener.
 */
public class ExpandableTextLayout extends LinearLayout {

    private static final int MAX_LINES = 4;

    public interface OnContentClickListener {
        void onContentClick();
    }

    private final TextView contentTV;
    private final TextView toggleTV;
    private SparseBooleanArray collapsedStatus;
    private int position;
    private OnContentClickListener onContentClickListener;

    public ExpandableTextLayout(Context context) {
        this(context, null);
    }

    public ExpandableTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentTV = new TextView(context);
        toggleTV = new TextView(context);
        toggleTV.setTextColor(0xFF4A90E2);
        addView(contentTV);
        addView(toggleTV);
        contentTV.setOnClickListener(v -> {
            if (onContentClickListener != null) onContentClickListener.onContentClick();
        });
        toggleTV.setOnClickListener(v -> {
            // A missing entry reads as true (folded), so the first tap stores false and shows
            // "收起".
            boolean collapsed = !collapsedStatus.get(position, true);
            collapsedStatus.put(position, collapsed);
            apply(collapsed);
        });
    }

    public void setText(String text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        contentTV.setText(text);
        // Lifts any fold left from a recycled row so the line count is measured on the full text.
        contentTV.setMaxLines(Integer.MAX_VALUE);
        // Hidden until the post below finds more than four lines.
        toggleTV.setVisibility(GONE);
        if (TextUtils.isEmpty(text)) return;
        // Runs after layout, when getLineCount is known. It uses this call's array and position.
        contentTV.post(() -> {
            if (contentTV.getLineCount() > MAX_LINES) {
                toggleTV.setVisibility(VISIBLE);
                apply(collapsedStatus.get(position, true));
            }
        });
    }

    private void apply(boolean collapsed) {
        // Folded means four lines with "全文"; unfolded means all lines with "收起".
        contentTV.setMaxLines(collapsed ? MAX_LINES : Integer.MAX_VALUE);
        toggleTV.setText(collapsed ? "全文" : "收起");
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        onContentClickListener = listener;
    }
}
