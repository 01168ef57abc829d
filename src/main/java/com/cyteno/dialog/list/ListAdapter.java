/*
 * Holds the rows and the selection for the list dialogs. init copies in the data, the initial
 * selection, the row layout, the binder and the selection limit. Each bound row is marked selected
 * when its item is in selectedDatas. A click goes to the item listener, where the dialogs call
 * changeSelected to update the selection and redraw. Selection uses contains and remove, so it
 * depends on the items' equals.
 */
package com.cyteno.dialog.list;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter<D> extends RecyclerView.Adapter<ListHolder> {
    public final List<D> datas = new ArrayList<>();
    public List<D> selectedDatas = new ArrayList<>();
    public final Context context;
    /**
     * The selection limit. With a limit of 1, each click replaces the current selection.
     */
    public int maxSelectedCount;
    public final LayoutInflater inflater;
    public View rootView;
    public int layoutItemId;
    public DataBinder<D> binder;
    public OnItemClickListener onItemClickListener;

    public ListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void init(List<D> datas, View rootView, @LayoutRes int layoutItemId, DataBinder<D> binder, List<D> selectedDatas, int maxSelectedCount) {
        // Copies into the final list, so later structural changes to the caller's list are not
        // seen. A null or empty input leaves the list empty.
        if (datas != null && datas.size() > 0) this.datas.addAll(datas);
        if (selectedDatas != null && selectedDatas.size() > 0) this.selectedDatas.addAll(selectedDatas);
        this.rootView = rootView;
        this.layoutItemId = layoutItemId;
        this.binder = binder;
        this.maxSelectedCount = maxSelectedCount;
    }

    public void setDatas(List<D> list) {
        datas.clear();
        if (list != null && list.size() > 0) datas.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void changeSelected(int pos) {
        D data = datas.get(pos);
        // Take a limit of 3 with A and B selected. Clicking C adds it, clicking D then only shows
        // a toast, and clicking A removes it. The last selected item cannot be removed this way.
        // With a limit of 0 or less, nothing can be added beyond the initial selection.
        if (maxSelectedCount == 1) {
            selectedDatas.clear();
            selectedDatas.add(data);
        } else if (selectedDatas.contains(data)) {
            if (selectedDatas.size() > 1) selectedDatas.remove(data);
        } else if (selectedDatas.size() >= maxSelectedCount) {
            Toast.makeText(context, String.format("最多选择%d项", maxSelectedCount), Toast.LENGTH_SHORT).show();
        }else {
            selectedDatas.add(data);
        }
        // Rebinds every row so that each row's selected state reflects the change.
        notifyDataSetChanged();
    }

    public List<D> getSelectedDatas() {
        return selectedDatas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public ListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutItemId <= 0) return null;
        View view = inflater.inflate(layoutItemId, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListHolder holder, final int position) {
        final D data = datas.get(position);
        // The selected state is reapplied on every bind because holders are reused for other
        // items.
        holder.itemView.setSelected(selectedDatas.contains(data));
        if (onItemClickListener != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when this row was bound.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            };
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setTag(clickListener);
        }
        if (binder != null) binder.bind(rootView, holder, data);
    }
}
