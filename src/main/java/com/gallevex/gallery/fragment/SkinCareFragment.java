/*
 * Shows a horizontal list of skin-care options loaded through GalleryViewModel and reports each
 * pick to a MeiSheListener. onActivityCreated takes that listener from the parent fragment, or
 * from the activity when there is no parent. Item clicks update the adapter's selection and call
 * changeMode, and the close button calls closeView. Each list emission rebuilds the adapter with a
 * "无" entry at index 0 ahead of the loaded items.
 */
package com.gallevex.gallery.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;

import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.SkinCareAdapter;
import com.gallevex.gallery.api.recorder.MeiSheListener;
import com.gallevex.gallery.bean.SkinCareBean;
import com.gallevex.gallery.viewmodel.GalleryViewModel;
import com.cyteno.media.base.BaseFragment;

import com.gallevex.widget.listener.OnItemClickListener;

import java.util.List;

public class SkinCareFragment extends BaseFragment implements View.OnClickListener {

    public MeiSheListener meiSheListener;
    public RecyclerView rv;
    public SkinCareAdapter skinCareAdapter;
    public GalleryViewModel viewModel;

    public static SkinCareFragment newInstance() {
        Bundle args = new Bundle();
        SkinCareFragment fragment = new SkinCareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public boolean initParams() {
        return false;
    }

    @Override
    public void initViews(View contentView) {
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        rv = contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        skinCareAdapter = new SkinCareAdapter(mContext);
        rv.setAdapter(skinCareAdapter);
        skinCareAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection moves even when no listener is attached. Positions count the
                // leading entry, so position 3 holds item 2 of the ViewModel's list.
                skinCareAdapter.setSelectedIndex(position);
                if (null != meiSheListener) {
                    SkinCareBean skinCareBean = skinCareAdapter.getDataList().get(position);
                    meiSheListener.changeMode(0, skinCareBean, position);
                }
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_skin_care;
    }

    @Override
    public void loadData() {
        // The ViewModel is scoped to this fragment. The cast requires the fragment's context to be
        // an Activity.
        viewModel = new ViewModelProvider(this, new GalleryViewModel.Factory(((Activity) getContext()).getApplication())).get(GalleryViewModel.class);
        viewModel.getSkinCareObservable().observe(this, new Observer<List<SkinCareBean>>() {
            @Override
            public void onChanged(List<SkinCareBean> skinBean) {
                // Clearing first keeps repeated emissions from stacking duplicates. A null list
                // leaves only the leading entry.
                skinCareAdapter.getDataList().clear();
                skinCareAdapter.add(0, new SkinCareBean("无"));
                if (null != skinBean) {
                    skinCareAdapter.addAll(skinBean);
                }
            }
        });
        // Called after observe is registered, so the result reaches the observer.
        viewModel.getSkinCareList(mContext);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefers the parent fragment. If the chosen host does not implement MeiSheListener, the
        // field stays null and clicks only change the selection.
        Object fragment = getParentFragment() != null ? getParentFragment() : getActivity();
        if (fragment instanceof MeiSheListener) {
            meiSheListener = (MeiSheListener) fragment;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            if (null != meiSheListener)
                meiSheListener.closeView();
        }
    }

}
