/*
 * Base holder for the main list: MainAdapter calls bindItem with an item of the holder's visitable
 * type T, the shared button listener and the adapter position.
 */
package com.gallevex.adapter.dataflow.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.adapter.dataflow.visitable.IMainVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;

public abstract class AbsMainViewHolder<T extends IMainVisitable> extends RecyclerView.ViewHolder {

    public AbsMainViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(T visitable, ItemBtnClickListener listener, int position);
}
