/*
 * Base holder for dynamic feed rows. Its bindItem passes the item view's context, 3 and
 * "home_feed_view" to MobAgentUtils.addAgent, and subclasses call super.bindItem so this runs on
 * every bind.
 */
package com.gallevex.adapter.dataflow.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.adapter.dataflow.visitable.IDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;

public class AbsDynamicViewHolder<T extends IDynamicVisitable> extends RecyclerView.ViewHolder {

    public AbsDynamicViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(T data, ItemBtnClickListener listener, int listSize, int position) {
        MobAgentUtils.addAgent(itemView.getContext(), 3, "home_feed_view");
    }
}
