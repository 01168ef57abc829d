/*
 * Backs a grid of local media in which cells are picked or unpicked under per-type limits.
 * onBindViewHolder draws each cell from mDataList and the shared selectedList, and fades items
 * that selectable() rules out. Tapping a cell's select badge goes through selectItem, which
 * changes selectedList, redraws every cell and tells onSelectedChangedListener. A cell of media
 * type 16 starts the camera through openCamera, whose new file is put into the list and run
 * through selectItem like a tap; other cells go to onPreviewListener. setSelectedList can swap in
 * a caller's list, so the caller and the adapter then share the same picks.
 */
package app.media.album.scan.listener;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteno.media.R;
import com.gallevex.bean.AlbumFile;
import com.gallevex.net.glide.GlideMediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.album.util.BitmapUtil2;
import app.media.picker.ImagePicker;
import app.media.scan.ScanCallback;

/**
 * Grid of local media with multi-select under the image/video limits; a type 16 cell opens the
 * camera, other cells ask for their preview.
 */
public class MediaAdapter extends RecyclerView.Adapter<d.m.album.adapter.BaseViewHolder> {

    public final Context mContext;
    /**
     * The cells in display order; the positions handed to the preview listener index into this
     * list.
     */
    public ArrayList<AlbumFile> mDataList = new ArrayList<>();
    /**
     * Picks in the order they were made: while mixing is off, the first pick fixes the type
     * allowed, and index + 1 is the number drawn on a picked cell.
     */
    public ArrayList<AlbumFile> selectedList = new ArrayList<>();
    public FolderChangeListener onSelectedChangedListener;
    public OnPreviewListener onPreviewListener;
    public CameraAutoJumpListener customListener;
    public int maxImageCount;
    public int maxVideoCount;
    public boolean canSelectBoth;
    public boolean needSelectedIndex;

    public MediaAdapter(Context context, int maxImageCount, int maxVideoCount, boolean canSelectBoth, boolean needSelectedIndex) {
        mContext = context;
        this.maxImageCount = maxImageCount;
        this.maxVideoCount = maxVideoCount;
        this.canSelectBoth = canSelectBoth;
        this.needSelectedIndex = needSelectedIndex;
    }

    @Override
    public d.m.album.adapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new d.m.album.adapter.BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_gallery_item_local, parent, false));
    }

    @Override
    public void onBindViewHolder(d.m.album.adapter.BaseViewHolder holder, final int position) {
        final AlbumFile item = mDataList.get(position);
        ImageView iv = holder.getView(R.id.iv);
        View selectState = holder.getView(R.id.fl_select_state);
        TextView tips = holder.getView(R.id.tv_tips);
        holder.getView(R.id.ll_video_flag).setVisibility(item.getMediaType() == 2 ? View.VISIBLE : View.GONE);
        TextView duration = holder.getView(R.id.tv_duration);
        duration.setVisibility(item.getMediaType() == 2 ? View.VISIBLE : View.GONE);
        // getDuration is read as milliseconds: 125000 gives "02:05"; minutes are not wrapped, so
        // 3725000 gives "62:05".
        duration.setText(String.format("%02d:%02d", item.getDuration() / 60000, item.getDuration() / 1000 % 60));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getMediaType() == 16) {
                    openCamera();
                } else if (onPreviewListener != null) {
                    onPreviewListener.onPreview(position);
                }
            }
        });
        // Types of 16 and above are not media: they get a blank cell with no badge or tip, and
        // returning here skips the thumbnail load and the select listener.
        if (item.getMediaType() >= 16) {
            iv.setImageDrawable(null);
            selectState.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
            return;
        }
        GlideMediaUtil.loadIcon(mContext, new File(item.getPath()), iv);
        selectState.setVisibility(View.VISIBLE);
        // An item already picked is never faded, so it can still be unpicked even when the rules
        // would block picking it anew.
        boolean blocked = !selectable(item) && !selectedList.contains(item);
        // The translucent white filter fades blocked cells; the transparent one leaves the image
        // as is, replacing a fade left from the holder's earlier item.
        iv.setColorFilter(blocked ? 0x99FFFFFF : Color.TRANSPARENT);
        tips.setVisibility(blocked ? View.VISIBLE : View.GONE);
        tips.setText(item.getMediaType() == 2 ? "视频不可选" : "图片不可选");
        int index = selectedList.indexOf(item);
        // The badge's selected state also drives the next toggle: the click below passes its
        // inverse to selectItem.
        selectState.setSelected(index >= 0);
        ((TextView) holder.getView(R.id.tv_select_state)).setText(index < 0 ? "" : (needSelectedIndex ? String.valueOf(index + 1) : "√"));
        selectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(!v.isSelected(), item);
            }
        });
    }

    /** A type with a limit of 0, or the other type while mixing is off, cannot be picked. */
    private boolean selectable(AlbumFile item) {
        // && binds before ||, so images are blocked when maxImageCount is 0, and videos only when
        // maxVideoCount is 0 and mixing is off.
        if (item.getMediaType() == 1 && maxImageCount == 0 || item.getMediaType() == 2 && maxVideoCount == 0 && !canSelectBoth) {
            return false;
        }
        // Without mixing, a pick must match the first pick's type; e.g. after an image is picked,
        // videos are refused until the list is empty again.
        return canSelectBoth || selectedList.isEmpty() || selectedList.get(0).getMediaType() == item.getMediaType();
    }

    public void selectItem(boolean isSelect, AlbumFile item) {
        if (isSelect) {
            if (!selectable(item)) {
                return;
            }
            // While mixing, both types count against maxImageCount as one shared limit.
            int max = canSelectBoth ? maxImageCount : (item.getMediaType() == 2 ? maxVideoCount : maxImageCount);
            if (selectedList.size() >= max) {
                // With a limit of 1 the new pick replaces the old one; above that the limit is shown.
                if (max != 1) {
                    BitmapUtil2.showSelectLimit(mContext, canSelectBoth ? 3 : item.getMediaType(), maxImageCount, maxVideoCount);
                    return;
                }
                // Dropping index 0 swaps the single pick: with max 1 and [a] picked, picking b
                // leaves [b].
                selectedList.remove(0);
            }
            selectedList.add(item);
        } else {
            selectedList.remove(item);
        }
        // Every cell is redrawn because one pick can change the fade and the number on cells other
        // than the tapped one.
        notifyDataSetChanged();
        if (onSelectedChangedListener != null) {
            // The second argument is 0 when nothing is picked, 3 while mixing, and otherwise the
            // type of the first pick.
            onSelectedChangedListener.onChanged(selectedList, selectedList.isEmpty() ? 0 : canSelectBoth ? 3 : selectedList.get(0).getMediaType());
        }
    }

    public void openCamera() {
        // The boolean passed is true when mixing is on or the video limit is above 0.
        ImagePicker.launchCamera(mContext, canSelectBoth || maxVideoCount > 0, new ScanCallback<AlbumFile>() {
            @Override
            public void scanComplete(AlbumFile file) {
                if (file == null) {
                    return;
                }
                // The new file goes to position 1, behind the first cell, and is then picked like
                // a tap; a full list with a limit above 1 shows the limit instead of picking it.
                mDataList.add(1, file);
                notifyItemInserted(1);
                selectItem(true, file);
                // After that pick, the auto-jump listener receives the current picks, but only if
                // it asks for it.
                if (customListener != null && customListener.isCameraAutoJump()) {
                    customListener.cameraAutoJump(selectedList);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public ArrayList<AlbumFile> getDataList() {
        return mDataList;
    }

    public void setDataList(List<AlbumFile> list) {
        // Items are copied into the adapter's own list, so later changes to the argument are not
        // seen; a null list just empties the grid.
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The list is kept by reference, so picks show up in the caller's list. */
    public void setSelectedList(ArrayList<AlbumFile> selectedList) {
        // null is ignored and the current picks stay.
        if (selectedList != null) {
            this.selectedList = selectedList;
            notifyDataSetChanged();
        }
    }

    public void refreshSelection() {
        notifyDataSetChanged();
    }

    public void setOnSelectedChangedListener(FolderChangeListener listener) {
        this.onSelectedChangedListener = listener;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.onPreviewListener = listener;
    }

    public void setCustomListener(CameraAutoJumpListener listener) {
        this.customListener = listener;
    }
}
