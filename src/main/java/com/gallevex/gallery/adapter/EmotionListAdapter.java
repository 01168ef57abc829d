/*
 * Shows a list of emotion entries, each with an icon resolved from a name and a title, and tracks
 * one selected position. setData stores the list and onBindViewHolder paints each row and wires
 * its clicks. selectedPos is shared between the setter and the row click handler, and the
 * highlight follows clicks only once an OnItemClickListener is set.
 */
package com.gallevex.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.gallery.R;
import com.gallevex.gallery.bean.EmotionBean;
import com.gallevex.util.SystemUtil;
import com.gallevex.widget.listener.OnItemClickListener;

import java.util.List;

public class EmotionListAdapter extends RecyclerView.Adapter<EmotionListAdapter.EmotionViewHolder> {

    public Context context;
    public List<com.gallevex.gallery.bean.EmotionBean> mDataList;
    public OnItemClickListener listener;
    /**
     * Index of the highlighted row, compared with the bound position on each bind.
     */
    public int selectedPos;

    public EmotionListAdapter(Context context) {
        super();
        this.context = context;
    }

    public List<com.gallevex.gallery.bean.EmotionBean> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so no rows are bound before setData.
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for rows to redraw.
     */
    public void setData(List<com.gallevex.gallery.bean.EmotionBean> dataList) {
        mDataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        // Skips the full refresh while the list is null or empty, since there are no rows to
        // repaint.
        if (!(mDataList == null || mDataList.size() <= 0)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final EmotionViewHolder holder, int position) {
        // The highlight and the select-on-click handler are applied only when a listener is
        // registered.
        if (listener != null) {
            holder.itemView.setSelected(selectedPos == position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current position rather than the bound one, so the
                    // selection stays right if rows moved after binding; the refresh runs only
                    // when the selection actually changes.
                    int adapterPosition = holder.getAdapterPosition();
                    if (selectedPos != adapterPosition) {
                        selectedPos = adapterPosition;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        holder.llemotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured at bind time, not the holder's current
                    // position.
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });

        String emotionIcon = mDataList.get(position).getEmotionIcon();
        // The icon field holds a resource name, turned into a resource id for the image view.
        holder.emotionImg.setImageResource(SystemUtil.getResourceId(emotionIcon));

        holder.emotionTitle.setText(mDataList.get(position).getEmotionTitle());
    }

    @Override
    public EmotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's before inflating.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_emotion, parent, false);
        return new EmotionViewHolder(view);
    }

    public static class EmotionViewHolder extends RecyclerView.ViewHolder {
        public TextView emotionTitle;
        public ImageView emotionImg;
        public ImageView ivSlect;
        public LinearLayout llemotion;

        public EmotionViewHolder(View itemView) {
            super(itemView);
            emotionImg = (ImageView) itemView.findViewById(R.id.emotionImg);
            emotionTitle = (TextView) itemView.findViewById(R.id.tv_emotion_title);
            ivSlect = (ImageView) itemView.findViewById(R.id.iv_select);
            llemotion = (LinearLayout) itemView.findViewById(R.id.ll_emotion);
        }

    }
}
