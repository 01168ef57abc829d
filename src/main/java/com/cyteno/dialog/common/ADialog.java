/*
 * Builds and shows a plain android.app.Dialog that does no extra view handling. The builder's show
 * calls create and displays the result only when create returned a dialog.
 */
package com.cyteno.dialog.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyteno.dialog.base.BaseBuilder;
import com.cyteno.dialog.base.BaseDialog;

/**
 * android.app.Dialog
 */
public class ADialog extends BaseDialog<Void, ADialog.ABuilder> {

    public ADialog(Context context, ABuilder builder) {
        super(context, builder);
    }

    public static ABuilder newBuilder() {
        return new ABuilder();
    }

    @Override
    public void extraDeal(ABuilder builder, View rootView) {}

    public static class ABuilder extends BaseBuilder<Void, ABuilder, ADialog> {

        @Override
        public void show() {
            super.show();
            Dialog dialog = create();
            if (dialog != null) dialog.show();
        }

        @Override
        public ADialog create() {
            super.create();
            // Returns null when the hosting Activity is destroyed or finishing, so show then
            // displays nothing. The casts require the builder's context to be an Activity.
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) return null;
            return new ADialog(context, this);
        }
    }
}
