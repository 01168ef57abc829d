/*
 * Lists FamilyEntity rows in a RecyclerView on top of BaseRecycleViewAdapter. Each row is a
 * FamilyViewHolder over item_adapter_mine_family showing the family name and its member count, and
 * a tap hands the entity to the inherited itemListener.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class MineFamilyAdapter extends BaseRecycleViewAdapter {

    public MineFamilyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_mine_family, parent, false);
        return new FamilyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FamilyViewHolder familyViewHolder = (FamilyViewHolder) holder;
        // getItem comes from the base adapter and is cast here, so the adapter's data must hold
        // only FamilyEntity objects.
        FamilyEntity homeEntity = (FamilyEntity) getItem(position);
        familyViewHolder.familyNameTV.setText(homeEntity.getFamilyName());
        // The count is the size of the users list followed by 人, so three users show "3人";
        // getUsers must not return null.
        familyViewHolder.FamiliesNumsTV.setText(homeEntity.getUsers().size() + "人");
        familyViewHolder.itemView.setOnClickListener(v -> {
            // The tap reports type 1, the position captured at bind time and the bound entity.
            itemListener.onBtnClick(v,1,position,homeEntity);
        });
    }

    public class FamilyViewHolder extends SuperViewHolder {

        public TextView familyNameTV;
        public TextView FamiliesNumsTV;
        public TextView updateFamilyTV;
        public TextView inviteFamilyTV;

        /**
         * Views are resolved once, when the holder is created, so each bind only sets text.
         */
        public FamilyViewHolder(View view) {
            super(view);
            familyNameTV = view.findViewById(R.id.familyNameTV);
            FamiliesNumsTV = view.findViewById(R.id.FamiliesNumsTV);
        }
    }
}
