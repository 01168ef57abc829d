/*
 * Shows network pictures in a paged three-column grid, with selection kept in a static list shared
 * across instances. A ViewModel observer appends each page to the adapter, advances currentPage,
 * and turns off load-more once the loaded count reaches the reported total. Scrolling to the end
 * requests the next page. Selection changes go to the parent fragment, or else the activity, if it
 * implements FolderChangeListener.
 */
package com.gallevex.gallery.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.R;
import com.gallevex.gallery.adapter.GalleryNetAdapter;
import com.gallevex.gallery.adapter.RefreshFlagListener;
import com.gallevex.gallery.bean.PicList;
import com.gallevex.gallery.viewmodel.GalleryViewModel;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.media.base.BaseFragment;

import app.media.album.scan.listener.FolderChangeListener;

import java.util.ArrayList;
import java.util.Objects;

public class GalleryNetFragment extends BaseFragment {

    /**
     * newInstance replaces this static list when given a non-null one, and initViews hands this
     * reference to the adapter.
     */
    public static ArrayList<AlbumFile> selectedList = new ArrayList<>();
    public GalleryNetAdapter          galleryNetAdapter;
    public LRecyclerView              rvFiles;
    public FolderChangeListener       onSelectedChangedListener;
    public GalleryViewModel           viewModel;
    public LRecyclerViewAdapter       lRecyclerViewAdapter;
    public int maxCount;
    /**
     * currentPage is the next page to request; it advances only when a non-null page arrives, so
     * after a null result the next load asks for the same page again.
     */
    public int currentPage = 1;
    public boolean supportVideo = true;

    public static Fragment newInstance(int maxCount, boolean supportVideo, ArrayList<AlbumFile> selectedList) {
        if (null != selectedList) {
            GalleryNetFragment.selectedList = selectedList;
        }
        Fragment fragment = new GalleryNetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_COUNT", maxCount);
        bundle.putBoolean("SUPPORT_VIDEO", supportVideo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public boolean initParams() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            maxCount = bundle.getInt("MAX_COUNT");
            // Without arguments maxCount stays 0 and supportVideo stays true.
            supportVideo = bundle.getBoolean("SUPPORT_VIDEO", true);
        }
        return false;
    }

    @Override
    public void initViews(View contentView) {
        rvFiles = contentView.findViewById(R.id.rv_files);
        rvFiles.setLayoutManager(new GridLayoutManager(mContext, 3));
        galleryNetAdapter = new GalleryNetAdapter(mContext, maxCount, 0, supportVideo, true);
        galleryNetAdapter.setSelectedList(selectedList);
        galleryNetAdapter.setRefreshFlagListener(new RefreshFlagListener() {
            @Override
            public void refresh(int position, int count, String flag) {
                // The adapter reports its own positions, which are converted with
                // getAdapterPosition to positions in the LRecyclerViewAdapter wrapping it before
                // notifying; flag is passed as the change payload.
                if (count == 1) {
                    lRecyclerViewAdapter.notifyItemChanged(lRecyclerViewAdapter.getAdapterPosition(false, position), flag);
                } else {
                    lRecyclerViewAdapter.notifyItemRangeChanged(lRecyclerViewAdapter.getAdapterPosition(false, position), count, flag);
                }
            }
        });
        lRecyclerViewAdapter = new LRecyclerViewAdapter(galleryNetAdapter);
        rvFiles.setAdapter(lRecyclerViewAdapter);
        // 加载更多
        rvFiles.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 从网络获取数据
                viewModel.getPicList(mContext, currentPage, false);
            }
        });
        // 刷新
        rvFiles.setPullRefreshEnabled(false);

        rvFiles.setLoadMoreEnabled(true);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_gallery_net;
    }

    public void refreshAll() {
        if (galleryNetAdapter != null) {
            galleryNetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadData() {
        // requireNonNull throws if the fragment is not attached to an activity.
        viewModel = new ViewModelProvider(this, new GalleryViewModel.Factory(Objects.requireNonNull(getActivity()).getApplication()))
                .get(GalleryViewModel.class);
        viewModel.getPicListObservable().observe(this, new Observer<PicList>() {
            @Override
            public void onChanged(@Nullable PicList picList) {
                if (picList != null ) {
                    galleryNetAdapter.addAll(picList.getList());
                    currentPage++;
                    // For example, with a total of 45 and pages of 20, 20 and 5, the third page
                    // brings the loaded count to 45 and load-more is switched off.
                    if (galleryNetAdapter.getDataList().size() >= picList.getTotal()) {
                        rvFiles.setNoMore(true);
                    }
                }
                // refreshComplete runs even for a null result, so the loading state ends either
                // way.
                rvFiles.refreshComplete(20, galleryNetAdapter.getDataList().size());
            }
        });
        viewModel.getPicList(mContext, currentPage, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A parent fragment takes precedence over the activity; galleryNetAdapter must already
        // exist at this point.
        Object object = getParentFragment() != null ? getParentFragment() : getActivity();
        if (object instanceof FolderChangeListener) {
            onSelectedChangedListener = (FolderChangeListener) object;
            galleryNetAdapter.setOnSelectedChangedListener(onSelectedChangedListener);
        }
    }

    @Override
    public void onDestroy() {
        // Replacing the static list on destroy means the next instance starts empty unless
        // newInstance supplies a list; adapters that are still alive keep their own reference.
        if (null != selectedList) {
            // The static list is replaced on destroy so the next instance starts from an empty
            // list unless newInstance supplies one; live adapters keep their own reference.
            selectedList = new ArrayList<>();
        }
        super.onDestroy();
    }
}
