/*
 * Binds family members as avatar images on top of ListBaseAdapter, using the
 * item_adapter_task_join_member layout.
 */
package com.gallevex.adapter;

import android.content.Context;

import com.gallevex.R;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class JoinMemberAdapter extends ListBaseAdapter<FamiliesEntity> {

    public JoinMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_task_join_member;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        FamiliesEntity dataEntity = mDataList.get(position);

        CircleImageView headIV = holder.getView(R.id.headIV);
        // Null entries may sit in the list and show the fixed icon_more_point image; any other
        // entry loads its avatar URL with default_header_icon as the placeholder.
        if (dataEntity == null){
            headIV.setImageResource(R.mipmap.icon_more_point);
        } else {
            GlideUtil.loadImage(mContext,dataEntity.getAvatar(),headIV,R.mipmap.default_header_icon);
        }
    }
}
