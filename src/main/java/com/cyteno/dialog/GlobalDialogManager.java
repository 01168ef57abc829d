/*
 * Keeps app-wide overlay dialogs that are added straight to the WindowManager, indexed by id. init
 * must run first: it fetches the window manager, and every show call returns early while that is
 * null. It also registers lifecycle callbacks that count started activities. When that count falls
 * to 0, all attached views are detached but their entries are kept; when it rises back to 1, each
 * recorded dialog is rebuilt from its id and builder and shown again with its old layout params,
 * if overlays are allowed. The dismiss methods both detach and forget dialogs.
 */
package com.cyteno.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.cyteno.dialog.common.GlobalDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GlobalDialogManager {

    /**
     * The same id shown twice keeps only the later dialog here, and the earlier view is
     * detached.
     */
    public Map<String, GlobalDialog> globalDialogs = new HashMap<>();
    public WindowManager windowManager;
    public static GlobalDialogManager INSTANCE;

    /**
     * Calls after the instance exists skip the class lock; the second null check inside the lock
     * stops two first callers from each creating one.
     */
    public static GlobalDialogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalDialogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalDialogManager();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * Only views that still have a parent are removed, because WindowManager.removeView throws for
     * a view that is not attached. Clearing the map afterwards means nothing comes back on the
     * next start.
     */
    public void dismissAllDialog() {
        for (GlobalDialog globalDialog : globalDialogs.values()) {
            if (windowManager != null && globalDialog != null && globalDialog.getRootView() != null && globalDialog.getRootView().getParent() != null) {
                windowManager.removeView(globalDialog.getRootView());
            }
        }
        globalDialogs.clear();
    }

    public void dismissDialog(String globalDialogId) {
        // The entry is removed before the attached check, so a dialog already detached by
        // removeAllDialog is still forgotten and won't be restored.
        GlobalDialog globalDialog = globalDialogs.remove(globalDialogId);
        if (windowManager != null && globalDialog != null && globalDialog.getRootView() != null && globalDialog.getRootView().getParent() != null) {
            windowManager.removeView(globalDialog.getRootView());
        }
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * The application context keeps the window manager free of any single activity. Calling init
     * again keeps the first window manager but registers another callback with its own counter.
     */
    public void init(Application application) {
        if (windowManager == null)
            windowManager = (WindowManager) application.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Counts activities between onStart and onStop. For example, A starts (1), B starts
            // (2), A stops (1): dialogs change only when the count reaches 0 or climbs back to 1.
            public int startCount = 0;
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                ++startCount;
                if (startCount == 1) {
                    // canDrawOverlays exists only from API 23, so older versions skip the check.
                    // Without permission the dialogs stay recorded but hidden.
                    if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity)) {
                        Iterator<String> iterator = globalDialogs.keySet().iterator();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            GlobalDialog globalDialog = globalDialogs.get(next);
                            if (globalDialog == null) {
                                continue;
                            }
                            // A fresh GlobalDialog is built from the stored id and builder rather
                            // than re-adding the old root view. When it reports the same id, put
                            // only replaces the value of an existing key, which HashMap does not
                            // count as a structural change, so this key iterator keeps working.
                            showDialog(new GlobalDialog(globalDialog.getGlobalDialogId(),globalDialog.getgBuilder()),globalDialog.getLayoutParams());
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                --startCount;
                // At 0 no activity is started, so the overlay views are detached while their map
                // entries stay for the restore above.
                if (startCount == 0) {
                    removeAllDialog();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Unlike dismissAllDialog, the map is left intact so onActivityStarted can rebuild every
     * dialog.
     */
    public void removeAllDialog() {
        for (GlobalDialog globalDialog : globalDialogs.values()) {
            if (windowManager != null && globalDialog != null && globalDialog.getRootView() != null && globalDialog.getRootView().getParent() != null) {
                windowManager.removeView(globalDialog.getRootView());
            }
        }
    }
    public void showDialog(GlobalDialog globalDialog ) {
        if (windowManager == null || globalDialog == null) {
            return;
        }
        // Shown and then recorded; an id already present is overwritten after its attached view is
        // removed.
        GlobalDialog old = globalDialogs.get(globalDialog.getGlobalDialogId());
        // The identity check means only a different dialog registered under the same id has its
        // view removed here.
        if (old != null && old != globalDialog && old.getRootView() != null && old.getRootView().getParent() != null) windowManager.removeView(old.getRootView());
        windowManager.addView(globalDialog.getRootView(), globalDialog.getLayoutParams());
        globalDialogs.put(globalDialog.getGlobalDialogId(),globalDialog);

    }

    /**
     * Stores layoutParams on the dialog before adding it, so a later restore reads them back
     * through getLayoutParams.
     */
    public void showDialog(GlobalDialog globalDialog, WindowManager.LayoutParams layoutParams) {
        if (windowManager == null || globalDialog == null) {
            return;
        }
        globalDialog.setLayoutParams(layoutParams);
        GlobalDialog old = globalDialogs.get(globalDialog.getGlobalDialogId());
        if (old != null && old != globalDialog && old.getRootView() != null && old.getRootView().getParent() != null) windowManager.removeView(old.getRootView());
        windowManager.addView(globalDialog.getRootView(), globalDialog.getLayoutParams());
        globalDialogs.put(globalDialog.getGlobalDialogId(),globalDialog);

    }

    public void updateDialog(String globalDialogId, WindowManager.LayoutParams layoutParams) {
        GlobalDialog globalDialog = globalDialogs.get(globalDialogId);
        // New params apply only to a known dialog whose root view is attached to a window;
        // otherwise the call does nothing and the params are not stored.
        if (globalDialog != null && globalDialog.getRootView() != null && layoutParams != null && globalDialog.getRootView().isAttachedToWindow()) {
            globalDialog.setLayoutParams(layoutParams);
            windowManager.updateViewLayout(globalDialog.getRootView(), globalDialog.getLayoutParams());
        }
    }
}
