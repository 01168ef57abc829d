/*
 * Binds an "important day" card: the shared header, a title, a styled two-line block of the time
 * and the day's description, the comment-and-like section, and like and comment buttons. The label
 * spans pass true as SpanBean's last argument and the value spans pass false, all in the same
 * color and size. If the entity has no likes-and-comments data, the button row is hidden and the
 * method returns before any buttons are built.
 */
package com.gallevex.adapter.dataflow.holder;

import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.ImportantDayVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.CardButton;
import com.gallevex.bean.infoflow.datastruct.ImportantDayStruct;
import com.gallevex.utils.span.SpanBean;
import com.gallevex.utils.span.SpanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要日子
 */
public class ImportantDayViewHolder extends AbsDynamicViewHolder<ImportantDayVisitable> {

    public final LinearLayout llBtns;
    public final TextView tvContent;
    public final TextView tvTitle;
    public final CommentPraiseManager commentPraiseManager;
    public final float refDimension;

    public HeaderManager headerManager;

    public final int textColor;
    public final int textSize;

    public ImportantDayViewHolder(View itemView) {
        super(itemView);
        // One dp in pixels, passed to initBtns for button sizing.
        refDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, itemView.getResources().getDisplayMetrics());

        tvTitle = itemView.findViewById(R.id.tv_title);
        tvContent = itemView.findViewById(R.id.tv_content);

        llBtns = itemView.findViewById(R.id.ll_btns);
        //初始化头部信息模块
        headerManager = new HeaderManager(itemView);

        //初始化点赞／评论模块
        commentPraiseManager = new CommentPraiseManager(itemView);

        // The text color and a 15sp size are resolved once here and reused for every span on every
        // bind. The size is truncated to whole pixels, e.g. 15sp at scale 3.0 gives 45.
        textColor = itemView.getResources().getColor(R.color.gray_4d4d4d);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, itemView.getResources().getDisplayMetrics());
    }

    @Override
    public void bindItem(ImportantDayVisitable model, ItemBtnClickListener listener, int position, int fanliType) {
        super.bindItem(model, listener, position, fanliType);
        DynamicEntity dynamicEntity = model.getData();

        headerManager.bindData(itemView.getContext(), dynamicEntity.getAvatar(), dynamicEntity.getNickname(), dynamicEntity.getAssistNickname(), dynamicEntity.getUid());

        // The payload is used without a null check, so bindItem requires the entity to carry an
        // ImportantDayStruct.
        ImportantDayStruct dataStruct = dynamicEntity.getDataStruct(ImportantDayStruct.class);
        tvTitle.setText(dataStruct.getTitle());

        // The spans join into "时间：<time>", a line break, then "重要日子：<titleInfo>". The newline is
        // appended to the time value, not to a label.
        SpannableStringBuilder stringBuilder = SpanUtil.convertTo(
                new SpanBean("时间：", textColor, textSize, true),
                new SpanBean(dataStruct.getTime() + "\n", textColor, textSize, false),
                new SpanBean("重要日子：", textColor, textSize, true),
                new SpanBean(dataStruct.getTitleInfo(), textColor, textSize, false));

        tvContent.setText(stringBuilder);

        // 初始评论+点赞模块
        commentPraiseManager.bindData(dynamicEntity, listener, fanliType);

        //放在最后面，因为curPraiseNum字段需要在上面生成
        if (dynamicEntity.getLikesAndComments() == null) {
            // 如果评论+点赞模块没数据，则隐藏底部按钮
            llBtns.setVisibility(View.GONE);
            // Returning here skips building buttons, because there is no like state to show.
            return;
        }

        List<CardButton> btns = new ArrayList();
        // The like button's value is read after commentPraiseManager.bindData, which sets the
        // current user's praise state.
        btns.add(new CardButton(2, "likeIcon", "赞", commentPraiseManager.getCurUserPraise() + ""));
        btns.add(new CardButton(3, "commentIcon", "评论", ""));

        CardItemViewUtil.initBtns(btns, llBtns, refDimension, dynamicEntity, fanliType, listener);
    }

}
