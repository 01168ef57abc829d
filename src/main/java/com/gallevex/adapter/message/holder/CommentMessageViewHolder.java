/*
 * Holds a comment-message row: inflates the comment body layout into the row's view stub and keeps
 * the audio comment container, post image, title and time views for binding.
 */
package com.gallevex.adapter.message.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;

public class CommentMessageViewHolder extends BaseMessageViewHolder {

    public LinearLayout audioCommentView;
    public ImageView dynamicIV;
    public TextView titleTV;
    public TextView timeTV;

    public CommentMessageViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    /**
     * Invoked during the superclass constructor, so these fields carry no initializers that would
     * overwrite them; a null stub throws IllegalArgumentException instead of leaving them unset.
     */
    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.viewstub_commentbody);
            View inflate = viewStub.inflate();
            audioCommentView = inflate.findViewById(R.id.audioCommentView);
            dynamicIV = inflate.findViewById(R.id.dynamicIV);
            titleTV = inflate.findViewById(R.id.titleTV);
            timeTV = inflate.findViewById(R.id.timeTV);
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }
}
