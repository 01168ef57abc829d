/*
 * Single-select list over SelectDataEntity rows, where selectedPos points at the one entity whose
 * flag is set. A tap on another row moves both the flag and the index and then rebinds all rows.
 * getSelectedData returns the entity at selectedPos.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.SelectDataEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

/**
 * 单选的Adapter
 */
public class SelectDayTypeAdapter extends ListBaseAdapter<SelectDataEntity> {

    /**
     * Starts at 0, so without a call to setSelectedPos the first row counts as chosen; the list
     * must hold this index whenever getSelectedData runs.
     */
    public int selectedPos;

    public SelectDayTypeAdapter(Context context) {
        super(context);
    }

    /**
     * 返回选中的数据
     *
     * @return 选中的数据
     */
    public SelectDataEntity getSelectedData() {
        return mDataList.get(selectedPos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_task_select_tips_time;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final SelectDataEntity bean = mDataList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the already chosen row does nothing. For example, with selectedPos 0, a
                // tap on row 2 clears row 0, sets row 2 and makes selectedPos 2.
                if (!bean.isSelected()) {
                    mDataList.get(selectedPos).setSelected(false);
                    bean.setSelected(true);
                    selectedPos = position;
                    notifyDataSetChanged();
                }
            }
        });

        holder.itemView.setSelected(bean.isSelected());
        TextView titleTV = holder.getView(R.id.tv_title);

        titleTV.setText(bean.getTitle());
    }

    public void setSelectedPos(int selectedPos) {
        // Only the index changes, not the entity flags, so callers must keep the two matching; the
        // refresh is skipped while there is no data.
        this.selectedPos = selectedPos;
        if (mDataList != null && mDataList.size() > 0) {
            notifyDataSetChanged();
        }
    }
}
