/*
 * Shows a merged group of interaction entries as one collapsible item. The title gives the count,
 * and the content text lists each entry's title on its own line. Each child DynamicEntity of the
 * merged entity is read as a LikeStruct. Clicking the control text toggles the content between
 * visible and gone and sets the label to match.
 */
package com.gallevex.adapter.dataflow.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.LikeDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.LikeStruct;
import com.gallevex.widget.timeaxis.TimeAxisView;

import java.util.ArrayList;
import java.util.List;

public class LikeDynamicViewHolder extends AbsDynamicViewHolder<LikeDynamicVisitable> {

    public final TimeAxisView tavTimeAxis;
    public final TextView tvTitle;
    public final TextView tvShowControl;
    public final TextView tvContent;

    public LikeDynamicViewHolder(View itemView) {
        super(itemView);
        tavTimeAxis = (TimeAxisView) itemView.findViewById(R.id.tav_time_axis);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvShowControl = (TextView) itemView.findViewById(R.id.tv_show_control);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
    }

    @Override
    public void bindItem(LikeDynamicVisitable visitable, ItemBtnClickListener listener, int position, int type) {

        DynamicEntity data = visitable.getData();
        List<LikeStruct> likeStructList = new ArrayList<>();
        // getLists() must return a non-null list here. An empty list gives the title "给家人的0个互动"
        // and an empty content text.
        List<DynamicEntity> lists = data.getLists();
        for (DynamicEntity dynamicEntity : lists) {
            likeStructList.add(dynamicEntity.getDataStruct(LikeStruct.class));
        }
        List<String> showList = new ArrayList<>();
        for (LikeStruct likeStruct : likeStructList) {
            showList.add(likeStruct.getTitle());
        }
        // The count is the number of child entries, so three children give "给家人的3个互动".
        tvTitle.setText(String.format("给家人的%d个互动", showList.size()));
        tvContent.setText(TextUtils.join("\n", showList));
        // The listener is replaced on every bind and reads visibility at click time. Bind never
        // resets the content's visibility or the label, so a recycled view keeps whatever expanded
        // state it was left in.
        tvShowControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvContent.setVisibility(tvContent.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                tvShowControl.setText(tvContent.getVisibility() == View.VISIBLE ? "收起" : "展开");
            }
        });

    }
}
