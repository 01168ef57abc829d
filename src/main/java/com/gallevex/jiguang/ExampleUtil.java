package com.gallevex.jiguang;

/** Small checks for the push code. */
public class ExampleUtil {
    /** Null, empty or only blanks. */
    public static boolean isEmpty(String s) {
        // trim drops every char up to space, so a string of tabs or newlines counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
