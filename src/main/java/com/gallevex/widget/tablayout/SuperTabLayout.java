/*
 * Builds a tab strip from a horizontal RecyclerView stacked above a line indicator, and keeps both
 * in step with clicks and an optional ViewPager. Clicks and page selections record
 * selectedPosition and highlight the tab through TabAdapter.setSelected, and selectIndicator
 * centres the indicator under the tab's anchor view using window coordinates. While the pager
 * moves, onPageScrolled stretches the indicator between the current and next tab. While the pager
 * is idle, RecyclerView scroll callbacks snap the indicator back onto the selected tab. Most
 * methods use the children created in onFinishInflate.
 */
package com.gallevex.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.gallevex.widget.R;
import com.gallevex.widget.listener.OnItemClickListener;

import java.util.List;

/**
 * 自定义TabLayout支持指示器滑动
 */

public class SuperTabLayout extends LinearLayout {

    public RecyclerView mRv;
    public CenterLayoutManager centerLayoutManager;
    public IndicatorView mIndicatorView;

    public static final int DEFAULT_INDICATOR_COLOR = Color.RED;

    /**
     * Defaults in dp, converted to pixels in init before XML attributes can override them.
     */
    public static final int DEFAULT_INDICATOR_WIDTH = 20;
    public static final int DEFAULT_INDICATOR_HEIGHT = 4;

    public int indicatorColor = DEFAULT_INDICATOR_COLOR;
    public int indicatorWidth;
    public int indicatorHeight;

    /**
     * Left edge from the last onLayout, subtracted from window x values in getXInParent.
     */
    public int left;
    /**
     * Index of the highlighted tab, written by clicks and onPageSelected and read whenever the
     * indicator is snapped back.
     */
    public int selectedPosition;
    /**
     * False while the ViewPager is dragging or settling, so RecyclerView scroll callbacks don't
     * overwrite the indicator position that onPageScrolled is animating.
     */
    public boolean vpScrollIdle = true;

    public ViewPager viewPager;
    public OnItemClickListener onItemClickListener;
    /**
     * Whether a tab click also smooth-scrolls the list to centre the tab; setUpWithViewPager sets
     * it true only when a GradientListener is given.
     */
    public boolean switchTabSmooth = true;


    public SuperTabLayout(Context context) {
        super(context);
        init(context,null);
    }

    public SuperTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SuperTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SuperTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Vertical so the list sits above the indicator; the colour and height read here must be
        // ready before onFinishInflate builds the indicator with them.
        setOrientation(VERTICAL);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_INDICATOR_WIDTH, context.getResources().getDisplayMetrics());
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_INDICATOR_HEIGHT, context.getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperTabLayout);
            indicatorColor = typedArray.getColor(R.styleable.SuperTabLayout_indicator_color, indicatorColor);
            indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.SuperTabLayout_indicator_width, indicatorWidth);
            indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.SuperTabLayout_indicator_height, indicatorHeight);
            typedArray.recycle();
        }
    }

    private void selectIndicator(int curPos) {
        // A tab that is off-screen or not yet laid out has no view, so the indicator stays where
        // it was.
        View view = centerLayoutManager.findViewByPosition(curPos);
        if (view == null) {
            return;
        }
        View indicatorView;
        if (mRv.getAdapter() instanceof TabAdapter) {
            // The id comes from the adapter's most recent refreshItem call; when this tab has no
            // child with that id, the whole tab is used as the anchor.
            int viewId = ((TabAdapter) mRv.getAdapter()).getIndicatorAnchorViewId();
            indicatorView = view.findViewById(viewId);
            if (indicatorView == null) {
                indicatorView = view;
            }
            // Centres the indicator under the anchor: an anchor at x 100 that is 80 px wide, with
            // a 40 px indicator, gives startX 120 and endX 160.
            float startX = getXInParent(indicatorView) + (indicatorView.getWidth() - indicatorWidth) / 2f;
            float endX = startX + indicatorWidth;
            mIndicatorView.refresh(startX, endX);
        }
    }

    private int getXInParent(View view) {
        if (view == null) {
            return 0;
        }
        int[] xy = new int[2];
        // Window x minus the left edge from onLayout; the result is passed to IndicatorView as its
        // drawing x.
        view.getLocationInWindow(xy);
        return xy[0] - left;
    }

    private void selectTab(int position, boolean animation) {
        if (!animation) {
            selectIndicator(position);
        } else {
            // The indicator is placed at the tab's current spot first, and the scroll listener
            // keeps moving it as the smooth scroll shifts the tab toward the centre.
            selectIndicator(position);
            centerLayoutManager.smoothScrollToPosition(mRv, new RecyclerView.State(), position);
        }
    }

    private void setSelectedTab(final int position, final boolean animation) {
        // Posted so that it runs after pending layout, when findViewByPosition can return the
        // tab's view; the pager jumps without page animation.
        post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, false);
                }
                selectTab(position, animation);
            }
        });
    }

    public <T> void bindData(int layoutId, List<T> dataList, ItemHolder<T> itemHolder) {
        // Each call replaces the adapter with a new one whose selected index starts at 0.
        final TabAdapter<T> tabAdapter = new TabAdapter<T>(getContext(), layoutId);
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The external listener hears the click first; then the selection is recorded and
                // highlighted, and after the next layout pass it is applied to the pager and the
                // indicator.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, pos);
                }
                selectedPosition = pos;
                tabAdapter.setSelected(pos);
                setSelectedTab(pos, switchTabSmooth);
            }
        });
        tabAdapter.setDataList(itemHolder, dataList);
        mRv.setAdapter(tabAdapter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children are created here, not in the constructors, so init has already read the
        // indicator colour and height from XML.
        mRv = new RecyclerView(getContext());
        centerLayoutManager = new CenterLayoutManager(getContext(), CenterLayoutManager.HORIZONTAL, false);
        mRv.setLayoutManager(centerLayoutManager);
        // A height of 0 with weight 1 gives the list all the height left after the fixed-height
        // indicator.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        addView(mRv, layoutParams);

        mIndicatorView = new IndicatorView(getContext());
        mIndicatorView.paint.setColor(indicatorColor);
        addView(mIndicatorView, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once any list scroll stops, the indicator is snapped onto the selected tab's
                    // settled position.
                    selectTab(selectedPosition, false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //由于滑动指示器时会出现延迟所以在recyclerview滑动时
                if (vpScrollIdle) {
                    selectTab(selectedPosition, false);
                }
            }
        });
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        left = l;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setUpWithViewPager(final ViewPager viewPager, GradientListener gradientListener) {
        setUpWithViewPager(viewPager, 0, gradientListener);
    }

    public void setUpWithViewPager(ViewPager viewPager, int selectedPosition, final GradientListener gradientListener) {
        switchTabSmooth = gradientListener != null;
        this.viewPager = viewPager;
        if (this.viewPager == null) {
            return;
        }
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Latest offset from onPageScrolled, read by indicatorAnchors; a GradientListener that
            // calls the anchors gets this stored value.
            private float positionOffset;

            IndicatorAnchors indicatorAnchors = new IndicatorAnchors() {
                @Override
                public void onItemGradient(View currentItem, View nextItem) {
                    // If either tab is missing, for example off-screen or past the last item on
                    // the final page, the indicator stays unchanged.
                    if(currentItem==null||nextItem==null){
                        return;
                    }
                    float currentX = getXInParent(currentItem) + (currentItem.getWidth() - indicatorWidth) / 2f;
                    float nextX = getXInParent(nextItem) + (nextItem.getWidth() - indicatorWidth) / 2f;
                    float startX, endX;
                    // The indicator stretches, then shrinks: with currentX 100, nextX 200 and
                    // width 40, offset 0.25 gives 100..190, offset 0.5 gives 100..240, and offset
                    // 0.75 gives 150..240.
                    if (positionOffset < 0.5f) {
                        // first half: the start stays, the end stretches toward the next item
                        startX = currentX;
                        endX = indicatorWidth + currentX + (nextX - currentX) * 2 * positionOffset;
                    } else {
                        endX = nextX + indicatorWidth;
                        startX = endX - indicatorWidth - (nextX - currentX) * 2 * (1 - positionOffset);
                    }
                    mIndicatorView.refresh(startX, endX);
                }
            };

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                this.positionOffset=positionOffset;
                View currentItem = centerLayoutManager.findViewByPosition(position);
                View nextItem = centerLayoutManager.findViewByPosition(position + 1);

                if (gradientListener != null) {
                    // A GradientListener takes over here and decides whether to call the anchors
                    // to move the indicator.
                    gradientListener.onItemGradient(currentItem, nextItem, positionOffset, indicatorAnchors);
                } else {
                    indicatorAnchors.onItemGradient(currentItem, nextItem);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only the selection and highlight change here; the indicator follows through
                // onPageScrolled, and the list recentres once the pager goes idle.
                SuperTabLayout.this.selectedPosition = position;
                if (mRv.getAdapter() instanceof TabAdapter) {
                    ((TabAdapter) mRv.getAdapter()).setSelected(SuperTabLayout.this.selectedPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    vpScrollIdle = true;
                    // When the pager settles, the list smooth-scrolls to centre the selected tab,
                    // and with vpScrollIdle true its scroll callbacks carry the indicator along.
                    centerLayoutManager.smoothScrollToPosition(mRv, new RecyclerView.State(), SuperTabLayout.this.selectedPosition);
                } else {
                    vpScrollIdle = false;
                }
            }
        });

        // The parameter shadows the field, which is not written here; onPageSelected updates the
        // field when setCurrentItem changes the page.
        setSelectedTab(selectedPosition, false);
    }

}
