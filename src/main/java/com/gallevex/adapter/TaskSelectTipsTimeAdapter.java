/*
 * Backs a single-choice list of reminder times that tracks the choice with one index, selectedPos,
 * rather than with item flags. Binding marks the row at selectedPos as selected. A click moves
 * selectedPos to the holder's adapter position and redraws every row, and getSelectedData returns
 * the item at that index.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.TipsTimeEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.List;

public class TaskSelectTipsTimeAdapter extends ListBaseAdapter<TipsTimeEntity> {

    /**
     * Starts at 0, so the first item counts as chosen until set. getSelectedData throws if the
     * list has no item at this index.
     */
    public int selectedPos;

    public TaskSelectTipsTimeAdapter(Context context) {
        super(context);
    }

    public TipsTimeEntity getSelectedData() {
        return  mDataList.get(selectedPos);
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        List<TipsTimeEntity> mDataList = this.mDataList;
        // Redraws only when there are rows. With a null or empty list it just stores the index for
        // later binds.
        if (mDataList != null && mDataList.size() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_task_select_tips_time;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        holder.itemView.setSelected(selectedPos == position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curPos = holder.getAdapterPosition();
                // Tapping the already chosen row does nothing, so a choice can be moved but never
                // cleared.
                if (selectedPos != curPos){
                    selectedPos = curPos;
                    notifyDataSetChanged();
                }
            }
        });

        TipsTimeEntity bean = mDataList.get(position);
        TextView tvTitle = holder.getView(R.id.tv_title);
        ImageView selected = holder.getView(R.id.iv_selected);
        tvTitle.setText(bean.getTitle());

    }
}
