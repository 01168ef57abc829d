package com.gallevex.adapter.pcard;

import android.app.Activity;

import com.gallevex.bean.PCardTypeSEntity;
import com.gallevex.component.activity.UserGuidePCard2;

/**
 * The type grid of the new-user guide: a tap goes on to the guide's second screen.
 */
public class PCardTypeSGuideAdapter extends PCardTypeSAdapter {

    public PCardTypeSGuideAdapter(Activity activity) {
        // There is no family member here. Since onTypeClick is overridden, familiesEntity stays
        // null and is never passed on.
        super(activity, null);
    }

    @Override
    public void onTypeClick(PCardTypeSEntity.PCardTypeEntity type) {
        UserGuidePCard2.newInstance(mActivity, type.getId(), type.getTypeName());
    }
}
