/*
 * Binds festival entries to rows, combining the festival name and countdown into the title, with
 * the day count drawn in an accent color. For example, a title X and a distanceDay of "5" read
 * "距X还有5天". Parsing the day distance as an integer decides between countdown and today styling.
 */
package com.gallevex.adapter.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.BigDayEntity;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

/**
 * 节日
 */

public class FestivalAdapter extends ListBaseAdapter<BigDayEntity> {
    public static final String TAG = "FestivalAdapter";

    public FestivalAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_festival;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        BigDayEntity bigDayEntity = mDataList.get(position);
        ImageView todayIV = holder.getView(R.id.isTodayIV);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView des = holder.getView(R.id.tv_des);
        TextView dateTV = holder.getView(R.id.dateTV);
        tv_title.setText("距" + bigDayEntity.getTitle());
        dateTV.setText(bigDayEntity.getDate());
        try {
            SpannableString spannableString = new SpannableString(bigDayEntity.getDistanceDay());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9330")), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The countdown is appended to the title set above, so the title already carries the
            // "距" prefix.
            tv_title.append("还有");
            tv_title.append(spannableString);
            tv_title.append("天");

            // Zero or less means the festival is today. The title is replaced by "今天是" plus the
            // name, and the highlight color is used. The gray is set in the other branch so each
            // row gets one of the two colors.
            if (Integer.parseInt(bigDayEntity.getDistanceDay()) <= 0) {
                tv_title.setText("今天是" + bigDayEntity.getTitle());
                tv_title.setTextColor(mContext.getResources().getColor(R.color.color_EC3538));
            } else {
                tv_title.setTextColor(mContext.getResources().getColor(R.color.gray_4d4d4d));
            }
        } catch (Exception e) {
            // Reached when the distance is not a parseable integer; this text omits the festival
            // name.
            tv_title.setText("还有" + bigDayEntity.getDistanceDay() + "天");
        }
    }
}
