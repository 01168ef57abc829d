/*
 * Binds a list of care-account family entries into rows that show the family name with edit and
 * delete actions. Each row's edit and delete views report back through the inherited item listener
 * with action code 1 or 2, the bound position and the entity, so the hosting screen decides what
 * each action does.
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
import com.gallevex.bean.CareAccountFamilyEntity;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class CareAccountFamilyAdapter extends BaseRecycleViewAdapter {


    public CareAccountFamilyAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FamilyViewHolder familyViewHolder = (FamilyViewHolder) holder;
        CareAccountFamilyEntity familyEntity = (CareAccountFamilyEntity) getItem(position);
        familyViewHolder.familyNameTV.setText(familyEntity.getName());

        // The listeners are set again on every bind, so a recycled row reports its current
        // position and entity; code 1 comes from the edit view and code 2 from the delete view.
        familyViewHolder.editFamilyTV.setOnClickListener(v -> itemListener.onBtnClick(v, 1, position, familyEntity));
        familyViewHolder.deleteFamilyTV.setOnClickListener(v -> itemListener.onBtnClick(v, 2, position, familyEntity));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached (false), because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_care_account_family, parent, false);
        return new FamilyViewHolder(view);
    }

    /**
     * The three text views are looked up once, when the row is inflated, so binding doesn't search
     * the view tree again.
     */
    public class FamilyViewHolder extends SuperViewHolder {
        public TextView familyNameTV;
        public TextView editFamilyTV;
        public TextView deleteFamilyTV;


        public FamilyViewHolder(View itemView) {
            super(itemView);
            familyNameTV = itemView.findViewById(R.id.familyNameTV);
            editFamilyTV = itemView.findViewById(R.id.editFamilyTV);
            deleteFamilyTV = itemView.findViewById(R.id.deleteFamilyTV);

        }
    }
}
