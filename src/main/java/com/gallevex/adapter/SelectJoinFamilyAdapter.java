/*
 * Backs a multi-select family list. Each item's selected flag is the real selection. A row click
 * flips the flag and then redraws all rows, and that rebind adds the item to selectedDatas or
 * removes it. getSelectedData hands out a copy in HashSet iteration order, not list order.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Multi-select list of families; the selection set is seeded from the list's selected flags and
 * kept in sync as rows are bound.
 */
public class SelectJoinFamilyAdapter extends ListBaseAdapter<FamilyEntity> {

    /**
     * Whether two entries count as one depends on FamilyEntity's equals and hashCode.
     */
    public Set<FamilyEntity> selectedDatas = new HashSet<>();

    public SelectJoinFamilyAdapter(Context context) {
        super(context);
    }

    /**
     * Returns a new list, so callers can change it without touching selectedDatas.
     */
    public ArrayList<FamilyEntity> getSelectedData() {
        ArrayList<FamilyEntity> familyEntities = new ArrayList<>();
        familyEntities.addAll(selectedDatas);
        return familyEntities;
    }

    @Override
    public void setDataList(Collection<FamilyEntity> list) {
        // The set is rebuilt from the selected flags of the items passed in; binding keeps it
        // in sync afterwards.
        super.setDataList(list);
        selectedDatas.clear();
        for (FamilyEntity entity : list) {
            if (entity.isSelected()) {
                selectedDatas.add(entity);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_task_select_tips_time;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        FamilyEntity bean = mDataList.get(position);
        // Set on every bind so a recycled holder takes this item's state, not the previous row's.
        holder.itemView.setSelected(bean.isSelected());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes first. notifyDataSetChanged rebinds every row, and that rebind
                // puts the change into selectedDatas.
                bean.setSelected(!bean.isSelected());
                holder.itemView.setSelected(bean.isSelected());
                notifyDataSetChanged();
            }
        });

        TextView tvTitle = holder.getView(R.id.tv_title);

        // Keeps the set in line with the flag. Adding an item already present, or removing one
        // that is absent, leaves the set unchanged.
        if (bean.isSelected()) {
            selectedDatas.add(bean);
        } else{
            selectedDatas.remove(bean);
        }

        tvTitle.setText(bean.getFamilyName());


    }
}
