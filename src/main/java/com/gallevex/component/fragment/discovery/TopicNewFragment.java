/*
 * Shows one topic's entries for tab type 0 as a paged list that grows with each page the shared
 * view model returns. loadData registers the load-more callback and a theme-page observer, then
 * requests the current page. The observer stops both refresh indicators, keeps the first category,
 * passes the page entity to the listener and sends its list to updateData. loadMore steps the page
 * before requesting, and reset sets the paging state back to page one.
 */
package com.gallevex.component.fragment.discovery;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewTreeObserver;

import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.view.swiperefresh.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TopicNewFragment extends TopicDetailBaseFragment {

    /**
     * Every page is appended here, and the adapter is always handed this whole list rather than
     * only the latest page.
     */
    public List<DiscoveryDynamicEntity> dataList = new ArrayList<>();
    /**
     * Page number sent with each request. Only loadMore increments it, and only reset sets it back
     * to 1.
     */
    public int currentPage = 1;

    /**
     * Third argument of getThemePageInfo. The recommend tab sends 1.
     */
    public static final int REQUEST_TAB_TYPE = 0;

    public static TopicNewFragment newInstance() {
        Bundle newTopicFragmentBundle = new Bundle();
        TopicNewFragment fragment = new TopicNewFragment();
        fragment.setArguments(newTopicFragmentBundle);
        return fragment;
    }

    /*--------------------------------------数据逻辑相关-----------------------------------------*/

    @Override
    public void loadData() {
        super.loadData();
        rvInfoFlow.setOnLoadMoreListener(() -> loadMore());

        viewModel.getThemePageObservable().observe(this, discoveryThemePageEntity -> {

            if (rvInfoFlow != null) {
                // Runs before the null check, so an empty emission still ends the loading state.
                rvInfoFlow.refreshComplete(0);
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            if (discoveryThemePageEntity == null)
                return;

            // The category comes from the first page only; reset clears it so the next first page
            // sets it again.
            if(theme == null){
                theme = discoveryThemePageEntity.getCate();
            }

            if(mListener != null){
                mListener.setThemePageEntity(discoveryThemePageEntity);
            }

            updateData(discoveryThemePageEntity.getList());
        });

        viewModel.getThemePageInfo(mContext, topicId, REQUEST_TAB_TYPE, currentPage,false);
    }

    private void loadMore() {
        // Incremented before the request, so after page 1 the call asks for page 2 and the
        // observer appends it.
        currentPage++;
        viewModel.getThemePageInfo(mContext, topicId, REQUEST_TAB_TYPE, currentPage,false);
    }

    public void pullRefresh(CustomSwipeRefreshLayout mSwipeRefreshLayout) {
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        // The current page is re-requested unchanged, and its items go through updateData, which
        // appends them. Call reset first to start over from page one.
        viewModel.getThemePageInfo(mContext, topicId, REQUEST_TAB_TYPE, currentPage,false);
    }

    public void reset() {
        // Turns load-more back on after an empty page had switched it off.
        rvInfoFlow.setNoMore(false);
        dataList.clear();
        currentPage = 1;
        theme = null;
    }

    @Override
    public void updateData(List<DiscoveryDynamicEntity> response) {
        // A null or empty page is taken as the end of the data: the adapter keeps the list as it
        // is and load-more stops.
        if (response == null || response.isEmpty()) {
            discoveryDynamicAdapter.setDataList(dataList);
            rvInfoFlow.setNoMore(true);
        } else {
            dataList.addAll(response);
            discoveryDynamicAdapter.setDataList(dataList);
            rvInfoFlow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first, so the check runs only once per appended page.
                    rvInfoFlow.getViewTreeObserver().removeOnPreDrawListener(this);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvInfoFlow.getLayoutManager();
                    if (linearLayoutManager != null) {
                        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // If the last visible position is at or past the item count (for example 5
                        // items with position 5 showing), the list ends on screen, so the next
                        // page is requested without waiting for a scroll.
                        if (lastPosition >= discoveryDynamicAdapter.getDataList().size()) {
                            loadMore();
                        }
                    }
                    return true;
                }
            });

        }
    }


}
