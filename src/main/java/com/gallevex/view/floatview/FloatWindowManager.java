/*
 * Adds an ImageView button to the bottom-end corner of an activity's content frame, and removes it
 * again. Showing first dismisses the current button, so a manager keeps at most one. The click
 * listener times each tap against the previous one to choose onClick or onDoubleClick, and a long
 * press calls onClose. Callers attach the listener through IFloatView.
 */
package com.gallevex.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallevex.R;

/**
 * A small floating button over an activity's content: a tap calls onClick, two taps within 300 ms
 * onDoubleClick, a long press onClose.
 */
public class FloatWindowManager {

    public FloatView floatView;

    public void showFloatWindow(Activity activity, int marginDp) {
        // Dismissing first means repeated calls replace the button instead of stacking copies.
        dismissFloatWindow();
        ViewGroup content = activity.findViewById(android.R.id.content);
        floatView = new FloatView(activity);
        // Converts dp to pixels: 16 dp at density 3 gives 48 px.
        int margin = (int) (marginDp * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        params.setMargins(margin, margin, margin, margin);
        content.addView(floatView, params);
    }

    public void dismissFloatWindow() {
        // The parent check lets dismiss run before any show or more than once.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    public IFloatView getFloatView() {
        return floatView;
    }

    public static class FloatView extends ImageView implements IFloatView {
        public FloatViewListener listener;
        public long lastClick;

        public FloatView(Context context) {
            super(context);
            setImageResource(R.mipmap.ic_launcher);
            setOnClickListener(v -> {
                long now = System.currentTimeMillis();
                if (listener != null) {
                    // Taps at 0, 200 and 400 ms give onClick, then onDoubleClick twice, since each
                    // is compared with the previous tap. The first tap of a double tap has already
                    // fired onClick.
                    if (now - lastClick < 300) listener.onDoubleClick();
                    else listener.onClick();
                }
                // Updated even with no listener, so timing continues across a listener change.
                lastClick = now;
            });
            setOnLongClickListener(v -> {
                if (listener != null) listener.onClose();
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }

        @Override
        public void setFloatViewListener(FloatViewListener listener) {
            this.listener = listener;
        }
    }
}
