/*
 * Binds album folder cards, each showing a thumbnail loaded from a local file path, a title, a
 * date and a "new" badge driven by the folder's isNew flag.
 */
package com.gallevex.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.R;
import com.gallevex.net.glide.GlideUtil;

import d.m.album.adapter.HeaderRecyclerAdapter;
import d.m.album.adapter.BaseViewHolder;

import java.io.File;

public class GatherAdapter extends HeaderRecyclerAdapter<AlbumFolder> {

    public GatherAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_gather;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        AlbumFolder item = this.mDataList.get(position);
        ImageView iv = (ImageView) holder.getView(R.id.iv_folder);
        View fl_des = holder.getView(R.id.fl_des);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        TextView tv_new = (TextView) holder.getView(R.id.tv_new);
        // A null entry shows a placeholder image with the description and badge hidden, and
        // returns before any text or thumbnail is set.
        if (item == null) {
            iv.setImageResource(R.mipmap.gather_place_holder);
            fl_des.setVisibility(View.GONE);
            tv_new.setVisibility(View.GONE);
            return;
        }
        fl_des.setVisibility(View.VISIBLE);
        tv_new.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        tv_title.setText(item.getName());
        tv_date.setText(item.getDate());
        // Loads the thumbnail from the folder's local path, falling back to the default image.
        GlideUtil.loadIcon(this.mContext, new File(item.getThumbPath()), iv, R.mipmap.default_img);
    }
}
