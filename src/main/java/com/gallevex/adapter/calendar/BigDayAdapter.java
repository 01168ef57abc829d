/*
 * Binds each big-day entry to one row of the item layout: title, date, an optional remark, and a
 * countdown line whose day count is drawn in an accent color. The day and year distances arrive as
 * strings and are parsed as integers to choose between a countdown, an anniversary count and a
 * "today" state, with a plain-text countdown as the fallback when parsing fails.
 */
package com.gallevex.adapter.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.BigDayEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

/**
 * 大日子
 */

public class BigDayAdapter extends ListBaseAdapter<BigDayEntity> {
    public static final String TAG = "BigDayAdapter";

    public BigDayAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_big_day;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        BigDayEntity bigDayEntity = mDataList.get(position);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_des = holder.getView(R.id.tv_des);
        ImageView todayIV = holder.getView(R.id.isTodayIV);
        TextView contentTV = holder.getView(R.id.contentTV);
        TextView dateTV = holder.getView(R.id.dateTV);
        contentTV.setText(bigDayEntity.getRemark());
        // TextUtils.isEmpty treats both null and "" as empty, so rows without a remark collapse
        // the remark view instead of leaving a blank line.
        contentTV.setVisibility(TextUtils.isEmpty(bigDayEntity.getRemark()) ? View.GONE : View.VISIBLE);
        tv_title.setText(bigDayEntity.getTitle());
        dateTV.setText(bigDayEntity.getDate());
        try {
            // The countdown text is built before the today check because that check may overwrite
            // it. For example, distanceYear "0" and distanceDay "12" give "还有12天" with only "12"
            // colored.
            SpannableString spannableString = new SpannableString(bigDayEntity.getDistanceDay());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9330")), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (Integer.parseInt(bigDayEntity.getDistanceYear()) > 0) {
                tv_des.setText("距 " + bigDayEntity.getDistanceYear() + "周年  还有");
                tv_des.append(spannableString);
                tv_des.append("天");
            } else {
                tv_des.setText("还有");
                tv_des.append(spannableString);
                tv_des.append("天");
            }
            // A distance of zero or less counts as today: the date text is replaced and the icon
            // shown. The description then shows only the year count, for example "3周年" when
            // distanceYear is "3", or is hidden when the year count is zero.
            if (Integer.parseInt(bigDayEntity.getDistanceDay()) <= 0) {
                dateTV.setText("今天");
                todayIV.setVisibility(View.VISIBLE);
                if (Integer.parseInt(bigDayEntity.getDistanceYear()) > 0) {
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText(bigDayEntity.getDistanceYear() + "周年");
                } else {
                    tv_des.setVisibility(View.GONE);
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space reserved, so row alignment
                // does not depend on whether the day is today.
                todayIV.setVisibility(View.INVISIBLE);
                tv_des.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Reached when either distance is not a parseable integer. Visibility of the icon and
            // description is left as it was.
            tv_des.setText("还有" + bigDayEntity.getDistanceDay() + "天");
        }
    }
}
