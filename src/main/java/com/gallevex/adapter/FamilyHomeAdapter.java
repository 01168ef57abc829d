/*
 * Binds the family home feed, where each entity's type picks one of three row kinds. Type 1 is an
 * invite row and type 2 a create-care-account row; both show fixed text and the add icon, and both
 * hide the time and the right arrow. Any other type is a member row showing the member's latest
 * event, recent time and local weather. Each click logs an analytics event for its row kind, then
 * invites family over WeChat, opens account creation, or opens the member's page.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.FamilyHomeEntity;
import com.gallevex.component.activity.CreateCareAccountActivity;
import com.gallevex.component.activity.UserMemberActivity;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.DateUtil;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class FamilyHomeAdapter extends ListBaseAdapter<FamilyHomeEntity> {

    public FamilyHomeAdapter(Context context) {
        super(context);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_family_home;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final FamilyHomeEntity bean = mDataList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event name and the action follow the same type split as the
                // binding below.
                if (bean.getType() == 1) {
                    MobAgentUtils.addAgent(mContext, 3, "recent_invite_click");
                    // The home id and family name come from the shared user config, not from the
                    // clicked entity.
                    ShareUtils.inviteFamiliesToWechat(mContext, UserConfigs.getInstance().getHomeId(), UserConfigs.getInstance().getFamilyName());
                } else if (bean.getType() == 2) {
                    MobAgentUtils.addAgent(mContext, 3, "recent_carecreate_click");
                    CreateCareAccountActivity.newInstance(mContext);
                } else {
                    MobAgentUtils.addAgent(mContext, 3, "recent_people_click");
                    UserMemberActivity.newInstance(mContext, bean.getUid(), null);
                }
            }
        });


        TextView titleTV = (TextView) holder.getView(R.id.titleTV);
        TextView timeTV = (TextView) holder.getView(R.id.timeTV);
        TextView weatherTV = (TextView) holder.getView(R.id.weatherTV);
        CircleImageView headIV = (CircleImageView) holder.getView(R.id.headIV);

        // Type 1 and type 2 rows pass icon_add_invalid as the default image, and member rows pass
        // default_header_icon.
        GlideUtil.loadImage(mContext, bean.getAvatar(), headIV, (bean.getType() == 1 || bean.getType() == 2) ? R.mipmap.icon_add_invalid : R.mipmap.default_header_icon);
        // Visibility is set both ways on every bind, because rows are recycled across types.
        holder.getView(R.id.rightMoreIV).setVisibility((bean.getType() == 1 || bean.getType() == 2) ? View.GONE : View.VISIBLE);

        timeTV.setVisibility((bean.getType() == 1 || bean.getType() == 2) ? View.GONE : View.VISIBLE);

        titleTV.setText(TextUtils.isEmpty(bean.getEvent()) ? "他还没发过照片" : bean.getEvent());
        // An empty time string is replaced with "0" in the entity itself, because Long.parseLong
        // would throw on empty text. The parse runs for every type, even though the time view is
        // hidden for types 1 and 2.
        if (TextUtils.isEmpty(bean.getRecentTime())) {
            bean.setRecentTime("0");
        }
        timeTV.setText(DateUtil.getDate2(Long.parseLong(bean.getRecentTime())));

        // Overrides the event title set above for the two fixed row kinds.
        if (bean.getType() == 1) {
            titleTV.setText("邀请家人");
            weatherTV.setText("一家人就要整整齐齐，微信邀请家人进来吧！");
        } else if (bean.getType() == 2) {
            titleTV.setText("创建关爱账号");
            weatherTV.setText("为老人，儿童或宠物创建账号，辅助他们操作");
        } else {

            if (bean.getLocation() != null) {
                weatherTV.setText(bean.getLocation().getCity() + " " + bean.getLocation().getTemperature() + " " + bean.getLocation().getWeather());
            } else {
                // The text is cleared rather than left alone, so a recycled row doesn't keep
                // another member's weather.
                weatherTV.setText("");
            }
        }


    }


}
