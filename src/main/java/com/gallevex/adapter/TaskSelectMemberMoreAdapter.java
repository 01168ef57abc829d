/*
 * Backs a multi-select list of reminder times, with the row at index 0 acting as a zero-minute "no
 * reminder" choice. Tapping an item with zero minutes leaves only index 0 selected and clears
 * selectedDatas. Tapping any other item deselects index 0. Each bind then adds the bound item to
 * selectedDatas or removes it by its select flag, and setDataList fills the set from the flags.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.TipsTimeEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TaskSelectMemberMoreAdapter extends ListBaseAdapter<TipsTimeEntity> {

    /**
     * Cleared when a zero-minute item is tapped, then refilled row by row by the rebinds that
     * follow.
     */
    public Set<TipsTimeEntity> selectedDatas = new HashSet<>();

    public TaskSelectMemberMoreAdapter(Context context) {
        super(context);
    }

    public ArrayList<TipsTimeEntity> getSelectedData() {
        ArrayList<TipsTimeEntity> familyEntities = new ArrayList<>();
        familyEntities.addAll(selectedDatas);
        return familyEntities;
    }

    @Override
    public void setDataList(Collection<TipsTimeEntity> list) {
        super.setDataList(list);
        selectedDatas.clear();
        for (TipsTimeEntity entity : list) {
            if (entity.isSelect()) {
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

        TipsTimeEntity bean = mDataList.get(position);

        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(bean.getTitle());

        holder.itemView.setSelected(bean.isSelect());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tapped item first; the branches below then adjust the other rows.
                bean.setSelect(!bean.isSelect());
                holder.itemView.setSelected(bean.isSelect());
                // Example: rows of 0, 5 and 15 minutes. Tapping the 0 row sets the flags to true,
                // false, false, even if it was already selected. It also empties the set, and the
                // rebind adds index 0 back.
                if(bean.getMinutes() == 0){
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (i == 0) {
                            mDataList.get(0).setSelect(true);
                        } else {
                            mDataList.get(i).setSelect(false);
                        }
                    }
                    selectedDatas.clear();
                }else {
                    // Any non-zero tap deselects index 0, and its rebind drops it from the set.
                    // The remove below passes a newly built entity, so whether it matches an entry
                    // depends on TipsTimeEntity's equals.
                    mDataList.get(0).setSelect(false);
                    TipsTimeEntity tipsTimeEntity = new TipsTimeEntity();
                    tipsTimeEntity.setTitle("设置成无提醒");
                    tipsTimeEntity.setMinutes(0);
                    tipsTimeEntity.setSelect(false);
                    selectedDatas.remove(tipsTimeEntity);
                }
                notifyDataSetChanged();
            }
        });

        // Brings the set in line with the flag on each bind, which is how toggles and the changes
        // above reach it.
        if (bean.isSelect()) {
            selectedDatas.add(bean);
        } else {
            selectedDatas.remove(bean);
        }

    }

}
