package com.gallevex.util;

/**
 * String helpers.
 */
public class StringUtil {
    /** The extension of a file path without the dot ("jpg"), or "" when it has none. */
    public static String getExtension(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }

    /** Length as input limits count it: a Chinese (non-ASCII) character counts 2, any other 1. */
    public static int getTextLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) length += text.charAt(i) > 0x7f ? 2 : 1;
        return length;
    }
}
