/*
 * Shows the discovery topic list in a pull-to-refresh list that loads as a single page. The
 * fragment asks the view model for topics once when data is first loaded and again on each
 * pull-down. Each result the view model emits rebuilds the adapter. The first three topics are
 * marked hot and placed under a "正在热议" header. When there are more than three topics, a type-2
 * entry and a "精选话题" header follow the hot ones. Tapping an entry with an id logs a click event
 * and opens that topic's detail page.
 */
package com.gallevex.component.fragment.discovery;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.gallevex.adapter.PublishSelectTopicAdapter;
import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.component.activity.TopicDetailActivity;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.gallevex.widget.flow.TopicEntity;
import com.gallevex.widget.listener.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.media.base.BaseFragment;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发现-topic列表
 */
public class DiscoverTopicFragment extends BaseFragment {

    public static DiscoverTopicFragment newInstance() {
        return new DiscoverTopicFragment();
    }

    public LRecyclerView themeRv;

    public PublishSelectTopicAdapter mTopicAdapter;

    public DiscoveryViewModel viewModel;

    @Override
    public boolean initParams() {
        getArguments();

        return false;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        themeRv = rootView.findViewById(R.id.themeRv);

        // The adapter is created once and kept if the view is rebuilt, so its data list survives;
        // only the LRecyclerViewAdapter wrapper is new each time.
        if (mTopicAdapter == null) {
            mTopicAdapter = new PublishSelectTopicAdapter(mContext);
        }

        themeRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        themeRv.setAdapter(new LRecyclerViewAdapter(mTopicAdapter));
    }

    @Override
    public void loadData() {
        super.loadData();
        // 初始化viewModel
        DiscoveryViewModel.Factory factory = new DiscoveryViewModel.Factory(getActivity().getApplication());
        // The view model is scoped to this fragment, so the observer, the pull-down listener and
        // the first fetch below all share one instance.
        viewModel = ViewModelProviders.of(this, factory).get(DiscoveryViewModel.class);

        viewModel.getTopicListObservable().observe(this, new Observer<List<TopicEntity>>() {
            @Override
            public void onChanged(@Nullable List<TopicEntity> topicEntityList) {

                // Clearing first makes each emission replace the list. An empty or null result
                // leaves the adapter empty, and refreshComplete then gets 0.
                mTopicAdapter.clear();

                if (topicEntityList != null && topicEntityList.size() > 0) {
                    TopicEntity item1 = new TopicEntity();//"正在热议"
                    item1.setType(1);
                    item1.setTypeTitleString("正在热议");

                    TopicEntity item2 = null;//"精选话题"
                    TopicEntity item3 = null;
                    // The second header and the type-2 entry are only built when topics remain
                    // after the three hot ones.
                    if (topicEntityList.size() > 3) {
                        item2 = new TopicEntity();
                        item2.setType(1);
                        item2.setTypeTitleString("精选话题");

                        item3 = new TopicEntity();
                        item3.setType(2);
                    }

                    // 设置为热点
                    for (int i = 0; i < Math.min(3, topicEntityList.size()); i++) {
                        TopicEntity topicEntity = topicEntityList.get(i);
                        if (topicEntity != null) {
                            topicEntity.setHotType(true);
                        }
                    }

                    // These inserts change the emitted list in place. With topics T0..T4 the list
                    // becomes [item1, T0, T1, T2, item3, item2, T3, T4], because index 4 is
                    // counted after item1 is inserted and index 5 after item3.
                    topicEntityList.add(0, item1);
                    if (item3 != null) {
                        topicEntityList.add(4, item3);
                    }
                    if (item2 != null) {
                        topicEntityList.add(5, item2);
                    }
                    mTopicAdapter.addAll(topicEntityList);
                }
                // 加载
                themeRv.refreshComplete(mTopicAdapter.getDataList().size());
                themeRv.setNoMore(true);
            }
        });
        // 设置下拉
        themeRv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.fetchTopicList(getActivity().getApplication(), 0);
            }
        });
        mTopicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's full list, header entries included; entries
                // with an empty id do nothing, and the id must parse as an int or parseInt throws.
                TopicEntity topicEntity = mTopicAdapter.getDataList().get(position);
                if (!TextUtils.isEmpty(topicEntity.getId())) {
                    // 打点
                    LinkedHashMap<String, String> agentParams = new LinkedHashMap<>();
                    agentParams.put("topic_name", topicEntity.getTitle());
                    agentParams.put("from_page", "话题tab");
                    MobAgentUtils.addAgent(getContext(), 1, "discover_click_topic", agentParams);
                    TopicDetailActivity.startSelf(mContext, Integer.parseInt(topicEntity.getId()));
                }
            }
        });
        // 加载数据
        viewModel.fetchTopicList(getActivity().getApplication(), 0);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_discover_topic;
    }
}
