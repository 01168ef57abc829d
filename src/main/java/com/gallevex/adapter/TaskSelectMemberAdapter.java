/*
 * Backs a multi-select member list where each entity's join flag is the selection. setDataList
 * fills selectedDatas with the joined members. Each bind adds the bound member to the set or
 * removes it according to its flag, and a click flips the flag and redraws every row so the set
 * follows. The current user cannot deselect themselves: tapping their own joined row shows a toast
 * and changes nothing.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class TaskSelectMemberAdapter extends ListBaseAdapter<FamiliesEntity> {

    /**
     * Whether two entries count as one depends on FamiliesEntity's equals and hashCode.
     */
    public Set<FamiliesEntity> selectedDatas = new HashSet<>();

    public TaskSelectMemberAdapter(Context context) {
        super(context);
    }

    public ArrayList<FamiliesEntity> getSelectedData() {
        ArrayList<FamiliesEntity> familyEntities = new ArrayList<>();
        familyEntities.addAll(selectedDatas);
        return familyEntities;
    }

    @Override
    public void setDataList(Collection<FamiliesEntity> list) {
        super.setDataList(list);
        // The set starts from the members that have joined; binding keeps it in step.
        selectedDatas.clear();
        for (FamiliesEntity entity : list) {
            if (entity.isJoin()) {
                selectedDatas.add(entity);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_task_select_member;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {


        FamiliesEntity bean = mDataList.get(position);
        holder.itemView.setSelected(bean.isJoin());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Compares the row's uid with the logged-in user's uid. Only leaving is blocked, so
               // the user can still select themselves again.
               if (bean.getUid().equals(UserConfigs.getInstance().getUid()) && bean.isJoin()){
                   AppToast.showShortText(mContext,"不能取消自己");
                   return;
               }

                // The flag holds the selection. The set picks up the change when
                // notifyDataSetChanged rebinds this row.
                bean.setJoin(!bean.isJoin());
                holder.itemView.setSelected(bean.isJoin());
                notifyDataSetChanged();
            }
        });

        TextView tvTitle = holder.getView(R.id.memberNameTV);
        ImageView tvIcon = holder.getView(R.id.headIV);

        // Uses default_header_icon while the avatar loads or if it has none.
        GlideUtil.loadImage(mContext, bean.getAvatar(),
                tvIcon,
                R.mipmap.default_header_icon);

        // The same step setDataList does, repeated on each bind so that toggles reach the set.
        if (bean.isJoin()) {
            selectedDatas.add(bean);
        } else{
            selectedDatas.remove(bean);
        }

        tvTitle.setText(bean.getNickname());

    }

}
