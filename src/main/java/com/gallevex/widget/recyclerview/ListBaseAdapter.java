/*
 * Adapter positions run headers first, then data rows, then the optional footer. For example, 2
 * headers, 5 items and a footer give headers at 0–1, data 0–4 at 2–6 and the footer at 7, for a
 * count of 8. Subclasses give a layout through getLayoutId and bind data rows in onBindItemHolder.
 * Header and footer holders wrap the stored views themselves rather than inflated ones. Each
 * mutator changes mDataList and then notifies RecyclerView.
 */
package com.gallevex.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevex.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over mDataList with optional header views (types from 10002) and one footer view
 * (type 10001); positions handed to onBindItemHolder and the item listener are data indices.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 10001;
    public static final int TYPE_HEADER = 10002;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDataList = new ArrayList<>();
    protected List<View> mHeaderViews = new ArrayList<>();
    protected View mFooterView;
    private OnItemClickListener mOnItemClickListener;

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Subclasses override this or getLayoutId(int); the result is inflated for every data row.
     */
    public int getLayoutId() {
        return 0;
    }

    public int getLayoutId(int viewType) {
        return getLayoutId();
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    /**
     * Payload-only rebinds end here; by default they change nothing.
     */
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
    }

    public boolean isHeader(int position) {
        return position < mHeaderViews.size();
    }

    public boolean isFooter(int position) {
        return mFooterView != null && position == getItemCount() - 1;
    }

    public boolean isHeaderType(int viewType) {
        // Each header has its own type, TYPE_HEADER + index, so one header's holder is never
        // reused for another. With 3 headers, the types are 10002–10004.
        return viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return TYPE_HEADER + position;
        if (isFooter(position)) return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mDataList.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header's index comes back from its view type.
        if (isHeaderType(viewType)) return new SuperViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
        if (viewType == TYPE_FOOTER) return new SuperViewHolder(mFooterView);
        return new SuperViewHolder(mInflater.inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        // Header and footer views are bound as they are.
        if (isHeader(position) || isFooter(position)) return;
        final int dataPosition = position - mHeaderViews.size();
        if (mOnItemClickListener != null) {
            // The listener is attached only if one exists at bind time and reports the data index
            // captured then. A listener set later reaches only the rows bound after that.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, dataPosition));
        }
        onBindItemHolder(holder, dataPosition);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (!isHeader(position) && !isFooter(position)) {
            onBindItemHolder(holder, position - mHeaderViews.size(), payloads);
        }
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterView = view;
        notifyDataSetChanged();
    }

    /**
     * This is the live list, so changes made through it are not notified.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        mDataList.clear();
        if (list != null) mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // The inserted range starts after the headers and the existing data. For example, 2
        // headers and 5 items, adding 3, notify 3 items at position 7.
        int start = mHeaderViews.size() + mDataList.size();
        mDataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void add(T item) {
        mDataList.add(item);
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        mDataList.add(position, item);
        notifyDataSetChanged();
    }

    public void set(int position, T item) {
        mDataList.set(position, item);
        // The header count is added to turn the data index into an adapter position.
        notifyItemChanged(position + mHeaderViews.size());
    }

    public void remove(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }
}
