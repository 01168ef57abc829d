/*
 * Binds a plain interaction card: avatar, nickname, and a title from the InteractStruct payload.
 * There are no buttons or click handlers. The entity bound last is kept in the public field data
 * and is overwritten on each bind.
 */
package com.gallevex.adapter.dataflow.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.InteractDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.InteractStruct;
import com.gallevex.net.glide.GlideUtil;

public class InteractDynamicViewHolder extends AbsDynamicViewHolder<InteractDynamicVisitable> {
    public final TextView tvName;
    public final TextView tvTitle;
    public final ImageView rrivHeader;
    public DynamicEntity data;

    public InteractDynamicViewHolder(View itemView) {
        super(itemView);

        rrivHeader = itemView.findViewById(R.id.rriv_header);
        tvName = itemView.findViewById(R.id.tv_name);
        tvTitle = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bindItem(InteractDynamicVisitable visitable, ItemBtnClickListener listener, int position, int fanliType) {
        super.bindItem(visitable, listener, position, fanliType);
        // After each bind, this holds the entity the view currently shows, for code that reads the
        // holder later.
        data = visitable.getData();
        GlideUtil.loadIcon(itemView.getContext(), data.getAvatar(), rrivHeader);
        tvName.setText(data.getNickname());

        // The payload is used without a null check, so the entity must carry an InteractStruct.
        InteractStruct dataStruct = data.getDataStruct(InteractStruct.class);
        tvTitle.setText(dataStruct.getTitle());

    }
}
