/*
 * Binds TopicEntity rows on top of ListBaseAdapter, each showing a thumbnail, the topic title and
 * its discussion count. All rows share one layout.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.flow.TopicEntity;
import com.gallevex.widget.imageview.MaskProgressImageView;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class PublishSelectTopicAdapter extends ListBaseAdapter<TopicEntity> {

    public PublishSelectTopicAdapter(Context context) {
        super(context);
    }

    /**
     * These fields are reassigned on every bind, so they point at the views of whichever row was
     * bound last, not at any fixed row.
     */
    public TextView topicTitleTv, topicBottomTv;
    public MaskProgressImageView topicLeftIv;

    @Override
    public int getItemViewType(int position) {
        TopicEntity topicEntity = getDataList().get(position);
        // The view type is the entity's own type value. onCreateViewHolder ignores it, so every
        // type gets the same layout, and distinct values only stop RecyclerView from reusing a
        // holder across types.
        return topicEntity.getType();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root gets no layout params from its XML
        // attributes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_publish_select_topic, null);
        SuperViewHolder holder = new SuperViewHolder(view);
        return holder;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final TopicEntity entity = mDataList.get(position);

        android.view.ViewGroup.MarginLayoutParams params = new android.view.ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each bind gives rootRl new full-width, wrap-height margin params.
        holder.getView(R.id.rootRl).setLayoutParams(params);
        topicLeftIv = holder.getView(R.id.topicLeftIv);
        topicTitleTv = holder.getView(R.id.topicTitleTv);
        topicBottomTv = holder.getView(R.id.topicBottomTv);

        // Progress is set to 100 on every bind, so a reused row never keeps the value it had for
        // another topic.
        topicLeftIv.setProgress(100);
        GlideUtil.loadIcon(mContext,entity.getThumbnail(),topicLeftIv,R.mipmap.default_img);
        topicTitleTv.setText(entity.getTitle());
        // For example, 12 discussions show as "12人参与话题 >".
        topicBottomTv.setText(entity.getDiscussions() + "人参与话题 >");

    }

}
