/*
 * Reads and writes the system clipboard's primary clip. getGoIndex parses the first item's text as
 * a JSON object and returns its goIndex. clear puts an empty plain-text clip in its place, after
 * which getGoIndex gives -1.
 */
package com.gallevex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.json.JSONObject;

/**
 * Clipboard helpers. A copied JSON text with a "goIndex" number asks the app to open the screen at
 * that index; getGoIndex gives -1 for any other content.
 */
public class ClipBoardUtil {

    public static String getClipBoardLabel(ClipboardManager cm) {
        ClipData clip = cm.getPrimaryClip();
        // Empty string when there is no clip or its description has no label.
        return clip == null || clip.getDescription().getLabel() == null ? "" : clip.getDescription().getLabel().toString();
    }

    public static String getClipBoardContent(ClipboardManager cm) {
        ClipData clip = cm.getPrimaryClip();
        // Empty string when there is no clip, no items, or a first item without text.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return "";
        return clip.getItemAt(0).getText().toString();
    }

    public static int getGoIndex(ClipboardManager cm) {
        try {
            // {"goIndex":2} gives 2; a JSON object without the key gives -1.
            return new JSONObject(getClipBoardContent(cm)).optInt("goIndex", -1);
        } catch (Exception e) {
            // Empty or non-JSON content throws while parsing and ends up here as -1.
            return -1;
        }
    }

    public static int getGoIndex(Context context) {
        // Looks up the clipboard service from the context, then reads it as above.
        return getGoIndex((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
    }

    public static void clear(Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
    }

    public static void copyTextToClipboard(Context context, String label, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
