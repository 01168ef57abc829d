/*
 * Renders discovery themes as rows with a thumbnail, a title and a description, reading each
 * entity from the inherited data list by position. The row layout comes from getLayoutId.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.DiscoveryThemeEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class DiscoveryThemeAdapter extends ListBaseAdapter<DiscoveryThemeEntity> {


    public DiscoveryThemeAdapter(Context context) {
        super(context);

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_discovery_theme;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final DiscoveryThemeEntity entity = mDataList.get(position);

        ImageView  rriv_image = (ImageView)holder.getView(R.id.rriv_image);
        TextView  tv_title = (TextView) holder.getView(R.id.tv_title);
        TextView tv_des = (TextView) holder.getView(R.id.tv_des);

        // The thumbnail URL loads through GlideUtil, with default_img passed as the default image
        // resource.
        GlideUtil.loadIcon(mContext, entity.getThumbnail(), rriv_image, R.mipmap.default_img);
        tv_title.setText(entity.getName());
        tv_des.setText(entity.getCateContent());
    }


}
