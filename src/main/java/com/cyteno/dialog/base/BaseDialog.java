package com.cyteno.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * @describe : 所有自定义的dialog都必须继承它，抽象类处理了dialog生命周期
 */

@SuppressWarnings("ALL")
public abstract class BaseDialog<D, B extends BaseBuilder> extends Dialog implements ToolInterface<D> {
    /**
     * builder.rootView is read in onCreate, so create must have run on the builder before the
     * dialog is shown.
     */
    public B builder;

    public BaseDialog(Context context, B builder) {
        super(context);
        this.builder = builder;
    }

    public abstract void extraDeal(B builder, View rootView);

    /**
     * Configures the window from the builder, then runs extraDeal so the subclass can work on the
     * root view. After that, viewsCommonDeal applies per-view settings with this dialog as the
     * ToolInterface, and updateView sizes the window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature must run before any content is set, which is why it comes before
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.withShadow) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
//         属性设置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = builder.gravity;
        wl.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(wl);

        setCancelable(builder.cancelable);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true swallows the back key when backCancelable is false. Other keys,
                // and back when it is allowed, get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && !builder.backCancelable) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        setCanceledOnTouchOutside(builder.outsideTouchable);
        setContentView(builder.rootView);
        extraDeal(builder, builder.rootView);
        builder.viewsCommonDeal(this, builder.rootView);
        updateView(builder.rootView);
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void updateView(View rootView) {
        setContentView(rootView);
        // getScreenSize yields [width, height], which becomes the window layout size.
        int[] sizeArray = CommonUtil.getScreenSize(builder.context, rootView, builder.width, builder.height);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(sizeArray[0], sizeArray[1]);
        }
    }

    @Override
    public List<D> getResult() {
        // Result listeners receive null from here unless a subclass overrides this.
        return null;
    }
}
