/*
 * Handles a TextView's touches. On down it finds the clickable span under the finger, if any, and
 * highlights that span or the whole text with a background span. On up or cancel it removes the
 * highlight, and on up it calls the pressed span's onClick. State from the down event stays in
 * fields until the next up or cancel.
 */
package com.gallevex.utils.spannable;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Touches on a clickable span click it (with the span's background colour while pressed); touches
 * elsewhere mark isPassToTv so the TextView's own click handles them (with the text's background colour).
 */
public class MomentMovementMethod extends BaseMovementMethod {
    private final int textViewBgColor, clickableSpanBgColor;
    private ClickableSpan pressed;
    private BackgroundColorSpan bg;
    /**
     * True until a down lands on a clickable span; onTouchEvent returns its negation.
     */
    private boolean passToTv = true;

    public MomentMovementMethod(int textViewBgColor, int clickableSpanBgColor) {
        this.textViewBgColor = textViewBgColor;
        this.clickableSpanBgColor = clickableSpanBgColor;
    }

    public boolean isPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point to layout coordinates: padding taken away, scroll added.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            ClickableSpan[] spans = new ClickableSpan[0];
            // With no layout no offset can be found, so the touch counts as missing every span.
            if (widget.getLayout() != null) {
                int line = widget.getLayout().getLineForVertical(y);
                int off = widget.getLayout().getOffsetForHorizontal(line, x);
                // A zero-width range returns the spans covering that character offset; the first
                // one is used.
                spans = buffer.getSpans(off, off, ClickableSpan.class);
            }
            pressed = spans.length > 0 ? spans[0] : null;
            passToTv = pressed == null;
            bg = new BackgroundColorSpan(passToTv ? textViewBgColor : clickableSpanBgColor);
            // No span hit: the whole text is tinted; otherwise only the pressed span's range.
            if (passToTv) buffer.setSpan(bg, 0, buffer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            else buffer.setSpan(bg, buffer.getSpanStart(pressed), buffer.getSpanEnd(pressed), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (bg != null) buffer.removeSpan(bg);
            // Cancel only clears the highlight; the click fires only on up over a span pressed on
            // down.
            if (action == MotionEvent.ACTION_UP && pressed != null) pressed.onClick(widget);
            pressed = null;
            // Clears any selection the touch may have left in the text.
            Selection.removeSelection(buffer);
        }
        // Up and cancel reuse passToTv from the down event, so a touch that began off a span
        // returns false throughout.
        return !passToTv;
    }
}
