/*
 * Rotates through a list of image urls by sliding between two child views and advancing every
 * three seconds. setDataList resets the list, seeds one view for the current item and one for the
 * next, and starts the timer when there is more than one item. After that, each showNext first
 * appends a view for the following item, and the addView override drops the oldest so only two
 * children remain. One shared runnable drives the timer: it is posted on attach, and it is removed
 * on detach and on every reset. The listener gets the new position after seeding and after each
 * switch.
 */
package com.gallevex.widget.gallary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.gallevex.widget.R;
import com.gallevex.widget.round.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片自动切换控件
 */
public class GallerySwitcher extends ViewSwitcher {
    /**
     * Used both for the first post and for each repost of the runnable, so it is also the spacing
     * between switches.
     */
    public static final long DELAY_MILLIS = 3000L;

    public List<String> dataList = new ArrayList<>();

    /**
     * A single instance is kept so that removeCallbacks can cancel whatever post is pending.
     */
    public ChangePageRunnable runnable = new ChangePageRunnable();
    public ImageLoader loader;

    public int currentPos;

    /**
     * True right after setDataList, when the next view already exists, so the first showNext must
     * not add another.
     */
    public boolean showInit;

    public int cornerRadius;
    public int strokeWidth;
    public int strokeColor;

    public ImageChangedListener imageChangedListener;

    public GallerySwitcher(Context context) {
        super(context);
        init(context, null);
    }

    public GallerySwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Missing attributes, or no attrs at all, leave radius, stroke width and stroke color at 0.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectAttrs);
            cornerRadius = a.getDimensionPixelOffset(R.styleable.RoundRectAttrs_radius, 0);
            strokeWidth = a.getDimensionPixelOffset(R.styleable.RoundRectAttrs_stroke_width, 0);
            strokeColor = a.getColor(R.styleable.RoundRectAttrs_stroke_color, 0);
            a.recycle();
        }
    }

    @Override
    public void addView(View child) {
        // keep at most two children: drop the oldest before adding
        if (getChildCount() >= 2) {
            super.removeViewAt(0);
        }
        // Views built by obtainView already carry full-size params, so this fallback only serves
        // other callers.
        FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) child.getLayoutParams());
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        super.addView(child, layoutParams);
    }

    public List<String> getDataList() {
        return dataList;
    }

    /**
     * A view is returned even with no loader or a null url; it stays empty in that case.
     */
    public View obtainView(String url) {
        RoundRectImageView imageView = new RoundRectImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setRadius(cornerRadius);
        imageView.setStrokeWidth(strokeWidth);
        imageView.setStrokeColor(strokeColor);
        if (loader !=null && url !=null) {
            loader.load(url, imageView);
        }
        return imageView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A single image never switches, so no timer is started for it.
        if (dataList.size() > 1) {
            postDelayed(runnable, DELAY_MILLIS);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    public void setDataList(List<String> dataList, ImageLoader loader) {
        // Cancelled first so that a reset never leaves two timers running.
        removeCallbacks(runnable);
        this.dataList.clear();
        if (dataList != null && dataList.size() > 0) {
            this.dataList.addAll(dataList);
        }
        // With no loader or an empty list, the old children stay on screen and no timer restarts.
        if (loader != null && !this.dataList.isEmpty()) {
            showInit = true;
            currentPos = 0;
            this.loader = loader;
            addView(obtainView(this.dataList.get(currentPos)));
            // With three urls, the children show items 0 and 1; with one url, (0 + 1) % 1 is 0, so
            // both children show item 0.
            addView(obtainView(this.dataList.get((currentPos + 1) % this.dataList.size())));
            if (this.dataList.size() > 1) {
                postDelayed(runnable, DELAY_MILLIS);
            }
            if (imageChangedListener != null) {
                imageChangedListener.onChanged(currentPos);
            }
        }
    }

    public void setImageChangedListener(ImageChangedListener imageChangedListener) {
        this.imageChangedListener = imageChangedListener;
    }

    @Override
    public void showNext() {
        if (showInit) {
            showInit = false;
        } else if (dataList.size() > 0) {
            // At position 1 of 3 this appends item 2, and addView trims the oldest child first.
            addView(obtainView(dataList.get((currentPos + 1) % dataList.size())));
        }
        super.showNext();
        // Wraps to the start: position 2 of 3 becomes 0.
        currentPos = (currentPos + 1) % dataList.size();
        if (imageChangedListener != null) {
            imageChangedListener.onChanged(currentPos);
        }
    }

    public class ChangePageRunnable implements Runnable {
        private ChangePageRunnable() {}

        @Override
        public void run() {
            // Clears any duplicate post before scheduling the next one, so only one stays queued.
            removeCallbacks(runnable);
            if (!dataList.isEmpty()) {
                showNext();
                postDelayed(runnable, DELAY_MILLIS);
            }
        }
    }

    public interface ImageChangedListener{
        void onChanged(int position);
    }
}
