/*
 * Keeps one loading dialog shared by the whole app, reference-counted across overlapping requests.
 * Each show raises showCount and creates and shows a dialog only if none is held. Each cancel
 * lowers the count and dismisses the dialog when the count reaches zero. A dialog that was closed
 * elsewhere, or whose Activity is finishing or destroyed, is dropped and the count reset. The
 * public methods are synchronized on the class.
 */
package com.gallevex.net.http.base;

import android.app.Activity;
import android.content.Context;

import com.gallevex.base.R;
import com.cyteno.dialog.common.ADialog;

public class ProgressDialog {
    /**
     * Shared by all callers; null whenever no dialog is held.
     */
    public static ADialog loadingDialog;

    /**
     * Counts show calls not yet cancelled. Example: two requests show, giving a count of 2. The
     * first cancel leaves 1 and keeps the dialog; the second reaches 0, dismisses it and clears
     * the reference.
     */
    public static int showCount = 0;

    /** True when the dialog was closed elsewhere or its Activity is finishing or destroyed. */
    private static boolean isStale() {
        // This cast holds because show only builds the dialog from an Activity context.
        Activity activity = (Activity) loadingDialog.builder.context;
        return !loadingDialog.isShowing() || activity.isFinishing() || activity.isDestroyed();
    }

    public static synchronized void cancel() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            showCount -= 1;
            if (showCount == 0) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } else if (loadingDialog != null) {
            // The dialog was closed elsewhere, so nothing holds it.
            loadingDialog = null;
            // Resetting the count lets the next show build a new dialog starting from one.
            showCount = 0;
        }
    }

    public static synchronized void show(Context context, boolean isCancel, String name) {
        // Non-Activity contexts are ignored without changing showCount.
        if (context instanceof Activity) {
            if (loadingDialog != null && isStale()) {
                loadingDialog = null;
                showCount = 0;
            }
            // The count is raised before creation, so a show that joins an existing dialog also
            // needs its own cancel.
            showCount += 1;
            if (loadingDialog == null) {
                loadingDialog = ADialog.newBuilder()
                        .with(context)
                        .layoutId(R.layout.dialog_loading)
                        .viewAnimation(R.id.iv_progress, R.anim.rotate_linear)
                        .viewText(R.id.tv_tips, name)
                        .withShadow(false)
                        .cancelable(isCancel)
                        .outsideTouchable(false)
                        .create();
                // If create returns null, the count is taken back so it matches only the shows
                // that hold a dialog.
                if (loadingDialog != null) {
                    loadingDialog.show();
                } else {
                    showCount -= 1;
                }
            }
        }
    }

    /**
     * Works like the other show but takes a caller-given layout, which must still contain
     * iv_progress and tv_tips. If a dialog is already held, it is reused and this layout and name
     * are ignored.
     */
    public static synchronized void show(Context context, boolean isCancel, String name, int layoutId) {
        if (context instanceof Activity) {
            if (loadingDialog != null && isStale()) {
                loadingDialog = null;
                showCount = 0;
            }
            showCount += 1;
            if (loadingDialog == null) {
                loadingDialog = ADialog.newBuilder()
                        .with(context)
                        .layoutId(layoutId)
                        .viewAnimation(R.id.iv_progress, R.anim.rotate_linear)
                        .viewText(R.id.tv_tips, name)
                        .withShadow(false)
                        .cancelable(isCancel)
                        .outsideTouchable(false)
                        .create();
                if (loadingDialog != null) {
                    loadingDialog.show();
                } else {
                    showCount -= 1;
                }
            }
        }
    }
}
