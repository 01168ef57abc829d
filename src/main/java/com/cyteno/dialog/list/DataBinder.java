/*
 * Fills one list row's views from its data item, with the dialog's root view also available.
 */
package com.cyteno.dialog.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 数据与view绑定
 */
public interface DataBinder<D> {
    void bind(View rootView, RecyclerView.ViewHolder holder, D data);
}
