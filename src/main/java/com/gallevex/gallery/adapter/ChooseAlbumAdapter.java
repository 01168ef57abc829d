/*
 * Grid adapter for picking album media, where a null entry is drawn as a camera tile and every
 * other entry gets a selection flag. Taps on the flag add or remove the entry in selectedList,
 * enforce canSelectedCount, switch to replace-on-tap when that limit is 1, and report the new
 * count through SelectedChangedListener. getSelectedList hands out the same list object, so
 * outside changes to it show up in later binds.
 */
package com.gallevex.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.gallery.R;
import com.gallevex.bean.AlbumFile;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseAlbumAdapter extends ListBaseAdapter<AlbumFile> {

    public ArrayList<AlbumFile> getSelectedList() {
        return selectedList;
    }

    public ArrayList<AlbumFile> selectedList = new ArrayList<>();

    /**
     * 0 picks layout_item_album_selection; any other value picks layout_item_album_selection1.
     */
    public int type;
    public final int canSelectedCount;

    public ChooseAlbumAdapter(Context context, int canSelectedCount) {
        this(context, canSelectedCount, 0);
    }

    public ChooseAlbumAdapter(Context context, int canSelectedCount, int type) {
        super(context);
        this.canSelectedCount = canSelectedCount;
        this.type = type;
    }

    /**
     * Appends to the current picks without clearing them; a null or empty list changes nothing and
     * skips the refresh.
     */
    public void setSelectedList(List<AlbumFile> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
            this.selectedList.addAll(selectedList);
            notifyDataSetChanged();
        }
    }

    public void addSelectedList(String imagePath) {
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(imagePath);
        // The duplicate check calls AlbumFile.equals on an object that holds only a path.
        if (!this.selectedList.contains(albumFile)) {
            this.selectedList.add(albumFile);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return type == 0 ? R.layout.layout_item_album_selection : R.layout.layout_item_album_selection1;
    }

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, int position) {
        final AlbumFile albumFile = mDataList.get(position);
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        ImageView ivVideo = (ImageView) holder.getView(R.id.iv_video);
        ImageView ivFlag = (ImageView) holder.getView(R.id.iv_flag);
        if (albumFile == null) {
            // 第一项特殊处理
            GlideUtil.loadIcon(mContext, R.mipmap.icon_camera_bg, ivIcon, R.mipmap.default_image_placeholder);
            ivFlag.setVisibility(View.GONE);
            ivVideo.setVisibility(View.GONE);
        } else {
            // 媒体类型 2 为视频
            ivVideo.setVisibility(albumFile.getMediaType() == 2 ? View.VISIBLE : View.GONE);
            ivFlag.setVisibility(View.VISIBLE);
            // Flag state is read from selectedList on every bind, so rows redraw correctly after
            // notifyItemChanged.
            ivFlag.setSelected(selectedList.contains(albumFile));
            GlideUtil.loadIcon(mContext, new File(albumFile.getPath()), ivIcon, R.mipmap.default_image_placeholder);
            ivFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedList.contains(albumFile)) {
                        MobAgentUtils.addAgent(mContext, 3, "select_choosephoto");
                        selectedList.remove(albumFile);
                        // getAdapterPosition is read at tap time because the bound position goes
                        // stale if items are inserted above, as the activity does at index 1.
                        notifyItemChanged(holder.getAdapterPosition());
                    } else {
                        // A limit of 1 skips this check and falls through to replacement below.
                        // Any other limit blocks once full: with 9 allowed and 9 picked, the toast
                        // shows. A limit of 0 blocks every pick.
                        if (canSelectedCount != 1 && selectedList.size() >= canSelectedCount) {
                            AppToast.showShortText(mContext, String.format("最多选择%d张！", canSelectedCount));
                        } else {
                            MobAgentUtils.addAgent(mContext, 3, "select_choosephoto");
                            // Single-choice mode drops the earlier pick and refreshes its row, so
                            // tapping B while A is picked leaves only B.
                            if (canSelectedCount == 1 && selectedList.size() > 0) {
                                AlbumFile af = selectedList.get(0);
                                selectedList.clear();
                                notifyItemChanged(mDataList.indexOf(af));
                            }
                            selectedList.add(albumFile);
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                    // Called after every tap, including one refused by the limit, when the count
                    // is unchanged.
                    if (changedListener != null) {
                        changedListener.changed(selectedList.size());
                    }
                }
            });
        }


    }

    public SelectedChangedListener changedListener;

    public void setChangedListener(SelectedChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public interface SelectedChangedListener {
        void changed(int selectedCount);
    }
}
