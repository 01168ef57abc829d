package com.gallevex.util;

import android.text.InputFilter;

/**
 * String helpers.
 */
public class StringUtil {
    /** The extension of a file path without the dot ("jpg"), or "" when it has none. */
    public static String getExtension(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        // "a/b.jpg" gives "jpg". "a.b/c" gives "", since the dot is in a folder name. "file."
        // gives "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /** Length as input limits count it: a Chinese (non-ASCII) character counts 2, any other 1. */
    public static int getTextLength(String text) {
        int length = 0;
        // "ab中" gives 1 + 1 + 2 = 4.
        for (int i = 0; i < text.length(); i++) length += text.charAt(i) > 0x7f ? 2 : 1;
        return length;
    }

    /** Numbers of at most four digits (a count of days, a red-packet amount). */
    public static final InputFilter inputFilterForeNumber = new InputFilter.LengthFilter(4);

    /** Text of at most 20 characters (a reward). */
    public static final InputFilter inputFilter20 = new InputFilter.LengthFilter(20);
}
