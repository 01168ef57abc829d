/*
 * Shows a set of image thumbnails: a single image gets its own layout, and two or more share a
 * grid layout. The view type depends only on the list size, not on the item, so every cell
 * switches layout together when the count moves past one. A single image loads at a fixed maximum
 * width and can show a play button and a folder title. Grid cells wait until the image view has
 * been laid out and then load at its measured width, and moreCount puts a "+N" overlay on the
 * ninth and later cells.
 */
package com.gallevex.adapter.dataflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.utils.GalleryUtil;
import com.gallevex.widget.imageview.MaskProgressImageView;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

/**
 * 九宫图适配器
 */
public class GalleryAdapter extends ListBaseAdapter<ImgEntity> {

    public static final int GALLERY_1 = 1;
    public static final int GALLERY_4 = 4;
    public int moreCount;
    public int maxWidth;
    public String folderTitle;
    public boolean needPlayButton;

    public GalleryAdapter(Context context, int moreCount) {
        this(context, moreCount, null, false);
    }

    public GalleryAdapter(Context context, int moreCount, String folderTitle, boolean needPlayButton) {
        super(context);
        this.moreCount = moreCount;
        this.folderTitle = folderTitle;
        this.needPlayButton = needPlayButton;
        // Converts 260 scaled pixels to device pixels; for example, at scaledDensity 3 this gives
        // 780 px.
        maxWidth = (int) (260 * mContext.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == GALLERY_1 ? R.layout.layout_gallery_one : R.layout.layout_gallery_more;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, one item gives GALLERY_1, and two or more items give GALLERY_4 at every
        // position.
        return mDataList.size() == 1 ? GALLERY_1 : GALLERY_4;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImgEntity imgEntity = mDataList.get(position);
        View flView = holder.getView(R.id.scv);
        MaskProgressImageView mpivImage = holder.getView(R.id.iv_image);
        ImageView ivVideoPlay = holder.getView(R.id.iv_video_play);
        if (getItemViewType(position) == GALLERY_1) {
            holder.getView(R.id.iv_play_button).setVisibility(needPlayButton ? View.VISIBLE : View.GONE);
            TextView tvFolderTitle = (TextView) holder.getView(R.id.tv_folder_title);
            if (TextUtils.isEmpty(folderTitle)) {
                tvFolderTitle.setVisibility(View.GONE);
            } else {
                tvFolderTitle.setVisibility(View.VISIBLE);
                tvFolderTitle.setText(folderTitle);
            }
            GalleryUtil.loadImage(mContext, imgEntity, flView, mpivImage, ivVideoPlay, maxWidth, 2);
            mpivImage.setProgress(100);
        } else {
            // Position 8 is the ninth cell; with moreCount 5 it gets progress 0 and the tip "＋5",
            // and earlier cells get progress 100.
            if (position >= 8 && moreCount > 0) {
                mpivImage.setProgress(0);
                mpivImage.setTips("＋" + moreCount);
            } else {
                mpivImage.setProgress(100);
            }
            // Posting defers the load until after layout, so getWidth() returns the measured width
            // rather than 0 on a freshly inflated view.
            mpivImage.post(new Runnable() {
                @Override
                public void run() {
                    GalleryUtil.loadImage(mContext, imgEntity, flView, mpivImage, ivVideoPlay, mpivImage.getWidth(), 0);
                }
            });
        }
    }
}
