/*
 * Shows network pictures and videos in a grid and lets the user pick among them within image and
 * video limits. selecteItem applies the limits, updates the shared selectedList and selectedType,
 * then asks refreshFlagListener for partial refreshes tagged REFRESH_ALL. The payload form of
 * onBindItemHolder answers those by repainting only the mask and the selection badge. Tapping a
 * tile's body asks onPreviewListener for a preview, while tapping its badge toggles selection.
 * When images and videos cannot be mixed, the first pick fixes selectedType and masks the other
 * kind.
 */
package com.gallevex.gallery.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.R;
import com.gallevex.gallery.bean.NetPicEntity;
import com.gallevex.net.glide.GlideMediaUtil;
import com.cyteno.media.widget.corner.SquareRCFrameLayout;

import d.m.album.adapter.BaseViewHolder;
import d.m.album.adapter.SimpleRecyclerAdapter;
import app.media.album.scan.listener.FolderChangeListener;
import app.media.album.scan.listener.OnPreviewListener;
import app.media.album.util.BitmapUtil2;

import java.util.ArrayList;
import java.util.Objects;

public class GalleryNetAdapter extends SimpleRecyclerAdapter<NetPicEntity> {

    public static final String REFRESH_ALL = "REFRESH_ALL";//局部刷新的tag,刷新所有数据，也不用全部刷新
    public static final int MASK_COLOR = R.color.transparent66;//蒙版透明度
    public static final int VIDEO_SELECTED = 1;//但类视频选定
    public static final int IMAGE_SELECTED = 2;//但类图片选定

    public FolderChangeListener onSelectedChangedListener;//选中项变化监听
    public ArrayList<AlbumFile> selectedList = new ArrayList<>();//已选图片视频列表
    public RefreshFlagListener refreshFlagListener;//刷新回调
    public OnPreviewListener onPreviewListener;//预览点击回调
    /**
     * 0 while nothing is chosen; when types cannot be mixed, 1 after a video is picked first and 2
     * after an image, which then blocks the other media type.
     */
    public int selectedType;//选中的类型
    public int maxImageCount;//最大图片张数
    public int maxVideoCount;//最大视频数量,如果设置为0，表示视频不显示不可用
    public boolean canSelectBoth;//是否可同时选择图片和视频
    public boolean needSelectedIndex;//是否需要显示选择索引

    public GalleryNetAdapter(Context context, int maxImageCount, int maxVideoCount, boolean canSelectBoth) {
        this(context, maxImageCount, maxVideoCount, canSelectBoth, false);
    }

    public GalleryNetAdapter(Context context, int maxImageCount, int maxVideoCount, boolean canSelectBoth, boolean needSelectedIndex) {
        super(context);

        this.maxImageCount = maxImageCount;
        this.maxVideoCount = maxVideoCount;
        this.canSelectBoth = canSelectBoth;
        this.needSelectedIndex = needSelectedIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_gallery_item_media;
    }

    @Override
    public void onViewRecycled(@NonNull final BaseViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView imageView = (ImageView) holder.getView(com.cyteno.media.R.id.iv);
        GlideMediaUtil.clear(mContext, imageView);
    }

    /**
     * Index -1 clears the badge; otherwise it shows the 1-based order when needSelectedIndex is
     * set, else a check mark.
     */
    private void changeSelectedState(View select, int index) {
        select.setSelected(index >= 0);
        TextView tv_select_state = select.findViewById(com.cyteno.media.R.id.tv_select_state);
        tv_select_state.setText(!select.isSelected() ? "" : (needSelectedIndex ? String.valueOf(index + 1) : "√"));
    }

    //找到第一个媒体类型小于16的位置
    private int getDataStartPosition() {
        int i = 0;
        while (mDataList.size() > 0) {
            if (mDataList.get(i).getMediaType() < 16) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * Splits seconds into hours, minutes and seconds, padding minutes and seconds to two digits
     * and adding hours only when non-zero: 3725 gives "1:02:05" and 75 gives "01:15".
     */
    private String getDurationText(int duration) {
        int currSecond = duration;//当前秒
        int currMinuter = currSecond / 60;//当前分钟
        int hour = currMinuter / 60;//小时

        int min = currMinuter % 60;//分钟
        int second = currSecond % 60;//秒

        String minStr = (min < 10 ? "0" : "") + min;
        String secondStr = (second < 10 ? "0" : "") + second;
        if (hour > 0) {
            return String.format("%d:%s:%s", hour, minStr, secondStr);
        } else {
            return String.format("%s:%s", minStr, secondStr);
        }
    }

    /**
     * Position of the item in selectedList, or -1; both sides are converted to NetPicEntity first,
     * which gives null for other types, then compared with Objects.equals.
     */
    private int getIndex(AlbumFile item) {
        if (!(selectedList == null || selectedList.isEmpty())) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (Objects.equals(convert(item), convert(selectedList.get(i)))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isImage(AlbumFile albumFile) {
        return albumFile.getMediaType() == 1;
    }

    public boolean isVideo(AlbumFile albumFile) {
        return albumFile.getMediaType() == 2;
    }

    public NetPicEntity convert(AlbumFile albumFile) {
        if (albumFile instanceof NetPicEntity) {
            return (NetPicEntity) albumFile;
        }
        return null;
    }

    /**
     * Returns true when the change is refused and false after selectedList was changed, which
     * tells the caller to repaint every row.
     */
    private boolean selecteItem(boolean isSelect, AlbumFile select) {
        if (!this.canSelectBoth) {
            // Silently refuses an image while a video is chosen or images are disabled, and the
            // same for videos; e.g. once an image is picked selectedType is 2 and any video stops
            // here.
            if (select.getMediaType() == 1 && (this.selectedType == 1 || this.maxImageCount == 0)
                    || select.getMediaType() == 2 && (this.selectedType == 2 || this.maxVideoCount == 0)) {
                return true;
            }
            if (isSelect && !this.selectedList.isEmpty()) {
                // Limits above 1 stop a full list with a limit message; the whole list size is
                // compared with the limit of the tapped type.
                if (isVideo(select) && this.maxVideoCount > 1 && this.selectedList.size() == this.maxVideoCount
                        || isImage(select) && this.maxImageCount > 1 && this.selectedList.size() == this.maxImageCount) {
                    BitmapUtil2.showSelectLimit(this.mContext, isVideo(select) ? 2 : 1, this.maxImageCount, this.maxVideoCount);
                    return true;
                }
                // A limit of exactly 1 makes a new pick replace the old one: the earlier entry is
                // removed and its row repainted.
                if (isVideo(select) && this.maxVideoCount == 1 || isImage(select) && this.maxImageCount == 1) {
                    AlbumFile deleItem = this.selectedList.remove(0);
                    int deleIndex = this.mDataList.indexOf(deleItem);
                    if (deleIndex >= 0 && this.refreshFlagListener != null) {
                        this.refreshFlagListener.refresh(deleIndex, 1, "REFRESH_ALL");
                    }
                }
            }
        } else if (isSelect && this.selectedList.size() == this.maxImageCount) {
            BitmapUtil2.showSelectLimit(this.mContext, 3, this.maxImageCount, this.maxVideoCount);
            return true;
        }
        if (isSelect) {
            this.selectedList.add(select);
            // The first pick of a non-mixed selection fixes selectedType and repaints every row so
            // the other type gets masked; emptying the list resets it to 0 and clears the masks.
            if (!this.canSelectBoth && this.selectedList.size() == 1) {
                this.selectedType = isVideo(select) ? 1 : 2;
                if (this.refreshFlagListener != null) {
                    this.refreshFlagListener.refresh(0, this.mDataList.size(), "REFRESH_ALL");
                }
            }
        } else {
            this.selectedList.remove(this.getIndex(select));
            if (!this.canSelectBoth && this.selectedList.isEmpty()) {
                this.selectedType = 0;
                if (this.refreshFlagListener != null) {
                    this.refreshFlagListener.refresh(0, this.mDataList.size(), "REFRESH_ALL");
                }
            }
        }
        if (this.onSelectedChangedListener != null) {
            ArrayList<AlbumFile> mAlbumFiles = this.selectedList;
            // The listener gets selectedList itself plus a code: 0 when empty, 3 when mixing is
            // allowed, otherwise 2 for videos and 1 for images.
            this.onSelectedChangedListener.onChanged(mAlbumFiles, mAlbumFiles.isEmpty() ? 0 : !this.canSelectBoth ? (this.selectedType == 1 ? 2 : 1) : 3);
        }

        return false;
    }

    /**
     * Checks run in order: no entity means no mask; a type whose limit is 0 is always masked with
     * the tip; a tile stays clear when nothing is chosen, mixing is allowed or it does not clash
     * with the chosen type; any other tile is masked.
     */
    private void setMask(SquareRCFrameLayout srl, TextView tv_tips, AlbumFile entity) {
        int resColor;
        if (entity == null) {
            tv_tips.setVisibility(View.GONE);
            resColor = com.cyteno.media.R.color.transparent;
        } else if ((isImage(entity) && maxImageCount == 0) || (isVideo(entity) && maxVideoCount == 0)) {
            resColor = MASK_COLOR;
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText("视频不可选");
        } else if (selectedType == 0 || canSelectBoth || !((selectedType == 1 && isImage(entity)) || (selectedType == 2 && isVideo(entity)))) {
            resColor = com.cyteno.media.R.color.transparent;
            tv_tips.setVisibility(View.GONE);
        } else {
            resColor = MASK_COLOR;
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText("视频不可选");
        }
        srl.setMaskColor(mContext.getResources().getColor(resColor));
    }

    @Override
    public void onBindItemPosition(BaseViewHolder holder, final int position) {
        // The whole tile opens a preview of the bound position; the badge gets its own handler
        // below that toggles selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPreviewListener != null) {
                    onPreviewListener.onPreview(position);
                }
            }
        });
        if (position >= getDataStartPosition()) {
            final AlbumFile albumFile = (AlbumFile) this.mDataList.get(position);

            holder.getView(R.id.fl_select_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //这里提前处理一下，其他可以不用刷新所有数据
                    if (!selecteItem(!view.isSelected(), albumFile) && refreshFlagListener != null) {
                        refreshFlagListener.refresh(0, mDataList.size(), "REFRESH_ALL");
                    }
                }
            });
        }
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position, String payload) {
        if (position >= getDataStartPosition()) {
            AlbumFile folder = (AlbumFile) this.mDataList.get(position);
            // Any payload other than REFRESH_ALL leaves the row untouched.
            if ("REFRESH_ALL".equals(payload)) {
                setMask((SquareRCFrameLayout) holder.getView(com.cyteno.media.R.id.srfl), (TextView) holder.getView(com.cyteno.media.R.id.tv_tips), folder);
                changeSelectedState(holder.getView(com.cyteno.media.R.id.fl_select_state), getIndex(folder));
            }
        }
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {
        ImageView iv = (ImageView) holder.getView(com.cyteno.media.R.id.iv);
        View fl_select_state = holder.getView(com.cyteno.media.R.id.fl_select_state);
        SquareRCFrameLayout srl = (SquareRCFrameLayout) holder.getView(com.cyteno.media.R.id.srfl);
        View ll_video_flag = holder.getView(com.cyteno.media.R.id.ll_video_flag);
        // The duration label is always hidden for network items.
        int textVisible = View.GONE;
        ((TextView) holder.getView(com.cyteno.media.R.id.tv_duration)).setVisibility(textVisible);
        NetPicEntity item = mDataList.get(position);
        setMask(srl, (TextView) holder.getView(com.cyteno.media.R.id.tv_tips), item);
        GlideMediaUtil.loadIcon(mContext, item.getImg_url(), iv);
        ll_video_flag.setVisibility(isVideo(item) ? View.VISIBLE : View.GONE);
        fl_select_state.setVisibility(View.VISIBLE);
        changeSelectedState(fl_select_state, getIndex(item));
    }

    public void setOnSelectedChangedListener(FolderChangeListener onSelectedChangedListener) {
        this.onSelectedChangedListener = onSelectedChangedListener;
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        this.onPreviewListener = onPreviewListener;
    }

    /**
     * Null is ignored; otherwise the given list becomes selectedList itself, so later picks and
     * removals change the caller's list too.
     */
    public void setSelectedList(ArrayList<AlbumFile> selectedList) {
        if (selectedList != null) {
            this.selectedList = selectedList;
            notifyDataSetChanged();
        }
    }

    public void setRefreshFlagListener(RefreshFlagListener refreshFlagListener) {
        this.refreshFlagListener = refreshFlagListener;
    }
}
