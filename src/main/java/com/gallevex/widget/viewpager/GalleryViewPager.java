/*
 * Auto-advancing image carousel. setDataList creates the adapter on the first call and appends
 * strings to it on later calls, then jumps to page 0 and posts ChangePageRunnable. The runnable
 * moves one page forward with wraparound every three seconds and reposts itself. Visibility
 * changes post or cancel that runnable, so the cycle pauses while the view is hidden. Each page is
 * a center-cropped RoundRectImageView whose corner and stroke come from attributes read in init,
 * and whose image is filled by the supplied ImageLoader.
 */
package com.gallevex.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v4.view.PagerAdapter;

import com.gallevex.widget.R;
import com.gallevex.widget.gallary.ImageLoader;
import com.gallevex.widget.imageview.RoundRectImageView;
import com.gallevex.widget.viewpager.transformer.FadeTransformer;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewPager extends ViewPager {
    public static final int DELAY_MILLIS = 3 * 1000;
    public VPagerAdapter vPagerAdapter;
    /**
     * Last index chosen by setDataList or the runnable; run() computes the next page from
     * getCurrentItem() rather than from this field, so a manual swipe changes where autoplay
     * continues.
     */
    public int currentPos = 0;
    /**
     * One shared instance, so removeCallbacks(runnable) cancels every post made with it.
     */
    public ChangePageRunnable runnable = new ChangePageRunnable();
    public int cornerRadius;
    public int strokeWidth, strokeColor;

    public GalleryViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Without attributes the three fields keep Java's default 0, so pages still get
     * setCornerRadius(0) but no stroke; with attributes, a missing value yields -1, which skips
     * both.
     */
    private void init(Context context, AttributeSet attributeSet) {
        if (null != attributeSet) {
            TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.RoundRectImageView);
            this.cornerRadius = ta.getDimensionPixelOffset(R.styleable.RoundRectImageView_roundrectimageview_radius, -1);
            this.strokeWidth = ta.getDimensionPixelOffset(R.styleable.RoundRectImageView_roundrectimageview_stroke_width, -1);
            this.strokeColor = ta.getColor(R.styleable.RoundRectImageView_roundrectimageview_stroke_color, -1);
            ta.recycle();
        }
    }

    public void setDataList(List<String> dataList, ImageLoader loader) {
        // Cancel any pending advance first, so a reload does not leave an old timer running
        // alongside the new one posted below.
        removeCallbacks(runnable);
        // The adapter, loader and FadeTransformer are set only on the first call; a loader passed
        // in later calls is not used.
        if (null == vPagerAdapter) {
            vPagerAdapter = new VPagerAdapter(dataList, loader);
            setAdapter(vPagerAdapter);
            setPageTransformer(false, new FadeTransformer());
        } else {
            vPagerAdapter.setDataList(dataList);
        }
        // Autoplay starts only when the adapter holds data; a null or empty first list leaves the
        // pager idle.
        if (!vPagerAdapter.dataList.isEmpty()) {
            currentPos = 0;
            setCurrentItem(currentPos);
            postDelayed(runnable, DELAY_MILLIS);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Posting here with an empty adapter does no harm, because run() does nothing without data
        // and does not repost.
        if (visibility == View.VISIBLE) {
            postDelayed(runnable, DELAY_MILLIS);
        } else {
            removeCallbacks(runnable);
        }
    }

    public class VPagerAdapter extends PagerAdapter {
        public List<String> dataList = new ArrayList<>();
        public final ImageLoader loader;

        public VPagerAdapter(List<String> dataList, ImageLoader loader) {
            if (null != dataList && !dataList.isEmpty()) {
                this.dataList.addAll(dataList);
            }
            this.loader = loader;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RoundRectImageView imageView = new RoundRectImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A negative radius is the -1 from init that means no attribute value; 0 is still
            // applied.
            if (cornerRadius >= 0) {
                imageView.setCornerRadius(cornerRadius);
            }
            if (strokeWidth > 0) {
                imageView.setStrokeWidth(strokeWidth);
                imageView.setStrokeColor(strokeColor);
            }
            // With no loader the page is still added but shows no image.
            if (loader != null) {
                loader.load(dataList.get(position), imageView);
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
            }
        }


        /**
         * Appends rather than replaces, so the list only grows; null or empty input changes
         * nothing and skips notifyDataSetChanged.
         */
        public void setDataList(List<String> dataList) {
            if (null != dataList && !dataList.isEmpty()) {
                this.dataList.addAll(dataList);
                notifyDataSetChanged();
            }
        }
    }

    public class ChangePageRunnable implements Runnable {

        private ChangePageRunnable() {}

        @Override
        public void run() {
            // Clears any other queued post of this runnable, for example one from
            // onVisibilityChanged, so at most one advance is pending after this run.
            removeCallbacks(runnable);
            if (vPagerAdapter != null && !vPagerAdapter.dataList.isEmpty()) {
                // Wraps to the first page: with 3 items and current item 2, (2 + 1) % 3 gives 0.
                currentPos = (getCurrentItem() + 1) % vPagerAdapter.dataList.size();
                setCurrentItem(currentPos, true);
                postDelayed(runnable, DELAY_MILLIS);
            }
        }
    }
}
