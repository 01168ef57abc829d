/*
 * Builds a popup-window dialog that starts without a shadow. show calls create and displays the
 * popup only when create returned one.
 */
package com.cyteno.dialog.common;

import android.app.Activity;
import android.view.View;

import com.cyteno.dialog.base.BaseBuilder;
import com.cyteno.dialog.base.BasePopupWin;

public class PopupWin extends BasePopupWin<Void, PopupWin.PBuilder> {

    public PopupWin(Activity context, PBuilder builder) {
        super(context, builder);
    }

    public static PBuilder newBuilder() {
        return new PBuilder();
    }

    @Override
    public void extraDeal(PBuilder builder, View rootView) {}

    public static class PBuilder extends BaseBuilder<Void, PBuilder, PopupWin> {
        public PBuilder() {
            super();
            // This is only a default; unlike the global dialog, create does not reset it.
            withShadow = false;
        }

        @Override
        public void show() {
            super.show();
            BasePopupWin dialog = create();
            if (dialog != null) dialog.show();
        }

        @Override
        public PopupWin create() {
            super.create();
            // Returns null for a destroyed or finishing Activity. The context must be an Activity
            // because the popup constructor takes one.
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) return null;
            return new PopupWin((Activity) context, this);
        }
    }
}
