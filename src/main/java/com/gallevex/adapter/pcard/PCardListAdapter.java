/*
 * Binds check-in goals into an expandable list: each group is one PCardListEntity titled by its
 * appellation or nickname, and each child is one of its PCardEntity events. setData swaps the list
 * by reference and refreshes, and both row builders recycle views through holders kept in the row
 * tag. A child's button passes its goal to the registered PCardListener when the goal's uid
 * matches UserConfigs' uid, and otherwise logs an event and shares a reminder to WeChat. Only the
 * first group header shows the rules link.
 */
package com.gallevex.adapter.pcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.PCardEntity;
import com.gallevex.bean.PCardListEntity;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.imageview.CircleImageView;
import com.cyteno.dialog.common.ADialog;

import java.util.List;

public class PCardListAdapter extends BaseExpandableListAdapter {

    /**
     * Used for image loading, analytics, sharing and the rules dialog; inflation uses the parent's
     * context instead.
     */
    public Context mContext;
    /**
     * Null means no groups to the count methods; setData replaces it by reference.
     */
    public List<PCardListEntity> mData;
    /**
     * Optional; while null, tapping the button on an own goal does nothing.
     */
    public PCardListener pCardListener;


    public PCardListAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getGroupCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose events list is null reports zero children instead of throwing;
        // groupPosition must still be in range.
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
        // Ids are the positions themselves, so a child id is unique only within its group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A fresh row is inflated and its holder stored as the tag; a recycled row reuses that
        // holder, so every view below must be reset on each bind.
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
        // Prefers the appellation and falls back to the nickname, then appends "的打卡": an empty
        // appellation with nickname "Ann" gives "Ann的打卡", and a null nickname would give
        // "null的打卡".
        groupViewHolder.titleTV.setText(TextUtils.isEmpty(mData.get(groupPosition).getAppellation()) ? mData.get(groupPosition).getNickname() + "的打卡" : mData.get(groupPosition).getAppellation() + "的打卡");
        // Only the first group's header shows the rules link.
        groupViewHolder.descTV.setVisibility(groupPosition == 0 ? View.VISIBLE : View.GONE);
        // Replaces any listener left on a recycled header with none.
        groupViewHolder.contentLL.setOnClickListener(null);
        // Attached on every bind, but descTV is visible, and so tappable, only on the first group.
        groupViewHolder.descTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescDialog();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pcard_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.titleTV = convertView.findViewById(R.id.titleTV);
            childViewHolder.pcardDayCountTV = convertView.findViewById(R.id.pcardDayCountTV);
            childViewHolder.pcardDayTotalTV = convertView.findViewById(R.id.pcardDayTotalTV);
            childViewHolder.failTotalTV = convertView.findViewById(R.id.failTotalTV);
            childViewHolder.userNameTV = convertView.findViewById(R.id.userNameTV);
            childViewHolder.awardTV = convertView.findViewById(R.id.awardTV);

            childViewHolder.pCardTV = convertView.findViewById(R.id.pCardTV);
            childViewHolder.pCardedTV = convertView.findViewById(R.id.pCardedTV);

            childViewHolder.headIV = convertView.findViewById(R.id.headIV);
            childViewHolder.iconIV = convertView.findViewById(R.id.iconIV);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Looked up on each bind; the click handler below captures this entity, so a recycled row
        // acts on the goal it currently shows.
        final PCardEntity entity = mData.get(groupPosition).getEvents().get(childPosition);
        GlideUtil.loadImage(mContext, entity.getCreateAvatar(), childViewHolder.headIV, R.mipmap.default_header_icon);

        GlideUtil.loadImage(mContext, entity.getIcon(), childViewHolder.iconIV, R.mipmap.icon_pcard_type_default);
        childViewHolder.titleTV.setText(entity.getTypeName());

        // Reward type "1" means a cash amount: content "5" shows as "5 元红包"; any other type shows
        // the content unchanged.
        String awardStr = "1".equals(entity.getRewardType()) ? entity.getRewardContent() + " 元红包" : entity.getRewardContent();
        childViewHolder.awardTV.setText(awardStr);

        childViewHolder.pcardDayCountTV.setText(entity.getUserCount());

        // 目标连续天数
        childViewHolder.pcardDayTotalTV.setText(entity.getSuccessCount());

        childViewHolder.failTotalTV.setText(entity.getChallenges());
        childViewHolder.userNameTV.setText(TextUtils.isEmpty(entity.getCreateAppellation()) ? entity.getCreateNickname() : entity.getCreateAppellation());
        // 此处需要用传的字段判断今天是否打过卡，来修改打卡按钮的显示
        childViewHolder.pCardTV.setVisibility(!"0".equals(entity.getIsClockIn()) ? View.GONE : View.VISIBLE);
        // The two views are complementary: isClockIn equal to "0" shows the check-in button and
        // hides the done marker, and any other value, including null, does the reverse.
        childViewHolder.pCardedTV.setVisibility("0".equals(entity.getIsClockIn()) ? View.GONE : View.VISIBLE);


        // The same uid comparison picks the label here and the action in the handler below; a null
        // goal uid makes both throw.
        childViewHolder.pCardTV.setText(entity.getUid().equals(UserConfigs.getInstance().getUid()) ? "立即打卡" : "提醒打卡");
        childViewHolder.pCardTV.setOnClickListener(v -> {
            if (entity.getUid().equals(UserConfigs.getInstance().getUid())) {
                //打卡
                if (null != pCardListener) {
                    pCardListener.pCard(entity);
                }
            } else {
                //提醒打卡
                MobAgentUtils.addAgent(mContext, 3, "check_remind_button");
                // Same reward text as above but with no space before the unit, so "5" gives
                // "5元红包".
                String awardStr2 = "1".equals(entity.getRewardType()) ? entity.getRewardContent() + "元红包" : entity.getRewardContent();
                ShareUtils.shareUrlToWechat(mContext, entity.getUrl(), null,
                    "快去打卡，领奖励：" + awardStr2, "忘记" + entity.getTypeName() + "打卡了吧。快去打卡，领奖励：" + awardStr2, null);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps the caller's list by reference and redraws; null empties the view, and later edits to
     * that list show only after another refresh.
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

    public static class ChildViewHolder {
        public TextView titleTV;
        public TextView pcardDayCountTV;
        public TextView pcardDayTotalTV;
        public TextView failTotalTV;
        public TextView pCardTV;
        public TextView pCardedTV;
        public TextView userNameTV;
        public TextView awardTV;

        public CircleImageView headIV;
        public CircleImageView iconIV;
    }


    private void showDescDialog() {
        // Builds the rules dialog from dialog_desc with a fixed title and four numbered rules,
        // centred, with null handlers passed for the close and confirm views.
        ADialog.newBuilder()
            .with(mContext)
            .layoutId(R.layout.dialog_desc)
            .viewText(R.id.titleTV, "开心打卡规则")
            .viewText(R.id.descTV, "1.“开心打卡”是：家人之间互相设置一个小目标，并给完成目标的家人一个小奖励，可能是红包，也可能是一个礼物、一次旅行；\n\n" +
                "2.您可以为app中的家人设置打卡目标，也可以先设置一个目标，再通过微信邀请家人下载app进行打卡；\n\n" +
                "3.家人可以在微信页面中完成打卡，并通过微信页面下载app，加入到您的家庭中，获得完整的体验；\n\n" +
                "4.每次打卡都可以发一张照片，证明您的打卡成果并发布到家庭的相册中。当完成了目标连续天数时，会自动合成成就卡片，方便您分享到朋友圈和发给为您设置打卡的家人。")
            .size(0.8f,-2f)
            .viewClickListener(R.id.closeIV, null)
            .viewClickListener(R.id.confirmTV, null)
            .outsideTouchable(false)
            .gravity(Gravity.CENTER)
            .create().show();
    }


    /**
     * Replaces any earlier listener; passing null makes taps on own goals do nothing.
     */
    public void setpCardListener(PCardListener pCardListener) {
        this.pCardListener = pCardListener;
    }

    /**
     * Receives the tapped goal only when its uid matches UserConfigs' uid.
     */
    public interface PCardListener {
        void pCard(PCardEntity pCardEntity);
    }
}
