/*
 * Supplies tab item views from one layout, hands content to an ItemHolder and tracks one selected
 * index. Selection changes notify the old and new items with the NOTIFY_SELECTED payload. Each
 * bind or refresh stores the anchor view id that refreshItem returns, and SuperTabLayout reads it
 * to place its indicator.
 */
package com.gallevex.widget.tablayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * tabLayout的adapter
 */

public class TabAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    public final LayoutInflater inflater;
    public List<T> dataList = new ArrayList<>();
    public int layoutId;
    public ItemHolder<T> itemHolder;
    public OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first item is drawn as selected until setSelected is called.
     */
    public int selected;
    public int indicatorAnchorViewId;
    public static final String NOTIFY_SELECTED = "notify_selected";

    public TabAdapter(Context context, int layoutId) {
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public int getIndicatorAnchorViewId() {
        return indicatorAnchorViewId;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setDataList(ItemHolder<T> itemHolder, List<T> dataList) {
        // A null itemHolder leaves the data untouched; otherwise the items are copied into the
        // adapter's own list, and a null or empty list clears all tabs.
        if (itemHolder == null) {
            return;
        }
        this.itemHolder = itemHolder;
        this.dataList.clear();
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelected(int selected) {
        int oldSelected = this.selected;
        this.selected = selected;
        // The old row is notified so it redraws as unselected, then the new row is notified.
        notifyItemChanged(oldSelected, NOTIFY_SELECTED);
        notifyItemChanged(selected, NOTIFY_SELECTED);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base method forwards to the two-argument onBindViewHolder, so a full bind always
        // runs; a NOTIFY_SELECTED first payload then calls refreshItem once more.
        super.onBindViewHolder(holder, position, payloads);
        if (!payloads.isEmpty()) {
            if (NOTIFY_SELECTED.equals(payloads.get(0).toString())) {
                indicatorAnchorViewId = itemHolder.refreshItem(holder, position, selected == position);
            }
        }
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(layoutId, parent, false);
        // Fewer than five tabs share the parent width equally, for example 1080 px and 3 tabs give
        // 360 px each; five or more keep the layout's own width and scroll.
        if (dataList.size() < 5) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = parent.getWidth() / dataList.size();
            }
        }
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        if (onItemClickListener != null) {
            // The click reports the position captured at this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        itemHolder.bindItem(holder, position, dataList.get(position));
        // Overwrites the adapter-wide anchor id, so the stored value is the one from the most
        // recently bound item.
        indicatorAnchorViewId = itemHolder.refreshItem(holder, position, selected == position);
    }

}
