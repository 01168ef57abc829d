/*
 * Feeds a ViewPager with one banner page per CardEntity. Each page inflates item_home_banner,
 * loads the card image into its ImageView through GlideUtil with a GlideRoundImage transform, and
 * forwards taps to the registered HomeBannerListener. setData swaps the list and notifies the
 * pager.
 */
package com.gallevex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.base.component.glideTransform.GlideRoundImage;
import com.gallevex.bean.CardEntity;
import com.gallevex.net.glide.GlideUtil;

import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {

    public Context mContext;
    public List<CardEntity> mData;
    public HomeBannerListener homeBannerListener;

    public HomeBannerAdapter(Context context) {
        mContext = context;
    }

    public HomeBannerAdapter(Context context, List<CardEntity> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<CardEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<CardEntity> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so the pager never asks instantiateItem for a
        // page while the list is missing.
        return mData==null || mData.size()==0 ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // which is how setData gets new cards onto the screen.
        return POSITION_NONE;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The inflated view itself is the page key returned below; isViewFromObject matches it by
        // identity and destroyItem removes it by the same reference.
        final CardEntity item = mData.get(position);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_banner, null);
        ImageView bannerIV = itemView.findViewById(R.id.bannerIV);
        GlideUtil.loadImage(mContext,item.getImage(),bannerIV, R.mipmap.default_banner,new GlideRoundImage(mContext,5));
        // The listener is called without a null check, so setHomeBannerListener must run before
        // any page can be tapped.
        itemView.setOnClickListener(v -> homeBannerListener.clickItem(item));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setHomeBannerListener(HomeBannerListener homeBannerListener) {
        this.homeBannerListener = homeBannerListener;
    }

    public interface HomeBannerListener {
        void clickItem(CardEntity cardEntity);

        void deleteItem(int position);
    }

}
