/*
 * Shows a row of dot images, one per ViewPager page. The current page's dot uses the selected
 * drawable and the others use the unselected one. initData rebuilds the dots from a count and the
 * two drawable resources. setViewPager registers this view as the pager's page-change listener and
 * records the pager's current item. When a page is selected, the new position is stored and every
 * dot's image is reset. initData picks the highlighted dot from mSelectItem, so calling
 * setViewPager before initData makes the first highlighted dot match the pager.
 */
package com.gallevex.widget.indicator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BannerPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public ArrayList<ImageView> mImageViews = new ArrayList<>();
    public float leftMargin_dp = 4.5f;
    public float rightMargin_dp = 4.5f;

    public int selectRes;
    public int unSelectRes;

    public int mSelectItem;

    public BannerPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Sets each dot's image from mSelectItem. A position outside the list leaves every dot
     * unselected, and an empty list does nothing.
     */
    private void refreshSelectView() {
        for (int i = 0; i < mImageViews.size(); i++) {
            if (mSelectItem == i) {
                mImageViews.get(i).setImageResource(selectRes);
            } else {
                mImageViews.get(i).setImageResource(unSelectRes);
            }

        }
    }

    /**
     * Clears any previous dots first so that repeated calls don't stack them, and returns this for
     * chaining.
     */
    public BannerPageIndicator initData(int count, int selectRes, int unSelectRes, float left_Margin_dp, float right_Margin_dp) {
        mImageViews.clear();
        removeAllViews();
        // With one page or none, the indicator is hidden with no dots, and the stored resources
        // and margins are left as they were.
        if (count > 1) {
            setVisibility(VISIBLE);
            this.leftMargin_dp = left_Margin_dp;
            this.rightMargin_dp = right_Margin_dp;
            this.selectRes = selectRes;
            this.unSelectRes = unSelectRes;
            for (int i = 0; i < count; i++) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Converts dp to pixels with scaledDensity, which also follows the user's font
                // scale, and truncates the result: 4.5 at a scale of 2.0 gives 9 px.
                params.leftMargin = (int) (leftMargin_dp * getResources().getDisplayMetrics().scaledDensity);
                params.rightMargin = (int) (rightMargin_dp * getResources().getDisplayMetrics().scaledDensity);

                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                if (mSelectItem == i) {
                    imageView.setImageResource(selectRes);
                } else {
                    imageView.setImageResource(unSelectRes);
                }
                mImageViews.add(imageView);
                addView(imageView);
            }
        } else {
            setVisibility(GONE);
        }
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the selected position matters here; the scroll and state callbacks do nothing.
        mSelectItem = position;
        refreshSelectView();
    }


    public BannerPageIndicator setViewPager(@NonNull ViewPager vp) {
        vp.addOnPageChangeListener(this);
        // Records the current page without redrawing, so existing dots keep their images until
        // initData or the next page selection.
        mSelectItem = vp.getCurrentItem();
        return this;
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
