/*
 * Shows one paged list of users: the people being followed when position is 0 (request type 2), or
 * the fans for any other value (type 1). Pull-to-refresh resets to page 1 and load-more moves to
 * the next page. Both build the same parameter map and call getFollowList, whose callbacks fill
 * the adapter, toggle the empty view and set the no-more flag. Tapping a row opens a bottom dialog
 * that follows or unfollows through the view model. The view model's result message then triggers
 * a new refresh. onProxyResume starts loading, or shows the no-network view when there is no
 * connection.
 */
package com.gallevex.component.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.FollowAdapter;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.FollowEntity;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IDiscoveryApi;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.net.NetworkUtils;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.recyclerview.LinearDivider;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnViewFetcher;
import com.cyteno.media.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持上拉加载，下拉刷新
 * 内容框架使用recyclerView
 * 每个条目之间有分割线
 * 实现了针对没有网络视图的布局展示
 */
public class FollowFragment extends BaseFragment implements ItemBtnClickListener{

    public static final String TAG = "FollowFragment";

    /**
     * Read from the arguments in initParams. It picks both the empty-view text and the request
     * type.
     */
    public int position;

    public LRecyclerView mRecyclerView = null;//下拉刷新控件
    public LRecyclerViewAdapter mLRecyclerViewAdapter = null;//LRecyclerViewAdapter
    public FollowAdapter followAdapter;
    public LinearLayoutManager layoutManager;
    public DiscoveryViewModel mViewModel;
    /**
     * Only load-more sets this, and every getFollowList callback clears it. While a load-more
     * request is pending, both refresh and further load-more are ignored.
     */
    public boolean isFlowInfoLoading = false;//是否请求关注列表中
    public View mNoNetWorkView;
    public View mEmptyView;

    /**
     * Sent as the page size. A page shorter than this marks the end of the list.
     */
    public static final int MAX_PAGENUM = 20;
    /**
     * Page numbers start at 1. Refresh resets it to 1 and load-more bumps it before sending. The
     * callbacks compare it with 1 to decide between replacing and appending rows.
     */
    public int page = 1;

    /**
     * initParams reads position back from this bundle, so the fragment must be created here or
     * getArguments returns null.
     */
    public static Fragment newInstance(int position) {
        Fragment fragment = new FollowFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean initParams() {
        Bundle arguments = getArguments();
        position = arguments.getInt("position");
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.layout_follow_list;
    }

    @Override
    public void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.mList);
        mEmptyView = view.findViewById(R.id.mEmptyView);
        ((TextView)mEmptyView.findViewById(R.id.tv_tips)).setText(position == 0 ? "暂无关注的人": "暂无粉丝");  //0关注 1粉丝
        mNoNetWorkView = view.findViewById(R.id.mNoNetWorkView);
        // Tapping the no-network view reruns onProxyResume, which acts as a retry once the
        // connection is back.
        mNoNetWorkView.setOnClickListener(v -> onProxyResume());

        followAdapter = new FollowAdapter(mContext);
        // Item button clicks are delivered to onBtnClick on this fragment.
        followAdapter.setItemListener(this);
        //包装后的Adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(followAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.addItemDecoration(new LinearDivider(mContext, 1, 1, Color.parseColor("#f5f5f5")));

        //设置底部加载样式
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setLoadMoreEnabled(true);

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark,android.R.color.white );
        //设置底部加载颜色
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark ,android.R.color.white);
        //加载中的颜色
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.gray_AAAAAA ,android.R.color.white);
        //加载失败展示文字
        mRecyclerView.setFooterViewHint("拼命加载中", " ", "网络不给力啊，点击再试一次吧");

        // Refresh always starts again from page 1 and clears the no-more state, so load-more works
        // again after the end had been reached.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isFlowInfoLoading) {
                    page = 1;
                    Map<String, Object> params = new HashMap<>();
                    params.put("type",position == 0 ? 2 : 1);  //拉取类型 1粉丝 2关注
                    params.put("page",page);
                    params.put("size",MAX_PAGENUM);
                    mRecyclerView.setNoMore(false);
                    getFollowList(params);
                }
            }
        });
        mRecyclerView.setOnLoadMoreListener(loadMoreListener);
    }

    /**
     * The page is advanced before sending, so page 2 is requested after the first 20 rows. If that
     * request fails, page stays advanced.
     */
    public OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!isFlowInfoLoading) {
                page = page + 1;
                Map<String, Object> params = new HashMap<>();
                params.put("type",position == 0 ? 2 : 1);  //拉取类型 1粉丝 2关注
                params.put("page",page);
                params.put("size",MAX_PAGENUM);
                getFollowList(params);
                isFlowInfoLoading = true;//正在请求列表
            }
        }
    };

    @Override
    public void loadData() {
        // The view model must exist before any follow dialog is confirmed, because the dialog's
        // click calls mViewModel.follow.
        mViewModel = ViewModelProviders.of(this, new DiscoveryViewModel.Factory(getActivity().getApplication())).get(DiscoveryViewModel.class);
        //关注观察者
        mViewModel.getFollowResultObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A null or empty message is ignored. Otherwise the message is shown and the list
                // reloads from page 1, so the follow state in each row matches the server.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, s);
                mRecyclerView.refresh();
            }
        });
    }

    private void getFollowList(Map<String, Object> params) {
        // A new API proxy is made for each request. The call runs on the io scheduler and its
        // callbacks run on the main thread, so views are touched directly in them.
        IDiscoveryApi api = RetrofitManager.getRetrofit().create(IDiscoveryApi.class);
        api.getFans(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<FollowEntity>(mContext, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<FollowEntity> model) {
                        isFlowInfoLoading = false;
                        // Missing data, a null list and an empty list all count as empty. On page
                        // 1 this means nobody at all, so the empty view shows and old rows are
                        // cleared. On later pages it only means the previous page was the last;
                        // for example, exactly 40 entries give an empty page 3.
                        if (model.getData() == null || model.getData().getList() == null || model.getData().getList().size() == 0) {
                            if (page == 1){
                                // 展示空置状态
                                mEmptyView.setVisibility(View.VISIBLE);
                                followAdapter.clear();
                                mRecyclerView.refreshComplete(0);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                //没有更多了
                                mRecyclerView.setNoMore(true);
                            }
                            return;
                        }
                        mEmptyView.setVisibility(View.GONE);
                        if (page == 1) {
                            followAdapter.setDatas(model.getData().getList());
                        } else {
                            followAdapter.addAll(model.getData().getList());
                        }
                        // A short page ends paging. With 35 entries, page 1 returns 20 and page 2
                        // returns 15, and since 15 < 20 no-more is set.
                        if (model.getData().getList().size() < MAX_PAGENUM) {
                            //没有更多了
                            mRecyclerView.setNoMore(true);
                        }
                        // Stops the refresh or load-more indicator with the number of rows just
                        // received.
                        mRecyclerView.refreshComplete(model.getData().getList().size());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<FollowEntity> model) {
                        // Both failure paths clear the guard and stop the indicator with 0 rows,
                        // so the list can be pulled again. Rows already shown are kept.
                        isFlowInfoLoading = false;
                        AppToast.makeShortToast(context, "关注列表获取失败");
                        LogUtil.e(TAG + model.getMessage());
                        mRecyclerView.refreshComplete(0);
                    }

                    @Override
                    public void onFailure(Throwable e, boolean errorMsgShow) {
                        isFlowInfoLoading = false;
                        mRecyclerView.refreshComplete(0);
                        if (errorMsgShow) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 关注弹框
     */
    private void showUserDialog(final UserInfoBean bean) {
        // The dialog is filled from the tapped user: gender "2" shows 女 and any other value 男, and
        // the button reads 取消关注 when isFollow is true. Confirming sends the current uid and the
        // target uid to mViewModel.follow, and the outcome arrives through the observer set in
        // loadData.
        ADialog.newBuilder()
                .with(mContext)
                .withShadow(true)
                .layoutId(R.layout.dialog_user_follow)
                .size(1, -2)
                .viewFetcher(R.id.userNameTV, new OnViewFetcher() {
                    @Override
                    public void onFetcher(View view, View holderView) {
                        CircleImageView headIV = view.findViewById(R.id.headIV);
                        TextView userNameTV = view.findViewById(R.id.userNameTV);
                        TextView confirmTV = view.findViewById(R.id.confirmTV);
                        TextView genderTV = view.findViewById(R.id.genderTV);
                        TextView ageTV = view.findViewById(R.id.ageTV);
                        GlideUtil.loadImage(mContext, bean.getAvatar(),headIV);
                        userNameTV.setText(bean.getNickname());
                        genderTV.setText("2".equals(bean.getGender()) ? "女" : "男");
                        ageTV.setText(bean.getAge() + "岁");
                        confirmTV.setText(bean.isFollow() ? "取消关注" : "关注");
                    }
                })
                .viewClickListener(R.id.confirmTV, new OnClickListener() {
                    @Override
                    public void onClick(View dialogView, View view) {
                        //调取关注or取关接口
                        mViewModel.follow(mContext, UserConfigs.getInstance().getUid(), bean.getUid());
                    }
                })
                .outsideTouchable(true)
                .gravity(Gravity.BOTTOM)
                .create()
                .show();
    }

    @Override
    public void onBtnClick(View view, int type, int position, Object obj) {
        // Every item button click is handled this way, whatever its type. obj must be a
        // UserInfoBean or the cast throws.
        showUserDialog((UserInfoBean) obj);
    }

    @Override
    public void onProxyResume() {
        // When offline, the empty view is hidden so only the no-network view shows. When online,
        // the list's refresh runs the onRefresh listener, which loads page 1.
        if (!NetworkUtils.isNetAvailable(mContext)) {
            mEmptyView.setVisibility(View.GONE);
            mNoNetWorkView.setVisibility(View.VISIBLE);
        } else {
            mNoNetWorkView.setVisibility(View.GONE);
            mRecyclerView.refresh();
        }
    }
}
