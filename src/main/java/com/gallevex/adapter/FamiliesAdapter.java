/*
 * Shows a row of family member avatars with their last-wake dates, bounded by a configured count.
 * Null entries in the data list act as placeholder slots. Each one gets a default avatar chosen by
 * position and a label that reads "more" when the list holds more entries than maxCount, or
 * "invite" otherwise. Real entries show their own avatar and their formatted last-wake time.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.DateUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class FamiliesAdapter extends ListBaseAdapter<FamiliesEntity> {
    /**
     * Set once by the constructor, and only compared with the list size when labelling placeholder
     * slots.
     */
    public int maxCount;

    public FamiliesAdapter(Context context, int size) {
        super(context);
        maxCount = size;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_families1;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final FamiliesEntity familiesEntity = mDataList.get(position);
        ImageView iconIV = (ImageView) holder.getView(R.id.iv_icon);
        TextView ts = (TextView) holder.getView(R.id.tv_date);
        if (familiesEntity == null) {
            // placeholder slot: default avatar by position
            switch (position) {
                case 1:
                    GlideUtil.loadIcon(mContext, R.mipmap.default_user_header2, iconIV);
                    break;
                case 2:
                    GlideUtil.loadIcon(mContext, R.mipmap.default_user_header3, iconIV);
                    break;
                case 3:
                    GlideUtil.loadIcon(mContext, R.mipmap.default_user_header4, iconIV);
                    break;
                case 4:
                    GlideUtil.loadIcon(mContext, R.mipmap.default_user_header5, iconIV);
                    break;
                case 5:
                    GlideUtil.loadIcon(mContext, R.mipmap.default_user_header6, iconIV);
                    break;
            }

            // For example, with maxCount 5 and six entries in the list, 6 > 5, so the slot reads
            // "更多"; with five or fewer entries it reads "邀请".
            ts.setText((mDataList.size() > maxCount ? "更多" : "邀请"));
        } else {
            ts.setText(DateUtil.getDate2(familiesEntity.getLastWakeTime()));
            GlideUtil.loadIcon(mContext, familiesEntity.getAvatar(), iconIV);
        }
    }
}
