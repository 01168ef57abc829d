/*
 * Shows a full-screen vertical feed of discovery videos, one item per page, fetched page by page
 * through DiscoveryViewModel and shown by DiscoveryVideosAdapter inside an LRecyclerView. Paging
 * callbacks start and release the Jzvd player. The adapter's play/stop callbacks drive a 200 ms
 * ticker on mHandler that measures watch time in one shared ScanVideoModel and fills the score
 * bar. After 30 seconds of watching it plays the SVGA reward animation and calls the task
 * endpoint. Item buttons and the share dialog send like, follow, share and block requests; their
 * parameter maps are stored in fields so the matching observer in loadData() can find the item to
 * update.
 */
package com.gallevex.component.fragment.discovery;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.gallevex.R;
import com.gallevex.adapter.discovery.DiscoveryVideosAdapter;
import com.gallevex.adapter.discovery.OnViewPagerListener;
import com.gallevex.adapter.discovery.ViewPagerLayoutManager;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.common.sp.SpContants;
import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.DiscoveryMainEntity;
import com.gallevex.component.activity.CreditActivity;
import com.gallevex.component.activity.ReportActivity;
import com.gallevex.component.activity.TopicDetailActivity;
import com.gallevex.component.fragment.DiscoveryFragment;
import com.gallevex.gallery.api.audio.record.SoundPlayerManager;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.login.util.QQUtil;
import com.gallevex.login.util.ShareCallback;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.login.util.WBUtil;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.ClipBoardUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.MessageUtils;
import com.gallevex.view.DiscoveryVideoScoreView;
import com.gallevex.view.DiscoveryVideosJzvdStd;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.media.base.BaseFragment;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现-视频内容fragment
 */

public class DiscoveryVideosFragment extends BaseFragment implements ItemBtnClickListener {
    /**
     * Log tag prefix used by the lifecycle and attach/detach logging below.
     */
    public String TAG = DiscoveryVideosFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and reachable from resetScoreView(); onDestroy()
     * sets it back to null.
     */
    public static DiscoveryVideoScoreView videoScoreView;
    public static final int REQUEST_CODE_AUDIO_RECORD = 1001;
    public DiscoveryViewModel viewModel;
    public DiscoveryVideosAdapter mAdapter;
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    public LRecyclerView rvInfoFlow;
    /**
     * Starts at -1 so the first onPageSelected(0) is not skipped by the same-position check.
     */
    public int mCurrentPosition = -1;
    public static final int FIRST_PAGE = 1;
    /**
     * Next page to request; dealResult() only advances it when a page comes back with items.
     */
    public int currentPage = FIRST_PAGE;

    public static final int REQUEST_TYPE = 5;// 视频
    public static final int SCAN_MAX_VIDEO_DURATION = 30;

    public String audioPath;
    public int audioTime;

    //对应 点赞、评论、关注、屏蔽内容、屏蔽用户  都走 DiscoveryViewModel中相应的 方法
    public Map<String, String> praiseParams;// 点赞参数
    /**
     * Like praiseParams, filled in onBtnClick() or the share dialog just before the request, then
     * read back by the result observer.
     */
    public Map<String, String> commentParams;// 评论参数
    public Map<String, String> followParams;// 关注参数
    public Map<String, String> blockDynamicParams;// 屏蔽内容参数
    public Map<String, String> blockUserParams;// 屏蔽用户参数

    public DiscoveryVideosFragment() {
    }

    public ViewPagerLayoutManager mLayoutManager;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. It handles only REQUEST_CODE_AUDIO_RECORD ticks that the watch-time
     * runnable posts.
     */
    public Handler mHandler = new Handler() {
        public final ConcurrentHashMap<String, Long> mHashMap = new ConcurrentHashMap();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_CODE_AUDIO_RECORD: {
                    // Both stamps must be non-zero, so a tick that arrives after the record was
                    // cleared or reset does nothing.
                    if (!mScanVideoModels.isEmpty() && mScanVideoModels.get(0).endTimeStamp != 0 && mScanVideoModels.get(0).startTimeStamp != 0) {
                        if (isVideoScoreRecord) {
                            // Elapsed time runs from the start stamp to the latest tick.
                            // startPlay() moves the start stamp forward by the paused gap, so
                            // time between stopPlay() and the next startPlay() does not count.
                            scanTimes = mScanVideoModels.get(0).endTimeStamp - mScanVideoModels.get(0).startTimeStamp;
                            // Integer division drops the partial second. For example, 2500 ms
                            // gives 2 seconds and progress 24; 10 s gives 120; 30 s gives 360.
                            long seconds = scanTimes / 1000;
                            int offset = (int) seconds;
                            videoScoreView.setProgress(offset * 12);
                            // From 10 seconds of watching on, the first-use tip is hidden and its
                            // shown-once flag is stored, the same as when the user taps the tip.
                            if (scanTimes / 1000 >= 10) {
                                if (videosTipsFl.isShown()) {
                                    videosTipsFl.setVisibility(View.GONE);
                                    APPSharedUtils.setFirstXX(getActivity(), SpContants.VIDEO_SCORE_RECORD);
                                }
                            }
                            // Reaching 30 seconds ends recording for good. Clearing the list makes
                            // any tick still queued fail the isEmpty() check, and removing the
                            // runnable and queued messages stops the loop before the task call.
                            if (scanTimes / 1000 >= 30) {// 满30s播svga动画，获取奖励
                                mScanVideoModels.clear();
                                isVideoScoreRecord = false;
                                if (mRunnable != null) {
                                    mHandler.removeCallbacks(mRunnable);
                                }
                                mHandler.removeMessages(REQUEST_CODE_AUDIO_RECORD);

                                // The "8" task type is the same one getTaskStatus() checks on
                                // every resume.
                                preformTask("8");
                            }
                        }

                    }
                }
                break;
            }
        }
    };

    /**
     * Last elapsed watch time in milliseconds, written on each tick and zeroed by
     * resetScoreView().
     */
    public volatile static long scanTimes;
    /**
     * Holds at most one record in practice: startPlay() only adds when it is empty and then reuses
     * index 0. Because the list is static, watch time carries across fragment instances until it
     * is cleared.
     */
    public volatile static ArrayList<ScanVideoModel> mScanVideoModels = new ArrayList<>();
    public SVGAImageView scoreSvgView;
    /**
     * The ticking runnable, static so that stopPlay(), the 30 s branch and onDestroy() can all
     * cancel the same one.
     */
    public static Runnable mRunnable;

    /**
     * One watch record: uri of the video that started it plus start and end times in epoch
     * milliseconds. Elapsed time is end minus start.
     */
    public static class ScanVideoModel implements Parcelable {
        public String uri;
        public long startTimeStamp;//播放开始的时间
        public long endTimeStamp;//播放结束的时间

        /**
         * Field order here must match the Parcel constructor: uri, start stamp, end stamp.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uri);
            dest.writeLong(this.startTimeStamp);
            dest.writeLong(this.endTimeStamp);
        }

        public ScanVideoModel() {
        }

        /**
         * Reads fields in exactly the order writeToParcel() wrote them. A different order would
         * shift the longs onto the wrong fields.
         */
        public ScanVideoModel(Parcel in) {
            this.uri = in.readString();
            this.startTimeStamp = in.readLong();
            this.endTimeStamp = in.readLong();
        }

        public static final Parcelable.Creator<ScanVideoModel> CREATOR = new Parcelable.Creator<ScanVideoModel>() {
            @Override
            public ScanVideoModel createFromParcel(Parcel source) {
                return new ScanVideoModel(source);
            }

            @Override
            public ScanVideoModel[] newArray(int size) {
                return new ScanVideoModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static DiscoveryVideosFragment newInstance() {
        Bundle args = new Bundle();
        DiscoveryVideosFragment fragment = new DiscoveryVideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, so it can be called without an instance. It zeroes the elapsed time, drops the watch
     * record so the next startPlay() starts fresh, and resets the bar only while a view is
     * attached.
     */
    public static void resetScoreView() {
        scanTimes = 0;
        mScanVideoModels.clear();
        if (videoScoreView != null) {
            videoScoreView.setProgress(0);
        }
    }


    @Override
    public int layoutId() {
        return R.layout.fragment_discovery_videos;
    }

    @Override
    public boolean initParams() {
        return false;
    }

    /**
     * Wires views and listeners only; the first data request happens in loadData() after the view
     * model exists.
     */
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        rvInfoFlow = rootView.findViewById(R.id.rv);
        videoScoreView = rootView.findViewById(R.id.videoScoreView);
        scoreSvgView = rootView.findViewById(R.id.scoreSvgView);
        videosTipsFl = rootView.findViewById(R.id.videosTipsFl);
        // Dismissing the tip stores the same shown-once flag that the 10 s and status 1 paths
        // store, so getTaskStatus() keeps it hidden later.
        videosTipsFl.setOnClickListener(v -> {
            videosTipsFl.setVisibility(View.GONE);
            APPSharedUtils.setFirstXX(getActivity(), SpContants.VIDEO_SCORE_RECORD);
        });

        // The pager-style layout manager delivers the page-select and page-release callbacks
        // registered further down.
        mLayoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        rvInfoFlow.setLayoutManager(mLayoutManager);
        mAdapter = new DiscoveryVideosAdapter(mContext);
        // The adapter gets three listeners: this fragment for item buttons, a watch-time listener,
        // and a sound listener that mutes the video while a clip plays.
        mAdapter.addListener(this, new DiscoveryVideosAdapter.OnScanVideoListener() {
            @Override
            public void startPlay(String uri) {
                // Recording is off once getTaskStatus() reports status 1 or 2, or once the 30 s
                // branch has run, so playback then adds no time.
                if (!isVideoScoreRecord) {
                    return;
                }
                // Cancels any ticker already running, so two loops never update the same record.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
                mHandler.removeMessages(REQUEST_CODE_AUDIO_RECORD);

                Message message = new Message();
                message.what = REQUEST_CODE_AUDIO_RECORD;
                // If a record exists it is resumed: its start moves forward by the paused gap, so
                // watch time builds up across videos. Otherwise a new record starts with
                // end equal to start, which gives zero elapsed time.
                if (!mScanVideoModels.isEmpty()) {
                    long now = System.currentTimeMillis();
                    mScanVideoModels.get(0).startTimeStamp += now - mScanVideoModels.get(0).endTimeStamp;
                    mScanVideoModels.get(0).endTimeStamp = now;
                } else {
                    ScanVideoModel model = new ScanVideoModel();
                    model.uri = uri;
                    model.startTimeStamp = System.currentTimeMillis();
                    model.endTimeStamp = model.startTimeStamp;
                    mScanVideoModels.add(model);
                }

                // The first tick comes 200 ms after play starts. Each run stamps the end time,
                // posts a message for handleMessage(), and reschedules itself only while a record
                // exists.
                mHandler.postDelayed(mRunnable = new Runnable() {
                    @Override
                    public void run() {//每200毫秒执行一次
                        if (!mScanVideoModels.isEmpty()) {
                            mScanVideoModels.get(0).endTimeStamp = System.currentTimeMillis();
                            Message message = new Message();
                            message.what = REQUEST_CODE_AUDIO_RECORD;
                            mHandler.sendMessage(message);
                            mHandler.postDelayed(this, 200);
                        }
                    }
                }, 200);
            }

            @Override
            public void stopPlay(String uri) {
                // Halts ticking but keeps the record, so a later startPlay() resumes the same
                // record.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
                mHandler.removeMessages(REQUEST_CODE_AUDIO_RECORD);
            }
        }, new SoundPlayerManager.PlaySoundListener() {
            @Override
            public void playComplete() {
                // A sound clip has finished, so full volume goes back to the first attached item
                // that holds a player; the loop stops at the first match.
                for (int i = 0; i < rvInfoFlow.getChildCount(); i++) {
                    View itemView = rvInfoFlow.getChildAt(i);
                    if (itemView != null) {
                        DiscoveryVideosJzvdStd thisVideo = itemView.findViewById(R.id.jzVideo);
                        if (thisVideo != null) {
                            if (thisVideo.mediaInterface != null) {
                                thisVideo.mediaInterface.setVolume(1, 1);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void playStart() {
                // Mutes the first attached video while a sound clip plays, so the two do not
                // overlap; playComplete() restores it.
                for (int i = 0; i < rvInfoFlow.getChildCount(); i++) {
                    View itemView = rvInfoFlow.getChildAt(i);
                    if (itemView != null) {
                        DiscoveryVideosJzvdStd thisVideo = itemView.findViewById(R.id.jzVideo);
                        if (thisVideo != null) {
                            if (thisVideo.mediaInterface != null) {
                                thisVideo.mediaInterface.setVolume(0, 0);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void playError() {

            }
        });
        lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        rvInfoFlow.setAdapter(lRecyclerViewAdapter);
        videoScoreView.setProgress(0);

        // Pull-to-refresh is on; load-more on scroll is off because onPageSelected() fetches the
        // next page itself.
        rvInfoFlow.setPullRefreshEnabled(true);
        rvInfoFlow.setLoadMoreEnabled(false);
        rvInfoFlow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes dealResult() clear the adapter before adding the fresh
                // page.
                currentPage = FIRST_PAGE;
                // 下拉获取第一页数据
                viewModel.getDiscoveryInfo(mContext, REQUEST_TYPE, currentPage, false);
            }
        });

        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                attachPlayVideo();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Releases the player only when the page leaving the screen is the one that was
                // playing.
                if (mCurrentPosition == position) {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Repeated callbacks for the same page are ignored, so the video does not restart.
                if (mCurrentPosition == position) return;
                autoPlayVideo();
                mCurrentPosition = position;
                // Prefetches when the user reaches the second-to-last item. For example, with 10
                // items, landing on position 8 requests currentPage. Lists of two items or fewer
                // never trigger it.
                if (mAdapter.getDataList().size() > 2 && mCurrentPosition == mAdapter.getDataList().size() - 2) {
                    // 加载更多
                    viewModel.getDiscoveryInfo(mContext, REQUEST_TYPE, currentPage, false);
                }
            }
        });

        // Releases the player when its row scrolls out of the window (see
        // childAttachStateChangeListener).
        rvInfoFlow.addOnChildAttachStateChangeListener(childAttachStateChangeListener);
    }

    @Override
    public void loadData() {
        // Every observer is registered before the first getDiscoveryInfo() call, so the first
        // result always has a listener.
        super.loadData();
        // 1.初始化viewmodel
        viewModel = ViewModelProviders.of(this, new DiscoveryViewModel.Factory(getActivity().getApplication()))
                .get(DiscoveryViewModel.class);
        // The nickname result comes from the creation dialog started in onBtnClick().
        viewModel.getCreateLifeShowNameObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean createSuccess) {
                if (createSuccess) {
                    AppToast.showShortText(mContext, "发现昵称创建成功");
                }
            }
        });
        // 2.Observable监听
        viewModel.getDiscoveryObservable().observe(this, new Observer<DiscoveryMainEntity>() {
            @Override
            public void onChanged(@Nullable DiscoveryMainEntity discoveryMainEntity) {
                Log.d(TAG, "getDiscoveryObservable discoveryMainEntity");
                // Ends the refresh spinner for every result, even a null one, so it never stays
                // stuck.
                if (rvInfoFlow != null) {
                    rvInfoFlow.refreshComplete(0);
                }
                if (discoveryMainEntity == null) {
                    return;
                }
                dealResult(discoveryMainEntity);
            }
        });
        viewModel.getFollowResultObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String string) {
                // followParams must have been set by the follow click before this result arrives;
                // the stored position is parsed but the update below matches by uid.
                int position = Integer.parseInt(followParams.get("POSITION"));

                List<DiscoveryDynamicEntity> list = mAdapter.getDataList();
                if (string.equals("关注成功")) {
                    String followUid = followParams.get("FOLLOW_UID");
                    // Every item from the same author is updated, not just the tapped one, so all
                    // their videos show the same follow state.
                    for (DiscoveryDynamicEntity entity : list) {
                        if (!TextUtils.isEmpty(entity.getUid()) && entity.getUid().equals(followUid)) {
                            entity.setFollow(true);
                        }
                    }
                    AppToast.showCustomText1(mContext, "关注成功");
                } else if (string.equals("取消关注成功")) {
                    for (DiscoveryDynamicEntity entity : list) {
                        if (!TextUtils.isEmpty(entity.getUid()) && entity.getUid().equals(followParams.get("FOLLOW_UID"))) {
                            entity.setFollow(false);
                        }
                    }
                    AppToast.showCustomText1(mContext, "取消关注成功");
                } else {
                    AppToast.showShortText(mContext, "网络失败");
                }
                // Sent for success and failure alike, under the package name plus
                // ".DiscoveryFollowRefresh", for other parts of the app to react.
                LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(new Intent(getContext().getPackageName() + ".DiscoveryFollowRefresh"));
            }
        });
        // 屏蔽内容或用户监听
        viewModel.getBlockDynamicContentObservable().observe(this, result -> {
            // The removal index is the position saved when the block was requested; it assumes the
            // list has not shifted since then.
            if (result.equals("success")) {// 屏蔽动态成功
                if (blockDynamicParams != null) {
                    String position = blockDynamicParams.get("POSITION");
                    String dynamicId = blockDynamicParams.get("DYNAMIC_ID");
                    if (!TextUtils.isEmpty(position)) {
                        // Removes the item from the data list first, then notifies the adapter, so
                        // the adapter sees the same count it is told about.
                        mAdapter.getDataList().remove(Integer.parseInt(position));
                        mAdapter.notifyItemRemoved(Integer.parseInt(position));
                    }
                }
            } else {
                AppToast.showShortText(getContext(), "屏蔽失败");
            }
        });
        viewModel.getBlockUserObservable().observe(this, result -> {
            if (result.equals("success")) {// 屏蔽用户成功
                // Blocking a user drops every item by that uid, not only the one that was tapped.
                String position = blockUserParams.get("POSITION");
                String dynamicId = blockUserParams.get("UID");
                if (!TextUtils.isEmpty(dynamicId)) {
                    // Builds a new list of everything except the blocked uid and gives it to
                    // setDataList(), instead of removing items one by one.
                    List<DiscoveryDynamicEntity> uidList = new ArrayList<>();
                    for (DiscoveryDynamicEntity entity : mAdapter.getDataList()) {
                        if (!TextUtils.isEmpty(entity.getUid()) && entity.getUid().equals(dynamicId)) {
                        } else {
                            uidList.add(entity);
                        }
                    }
                    mAdapter.setDataList(uidList);
                }
            } else {
                AppToast.showShortText(getContext(), "屏蔽失败");
            }
        });

        // 3.初始化数据
        viewModel.getDiscoveryInfo(mContext, REQUEST_TYPE, currentPage, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when no data is loaded yet. Otherwise it waits 500 ms, presumably so the item
     * views exist, stops any sound clip, and starts the first attached video whose state is not 5.
     */
    public void attachPlayVideo() {
        if (mAdapter.getDataList() == null || mAdapter.getDataList().size() == 0)
            return;
        // A new Handler on each call; the delayed runnable is not tracked, so it cannot be
        // cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundPlayerManager.getInstance().stopCurrentPlay();
                for (int i = 0; i < rvInfoFlow.getChildCount(); i++) {
                    View itemView = rvInfoFlow.getChildAt(i);
                    if (itemView == null) {
                        continue;
                    }
                    DiscoveryVideosJzvdStd thisVideo = itemView.findViewById(R.id.jzVideo);
                    if (thisVideo == null) {
                        continue;
                    }
                    // 跳过已暂停的视频
                    if (thisVideo.state == 5) {
                        continue;
                    }
                    // Passes whether the sound player is idle, checked right after
                    // stopCurrentPlay(); only one video is started because of the break.
                    thisVideo.startVideo(!SoundPlayerManager.getInstance().isPlaying());
                    break;
                }

            }
        }, 500);

    }

    /**
     * Takes child 0 of the recycler as the page that was just selected and starts its player; it
     * returns early when the view or the first child is missing.
     */
    private void autoPlayVideo() {
        if (rvInfoFlow == null || rvInfoFlow.getChildAt(0) == null)
            return;
        SoundPlayerManager.getInstance().stopCurrentPlay();
        // Stops any sound clip first, so the isPlaying() check below reflects the state after
        // stopping.
        View currentItemView = rvInfoFlow.getChildAt(0);
        DiscoveryVideosJzvdStd jzVideo = currentItemView.findViewById(R.id.jzVideo);
        if (jzVideo != null) {
            jzVideo.startVideo(!SoundPlayerManager.getInstance().isPlaying());
        }
    }


    /**
     * true mutes the first attached video and false restores full volume; only the first child
     * holding a player is changed.
     */
    public void playSound(boolean pause) {
        if (pause) {
            for (int i = 0; i < rvInfoFlow.getChildCount(); i++) {
                View itemView = rvInfoFlow.getChildAt(i);
                if (itemView != null) {
                    DiscoveryVideosJzvdStd thisVideo = itemView.findViewById(R.id.jzVideo);
                    if (thisVideo != null) {
                        if (thisVideo.mediaInterface != null) {
                            thisVideo.mediaInterface.setVolume(0, 0);
                        }
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < rvInfoFlow.getChildCount(); i++) {
                View itemView = rvInfoFlow.getChildAt(i);
                if (itemView != null) {
                    DiscoveryVideosJzvdStd thisVideo = itemView.findViewById(R.id.jzVideo);
                    if (thisVideo != null) {
                        if (thisVideo.mediaInterface != null) {
                            thisVideo.mediaInterface.setVolume(1, 1);
                        }
                        break;
                    }
                }
            }
        }
    }

    // 处理Observable返回的Entity
    public void dealResult(DiscoveryMainEntity discoveryMainEntity) {
        // Page 1 means a fresh load or refresh, so old items are cleared before the new ones are
        // added.
        if (currentPage == FIRST_PAGE) {// 刷新
            mAdapter.clear();
        }

        List<DiscoveryDynamicEntity> list = discoveryMainEntity.getList();

        // An empty or null page marks the end of the list and leaves currentPage unchanged, so a
        // later prefetch asks for the same page again.
        if (list == null || list.isEmpty()) {// 已经加载完最后一页
            rvInfoFlow.setNoMore(true);
        } else {
            rvInfoFlow.setVisibility(View.VISIBLE);
            mAdapter.addAll(list);
            currentPage++;// 页数+1
        }

    }

    /**
     * 获取任务状态
     *
     * @param taskType
     */
    public void getTaskStatus(String taskType) {

        // Called from onResume(), so the score bar, tip and animation are brought up to date each
        // time the fragment is shown again. Results arrive on the main thread because the views
        // are changed directly.
        RetrofitManager.getRetrofit().create(IAppApi.class)
                .getTaskStatus(taskType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(mContext, false) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> result) {
                        //返回结果 {"status":1}

                        // status	Int	0 - 未完成  1 - 可执行  2-已完成

                        try {
                            // Empty data leaves every view and isVideoScoreRecord as they were; a
                            // JSON parse failure is only printed.
                            if (!TextUtils.isEmpty(result.getData())) {
                                videoScoreView.setVisibility(View.VISIBLE);
                                JSONObject jsonObject = new JSONObject(result.getData());
                                int status = jsonObject.getInt("status");

                                // Status 2, marked done by the comment above: recording stops and
                                // the bar, animation and tip are all hidden.
                                if (status == 2) {
                                    isVideoScoreRecord = false;
                                    videoScoreView.setVisibility(View.GONE);
                                    scoreSvgView.setVisibility(View.GONE);
                                    videosTipsFl.setVisibility(View.GONE);
                                    ((DiscoveryFragment) getParentFragment()).refreshVideoTabWhenScoresFull(false);

                                } else if (status == 1) {
                                    // Status 1, marked runnable: recording stops and the reward
                                    // animation plays straight away; the tip is hidden and its
                                    // shown-once flag stored.
                                    isVideoScoreRecord = false;
                                    playScoreSvgAnim("videos_score_01.svga");
                                    videosTipsFl.setVisibility(View.GONE);
                                    APPSharedUtils.setFirstXX(getActivity(), SpContants.VIDEO_SCORE_RECORD);

                                } else {// 未完成 直接设为可执行判断进度条
                                    // Any other status turns recording on. The bar is shown and
                                    // the tip appears only if the stored first-use flag still
                                    // reads true.
                                    isVideoScoreRecord = true;
                                    videoScoreView.setVisibility(View.VISIBLE);
                                    scoreSvgView.setVisibility(View.GONE);

                                    if (!APPSharedUtils.getFirstXX(getActivity(), SpContants.VIDEO_SCORE_RECORD)) {
                                        videosTipsFl.setVisibility(View.GONE);
                                    } else {
                                        videosTipsFl.setVisibility(View.VISIBLE);
                                    }
                                    ((DiscoveryFragment) getParentFragment()).refreshVideoTabWhenScoresFull(false);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> result) {

                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWork) {

                    }
                });
    }

    /**
     * 执行任务
     *
     * @param taskType
     */
    public void preformTask(String taskType) {
        // The animation starts before the request and does not depend on its result; failures only
        // show a toast.
        playScoreSvgAnim("videos_score_01.svga");
        RetrofitManager.getRetrofit().create(IAppApi.class)
                .getPerformTask(taskType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<String>(mContext, false) {
                    @Override
                    public void onSuccees(BaseResultEntity<String> result) {

                    }

                    @Override
                    public void onCodeError(BaseResultEntity<String> result) {
                        // Shows the server's message for a non-success response code.
                        AppToast.makeShortToast(context, result.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e, boolean netWork) {
                        // Toasts only when the failure is flagged as a network problem; other
                        // failures are silent.
                        if (netWork) {
                            AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                        }
                    }
                });
    }

    /**
     * 播放svga分数动画
     */
    public void playScoreSvgAnim(final String name) {
        // The progress bar is always hidden, even when the animation guard below returns early.
        videoScoreView.setVisibility(View.GONE);
        // Asking again for the first clip while something is animating is ignored, so repeat calls
        // from getTaskStatus() or the 30 s branch do not restart it. When this guard returns, the
        // parent tab is not refreshed.
        if (scoreSvgView.isAnimating() && name.equals("videos_score_01.svga")) {
            return;
        }
        // Forward fill mode together with setClearsAfterStop(false) keeps the last frame visible
        // after the clip stops.
        scoreSvgView.setVisibility(View.VISIBLE);
        scoreSvgView.setFillMode(SVGAImageView.FillMode.Forward);
        // 播放完保持最后一帧
        scoreSvgView.setClearsAfterStop(false);

        // The asset name is parsed asynchronously; the views are set up in onComplete.
        SVGAParser parser = new SVGAParser(getActivity());
        LogUtil.d("scoresvg decodeFromAssets name: " + name);
        String finalName = name;
        parser.parse(name, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                LogUtil.d("scoresvg onComplete");
                SVGADrawable drawable = new SVGADrawable(videoItem);
                scoreSvgView.setImageDrawable(drawable);
                // The first clip plays once, then onFinished() chains into the second clip. The
                // second clip gets loops 0 and no callback, so nothing follows it.
                if (finalName.equals("videos_score_01.svga")) {
                    scoreSvgView.setLoops(1);
                    scoreSvgView.setCallback(new SVGACallback() {
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                            // Stops the finished clip before the second one is loaded. The new
                            // call passes the guard because the name differs.
                            scoreSvgView.stopAnimation();
                            playScoreSvgAnim("videos_score_02.svga");
                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int frame, double percentage) {

                        }
                    });
                } else {
                    scoreSvgView.setLoops(0);
                }
                // Tapping the animation logs an analytics event and opens CreditActivity.
                scoreSvgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobAgentUtils.addAgent(getActivity(), 3, "discover_video_integration");
                        CreditActivity.newInstance(getActivity());
                    }
                });
                // Starts only after the drawable and callbacks are in place. On a parse error
                // nothing is shown, but the view stays visible.
                scoreSvgView.startAnimation();
            }

            @Override
            public void onError() {
                LogUtil.d("scoresvg error");
            }
        });
        ((DiscoveryFragment) getParentFragment()).refreshVideoTabWhenScoresFull(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG + "  onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG + "  onResume");
        // Checks the task status again on each resume, which may turn recording back on or show
        // the reward state.
        getTaskStatus("8");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets Jzvd pause the current video while the fragment is in the background.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation only when it is shown and running, so it does not keep drawing while
        // the fragment is not visible.
        if (scoreSvgView != null && scoreSvgView.isShown() && scoreSvgView.isAnimating()) {
            scoreSvgView.stopAnimation();
        }
    }

    /**
     * Catches the case where the playing row leaves the window: the player is released unless it
     * is fullscreen.
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            LogUtil.d(TAG + "  onChildViewAttachedToWindow");
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            LogUtil.d(TAG + "  onChildViewDetachedFromWindow");
            Jzvd jzvd = view.findViewById(R.id.jzVideo);
            // Matches by URL against Jzvd.CURRENT_JZVD, so detaching rows that hold other videos
            // does not stop playback.
            if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource != null &&
                    jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                Jzvd currentJzvd = Jzvd.CURRENT_JZVD;
                // Fullscreen playback is left alone, since the player then is not inside the
                // detached row.
                if (currentJzvd != null && currentJzvd.screen != Jzvd.SCREEN_FULLSCREEN) {
                    Jzvd.releaseAllVideos();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clears saved playback positions and releases players before the ticker is stopped.
        JZUtils.clearSavedProgress(getActivity(), null);
        Jzvd.releaseAllVideos();
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        mHandler.removeMessages(REQUEST_CODE_AUDIO_RECORD);
        // Clears the static view reference so resetScoreView() skips the bar once this view is
        // gone. The static watch list itself is kept.
        videoScoreView = null;
        super.onDestroy();
    }

    @Override
    public void onBtnClick(View v, int clickType, int position, Object params) {
        // Until the user has set a discovery nickname, every button opens the nickname dialog
        // instead of acting. The label depends on clickType: 3 is comment, 1 is content, 2 is
        // like, and anything else is share.
        if (!UserConfigs.getInstance().getIsEditLifeShowName()) {
            String showName =
                    clickType == 3 ? "评论"
                            : (clickType == 1 ? "内容"
                            : (clickType == 2 ? "点赞" : "分享"));
            NickNameChecker.dialogToCreateNickName(getActivity(), showName, viewModel);
            return;
        }
        // Click types 5 and 7 have no case here, so they do nothing once the nickname check has
        // passed.
        switch (clickType) {
            case 1:// 内容详情
                String webUrl = (String) params;
                LogUtil.d("webUrl: " + webUrl);
                MessageUtils.openMessageDetail(mContext, "", webUrl);
                break;
            case 2:// 点赞
                MobAgentUtils.addAgent(mContext, 3, "discover_click_thumbs");
                // The adapter's map is reused and the position added to it. PRARISE_STATUS is
                // parsed as a boolean, so a missing value counts as false.
                praiseParams = (Map<String, String>) params;
                praiseParams.put("POSITION", "" + position);
                viewModel.praise(mContext, Boolean.parseBoolean(praiseParams.get("PRARISE_STATUS")), praiseParams.get("CONTENT_ID"), true);
                break;
            case 3:// 评论
                // Opens the comment sheet for the item's id; position must still be a valid index
                // into the current list.
                DiscoveryCommentFragment.newInstance(mAdapter.getDataList().get(position).getId() + "").show(getFragmentManager(), "comment");
                break;
            case 4:// 分享
                MobAgentUtils.addAgent(mContext, 3, "discover_click_share");
                // The dialog and its callback capture position, so the counter update below goes
                // to whatever item is at that index when the callback fires.
                Map<String, String> shareParams = (Map<String, String>) params;
                shareUrlTo(mContext, position, shareParams.get("URL"), shareParams.get("IMG_URL"),
                        shareParams.get("TITLE"), shareParams.get("CONTENT"), null, null, shareParams.get("USER_ID"), new ShareCallback() {
                            @Override
                            public void callback(boolean isShareSucceeded) {
                                // The share count rises locally on every callback, successful or
                                // not. For example, 4 becomes 5. The server is told only when the
                                // share succeeded and a content id exists.
                                DiscoveryDynamicEntity entity = mAdapter.getDataList().get(position);
                                entity.setShareNum(entity.getShareNum() + 1);
                                mAdapter.set(position, entity);
                                String id = shareParams.get("CONTENT_ID");
                                if (isShareSucceeded && !TextUtils.isEmpty(id)) {
                                    viewModel.share(mContext, id);
                                }
                            }
                        });

                break;
            case 8:// 关注

                // Stored so the follow observer in loadData() can read FOLLOW_UID and POSITION
                // when the result comes back.
                followParams = (Map<String, String>) params;
                followParams.put("POSITION", "" + position);
                viewModel.follow(getActivity(), UserConfigs.getInstance().getUid(), mAdapter.getDataList().get(position).getUid());

                // The event name is chosen from the follow state before the server answers: an
                // item already followed logs an unfollow.
                String mobEvent = mAdapter.getDataList().get(position).isFollow() ? "discover_unfollow" : "discover_follow";
                MobAgentUtils.addAgent(mContext, 3, mobEvent, new Pair<>("position", "看视频频道"));

                break;
            case 6:// 话题
                DiscoveryDynamicEntity entity = (DiscoveryDynamicEntity) params;
                // Type 1 items open the topic of their category tag; all others use the item's own
                // id as the topic id. Ad items also report a hit first.
                int themeId = entity.getType() == 1 ? entity.getCates().getTagId() : entity.getId();
                if (!TextUtils.isEmpty(entity.getAdId())) {
                    viewModel.uploadAdsHit(entity.getAdId());
                }
                TopicDetailActivity.startSelf(mContext, themeId);
                MobAgentUtils.addAgent(getContext(), 1, "discover_click_topic", new Pair<>("position", "看视频频道"));

                break;
        }
    }

    public void shareUrlTo(Context context, int position, final String url, final String imgUrl, final String title, final String content, String miniProgramId, String miniProgramPath, String uid, final ShareCallback callback) {
        // uid must be non-null here. When the item is the user's own, report and both block
        // options are made INVISIBLE rather than GONE, so the layout keeps their space.
        boolean selfContent = uid.equals(UserConfigs.getInstance().getUid());
        // The dialog is full width with wrap-content height, sits at the bottom, and closes on
        // outside touch.
        ADialog.newBuilder().with(context).size(1f, -2)
                .layoutId(R.layout.dialog_share)
                .viewVisible(R.id.communityTv, View.GONE)
                .viewVisible(R.id.shareMoreView, View.VISIBLE)
                .viewVisible(com.gallevex.tim.R.id.reportTv, selfContent ? View.INVISIBLE : View.VISIBLE)
                .viewVisible(R.id.notScanContentTv, selfContent ? View.INVISIBLE : View.VISIBLE)
                .viewVisible(R.id.notScanUserTv, selfContent ? View.INVISIBLE : View.VISIBLE)
                .viewClickListener(R.id.wechatTv, (aDialog, view) ->
                        shareUrlOrMiniProgramToWechat(miniProgramId, miniProgramPath, context, url, imgUrl, title, content, callback, aDialog, view))
                .viewClickListener(R.id.wechatMomentsTv, (aDialog, view) -> ShareUtils.shareUrlToWechatMoments(context, url, imgUrl, title, content, callback))
                .viewClickListener(R.id.weiboTv, (aDialog, view) -> WBUtil.shareUrlToWB(context, url, imgUrl, title, content, null))
                .viewClickListener(R.id.qqTv, (aDialog, view) -> QQUtil.shareUrlToQQChat((Activity) context, url, imgUrl, title, content, callback))
                .viewClickListener(R.id.qqZoneTv, (aDialog, view) -> QQUtil.shareUrlToQZone((Activity) context, url, imgUrl, title, content, callback))
                .viewClickListener(R.id.copylinkTv, (aDialog, view) -> {
                    // Copies the item URL under the clip label "dynamic_detail_url" and confirms
                    // with a toast.
                    ClipBoardUtil.copyTextToClipboard(mContext, "dynamic_detail_url", url);
                    AppToast.showCustomText(getActivity(), R.mipmap.success, "操作成功");
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_copylink");
                })
                .viewClickListener(R.id.dislikeTv, (aDialog, view) -> {
                    // Only logs an analytics event; the looked-up entity is not used.
                    DiscoveryDynamicEntity entity = mAdapter.getDataList().get(position);
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_ignore");
                })
                .viewClickListener(com.gallevex.tim.R.id.reportTv, (aDialog, view) -> {
                    ReportActivity.Companion.startSelf(mContext, String.valueOf(mAdapter.getDataList().get(position).getId()));
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_report");
                })
                .viewClickListener(R.id.notScanContentTv, (aDialog, view) -> {
                    // The block request is sent with type 2 and the item id; the position is saved
                    // so the observer can remove that row.
                    int dynamicId = mAdapter.getDataList().get(position).getId();
                    blockDynamicParams = new HashMap<>();
                    blockDynamicParams.put("POSITION", String.valueOf(position));
                    blockDynamicParams.put("DYNAMIC_ID", String.valueOf(dynamicId));
                    viewModel.blockUserOrDynamic(getContext(), 2, dynamicId);
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_itemld");
                })
                .viewClickListener(R.id.notScanUserTv, (aDialog, view) -> {
                    // The block request is sent with type 1. The uid is parsed as an int, so a
                    // non-numeric uid throws before any request is made.
                    String uid1 = mAdapter.getDataList().get(position).getUid();
                    blockUserParams = new HashMap<>();
                    blockUserParams.put("POSITION", String.valueOf(position));
                    blockUserParams.put("UID", uid1);
                    viewModel.blockUserOrDynamic(getContext(), 1, Integer.parseInt(uid1));
                    MobAgentUtils.addAgent(mContext, 3, "discover_content_itemuser");
                })
                .viewClickListener(R.id.cancelTV, null)
                .outsideTouchable(true)
                .gravity(Gravity.BOTTOM)
                .show();
    }

    /**
     * Static helper used by the share dialog's WeChat button; the last two view arguments are not
     * read.
     */
    public static void shareUrlOrMiniProgramToWechat(String miniProgramId, String miniProgramPath, Context context, String url, String imgUrl, String title, String content, ShareCallback callback, View aDialog, View view) {
        // A mini-program share is chosen when either id or path is non-null. shareUrlTo() always
        // passes nulls here, so the dialog always takes the plain URL share.
        if (miniProgramId != null || miniProgramPath != null) {
            ShareUtils.shareMiniProgramToWechat(context, miniProgramId, miniProgramPath, url, imgUrl, title, content, callback);
        } else {
            ShareUtils.shareUrlToWechat(context, url, imgUrl, title, content, callback);
        }
    }


    /**
     * First-use tip over the feed. It is hidden on tap, after 10 s of watching, or by task status,
     * and shown only when the stored first-use flag is true.
     */
    public FrameLayout videosTipsFl;
    /**
     * Starts true so ticks count before the first status reply. getTaskStatus() sets it, and the
     * 30 s branch clears it.
     */
    public boolean isVideoScoreRecord = true;
}
