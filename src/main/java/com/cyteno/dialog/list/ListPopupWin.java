/*
 * Shows a list inside a popup window built for an Activity. extraDeal creates a ListAdapter and
 * lets CommonUtil configure it from the builder and root view. It then forwards each row click to
 * the adapter's selection first and to the builder's listener second. getResult returns the
 * adapter's selection.
 */
package com.cyteno.dialog.list;

import android.app.Activity;
import android.view.View;

import com.cyteno.dialog.base.BasePopupWin;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.dialog.base.ListBaseBuilder;

import java.io.Serializable;
import java.util.List;

/**
 * @param <D> data entity
 */
public class ListPopupWin<D> extends BasePopupWin<D, ListPopupWin.ListPBuilder<D>> {

    /**
     * The class argument only fixes D for the compiler and is otherwise unused.
     */
    public static <D> ListPBuilder<D> newBuilder(Class<D> clazz) {
        return new ListPBuilder<>();
    }

    public static <D> ListPBuilder<D> newBuilder() {
        return new ListPBuilder<>();
    }

    public ListAdapter<D> listAdapter;

    @Override
    public List<D> getResult() {
        // Null until extraDeal has created the adapter. After that it returns the adapter's own
        // selection list.
        return listAdapter == null ? null : listAdapter.getSelectedDatas();
    }

    public ListPopupWin(Activity context, ListPBuilder<D> builder) {
        super(context, builder);
    }

    @Override
    public void extraDeal(final ListPBuilder<D> builder, final View rootView) {
        listAdapter = new ListAdapter<>(rootView.getContext());
        CommonUtil.extraDeal(listAdapter, builder, rootView);
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection is updated first, so the user listener sees the changed selection.
                listAdapter.changeSelected(position);
                if (builder.onItemClickListener != null) builder.onItemClickListener.onItemClick(view, position);
            }
        });
    }

    public static class ListPBuilder<D> extends ListBaseBuilder<D, ListPBuilder<D>, ListPopupWin<D>> implements Serializable {
        @Override
        public void show() {
            super.show();
            create().show();
        }

        @Override
        public ListPopupWin<D> create() {
            super.create();
            // The builder's context must be an Activity because the popup constructor takes one.
            return new ListPopupWin<>((Activity) context, this);
        }
    }
}
