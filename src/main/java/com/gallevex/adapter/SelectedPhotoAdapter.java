/*
 * Shows a grid of picked photos and videos, where a null entry stands for an "add" tile. A null
 * row shows a placeholder chosen by type and lock, with the delete flag and video badge hidden. A
 * real row loads its thumbnail from a local file if it has a path, otherwise from its URL. It
 * shows the video badge for media type 2 and shows the delete flag only while isDelete is set.
 * Tapping the flag removes the row and calls onDeleteListener; tapping any row goes to
 * mItemClickListener.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.gallery.api.photopreview.preview1.PreviewBean;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.io.File;

public class SelectedPhotoAdapter extends ListBaseAdapter<PreviewBean> {

    /**
     * Only read during binding, so a change through setDelete shows once the rows are rebound.
     */
    public boolean isDelete;
    /**
     * Chooses the null-row icon. Types 0 and 2 use add_photo; type 1 and any other value use the
     * old-photo icon, locked or not according to lock.
     */
    public int type;
    public OnDeleteListener onDeleteListener;
    /**
     * Only affects null rows of type 1 or other non-0, non-2 types. Like isDelete, it shows on the
     * next bind.
     */
    public boolean lock;

    public SelectedPhotoAdapter(Context context) {
        super(context);
    }

    public SelectedPhotoAdapter(Context context, int type) {
        super(context);
        this.type=type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_publish_photo;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        PreviewBean previewBean = mDataList.get(position);
        ImageView iv_icon = holder.getView(R.id.iv_icon);
        ImageView iv_flag = holder.getView(R.id.iv_flag);
        ImageView iv_video = holder.getView(R.id.iv_video);

        if (previewBean==null){
            switch (type){
                case 0:
                    iv_icon.setImageResource(R.mipmap.add_photo);
                    break;
                case 1:
                    iv_icon.setImageResource(lock ? R.mipmap.add_old_photo_lock : R.mipmap.add_old_photo);
                    break;
                case 2:
                    iv_icon.setImageResource(R.mipmap.add_photo);
                    break;
                default:
                    iv_icon.setImageResource(lock ? R.mipmap.add_old_photo_lock : R.mipmap.add_old_photo);
                    break;
            }

            iv_flag.setVisibility(View.GONE);
            iv_video.setVisibility(View.GONE);

        }else {
            // This makes the flag visible, but the isDelete check below decides its final
            // visibility.
            iv_flag.setVisibility(View.VISIBLE);

            iv_video.setVisibility(previewBean.getMediaType()==2?View.VISIBLE : View.GONE);

            // A non-empty local path wins and is passed as a File; otherwise the URL string is
            // loaded. default_img is the placeholder.
            GlideUtil.loadImage(
                    holder.itemView.getContext(),
                    !TextUtils.isEmpty(previewBean.getFilePath()) ? new File(previewBean.getFilePath()) : previewBean.getFileUrl(),
                    iv_icon,
                    R.mipmap.default_img
            );

            iv_flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("onBindItemHolder position: "+position+" holderPosition: "+ holder.getLayoutPosition());
                    // Uses the holder's current layout position, because earlier removals can
                    // shift this row without rebinding it.
                    remove(holder.getLayoutPosition());
                    if (onDeleteListener != null) {
                        onDeleteListener.onDelete(holder.getLayoutPosition());
                    }
                }
            });

            if (isDelete){
                iv_flag.setVisibility(View.VISIBLE);
            }else {
                iv_flag.setVisibility(View.GONE);
            }

        }

        // Set for null and real rows alike, so the add tile also reports clicks with its position.
        holder.itemView.setOnClickListener (v -> {
            //让item添加点击事件
            if (mItemClickListener!=null){
                mItemClickListener.onItemClick(holder.itemView,holder.getLayoutPosition());
            }
        });

    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setLock(boolean lock){
        this.lock = lock;
    }

    public interface OnDeleteListener{
        void onDelete(int index);
    }

    public OnItemClickListener mItemClickListener;

    /**
     * Overrides the base setter and stores the listener in this class's own field, which the row
     * click handler reads.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.mItemClickListener=clickListener;
    }

}
