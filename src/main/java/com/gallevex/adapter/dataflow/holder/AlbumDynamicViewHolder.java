/*
 * Binds an album feed item: a header with the author's avatar, names and uid, a title, and a
 * "show" view that opens the album's detail page. The data comes from the visitable's
 * DynamicEntity, whose payload is read as an AlbumStruct.
 */
package com.gallevex.adapter.dataflow.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.AlbumDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.AlbumStruct;
import com.gallevex.utils.MessageUtils;

public class AlbumDynamicViewHolder extends AbsDynamicViewHolder<AlbumDynamicVisitable> {

    public final TextView tvTitle;
    public final View tvShow;
    public final HeaderManager headerManager;

    public AlbumDynamicViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvShow = itemView.findViewById(R.id.tv_show);
        // The view is made visible once here because bindItem never changes its visibility.
        tvShow.setVisibility(View.VISIBLE);
        headerManager = new HeaderManager(itemView);
    }

    @Override
    public void bindItem(final AlbumDynamicVisitable data, ItemBtnClickListener listener, int listSize, int position) {
        // Calling super first keeps the base-class addAgent call on every bind.
        super.bindItem(data, listener, listSize, position);
        DynamicEntity dynamic = data.getData();
        headerManager.bindData(itemView.getContext(), dynamic.getAvatar(), dynamic.getNickname(), dynamic.getAssistNickname(), dynamic.getUid());
        final AlbumStruct dataStruct = dynamic.getDataStruct(AlbumStruct.class);
        // The listener is replaced on every bind, so a recycled holder opens the url of the item
        // it now shows, captured through the final dataStruct.
        tvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageUtils.openDetail(itemView.getContext(), "album", dataStruct.getUrl());
            }
        });
        // Falls back to getTitleInfo when the title is null or empty.
        tvTitle.setText(TextUtils.isEmpty(dataStruct.getTitle())?dataStruct.getTitleInfo():dataStruct.getTitle());
    }
}
