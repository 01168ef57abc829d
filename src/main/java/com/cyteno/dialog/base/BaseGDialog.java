/*
 * Base class for floating overlay dialogs drawn above other apps through the window manager, with
 * each window kept by GlobalDialogManager under a string id. The constructor builds the window
 * layout params from the builder. It then runs the subclass hook, the builder's common view
 * handling and a first sizing pass, in that order. Later size changes go to the manager by id,
 * both from the layout listener and from explicit updateView calls. show checks the overlay
 * permission first and only then calls the subclass's childShow, which does the actual display.
 */
package com.cyteno.dialog.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyteno.dialog.GlobalDialogManager;

import java.util.List;

public abstract class BaseGDialog<D, B extends BaseBuilder> implements ToolInterface<D> {
    /**
     * Key under which GlobalDialogManager holds this dialog; dismissDialog and updateView both
     * address the window through it.
     */
    public String globalDialogId;
    public B builder;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;

    public BaseGDialog(String globalId, B builder) {

        this.builder = builder;
        this.globalDialogId = globalId;
        this.rootView = builder.rootView;
        // Must be built before updateView runs below, because updateView writes the measured size
        // into these params.
        layoutParams = createLayoutParams(builder);

        // Order matters: the subclass hook and common view handling set up the content before
        // updateView measures it.
        extraDeal(this.builder, this.builder.rootView);
        this.builder.viewsCommonDeal(this, this.builder.rootView);
        updateView(this.builder.rootView);

        // Every layout change re-measures the content and pushes the new size to the manager, so
        // the overlay tracks its content size.
        this.builder.rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateView(v);
            }
        });
    }

    /**
     * Starts as WRAP_CONTENT; the real size comes from updateView. NOT_FOCUSABLE leaves key input
     * to windows behind. Combined with it, ALT_FOCUSABLE_IM still asks for the window to be an
     * input method target. WATCH_OUTSIDE_TOUCH reports touches outside the window.
     */
    private WindowManager.LayoutParams createLayoutParams(B builder) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (builder.withShadow) {
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;//window后面半透明
        }
        params.format = PixelFormat.TRANSLUCENT;
        // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.gravity = builder.gravity;
        return params;
    }

    /**
     * 在子类实现该方法进行一些自定义处理
     *
     * @param builder
     * @param rootView
     */
    public abstract void extraDeal(B builder, View rootView);

    @Override
    public void dismissDialog() {
        // Dismissal is delegated to the manager by id; it does nothing when there is no manager
        // instance.
        if (GlobalDialogManager.getInstance() != null) {
            GlobalDialogManager.getInstance().dismissDialog(globalDialogId);
        }
    }

    /**
     * 在子类实现该方法，展示悬浮对话框，在{@link BaseGDialog#show}中会判断权限
     */
    public abstract void childShow();

    public Context getContext() {
        // Application context, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK, as in
        // show.
        return builder == null ? null : builder.context.getApplicationContext();
    }

    public String getGlobalDialogId() {
        return globalDialogId;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public View getRootView() {
        return rootView;
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void show() {
        // Below API 23 the overlay permission needs no runtime check. Otherwise, without it, the
        // settings screen is opened instead of showing, and the caller has to call show again once
        // the permission is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext())) {
            childShow();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Toast.makeText(getContext(), "需要取得权限以使用悬浮窗", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else {
                // On API 23 to 25 the intent carries a package URI, so settings opens on this
                // app's own entry.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public List<D> getResult() {
        return null;
    }

    @Override
    public void updateView(View view) {
        // Width and height come from the builder's scale values (see CommonUtil.getScreenSize) and
        // are sent to the manager so the shown window resizes.
        int[] screenSize = CommonUtil.getScreenSize(builder.context, view, builder.width, builder.height);
        layoutParams.width = screenSize[0];
        layoutParams.height = screenSize[1];
        if (GlobalDialogManager.getInstance() != null) {
            GlobalDialogManager.getInstance().updateDialog(globalDialogId, layoutParams);
        }
    }
}
