/*
 * Message row holder that fills its body stub with the url body layout and keeps the title and
 * time views of that layout for binding.
 */
package com.gallevex.adapter.message.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.gallevex.R;

public class UrlMessageViewHolder extends BaseMessageViewHolder {

    public TextView titleTV;
    public TextView timeTV;

    public UrlMessageViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_urlbody);
            View inflate = viewStub.inflate();
            titleTV = inflate.findViewById(R.id.titleTV);
            timeTV = inflate.findViewById(R.id.timeTV);
        } else {
            // A missing stub throws at once instead of leaving titleTV and timeTV unset.
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
