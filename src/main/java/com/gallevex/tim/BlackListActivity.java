/*
 * Shows the user's blacklist as a paged, pull-to-refresh list and lets each entry be removed.
 * loadData creates the ChatViewModel and subscribes to its blacklist LiveData. fetchBlackList asks
 * the view model for the page in currentPage, and the observer either replaces or appends the
 * results, then advances the page. Each row's button calls the "User.setBlack" API directly
 * through Retrofit and drops the row when the response says the user is no longer blacked.
 */
package com.gallevex.tim;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tencent.api.ChatViewModel;
import com.tencent.api.IChatApi;
import com.tencent.bean.BaseBean;
import com.tencent.bean.BlackUserBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.ResponseBody;

public class BlackListActivity extends BaseActivity {

    public static final int START_PAGE = 1;

    public LRecyclerView mRv;
    public LRecyclerViewAdapter lAdapter;
    public BlackListAdapter blackListAdapter;
    /**
     * Next page to request, counted from 1. It is reset to START_PAGE on refresh and incremented
     * by the observer after each non-empty page, so after each non-empty page it names the next
     * one to fetch.
     */
    public int currentPage = START_PAGE;


    public ChatViewModel chatViewModel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle("黑名单管理");
        mRv = view.findViewById(R.id.rv);

        mRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        blackListAdapter = new BlackListAdapter(mContext);
        lAdapter = new LRecyclerViewAdapter(blackListAdapter);
        mRv.setAdapter(lAdapter);

        mRv.setPullRefreshEnabled(true);
        mRv.setLoadMoreEnabled(true);
        // Load-more uses currentPage as the observer left it. For example, once page 1 has
        // arrived, currentPage is 2 and this fetches page 2.
        mRv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchBlackList();
            }
        });

        mRv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before fetching makes the observer treat the result as page 1, so it
                // replaces the list instead of appending to it.
                currentPage = START_PAGE;
                fetchBlackList();
            }
        });


        lAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        blackListAdapter.setOnBtnClickListener(new BlackListAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClick(final int position) {
                getTitleBarHelper().showLoadingView(mContext);
                final BlackUserBean bean = blackListAdapter.getDataList().get(position);
                RetrofitManager.getRetrofit().create(IChatApi.class).blackIt("User.setBlack", bean.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResponseBody>() {
                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                getTitleBarHelper().hideLoadingView();
                                // The response wraps a JSON string in data.info[0], and that inner
                                // string is parsed a second time to read "isblack".
                                // responseBody.string() consumes the body, so it can be read only
                                // once.
                                String json = JSON.parseObject(responseBody.string(), BaseBean.class).getData().getInfo().get(0);
                                int isblack = JSON.parseObject(json).getIntValue("isblack");
                                // Any value other than 1 removes the row. This includes a missing
                                // key, which fastjson's getIntValue reports as 0.
                                if (isblack != 1) {
                                    blackListAdapter.remove(position);
                                }
                            }
                        }, new ThrowableConsumer(mContext) {
                            @Override
                            public boolean onErrorAll(int code, String msg) throws Exception {
                                getTitleBarHelper().hideLoadingView();
                                return true;
                            }
                        });
            }
        });

        View emptyView = view.findViewById(R.id.ll_empty);
        mRv.setEmptyView(emptyView);

    }

    @Override
    public Object layout() {
        return R.layout.activity_chat_blacklist;
    }

    @Override
    public void loadData() {
        // The view model is created here, so fetchBlackList must not run before loadData has.
        chatViewModel = ViewModelProviders.of(this, new ChatViewModel.Factory(getApplication())).get(ChatViewModel.class);
        chatViewModel.getBlackListObservable().observe(this, new Observer<List<BlackUserBean>>() {
            @Override
            public void onChanged(@Nullable List<BlackUserBean> blackUserBeans) {
                // This check runs before currentPage is incremented below, so it still names the
                // page this result belongs to.
                if (currentPage == START_PAGE) {
                    blackListAdapter.setDataList(blackUserBeans);
                } else {
                    blackListAdapter.addAll(blackUserBeans);
                }
                // refreshComplete gets the item count, with 0 for a null list. A null or empty
                // page also sets noMore, which stops further load-more requests.
                mRv.refreshComplete(blackUserBeans == null ? 0 : blackUserBeans.size());
                if (blackUserBeans != null && !blackUserBeans.isEmpty()) {
                    currentPage++;
                } else {
                    mRv.setNoMore(true);
                }
            }
        });

        fetchBlackList();
    }

    private void fetchBlackList() {
        chatViewModel.getBlackList(mContext, currentPage);
    }
}
