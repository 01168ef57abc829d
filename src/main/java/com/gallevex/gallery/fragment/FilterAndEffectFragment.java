/*
 * Base for filter and effect pickers: it builds a five-column grid backed by
 * FilterAndEffectAdapter and leaves loading, downloads and resetting the selection to subclasses,
 * which report picks through OnSelectFilterListener.
 */
package com.gallevex.gallery.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.FilterAndEffectAdapter;
import com.gallevex.gallery.meishe.NvAsset;
import com.gallevex.gallery.meishe.NvAssetManager;
import com.gallevex.gallery.ui.widget.SpaceItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.media.base.BaseFragment;

import java.util.ArrayList;

public abstract class FilterAndEffectFragment extends BaseFragment {
    public FilterAndEffectAdapter mAdapter;
    public LRecyclerView mLRecyclerView;
    public String TAG = FilterAndEffectFragment.class.getSimpleName();
    /**
     * Shared with subclasses, which fill it and hand it to mAdapter.
     */
    public ArrayList<NvAsset> mAssetDataList = new ArrayList<NvAsset>();
    public static final int GETASSETLISTSUCCESS = 200;
    public static final int GETASSETLISTFAIL = 201;
    public static final int DOWNLOADASSETINPROGRESS = 202;
    public static final int mPageSize = Integer.MAX_VALUE;
    public NvAssetManager mAssetManager;  //资源管理器，管理资源下载与库更新
    public OnSelectFilterListener mListener;

    //绑定滤镜/特效选择回调
    public void addListener(OnSelectFilterListener mListener) {
        // Holds one listener; a later call replaces the earlier one.
        this.mListener = mListener;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_filter;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mAdapter = new FilterAndEffectAdapter(mContext);
        mLRecyclerView = (LRecyclerView) rootView.findViewById(R.id.recyclerView);
        // Converts 12 scaled pixels to pixels, e.g. a scaledDensity of 3.0 gives 36, used as the
        // gap for the five-column grid.
        int mSpace = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
        mLRecyclerView.addItemDecoration(new SpaceItemDecoration(mSpace, 5));
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 5);
        mLRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is wrapped for LRecyclerView, but subclasses keep updating and notifying
        // mAdapter itself.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(lRecyclerViewAdapter);
    }

    //复位选择项，0为默认的无
    public abstract void resetSelectStattus();

    /**
     * Receives the picked asset; FilterFragment passes null when the leading placeholder row is
     * picked.
     */
    public interface OnSelectFilterListener {
        void selectItem(NvAsset item);
    }
}
