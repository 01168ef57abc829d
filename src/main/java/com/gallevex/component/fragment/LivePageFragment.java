/*
 * Shows a two-column grid of voice rooms for one category, with a tappable rules header,
 * pull-to-refresh and load-more. newInstance packs the category list and chosen position into
 * arguments, and initParams turns them into liveCategoryBean, whose id then drives the empty view
 * and every room request. Refresh and resume reset currentPage to the first page before
 * fetchVoiceRoomList runs; a first page replaces the adapter's rooms, and later pages append to
 * them. Tapping a room asks for the record-audio permission, then opens it as anchor when the
 * current user owns it, otherwise as audience.
 */
package com.gallevex.component.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.component.fragment.discovery.DiscoveryIntroduceFragment;
import com.gallevex.controller.WebStartController;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.media.base.BaseFragment;
import com.tencent.liteav.trtcvoiceroom.RtcRoomManager;
import com.tencent.liteav.trtcvoiceroom.entity.LiveCategoryBean;
import com.tencent.liteav.trtcvoiceroom.entity.LiveRoomBean;
import com.tencent.liteav.trtcvoiceroom.ui.adapter.LiveListAdapter;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAnchorActivity;
import com.tencent.liteav.trtcvoiceroom.ui.room.VoiceRoomAudienceActivity;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LivePageFragment extends BaseFragment {

    /**
     * Category this page shows. initViews and fetchVoiceRoomList read its id without a null check,
     * so the fragment has to be built through newInstance.
     */
    public LiveCategoryBean liveCategoryBean;

    /**
     * Full category list from the arguments, handed to the introduce fragment when category 0 has
     * no rooms.
     */
    public List<LiveCategoryBean> liveCategoryList;

    public LRecyclerView mRView;

    public LiveListAdapter liveListAdapter;

    /**
     * Created lazily the first time category 0 returns an empty first page; later empty first
     * pages only call loadData on it.
     */
    public DiscoveryIntroduceFragment discoveryIntroduceFragment;

    public final int FIRST_PAGE = 1;

    /**
     * Next page number to request. It moves forward only after a page returns rooms, so an empty
     * page is asked for again on the next load-more.
     */
    public int currentPage = FIRST_PAGE;

    public View mRulesView;

    /**
     * Joins as audience, passing the room's category, id, share URL and images with the current
     * user's uid and avatar.
     */
    private void enterRoom(LiveRoomBean liveRoomBean , View view) {
        VoiceRoomAudienceActivity.enterRoom(getActivity(),liveRoomBean.categoryName,liveRoomBean.id ,
                UserConfigs.getInstance().getUid(), liveRoomBean.shareUrl,UserConfigs.getInstance().getAvatar(),
                liveRoomBean.coverImg,liveRoomBean.bgImg,3);
    }

    /**
     * position must be a valid index into liveCategoryList, since initParams calls get(position);
     * the "LIST" and "POSITION" keys must match the ones read there.
     */
    public static LivePageFragment newInstance(ArrayList<LiveCategoryBean> liveCategoryList, int position) {
        LivePageFragment livePageFragment = new LivePageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("LIST",liveCategoryList);
        bundle.putInt("POSITION",position);
        livePageFragment.setArguments(bundle);
        return livePageFragment;
    }

    @Override
    public int layoutId() {
        return R.layout.layout_recyclerview1;
    }

    /**
     * Always returns true; without arguments both fields stay null.
     */
    @Override
    public boolean initParams() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            liveCategoryList = arguments.getParcelableArrayList("LIST");
            int position = arguments.getInt("POSITION");
            liveCategoryBean = liveCategoryList.get(position);
        }
        return true;
    }

    @Override
    public void initViews(View view) {
        mRView = view.findViewById(R.id.rv);
        mRView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRView.setLayoutManager(new GridLayoutManager(mContext, 2));
        liveListAdapter = new LiveListAdapter(mContext);
        // The wrapping adapter adds the header and the refresh and load-more rows around the room
        // adapter.
        final LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter((liveListAdapter));
        mRView.setAdapter(mLRecyclerViewAdapter);
        // Inflated against mRView without attaching, because addHeaderView places it in the list.
        mRulesView = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_header,mRView,false);
        mRulesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobAgentUtils.addAgent(mContext, 3, "chat_standard");
                WebStartController.startWeb(mContext, APPSharedUtils.getShareUrls(mContext).getChatRoomUrl(), true, false);
            }
        });
        mLRecyclerViewAdapter.addHeaderView(mRulesView);
        // 设置下拉刷新是否可用
        mRView.setPullRefreshEnabled(true);
        // 设置是否可加载更多
        mRView.setLoadMoreEnabled(true);
        mRView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // currentPage is left as it is, so this asks for the page after the last non-empty
                // one.
                fetchVoiceRoomList();
            }
        });
        mRView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to the first page makes the result replace the list instead of
                // appending to it.
                currentPage = 1;
                fetchVoiceRoomList();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MobAgentUtils.addAgent(mContext, 3, "chat_roomclick");
                // Captured as final so the permission callback, which runs after the request,
                // still sees the room that was tapped.
                final LiveRoomBean liveBean = liveListAdapter.getDataList().get(position);
                PermissionRequest.request(new PermissionCallback() {
                    @Override
                    public void onComplete(boolean isAllGranted, String tag) {
                        if (!isAllGranted) {
                            AppToast.showShortText(mContext, tag);
                            return;
                        }
                        // Owner check: the creator reopens the room through createRoom as anchor
                        // instead of joining as a listener.
                        if (liveBean.uid.equals(UserConfigs.getInstance().getUid())) {
                            String roomName = liveBean.title;
                            String uid = UserConfigs.getInstance().getUid();
                            String userName = UserConfigs.getInstance().getNickname();
                            String avatarUrl = UserConfigs.getInstance().getAvatar();
                            String bgUrl = liveBean.coverImg;
                            VoiceRoomAnchorActivity.createRoom(getActivity(), liveBean.categoryName, roomName,
                                    liveBean.id, uid, userName, avatarUrl, bgUrl, liveBean.bgImg, liveBean.shareUrl,3,false, true);
                        } else {
                            enterRoom(liveBean,view);
                        }
                    }
                }, mContext, Manifest.permission.RECORD_AUDIO);
            }
        });
        // Category 0 uses fl_empty, the same container the introduce fragment is placed in; other
        // categories use fl_empty1.
        final View emptyView = view.findViewById(liveCategoryBean.getId() == 0 ? R.id.fl_empty : R.id.fl_empty1);
        mRView.setEmptyView(emptyView);
    }

    /**
     * Requests 20 rooms of currentPage for the category id on an io thread and handles the result
     * on the main thread.
     */
    public void fetchVoiceRoomList() {
        RtcRoomManager.getInstance().getLiveRoomList(String.valueOf(liveCategoryBean.getId()),currentPage,20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<LiveRoomBean>(getActivity()) {
                    @Override
                    public void onSuccess(List dataList) throws Exception {
                        super.onSuccess(dataList);
                        // Stops the refresh or load-more indicator whatever the page held.
                        mRView.refreshComplete(0);
                        // Example: page 1 returns 20 rooms, so the list is replaced and
                        // currentPage becomes 2; page 2 returns 5, which are appended and
                        // currentPage becomes 3; page 3 returns none, nothing is added and it
                        // stays 3.
                        if(currentPage ==FIRST_PAGE){
                            if(dataList.isEmpty()){
                                if(liveCategoryBean.getId() == 0){
                                    if(discoveryIntroduceFragment == null){
                                        discoveryIntroduceFragment = DiscoveryIntroduceFragment.newInstance();
                                        getChildFragmentManager().beginTransaction().replace(R.id.fl_empty, discoveryIntroduceFragment).commit();
                                        discoveryIntroduceFragment.setDataList(liveCategoryList);
                                    }else {
                                        // The fragment already exists, so it is told to reload
                                        // instead of being replaced again.
                                        discoveryIntroduceFragment.loadData();
                                    }
                                }
                            }else {
                                currentPage++;
                            }
                            // Runs even for an empty list, so a refresh that finds nothing clears
                            // the rooms shown before.
                            liveListAdapter.setDataList(dataList);
                        }else {
                            if(!dataList.isEmpty()){
                                currentPage++;
                            }
                            liveListAdapter.addAll(dataList);
                        }
                    }
                },new ThrowableConsumer(getActivity()){
                    @Override
                    public boolean onErrorAll(int code, String desc) throws Exception {
                        // The indicator is also stopped on errors; currentPage is untouched, so
                        // the same page is requested again.
                        mRView.refreshComplete(0);
                        return super.onErrorAll(code, desc);
                    }
                });
    }

    /**
     * Left empty: rooms load through the refresh and load-more listeners.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void onProxyResume() {
        super.onProxyResume();
        // Each resume reloads the list from the first page.
        currentPage = 1;
        mRView.forceToRefresh();
    }
}
