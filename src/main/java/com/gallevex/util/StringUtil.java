package com.gallevex.util;

/**
 * Text helpers.
 */
public class StringUtil {

    /** Length as input limits count it: a Chinese (non-ASCII) character counts 2, any other 1. */
    public static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) length += text.charAt(i) > 0x7f ? 2 : 1;
        return length;
    }
}
