/*
 * Binds the welcome-guide feed card: the author's avatar and nickname, a date-and-time line, and a
 * content image that opens a detail page when tapped. bindItem runs the base bind first, then
 * reads the entity's GuideStruct payload. It logs an impression event tagged with the entity's
 * type id, and the image's click listener logs a click event with the same id. The blessing view
 * is hidden on every bind, so this card never shows it.
 */
package com.gallevex.adapter.dataflow.holder;

import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.GuideDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.GuideStruct;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.DateUtil;
import com.gallevex.utils.MessageUtils;

import java.util.Date;

public class GuideDynamicViewHolder extends AbsDynamicViewHolder<GuideDynamicVisitable> {

    public static final String TAG = "GuideDynamicViewHolder";

    public final TextView tvTime;
    public final View tvBlessing;
    public final ImageView contentIV;
    public final ImageView rrivHeader;
    public final TextView tvName;
    public final float refDimension;

    public GuideDynamicViewHolder(View itemView) {
        super(itemView);
        // Pixel size of one dp on this display, e.g. 3.0 on a 480-dpi screen.
        refDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, itemView.getResources().getDisplayMetrics());

        tvTime = itemView.findViewById(R.id.tv_time);
        tvBlessing = itemView.findViewById(R.id.tv_blessing);
        contentIV = itemView.findViewById(R.id.contentIV);
        rrivHeader = itemView.findViewById(R.id.rriv_header);
        tvName = itemView.findViewById(R.id.tv_name);

    }

    @Override
    public void bindItem(GuideDynamicVisitable data, ItemBtnClickListener listener, int position, int fanliType) {
        super.bindItem(data, listener, position, fanliType);
        DynamicEntity dynamicEntity = data.getData();
        GlideUtil.loadIcon(itemView.getContext(), dynamicEntity.getAvatar(), rrivHeader);
        tvName.setText(dynamicEntity.getNickname());
        tvBlessing.setVisibility(View.GONE);
        // getTime() is in seconds. Multiplying by the long 1000L gives epoch milliseconds for Date
        // without int overflow. The text is the getDate3 date, a space, then the time in the
        // DateUtil.HH_MM pattern.
        tvTime.setText(DateUtil.getDate3(dynamicEntity.getTime()) + " " + DateUtil.convertDate(new Date(dynamicEntity.getTime() * 1000L), DateUtil.HH_MM));

        GuideStruct dataStruct = dynamicEntity.getDataStruct(GuideStruct.class);

        // Sent on every bind, so a recycled card that scrolls back into view logs the impression
        // again.
        MobAgentUtils.addAgent(itemView.getContext(), 3,
                "home_feed_welcomeview", new Pair<>("type_id", dynamicEntity.getTypeId()));

        // A null or empty image URL falls back to the bundled default guide background instead of
        // loading from the network.
        if (TextUtils.isEmpty(dataStruct.getImg())) {
            contentIV.setImageResource(R.mipmap.bg_guide_defult);
        } else {
            GlideUtil.loadImageNone(itemView.getContext(), dataStruct.getImg(), contentIV);
        }

        // The listener is replaced on each bind and captures this bind's payload and entity. A
        // recycled view therefore opens the URL and logs the type id of the item it currently
        // shows.
        contentIV.setOnClickListener(v -> {
            MessageUtils.openDetail(itemView.getContext(), "", dataStruct.getUrl());

            MobAgentUtils.addAgent(itemView.getContext(), 3,
                    "home_feed_welcomeclick", new Pair<>("type_id", dynamicEntity.getTypeId()));
        });
    }

}
