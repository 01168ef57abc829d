package com.gallevex.component.fragment;

import android.widget.CompoundButton;

import com.gallevex.base.common.MobAgentUtils;

public class MainFragment$21 implements CompoundButton.OnCheckedChangeListener {
    public final MainFragment this$0;
    
    public MainFragment$21(MainFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean z) {
        // isNeverTrip mirrors the check state. Only checking the box logs
        // "home_integration_notpropmt".
        if(z) {
            this.this$0.isNeverTrip = true;
            MobAgentUtils.addAgent(this.this$0.mContext, 3, "home_integration_notpropmt");
            return;
        }
        this.this$0.isNeverTrip = false;
    }
}
