/*
 * Shows a list inside a fragment dialog, and the builder travels as a serializable argument under
 * the key "builder". extraDeal makes a ListAdapter and lets CommonUtil set it up from the builder
 * and root view. Row clicks go to the adapter's selection first and to the builder's listener
 * second. getResult reads the adapter's selection.
 */
package com.cyteno.dialog.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyteno.dialog.base.BaseFDialog;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.dialog.base.ListBaseBuilder;

import java.io.Serializable;
import java.util.List;

/**
 * @param <D> data entity
 */
public class ListFragDialog<D> extends BaseFDialog<D, ListFragDialog.ListFragBuilder<D>> {

    /**
     * The class argument only fixes D for the compiler and is otherwise unused.
     */
    public static <D> ListFragBuilder<D> newBuilder(Class<D> clazz) {
        return new ListFragBuilder<>();
    }

    public static <D> ListFragBuilder<D> newBuilder() {
        return new ListFragBuilder<>();
    }

    public ListAdapter<D> listAdapter;

    @Override
    public List<D> getResult() {
        // Null until extraDeal has created the adapter.
        return listAdapter == null ? null : listAdapter.getSelectedDatas();
    }

    @Override
    public void extraDeal(final ListFragBuilder<D> builder, View rootView) {
        listAdapter = new ListAdapter<>(rootView.getContext());
        CommonUtil.extraDeal(listAdapter, builder, rootView);
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection is updated before the user listener runs, so the listener sees the
                // new selection.
                listAdapter.changeSelected(position);
                if (builder.onItemClickListener != null) builder.onItemClickListener.onItemClick(view, position);
            }
        });
    }

    public static class ListFragBuilder<D> extends ListBaseBuilder<D, ListFragBuilder<D>, ListFragDialog<D>> implements Serializable {
        @Override
        public void show() {
            super.show();
            // The builder's context must be an Activity for this cast.
            create().show(((Activity) context).getFragmentManager());
        }

        @Override
        public ListFragDialog<D> create() {
            super.create();
            ListFragDialog<D> dialog = new ListFragDialog<>();
            Bundle bundle = new Bundle();
            // Whatever this builder holds must be serializable for the fragment's arguments to be
            // saved.
            bundle.putSerializable("builder", this);
            dialog.setArguments(bundle);
            return dialog;
        }
    }
}
