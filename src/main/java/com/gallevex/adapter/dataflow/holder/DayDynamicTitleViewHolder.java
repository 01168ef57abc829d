/*
 * Binds the day title row of the feed. It shows how many family members came home and a strip of
 * avatars, and it opens the family home screen when the row is tapped. bindItem builds the avatar
 * list from the TitleEntity headers and hands it to the ImageLayout. The loader it passes maps the
 * "END" marker to a local icon and loads every other entry through Glide.
 */
package com.gallevex.adapter.dataflow.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.DayDynamicTitleVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.infoflow.HeaderEntity;
import com.gallevex.bean.infoflow.TitleEntity;
import com.gallevex.component.activity.FamilyHomeActivity;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.gallary.ImageLayout;
import com.gallevex.widget.gallary.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DayDynamicTitleViewHolder extends AbsDynamicViewHolder<DayDynamicTitleVisitable> {
    public final TextView tvTitle;
    public final ImageLayout icvHeaders;

    public DayDynamicTitleViewHolder(View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        icvHeaders = itemView.findViewById(R.id.icv_headers);

    }

    @Override
    public void bindItem(DayDynamicTitleVisitable item, ItemBtnClickListener itemBtnClickListener, int realPosition, int countCardNum) {
        super.bindItem(item, itemBtnClickListener, realPosition, countCardNum);
        TitleEntity entity = item.getData();
        // The count is the full header list size, regardless of how many avatars are shown.
        tvTitle.setText(String.format(" %d位家人回家", entity.getHeaders().size()));
        List<String> datas = new ArrayList<>();
        for (HeaderEntity headerEntity : entity.getHeaders()) {
            // Collects at most eight avatars. If a ninth header exists, the "END" marker is added
            // and the loop stops, so datas never exceeds nine entries.
            if (datas.size() >= 8) {
                datas.add("END");
                break;
            }
            datas.add(headerEntity.getAvatar());
        }
        // Only the first three entries reach the layout. For example, 10 headers give 8 avatars
        // plus "END", and only the first three avatars are passed on.
        List<String> imgList = datas.size() > 3 ? datas.subList(0, 3) : datas;
        icvHeaders.setDatas(imgList, new ImageLoader() {
            @Override
            public void load(String path, ImageView imageView) {
                if ("END".equals(path)) {
                    imageView.setImageResource(R.mipmap.icon_more_point);
                } else {
                    GlideUtil.loadIcon(itemView.getContext(), path, imageView);
                }
            }
        });
        itemView.setOnClickListener(v -> {
            MobAgentUtils.addAgent(itemView.getContext(), 3, "home_comehome");
            FamilyHomeActivity.newInstance(itemView.getContext());
        });
    }
}
