/*
 * Shows one user's works as a paged list, using the uid, name and avatar that newInstance stores
 * in the arguments and initViews reads back. Requests go through the shared view model with
 * currentPage, and a works-list observer either replaces the list (page 1) or appends to it,
 * advancing the page on each non-empty reply. loadData wires the view-model observers, asks for
 * the current page and registers a local broadcast receiver whose two actions restart from page 1.
 * The isloading flag is set before a request and cleared by the observer, which keeps load-more
 * from overlapping another request.
 */
package com.gallevex.component.fragment.discovery;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.DiscoveryMainEntity;
import com.gallevex.component.activity.DiscoveryHomePageActivity;
import com.gallevex.view.swiperefresh.CustomSwipeRefreshLayout;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import java.util.List;

public class DiscoveryHomePageFragment extends DiscoveryInfoFlowAbsFragment {

    /**
     * Read from the arguments in initViews and passed to every getWorksList call, so every page
     * request is for this user.
     */
    public String uid;
    public String name;
    public String avatar;
    public View headerView;
    /**
     * Null until pullRefresh supplies it; the works-list observer then stops its spinner when any
     * reply arrives.
     */
    public CustomSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true just before a request and cleared by the works-list observer; while true, loadMore
     * returns without requesting.
     */
    public boolean isloading;
    /**
     * Makes later loadData calls (for example from resetData) skip super.loadData and the observer
     * registration.
     */
    private boolean observersRegistered;


    /**
     * initViews reads these three keys back with getArguments(), so a fragment created without
     * this factory has no arguments bundle to read.
     */
    public static DiscoveryHomePageFragment newInstance(String uid, String name, String avatar) {
        Bundle args = new Bundle();
        DiscoveryHomePageFragment fragment = new DiscoveryHomePageFragment();
        args.putString("uid", uid);
        args.putString("name", name);
        args.putString("avatar", avatar);
        fragment.setArguments(args);
        return fragment;
    }

    public DiscoveryViewModel getDiscoveryModel() {
        return viewModel;
    }


    @Override
    public void initViews(View viewParent) {
        super.initViews(viewParent);
        Bundle bundle = getArguments();
        uid = bundle.getString("uid");
        name = bundle.getString("name");
        avatar = bundle.getString("avatar");

        rvInfoFlow.setPullRefreshEnabled(false);
        rvInfoFlow.setLoadMoreEnabled(true);
        rvInfoFlow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the observer clear the adapter before adding the
                // reply, so the list is replaced rather than extended.
                currentPage = 1;
                rvInfoFlow.setNoMore(false);
                isloading = true;
                viewModel.getWorksList(mContext, uid, currentPage, false);
            }
        });
        rvInfoFlow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests whatever currentPage the last non-empty reply advanced it to.
                loadMore(false);
            }
        });
    }


    /**
     * Both actions are prefixed with the app package name and handled the same way: reset to page
     * 1 and reload.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //刷新数据
            if ((getActivity().getPackageName() + ".DiscoveryTheme").equals(action)
                    || (getActivity().getPackageName() + ".DiscoveryMain").equals(action)) {
                currentPage = 1;
                rvInfoFlow.setNoMore(false);
                isloading = true;
                viewModel.getWorksList(mContext, uid, currentPage, false);
            }
        }
    };


    private void loadMore(boolean addByRefresh) {
        // A load-more that fires while a request is pending is dropped, so the same page is not
        // fetched twice.
        if (isloading) {
            return;
        }
        isloading = true;
        viewModel.getWorksList(mContext, uid, currentPage, addByRefresh);
    }

    @Override
    public void loadData() {
        // super.loadData runs only before the observers are first registered.
        if (!observersRegistered) {
            super.loadData();
        }
        rvInfoFlow.setPullRefreshEnabled(false);
        rvInfoFlow.setLoadMoreEnabled(true);
        rvInfoFlow.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvInfoFlow.setItemAnimator(null);
        if (!observersRegistered) {
            observersRegistered = true;
            viewModel.getDeleteDynamicObservable().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean result) {
                    if (result) {
                        // The position is stored as a string under "POSITION" in deleteParams and
                        // is parsed here to pick the adapter row to remove.
                        int pos = Integer.parseInt(deleteParams.get("POSITION"));
                        discoveryDynamicAdapter.remove(pos);
                    }
                }
            });
            viewModel.getWorksListObservable().observe(this, new Observer<DiscoveryMainEntity>() {
                @Override
                public void onChanged(@Nullable DiscoveryMainEntity result) {
                    // refreshComplete is called only while the list is visible.
                    if (null != rvInfoFlow && rvInfoFlow.getVisibility() == View.VISIBLE) {
                        rvInfoFlow.refreshComplete(0);
                    }
                    if (null != swipeRefreshLayout) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // On a null reply isloading is cleared, so a later load-more can retry the same page.
                    if (result == null) {
                        isloading = false;
                        return;
                    }
                    List<DiscoveryDynamicEntity> dataList = result.getList();
                    isloading = false;
                    if (currentPage == 1) {
                        discoveryDynamicAdapter.clear();
                    }
                    if (!dataList.isEmpty()) {
                        ((DiscoveryHomePageActivity) getActivity()).refreshEmptyUI(false);
                        discoveryDynamicAdapter.addAll(dataList);
                        // The page advances only when items arrive; after a 10-item page 1,
                        // currentPage becomes 2 and the next load-more asks for page 2.
                        currentPage++;
                    } else {
                        // An empty reply means there are no further pages.
                        if (rvInfoFlow.getVisibility() == View.VISIBLE) {
                            rvInfoFlow.setNoMore(true);
                        }
                        // An empty first page turns off load-more and asks the host activity to
                        // show its empty state.
                        if (currentPage == 1) {
                            rvInfoFlow.setLoadMoreEnabled(false);
                            rvInfoFlow.setPullRefreshEnabled(false);
                            ((DiscoveryHomePageActivity) getActivity()).refreshEmptyUI(true);
                        }
                    }
                }
            });
        }
        // The receiver is registered afresh on every loadData call, including via resetData; the
        // observers are added only once.
        viewModel.getWorksList(mContext, uid, currentPage, false);
        IntentFilter intentFilter = new IntentFilter(getActivity().getPackageName() + ".DiscoveryTheme");
        intentFilter.addAction(getActivity().getPackageName() + ".DiscoveryMain");
        // Unregistering first keeps repeated loadData calls from leaving the receiver registered
        // more than once.
        LocalBroadcastManager.getInstance(getActivity().getApplication()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getActivity().getApplication()).registerReceiver(receiver, intentFilter);
    }


    @Override
    public int getDynamicPageType() {
        return 3;
    }


    @Override
    public int getRequestType() {
        return -1;
    }

    /**
     * Does nothing while the adapter is still null.
     */
    public void notifyDataSetChanged() {
        if (discoveryDynamicAdapter != null) {
            discoveryDynamicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * Like the receiver, this restarts at page 1, but it keeps the swipe layout for the observer
     * and leaves isloading unchanged.
     */
    public void pullRefresh(CustomSwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        currentPage = 1;
        rvInfoFlow.setNoMore(false);
        viewModel.getWorksList(mContext, uid, currentPage, false);
    }

    /**
     * Re-runs loadData, which re-registers the receiver; the observers are added only once.
     */
    public void resetData() {
        currentPage = 1;
        rvInfoFlow.setNoMore(false);
        isloading = true;
        loadData();
    }
}
