/*
 * Wraps the builder in a fragment-based dialog. create stores the builder itself as a serializable
 * fragment argument under the key "builder". show then adds the fragment through the Activity's
 * fragment manager.
 */
package com.cyteno.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyteno.dialog.base.BaseBuilder;
import com.cyteno.dialog.base.BaseFDialog;

import java.io.Serializable;

public class FragDialog extends BaseFDialog<Void, FragDialog.FBuilder> {

    public static FBuilder newBuilder() {
        return new FBuilder();
    }

    @Override
    public void extraDeal(FBuilder builder, View rootView) {}

    public static class FBuilder extends BaseBuilder<Void, FBuilder, FragDialog> implements Serializable {
        @Override
        public void show() {
            super.show();
            // Nothing is created or shown when the Activity is destroyed or finishing. The casts
            // require the context to be an Activity.
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) return;
            create().show(((Activity) context).getFragmentManager());
        }

        @Override
        public FragDialog create() {
            super.create();
            FragDialog frag = new FragDialog();
            Bundle bundle = new Bundle();
            // The builder is passed as an argument rather than through a constructor, so the
            // fragment keeps its no-argument constructor. Whatever the builder holds must be
            // serializable when the bundle is saved.
            bundle.putSerializable("builder", this);
            frag.setArguments(bundle);
            return frag;
        }
    }
}
