/*
 * Fills the shared header block used by several feed card holders. The avatar, name and operator
 * views are looked up once from the card's root view; bindData fills them each time a card is
 * bound. The avatar click opens the user's member page only when a uid is present. An operator
 * suffix is shown only when an assisting nickname is given.
 */
package com.gallevex.adapter.dataflow.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.component.activity.UserMemberActivity;
import com.gallevex.net.glide.GlideUtil;

public class HeaderManager {
    public final TextView tvName;
    public final ImageView rrivHeader;
    public final TextView tvOperator;

    public HeaderManager(View root) {
        rrivHeader = root.findViewById(R.id.rriv_header);
        tvName = root.findViewById(R.id.tv_name);
        tvOperator = root.findViewById(R.id.tv_operator);
    }

    /**
     * Without a uid the avatar gets no new click listener. Any listener set by an earlier bind of
     * a recycled view is cleared.
     */
    public void bindData(Context context, String avatar, String nickname, String assistNickName, String uid) {
        if(!TextUtils.isEmpty(uid)){
            rrivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged before navigation starts, so the tap is counted even if
                    // the page fails to open.
                    MobAgentUtils.addAgent(context, 3, "home_feed_avatar");
                    UserMemberActivity.newInstance(context, uid, null);
                }
            });
        } else {
            rrivHeader.setOnClickListener(null);
        }
        GlideUtil.loadIcon(context, avatar, rrivHeader);
        tvName.setText(nickname);
        // The operator view is shown or hidden on every call, so a recycled header does not keep
        // the previous card's suffix. For example, assistNickName "X" becomes "(X操作)".
        if (!TextUtils.isEmpty(assistNickName)) {
            tvOperator.setVisibility(View.VISIBLE);
            tvOperator.setText(String.format("(%s操作)", assistNickName));
        } else {
            tvOperator.setVisibility(View.GONE);
        }
    }
}
