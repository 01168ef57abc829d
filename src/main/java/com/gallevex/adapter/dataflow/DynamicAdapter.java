/*
 * Feeds a RecyclerView from a list of visitable items: each item asks the shared factory for its
 * view type, and that factory builds the matching holder. The view type returned by an item is
 * also used as a layout resource, because onCreateViewHolder inflates it directly before passing
 * the view to the factory. setDataList replaces the list contents in place and triggers a full
 * refresh, and the listener set beforehand is handed to every holder on bind.
 */
package com.gallevex.adapter.dataflow;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallevex.adapter.dataflow.holder.AbsDynamicViewHolder;
import com.gallevex.adapter.dataflow.typefactory.DynamicFactory;
import com.gallevex.adapter.dataflow.visitable.IDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<AbsDynamicViewHolder> {

    public DynamicFactory mDynamicTypeFactory;
    /**
     * The same list object is kept for the adapter's life, and getDataList returns it directly, so
     * edits made through it do not call notifyDataSetChanged.
     */
    public List<IDynamicVisitable> mVisitables = new ArrayList<>();
    public ItemBtnClickListener listener;

    public DynamicAdapter(DynamicFactory dynamicTypeFactory) {
        this.mDynamicTypeFactory = dynamicTypeFactory;
    }

    public List<IDynamicVisitable> getDataList() {
        return mVisitables;
    }

    @Override
    public int getItemCount() {
        return mVisitables.size();
    }

    @Override
    public int getItemViewType(int position) {
        IDynamicVisitable visitable = mVisitables.get(position);
        // The item picks its own type by calling back into the factory, and the returned int must
        // be a valid layout id because onCreateViewHolder inflates it.
        return visitable.type(mDynamicTypeFactory);
    }

    public void setDataList(List<IDynamicVisitable> dataList) {
        // Clearing first means a null or empty argument leaves the adapter empty and still
        // refreshes.
        mVisitables.clear();
        if (dataList != null && dataList.size() > 0)
            mVisitables.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setListener(ItemBtnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AbsDynamicViewHolder holder, int position) {
        // The listener is null if setListener was never called, and holders get the list size
        // along with the position.
        holder.bindItem(mVisitables.get(position), listener, mVisitables.size(), position);
    }

    @NonNull
    @Override
    public AbsDynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        AbsDynamicViewHolder viewHolder = mDynamicTypeFactory.onCreateViewHolder(view, viewType);
        return viewHolder;
    }
}
