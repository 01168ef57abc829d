/*
 * Keeps MainFragment.isNeverTrip in step with a checkbox, and records an analytics event only when
 * it becomes checked.
 */
package com.gallevex.component.fragment;

import android.widget.CompoundButton;

import com.gallevex.base.common.MobAgentUtils;

public class MainFragment$21 implements CompoundButton.OnCheckedChangeListener {
    public final MainFragment fragment;
    
    public MainFragment$21(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if(isChecked) {
            this.fragment.isNeverTrip = true;
            MobAgentUtils.addAgent(this.fragment.mContext, 3, "home_integration_notpropmt");
            return;
        }
        // Unchecking clears the flag without recording any event.
        this.fragment.isNeverTrip = false;
    }
}
