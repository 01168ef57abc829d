/*
 * Hosts a two-page pager of filter and special-effect pickers with custom tabs, plus one shared
 * intensity slider. Choosing an item on either page clears the other page's selection, records
 * which kind is active in seekBarType and mNvAsset, resets the slider to 100 and reports the
 * change through meiSheListener. Moving the slider then re-reports the stored kind and asset with
 * the new progress. The listener is looked up from the parent fragment or the activity in
 * onActivityCreated, and every call to it is skipped while it is null. Selecting the effect page
 * also clears a persisted red-dot flag on its tab.
 */
package com.gallevex.gallery.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.FilterPageAdapter;
import com.gallevex.gallery.api.recorder.MeiSheListener;
import com.gallevex.gallery.meishe.NvAsset;
import com.cyteno.media.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterParentFragment extends BaseFragment implements View.OnClickListener {

    public String TAG = FilterParentFragment.class.getSimpleName();
    public ViewPager viewpager;
    public TabLayout filterTab;
    public SeekBar filterSeekBar;
    /**
     * Order matters: index 0 must be the FilterFragment and index 1 the SpecialEffectFragment,
     * because the tab and page handlers cast entries by position.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    public FilterPageAdapter mPageAdapter;
    public FilterFragment mFilterFragment;
    public SpecialEffectFragment mSpecialEffectFragment;
    public LinearLayout filterSeekLl;
    public MeiSheListener meiSheListener;
    /**
     * Holds 1 after a filter pick and 2 after an effect pick, the same codes passed as
     * changeMode's first argument; it stays 0 until the first pick.
     */
    public int seekBarType;//滑动条控制的类型，是滤镜还是特效。
    /**
     * Last non-null asset picked on either page; a null pick hides the slider but leaves this
     * value unchanged.
     */
    public NvAsset mNvAsset;

    public static FilterParentFragment newInstance() {
        Bundle args = new Bundle();
        FilterParentFragment fragment = new FilterParentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean initParams() {
        Log.d(TAG, " initParams");
        return false;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        Log.d(TAG, " initViews");
        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        filterTab = (TabLayout) rootView.findViewById(R.id.filterTab);
        filterSeekBar = (SeekBar) rootView.findViewById(R.id.filterSeekBar);
        filterSeekLl = rootView.findViewById(R.id.filterSeekLl);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        mFilterFragment = FilterFragment.newInstance();
        mSpecialEffectFragment = SpecialEffectFragment.newInstance();
        // Filter picks clear the effect page's selection so only one kind is active. For a
        // non-null asset the type and asset are stored before setProgress(100), so if that call
        // fires onProgressChanged it already reports the new pair. changeMode is then sent once
        // more with mode 1, even when nv is null.
        mFilterFragment.addListener(new FilterAndEffectFragment.OnSelectFilterListener() {
            @Override
            public void selectItem(NvAsset nv) {
                mSpecialEffectFragment.resetSelectStattus();
                if (nv == null) {
                    filterSeekLl.setVisibility(View.INVISIBLE);
                } else {
                    seekBarType = 1;
                    mNvAsset = nv;
                    filterSeekBar.setProgress(100);
                    filterSeekLl.setVisibility(View.VISIBLE);
                }
                if (null != meiSheListener) {
                    meiSheListener.changeMode(1, nv, filterSeekBar.getProgress());
                }
            }
        });
        // Same flow for effect picks, with mode 2, clearing the filter page's selection instead.
        mSpecialEffectFragment.addListener(new FilterAndEffectFragment.OnSelectFilterListener() {
            @Override
            public void selectItem(NvAsset nv) {
                mFilterFragment.resetSelectStattus();
                if (nv == null) {
                    filterSeekLl.setVisibility(View.INVISIBLE);
                } else {
                    seekBarType = 2;
                    mNvAsset = nv;
                    filterSeekBar.setProgress(100);
                    filterSeekLl.setVisibility(View.VISIBLE);
                }
                if (null != meiSheListener) {
                    meiSheListener.changeMode(2, nv, filterSeekBar.getProgress());
                }
            }
        });
        // Reacts to programmatic changes as well, since fromUser is ignored; each change re-sends
        // the stored type and asset with the current progress.
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (null != meiSheListener) {
                    meiSheListener.changeMode(seekBarType, mNvAsset, filterSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mFragments.add(mFilterFragment);
        mFragments.add(mSpecialEffectFragment);
        mPageAdapter = new FilterPageAdapter(getChildFragmentManager(), mFragments);
        viewpager.setAdapter(mPageAdapter);
        // The tabs created by linking are removed right away so that custom tab views can be added
        // in the same order as mFragments.
        filterTab.setupWithViewPager(viewpager);
        filterTab.removeAllTabs();
        // The filter tab is added already selected before the selection listener is registered, so
        // its selected style of 16sp bold is set here by hand.
        RelativeLayout filterView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_filter_tab_text, null);
        ((TextView) filterView.findViewById(R.id.tabTv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ((TextView) filterView.findViewById(R.id.tabTv)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ((TextView) filterView.findViewById(R.id.tabTv)).setText("滤镜");
        ((ImageView) filterView.findViewById(R.id.effectPoint)).setVisibility(View.INVISIBLE);
        TabLayout.Tab tab = filterTab.newTab().setCustomView(filterView);
        filterTab.addTab(tab, true);
        // The effect tab keeps the layout's default text style until it is first selected; its red
        // dot shows while the persisted flag is true.
        RelativeLayout effectView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_filter_tab_text, null);
        ((TextView) effectView.findViewById(R.id.tabTv)).setText("特效");
        ((ImageView) effectView.findViewById(R.id.effectPoint)).setVisibility(APPSharedUtils.getFilterEffectTabPoint(mContext)
                ? View.VISIBLE
                : View.INVISIBLE);
        TabLayout.Tab tab1 = filterTab.newTab().setCustomView(effectView);
        filterTab.addTab(tab1, false);
        // Selected tabs get 16sp bold text and unselected ones 13sp normal. Position 0 logs the
        // filter analytics event and calls addDataChangeListener on the filter page; any other
        // position does the same for the effect page, then clears the red-dot flag and hides the
        // dot.
        filterTab.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView filterTV = tabView.findViewById(R.id.tabTv);
                filterTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                filterTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                if (tab.getPosition() == 0) {
                    MobAgentUtils.addAgent(mContext, 3, "camera_filter_filter");
                    ((FilterFragment) mFragments.get(tab.getPosition())).addDataChangeListener();
                } else {
                    MobAgentUtils.addAgent(mContext, 3, "camera_filter_effect");
                    ((SpecialEffectFragment) mFragments.get(tab.getPosition())).addDataChangeListener();
                    APPSharedUtils.setFilterEffectTabPoint(mContext, false);
                    // 点击特效后消除红点
                    ((ImageView) tab.getCustomView().findViewById(R.id.effectPoint)).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView filterTV = tabView.findViewById(R.id.tabTv);
                filterTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                filterTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Repeats the tab handler's analytics, data-listener and red-dot work when the pager's
        // page changes, keyed by position 0 or 1.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    MobAgentUtils.addAgent(mContext, 3, "camera_filter_filter");
                    ((FilterFragment) mFragments.get(position)).addDataChangeListener();
                } else if (position == 1) {
                    MobAgentUtils.addAgent(mContext, 3, "camera_filter_effect");
                    ((SpecialEffectFragment) mFragments.get(position)).addDataChangeListener();
                    APPSharedUtils.setFilterEffectTabPoint(mContext, false);
                    // 点击特效后消除红点
                    ((ImageView) filterTab.getTabAt(1).getCustomView().findViewById(R.id.effectPoint)).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_filter_parent;
    }

    @Override
    public void loadData() {
        super.loadData();
        Log.d(TAG, " loadData");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, " onActivityCreated");
        // Prefers the parent fragment when nested, else the host activity; if neither implements
        // MeiSheListener the field stays null.
        Object comp = getParentFragment() != null ? getParentFragment() : getActivity();
        if (comp instanceof MeiSheListener) {
            meiSheListener = (MeiSheListener) comp;
        }
    }

    @Override
    public void onClick(View v) {
        // The close button only asks the listener to close; this fragment does not remove itself.
        if (v.getId() == R.id.iv_close) {
            if (null != meiSheListener) {
                meiSheListener.closeView();
            }
        }
    }
}
