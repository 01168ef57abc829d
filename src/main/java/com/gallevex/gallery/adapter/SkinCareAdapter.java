/*
 * Shows skin-care entries as an icon and a title, with the icon at selectedIndex drawn as
 * selected. setSelectedIndex sends "SELECT" payload updates for only the old and new rows, and the
 * payload bind path touches just the icon's selected flag instead of reloading text and image. The
 * full bind sets the name, the cover or a fallback icon, and the same flag.
 */
package com.gallevex.gallery.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.gallery.R;
import com.gallevex.gallery.bean.SkinCareBean;
import com.gallevex.net.glide.GlideMediaUtil;

import d.m.album.adapter.BaseViewHolder;
import d.m.album.adapter.HeaderRecyclerAdapter;

public class SkinCareAdapter extends HeaderRecyclerAdapter<SkinCareBean> {

    public SkinCareAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_skin_care;
    }

    /**
     * Defaults to 0, so the first row shows as selected until another index is set.
     */
    public int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position, String payload) {
        super.onBindItemHolder(holder, position, payload);
        // Only this payload changes the icon here, and only its selected state; the image is not
        // reloaded.
        if ("SELECT".equals(payload)) {
            ImageView ivIcon = holder.getView(R.id.iv_icon);
            ivIcon.setSelected(position == selectedIndex);
        }
    }

    public void setSelectedIndex(int toPosition) {
        int formerIndex = selectedIndex;
        selectedIndex = toPosition;
        // Moving from 2 to 5 rebinds rows 2 and 5; setting the same index sends no update.
        if (formerIndex != selectedIndex) {
            notifyItemChanged(formerIndex, "SELECT");
            notifyItemChanged(selectedIndex, "SELECT");
        }
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        SkinCareBean item = mDataList.get(position);
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getName());
        // A null cover URL shows the local no-cover icon; otherwise the image loads with a
        // placeholder drawable.
        if (item.getCoverUrl() == null) {
            ivIcon.setImageResource(R.mipmap.icon_no_skin_care);
        } else {
            GlideMediaUtil.loadIcon(mContext, item.getCoverUrl(), R.drawable.item_filter_holder, ivIcon);
        }
        ivIcon.setSelected(position == selectedIndex);
    }
}
