/*
 * Abstract fragment that shows a paged discovery feed in an LRecyclerView and turns taps on feed
 * rows into DiscoveryViewModel requests whose results are written back into the rows. Subclasses
 * supply the page type and the request type. initViews builds the list, the adapters and the
 * scroll and attach listeners, and loadData creates the view model, subscribes every observer and
 * then asks for the first page. Each action tap stores its parameter map, with a POSITION entry
 * added, in a field, and the matching observer later reads that same field to find the row to
 * update. Video autoplay runs when scrolling stops and is held back by the isShowDialog flag while
 * a comment or share dialog is open.
 */
package com.gallevex.component.fragment.discovery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.gallevex.R;
import com.gallevex.adapter.discovery.DiscoveryDynamicAdapter;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.DiscoveryMainEntity;
import com.gallevex.bean.QuickReplyListEntity;
import com.gallevex.bean.VoteEntity;
import com.gallevex.bean.infoflow.CommentEntity;
import com.gallevex.component.activity.ReportActivity;
import com.gallevex.component.activity.TopicDetailActivity;
import com.gallevex.gallery.api.audio.AudioRecordActivity;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.login.util.QQUtil;
import com.gallevex.login.util.ShareCallback;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.login.util.WBUtil;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.util.AppToast;
import com.gallevex.util.ClipBoardUtil;
import com.gallevex.util.DateUtil;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.DiscoveryCommentInputManager;
import com.gallevex.utils.MessageUtils;
import com.gallevex.view.DiscoveryVideosJzvdStd;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.media.base.BaseFragment;

import permission.request.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The adapter reports row button taps through onBtnClick, and the comment input manager calls back
 * into onFetch, onFetchAudio, onDismiss and recordVoice on this instance.
 */
public abstract class DiscoveryInfoFlowAbsFragment extends BaseFragment implements ItemBtnClickListener, DiscoveryCommentInputManager.OnTextFetcher {



    /**
     * Page numbers start at 1. refresh() resets currentPage to this value, and dealResult clears
     * the adapter whenever a result arrives while currentPage equals it.
     */
    public static final int FIRST_PAGE = 1;

    /**
     * Request code for AudioRecordActivity, matched in onActivityResult to reopen the comment
     * input with the recording.
     */
    public static final int REQUEST_CODE_AUDIO_RECORD = 1001;

    /**
     * Wraps discoveryDynamicAdapter for the LRecyclerView; getAdapterPosition(false, position)
     * maps a data index to this wrapper's position before notifying it.
     */
    public LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * Optional; dealResult shows it only when the first page comes back empty, and each use checks
     * it for null.
     */
    public View emptyView;
    public LRecyclerView rvInfoFlow;
    public DiscoveryDynamicAdapter discoveryDynamicAdapter;

    public DiscoveryViewModel viewModel;
    /**
     * Next page to request: dealResult adds one after each non-empty page, except for page type
     * 1000, which never pages.
     */
    public int currentPage = FIRST_PAGE;

    /**
     * True while the comment input or the share dialog is open, so autoPlayVideo returns at once;
     * onDismiss and the share dialog's dismiss listener set it back to false.
     */
    public boolean isShowDialog = false;
    /**
     * Number of visible rows, written in onScrolled as last minus first plus one, e.g. first 3 and
     * last 5 gives 3. It stays 0 until the first scroll event, so autoPlayVideo checks no rows
     * before then.
     */
    public int visibleCount = 0;


    /**
     * Each of these maps holds the parameters of the latest tap for its action. A later tap on the
     * same action replaces the map, so an observer always works with the most recent request's
     * POSITION.
     */
    public Map<String, String> praiseParams;
    public Map<String, String> commentParams;
    public Map<String, String> followParams;
    public Map<String, String> deleteParams;
    public Map<String, String> blockUserParams;
    public Map<String, String> blockDynamicParams;
    public Map<String, String> voteParams;
    /**
     * Filled from AudioRecordActivity's result; onFetchAudio passes the audioTime field to
     * uploadAudio as the clip's duration.
     */
    public String audioPath;
    public int audioTime;

    /**
     * Selects what handleVideo does with the player that autoPlayVideo picks.
     */
    public enum VideoTagEnum {
        TAG_AUTO_PLAY_VIDEO,            //自动播放视频
        TAG_PAUSE_VIDEO;
    }

    /**
     * 场景类型
     */
    public abstract int getDynamicPageType();

    /**
     * Passed to every getDiscoveryInfo call; a negative value makes loadData skip the initial page
     * request.
     */
    public abstract int getRequestType();

    /**
     * Walks the first visibleCount children of the list and stops at the first one whose jzVideo
     * player has a non-empty urlsMap, a current URL and passes the visibility check, then hands
     * that single player to handleVideo.
     */
    private void autoPlayVideo(final LRecyclerView recyclerView, VideoTagEnum tag) {
        if (isShowDialog) { //弹窗显示时不自动播放视频
            return;
        }

        for (int i = 0; i < visibleCount; i++) {

            if (recyclerView != null &&
                    recyclerView.getChildAt(i) != null &&
                    recyclerView.getChildAt(i).findViewById(R.id.jzVideo) != null) {

                DiscoveryVideosJzvdStd jzvdStd = (DiscoveryVideosJzvdStd) recyclerView.getChildAt(i).findViewById(R.id.jzVideo);
                JZDataSource jzDataSource = jzvdStd.jzDataSource;
                if (jzDataSource != null && !jzDataSource.urlsMap.isEmpty()) {
                    if (jzvdStd.jzDataSource.getCurrentUrl() != null) {
                        Rect rect = new Rect();
                        jzvdStd.getLocalVisibleRect(rect);

                        int videoheight = jzvdStd.getHeight();
                        // A player is skipped only when its visible rect is trimmed at both ends.
                        // One clipped on a single edge still counts: top 0 and bottom 120 on a 300
                        // px view passes, because top is 0.
                        if (rect.top != 0 && rect.bottom != videoheight) {
                            continue;
                        }
                        handleVideo(tag, jzvdStd);
                        // Returning here means at most one player is started or paused per call.
                        return;

                    }
                }
            }
        }
    }

    /**
     * 处理不同的tag事件
     */
    private void handleVideo(VideoTagEnum tag, DiscoveryVideosJzvdStd jzvdStd) {
        // Autoplay starts only when the player's state is not 5 and the device is on Wi-Fi.
        // Pausing simulates a click on the player's start button unless the state is 6, rather
        // than calling a pause method.
        switch (tag) {
            case TAG_AUTO_PLAY_VIDEO:
                if (jzvdStd.state != 5 && JZUtils.isWifiConnected(getContext())) {
                    jzvdStd.startVideo(false);
                }
                break;

            case TAG_PAUSE_VIDEO:
                if (jzvdStd.state != 6) {
                    jzvdStd.startButton.performClick();
                }
                break;
        }
    }

    /**
     * Public entry for autoplay on this fragment's own list, for code outside the scroll listener.
     */
    public void autoPlayVideo() {
        autoPlayVideo(rvInfoFlow, VideoTagEnum.TAG_AUTO_PLAY_VIDEO);
    }

    /**
     * Clears the adapter first when the result is for page 1, so a refresh replaces the rows
     * instead of appending. A non-empty list shows the feed and hides emptyView. An empty one
     * turns off load-more, and on page 1 it swaps the feed for emptyView.
     */
    public void dealResult(DiscoveryMainEntity discoveryMainEntity) {
        if (currentPage == FIRST_PAGE) {
            discoveryDynamicAdapter.clear();
        }
        final List<DiscoveryDynamicEntity> list = discoveryMainEntity.getList();
        if (list != null && !list.isEmpty()) {

            //有数据时才显示布局
            rvInfoFlow.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            // Page type 1000 shows a preview of at most three rows: a list of 10 becomes
            // subList(0, 3), and a list of 2 stays at 2. currentPage is not advanced for this
            // type.
            if (getDynamicPageType() == 1000) {//该类型只显示3条数据
                discoveryDynamicAdapter.addAll(list.subList(0, Math.min(3, list.size())));
            } else {
                discoveryDynamicAdapter.addAll(list);
                currentPage = currentPage + 1;

                // One-shot pre-draw check that asks for the next page at once when the rows just
                // added do not fill the screen. With 4 rows all visible,
                // findLastVisibleItemPosition returns 3, and 3 + 1 >= 4 triggers the request.
                rvInfoFlow.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so it runs for one draw per page and
                        // does not ask again on every frame.
                        rvInfoFlow.getViewTreeObserver().removeOnPreDrawListener(this);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvInfoFlow.getLayoutManager();
                        if (layoutManager != null && layoutManager.findLastVisibleItemPosition() + 1 >= discoveryDynamicAdapter.getDataList().size()) {
                            viewModel.getDiscoveryInfo(mContext, getRequestType(), currentPage, true);
                        }
                        // currentPage was already advanced above, so this jump to the top happens
                        // only if something such as refresh() has set it back to FIRST_PAGE before
                        // the draw.
                        if (currentPage <= FIRST_PAGE) {
                            layoutManager.scrollToPosition(0);
                        }
                        // Returning true lets the frame draw.
                        return true;
                    }
                });
            }
        } else {
            // Stops further load-more calls until refresh() turns them back on.
            rvInfoFlow.setNoMore(true);

            //如果是第一页没有数据显示空布局
            if (currentPage == FIRST_PAGE && emptyView != null) {
                rvInfoFlow.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Builds the list once the layout is inflated: a vertical LinearLayoutManager, the feed
     * adapter wrapped in LRecyclerViewAdapter, and listeners for refresh, load more, scrolling and
     * row detachment.
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        rvInfoFlow = view.findViewById(R.id.rv);
        rvInfoFlow.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the page type, the same value that decides the three-row cap and
        // the paging switches below.
        discoveryDynamicAdapter = new DiscoveryDynamicAdapter(mContext, getDynamicPageType());
        // Row button taps come back to onBtnClick on this fragment.
        discoveryDynamicAdapter.setItemBtnClickListener(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(discoveryDynamicAdapter);
        rvInfoFlow.setAdapter(lRecyclerViewAdapter);
        // Page type 1000 turns off both pull-to-refresh and load-more, which fits dealResult
        // showing only three rows for it.
        if (getDynamicPageType() == 1000) {
            rvInfoFlow.setPullRefreshEnabled(false);
            rvInfoFlow.setLoadMoreEnabled(false);
        } else {
            rvInfoFlow.setPullRefreshEnabled(true);
            rvInfoFlow.setLoadMoreEnabled(true);
        }
        rvInfoFlow.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvInfoFlow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        rvInfoFlow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks for currentPage, which dealResult has already moved to the next
                // page. The last argument is false here, while the pre-draw check in dealResult
                // passes true.
                viewModel.getDiscoveryInfo(mContext, getRequestType(), currentPage, false);
            }
        });
        rvInfoFlow.setLScrollListener(new LRecyclerView.LScrollListener() {
            // These positions belong to this listener alone; only the derived visibleCount is
            // shared with autoPlayVideo.
            private int firstVisibleItem = 0, lastVisibleItem = 0;

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                RecyclerView.LayoutManager layoutManager = rvInfoFlow.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // Counts both partly visible edge rows, e.g. first 0 and last 2 gives 3.
                    visibleCount = lastVisibleItem - firstVisibleItem + 1;
                }
            }

            @Override
            public void onScrollStateChanged(int state) {

                switch (state) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Autoplay is checked only once scrolling comes to rest, not on every
                        // scrolled pixel.
                        autoPlayVideo(rvInfoFlow, VideoTagEnum.TAG_AUTO_PLAY_VIDEO);
                        break;
                }
            }
        });
        rvInfoFlow.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row scrolls off, all videos are released if this row's player holds the
                // URL of the global current player and that player's screen field is not 1.
                Jzvd currentJzvd = view.findViewById(R.id.jzVideo);
                if (currentJzvd != null && Jzvd.CURRENT_JZVD != null &&
                        currentJzvd.jzDataSource != null &&
                        currentJzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    public boolean initParams() {
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The view model is scoped to this fragment and built through its Factory with the
        // Application, so observers below live and die with the fragment.
        viewModel = ViewModelProviders.of(this, new DiscoveryViewModel.Factory(getActivity().getApplication())).get(DiscoveryViewModel.class);
        //点赞
        viewModel.getPraiseObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                aBoolean.booleanValue();
            }
        });
        //投票
        viewModel.getVoteObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean response) {
                // Runs after a vote started by case 7 of onBtnClick; it reads POSITION and itemId
                // from voteParams. It marks the entry voted and adds one to the chosen item and to
                // the total, e.g. voteNum 4 and sumNum 10 become 5 and 11. It then redraws the row
                // and, 200 ms later, reports the ad hit if there is one and opens the topic
                // detail.
                if (response) {
                    int position = Integer.parseInt(voteParams.get("POSITION"));
                    String itemId = voteParams.get("itemId");
                    DiscoveryDynamicEntity discoveryDynamicEntity = discoveryDynamicAdapter.getDataList().get(position);
                    discoveryDynamicEntity.setVoted(true);
                    discoveryDynamicEntity.setVotedItemId(Integer.parseInt(itemId));
                    for (int i = 0; i < discoveryDynamicEntity.getItems().size(); i++) {
                        VoteEntity entity = discoveryDynamicEntity.getItems().get(i);
                        // Item ids are compared as strings with the itemId text, so every item
                        // whose id equals it gets the extra vote.
                        if (entity.id.equals(itemId)) {
                            entity.voteNum = entity.voteNum + 1;
                        }
                    }
                    discoveryDynamicEntity.setSumNum(discoveryDynamicEntity.getSumNum() + 1);
                    // The wrapper needs its own position, so the data index is mapped first.
                    lRecyclerViewAdapter.notifyItemChanged(lRecyclerViewAdapter.getAdapterPosition(false, position));
                    // LiveData delivers on the main thread, so this Handler posts to the main
                    // looper and the navigation runs 200 ms after the row update.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (!TextUtils.isEmpty(discoveryDynamicEntity.getAdId())) {
                            viewModel.uploadAdsHit(discoveryDynamicEntity.getAdId());
                        }
                        TopicDetailActivity.startSelf(mContext, discoveryDynamicEntity.getId());
                    }, 200);

                }
            }
        });
        //刷新动态列表
        viewModel.getDiscoveryObservable().observe(this, new Observer<DiscoveryMainEntity>() {
            @Override
            public void onChanged(@Nullable DiscoveryMainEntity discoveryMainEntity) {
                // Ends the refresh or load-more indicator before the null check, so it stops even
                // when no result came back.
                if (rvInfoFlow != null) {
                    rvInfoFlow.refreshComplete(0);
                }
                if (discoveryMainEntity == null)
                    return;
                dealResult(discoveryMainEntity);
            }
        });
        //生成昵称
        viewModel.getCreateLifeShowNameObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Shows a toast once the nickname created from the NickNameChecker dialog is
                // confirmed by a true value.
                if (aBoolean) {
                    AppToast.showShortText(mContext, "发现昵称创建成功");
                }
            }
        });
        //关注
        viewModel.getFollowResultObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                // POSITION is parsed from followParams before the response is checked, so case 8
                // must have stored it. Only the two exact success strings change state: follow
                // marks every entry by that uid as followed, and unfollow clears it. Any other
                // text shows a toast and returns before notifying or broadcasting.
                int position = Integer.parseInt(followParams.get("POSITION"));
                List<DiscoveryDynamicEntity> dynamicList = discoveryDynamicAdapter.getDataList();
                boolean followStatus = false;
                if (response.equals("关注成功")) {
                    followStatus = true;
                    String uid = followParams.get("FOLLOW_UID");
                    for (DiscoveryDynamicEntity discoveryMainEntity : dynamicList) {
                        if (!TextUtils.isEmpty(discoveryMainEntity.getUid()) && discoveryMainEntity.getUid().equals(uid)) {
                            discoveryMainEntity.setFollow(true);
                        }
                    }

                    AppToast.showCustomText1(mContext, "关注成功");
                } else if (response.equals("取消关注成功")) {
                    for (DiscoveryDynamicEntity discoveryMainEntity : dynamicList) {
                        if (!TextUtils.isEmpty(discoveryMainEntity.getUid()) && discoveryMainEntity.getUid().equals(followParams.get("FOLLOW_UID"))) {
                            discoveryMainEntity.setFollow(false);
                        }
                    }
                    AppToast.showCustomText1(mContext, "取消关注成功");
                } else {
                    AppToast.showShortText(mContext, "网络出现异常");
                    return;
                }

                //刷新其他关注的tab
                discoveryDynamicAdapter.notifyDataSetChanged();

                //刷新最新的tab
                Intent intent = new Intent(getContext().getPackageName() + ".DiscoveryFollowRefresh");
                // Other screens get the uid and the new flag through a local broadcast whose
                // action is the package name plus ".DiscoveryFollowRefresh". followStatus stays
                // false for an unfollow.
                intent.putExtra("uid", followParams.get("FOLLOW_UID"));
                intent.putExtra("follow", followStatus);
                LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
            }
        });
        //评论
        viewModel.getCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // s is the new comment's id; an empty value is ignored. The comment is rebuilt
                // locally from commentParams, whose com_detail or audio fields were merged in by
                // onFetch or uploadAudio, and is credited to the current user's life show name and
                // avatar.
                LogUtil.d("onSuccess commentmessagecommentId: " + s);
                if (TextUtils.isEmpty(s))
                    return;
                int position = Integer.parseInt(commentParams.get("POSITION"));
                String content = commentParams.get("com_detail");
                String audioUrl = commentParams.get("audio_url");
                int audioTime = 0;
                // audio_time is present only when uploadAudio merged it in; text comments keep a
                // duration of 0.
                if (commentParams.get("audio_time") != null) {
                    audioTime = Integer.parseInt(commentParams.get("audio_time"));
                }
                DiscoveryDynamicEntity dynamicEntity = discoveryDynamicAdapter.getDataList().get(position);
                List<CommentEntity> commentList = dynamicEntity.getComments().getList();

                if (commentList == null) {
                    commentList = new ArrayList<>();
                }

                CommentEntity commentEntity = new CommentEntity();
                commentEntity.setContent(content);
                commentEntity.setAudioTime(audioTime);
                commentEntity.setAudioUrl(audioUrl);
                commentEntity.setCommentId(s);
                commentEntity.setUid(UserConfigs.getInstance().getUid());
                commentEntity.setUidNickname(UserConfigs.getInstance().getLifeShowName());
                commentEntity.setUidAvatar(UserConfigs.getInstance().getAvatar());
                commentList.add(commentEntity);

                int commentTotal = dynamicEntity.getComments().getTotal();
                dynamicEntity.getComments().setTotal(commentTotal + 1);
                // Only the newest three comments stay on the row, while the total still counts all
                // of them. With three shown and one added, the list has 4 and is cut to subList(1,
                // 4); the total goes from, e.g., 12 to 13.
                dynamicEntity.getComments().setList(commentList.size() > 3 ? commentList.subList(commentList.size() - 3, commentList.size()) : commentList);
                discoveryDynamicAdapter.notifyItemChanged(position);
            }
        });

        //回复
        viewModel.getReplyCommentObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Mirrors the comment observer but takes its text from rep_detail, adds the
                // replied-to user's uid, avatar and nickname from the tapped row's map, and uses
                // getNickname instead of the life show name. The comment total is left unchanged.
                if (TextUtils.isEmpty(s))
                    return;
                int position = Integer.parseInt(commentParams.get("POSITION"));
                String content = commentParams.get("rep_detail");
                String audioUrl = commentParams.get("audio_url");
                int audioTime = 0;
                if (commentParams.get("audio_time") != null) {
                    audioTime = Integer.parseInt(commentParams.get("audio_time"));
                }
                DiscoveryDynamicEntity dynamicEntity = discoveryDynamicAdapter.getDataList().get(position);
                List<CommentEntity> commentList = dynamicEntity.getComments().getList();

                if (commentList == null) {
                    commentList = new ArrayList<>();
                }
                CommentEntity commentEntity = new CommentEntity();
                commentEntity.setContent(content);
                commentEntity.setAudioTime(audioTime);
                commentEntity.setAudioUrl(audioUrl);
                commentEntity.setCommentId(s);
                commentEntity.setUid(UserConfigs.getInstance().getUid());
                commentEntity.setUidNickname(UserConfigs.getInstance().getNickname());
                commentEntity.setUidAvatar(UserConfigs.getInstance().getAvatar());
                commentEntity.setToUid(commentParams.get("touid"));
                commentEntity.setToUidAvatar(commentParams.get("toUidAvatar"));
                commentEntity.setToUidNickname(commentParams.get("toUidNickname"));
                commentList.add(commentEntity);
                // Same trim to the newest three entries as for comments.
                dynamicEntity.getComments().setList(commentList.size() > 3 ? commentList.subList(commentList.size() - 3, commentList.size()) : commentList);
                discoveryDynamicAdapter.notifyItemChanged(position);
            }
        });

        //block content
        viewModel.getBlockDynamicContentObservable().observe(this, result -> {
            // Follows the notScanContentTv option in the share dialog, which stored POSITION in
            // blockDynamicParams. On "success" that row is removed and the rows after it are
            // rebound. With 10 rows and position 4, the list drops to 9 and rows 4 to 8 are
            // re-notified as range (4, 5). Any other result only shows a toast.
            if (result.equals("success")) {
                if (blockDynamicParams == null)
                    return;
                String position = blockDynamicParams.get("POSITION");
                String uid = blockDynamicParams.get("DYNAMIC_ID");
                if (TextUtils.isEmpty(position))
                    return;
                int pos = Integer.parseInt(position);
                List<DiscoveryDynamicEntity> list = discoveryDynamicAdapter.getDataList();
                list.remove(pos);
                discoveryDynamicAdapter.notifyItemRemoved(pos);
                discoveryDynamicAdapter.notifyItemRangeChanged(pos, list.size() - pos);
            } else {
                AppToast.showShortText(getContext(), "屏蔽失败");
            }
        });

        //block user
        viewModel.getBlockUserObservable().observe(this, result -> {
            // Follows the notScanUserTv option. On "success" it rebuilds the list without any
            // entry whose uid matches the blocked uid and hands it to setDataList; an empty uid
            // stops early.
            if (result.equals("success")) {
                String position = blockUserParams.get("POSITION");
                String uid = blockUserParams.get("UID");
                if (TextUtils.isEmpty(uid))
                    return;
                List<DiscoveryDynamicEntity> list = new ArrayList<>();
                for (DiscoveryDynamicEntity item : discoveryDynamicAdapter.getDataList()) {
                    // Keeps an entry when its uid is empty or differs from the blocked one, so
                    // entries with no uid always survive.
                    if (!(!TextUtils.isEmpty(item.getUid()) && item.getUid().equals(uid))) {
                        list.add(item);
                    }
                }
                discoveryDynamicAdapter.setDataList(list);
            } else {
                AppToast.showShortText(getContext(), "屏蔽失败");
            }
        });

        // The first page is requested only after every observer is registered, so its result
        // reaches the discovery observer; a negative request type skips it.
        if (getRequestType() >= 0) {
            viewModel.getDiscoveryInfo(mContext, getRequestType(), currentPage, true);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_discovery_info_flow;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, the comment input is reopened for this request code with the
        // manager's saved anchor, hint, quick replies, content id and reply flag, with 140 passed
        // as in the other show calls. A returned intent supplies the new clip's path and time and
        // stores them in the fields. Without one, the manager's previous audio path and duration
        // are reused.
        if (requestCode == REQUEST_CODE_AUDIO_RECORD) {
            if (data != null) {
                this.audioPath = data.getStringExtra("AUDIO_PATH");
                this.audioTime = data.getIntExtra("AUDIO_TIME", 0);
                DiscoveryCommentInputManager.getInstance().show(mContext, DiscoveryCommentInputManager.getInstance().getAnchorView(), rvInfoFlow, DiscoveryCommentInputManager.getInstance().getHint(), 140, DiscoveryCommentInputManager.getInstance().getQuickReplyList(), audioPath, audioTime, DiscoveryCommentInputManager.getInstance().getDynamicId(), DiscoveryCommentInputManager.getInstance().isReplyComment(), true, this);
            } else {
                DiscoveryCommentInputManager.getInstance().show(mContext, DiscoveryCommentInputManager.getInstance().getAnchorView(), rvInfoFlow, DiscoveryCommentInputManager.getInstance().getHint(), 140, DiscoveryCommentInputManager.getInstance().getQuickReplyList(), DiscoveryCommentInputManager.getInstance().getAudioPath(), DiscoveryCommentInputManager.getInstance().getAudioDuration(), DiscoveryCommentInputManager.getInstance().getDynamicId(), DiscoveryCommentInputManager.getInstance().isReplyComment(), true, this);
            }
        }
    }

    @Override
    public void onBtnClick(View view, int type, int position, Object value) {
        // Before any action, a user without a life show name is sent to the nickname dialog. Types
        // 3, 1 and 2 get their own label, and every other type, such as 8, gets the last one.
        if (!UserConfigs.getInstance().getIsEditLifeShowName()) {
            String toatal = "";
            if (type == 3) {
                toatal = "评论";
            } else if (type == 1) {
                toatal = "内容";
            } else if (type == 2) {
                toatal = "点赞";
            } else {
                toatal = "分享";
            }
            NickNameChecker.dialogToCreateNickName(getActivity(), toatal, viewModel);
        } else {
            switch (type) {
                case 1: //打开详情
                    // Type 1 carries the detail URL as its value.
                    String webUrl = (String) value;
                    LogUtil.d("webUrl: " + webUrl);
                    MessageUtils.openMessageDetail(mContext, "", webUrl);
                    break;
                case 2: //点赞
                    // The tapped map gets POSITION added; PRARISE_STATUS is parsed with
                    // Boolean.parseBoolean, so anything but "true" counts as false.
                    praiseParams = (Map<String, String>) value;
                    praiseParams.put("POSITION", position + "");
                    viewModel.praise(mContext, Boolean.parseBoolean(praiseParams.get("PRARISE_STATUS")), praiseParams.get("CONTENT_ID"), true);
                    break;
                case 3: //评论
                    // Raising isShowDialog and pausing playback first keeps autoplay from
                    // restarting a video under the input box.
                    isShowDialog = true;//防止弹出输入框时视频自动播放
                    Jzvd.goOnPlayOnPause();
                    MobAgentUtils.addAgent(mContext, 3, "discover_open_works", new Pair<>("topic_name", "无"));
                    // The value must be a HashMap here, not just any Map, or this cast throws.
                    // POSITION is added so the comment and reply observers can find the row.
                    commentParams = (HashMap<String, String>) value;
                    commentParams.put("POSITION", position + "");
                    viewModel.fetchQuickReplyList(mContext, new JsonConsumer<String>(mContext) {
                        @Override
                        public void onSuccess(String s) throws Exception {
                            // The quick-reply response is a JSON array, and each element becomes
                            // one QuickReplyListEntity through getString.
                            JSONArray jsonArray = new JSONArray(s);
                            List<QuickReplyListEntity> quickReplyList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                QuickReplyListEntity entity = new QuickReplyListEntity();
                                entity.content = jsonArray.getString(i);
                                quickReplyList.add(entity);
                            }
                            // A reply is chosen only when isReplyComment is the exact string
                            // "true". It shows the reply hint with the target's nickname and
                            // passes true as the reply flag; otherwise the default hint and false
                            // are used. Both start with no audio and a duration of 0.
                            if (commentParams.get("isReplyComment") != null && commentParams.get("isReplyComment").equals("true")) {
                                String nickName = commentParams.get("toUidNickname");
                                DiscoveryCommentInputManager.getInstance().show(DiscoveryInfoFlowAbsFragment.this.mContext, view, rvInfoFlow, "回复 " + nickName, 140, quickReplyList, "", 0, commentParams.get("CONTENT_ID"), true, true, DiscoveryInfoFlowAbsFragment.this);
                            } else {
                                DiscoveryCommentInputManager.getInstance().show(DiscoveryInfoFlowAbsFragment.this.mContext, view, rvInfoFlow, "说点什么...", 140, quickReplyList, "", 0, commentParams.get("CONTENT_ID"), false, true, DiscoveryInfoFlowAbsFragment.this);
                            }
                        }
                    }, e -> {
                        // A failed quick-reply fetch shows only a toast, and the input is not
                        // opened.
                        AppToast.showShortText(mContext, "网络异常");
                    });
                    break;
                case 4: //分享
                    // Raises isShowDialog and pauses playback, as for comments; the share dialog's
                    // dismiss listener undoes both.
                    isShowDialog = true;
                    Jzvd.goOnPlayOnPause();
                    Map<String, String> shareParams = (Map<String, String>) value;
                    String shareUrl = shareParams.get("URL");
                    String shareTitle = shareParams.get("TITLE");
                    String shareImage = shareParams.get("IMG_URL");
                    String shareContent = shareParams.get("CONTENT");
                    String uid = shareParams.get("USER_ID");

                    ShareCallback callback = new ShareCallback() {
                        @Override
                        public void callback(boolean state) {
                            // The share count goes up whenever a platform calls back, e.g. 7
                            // becomes 8. The share is reported to the server only when state is
                            // true and CONTENT_ID is not empty.
                            DiscoveryDynamicEntity discoveryDynamicEntity = discoveryDynamicAdapter.getDataList().get(position);
                            discoveryDynamicEntity.setShareNum(discoveryDynamicEntity.getShareNum() + 1);
                            discoveryDynamicAdapter.set(position, discoveryDynamicEntity);

                            String dynamicId = shareParams.get("CONTENT_ID");
                            if (state && !TextUtils.isEmpty(dynamicId)) {
                                viewModel.share(mContext, dynamicId);
                            }
                        }
                    };

                    // Null mini program id and path make shareWechatOrMiniProgram take the plain
                    // URL route.
                    shareUrlTo(mContext, position, shareUrl, shareImage, shareTitle, shareContent, null, null, uid, callback);
                    break;
                case 5: //删除
                    // Deletion waits for the confirm button; the cancel button is registered with
                    // a null listener.
                    ADialog dialog = ADialog.newBuilder().with(mContext)
                            .size(0.8f, -2f)
                            .layoutId(R.layout.dialog_discovery_remove)
                            .viewClickListener(R.id.tv_cancel, null)
                            .create();
                    dialog.show();
                    dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                            // deleteParams and the delete request are set only after confirmation,
                            // so dismissing the dialog sends nothing.
                            deleteParams = (Map<String, String>) value;
                            deleteParams.put("POSITION", position + "");
                            viewModel.deleteDynamic(mContext, deleteParams.get("CONTENT_ID"));
                        }
                    });
                    break;
                case 6: //话题
                    // Type 1 entries open the topic of their category, using its tag id and title;
                    // all other entries use their own id and title. Any ad hit is reported before
                    // navigating.
                    DiscoveryDynamicEntity discoveryDynamicEntity = (DiscoveryDynamicEntity) value;
                    int type2 = discoveryDynamicEntity.getType();
                    int topicId = type2 == 1 ? discoveryDynamicEntity.getCates().getTagId() : discoveryDynamicEntity.getId();
                    if (!TextUtils.isEmpty(discoveryDynamicEntity.getAdId())) {
                        viewModel.uploadAdsHit(discoveryDynamicEntity.getAdId());
                    }

                    TopicDetailActivity.startSelf(mContext, topicId);

                    String topicName = type2 == 1 ? discoveryDynamicEntity.getCates().getTitle() : discoveryDynamicEntity.getTitle();
                    MobAgentUtils.addAgent(mContext, 3, "discover_feed_topic", new Pair<>("topic_name", topicName));
                    break;

                case 7: //投票
                    // vote_type must be present or equals throws. Only "2" and "3" log an
                    // analytics event, each with its own key, but the vote is sent for every type.
                    // topicId and itemId must be numeric for parseInt.
                    voteParams = (Map<String, String>) value;
                    voteParams.put("POSITION", position + "");
                    LinkedHashMap contentValues = new LinkedHashMap();
                    contentValues.put("choose_name", voteParams.get("topic_item_name"));
                    contentValues.put("from_page", "社区首页");

                    if (voteParams.get("vote_type").equals("2")) {
                        contentValues.put("vote_topic_name", voteParams.get("topic_title"));
                        MobAgentUtils.addAgent(getContext(), 1, "discover_vote_choose", contentValues);
                    } else if (voteParams.get("vote_type").equals("3")) {
                        contentValues.put("pk_topic_name", voteParams.get("topic_title"));
                        MobAgentUtils.addAgent(getContext(), 1, "discovery_pk_choose", contentValues);
                    }

                    viewModel.startVote(this.mContext, Integer.parseInt(voteParams.get("topicId")), Integer.parseInt(voteParams.get("itemId")));
                    break;
                case 8: //关注
                    followParams = (HashMap<String, String>) value;
                    followParams.put("POSITION", position + "");
                    // isFollow is read right after the request is sent and before any result
                    // updates it, so it reflects the state before the toggle and picks the follow
                    // or unfollow event name.
                    viewModel.follow(getActivity(), UserConfigs.getInstance().getUid(), discoveryDynamicAdapter.getDataList().get(position).getUid());
                    String followMobAgentTitle = discoveryDynamicAdapter.getDataList().get(position).isFollow() ? "discover_unfollow" : "discover_follow";
                    // Page types 1 to 5 each log a different position label; any other page type
                    // logs no follow event.
                    if (getDynamicPageType() == 1) {
                        MobAgentUtils.addAgent(mContext, 3, followMobAgentTitle, new Pair<>("position", "推荐频道"));
                    } else if (getDynamicPageType() == 4) {
                        MobAgentUtils.addAgent(mContext, 3, followMobAgentTitle, new Pair<>("position", "关注频道"));
                    } else if (getDynamicPageType() == 5) {
                        MobAgentUtils.addAgent(mContext, 3, followMobAgentTitle, new Pair<>("position", "最新频道"));
                    } else if (getDynamicPageType() == 2) {
                        MobAgentUtils.addAgent(mContext, 3, followMobAgentTitle, new Pair<>("position", "详情页"));
                    } else if (getDynamicPageType() == 3) {
                        MobAgentUtils.addAgent(mContext, 3, followMobAgentTitle, new Pair<>("position", "个人主页"));
                    }
                    break;
                case 9: //话题列表
                    // Opening the topic list is left to whoever receives the ".DiscoveryTopicList"
                    // local broadcast.
                    MobAgentUtils.addAgent(mContext, 3, "discover_feed_topic_list");
                    LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                            .sendBroadcast(new Intent(getContext().getPackageName() + ".DiscoveryTopicList"));
                    break;
            }
        }

    }

    @Override
    public void onDismiss() {
        // Called when the comment input closes; it clears the dialog flag and resumes the paused
        // video.
        isShowDialog = false;
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public boolean onFetch(String text, String dynamicId, boolean isReplyComment) {
        // An empty text shows a toast and returns false, and nothing is sent.
        if (TextUtils.isEmpty(text)) {
            AppToast.showCustomText1(mContext, "评论内容不能为空...");
            return false;
        }
        Map<String, String> params = new HashMap<>();
        if (isReplyComment) {
            // Reply ids and the target uid come from the map stored when the comment button was
            // tapped, so onBtnClick case 3 must have run first.
            params.put("comment_id", commentParams.get("comment_id"));
            params.put("commentsId", commentParams.get("commentsId"));
            params.put("content_id", dynamicId);
            params.put("rep_uid", commentParams.get("touid"));
            params.put("rep_detail", text);
            // Merging back into commentParams lets the reply observer read rep_detail, and the
            // comment observer read com_detail, when the server answers.
            commentParams.putAll(params);
            viewModel.replyComment(getContext(), params, false);
        } else {
            params.put("content_id", dynamicId);
            params.put("com_detail", text);
            commentParams.putAll(params);
            viewModel.comment(getContext(), params, false);
        }
        return true;
    }

    @Override
    public boolean onFetchAudio(String audioPath, String dynamicId, boolean isReplyComment) {
        // Uses the path handed in by the input manager but the audioTime field last set in
        // onActivityResult.
        uploadAudio(getActivity(), dynamicId, audioPath, audioTime, isReplyComment);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any comment audio still playing stops when the fragment stops.
        SoundPlayerManager.getInstance().stopCurrentPlay();
    }

    @Override
    public void recordVoice() {
        MobAgentUtils.addAgent(mContext, 3, "comments_voice");
        // The comment input is hidden before the recorder opens; onActivityResult shows it again.
        DiscoveryCommentInputManager.getInstance().hideAll(getActivity());
        recordAudio();
    }

    private void recordAudio() {
        // Asks for RECORD_AUDIO; a denial returns silently, and a grant opens AudioRecordActivity
        // for a result.
        PermissionRequest.request((callback, denied) -> {
                    if (!callback) {
                        return;
                    }
                    startActivityForResult(new Intent(mContext, AudioRecordActivity.class), REQUEST_CODE_AUDIO_RECORD);
                }, getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Turns load-more back on, goes back to page 1 and refetches; dealResult clears the old rows
     * when that page arrives. Before loadData has created the view model, only the first two steps
     * happen.
     */
    public void refresh() {
        rvInfoFlow.setNoMore(false);
        currentPage = FIRST_PAGE;
        if (viewModel != null) {
            viewModel.getDiscoveryInfo(mContext, getRequestType(), currentPage, false);
        }
    }

    /**
     * Applies a follow change for one uid to every matching row, the same update the follow
     * observer makes, then redraws the whole list.
     */
    public void refreshDataWhenFollow(String uid, boolean followStatus) {
        List<DiscoveryDynamicEntity> list = discoveryDynamicAdapter.getDataList();
        for (DiscoveryDynamicEntity discoveryMainEntity : list) {
            if (!TextUtils.isEmpty(discoveryMainEntity.getUid()) && discoveryMainEntity.getUid().equals(uid)) {
                discoveryMainEntity.setFollow(followStatus);
            }
        }
        discoveryDynamicAdapter.notifyDataSetChanged();
    }


    /**
     * Uploads the clip with its file extension, the current date and time, and its duration. On
     * success the returned id and URL are sent as a voice comment or reply. The fields are also
     * merged into commentParams so the observers can fill in audio_url and audio_time. A failed
     * upload shows only a toast.
     */
    public void uploadAudio(Context context, final String dynamicId, String audioPath, final int audioTime, final boolean isReplyComment) {
        String mimeType = StringUtil.getExtension(audioPath);

        Map<String, Object> paramAudio = new HashMap<>();
        paramAudio.put("extend", mimeType);
        paramAudio.put("filming_time", DateUtil.getCurrentDateWithTime());
        paramAudio.put("duration", audioTime);
        paramAudio.put("file", new File(audioPath));
        RetrofitManagerUD.getInstance().uploadFileCommon(paramAudio, new JsonConsumer<UploadFileResponseBean>(context) {
            @Override
            public void onSuccess(UploadFileResponseBean response) throws Exception {
                Map<String, String> params = new HashMap<>();
                if (isReplyComment) {
                    params.put("comment_id", commentParams.get("comment_id"));
                    params.put("commentsId", commentParams.get("commentsId"));
                    params.put("content_id", dynamicId);
                    params.put("rep_uid", commentParams.get("touid"));
                    params.put("audio_id", String.valueOf(response.getId()));
                    params.put("audio_time", String.valueOf(audioTime));
                    params.put("audio_url", response.getUrl());
                    commentParams.putAll(params);
                    viewModel.replyComment(DiscoveryInfoFlowAbsFragment.this.getContext(), params, false);
                } else {
                    params.put("content_id", dynamicId);
                    params.put("audio_id", String.valueOf(response.getId()));
                    params.put("audio_time", String.valueOf(audioTime));
                    params.put("audio_url", response.getUrl());
                    commentParams.putAll(params);
                    viewModel.comment(DiscoveryInfoFlowAbsFragment.this.getContext(), params, false);
                }
            }
        }, e -> AppToast.makeShortToast(mContext, "语音上传失败"));
    }

    public void shareUrlTo(Context context, int position, String url, String coverUrl, String title, String desc, String miniProgramId, String miniProgramPath, String uid, final ShareCallback shareCallback) {
        // uid must be non-null. When it matches the current user, the report and block options are
        // made INVISIBLE, keeping their space in the layout.
        boolean isMySelf = uid.equals(UserConfigs.getInstance().getUid());
        Dialog shareDialog = ADialog.newBuilder().with(context)
                .size(1.0f, -2f)
                .layoutId(R.layout.dialog_share)
                .viewVisible(R.id.communityTv, View.GONE)
                .viewVisible(R.id.shareMoreView, View.VISIBLE)
                .viewVisible(com.gallevex.tim.R.id.reportTv, isMySelf ? View.INVISIBLE : View.VISIBLE)
                .viewVisible(R.id.notScanContentTv, isMySelf ? View.INVISIBLE : View.VISIBLE)
                .viewVisible(R.id.notScanUserTv, isMySelf ? View.INVISIBLE : View.VISIBLE)
                .viewClickListener(R.id.wechatTv, (view, dialog) -> shareWechatOrMiniProgram(miniProgramId, miniProgramPath, context, url, coverUrl, title, desc, shareCallback, view, dialog))
                .viewClickListener(R.id.wechatMomentsTv, (v, dialog) -> {
                    ShareUtils.shareUrlToWechatMoments(context, url, coverUrl, title, desc, shareCallback);
                })
                .viewClickListener(R.id.weiboTv, (v, dialog) -> {
                    // Weibo gets no callback, so the share count and server report in the callback
                    // do not run for it.
                    WBUtil.shareUrlToWB(context, url, coverUrl, title, desc, null);
                }).viewClickListener(R.id.qqTv, (view, dialog) -> {
                    QQUtil.shareUrlToQQChat((Activity) context, url, coverUrl, title, desc, shareCallback);
                })
                .viewClickListener(R.id.qqZoneTv, (view, dialog) -> {
                    QQUtil.shareUrlToQZone((Activity) context, url, coverUrl, title, desc, shareCallback);
                })
                .viewClickListener(R.id.copylinkTv, (view, dialog) -> {
                    ClipBoardUtil.copyTextToClipboard(mContext, "dynamic_detail_url", url);
                    AppToast.showCustomText(getActivity(), R.mipmap.success, "操作成功");
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_copylink");
                })
                .viewClickListener(R.id.dislikeTv, (view, dialog) -> {
                    DiscoveryDynamicEntity discoveryDynamicEntity = discoveryDynamicAdapter.getDataList().get(position);
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_ignore");
                })
                .viewClickListener(com.gallevex.tim.R.id.reportTv, (view, dialog) -> {
                    DiscoveryDynamicEntity discoveryDynamicEntity = discoveryDynamicAdapter.getDataList().get(position);
                    ReportActivity.Companion.startSelf(mContext, String.valueOf(discoveryDynamicEntity.getId()));
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_report");
                })
                .viewClickListener(R.id.notScanContentTv, (view, dialog) -> {
                    DiscoveryDynamicEntity discoveryDynamicEntity = discoveryDynamicAdapter.getDataList().get(position);
                    int dynaicId = discoveryDynamicEntity.getId();

                    // The block observer reads POSITION from this map once the server answers; 2
                    // is the kind passed for blocking a single post.
                    blockDynamicParams = new HashMap<>();
                    blockDynamicParams.put("POSITION", String.valueOf(position));
                    blockDynamicParams.put("DYNAMIC_ID", String.valueOf(dynaicId));
                    viewModel.blockUserOrDynamic(getContext(), 2, dynaicId);
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_itemld");
                })
                .viewClickListener(R.id.notScanUserTv, (view, dialog) -> {
                    DiscoveryDynamicEntity discoveryDynamicEntity = discoveryDynamicAdapter.getDataList().get(position);
                    String uid1 = discoveryDynamicEntity.getUid();
                    blockUserParams = new HashMap<>();
                    blockUserParams.put("POSITION", String.valueOf(position));
                    blockUserParams.put("UID", uid1);
                    // The post's uid must be numeric for parseInt; 1 is the kind passed for
                    // blocking a user.
                    viewModel.blockUserOrDynamic(getContext(), 1, Integer.parseInt(uid1));
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_itemuser");

                })
                .viewClickListener(R.id.cancelTV, null)
                .outsideTouchable(true)
                .gravity(Gravity.BOTTOM)
                .create();

        // Closing the sheet by any route clears isShowDialog and resumes playback, the same as
        // onDismiss does for the comment input.
        shareDialog.setOnDismissListener(dialog -> {
            isShowDialog = false;
            Jzvd.goOnPlayOnResume();
        });
        shareDialog.show();
    }

    public static void shareWechatOrMiniProgram(String miniProgramId, String miniProgramPath, Context context, String url, String coverUrl, String title, String desc, final ShareCallback shareCallback, View dialogBottomShareView, View dialogBottomMiniProgramView) {
        // A non-null mini program id or path, even only one of them, selects the mini program
        // share; only when both are null is the plain URL shared.
        if (miniProgramId != null || miniProgramPath != null) {
            ShareUtils.shareMiniProgramToWechat(context, miniProgramId, miniProgramPath, url, coverUrl, title, desc, shareCallback);
            return;
        } else {
            ShareUtils.shareUrlToWechat(context, url, coverUrl, title, desc, shareCallback);
        }
    }
}
