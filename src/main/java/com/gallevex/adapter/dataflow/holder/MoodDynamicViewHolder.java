/*
 * Binds a mood card: the shared header, a mood icon resolved from a resource name, a title that
 * always begins with "现在感觉", the comment-and-like section, and like and comment buttons. The
 * card's bottom padding depends on whether the entity has likes-and-comments data. With no data,
 * the button row is hidden and the padding takes over the gap; otherwise the padding is cleared
 * and the buttons are built.
 */
package com.gallevex.adapter.dataflow.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.MoodDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.CardButton;
import com.gallevex.bean.infoflow.datastruct.MoodStruct;
import com.gallevex.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 心情记录
 */
public class MoodDynamicViewHolder extends AbsDynamicViewHolder<MoodDynamicVisitable> {

    public final LinearLayout llBtns;
    public final TextView tvTitle;
    public final ImageView ivMood;
    public final HeaderManager headerManager;
    public final CommentPraiseManager commentPraiseManager;
    public final float refDimension;

    public MoodDynamicViewHolder(View itemView) {
        super(itemView);
        // One dp in pixels. It is used for the 15dp bottom padding and for button sizing.
        refDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, itemView.getResources().getDisplayMetrics());

        tvTitle = itemView.findViewById(R.id.tv_title);
        ivMood = itemView.findViewById(R.id.iv_mood);
        llBtns = itemView.findViewById(R.id.ll_btns);

        //初始化头部信息模块
        headerManager = new HeaderManager(itemView);

        //初始化点赞／评论模块
        commentPraiseManager = new CommentPraiseManager(itemView);

    }

    @Override
    public void bindItem(MoodDynamicVisitable data, ItemBtnClickListener listener, int position, int fanliType) {
        super.bindItem(data, listener, position, fanliType);
        DynamicEntity dynamicEntity = data.getData();

        headerManager.bindData(itemView.getContext(), dynamicEntity.getAvatar(), dynamicEntity.getNickname(), dynamicEntity.getAssistNickname(),dynamicEntity.getUid());

        MoodStruct dataStruct = dynamicEntity.getDataStruct(MoodStruct.class);
        // The payload's icon name is turned into a drawable resource id by
        // SystemUtil.getResourceId.
        ivMood.setImageResource(SystemUtil.getResourceId(dataStruct.getMoodIcon()));
        // The null check keeps startsWith from throwing. A title of "开心" becomes "现在感觉开心", while
        // "现在感觉开心" is kept as is. A null title is written by %s as the text null.
        String title = (dataStruct.getMoodTitle() != null && dataStruct.getMoodTitle().startsWith("现在感觉")) ? dataStruct.getMoodTitle() : String.format("现在感觉%s", dataStruct.getMoodTitle());
        tvTitle.setText(title);

        // 初始评论+点赞模块
        commentPraiseManager.bindData(dynamicEntity, listener, fanliType);

        // With no likes-and-comments data, the bottom padding is set to 15dp, e.g. 45 px at 3.0 px
        // per dp, so the bottom spacing matches the comment-and-like module.
        if (dynamicEntity.getLikesAndComments() == null) {
            // 如果评论+点赞模块没数据，则隐藏底部按钮
            llBtns.setVisibility(View.GONE);
            // 修改下边距为同评论+点赞模块
            itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), (int) (15 * refDimension));
            return;
        } else {
            // The padding is reset to 0 because holders are recycled. Without this, a card bound
            // after one with no data would keep the extra 15dp.
            itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), 0);
        }

        //放在最后面，因为curPraiseNum字段需要在上面生成
        List<CardButton> btns = new ArrayList();
        // This is read after commentPraiseManager.bindData so the like button shows the current
        // user's praise state.
        btns.add(new CardButton(2, "likeIcon", "赞", commentPraiseManager.getCurUserPraise() + ""));
        btns.add(new CardButton(3, "commentIcon", "评论", ""));

        CardItemViewUtil.initBtns(btns, llBtns, refDimension, dynamicEntity, fanliType, listener);

    }

}
