/*
 * Shows each ChannelEntity's title in a plain list. It keeps no state of its own and adds no click
 * handling.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.ChannelEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class TopFuncAdapter extends ListBaseAdapter<ChannelEntity> {
    
    public TopFuncAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_top_func;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv = holder.getView(R.id.tv);
        // Reads the title straight from mDataList on each bind.
        tv.setText(mDataList.get(position).getTitle());
    }
}
