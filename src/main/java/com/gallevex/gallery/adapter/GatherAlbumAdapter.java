/*
 * Binds album files to image cells, each with a flag that toggles the file's membership in a
 * selection list capped at maxImageCount. The constructor keeps the caller's list reference, so
 * adds and removes made here are seen by whoever passed it in. Each flag tap checks membership,
 * updates the flag's selected state and then reports the new size through SelectedChangedListener
 * if one is set. A tap on the cell body is forwarded separately to onItemClickListener with the
 * bound position.
 */
package com.gallevex.gallery.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.R;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.cyteno.media.widget.corner.RCImageView;

import d.m.album.adapter.BaseViewHolder;
import d.m.album.adapter.HeaderRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;

public class GatherAlbumAdapter extends HeaderRecyclerAdapter<AlbumFile> {

    public SelectedChangedListener changedListener;

    public GatherAlbumAdapter(Activity activity, ArrayList<AlbumFile> list, int max) {
        super(activity);
        maxImageCount = max;
        selectedList = list;
    }

    public void setChangedListener(SelectedChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_image;
    }

    /**
     * Shared with the constructor's caller; contains and remove match entries by AlbumFile equals.
     */
    public ArrayList<AlbumFile> selectedList;
    public int maxImageCount;

    @Override
    public void onBindItemHolder(BaseViewHolder holder, final int position) {
        final AlbumFile albumFile = mDataList.get(position);
        RCImageView imageView = (RCImageView) holder.getView(R.id.iv_icon);
        ImageView ivFlag = (ImageView) holder.getView(R.id.iv_flag);
        // Recomputed on every bind because recycled cells still carry the previous item's flag
        // state.
        ivFlag.setSelected(selectedList.contains(albumFile));
        GlideUtil.loadIcon(mContext, new File(albumFile.getPath()), imageView, R.mipmap.default_img);
        // A fresh listener per bind captures this item's file, so a recycled flag never toggles
        // the file it showed before.
        ivFlag.setOnClickListener(new ItemOnClickListener(albumFile));
        // The flag listener is already attached, so returning here only skips the cell-body click.
        if (onItemClickListener == null) return;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    public class ItemOnClickListener implements View.OnClickListener {
        public AlbumFile albumFile;

        public ItemOnClickListener(AlbumFile list) {
            albumFile = list;
        }

        @Override
        public void onClick(View v) {
            if (selectedList.contains(albumFile)) {
                selectedList.remove(albumFile);
                v.setSelected(false);
            } else {
                // With a cap of 9, a size of 8 lets the file in and brings the size to 9, and a
                // size of 9 shows the toast instead.
                if (selectedList.size() < maxImageCount) {
                    MobAgentUtils.addAgent(mContext, 3, "select_choosephoto");
                    selectedList.add(albumFile);
                    v.setSelected(true);
                } else {
                    AppToast.showShortText(mContext, String.format(String.format("最多选择%d张！", maxImageCount)));
                }
            }
            // Called after every tap, including a rejected one, so the reported count may be
            // unchanged.
            if (changedListener != null) {
                changedListener.changed(selectedList.size());
            }
        }
    }

    public interface SelectedChangedListener {
        void changed(int currentCount);
    }
}
