/*
 * Supplies the pages of a banner pager. Each page is inflated from a layout and shows one entry's
 * cover image, loaded with rounded corners and a default placeholder. Tapping a page passes its
 * entry to the listener set through setBannerListener. Data comes from the first constructor or
 * from setData, which refreshes the pager. Each page's view is also the key object that the pager
 * hands back to isViewFromObject and destroyItem.
 */
package com.gallevex.adapter.discovery;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.base.component.glideTransform.GlideRoundImage;
import com.gallevex.bean.DiscoverBannerEntity;
import com.gallevex.net.glide.GlideUtil;

import java.util.List;

/**
 * 首页banner适配器
 */
public class DiscoveryBannerAdapter extends PagerAdapter {
    public Context mContext;
    public List<DiscoverBannerEntity> mData;

    public DiscoveryBannerAdapter(Context context, List<DiscoverBannerEntity> data) {
        mContext    = context;
        mData       = data;
    }

    /**
     * Leaves mData null, so getCount reports zero pages until setData supplies a list.
     */
    public DiscoveryBannerAdapter(Context context) {
        mContext    = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DiscoverBannerEntity itemInfo = mData.get(position);
        // The layout is inflated with no parent and then added to the container by hand, so layout
        // attributes on the layout's root are not resolved against the pager.
        View bannerView = LayoutInflater.from(mContext).inflate(R.layout.item_home_banner, null);
        ImageView bannerIV = bannerView.findViewById(R.id.bannerIV);
        String bannerIVUrl = itemInfo.cover_url;
        GlideUtil.loadImage(mContext, bannerIVUrl, bannerIV,  R.mipmap.default_banner,new GlideRoundImage(mContext, 5));
        // The handler calls homeBannerListener directly, so setBannerListener must be called
        // before any page can be tapped.
        bannerView.setOnClickListener(view -> {
            homeBannerListener.clickItem(itemInfo);
        });
        container.addView(bannerView);
        return bannerView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so after setData the pager destroys
        // all pages and rebuilds them from the new list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated view itself, so identity comparison is enough here.
        return view == o;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero pages.
        if (mData == null || mData.size()==0) {
            return 0;
        }
        return mData.size();
    }

    public OnAdapterListener homeBannerListener;

    public void setBannerListener(OnAdapterListener homeBannerListener) {
        this.homeBannerListener = homeBannerListener;
    }

    public interface OnAdapterListener {
        void clickItem(DiscoverBannerEntity itemInfo);
    }

    public void setData(List<DiscoverBannerEntity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<DiscoverBannerEntity> getData() {
        return mData;
    }
}
