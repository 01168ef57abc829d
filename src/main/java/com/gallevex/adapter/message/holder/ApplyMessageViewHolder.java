/*
 * Fills the apply-message row by inflating the apply body layout into the row's view stub and
 * keeping its title, time and three action text views for binding.
 */
package com.gallevex.adapter.message.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.gallevex.R;

public class ApplyMessageViewHolder extends BaseMessageViewHolder {

    public TextView titleTV;
    public TextView timeTV;

    public TextView applyTV;
    public TextView agreeTV;
    public TextView refuseTV;

    public ApplyMessageViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    /**
     * Runs inside the superclass constructor, before this class's constructor body, so these
     * fields must keep no initializers or they would reset to null afterwards; a null stub throws
     * instead of leaving them unset.
     */
    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_applybody);
            View inflate = viewStub.inflate();
            titleTV = inflate.findViewById(R.id.titleTV);
            timeTV = inflate.findViewById(R.id.timeTV);

            applyTV = inflate.findViewById(R.id.applyTV);
            agreeTV = inflate.findViewById(R.id.agreeTV);
            refuseTV = inflate.findViewById(R.id.refuseTV);
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
