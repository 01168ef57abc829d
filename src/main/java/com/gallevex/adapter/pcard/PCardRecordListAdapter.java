/*
 * Shows past check-in goal records in an expandable list, grouped like the live goal list with one
 * PCardListEntity per group and one PCardEntity per child. Data enters through setData, and row
 * views are recycled through holders kept in the row tag. Each child shows challenge and day
 * totals, the target streak and the goal's start-to-end dates. Its share button opens
 * PCardSuccessActivity and is shown only for goals whose uid matches UserConfigs' uid.
 */
package com.gallevex.adapter.pcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.PCardEntity;
import com.gallevex.bean.PCardListEntity;
import com.gallevex.component.activity.PCardSuccessActivity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.imageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PCardRecordListAdapter extends BaseExpandableListAdapter {

    public Context mContext;
    /**
     * Null is treated as no groups by the count methods.
     */
    public List<PCardListEntity> mData;

    public PCardRecordListAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getGroupCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null events list in a group counts as zero children.
        return null == mData || null == mData.get(groupPosition).getEvents() ? 0 : mData.get(groupPosition).getEvents().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getEvents().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since they are only positions within the group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 群组视图
        GroupViewHolder groupViewHolder;
        // Same inflate-or-reuse pattern as the live list, sharing its item_pcard_group layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pcard_group, parent, false);
            groupViewHolder = new GroupViewHolder();

            groupViewHolder.contentLL = convertView.findViewById(R.id.contentLL);
            groupViewHolder.titleTV = convertView.findViewById(R.id.titleTV);
            groupViewHolder.descTV = convertView.findViewById(R.id.descTV);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.titleTV.setText(TextUtils.isEmpty(mData.get(groupPosition).getAppellation()) ? mData.get(groupPosition).getNickname() + "的打卡" : mData.get(groupPosition).getAppellation() + "的打卡");
        // The rules link in the shared group layout is hidden for every group here.
        groupViewHolder.descTV.setVisibility(View.GONE);
        // Leaves the header content without a click handler.
        groupViewHolder.contentLL.setOnClickListener(null);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 子view视图
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            // The record child layout supplies the date and share views looked up below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pcard_record_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.titleTV = convertView.findViewById(R.id.titleTV);
            childViewHolder.pcardDayCountTV = convertView.findViewById(R.id.pcardDayCountTV);
            childViewHolder.pcardDayTotalTV = convertView.findViewById(R.id.pcardDayTotalTV);
            childViewHolder.userNameTV = convertView.findViewById(R.id.userNameTV);
            childViewHolder.awardTV = convertView.findViewById(R.id.awardTV);

            childViewHolder.shareTV = convertView.findViewById(R.id.shareTV);
            childViewHolder.pCardDateTV = convertView.findViewById(R.id.pCardDateTV);

            childViewHolder.headIV = convertView.findViewById(R.id.headIV);
            childViewHolder.iconIV = convertView.findViewById(R.id.iconIV);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final PCardEntity entity = mData.get(groupPosition).getEvents().get(childPosition);

        GlideUtil.loadImage(mContext, entity.getCreateAvatar(), childViewHolder.headIV, R.mipmap.default_header_icon);

        GlideUtil.loadImage(mContext, entity.getIcon(), childViewHolder.iconIV, R.mipmap.icon_pcard_type_default);
        childViewHolder.titleTV.setText(entity.getTypeName());
        String awardStr = "1".equals(entity.getRewardType()) ? entity.getRewardContent() + " 元红包" : entity.getRewardContent();
        childViewHolder.awardTV.setText(awardStr);
        // Builds the summary from two fields: 3 challenges and 12 total days read "共挑战3次,
        // 累计打卡12天".
        childViewHolder.pcardDayCountTV.setText("共挑战" + entity.getChallenges()+"次, 累计打卡" + entity.getUserTotal() + "天");

        // The target streak; 21 gives "目标连续21天".
        childViewHolder.pcardDayTotalTV.setText("目标连续" + entity.getSuccessCount()+"天");

        childViewHolder.userNameTV.setText(TextUtils.isEmpty(entity.getCreateAppellation()) ? entity.getCreateNickname() : entity.getCreateAppellation());

        try{
            // Created on each bind, formatting in the device's default time zone and locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            // Both stamps are parsed as seconds and scaled to milliseconds: "90" becomes 90000 ms.
            String date_start = simpleDateFormat.format(Long.parseLong(entity.getCreatedData()) * 1000);
            String date_end = simpleDateFormat.format(Long.parseLong(entity.getUpdatedData()) * 1000);
            childViewHolder.pCardDateTV.setText(date_start+"-"+date_end);
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }

        // Share is offered only when the goal's uid equals UserConfigs' uid; a null goal uid
        // throws.
        childViewHolder.shareTV.setVisibility(entity.getUid().equals(UserConfigs.getInstance().getUid())?View.VISIBLE:View.GONE);
        // Set on every bind, but a hidden button cannot be tapped; each bind captures the entity
        // now shown.
        childViewHolder.shareTV.setOnClickListener(v -> PCardSuccessActivity.newInstance(mContext,entity));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the caller's list by reference and redraws; null empties the list.
     */
    public void setData(List<PCardListEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<PCardListEntity> getData() {
        return mData;
    }

    public static class GroupViewHolder {
        public LinearLayout contentLL;
        public TextView titleTV;
        public TextView descTV;
    }

    /**
     * pCardDateTV and shareTV take the place of the live list's two check-in views.
     */
    public static class ChildViewHolder {
        public TextView titleTV;
        public TextView pcardDayCountTV;
        public TextView pcardDayTotalTV;
        public TextView pCardDateTV;
        public TextView shareTV;
        public TextView userNameTV;
        public TextView awardTV;

        public CircleImageView headIV;
        public CircleImageView iconIV;
    }

}
