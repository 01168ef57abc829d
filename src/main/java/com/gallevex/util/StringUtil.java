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
}
