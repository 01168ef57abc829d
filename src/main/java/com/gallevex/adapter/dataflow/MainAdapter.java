/*
 * RecyclerView adapter for a mixed list of IMainVisitable items, where each item reports its own
 * view type by asking the shared MainFactory. The value from type() is used directly as a layout
 * resource id when inflating, and the same value goes back to the factory to choose the holder
 * class. Binding hands the holder the item, the shared ItemBtnClickListener and the position. None
 * of the data setters call a notify method, so callers have to refresh the adapter after changing
 * data.
 */
package com.gallevex.adapter.dataflow;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevex.adapter.dataflow.holder.AbsMainViewHolder;
import com.gallevex.adapter.dataflow.typefactory.MainFactory;
import com.gallevex.adapter.dataflow.visitable.IMainVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<AbsMainViewHolder> {

    public List<IMainVisitable> mVisitables = new ArrayList<IMainVisitable>();

    public MainFactory mMainTypeFactory;

    public ItemBtnClickListener listener;

    public MainAdapter(MainFactory factory) {
        mMainTypeFactory = factory;
    }

    public void setListener(ItemBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents in place rather than swapping the list object, so a list obtained
     * earlier from getData sees the change. Null or empty input just empties it.
     */
    public void setData(List<IMainVisitable> datas) {
        mVisitables.clear();
        if (datas != null && datas.size() > 0) {
            mVisitables.addAll(datas);
        }
    }

    /**
     * position must lie between 0 and the current size, otherwise List.addAll throws
     * IndexOutOfBoundsException. Null or empty input is ignored.
     */
    public void addData(int position, List<IMainVisitable> datas) {
        if (datas != null && datas.size() > 0) {
            mVisitables.addAll(position, datas);
        }
    }

    public void addData(List<IMainVisitable> datas) {
        if (datas != null && datas.size() > 0) {
            mVisitables.addAll(datas);
        }
    }

    /**
     * Returns the live backing list, so edits made through it change what the adapter shows.
     */
    public List<IMainVisitable> getData() {
        return mVisitables;
    }

    @Override
    public int getItemViewType(int position) {
        return mVisitables.get(position).type(mMainTypeFactory);
    }

    @Override
    public AbsMainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is a layout id here, because getItemViewType returns whatever type() gives
        // through the factory.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        return mMainTypeFactory.onCreateViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(AbsMainViewHolder absDynamicViewHolder, int position) {
        absDynamicViewHolder.bindItem(mVisitables.get(position), listener, position);
    }

    @Override
    public int getItemCount() {
        return mVisitables == null ? 0 : mVisitables.size();
    }
}
