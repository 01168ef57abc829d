/*
 * Holds a praise-message row, inflating the praise body layout into the row's view stub and
 * keeping the post image, title and time views.
 */
package com.gallevex.adapter.message.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;

public class PraiseMessageViewHolder extends BaseMessageViewHolder {

    public ImageView dynamicIV;
    public TextView titleTV;
    public TextView timeTV;

    public PraiseMessageViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    /**
     * Called from the base constructor; a null stub throws, so no holder is built without these
     * lookups.
     */
    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_praisebody);
            View inflate = viewStub.inflate();
            dynamicIV = inflate.findViewById(R.id.dynamicIV);
            titleTV = inflate.findViewById(R.id.titleTV);
            timeTV = inflate.findViewById(R.id.timeTV);
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
