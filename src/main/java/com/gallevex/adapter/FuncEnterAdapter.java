/*
 * Shows channel entries as items, each with its background image as the icon and a title, and
 * hides the flag label on every item.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.ChannelEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class FuncEnterAdapter extends ListBaseAdapter<ChannelEntity> {

    public FuncEnterAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_funcenter;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ChannelEntity item = mDataList.get(position);
        ImageView iconIV = (ImageView) holder.getView(R.id.iv_icon);
        TextView tv_func_flag = (TextView) holder.getView(R.id.tv_func_flag);
        TextView title = (TextView) holder.getView(R.id.tv_title);
        // icon_default is passed for both drawable arguments of the fit-center load.
        GlideUtil.loadImageFitCenter(mContext, item.getBgimg(), iconIV, R.mipmap.icon_default, R.mipmap.icon_default);
        title.setText(item.getTitle());
        // INVISIBLE rather than GONE, so the hidden flag still takes up its space and every item
        // keeps the same layout.
        tv_func_flag.setVisibility(View.INVISIBLE);
    }


}
