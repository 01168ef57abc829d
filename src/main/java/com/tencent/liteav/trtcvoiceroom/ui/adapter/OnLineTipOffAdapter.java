/*
 * Fills each row of the report screen's member list with one user's name and avatar, taken from
 * the adapter's data list. Item clicks are wired by the activity that owns the adapter.
 */
package com.tencent.liteav.trtcvoiceroom.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.tencent.liteav.trtcvoiceroom.R;
import com.tencent.liteav.trtcvoiceroom.ui.base.TipOffUserEntity;

public class OnLineTipOffAdapter extends ListBaseAdapter<TipOffUserEntity> {

    public OnLineTipOffAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.trtcvoiceroom_item_online_tip_off;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TipOffUserEntity entity = mDataList.get(position);
        CircleImageView userAvatarCI = holder.getView(R.id.userAvatar);
        TextView userNameTV = holder.getView(R.id.userNameTV);
        userNameTV.setText(entity.getUserName());
        // The avatar goes through GlideUtil.loadImage with no placeholder argument, unlike the
        // avatars in the room list.
        GlideUtil.loadImage(mContext, entity.getUserAvatar(), userAvatarCI);
    }
}
