/*
 * Binds draft book entries from the adapter's data list into rows. Each row shows a title, author
 * name, creation time, an optional tag, a count, an unread badge and a cover. The cover is either
 * a still image or an inline video player. When cover_type is 1 the cover comes from remote URLs;
 * otherwise it comes from a local media item looked up by the entry's cover id. A tap on the blank
 * area of a video player is forwarded, with the row's view and position, to the
 * OnVideoBlankClickListener stored by setOnBlankClickListener. That field is read at tap time, not
 * at bind time.
 */
package com.gallevex.familybook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteno.media.preview.base.OnBlankClickListener;

import com.gallevex.bean.AlbumFile;
import com.gallevex.familybook.R;
import com.gallevex.familybook.entity.BookEntity;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.cyteno.media.preview.base.CustomJzvdStd;

import app.media.query.MediaQuery;

import java.io.File;

public class DraftListAdapter extends ListBaseAdapter<BookEntity> {

    public DraftListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_draft;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView titleTv = holder.getView(R.id.tv_title);
        ImageView coverIv = holder.getView(R.id.iv_image);
        ImageView headerIv = holder.getView(R.id.iv_header);
        CustomJzvdStd jcVideoPlayerStandard = holder.getView(R.id.cjs);
        TextView nameTv = holder.getView(R.id.tv_name);
        TextView timeTv = holder.getView(R.id.tv_date);
        TextView numTv = holder.getView(R.id.tv_count);
        TextView tvNew = holder.getView(R.id.tv_new);
        TextView tvTag = holder.getView(R.id.tv_tag);
        BookEntity bookEntity = mDataList.get(position);
        titleTv.setText(bookEntity.getTitle());
        nameTv.setText(bookEntity.getNickname());
        timeTv.setText(bookEntity.getCreate_time());
        // getSecond returns either null or a '#'-prefixed label, so the tag view is hidden only
        // when neither second nor second_name has text.
        if (!TextUtils.isEmpty(bookEntity.getSecond())) {
            tvTag.setText(bookEntity.getSecond());
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        // vice_num is put through a %d format string with no explicit locale, so the digits follow
        // the device's default locale.
        numTv.setText(String.format("%d页", bookEntity.getVice_num()));
        tvNew.setVisibility(bookEntity.isUnread() ? View.VISIBLE : View.GONE);
        // The avatar falls back to the default header image when it cannot be loaded.
        GlideMediaUtil.loadIcon(mContext, bookEntity.getAvatar(), R.mipmap.default_header_icon, headerIv);
        // cover_type 1 takes its cover from img_url and video_url. BookEntity starts cover_type at
        // 1, so entries that never set it take this branch.
        if (bookEntity.getCover_type() == 1) {
            coverIv.setVisibility(View.VISIBLE);
            jcVideoPlayerStandard.setVisibility(View.GONE);
            String videoUrl = bookEntity.getVideo_url();
            // An empty or null video_url means a still image from img_url. Any non-empty value
            // switches the row to the player.
            if (TextUtils.isEmpty(videoUrl)) {
                coverIv.setVisibility(View.VISIBLE);
                jcVideoPlayerStandard.setVisibility(View.GONE);
                GlideMediaUtil.loadIcon(mContext, bookEntity.getImg_url(), R.mipmap.default_img, coverIv);
            } else {
                coverIv.setVisibility(View.GONE);
                jcVideoPlayerStandard.setVisibility(View.VISIBLE);
                String coverUrl = bookEntity.getImg_url();
                // img_url serves as the player's thumbnail here, not as a separate image view.
                GlideMediaUtil.loadIcon(mContext, coverUrl, R.mipmap.default_img, jcVideoPlayerStandard.thumbImageView);
                jcVideoPlayerStandard.setUp(videoUrl, "");
                // Only the row at position 0 starts playback while binding; the other players wait
                // for the user.
                if (position == 0) {
                    jcVideoPlayerStandard.startVideo();
                }
                // The callback keeps the holder and the position from this bind. It returns false
                // when no outer listener is set, and otherwise returns the outer listener's
                // result.
                jcVideoPlayerStandard.setOnBlankClickListener(new OnBlankClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        if (onBlankClickListener != null) {
                            return onBlankClickListener.onClick(holder.itemView, position);
                        }
                        return false;
                    }
                });
            }
        } else {
            // getCover yields cover, or cover_id when cover is empty. For example, cover "" and
            // cover_id "42" look up the local item "42".
            AlbumFile albumFile = MediaQuery.findById(mContext, bookEntity.getCover());
            // When the local media item is gone, the row shows the default image and binding
            // stops here.
            if (albumFile == null) {
                coverIv.setVisibility(View.VISIBLE);
                jcVideoPlayerStandard.setVisibility(View.GONE);
                GlideMediaUtil.loadIcon(mContext, "", R.mipmap.default_img, coverIv);
                return;
            }
            // media type 2 is a video
            if (albumFile.getMediaType() == 2) {
                coverIv.setVisibility(View.GONE);
                jcVideoPlayerStandard.setVisibility(View.VISIBLE);
                // A local video uses its own file as the thumbnail source and its path as the
                // playback source.
                GlideMediaUtil.loadIcon(mContext, new File(albumFile.getPath()), R.mipmap.default_img, jcVideoPlayerStandard.thumbImageView);
                jcVideoPlayerStandard.setUp(albumFile.getPath(), "");
                if (position == 0) {
                    jcVideoPlayerStandard.startVideo();
                }
                jcVideoPlayerStandard.setOnBlankClickListener(new OnBlankClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        if (onBlankClickListener != null) {
                            return onBlankClickListener.onClick(holder.itemView, position);
                        }
                        return false;
                    }
                });
            } else {
                // Any local media type other than 2 is drawn from its file as a still image.
                coverIv.setVisibility(View.VISIBLE);
                jcVideoPlayerStandard.setVisibility(View.GONE);
                GlideMediaUtil.loadIcon(mContext, new File(albumFile.getPath()), R.mipmap.default_img, coverIv);
            }
        }
    }

    /**
     * While this stays null, blank taps on players report false.
     */
    public OnVideoBlankClickListener onBlankClickListener;

    public void setOnBlankClickListener(OnVideoBlankClickListener blankClickListener) {
        this.onBlankClickListener = blankClickListener;
    }
}
