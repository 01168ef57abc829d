/*
 * Binds each check-in group to one row: the group's name label, plus a grid rebuilt from its type
 * list with one inflated label per type. Every label's tap goes through onTypeClick. Subclasses
 * override onTypeClick to open a different screen with the same type id and name.
 */
package com.gallevex.adapter.pcard;

import android.app.Activity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.PCardTypeSEntity;
import com.gallevex.component.activity.CreatePCardActivity2;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

/**
 * Check-in types by group (name, then a grid of its types); a tap on a type goes on to the second
 * create screen for the member in familiesEntity.
 */
public class PCardTypeSAdapter extends ListBaseAdapter<PCardTypeSEntity> {
    public Activity mActivity;
    /**
     * May be null. The guide subclass passes null and overrides onTypeClick, the only reader of
     * this field, so it is never read there.
     */
    public FamiliesEntity familiesEntity;

    public PCardTypeSAdapter(Activity activity, FamiliesEntity familiesEntity) {
        super(activity);
        mActivity = activity;
        this.familiesEntity = familiesEntity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pcard_types;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        PCardTypeSEntity group = mDataList.get(position);
        holder.<TextView>getView(R.id.nameTV).setText(group.getName());
        GridLayout grid = holder.getView(R.id.typesGL);
        // A recycled row still holds the previous group's labels, so the grid is cleared before it
        // is refilled. A group with a null list then shows just its name.
        grid.removeAllViews();
        if (group.getLists() == null) return;
        for (PCardTypeSEntity.PCardTypeEntity type : group.getLists()) {
            // Inflated with the grid as parent but not attached, so the label gets GridLayout
            // layout params before addView places it.
            TextView tv = (TextView) mInflater.inflate(R.layout.item_pcard_type, grid, false);
            tv.setText(type.getTypeName());
            tv.setOnClickListener(v -> onTypeClick(type));
            grid.addView(tv);
        }
    }

    public void onTypeClick(PCardTypeSEntity.PCardTypeEntity type) {
        CreatePCardActivity2.newInstance(mActivity, familiesEntity, type.getId(), type.getTypeName());
    }
}
