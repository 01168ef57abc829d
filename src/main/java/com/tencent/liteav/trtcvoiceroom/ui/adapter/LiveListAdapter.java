/*
 * Binds voice-room list entries to rows of layout_item_live. Each row shows the room's category,
 * title, online count, an audio-flow icon and the avatars of the room's users. The ListBaseAdapter
 * base class owns the data list and view holders, and this class only fills the views for one
 * position.
 */
package com.tencent.liteav.trtcvoiceroom.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.widget.gallary.ImageLayout;
import com.gallevex.widget.gallary.ImageLoader;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;
import com.tencent.liteav.trtcvoiceroom.R;
import com.tencent.liteav.trtcvoiceroom.entity.LiveRoomBean;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends ListBaseAdapter<LiveRoomBean> {

    public LiveListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_live;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LiveRoomBean itemInfo = getDataList().get(position);
        TextView categoryTV = holder.getView(R.id.tv_category);
        TextView titleTV = holder.getView(R.id.tv_title);
        TextView onlineTV = holder.getView(R.id.tv_online);
        ImageView audioFlowIv = holder.getView(R.id.iv_audio_flow);
        ImageLayout imageLayout = holder.getView(R.id.il_headers);
        // The audio-flow icon is reloaded on every bind. It passes 0 in the slot where the avatar
        // load below passes a placeholder resource.
        GlideMediaUtil.loadIcon(mContext, R.drawable.icon_voice_flow_dynamic, 0, audioFlowIv);
        categoryTV.setText(itemInfo.categoryName);
        titleTV.setText(itemInfo.title);
        // A null or empty number shows as "0人在线" instead of leaving the count blank. The count is
        // inserted as text and never parsed, so any string the server sends appears as is.
        onlineTV.setText(String.format("%s人在线", TextUtils.isEmpty(itemInfo.number) ? "0" : itemInfo.number));

        List<LiveRoomBean.UserBean> userBeans = itemInfo.users;
        // Avatars are collected in the order of users. A null avatar URL is still added and is
        // left to Glide to handle.
        if (userBeans != null) {
            List<String> urlList = new ArrayList<>();
            for (LiveRoomBean.UserBean bean : userBeans) {
                urlList.add(bean.avatar);
            }
            // The number 4 is passed to ImageLayout alongside the URLs. Each URL is then loaded
            // through Glide with default_header_icon as the placeholder.
            imageLayout.setDatas(urlList, 4, new ImageLoader() {
                @Override
                public void load(String url, ImageView imageView) {
                    GlideMediaUtil.loadIcon(mContext, url, R.mipmap.default_header_icon, imageView);
                }
            });
        }
    }

    /**
     * This only delegates to the base class, so partial-update payloads get no extra handling
     * here.
     */
    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }
}
