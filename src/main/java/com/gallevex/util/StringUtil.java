package com.gallevex.util;

/**
 * Text helpers.
 */
public class StringUtil {

    /** The file extension of a path, without the dot ("" when there is none). */
    public static String getExtension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1);
    }
}
