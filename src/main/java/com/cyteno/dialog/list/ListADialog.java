/*
 * Shows a list inside a plain Dialog. extraDeal builds a ListAdapter and passes it, with the
 * builder and root view, to CommonUtil for setup. It then routes each row click first to the
 * adapter's selection logic and then to the builder's listener. getResult returns the adapter's
 * selected items.
 */
package com.cyteno.dialog.list;

import android.content.Context;
import android.view.View;

import com.cyteno.dialog.base.BaseDialog;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.dialog.base.ListBaseBuilder;

import java.io.Serializable;
import java.util.List;

/**
 * android.app.Dialog
 *
 * @param <D> data entity
 */
public class ListADialog<D> extends BaseDialog<D, ListADialog.ListABuilder<D>> {

    public ListAdapter<D> listAdapter;

    public ListADialog(Context context, ListABuilder<D> builder) {
        super(context, builder);
    }

    /**
     * The class argument only fixes D for the compiler and is otherwise unused.
     */
    public static <D> ListABuilder<D> newBuilder(Class<D> clazz) {
        return new ListABuilder<>();
    }

    public static <D> ListABuilder<D> newBuilder() {
        return new ListABuilder<>();
    }

    @Override
    public List<D> getResult() {
        // Null until extraDeal has created the adapter. After that it returns the adapter's own
        // selection list, not a copy.
        return listAdapter == null ? null : listAdapter.getSelectedDatas();
    }

    @Override
    public void extraDeal(final ListABuilder<D> builder, final View rootView) {
        listAdapter = new ListAdapter<>(rootView.getContext());
        CommonUtil.extraDeal(listAdapter, builder, rootView);
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection changes before the user listener runs, so the listener already
                // sees the new selection through getResult.
                listAdapter.changeSelected(position);
                if (builder.onItemClickListener != null) builder.onItemClickListener.onItemClick(view, position);
            }
        });
    }

    public static class ListABuilder<D> extends ListBaseBuilder<D, ListABuilder<D>, ListADialog<D>> implements Serializable {
        @Override
        public void show() {
            super.show();
            create().show();
        }

        @Override
        public ListADialog<D> create() {
            super.create();
            return new ListADialog<>(context, this);
        }
    }
}
