/*
 * Base for topic-detail info-flow fragments. It holds the topic id, theme and swipe layout that
 * subclasses use, plus one listener that receives the theme page entity. It turns off the list's
 * own pull-to-refresh and gives its parent fixed answers: dynamic page type 2, request type -1 and
 * initParams false. Subclasses must supply updateData.
 */
package com.gallevex.component.fragment.discovery;

import android.support.annotation.NonNull;
import android.view.View;

import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.DiscoveryThemeEntity;
import com.gallevex.bean.DiscoveryThemePageEntity;
import com.gallevex.view.swiperefresh.CustomSwipeRefreshLayout;

import java.util.List;

public abstract class TopicDetailBaseFragment extends DiscoveryInfoFlowAbsFragment {

    public TopicDetailListener mListener;

    /**
     * Only one listener is kept; addListener replaces any earlier one.
     */
    public interface TopicDetailListener{
        void setThemePageEntity(DiscoveryThemePageEntity mThemePageEntity);
    }

    public DiscoveryThemeEntity theme;
    public CustomSwipeRefreshLayout mSwipeRefreshLayout;
    public int topicId;


    public void addListener(@NonNull TopicDetailListener listener) {
        this.mListener = listener;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // Runs after super.initViews, so it overrides whatever pull-refresh setting the parent
        // applied.
        rvInfoFlow.setPullRefreshEnabled(false);
    }

    public abstract void updateData(List<DiscoveryDynamicEntity> list);

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public int getDynamicPageType() {
        return 2;
    }

    @Override
    public boolean initParams() {
        return false;
    }

    @Override
    public int getRequestType() {
        return -1;
    }
}
