package com.gallevex.testutil;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what the user sees: a list row by the text it shows. */
public final class Views {
    private Views() {
    }

    /** The visible text view showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        // Depth first in child order: the first shown view whose whole text matches wins.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) showing this text, or null. */
    public static View row(Activity screen, String text) {
        View v = text(screen.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
