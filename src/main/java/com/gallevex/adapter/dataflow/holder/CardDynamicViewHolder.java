/*
 * Binds a card feed item: an image with an optional gradient, a description, comment and praise
 * controls, and a row of buttons built from the card's button list. commentPraiseManager.bindData
 * runs before the button loop, because the button whose icon is "likeIcon" gets its url replaced
 * with commentPraiseManager.getCurUserPraise() as a string. The image's click handling is set up
 * by CardItemViewUtil.setSkipTo, and its callback sends code 5 to the listener when the card's url
 * is "isOldPhoto".
 */
package com.gallevex.adapter.dataflow.holder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.CardDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.datastruct.CardButton;
import com.gallevex.bean.infoflow.datastruct.CardStruct;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.imageview.GradientImageView;

public class CardDynamicViewHolder extends AbsDynamicViewHolder<CardDynamicVisitable> {

    public final GradientImageView rrivImage;
    public final TextView tvDes;
    public final LinearLayout mLlBtns;
    public final CommentPraiseManager commentPraiseManager;
    public float refDimension;

    public CardDynamicViewHolder(View itemView) {
        super(itemView);
        // One sp in pixels, cut to an int before being stored as a float; for example, at
        // scaledDensity 2.5 it gives 2.0, not 2.5. The value is passed to initBtns.
        refDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, itemView.getResources().getDisplayMetrics());
        rrivImage = itemView.findViewById(R.id.rriv_image);
        tvDes = itemView.findViewById(R.id.tv_des);
        mLlBtns = itemView.findViewById(R.id.ll_btns);
        commentPraiseManager = new CommentPraiseManager(itemView);
    }

    @Override
    public void bindItem(final CardDynamicVisitable data, final ItemBtnClickListener itemBtnClickListener, int listSize, final int position) {
        super.bindItem(data, itemBtnClickListener, listSize, position);
        DynamicEntity dynamic = data.getData();
        final CardStruct dataStruct = dynamic.getDataStruct(CardStruct.class);
        GlideUtil.loadImage(itemView.getContext(), dataStruct.getImg(), rrivImage, R.mipmap.default_img);
        tvDes.setText(dataStruct.getTitleInfo());
        // The gradient is drawn only when there is description text.
        rrivImage.setHasGradient(!TextUtils.isEmpty(dataStruct.getTitleInfo()));
        commentPraiseManager.bindData(dynamic, itemBtnClickListener, position);
        CardItemViewUtil.setSkipTo(dynamic, dataStruct.getUrl(), dataStruct.getButton(), rrivImage, new CardItemViewUtil.Callback() {
            @Override
            public void result() {//旧版照片解析显示
                // The listener may be null, and in that case the callback does nothing.
                if ("isOldPhoto".equals(dataStruct.getUrl()) && itemBtnClickListener != null) {
                    itemBtnClickListener.onBtnClick(itemView, 5, position, null);
                }
            }
        });
        if (dataStruct.getButton() != null) {
            // Only the first "likeIcon" button is updated, and break stops the search there.
            for (CardButton cardButton : dataStruct.getButton()) {
                if ("likeIcon".equals(cardButton.getIcon())) {
                    cardButton.setUrl(commentPraiseManager.getCurUserPraise() + "");
                    break;
                }
            }
        }
        CardItemViewUtil.initBtns(dataStruct.getButton(), mLlBtns, refDimension, dynamic, position, itemBtnClickListener);
    }
}
