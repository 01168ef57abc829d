/*
 * Binds each BookEntity in the base list to a layout_item_book row showing title, nickname,
 * creation time, an optional tag, a page count, an unread badge and an avatar. A row shows either
 * a still image or, when the entity has a video URL, a CustomJzvdStd player that uses the image as
 * its thumbnail. Taps on a player's blank area go, with the row view and position, to the
 * OnVideoBlankClickListener set through setOnBlankClickListener.
 */
package com.gallevex.familybook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteno.media.preview.base.OnBlankClickListener;

import com.gallevex.familybook.R;
import com.gallevex.familybook.entity.BookEntity;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.cyteno.media.preview.base.CustomJzvdStd;

public class BookListAdapter extends ListBaseAdapter<BookEntity> {
    /**
     * Read when a click happens, not when the row is bound, so setting it after binding still
     * takes effect; while it is null the player callback returns false.
     */
    public OnVideoBlankClickListener onBlankClickListener;
    public BookListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_book;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        ImageView ivImage = (ImageView) holder.getView(R.id.iv_image);
        ImageView ivHeader = (ImageView) holder.getView(R.id.iv_header);
        CustomJzvdStd jzvdStd = (CustomJzvdStd) holder.getView(R.id.cjs);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        TextView tvCount = (TextView) holder.getView(R.id.tv_count);
        TextView tvNew = (TextView) holder.getView(R.id.tv_new);
        TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
        BookEntity bookEntity = mDataList.get(position);
        tvTitle.setText(bookEntity.getTitle());
        tvName.setText(bookEntity.getNickname());
        tvDate.setText(bookEntity.getCreate_time());
        // The tag view is set to GONE when getSecond() is null or empty, so a recycled row does
        // not keep a previous book's tag.
        if (!TextUtils.isEmpty(bookEntity.getSecond())) {
            tvTag.setText(bookEntity.getSecond());
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        tvCount.setText(String.format("%d" + "页", bookEntity.getVice_num()));
        tvNew.setVisibility(bookEntity.isUnread() ? View.VISIBLE : View.GONE);
        GlideMediaUtil.loadIcon(mContext, bookEntity.getAvatar(), R.mipmap.default_header_icon, ivHeader);
        String videoUrl = bookEntity.getVideo_url();
        // A null or empty video URL selects image mode. Both branches set the visibility of both
        // the image view and the player, because a recycled holder may arrive in either state.
        if (TextUtils.isEmpty(videoUrl)) {
            ivImage.setVisibility(View.VISIBLE);
            jzvdStd.setVisibility(View.GONE);
            GlideMediaUtil.loadIcon(mContext, bookEntity.getImg_url(), R.mipmap.default_img, ivImage);
        } else {
            ivImage.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.VISIBLE);
            GlideMediaUtil.loadIcon(mContext, bookEntity.getImg_url(), R.mipmap.default_img, jzvdStd.thumbImageView);
            jzvdStd.setUp(videoUrl, "");
            if (position == 0) { // 首项自动播放，后面全部只显示封面
                jzvdStd.startVideo();
            }
            // Attached on each video bind and captures this holder and position. The outer
            // listener's return value becomes the click's handled flag.
            jzvdStd.setOnBlankClickListener(new OnBlankClickListener() {
                @Override
                public boolean onClick(View v) {
                    return onBlankClickListener != null && onBlankClickListener.onClick(holder.itemView, position);
                }
            });
        }
    }

    public void setOnBlankClickListener(OnVideoBlankClickListener onBlankClickListener) {
        this.onBlankClickListener = onBlankClickListener;
    }
}
