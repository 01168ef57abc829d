/*
 * Binds each CardStruct in the base adapter's list to a card row. The image is loaded through
 * GlideUtil with a placeholder and the title goes into the text view. CardItemViewUtil.setSkipTo
 * sets the click on the image, and CardItemViewUtil.initBtns builds the button row.
 * ListBaseAdapter supplies mDataList, mContext and the holder view lookup, so this class only
 * gives the layout id and the per-row binding.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.dataflow.holder.CardItemViewUtil;
import com.gallevex.bean.infoflow.datastruct.CardStruct;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.widget.recyclerview.ListBaseAdapter;
import com.gallevex.widget.recyclerview.SuperViewHolder;

public class StickCardAdapter extends ListBaseAdapter<CardStruct> {

    /**
     * One sp converted to pixels for the current display, computed once in the constructor and
     * passed unchanged to initBtns. The int cast truncates, so a scale of 1.5 gives 1.
     */
    public int refDimension;

    public StickCardAdapter(Context context) {
        super(context);
        refDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0f,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_main_card;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        ImageView rrivImage = (ImageView) holder.getView(R.id.rriv_image);
        TextView tvDes = (TextView) holder.getView(R.id.tv_des);
        LinearLayout mLlBtns = (LinearLayout) holder.getView(R.id.ll_btns);
        CardStruct dataStruct = mDataList.get(position);
        // A null entry returns before any view is touched, so the row keeps the image, text and
        // buttons from its previous bind.
        if (dataStruct == null) return;

        GlideUtil.loadImage(mContext, dataStruct.getImg(), rrivImage, R.mipmap.default_image_placeholder);
        tvDes.setText(dataStruct.getTitleInfo());
        CardItemViewUtil.setSkipTo(
                null,
                dataStruct.getUrl(),
                dataStruct.getButton(),
                rrivImage);
        CardItemViewUtil.initBtns(
                dataStruct.getButton(),
                mLlBtns,
                refDimension,
                null,
                0,
                null);
    }

}
