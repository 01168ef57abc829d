/*
 * Multi-select list over SelectDataEntity rows, where each row shows its title and selected state
 * and a tap flips that entity's selected flag. The selectedDatas set mirrors those flags:
 * setDataList seeds it from the incoming list, and each bind adds or removes the bound entity.
 * getSelectedData copies the set out for callers.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.SelectDataEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 多选的Adapter
 */
public class SelectAddMemberAdapter extends ListBaseAdapter<SelectDataEntity> {

    //选中的对象集合
    public Set<SelectDataEntity> selectedDatas = new HashSet<>();

    public SelectAddMemberAdapter(Context context) {
        super(context);
    }

    /**
     * 返回选中的数据
     *
     * @return 选中的数据集合
     */
    public ArrayList<SelectDataEntity> getSelectedData() {
        ArrayList<SelectDataEntity> datas = new ArrayList<>();
        // The copy lets callers change the returned list without touching the set. Its order
        // follows HashSet iteration, not list order, and two entities count as one according to
        // SelectDataEntity's equals and hashCode.
        datas.addAll(selectedDatas);
        return datas;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_task_select_tips_time;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The selected set is also updated during binding, so later changes to a row's selection
        // are reflected in selectedDatas once that row has been bound.
        final SelectDataEntity bean = mDataList.get(position);
        holder.itemView.setSelected(bean.isSelected());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bean.setSelected(!bean.isSelected());
                holder.itemView.setSelected(bean.isSelected());
                // Rebinding all rows runs the add or remove below for the tapped entity, which is
                // how the set learns of the change.
                notifyDataSetChanged();
            }
        });
        TextView titleTV = holder.getView(R.id.tv_title);
        if (bean.isSelected()) {
            selectedDatas.add(bean);
        } else {
            selectedDatas.remove(bean);
        }
        titleTV.setText(bean.getTitle());
    }

    /**
     * 默认设置已经选中的数据
     *
     * @param dataList 数据
     */
    @Override
    public void setDataList(Collection<SelectDataEntity> dataList) {
        super.setDataList(dataList);
        // Clearing first drops entities from the previous list, so only flags of the new list
        // count, and getSelectedData is correct before any row has been bound.
        selectedDatas.clear();
        for (SelectDataEntity bean : dataList) {
            if (bean.isSelected()) {
                selectedDatas.add(bean);
            }
        }
    }
}
