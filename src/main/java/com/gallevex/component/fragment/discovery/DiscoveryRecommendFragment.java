/*
 * Recommended discovery tab that puts an auto-scrolling banner above the base list. initViews adds
 * the banner header, and loadData observes the banner list and requests it. Each banner result
 * goes to refreshBanner, which removes the header when the list is empty and re-adds it when it is
 * missing, then fills the banner adapter and indicator. Banner clicks record analytics, report an
 * ad hit when the banner has an ad id, and open a web page or a topic depending on banner_type.
 */
package com.gallevex.component.fragment.discovery;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.adapter.discovery.DiscoveryBannerAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.bean.DiscoverBannerEntity;
import com.gallevex.bean.DiscoveryMainEntity;
import com.gallevex.component.activity.TopicDetailActivity;
import com.gallevex.component.activity.WebActivity;
import com.gallevex.widget.indicator.BannerPageIndicator;
import com.gallevex.widget.viewpager.AutoScrollViewPager;

import java.util.LinkedHashMap;
import java.util.List;

public class DiscoveryRecommendFragment extends DiscoveryInfoFlowAbsFragment {

    public static final int REQUEST_TYPE = 1;
    public FrameLayout operationFl;
    public AutoScrollViewPager operationVP;
    public BannerPageIndicator operationIndicator;
    public DiscoveryBannerAdapter discoverBannerAdapter;

    /**
     * A public no-argument constructor is needed so the framework can recreate the fragment.
     */
    public DiscoveryRecommendFragment() {

    }

    public static DiscoveryRecommendFragment newInstance() {
        DiscoveryRecommendFragment fragment = new DiscoveryRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_discovery_child;
    }

    @Override
    public void loadData() {
        super.loadData();
        viewModel.getBannerListObservable().observe(this, new Observer<List<DiscoverBannerEntity>>() {
            @Override
            public void onChanged(@Nullable List<DiscoverBannerEntity> entities) {
                refreshBanner(entities);
            }
        });
        viewModel.getRecommendBanner(getContext());
    }

    private void refreshBanner(List<DiscoverBannerEntity> entityList) {
        // A null or empty list removes the header, so the banner disappears from the list.
        if (entityList == null || entityList.size() == 0) {
            lRecyclerViewAdapter.removeHeaderView();
            return;
        }
        // This fragment adds only the banner as a header, so a header count of zero means an
        // earlier empty result removed it, and a new banner view is inflated.
        if (lRecyclerViewAdapter.getHeaderViewsCount() == 0) {
            addBannerView();
        }

        discoverBannerAdapter.setData(entityList);

        // The indicator is bound to the inner ViewPager and given one dot per banner, with
        // selected and unselected icons sized 4.5f.
        operationIndicator.setViewPager(operationVP.getViewPager()).initData(entityList == null || entityList.size() == 0 ? 0 : entityList.size(), R.mipmap.indicator_select, R.mipmap.indicator_un_select, 4.5f, 4.5f);
        operationFl.setVisibility(entityList == null || entityList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Each call inflates a new banner view and creates a new adapter, and the operation fields are
     * pointed at the new views.
     */
    public void addBannerView() {
        View bannerView = LayoutInflater.from(mContext).inflate(R.layout.layout_discover_header, rvInfoFlow, false);

        lRecyclerViewAdapter.addHeaderView(bannerView);

        operationFl = (FrameLayout) bannerView.findViewById(R.id.operationFl);
        operationVP = (AutoScrollViewPager) bannerView.findViewById(R.id.operationVP);
        operationIndicator = (BannerPageIndicator) bannerView.findViewById(R.id.operationIndicator);
        discoverBannerAdapter = new DiscoveryBannerAdapter(mContext);
        discoverBannerAdapter.setBannerListener(new DiscoveryBannerAdapter.OnAdapterListener() {
            @Override
            public void clickItem(DiscoverBannerEntity entity) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                // The id and title are sent as strings; a null title is sent as "null".
                map.put("banner_sort", String.valueOf(entity.id));
                map.put("banner_title", String.valueOf(entity.title));
                MobAgentUtils.addAgent(DiscoveryRecommendFragment.this.getActivity().getApplicationContext(), 1, "discover_click_banner", map);
                if (!TextUtils.isEmpty(entity.adId)) {
                    viewModel.uploadAdsHit(entity.adId);
                }
                // For type 1, jump_address is opened as a web address. For type 2, it is parsed as
                // JSON, and up_type 1 opens the topic named by position_topic_id while any other
                // up_type shows a short upgrade toast. Other banner types do nothing.
                if (entity.banner_type == 1) {
                    WebActivity.newInstance(mContext, entity.jump_address, true, false);
                } else if (entity.banner_type == 2) {
                    JSONObject o = JSON.parseObject(entity.jump_address);
                    if (o.getIntValue("up_type") == 1) {
                        String topicId = o.getString("position_topic_id");
                        // Integer.parseInt throws if position_topic_id is missing or not numeric.
                        TopicDetailActivity.startSelf(getContext(), Integer.parseInt(topicId));
                    } else {
                        Toast.makeText(getContext(), "请升级到最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        operationVP.setAdapter(discoverBannerAdapter);
        operationVP.setAutoPlay(true);
    }

    @Override
    public void dealResult(DiscoveryMainEntity discoveryMainEntity) {
        super.dealResult(discoveryMainEntity);
    }

    @Override
    public void initViews(View viewParent) {
        super.initViews(viewParent);

        // The banner header is added here at start, so refreshBanner adds another only after an
        // empty result has removed it.
        addBannerView();
    }

    @Override
    public int getDynamicPageType() {
        return 1;
    }

    @Override
    public int getRequestType() {
        return REQUEST_TYPE;
    }

    @Override
    public boolean initParams() {
        return false;
    }
}
