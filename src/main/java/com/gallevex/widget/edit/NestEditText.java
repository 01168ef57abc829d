package com.gallevex.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText inside a scrolling parent: while its own text can still scroll, the parent does not take the
 * drag.
 */
public class NestEditText extends EditText {

    public NestEditText(Context context) {
        super(context);
    }

    public NestEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is held off only while the text can scroll in either direction. Text that
        // fits leaves scrolling to the parent.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // The hold stays on for DOWN and MOVE and is released on UP or CANCEL.
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                    && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
