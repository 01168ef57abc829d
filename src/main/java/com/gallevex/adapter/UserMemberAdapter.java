/*
 * Shows a strip of member avatars where one position, selectItem, is highlighted. The highlighted
 * row gets a 70dp avatar with a scale-in animation and a header background; every other row gets a
 * 50dp avatar on a transparent background. A null entry shows a "more" icon instead of an avatar.
 * Tapping an avatar makes it the highlighted one, which redraws all rows, and then passes the
 * click to the item click listener.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.gallevex.R;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.DensityUtil;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class UserMemberAdapter extends ListBaseAdapter<FamiliesEntity> {

    /**
     * Starts at 0, so the first row is highlighted until set.
     */
    public int selectItem;

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        // Skips the redraw when the value is unchanged, so tapping the highlighted avatar again
        // does not replay its animation.
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    public UserMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_adapter_user_member;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        FamiliesEntity bean = mDataList.get(position);
        CircleImageView iconIv = holder.getView(R.id.headIV);
        LinearLayout rl = holder.getView(R.id.bgLL);

        if (selectItem == position) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pickerview_dialog_scale_in);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtil.dpToPx(mContext, 70), DensityUtil.dpToPx(mContext, 70));
            param.gravity = Gravity.CENTER_VERTICAL;
            // The -4 top margin is in raw pixels, while the size is converted from dp.
            param.setMargins(0, -4, 0, 0);
            iconIv.setLayoutParams(param);
            // Runs on every bind of the highlighted row, so any rebind of it replays the scale-in.
            iconIv.startAnimation(animation);
            rl.setBackgroundResource(R.mipmap.bg_user_member_header);
        } else {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtil.dpToPx(mContext, 50), DensityUtil.dpToPx(mContext, 50));
            param.gravity = Gravity.CENTER_VERTICAL;
            iconIv.setLayoutParams(param);
            rl.setBackgroundResource(R.color.transparent);
        }

        if (bean == null) {
            iconIv.setImageResource(R.mipmap.icon_more_point);
        } else {
            GlideUtil.loadImage(mContext,
                    bean.getAvatar(),
                    iconIv,
                    R.mipmap.default_header_icon);
        }

        iconIv.setOnClickListener(v -> {
            // Updates the highlight before the listener runs. Uses the position captured at bind
            // time, not the holder's current one.
            setSelectItem(position);

            getOnItemClickListener().onItemClick(holder.itemView,position);

        });


    }


}
