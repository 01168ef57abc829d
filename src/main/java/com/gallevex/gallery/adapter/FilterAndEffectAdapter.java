/*
 * Lists filter or effect assets as tiles, with position 0 reserved for a fixed "none" tile that
 * reads no data. Each bind sets the download button and progress bar from the asset's usable,
 * remote and update flags and its downloadStatus. A tile tap either selects the asset or, when its
 * download button is showing, forwards a download request. The selection lives in selectPositon
 * and is redrawn by a full refresh, and the registered OnDownloadClickListener receives both
 * download and selection events.
 */
package com.gallevex.gallery.adapter;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.gallery.R;
import com.gallevex.gallery.meishe.NvAsset;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.io.File;
import java.util.ArrayList;

public class FilterAndEffectAdapter extends ListBaseAdapter<NvAsset> {
    /**
     * Starts at 0, so the "none" tile is selected until something else is chosen.
     */
    public int selectPositon = 0;
    /**
     * Overwritten on every bind above position 0, so it holds whichever asset was bound last.
     */
    public NvAsset nvAsset = null;
    public OnDownloadClickListener mListener;

    public FilterAndEffectAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(final SuperViewHolder holder, final int position) {
        RelativeLayout itemRl = (RelativeLayout) holder.getView(R.id.itemRl);
        RelativeLayout resRl = (RelativeLayout) holder.getView(R.id.resRl);
        ImageView coverIv = (ImageView) holder.getView(R.id.coverIv);
        TextView resNameTv = (TextView) holder.getView(R.id.resNameTv);
        final ImageView downIv = (ImageView) holder.getView(R.id.downIv);
        FrameLayout progressBarFl = (FrameLayout) holder.getView(R.id.progressBarFl);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
        // Position 0 never reads mDataList: it shows a placeholder icon and the "none" label, with
        // no download button or progress.
        if (position == 0) {
            downIv.setVisibility(View.GONE);
            coverIv.setSelected(selectPositon == position);
            progressBarFl.setVisibility(View.GONE);
            GlideUtil.loadImage(mContext, "", coverIv, R.mipmap.icon_no_skin_care);
            resNameTv.setText("无");
        } else {
            //只用来遍历显示特效
            nvAsset = mDataList.get(position);
            //图片下载显示
            GlideUtil.loadImage(mContext, nvAsset.coverUrl,
                    coverIv, R.drawable.item_filter_holder);
            resNameTv.setText(nvAsset.name);
            downIv.setVisibility(View.VISIBLE);
            //下载和显示是按钮非互斥的
            if (!nvAsset.isUsable() && nvAsset.hasRemoteAsset()) {
                downIv.setVisibility(View.VISIBLE);
            } else if (nvAsset.isUsable() && !nvAsset.hasUpdate()) {
                downIv.setVisibility(View.GONE);
            } else if (nvAsset.isUsable() && nvAsset.hasRemoteAsset() && nvAsset.hasUpdate()) {
                downIv.setVisibility(View.VISIBLE);
            }
            // Checked after the flags and overrides their choice: status 5 shows the button, 4
            // hides it, 2 hides it and shows the bar at downloadProgress, and any other status
            // leaves the button as set above.
            if (nvAsset.downloadStatus == 5) {
                progressBarFl.setVisibility(View.GONE);
                downIv.setVisibility(View.VISIBLE);
            } else if (nvAsset.downloadStatus == 4) {
                progressBarFl.setVisibility(View.GONE);
                downIv.setVisibility(View.GONE);
            } else if (nvAsset.downloadStatus == 2) {
                progressBarFl.setVisibility(View.VISIBLE);
                progressBar.setProgress(nvAsset.downloadProgress);
                downIv.setVisibility(View.GONE);
            } else {
                progressBarFl.setVisibility(View.GONE);
            }
            coverIv.setSelected(selectPositon == position);
            downIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a usable asset has a remote update, its local path is deleted before
                    // the download request is forwarded.
                    if (mDataList.get(position).isUsable() && mDataList.get(position).hasRemoteAsset() && mDataList.get(position).hasUpdate()) {
                        File file = new File(mDataList.get(position).localDirPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (mListener != null) {
                        mListener.onItemDownloadClick(holder, position);
                    }
                }
            });
        }
        resRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "none" tile selects directly and never checks download state.
                if (position == 0) {
                    selectPositon = position;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onItemClick(holder, position);
                    }
                } else {
                    // Records an analytics event keyed by the asset name before any branch, so
                    // every tap on a real asset is counted.
                    MobAgentUtils.addAgent(mContext, 3, "camera_filter_detail", new Pair<String, String>("filterid", mDataList.get(position).name));

                    // The button's visibility at tap time decides the action: a showing download
                    // button turns the tap into a download request instead of a selection.
                    if (downIv.isShown()) {
                        if (mListener != null)
                            mListener.onItemDownloadClick(holder, position);
                    } else {
                        // Only usable assets can be selected; otherwise a short toast says the
                        // resource is unavailable.
                        if (mDataList.get(position).isUsable()) {
                            selectPositon = position;
                            notifyDataSetChanged();
                            if (mListener != null)
                                mListener.onItemClick(holder, position);
                        } else {
                            Toast.makeText(mContext, "资源不可用", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        });
    }

    public void setAdapterClickerListener(OnDownloadClickListener listener) {
        mListener = listener;
    }

    /**
     * Assigns without notifying; the list must not be null because its size is logged.
     */
    public void setAssetDatalist(ArrayList<NvAsset> list) {
        mDataList = list;
        Log.e("Datalist", "DataCount = " + list.size());
    }

    /**
     * Does not refresh; callers notify the adapter themselves.
     */
    public void setSelectPositon(int position) {
        selectPositon = position;
    }

    /**
     * Both callbacks receive the holder and the bound position; onItemDownloadClick comes from the
     * download button or from a tile whose button is showing, and onItemClick follows a selection.
     */
    public static interface OnDownloadClickListener {
        public void onItemDownloadClick(SuperViewHolder holder, int position);

        public void onItemClick(SuperViewHolder holder, int position);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_filter_and_effect, null));
    }
}
