/*
 * Joins SpanBean pieces into one SpannableStringBuilder, giving each piece its own colour,
 * absolute pixel size and, if asked, bold.
 */
package com.gallevex.utils.span;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Joins styled pieces of text into one.
 */
public class SpanUtil {
    public static SpannableStringBuilder convertTo(SpanBean... beans) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (SpanBean bean : beans) {
            // Each piece's spans cover only the text just appended; pieces "12" and "km" get
            // ranges 0–2 and 2–4.
            int start = builder.length();
            // A null text appends nothing, so its spans cover an empty range.
            builder.append(bean.text == null ? "" : bean.text);
            int end = builder.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking on this
            // piece's style.
            builder.setSpan(new ForegroundColorSpan(bean.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(bean.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bean.bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
