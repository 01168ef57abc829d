/*
 * Binds a message card with a collapsible list: the shared header, a title, a description of the
 * title plus score, an expandable text with one line per entry, an image, the comment-and-like
 * section, and buttons. The buttons come from the payload's button list rather than being built
 * here. The expand/collapse listener is attached once in the constructor and flips only
 * tvDynamic's visibility, the toggle label and llShrink's selected state. bindItem does not touch
 * that state.
 */
package com.gallevex.adapter.dataflow.holder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.MessageDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.MessageStruct;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDynamicViewHolder extends AbsDynamicViewHolder<MessageDynamicVisitable> {

    public float refDimension;

    public final HeaderManager headerManager;

    public final TextView tvTitle;
    public final View llShrink;//收起/展开
    public final TextView tvShrink;//收起/展开
    public final TextView tvDynamic;
    public final ImageView rrivImage;
    public final TextView tvDes;

    public final LinearLayout mLlBtns;
    public final CommentPraiseManager commentPraiseManager;


    public MessageDynamicViewHolder(View itemView) {
        super(itemView);
        // This scales 1 sp and truncates it to an int before storing it as a float, e.g. a scale
        // of 2.75 gives 2.0. The value is passed to initBtns.
        refDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, itemView.getResources().getDisplayMetrics());

        tvTitle = itemView.findViewById(R.id.tv_title);
        llShrink = itemView.findViewById(R.id.ll_shrink_spread);//收起/展开
        tvShrink = itemView.findViewById(R.id.tv_shrink_spread);//收起/展开
        tvDynamic = itemView.findViewById(R.id.tv_dynamic);
        rrivImage = itemView.findViewById(R.id.rriv_image);
        tvDes = itemView.findViewById(R.id.tv_des);

        mLlBtns = itemView.findViewById(R.id.ll_btns);

        // The toggle decides from tvDynamic's current visibility. If it is GONE, the list is shown
        // with "收起" and selected is set; otherwise it is hidden with "展开" and selected is cleared.
        llShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvDynamic.getVisibility() == View.GONE) {
                    tvDynamic.setVisibility(View.VISIBLE);
                    tvShrink.setText("收起");
                    llShrink.setSelected(true);
                } else {
                    tvDynamic.setVisibility(View.GONE);
                    tvShrink.setText("展开");
                    llShrink.setSelected(false);
                }
            }
        });

        //初始化头部信息模块
        headerManager = new HeaderManager(itemView);

        //初始化点赞／评论模块
        commentPraiseManager = new CommentPraiseManager(itemView);
    }

    @Override
    public void bindItem(MessageDynamicVisitable data, ItemBtnClickListener listener, int position, int fanliType) {
        super.bindItem(data, listener, position, fanliType);
        DynamicEntity dynamicEntity = data.getData();
        headerManager.bindData(itemView.getContext(), dynamicEntity.getAvatar(), dynamicEntity.getNickname(), dynamicEntity.getAssistNickname(), dynamicEntity.getUid());

        MessageStruct dataStruct = dynamicEntity.getDataStruct(MessageStruct.class);
        tvTitle.setText(dataStruct.getTitle());

        List<String> strings = new ArrayList<>();
        // Each entry's time is in seconds and is scaled by 1000L into a Date. The line is the
        // formatted time, a space, then the entry title. getLists() must not be null, or the loop
        // throws.
        for (MessageStruct list : dataStruct.getLists()) {
            strings.add(DateUtil.getTime(new Date(list.getTime() * 1000L)) + " " + list.getTitle());
        }
        tvDes.setText(dataStruct.getTitle() + " " + dataStruct.getScore());
        // The entry lines are joined with newlines into one text, e.g. two entries give two lines.
        tvDynamic.setText(TextUtils.join("\n", strings));

        GlideUtil.loadImage(itemView.getContext(), dataStruct.getImg(), rrivImage, R.mipmap.default_img);

        // 初始评论+点赞模块
        commentPraiseManager.bindData(dynamicEntity, listener, fanliType);

        // The same payload button list decides the image's tap target and builds the bottom button
        // row.
        CardItemViewUtil.setSkipTo(dynamicEntity, dataStruct.getButton(), rrivImage);
        CardItemViewUtil.initBtns(dataStruct.getButton(), mLlBtns, refDimension, dynamicEntity, fanliType, listener);
    }

}
