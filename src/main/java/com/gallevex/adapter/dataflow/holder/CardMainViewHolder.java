/*
 * Holds a card row of the main list and fills it from the CardStruct inside a CardMainVisitable.
 * The image is loaded through GlideUtil with a placeholder, the title is set as text, and
 * CardItemViewUtil sets the image click and builds the buttons, also receiving the shared
 * listener. View lookups happen once in the constructor, so each bind only sets content.
 */
package com.gallevex.adapter.dataflow.holder;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.visitable.CardMainVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.bean.infoflow.datastruct.CardStruct;
import com.gallevex.net.glide.GlideUtil;

public class CardMainViewHolder extends AbsMainViewHolder<CardMainVisitable> {

    public final ImageView rrivImage;
    public final TextView tvDes;
    public final LinearLayout mLlBtns;
    /**
     * One sp in pixels, truncated to a whole number by the int cast and then stored in a float, so
     * a scale of 2.75 gives 2.0.
     */
    public float refDimension;

    public CardMainViewHolder(View itemView) {
        super(itemView);
        refDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0f,
                itemView.getResources().getDisplayMetrics());
        rrivImage = (ImageView) itemView.findViewById(R.id.rriv_image);
        tvDes = (TextView) itemView.findViewById(R.id.tv_des);
        mLlBtns = (LinearLayout) itemView.findViewById(R.id.ll_btns);
    }

    @Override
    public void bindItem(CardMainVisitable visitable, ItemBtnClickListener itemBtnClickListener, final int positions) {

        // visitable.getData() must not be null here, because no null check follows before its
        // getters are called.
        final CardStruct dataStruct = visitable.getData();

        GlideUtil.loadImage(itemView.getContext(), dataStruct.getImg(), rrivImage, R.mipmap.default_image_placeholder);
        tvDes.setText(dataStruct.getTitleInfo());

        CardItemViewUtil.setSkipTo(null, dataStruct.getUrl(), dataStruct.getButton(),rrivImage);
        CardItemViewUtil.initBtns(dataStruct.getButton(), mLlBtns, refDimension, null, null, itemBtnClickListener);
    }

}
