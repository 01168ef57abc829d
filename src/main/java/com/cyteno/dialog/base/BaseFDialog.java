/*
 * DialogFragment base that gets its builder as a Serializable under the argument key "builder" and
 * builds a plain Dialog set up the same way as BaseDialog. onCreate throws unless both the
 * arguments and that entry exist. onCreateDialog then sets window flags, gravity, cancel rules and
 * the back-key rule. It runs the subclass's extraDeal, applies per-view settings through
 * viewsCommonDeal with this fragment as the ToolInterface, and sets and sizes the content. The
 * created dialog is kept in a field that getDialog returns.
 */
package com.cyteno.dialog.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.Serializable;
import java.util.List;

/**
 * @describe : 所有自定义的dialogFragment都必须继承它，抽象类处理了生命周期
 */

@SuppressWarnings("ALL")
public abstract class BaseFDialog<D, B extends BaseBuilder> extends DialogFragment implements ToolInterface<D>  {
    public B builder;
    public Dialog dialog;
    @Override
    public Dialog getDialog() {
        return dialog;
    }

    public abstract void extraDeal(B builder, View rootView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing Bundle and a missing entry throw the same IllegalArgumentException.
        if (getArguments() == null) {
            throw new IllegalArgumentException("\u53c2\u6570\u4f20\u9012\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5");
        }
        Serializable serializable = getArguments().getSerializable("builder");
        if (serializable == null) {
            throw new IllegalArgumentException("\u53c2\u6570\u4f20\u9012\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5");
        }
        this.builder = (B) serializable;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the fragment's current activity, not the builder's context.
        dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        // Without a window nothing is configured, and the bare dialog is returned.
        if (window == null) {
            return dialog;
        }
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
        // Set on both the fragment and the dialog: DialogFragment applies its own cancelable flag
        // to the dialog later, so setting only the dialog would be overwritten.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside((builder.outsideTouchable));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && !builder.backCancelable) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // builder.rootView must already be inflated, since it becomes the content in updateView.
        extraDeal(builder, builder.rootView);
        builder.viewsCommonDeal(this, builder.rootView);
        updateView(dialog, builder.rootView);
        return dialog;
    }


    public void show(FragmentManager manager) {
        // The tag is the class name, so two fragments of the same class share a tag.
        show(manager, this.getClass().getName());
    }

    public int show(FragmentTransaction transaction) {
        // Returns the commit id from the transaction that adds the fragment.
        return show(transaction, this.getClass().getName());
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }


    @Override
    public void updateView(View rootView) {
        // Goes through getDialog, so it is only usable after onCreateDialog.
        updateView(getDialog(), rootView);
    }

    public void updateView(Dialog dialog, View rootView) {
        dialog.setContentView(rootView);
        int[] sizeArray = CommonUtil.getScreenSize(builder.context, rootView, builder.width, builder.height);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(sizeArray[0], sizeArray[1]);
        }
    }

    @Override
    public List<D> getResult() {
        return null;
    }
}
