/*
 * Shows one topic's recommended entries (tab type 1) as a list that grows page by page through the
 * shared view model. loadData turns off the list's own pull-to-refresh, turns on load-more and
 * observes theme-page results. Each result stops the indicators, records the category once,
 * notifies the listener and is appended by updateData. currentPage moves forward only through
 * loadMore, and reset clears the list, page and category so the next response starts afresh.
 */
package com.gallevex.component.fragment.discovery;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewTreeObserver;

import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.DiscoveryThemePageEntity;
import com.gallevex.view.swiperefresh.CustomSwipeRefreshLayout;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class TopicRecommendFragment extends TopicDetailBaseFragment {

    /**
     * Holds every page received so far; the adapter always shows this accumulated list.
     */
    public List<DiscoveryDynamicEntity> dataList = new ArrayList<>();
    /**
     * One-based page counter shared by the initial load, loadMore and pullRefresh.
     */
    public int currentPage = 1;

    //推荐
    public static final int REQUEST_TAB_TYPE = 1;

    public static TopicRecommendFragment newInstance() {
        Bundle newTopicFragmentBundle = new Bundle();
        TopicRecommendFragment fragment = new TopicRecommendFragment();
        fragment.setArguments(newTopicFragmentBundle);
        return fragment;
    }

    /*--------------------------------------数据逻辑相关-----------------------------------------*/

    @Override
    public void loadData() {
        super.loadData();
        // The list's own pull gesture is disabled here; refreshing instead comes from pullRefresh
        // with an outer CustomSwipeRefreshLayout.
        rvInfoFlow.setPullRefreshEnabled(false);
        rvInfoFlow.setLoadMoreEnabled(true);
        // Reaching the end of the list asks for the next page.
        rvInfoFlow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        viewModel.getThemePageObservable().observe(this, new Observer<DiscoveryThemePageEntity>() {
            @Override
            public void onChanged(@Nullable DiscoveryThemePageEntity discoveryThemePageEntity) {
                // Both indicators are stopped before the null check, so a null result still ends
                // any spinner.
                if (rvInfoFlow != null) {
                    rvInfoFlow.refreshComplete(0);
                }

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                if (discoveryThemePageEntity == null)
                    return;

                // Only the first non-null page sets the category until reset clears it.
                if(theme == null){
                    theme = discoveryThemePageEntity.getCate();
                }

                if(mListener != null){
                    mListener.setThemePageEntity(discoveryThemePageEntity);
                }

                updateData(discoveryThemePageEntity.getList());
            }
        });

        // A fresh fragment asks for page 1 here.
        viewModel.getThemePageInfo(mContext, topicId, REQUEST_TAB_TYPE, currentPage, false);
    }

    private void loadMore() {
        // Steps the page before the request, so pages are fetched in order 2, 3 and so on.
        currentPage++;
        viewModel.getThemePageInfo(mContext, topicId, REQUEST_TAB_TYPE, currentPage,false);
    }

    public void pullRefresh(CustomSwipeRefreshLayout mSwipeRefreshLayout) {
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        // Keeps the given layout so the observer can stop its spinner. The page is not reset here,
        // so call reset beforehand to reload from page one.
        viewModel.getThemePageInfo(mContext, topicId, REQUEST_TAB_TYPE, currentPage,false);
    }

    public void reset() {
        rvInfoFlow.setNoMore(false);
        dataList.clear();
        currentPage = 1;
        theme = null;
    }

    @Override
    public void updateData(List<DiscoveryDynamicEntity> response) {
        // An empty or null page keeps the current list and stops further load-more.
        if (response == null || response.isEmpty()) {
            discoveryDynamicAdapter.setDataList(dataList);
            rvInfoFlow.setNoMore(true);
        } else {
            dataList.addAll(response);
            discoveryDynamicAdapter.setDataList(dataList);
            // Runs once after the next layout, when the visible positions include the newly added
            // items.
            rvInfoFlow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    rvInfoFlow.getViewTreeObserver().removeOnPreDrawListener(this);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvInfoFlow.getLayoutManager();
                    if (linearLayoutManager != null) {
                        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // If the last visible position reaches the data count, the page did not
                        // fill the screen, so another page is fetched at once. This can repeat
                        // until the screen is full or an empty page arrives.
                        if (lastPosition >= discoveryDynamicAdapter.getDataList().size()) {
                            loadMore();
                        }
                    }
                    // Returning true lets this draw pass continue.
                    return true;
                }
            });

        }
    }


}
