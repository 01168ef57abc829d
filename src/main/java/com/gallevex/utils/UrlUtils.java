/*
 * Turns plain text into a Spannable in which every web address found by Android's WEB_URL pattern
 * carries a URLSpan, so a TextView can open it; null text gives an empty result.
 */
package com.gallevex.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/** Text helpers for links. */
public class UrlUtils {

    /** The text with each web address in it made a link. */
    public static CharSequence formatUrlString(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        Matcher m = Patterns.WEB_URL.matcher(sb);
        while (m.find()) {
            String url = m.group();
            if (!url.matches("(?i)[a-z][a-z0-9+.-]*://.*")) url = "http://" + url;
            sb.setSpan(new URLSpan(url), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
