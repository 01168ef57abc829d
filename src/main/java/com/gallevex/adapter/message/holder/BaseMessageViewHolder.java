/*
 * Base holder for message rows. The constructor records the view type, lets the subclass inflate
 * its own body into the row's view stub, and then looks up the avatar and read-state views that
 * every message row shares.
 */
package com.gallevex.adapter.message.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public abstract class BaseMessageViewHolder extends SuperViewHolder {

    /**
     * Message type codes; the numbering jumps from 7 to 12.
     */
    public static final int TYPE_APPLY = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_PRAISE = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_URL = 5;
    public static final int TYPE_CALENDAR = 6;
    public static final int TYPE_JOIN_FAMILY = 7;
    public static final int TYPE_BLESSING = 12;
    public static final int TYPE_PCARD = 13;
    public static final int TYPE_AUDIO = 14;
    public static final int TYPE_FOLLOW = 15;
    public int viewType;
    public TextView isReadedTV;
    public CircleImageView headIV;

    public abstract void initSubView(int viewType, ViewStub viewStub);


    public BaseMessageViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        ViewStub viewStub = itemView.findViewById(R.id.viewStub);
        // Runs before any subclass constructor body, so overrides may only assign their own
        // fields, never read ones set later.
        initSubView(viewType, viewStub);

        headIV = itemView.findViewById(R.id.headIV);
        isReadedTV = itemView.findViewById(R.id.isReadedTV);
    }
}
