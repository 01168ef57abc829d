package com.gallevex.utils.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable span drawn in the given colour, without an underline. */
public abstract class SpannableClickable extends ClickableSpan {
    private final int textColor;

    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Replaces the default link look with the given colour and no underline. Subclasses supply
     * onClick.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
