/*
 * Shows a weather entry in a dynamic list. It first sets up the time axis from the list size and
 * the item's place in it, then reads the entity's data as a WeatherStruct and writes city, weather
 * and temperature on one line.
 */
package com.gallevex.adapter.dataflow.holder;

import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.WeatherDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.WeatherStruct;
import com.gallevex.widget.timeaxis.TimeAxisView;

public class WeatherDynamicViewHolder extends AbsDynamicViewHolder<WeatherDynamicVisitable> {

    public final TimeAxisView tavTimeAxis;
    public final TextView tvTips;
    public DynamicEntity data;

    public WeatherDynamicViewHolder(View itemView) {
        super(itemView);
        tavTimeAxis = (TimeAxisView) itemView.findViewById(R.id.tav_time_axis);
        tvTips = (TextView) itemView.findViewById(R.id.tv_tips);
    }

    @Override
    public void bindItem(WeatherDynamicVisitable visitable, ItemBtnClickListener listener, int size, int[] position) {
        // Of the position array only index 1 is read, and it goes with size to TimeAsixUtil, which
        // configures the axis view.
        TimeAsixUtil.initTimeAsix(position[1], size, tavTimeAxis);
        data = visitable.getData();
        WeatherStruct dataStruct = data.getDataStruct(WeatherStruct.class);
        // The three values are joined by spaces with ℃ after the temperature, so "X", "Y" and "20"
        // give "X Y 20℃".
        tvTips.setText(String.format("%s %s %s℃", dataStruct.getCity(), dataStruct.getWeather(), dataStruct.getTemperature()));
    }

}
