/*
 * Shows family members as selectable rows and keeps a set of the members whose join flag is set. A
 * click toggles an entity's flag and calls notifyDataSetChanged, and each rebind then adds the
 * entity to selectedDatas or removes it, so the set follows the flags through binding. setDataList
 * rebuilds the set from scratch for a new list, and getSelectedData hands callers a list copy of
 * it.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.util.AppToast;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CareAccountSelectFamiliesAdapter extends ListBaseAdapter<FamiliesEntity> {

    /**
     * The set is filled by setDataList and kept in step by onBindItemHolder; entries are matched
     * by the entity's own equality.
     */
    public Set<FamiliesEntity> selectedDatas = new HashSet<>();

    public CareAccountSelectFamiliesAdapter(Context context) {
        super(context);
    }

    /**
     * A new ArrayList is built on each call, so callers can change it without touching the set;
     * its order follows HashSet iteration and is not fixed.
     */
    public ArrayList<FamiliesEntity> getSelectedData() {
        ArrayList<FamiliesEntity> list = new ArrayList<>();
        list.addAll(selectedDatas);
        return list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_care_account_select_families;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        FamiliesEntity bean = mDataList.get(position);


        holder.itemView.setSelected(bean.isJoin());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user's own row cannot be unselected: if the uid matches and the row
                // is already joined, a short toast saying the user can't deselect themselves is
                // shown and nothing changes. Selecting oneself when not joined is still allowed.
                if (bean.getUid().equals(UserConfigs.getInstance().getUid()) && bean.isJoin()) {
                    AppToast.showShortText(mContext, "不能取消自己");
                } else {
                    bean.setJoin(!bean.isJoin());
                    holder.itemView.setSelected(bean.isJoin());
                    // The full refresh rebinds the rows, and that rebind is what moves the entity
                    // into or out of selectedDatas.
                    notifyDataSetChanged();
                }

            }
        });

        TextView memberNameTV = (TextView) holder.getView(R.id.memberNameTV);


        // This keeps the set in step with the flag on each bind; for example, a toggle from joined
        // to not joined removes the entity here on the next bind.
        if (bean.isJoin()) {
            selectedDatas.add(bean);
        } else {
            selectedDatas.remove(bean);
        }
        memberNameTV.setText(bean.getNickname());


    }

    @Override
    public void setDataList(Collection<FamiliesEntity> list) {
        super.setDataList(list);
        // Any earlier selection is replaced; only entities whose join flag is set are added as
        // selected.
        selectedDatas.clear();
        for (FamiliesEntity bean : list) {
            if (bean.isJoin()) {
                selectedDatas.add(bean);
            }
        }
    }
}
