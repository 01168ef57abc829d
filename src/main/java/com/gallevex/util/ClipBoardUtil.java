package com.gallevex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard marker that asks the publish screens to hand over to a home tab: a clip labelled
 * {@link #GO_INDEX} whose text is the tab index.
 */
public class ClipBoardUtil {

    public static final String GO_INDEX = "goIndex";

    public static int getGoIndex(Context context) {
        return getGoIndex((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE));
    }

    /** The tab index of the marker, or -1 when the clipboard holds none. */
    public static int getGoIndex(ClipboardManager manager) {
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getDescription().getLabel() == null
                || !GO_INDEX.equals(clip.getDescription().getLabel().toString())) {
            return -1;
        }
        try {
            return Integer.parseInt(String.valueOf(clip.getItemAt(0).getText()).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void clear(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
