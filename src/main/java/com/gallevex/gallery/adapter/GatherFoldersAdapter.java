/*
 * Lists album folders with a thumbnail, a title made of name and file count, and a check mark on
 * the one row whose position equals mCurrentIndex. setCurrentIndex moves that mark and rebinds the
 * whole list so the old row loses it and the new row gains it.
 */
package com.gallevex.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.gallery.R;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.io.File;

public class GatherFoldersAdapter extends ListBaseAdapter<AlbumFolder> {

    /**
     * Position in mDataList of the checked folder; a value outside the list, such as -1, marks no
     * row.
     */
    public int mCurrentIndex;

    public GatherFoldersAdapter(Context context, int checkedIndex) {
        super(context);
        mCurrentIndex = checkedIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gatherfolder_layout;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final AlbumFolder folder = mDataList.get(position);

        ImageView iv_image = holder.getView(R.id.iv_image);
        ImageView iv_check = holder.getView(R.id.iv_check);
        TextView tv_title = holder.getView(R.id.tv_title);

        // The folder name is passed as an argument, so a '%' in it is shown as plain text.
        tv_title.setText(String.format("%s　(%d)", folder.getName(), folder.getAlbumFiles().size()));
        // INVISIBLE keeps the mark's space, so titles line up whether or not a row is checked.
        iv_check.setVisibility(mCurrentIndex == position ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(mCurrentIndex == position);

        File image = new File(folder.getThumbPath());
        GlideUtil.loadIcon(mContext, image, iv_image, R.mipmap.ic_launcher);
    }

    public void setCurrentIndex(int position) {
        mCurrentIndex = position;
        // A full refresh is used because the previous index is not kept to update just two rows.
        notifyDataSetChanged();
    }
}
