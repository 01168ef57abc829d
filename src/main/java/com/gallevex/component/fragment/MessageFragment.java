package com.gallevex.component.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.adapter.MessageListAdapter;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseFragment;
import com.gallevex.bean.MessageItem;
import com.gallevex.component.activity.CalendarActivity;
import com.gallevex.component.activity.FollowListActivity;
import com.gallevex.component.activity.PCardActivity;
import com.gallevex.component.activity.UserMemberActivity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.net.NetworkUtils;
import com.gallevex.util.DensityUtil;
import com.gallevex.utils.MessageUtils;
import com.gallevex.viewmodel.MessageViewModel;
import com.gallevex.widget.recyclerview.LinearDivider;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.dialog.common.ADialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Message list screen with pull-to-refresh, paged load-more and a clear-all action; item taps are
 * routed by button type in onBtnClick.
 */
public class MessageFragment extends BaseFragment implements ItemBtnClickListener {

    public LRecyclerView mRecyclerView = null;
    public LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    public int totalCount = 0;
    public int mCurrentCounter = 0;
    public boolean isLoadMore = false;
    public boolean isFlowInfoLoading = false;// 是否正在加载消息列表
    public View mEmptyView;
    public View mNoNetWorkView;
    public int page = 1;
    public static final int MAX_PAGENUM = 20;
    public MessageViewModel messageViewModel;
    public MessageListAdapter messageListAdapter;
    public LinearLayoutManager layoutManager;

    /**
     * Confirmation dialog with no outside-touch dismissal, so the user must pick cancel or
     * confirm.
     */
    private void clearMessageDialog() {
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV, "确定清空所有消息吗?")
                .size(0.8f, -2.0f)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "取消")
                .viewText(R.id.confirmTV, "确定")
                .viewClickListener(R.id.cancelTV, null)
                .viewClickListener(R.id.confirmTV, (dialog, view) -> {
                    // The clear applies to the current home id from UserConfigs; the list is reset
                    // only when the clear result arrives.
                    messageViewModel.clearMessage(mContext, UserConfigs.getInstance().getHomeId());
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create().show();
    }

    public static MessageFragment getInstance() {
        return new MessageFragment();
    }

    private View getTextView() {
        TextView txtView = new TextView(mContext);
        txtView.setTextColor(getResources().getColor(R.color.gray_333333));
        txtView.setTextSize(13);
        txtView.setText("");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 15;
        txtView.setLayoutParams(params);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_delete);
        drawable.setTint(getResources().getColor(R.color.gray_333333));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        txtView.setCompoundDrawables(drawable, null, null, null);
        txtView.setCompoundDrawablePadding(DensityUtil.dpToPx(mContext, 10));
        // This tag is the key used with setVisible to toggle the view from the list callbacks.
        txtView.setTag("delete");
        return txtView;
    }


    @Override
    public void loadData() {
        messageViewModel.getMessageListObservable().observe(this, messageListEntity -> {
            // Any response, empty or not, ends the load in progress so the load-more listener may
            // fire again.
            isFlowInfoLoading = false;
            // A null entity, a null list and an empty list are all handled as "nothing returned";
            // on page 1 this means the home has no messages, on later pages it only means the end
            // was reached.
            if (messageListEntity == null || messageListEntity.getList() == null || messageListEntity.getList().size() == 0) {
                // Page 1 empty clears any rows left over from an earlier load and hides the
                // title-bar delete view so there is nothing to clear.
                if (page == 1) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    messageListAdapter.clear();
                    mRecyclerView.refreshComplete(0);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    getTitleBarHelper().setVisible("delete", View.INVISIBLE);
                } else {
                    mRecyclerView.setNoMore(true);
                }
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            getTitleBarHelper().setVisible("delete", View.VISIBLE);

            // Page 1 replaces the adapter contents so a pull-to-refresh never duplicates rows;
            // later pages append.
            if (page == 1) {
                messageListAdapter.setDatas(messageListEntity.getList());
            } else {
                messageListAdapter.addAll(messageListEntity.getList());
            }

            // A page shorter than MAX_PAGENUM is taken as the last one, so the footer stops
            // offering load-more; a page of exactly 20 leaves it open and the next request may
            // come back empty.
            if (messageListEntity.getList().size() < MAX_PAGENUM) {
                mRecyclerView.setNoMore(true);
            }
            mRecyclerView.refreshComplete(messageListEntity.getList().size());
            mLRecyclerViewAdapter.notifyDataSetChanged();

        });

        messageViewModel.getClearMessageObservable().observe(this, res -> {
            // An empty result string is ignored, leaving the list as it was.
            if (TextUtils.isEmpty(res)) {
                return;
            }
            // After a successful clear the paging restarts at 1, so the next load-more asks for
            // page 2 of a fresh list.
            page = 1;
            getTitleBarHelper().setVisible("delete", View.INVISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
            messageListAdapter.clear();
            mRecyclerView.refreshComplete(0);
            mLRecyclerViewAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void exeResume() {
        super.exeResume();

        Map<String, String> param = new HashMap<>();
        param.put("homeId", UserConfigs.getInstance().getHomeId());
        param.put("client", String.valueOf(1));

        // Without a network the empty view is hidden so only the no-network view shows; tapping it
        // runs this method again.
        if (!NetworkUtils.isNetAvailable(mContext)) {
            mEmptyView.setVisibility(View.GONE);
            mNoNetWorkView.setVisibility(View.VISIBLE);
            return;
        }

        MobAgentUtils.pageStart("首页-消息");
        mNoNetWorkView.setVisibility(View.GONE);
        // Triggers the refresh listener, which loads page 1.
        mRecyclerView.refresh();
    }

    @Override
    public void initViews(View v) {

        // The ViewModel is scoped to this fragment, so its observables survive configuration
        // changes with it.
        messageViewModel = ViewModelProviders.of(this, new MessageViewModel.Factory(getActivity().getApplication()))
                .get(MessageViewModel.class);

        getTitleBarHelper().setTitle("消息");
        // The delete view added here is found later by its "delete" tag to show or hide it.
        getTitleBarHelper().addView(getTextView(), true, view -> {
            clearMessageDialog();
        });

        mRecyclerView = (LRecyclerView) v.findViewById(R.id.mList);
        mEmptyView = v.findViewById(R.id.mEmptyView);
        mNoNetWorkView = v.findViewById(R.id.mNoNetWorkView);
        mNoNetWorkView.setOnClickListener(v1 -> exeResume());
        messageListAdapter = new MessageListAdapter(mContext);
        messageListAdapter.setItemListener(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(messageListAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setRefreshProgressStyle(23);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mRecyclerView.addItemDecoration(new LinearDivider(mContext, 1, 1, Color.parseColor("#f5f5f5")));
        mRecyclerView.setLoadingMoreProgressStyle(22);
        mRecyclerView.setLoadMoreEnabled(true);

        mRecyclerView.setHeaderViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.dark, android.R.color.white);
        mRecyclerView.setFooterViewColor(R.color.colorAccent, R.color.gray_AAAAAA, android.R.color.white);
        mRecyclerView.setFooterViewHint("拼命加载中", "───── 我是有底线的 ─────", "网络不给力啊，点击再试一次吧");

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 and re-enables load-more, because a previous list may
                // have ended with setNoMore(true).
                if (!isFlowInfoLoading) {
                    page = 1;

                    Map<String, String> param = new HashMap<>();
                    param.put("homeId", UserConfigs.getInstance().getHomeId());
                    param.put("client", String.valueOf(1));
                    param.put("page", String.valueOf(page));
                    param.put("pageNum", String.valueOf(MAX_PAGENUM));

                    messageViewModel.getMessageList(mContext, param);
                    mRecyclerView.setNoMore(false);
                }
            }
        });
        mRecyclerView.setOnLoadMoreListener(loadMoreListener);
    }

    @Override
    public Object layout() {
        return R.layout.fragment_message;
    }


    /**
     * Each load-more asks for the next page of MAX_PAGENUM items, for example page 3 with pageNum
     * 20 covers items 41 to 60.
     */
    public OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {  // 加载更多
        @Override
        public void onLoadMore() {
            // While a request is in flight, further load-more events are dropped so page is not
            // advanced twice for one response.
            if (!isFlowInfoLoading) {
                // Page is advanced before the request is built, so the map carries the new page
                // number.
                page++;

                Map<String, String> param = new HashMap<>();
                param.put("homeId", UserConfigs.getInstance().getHomeId());
                param.put("client", String.valueOf(1));
                param.put("page", String.valueOf(page));
                param.put("pageNum", String.valueOf(MAX_PAGENUM));

                messageViewModel.getMessageList(mContext, param);
                isFlowInfoLoading = true;
            }
        }
    };

    @Override
    public void onBtnClick(View v, int type, int position, Object tag) {
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 14:

                // Account type "2" cannot open detail pages for messages whose source is "3" or
                // "6"; the tap does nothing for them.
                if ("2".equals(UserConfigs.getInstance().getAccountType())) {
                    // The tag is cast to MessageItem, so the adapter must pass a MessageItem for
                    // these button types.
                    if ("3".equals(((MessageItem)tag).getSource()) || "6".equals(((MessageItem)tag).getSource())) {
                        break;
                    }
                }

                MessageUtils.openMessageDetail(mContext, ((MessageItem)tag).getSource(), ((MessageItem)tag).getUrl(), "");
                break;

            case 6:
                CalendarActivity.newInstance(mContext);

                break;
            case 7:
                Intent intent = new Intent().setClassName(mContext, "com.gallevex.component.activity.MainActivity");
                // A message carrying a family id switches the current home before returning to the
                // main screen: the stored user info is rewritten with that home id and reloaded
                // into UserConfigs.
                if (!TextUtils.isEmpty(((MessageItem) tag).getFamilyId())) {
                    LoginResponseBean mLoginResponseBean = JSON.parseObject(APPSharedUtils.getUserInfo(mContext), LoginResponseBean.class);
                    mLoginResponseBean.setHomeId(((MessageItem) tag).getFamilyId());
                    String userInfo = JSON.toJSONString(mLoginResponseBean);
                    APPSharedUtils.setUserInfo(mContext, userInfo);
                    UserConfigs.loadUserInfo(userInfo);
                    // The flag tells MainActivity the home changed and its data should be
                    // reloaded.
                    intent.putExtra("isRefersh", true);
                }

                intent.putExtra("SWITCH_TO_TAB", 0);
                // CLEAR_TOP brings back the existing MainActivity and drops screens above it; tab
                // 0 is then selected.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                break;
            case 12:
                UserMemberActivity.newInstance(mContext, "", null);

                break;
            case 13:
                PCardActivity.newInstance(mContext);

                break;
            case 15:
                FollowListActivity.start(mContext, 1);
                break;
            default:
                break;

        }
    }
}
