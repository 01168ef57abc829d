/*
 * Drives the home screen: a pull-to-refresh list whose header shows the current family's cover,
 * members, function tiles and banner cards, followed by pinned cards and a paged information flow.
 * initViews wires the views and subscribes to LiveData from a MainViewModel and a
 * TransmitViewModel, both scoped to the host activity. dealRefresh requests the channels, the
 * family list and activation. The activation observer then requests the family detail, the first
 * feed page and the sticky cards. Feed rows live in cardVisitableList and infoFlowVisitableList,
 * and infoflowNotify rebuilds the adapter list from both, with startPosition as the paging cursor.
 * Local broadcasts, row button clicks and activity results all lead back into these same refresh
 * paths.
 */
package com.gallevex.component.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.adapter.FamiliesAdapter;
import com.gallevex.adapter.FuncEnterAdapter;
import com.gallevex.adapter.HomeBannerAdapter;
import com.gallevex.adapter.TopFuncAdapter;
import com.gallevex.adapter.dataflow.DynamicAdapter;
import com.gallevex.adapter.dataflow.holder.DynamicVisiableGenerator;
import com.gallevex.adapter.dataflow.typefactory.DynamicFactory;
import com.gallevex.adapter.dataflow.visitable.CardDynamicVisitable;
import com.gallevex.adapter.dataflow.visitable.DayDynamicTitleVisitable;
import com.gallevex.adapter.dataflow.visitable.IDynamicVisitable;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.TransmitViewModel;
import com.gallevex.base.TransmitterBean;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseFragment;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.bean.AlbumFile;
import com.gallevex.gallery.bean.AlbumFolder;
import com.gallevex.bean.CardEntity;
import com.gallevex.bean.ChannelEntity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.bean.HomeHeaderEntity;
import com.gallevex.bean.QuickReplyListEntity;
import com.gallevex.bean.TaskEntity;
import com.gallevex.bean.infoflow.ActivateEntity;
import com.gallevex.bean.infoflow.CommentEntity;
import com.gallevex.bean.infoflow.DynamicEntity;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.bean.infoflow.InfoFlowEntity;
import com.gallevex.bean.infoflow.PraiseEntity;
import com.gallevex.bean.infoflow.SayhelloEntity;
import com.gallevex.bean.infoflow.TitleEntity;
import com.gallevex.bean.infoflow.datastruct.CardStruct;
import com.gallevex.bean.infoflow.datastruct.ContentStruct;
import com.gallevex.component.activity.CalendarActivity;
import com.gallevex.component.activity.CreateCareAccountActivity;
import com.gallevex.component.activity.CreditActivity;
import com.gallevex.component.activity.EnterActivity;
import com.gallevex.component.activity.FamilyListActivity;
import com.gallevex.component.activity.PCardActivity;
import com.gallevex.component.activity.UserMemberActivity;
import com.gallevex.controller.PublishStartController;
import com.gallevex.familybook.ui.FamilyBookMainActivity;
import com.gallevex.gallery.api.audio.AudioRecordActivity;
import com.gallevex.gallery.api.photopreview.preview2.SelectPreviewActivity;
import com.gallevex.gallery.ui.GatherActivity;
import com.gallevex.gallery.ui.OldPhotoMainActivity;
import com.gallevex.http.IAppApi;
import com.gallevex.login.app.CreateFamilyActivity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.glide.GlideMediaUtil;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.repo.RoomDb;
import com.gallevex.repo.entity.OldPhotoEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.DateUtil;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.utils.DiscoveryCommentInputManager;
import com.gallevex.utils.MessageUtils;
import com.gallevex.view.floatview.FloatViewListener;
import com.gallevex.view.floatview.FloatWindowManager;
import com.gallevex.view.floatview.IFloatView;
import com.gallevex.viewmodel.MainViewModel;
import com.gallevex.widget.indicator.CirclePageIndicator;
import com.gallevex.widget.listener.OnItemClickListener;
import com.gallevex.widget.recyclerview.GridDivider;
import com.gallevex.widget.viewpager.AutoScrollViewPager;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.FragDialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.PopupWin;
import com.cyteno.dialog.list.DataBinder;
import com.cyteno.dialog.list.ListADialog;
import com.opensource.svgaplayer.SVGAImageView;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.OnCompressListener;

import org.json.JSONArray;

/**
 * Besides its own clicks, the fragment receives row button clicks from the feed adapter
 * (onBtnClick), tile clicks from both function grids (onItemClick) and text or audio submitted by
 * the shared comment input panel (onFetch, onFetchAudio, recordVoice).
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, ItemBtnClickListener, OnItemClickListener, DiscoveryCommentInputManager.OnTextFetcher {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. For
     * REQUEST_CODE_PUBLISH, onActivityResult only shows the boolean RESULT extra as a toast.
     */
    public static final int REQUEST_CODE_PUBLISH = 200;
    public static final int REQUEST_CODE_CREATE_FAMILY = 3;
    public static final int REQUEST_CODE_SHOW_FAMILY_LIST = 2001;
    public static final int REQUEST_CODE_AUDIO_RECORD = 1001;
    /**
     * Paging cursor for the information flow. It is 0 before the first page and is set to the
     * server's getStart() after each page. A value of -1 makes infoflowNotify mark the list as
     * having no more pages and detach the load-more listener.
     */
    public int startPosition = 0;
    /**
     * Top bar that the scroll listener shows when the member row scrolls off the top. dealRefresh
     * and refreshInfoFlow hide it again.
     */
    public LinearLayout mLlTop;
    /**
     * Red-dot view that refreshPoint shows when any family in mFamilyEntities has a message count
     * above zero.
     */
    public View mVFloatNew;
    public TextView mTvFloatHomeName;
    public ImageView mIvFloatHomeName;
    public FrameLayout homeNameFL;
    public ImageView mHeaderImage;
    public TextView mTvHomeName;
    public ImageView mTvHomeNameRight;
    public ImageView getCreditIV, updateFamilyBgIV, invalidFamiliesIV;
    public RecyclerView mRvFamilies, mRvFuncEnter, mTopRvTop;
    public AutoScrollViewPager mTaskViewPager;
    public LinearLayout homeNameLL;

    /**
     * Banner cards shown in the header pager. The list is created in initHeader, which runs before
     * any observer that clears or fills it is registered.
     */
    public List<CardEntity> mTaskEntities;

    /**
     * Wrapper that adds the header view and the refresh and load-more rows around mMainAdapter.
     * Any index into mMainAdapter's list must go through getAdapterPosition(false, i) before it is
     * used in a notify call on this wrapper.
     */
    public LRecyclerViewAdapter lMainAdapter;
    /**
     * Set by the checkbox in the credit dialog. If it is true when the confirm button is tapped,
     * the FIRST_CREDIT flag is written.
     */
    public boolean isNeverTrip = false;

    public TransmitViewModel transmitViewModel;
    /**
     * Greeting dialog, kept in a field so that both its close button and the 3-second timer can
     * check isShowing and dismiss it.
     */
    public ADialog aDialog;
    public DynamicAdapter mMainAdapter;

    public FamiliesAdapter familiesAdapter;
    public HomeBannerAdapter homeBannerAdapter;

    /**
     * Returns a new fragment each time and sets no argument bundle.
     */
    public static MainFragment getInstance() {
        return new MainFragment();
    }


    public CirclePageIndicator mTaskPageIndicator;
    public FuncEnterAdapter funcEnterAdapter;
    public TopFuncAdapter topFuncAdapter;

    /**
     * 快捷功能入口数据
     */
    public List<ChannelEntity> mChannelEntityList = new ArrayList<>();
    /**
     * 家庭列表数据
     */
    public ArrayList<FamilyEntity> mFamilyEntities = new ArrayList<>();
    public SVGAImageView mSVGAIV;
    /**
     * Invite prompt inside the header. showInvalidPop shows it, and the invite and close buttons
     * hide it in onClick.
     */
    public View mInviteTips;
    public LRecyclerView mRvMain;
    /**
     * Shared with every other component that asks ViewModelProviders for the same activity, so
     * LiveData values set elsewhere reach the observers registered here.
     */
    public MainViewModel viewModel;
    /**
     * Family whose detail was loaded last. It stays null until the detail observer fires, and the
     * family-list observer resets it when the list comes back empty. The praise, comment,
     * load-more, invite and RefreshAll paths all check it before acting.
     */
    public FamilyEntity currentFamily;
    public FrameLayout familyTaskPic, familyTaskGather;

    /**
     * Each entity is non-null while its bubble is showing. This stops a repeated "hasNewPhoto" or
     * gather event from rebuilding the bubble, and familyTaskClick sets it back to null when the
     * bubble is tapped or closed.
     */
    public TaskEntity gatherTaskEntity, newPhotoTaskEntity;
    public FrameLayout mTaskListLL;


    @Override
    public Object layout() {
        return R.layout.fragment_main;
    }


    /**
     * Registers one receiver for six actions, each prefixed with the package name so the names
     * stay unique to this app. onDestroy unregisters it. Registration happens here, before
     * initViews creates mRvMain, so the receiver checks mRvMain for null first.
     */
    @Override
    public void initParams() {
        super.initParams();
        IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".Publish");
        filter.addAction(mContext.getPackageName() + ".FamilyDetail");
        filter.addAction(mContext.getPackageName() + ".NewOldPhoto");
        filter.addAction(mContext.getPackageName() + ".RefreshAll");
        filter.addAction(mContext.getPackageName() + ".DeleteOne");
        filter.addAction(mContext.getPackageName() + ".DeleteAll");

        // Both registration and unregistration go through the application context, so the same
        // LocalBroadcastManager instance handles both.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().hideTitleBar();
        // closeFloatWindow checks this manager for null, but showFloatWindow and
        // addFloatWindowClickListener use it directly, so it has to exist before either of them
        // runs.
        floatWindowManager = new FloatWindowManager();
        mLlTop = view.findViewById(R.id.ll_top);
        mVFloatNew = view.findViewById(R.id.v_float_new);
        mTvFloatHomeName = view.findViewById(R.id.tv_float_home_name);
        mIvFloatHomeName = view.findViewById(R.id.iv_float_home_name);
        homeNameFL = view.findViewById(R.id.fl_float_home_name);
        mTopRvTop = view.findViewById(R.id.rv_top);
        familyTaskPic = view.findViewById(R.id.familyTaskPic);
        familyTaskGather = view.findViewById(R.id.familyTaskGather);

        // New-photo bubble: tapping the body calls familyTaskClick(1, false), which starts a
        // publish flow with recent photos. The close button calls familyTaskClick(1, true), which
        // only hides the bubble. Each path logs its own analytics event first.
        familyTaskPic.setOnClickListener(view1 -> {
            MobAgentUtils.addAgent(mContext, 3, "home_bubble_click");
            familyTaskClick(1, false);
        });
        familyTaskPic.findViewById(R.id.closeTV).setOnClickListener(view12 -> {
            MobAgentUtils.addAgent(mContext, 3, "home_bubble_close");
            familyTaskClick(1, true);
        });


        // Gather bubble (type 2): tapping the body opens the gather screen, and the close button
        // only hides the bubble.
        familyTaskGather.setOnClickListener(view1 -> familyTaskClick(2, false));
        familyTaskGather.findViewById(R.id.closeTV).setOnClickListener(view12 -> familyTaskClick(2, true));
        view.findViewById(R.id.publishIV).setOnClickListener(this);
        topFuncAdapter = new TopFuncAdapter(mContext);
        mTopRvTop.setAdapter(topFuncAdapter);
        // The 1dp divider width is converted to whole pixels. On a screen with density 2,
        // applyDimension returns 2.0, so the cast gives 2 px. The fractional part is truncated, so
        // a density of 1.5 also gives 1 px.
        mTopRvTop.addItemDecoration(new GridDivider((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), Color.parseColor("#CBCBCB")));
        mSVGAIV = view.findViewById(R.id.mSVGAIV);

        mRvMain = view.findViewById(R.id.rv_main);
        mRvMain.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        // Feed rows come from a DynamicFactory. Button presses inside those rows arrive in
        // onBtnClick.
        mMainAdapter = new DynamicAdapter(new DynamicFactory());
        mMainAdapter.setListener(this);
        lMainAdapter = new LRecyclerViewAdapter(mMainAdapter);
        mRvMain.setAdapter(lMainAdapter);
        // Passing mRvMain as the parent with attachToRoot false gives the header its layout
        // params. The view itself is added only through addHeaderView.
        View mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.fragment_main_header, mRvMain, false);
        // initHeader must run before the next lines, because it creates familiesAdapter (used at
        // once below) and mTaskEntities (cleared by the channel observer).
        initHeader(mHeaderView);

        lMainAdapter.addHeaderView(mHeaderView);
        mRvMain.setPullRefreshEnabled(true);
        mRvMain.setLoadMoreEnabled(true);
        mRvMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
        familiesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes familiesAdapter's own list. refreshFamiliesList pads that
                // list with nulls, so a null here means the user tapped an invite slot rather than
                // a member.
                FamiliesEntity familiesEntity = familiesAdapter.getDataList().get(position);
                if (familiesEntity != null) {
                    MobAgentUtils.addAgent(mContext, 3, "home_familyavatar");
                    UserMemberActivity.newInstance(mContext, familiesEntity.getUid(), currentFamily);
                } else {
                    // A null entry is an invite slot. Clicking it does nothing once the family has
                    // at least MAX_FAMILIES_COUNT members. The null padding is not counted.
                    int memberCount = 0;
                    for (FamiliesEntity member : familiesAdapter.getDataList()) {
                        if (member != null) {
                            memberCount++;
                        }
                    }
                    // With 5 real members and one null pad, memberCount is 5, so the click returns
                    // without inviting. With 3 members and 3 pads, memberCount is 3 and the invite
                    // goes ahead if a current family is known.
                    if (memberCount >= MAX_FAMILIES_COUNT) {
                        return;
                    }
                    if (currentFamily != null) {
                        MobAgentUtils.addAgent(mContext, 3, "home_invite1");
                        ShareUtils.inviteFamiliesToWechat(mContext, currentFamily.getFamilyId(), currentFamily.getFamilyName());
                    }
                }
            }
        });
        // Pull-to-refresh reloads the home id stored in UserConfigs, not currentFamily's id.
        // storeCurrentFamilyData keeps the two in step.
        mRvMain.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                dealRefresh(UserConfigs.getInstance().getHomeId());
            }
        });

        mRvMain.setLScrollListener(new LRecyclerView.LScrollListener() {
            // Direction of the last scroll reported by LRecyclerView: true after onScrollUp and
            // false after onScrollDown.
            public boolean upOrDown;

            @Override
            public void onScrollUp() {
                upOrDown = true;
            }

            @Override
            public void onScrollDown() {
                upOrDown = false;
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                //越靠近0值越小
                int i = getFuncTop();
                // The bar is shown when the last scroll was up and the member row's window Y is at
                // or below 0, and hidden when the last scroll was down and Y is above 10. Y = -40
                // while scrolling up shows it, Y = 5 while scrolling down leaves it as it is, and
                // Y = 30 while scrolling down hides it.
                if (upOrDown && i <= 0 && mLlTop.getVisibility() != View.VISIBLE) {
                    mLlTop.setVisibility(View.VISIBLE);
                } else if (!upOrDown && i > 10 && mLlTop.getVisibility() != View.GONE) {
                    mLlTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {


            }
        });


        // Created with a factory that takes the Application, and scoped to the activity so it
        // outlives this fragment's view.
        viewModel = ViewModelProviders.of(getActivity(), new MainViewModel.Factory(getActivity().getApplication())).get(MainViewModel.class);

        viewModel.getUserInfoObservable().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(@Nullable UserInfoBean userInfoBean) {
                // Reads the stored login JSON, overwrites only the two show-name fields, writes
                // the result back and reloads UserConfigs from the same string. This keeps storage
                // and memory in agreement.
                LoginResponseBean loginResponseBean = JSON.parseObject(APPSharedUtils.getUserInfo(mContext), LoginResponseBean.class);
                loginResponseBean.setLifeShowName(userInfoBean.getLifeShowName());
                loginResponseBean.setIsEditLifeShowName(userInfoBean.getIsEditLifeShowName());
                String userInfoStr = JSON.toJSONString(loginResponseBean);
                APPSharedUtils.setUserInfo(mContext, userInfoStr);
                UserConfigs.loadUserInfo(userInfoStr);
            }
        });
        // User info is fetched only while the show name has not been edited yet. The observer
        // above is the only consumer of the result.
        if (!UserConfigs.getInstance().getIsEditLifeShowName()) {
            viewModel.getUserInfo(mContext, UserConfigs.getInstance().getUid());
        }


        transmitViewModel = ViewModelProviders.of(getActivity(), new TransmitViewModel.Factory(getActivity().getApplication())).get(TransmitViewModel.class);
        transmitViewModel.getActivityObservable().observe(this, new Observer<TransmitterBean>() {
            @Override
            public void onChanged(@Nullable TransmitterBean transmitterBean) {
                // Keys not listed below are ignored.
                switch (transmitterBean.getKey()) {
                    case "refreshAll":
                        dealRefresh(UserConfigs.getInstance().getHomeId());
                        break;
                    case "refreshNewGatherCount":
                        AlbumFolder albumFolder = (AlbumFolder) transmitterBean.getObj();
                        // The gather bubble is built only once. An event that arrives while
                        // gatherTaskEntity is still set, or that carries no folder, changes
                        // nothing. The title joins the folder's date and name in front of a fixed
                        // sentence.
                        if (albumFolder != null && gatherTaskEntity == null) {
                            gatherTaskEntity = new TaskEntity();
                            gatherTaskEntity.setType(3);
                            gatherTaskEntity.setButton("上传照片");
                            gatherTaskEntity.setTitle(albumFolder.getDate() + "," + albumFolder.getName() + ",快来分享这些值得记录的时光吧");
                            familyTaskGather.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "hasNewPhoto":

                        // The bubble is shown at most once until familyTaskClick clears
                        // newPhotoTaskEntity. Its view event is logged only when the bubble is
                        // actually shown.
                        if (newPhotoTaskEntity != null) return;
                        newPhotoTaskEntity = new TaskEntity();
                        newPhotoTaskEntity.setType(7);
                        newPhotoTaskEntity.setButton("去发布");
                        newPhotoTaskEntity.setTitle("最近有什么好吃的,好玩的,发张照片告诉家人吧");
                        familyTaskPic.setVisibility(View.VISIBLE);
                        MobAgentUtils.addAgent(mContext, 3, "home_bubble_view");
                        break;
                }
            }
        });

        viewModel.getGreekEntityObservable().observe(this, new Observer<SayhelloEntity>() {
            @Override
            public void onChanged(@Nullable SayhelloEntity sayhelloEntity) {
                if (sayhelloEntity != null) {
                    // The greeting card shows the sender's avatar, nickname and content at 80% of
                    // the screen width. Back presses and outside touches do not close it, so only
                    // the close button or the timer below can.
                    aDialog = ADialog.newBuilder()
                            .with(mContext)
                            .layoutId(R.layout.dialog_sayhello_layout)
                            .viewVisible(R.id.closeIV, View.VISIBLE)
                            .viewVisible(R.id.logoImg, View.VISIBLE)
                            .viewVisible(R.id.tv_name, View.VISIBLE)
                            .viewVisible(R.id.contentTV, View.VISIBLE)
                            .viewVisible(R.id.closeIV, View.VISIBLE)
                            .viewFetcher(R.id.logoImg, (view, contentView) -> GlideUtil.loadIcon(mContext, sayhelloEntity.getAvatar(), (ImageView) contentView))
                            .viewText(R.id.tv_name, sayhelloEntity.getNickname())
                            .viewText(R.id.contentTV, sayhelloEntity.getContent())
                            .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .viewClickListener(R.id.closeIV, (view, contentView) -> {
                                if (aDialog != null && aDialog.isShowing()) {
                                    aDialog.dismiss();
                                }
                            })
                            .outsideTouchable(false)
                            .gravity(Gravity.CENTER)
                            .backCancelable(false)
                            .create();

                    aDialog.show();
                    // The automatic dismissal is posted on mRvMain, so it runs on the main thread
                    // 3000 ms later. The isShowing check skips it if the close button already
                    // dismissed the dialog.
                    mRvMain.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (aDialog != null && aDialog.isShowing()) {
                                aDialog.dismiss();
                            }
                        }
                    }, 3000);
                }
                // Runs for every greeting result, including null. It sends the Publish broadcast,
                // which the receiver below turns into a tile refresh and a feed reload for
                // currentFamily 100 ms later.
                LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(new Intent(mContext.getPackageName() + ".Publish"));
            }
        });

        viewModel.getActiveObservable().observe(this, new Observer<ActivateEntity>() {
            @Override
            public void onChanged(@Nullable ActivateEntity activateEntity) {
                // Only the first surprise image is looked at. It is forwarded to the activity as
                // "showSuprise" only when it has a non-empty video URL.
                if (activateEntity != null && activateEntity.getSurprise() != null && activateEntity.getSurprise().getImgs() != null && !activateEntity.getSurprise().getImgs().isEmpty()) {
                    ImgEntity surArea = activateEntity.getSurprise().getImgs().get(0);
                    if (!TextUtils.isEmpty(surArea.getVideoUrl())) {
                        transmitViewModel.transmitDataToActivity(new TransmitterBean("showSuprise", surArea));
                    }
                }
                // Whatever the activation payload holds, the family detail, the first feed page
                // and the sticky cards are requested for the stored home id. The greeting is
                // requested only when getShowSayHello() returns 1.
                viewModel.getFamilyDetail(mContext, UserConfigs.getInstance().getHomeId());
                refreshInfoFlow(UserConfigs.getInstance().getHomeId());
                viewModel.getStickyCard(mContext, UserConfigs.getInstance().getHomeId());
                if (activateEntity != null && activateEntity.getShowSayHello() == 1) {
                    viewModel.getSayhelloEntity(mContext, UserConfigs.getInstance().getHomeId());
                }
            }
        });
        viewModel.getFamilyTaskListObservable().observe(this, new Observer<List<TaskEntity>>() {
            @Override
            public void onChanged(@Nullable List<TaskEntity> taskEntities) {
                // Family tasks are only logged here, with process and thread ids. The bubbles are
                // driven by the transmit channel instead.
                LogUtil.d("getFamilyTask " + android.os.Process.myPid() + " Thread: " + android.os.Process.myTid() + " name " + Thread.currentThread().getName());
            }
        });
        viewModel.getChannelListObservable().observe(this, new Observer<HomeHeaderEntity>() {
            @Override
            public void onChanged(@Nullable HomeHeaderEntity homeHeaderEntity) {
                if (homeHeaderEntity == null) {
                    return;
                }
                // The repairable old-photo limit is saved before the lists are rebuilt.
                APPSharedUtils.setOldPhotoCanBeRepairedCount(mContext, homeHeaderEntity.getOldPhotoMaxNum());
                // Both lists are cleared even when the new payload lacks tiles or cards. A missing
                // part therefore empties that header section instead of keeping old data.
                mChannelEntityList.clear();
                mTaskEntities.clear();
                if (homeHeaderEntity.getTiles() != null)
                    mChannelEntityList.addAll(homeHeaderEntity.getTiles());
                if (homeHeaderEntity.getCards() != null) {
                    mTaskEntities.addAll(homeHeaderEntity.getCards());
                    for (int i = 0; i < mTaskEntities.size(); i++) {
                        // One banner view event is logged per card, keyed by the card's getKey().
                        MobAgentUtils.addAgent(mContext, 3, "home_banner_view", new Pair<String, String>("banner_id", mTaskEntities.get(i).getKey()));
                    }
                }
                refreshFuncList();
                refreshBanner();
            }
        });
        viewModel.getFamilyListObservable().observe(this, new Observer<List<FamilyEntity>>() {
            @Override
            public void onChanged(@Nullable List<FamilyEntity> familyEntities) {
                // The list is cleared before the null check, so a null or empty result leaves no
                // families and drops currentFamily. The rest of the header keeps its current
                // state.
                mFamilyEntities.clear();
                if (familyEntities == null || familyEntities.isEmpty()) {
                    currentFamily = null;
                    return;
                }
                mFamilyEntities.addAll(familyEntities);
                refreshPoint();
                // Switching families needs at least two families. With fewer, the name row and its
                // floating copy get no click listener, and both arrows become INVISIBLE, so they
                // still take up their space.
                if (mFamilyEntities.size() >= 2) {
                    MobAgentUtils.addAgent(mContext, 3, "home_familychange_view");
                }
                homeNameLL.setOnClickListener(mFamilyEntities.size() < 2 ? null : MainFragment.this);
                homeNameFL.setOnClickListener(mFamilyEntities.size() < 2 ? null : MainFragment.this);
                mTvHomeNameRight.setVisibility(mFamilyEntities.size() < 2 ? View.INVISIBLE : View.VISIBLE);
                mIvFloatHomeName.setVisibility(mFamilyEntities.size() < 2 ? View.INVISIBLE : View.VISIBLE);
                // Moves the family matching the stored home id to the front. A probe that carries
                // only that id is looked up with indexOf, so finding a match depends on
                // FamilyEntity.equals.
                FamilyEntity temp = new FamilyEntity();
                temp.setFamilyId(UserConfigs.getInstance().getHomeId());
                int i = mFamilyEntities.indexOf(temp);
                // An index of 0 means the family is already first, and -1 means it was not found;
                // both leave the order as it is. For [A, B, C] with C stored, i is 2, C is removed
                // and re-inserted, giving [C, A, B].
                if (i > 0) {
                    FamilyEntity firstFamilyEntity = mFamilyEntities.remove(i);
                    if (firstFamilyEntity != null) {
                        mFamilyEntities.add(0, firstFamilyEntity);
                    }
                }
            }
        });
        viewModel.getFamilyDetailObservable().observe(this, new Observer<FamilyEntity>() {
            @Override
            public void onChanged(@Nullable FamilyEntity familyEntity) {

                if (familyEntity == null) {
                    return;
                }

                currentFamily = familyEntity;
                // Sorts the members by last wake time, newest first, before the adapter is filled,
                // so the avatar row and the padding below follow that order.
                sortFamilies(currentFamily);
                // Persists this family as the current home in the stored login JSON and
                // UserConfigs, so later refreshes that read the stored home id target it.
                storeCurrentFamilyData(currentFamily.getFamilyId(), currentFamily.getFamilyName());
                mTvHomeName.setText(currentFamily.getFamilyName());
                mTvFloatHomeName.setText(currentFamily.getFamilyName());
                refreshFamiliesList();
                //and cover
                if (!TextUtils.isEmpty(familyEntity.getFamilyCover())) {
                    MobAgentUtils.addAgent(mContext, 3, "home_setalbumcover_view");
                }
                // Falls back to the main_header_bg placeholder when there is no cover. The
                // change-cover button is visible only in that case.
                GlideUtil.loadImage(mContext, familyEntity.getFamilyCover(), mHeaderImage, R.mipmap.main_header_bg);
                updateFamilyBgIV.setVisibility(TextUtils.isEmpty(familyEntity.getFamilyCover()) ? View.VISIBLE : View.INVISIBLE);
                // The animated credit icon is used when rewards are waiting to be collected (count
                // above zero); otherwise the static icon is used.
                if (familyEntity.getIntegralReceiveCount() > 0) {
                    GlideMediaUtil.loadIcon(mContext, R.drawable.get_credit, getCreditIV);
                } else {
                    GlideUtil.loadImage(mContext, R.mipmap.icon_main_credit, getCreditIV);
                }
                // The invite prompt appears while APPSharedUtils reports FIRST_INVALID as true and
                // the family has fewer than 2 users. onClick writes that flag when the prompt is
                // closed or an invite is sent.
                if (APPSharedUtils.getFirstXX(mContext, "FIRST_INVALID") && (familyEntity.getUsers().size() < 2)) {
                    showInvalidPop();
                }

                // Looks through the other families for one where the current user's last wake time
                // is 0 and the family has more than one member. The first such family gets the
                // go-home dialog, unless the credit popup flag is set.
                for (int i = 0; i < mFamilyEntities.size(); i++) {
                    if (!currentFamily.getFamilyId().equals(mFamilyEntities.get(i).getFamilyId())) {

                        for (int j = 0; j < mFamilyEntities.get(i).getUsers().size(); j++) {

                            if (mFamilyEntities.get(i).getUsers().get(j).getUid().equals(UserConfigs.getInstance().getUid())) {

                                // 自己在该家庭的最后唤醒时间为零，视为首次切换到此家庭
                                if (mFamilyEntities.get(i).getUsers().get(j).getLastWakeTime() == 0 && mFamilyEntities.get(i).getUsers().size() > 1) {
                                    if (!APPSharedUtils.getCreditPopIsShowing(mContext)) {
                                        goHome(mContext, mFamilyEntities.get(i).getFamilyId());
                                    }
                                    // Returns after the first match whether or not the dialog was
                                    // shown, so each detail update opens at most one go-home
                                    // dialog.
                                    return;
                                }
                            }
                        }
                    }
                }


            }
        });

        viewModel.getStickyCardObservable().observe(this, new Observer<List<CardStruct>>() {
            @Override
            public void onChanged(@Nullable List<CardStruct> cards) {
                // The pinned cards are cleared on every update, so a null or empty result removes
                // them all from the feed.
                cardVisitableList.clear();
                if (cards != null && !cards.isEmpty()) {
                    for (CardStruct card : cards) {
                        // Each CardStruct becomes a DynamicEntity. The routing fields and likes
                        // are copied, and the whole card is stored as JSON in dataStruct, so the
                        // card row can parse it back into its own type.
                        DynamicEntity dynamicEntity = new DynamicEntity();
                        dynamicEntity.setFrom(card.getFrom());
                        dynamicEntity.setType(card.getType());
                        dynamicEntity.setTypeId(card.getTypeId());
                        dynamicEntity.setMainId(card.getMainId());
                        dynamicEntity.setLikesAndComments(card.getLikesAndComments());
                        dynamicEntity.setDataStruct(JSON.toJSONString(card));
                        cardVisitableList.add(new CardDynamicVisitable(dynamicEntity));
                    }
                }
                // Passes needMore false, so changing the pinned cards never triggers an automatic
                // load of more feed pages.
                infoflowNotify(false);
            }
        });

        viewModel.getFlowInfo1Observable().observe(this, new Observer<InfoFlowEntity>() {
            @Override
            public void onChanged(@Nullable InfoFlowEntity infoFlowEntity) {
                // Each feed result tells the activity to reset its tab badge with the pair {0, 0}.
                transmitViewModel.transmitDataToActivity(new TransmitterBean("refreshTabPoint", new int[]{0, 0}));
                // The loading flag is released first, so a failed page does not stop loadMore from
                // running later.
                isFlowInfoLoading = false;
                if (infoFlowEntity == null) {
                    // A null page ends the refresh or load-more animation and rebinds the list
                    // without changing the stored rows or the cursor.
                    mRvMain.refreshComplete(1, 0);
                    lMainAdapter.notifyDataSetChanged();
                    return;
                }
                List<IDynamicVisitable> pageVisitableList = DynamicVisiableGenerator.getVisiableList(infoFlowEntity.getLists());
                // The day title row goes on top only for the first page, which is when
                // startPosition is still 0 before the update, and only when back-home text exists.
                if (startPosition == 0 && infoFlowEntity.getBackHome() != null && !infoFlowEntity.getBackHome().isEmpty()) {
                    pageVisitableList.add(0, new DayDynamicTitleVisitable(new TitleEntity(infoFlowEntity.getBackHome(), infoFlowEntity.getTime())));
                }
                // Each page is appended. refreshInfoFlow clears this list before it requests the
                // first page.
                infoFlowVisitableList.addAll(pageVisitableList);
                // The cursor must be updated before infoflowNotify runs, because that method reads
                // -1 to stop paging and a value above 0 to allow automatic loading.
                startPosition = infoFlowEntity.getStart();
                // Reports the number of rows in this page and the adapter's size before the
                // rebuild.
                mRvMain.refreshComplete(pageVisitableList.size(), mMainAdapter.getDataList().size());
                infoflowNotify(true);
            }
        });
        viewModel.getPraiseObservable().observe(this, new Observer<PraiseEntity>() {
            @Override
            public void onChanged(@Nullable PraiseEntity praiseEntity) {
                if (praiseEntity == null) return;
                // Results for another family are dropped, because praisePosition refers to the
                // feed that was showing when the button was pressed.
                if (currentFamily == null || praiseEntity.getFamilyId() == null || !praiseEntity.getFamilyId().equals(currentFamily.getFamilyId())) {
                    return;
                }
                // praisePosition is an index into mMainAdapter's list, saved by onBtnClick case 2.
                // It is converted to a wrapper position only for the notify call.
                IDynamicVisitable iDynamicVisitable = mMainAdapter.getDataList().get(praisePosition);
                Object obj = iDynamicVisitable.getData();
                if (obj instanceof DynamicEntity) {
                    DynamicEntity e = ((DynamicEntity) obj);
                    if (praiseEntity.isPraise()) {
                        // A like adds the entity, sets isLike to 1 and flags the row to animate.
                        // An unlike removes the matching entity (matched with equals) and sets
                        // isLike to 0.
                        e.getLikesAndComments().getLikes().add(praiseEntity);
                        e.getLikesAndComments().setIsLike(1);
                        e.getLikesAndComments().setNeedAnim(true);
                    } else {
                        e.getLikesAndComments().getLikes().remove(praiseEntity);
                        e.getLikesAndComments().setIsLike(0);
                    }
                    lMainAdapter.notifyItemChanged(lMainAdapter.getAdapterPosition(false, praisePosition));
                }
            }
        });
        viewModel.getCommentObservable().observe(this, new Observer<CommentEntity>() {
            @Override
            public void onChanged(@Nullable CommentEntity commentEntity) {
                if (commentEntity == null) return;
                // The comment is appended to the row at commentPosition only when it belongs to
                // the current family.
                if (currentFamily != null && commentEntity.getFamilyId() != null && commentEntity.getFamilyId().equals(currentFamily.getFamilyId())) {
                    IDynamicVisitable iDynamicVisitable = mMainAdapter.getDataList().get(commentPosition);
                    Object obj = iDynamicVisitable.getData();
                    if (obj instanceof DynamicEntity) {
                        DynamicEntity e = ((DynamicEntity) obj);
                        e.getLikesAndComments().getComments().add(commentEntity);
                        lMainAdapter.notifyItemChanged(lMainAdapter.getAdapterPosition(false, commentPosition));
                    }
                }
                // The input panel is hidden for every non-null comment result, including results
                // for another family.
                DiscoveryCommentInputManager.getInstance().hideAll(mContext);
            }
        });
    }

    /**
     * Finds the header views, makes this fragment the click listener and creates the header
     * adapters. initViews calls it before any observer is registered, because the observers write
     * into these views and lists.
     */
    private void initHeader(View header) {
        invalidFamiliesIV = header.findViewById(R.id.invalidFamiliesIV);
        invalidFamiliesIV.setOnClickListener(this);

        mHeaderImage = header.findViewById(R.id.iv_main_header_image);
        mHeaderImage.setOnClickListener(this);
        mInviteTips = header.findViewById(R.id.fl_invite_tips);
        header.findViewById(R.id.closeInvite).setOnClickListener(this);
        header.findViewById(R.id.inviteIV).setOnClickListener(this);
        mTvHomeName = header.findViewById(R.id.tv_home_name);
        getCreditIV = header.findViewById(R.id.getCreditIV);
        getCreditIV.setOnClickListener(this);
        updateFamilyBgIV = header.findViewById(R.id.updateFamilyBgIV);
        updateFamilyBgIV.setOnClickListener(this);
        mTvHomeNameRight = header.findViewById(R.id.tv_home_name_right);
        homeNameLL = header.findViewById(R.id.homeNameLL);
        //家庭列表
        mRvFamilies = header.findViewById(R.id.rv_families);
        mRvFamilies.setHasFixedSize(true);
        mRvFamilies.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
        // The adapter is given MAX_FAMILIES_COUNT, and refreshFamiliesList pads its list to
        // MAX_FAMILIES_COUNT + 1 entries.
        familiesAdapter = new FamiliesAdapter(mContext, MAX_FAMILIES_COUNT);

        mRvFamilies.setAdapter(familiesAdapter);
        mRvFuncEnter = header.findViewById(R.id.rv_func_enter);
        mRvFuncEnter.setHasFixedSize(true);
        //功能入口
        funcEnterAdapter = new FuncEnterAdapter(mContext);
        mRvFuncEnter.setAdapter(funcEnterAdapter);
        // Both tile grids report to this.onItemClick, which always reads funcEnterAdapter's list.
        // refreshFuncList gives both adapters the same mChannelEntityList, so a position from
        // either grid points at the same tile.
        funcEnterAdapter.setOnItemClickListener(this);
        topFuncAdapter.setOnItemClickListener(this);

        String familyName = UserConfigs.getInstance().getFamilyName();
        // Shows the stored family name, or an empty string when none is stored, until the detail
        // observer replaces it.
        mTvHomeName.setText(familyName == null ? "" : familyName);

        mTaskListLL = header.findViewById(R.id.taskListLL);
        mTaskViewPager = header.findViewById(R.id.taskListVP);


        mTaskPageIndicator = header.findViewById(R.id.id_guide_indicator);
        homeBannerAdapter = new HomeBannerAdapter(mContext);
        // A banner tap logs the card key and opens the card through MessageUtils. deleteItem has
        // no effect.
        homeBannerAdapter.setHomeBannerListener(new HomeBannerAdapter.HomeBannerListener() {
            @Override
            public void clickItem(CardEntity taskEntity) {
                MobAgentUtils.addAgent(mContext, 3, "home_banner_click", new Pair<String, String>("banner_id", taskEntity.getKey()));
                MessageUtils.openDetail(getActivity(), mContext, taskEntity);
            }

            @Override
            public void deleteItem(int position) {
            }
        });
        mTaskEntities = new ArrayList<>();
        mTaskViewPager.setAdapter(homeBannerAdapter);
        mTaskViewPager.setAutoPlay(true);
    }

    public FloatWindowManager floatWindowManager;
    /**
     * One shared Runnable instance, so removeCallbacks can cancel a show that is still pending.
     */
    public final Runnable floatWindowRunnable = new Runnable() {
        @Override
        public void run() {
            showFloatWindow();
        }
    };

    /**
     * Cancels any pending show, then posts a new one on rootView's queue. Nothing happens while
     * rootView is null.
     */
    public void showFloatWindowDelay() {
        if (rootView != null) {
            rootView.removeCallbacks(floatWindowRunnable);
            rootView.post(floatWindowRunnable);
        }
    }

    public void showFloatWindow() {
        // Closes first, so there is only one floating window at a time, and then attaches the
        // listener to the new view.
        closeFloatWindow();
        floatWindowManager.showFloatWindow(getActivity(), 10);
        addFloatWindowClickListener();

    }

    public void closeFloatWindow() {
        // Also cancels a show that was posted but has not run yet, so closing cannot be undone by
        // a late post.
        if (rootView != null) {
            rootView.removeCallbacks(floatWindowRunnable);
        }
        if (floatWindowManager != null) {
            floatWindowManager.dismissFloatWindow();
        }
    }

    private void addFloatWindowClickListener() {
        IFloatView floatView = floatWindowManager.getFloatView();
        // No listener is attached when the manager produced no view. A click goes to
        // onFloatWindowClick, the close button closes the window, and a double click does nothing.
        if (floatView == null) {
            return;
        }
        floatView.setFloatViewListener(new FloatViewListener() {
            @Override
            public void onClick() {
                onFloatWindowClick();
            }

            @Override
            public void onDoubleClick() {

            }

            @Override
            public void onClose() {
                closeFloatWindow();
            }
        });
    }

    /**
     * Called on a floating window click; it has no behavior here.
     */
    public void onFloatWindowClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initParams, through the same application-context
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * One limit shared by the families adapter, the null padding in refreshFamiliesList and the
     * invite-slot check in the member click handler.
     */
    public static final int MAX_FAMILIES_COUNT = 5;

    @Override
    public void loadData() {
        // The first load uses the home id stored in UserConfigs.
        dealRefresh(UserConfigs.getInstance().getHomeId());
    }


    private void dealRefresh(String homeId) {
        // Starts a full reload. The top bar is hidden, the channels and the family list are
        // requested, and then activation is requested. The activation observer goes on to load the
        // detail, the feed and the sticky cards.
        mLlTop.setVisibility(View.GONE);
        viewModel.loadChannelList(mContext, homeId);
        viewModel.loadFamilyList(mContext);
        LogUtil.d("getFamilyTask " + android.os.Process.myPid() + " Thread: " + android.os.Process.myTid() + " name " + Thread.currentThread().getName());
        // The stored location comes as a two-element array. Its first and second values are passed
        // as the two coordinates of the activation call.
        double[] location = APPSharedUtils.getLocationXY(mContext);
        viewModel.activateFamily(mContext, homeId, location[0], location[1]);
    }

    /**
     * Shows the current family's users and pads the list with nulls up to MAX_FAMILIES_COUNT + 1 =
     * 6 entries. With 3 users, 3 nulls are added; with 7 users, none. Each null is shown as an
     * invite slot.
     */
    private void refreshFamiliesList() {
        if (currentFamily != null) {
            List<FamiliesEntity> familyEntities = currentFamily.getUsers();
            familiesAdapter.setDataList((familyEntities));
            while (familiesAdapter.getDataList().size() < MAX_FAMILIES_COUNT + 1) {
                familiesAdapter.add(null);
            }
        }
    }

    private void refreshPoint() {
        // The dot is shown as soon as one family has messages, and hidden only when none has.
        boolean hasNewMsg = false;
        for (FamilyEntity familyEntity : mFamilyEntities) {
            if (familyEntity.getMessageNum() > 0) {
                mVFloatNew.setVisibility(View.VISIBLE);
                hasNewMsg = true;
                break;
            }
        }
        if (!hasNewMsg) {
            mVFloatNew.setVisibility(View.GONE);
        }
    }

    public void refreshFuncList() {
        // Queries Room on the calling thread, which is the main thread when observers or the
        // receiver call this. The count is kept in oldPhotoCount for the old-photo tile click.
        List<OldPhotoEntity> oldPhotos = RoomDb.getInstance(mContext).oldPhotoDao().queryAll();
        int count = oldPhotos == null ? 0 : oldPhotos.size();
        oldPhotoCount = count;

        if (mChannelEntityList != null && !mChannelEntityList.isEmpty()) {
            for (ChannelEntity channelEntity : mChannelEntityList) {
                if ("old_photo".equals(channelEntity.getKey())) {
                    // Until the old-photo tile has been tapped once, its badge shows a fixed
                    // label. After that it shows the count, capped as "99+": 120 gives "99+", 7
                    // gives "7" and 0 gives "0".
                    if (APPSharedUtils.getFirstXX(mContext, "FIRST_OLD_PHOTO_FUNC_ENTER")) {
                        channelEntity.setUnreadCount("上色");
                    } else {
                        channelEntity.setUnreadCount(count > 99 ? "99+" : "" + count);
                    }
                    break;
                }
            }
            mRvFuncEnter.setVisibility(View.VISIBLE);
            List<ChannelEntity> topFuncList = new ArrayList<>();
            for (int i = 0; i < topFuncList.size() && i != 4; i++) {
                topFuncList.add(mChannelEntityList.get(i));
            }
            // There are at most 4 columns in the header grid and at most 5 in the top bar. With 3
            // tiles the header grid gets 3 columns, and with 9 tiles it gets 4.
            mRvFuncEnter.setLayoutManager(new GridLayoutManager(mContext, Math.min(4, mChannelEntityList.size())));
            funcEnterAdapter.setDataList(mChannelEntityList);

            mTopRvTop.setLayoutManager(new GridLayoutManager(mContext, Math.min(5, mChannelEntityList.size())));
            topFuncAdapter.setDataList(mChannelEntityList);

        } else {
            // With no tiles the header grid becomes INVISIBLE, so it keeps its space, and the top
            // bar grid is left unchanged.
            mRvFuncEnter.setVisibility(View.INVISIBLE);
        }
    }

    private void showFamiliesDialog() {
        // The current family's users are followed by a trailing null invite cell, except for
        // account type "2". That account type also hides the create button and changes the shrink
        // label. currentFamily must be set before this runs.
        List<Object> list = new ArrayList<>();
        list.addAll(currentFamily.getUsers());
        if (!"2".equals(UserConfigs.getInstance().getAccountType()))
            list.add(null);
        listADialog = ListADialog.newBuilder()
                .with(mContext)
                .recyclerViewId(R.id.rv)
                .layoutId(R.layout.dialog_families)
                .viewVisible(R.id.tv_create, "2".equals(UserConfigs.getInstance().getAccountType()) ? View.GONE : View.VISIBLE)
                .viewClickListener(R.id.tv_create, new OnClickListener() {
                    @Override
                    public void onClick(View baseDialog, View contentView) {
                        CreateCareAccountActivity.newInstance(mContext, MainFragment.this, 2);
                    }
                })
                .viewText(R.id.tv_shrink, !"2".equals(UserConfigs.getInstance().getAccountType()) ? "为没有手机的老人儿童或宠物创建账号" : "点击收起")
                .fillDatas(list)
                .bindItem(R.layout.layout_item_families, new DataBinder<FamiliesEntity>() {
                    @Override
                    public void bind(View contentView, RecyclerView.ViewHolder holder, FamiliesEntity item) {
                        ImageView iconIV = holder.itemView.findViewById(R.id.iv_icon);
                        TextView dateTV = holder.itemView.findViewById(R.id.tv_date);
                        // A null item becomes the add icon, which closes the dialog and invites
                        // into the stored home. Any other item shows its avatar and last wake date
                        // and opens that member's page.
                        if (item == null) {
                            iconIV.setImageResource(R.mipmap.icon_add);
                            iconIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MobAgentUtils.addAgent(mContext, 3, "home_invite2");
                                    listADialog.dismiss();
                                    ShareUtils.inviteFamiliesToWechat(mContext, UserConfigs.getInstance().getHomeId(), UserConfigs.getInstance().getFamilyName());
                                }
                            });
                            dateTV.setText("邀请");
                        } else {
                            GlideUtil.loadImage(mContext, item.getAvatar(), iconIV, R.mipmap.default_header_icon);
                            iconIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UserMemberActivity.newInstance(mContext, item.getUid(), currentFamily);
                                }
                            });
                            dateTV.setText(DateUtil.getDate2(item.getLastWakeTime()));
                            dateTV.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .spanCount(5)
                .maxRowsShow(2)
                .size(1f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.tv_close, null)
                .viewClickListener(R.id.tv_shrink, null)
                .create();

        listADialog.show();
    }

    private void showFamilyListDialog() {
        // With no families loaded, a refresh is triggered instead. Otherwise the family list
        // screen opens, and the chosen family comes back in onActivityResult.
        if (mFamilyEntities.size() == 0) {
            mRvMain.refresh();
            return;
        }
        FamilyListActivity.startSelf(this, REQUEST_CODE_SHOW_FAMILY_LIST, mFamilyEntities, currentFamily);
    }

    private void showCreditDialog() {

        // Nothing is shown when getFirstDownloadXQD reports true.
        if (APPSharedUtils.getFirstDownloadXQD(mContext)) {
            return;
        }

        // While this flag is set, the family-detail observer does not open the go-home dialog. The
        // close button, the confirm button and a successful task call all clear it.
        APPSharedUtils.setCreditPopIsShowing(mContext, true);

        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_credit)
                .size(0.9f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.closeIV, (view, contentView) -> {
                    MobAgentUtils.addAgent(mContext, 3, "home_integration_close");
                    APPSharedUtils.setCreditPopIsShowing(mContext, false);
                })
                .viewClickListener(R.id.confirmIV, (view, contentView) -> {
                    MobAgentUtils.addAgent(mContext, 3, "home_integration_sign");
                    APPSharedUtils.setCreditPopIsShowing(mContext, false);
                    // The checkbox value is written as FIRST_CREDIT only when the user confirms.
                    if (isNeverTrip) {
                        APPSharedUtils.setFirstXX(mContext, "FIRST_CREDIT");
                    }
                    // Confirming performs task "2" in the background and swaps in the animated
                    // credit icon when the call succeeds.
                    RetrofitManager.getRetrofit().create(IAppApi.class)
                            .getPerformTask("2")
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new JsonConsumer<Object>(mContext, true) {
                                @Override
                                public void onSuccess(Object result) throws Exception {
                                    GlideMediaUtil.loadIcon(mContext, R.drawable.get_credit, getCreditIV);
                                    APPSharedUtils.setCreditPopIsShowing(mContext, false);
                                }
                            });
                })
                .viewFetcher(R.id.selectCB, (baseDialog, contentView) -> {
                    ((CheckBox) contentView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            isNeverTrip = b;
                        }
                    });
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create()
                .show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two invite buttons fall through into the closeInvite case, so after inviting
            // they also write FIRST_INVALID and hide the prompt. Only invalidFamiliesIV logs its
            // own event, and the invite is skipped while currentFamily is null.
            case R.id.inviteIV:
            case R.id.invalidFamiliesIV:
                if (v.getId() == R.id.invalidFamiliesIV) {
                    MobAgentUtils.addAgent(mContext, 3, "home_invitebutton");
                }
                if (currentFamily != null)
                    ShareUtils.inviteFamiliesToWechat(mContext, currentFamily.getFamilyId(), currentFamily.getFamilyName());
            case R.id.closeInvite:
                APPSharedUtils.setFirstXX(mContext, "FIRST_INVALID");
                mInviteTips.setVisibility(View.GONE);
                break;
            case R.id.iv_main_header_image:
            case R.id.updateFamilyBgIV:
                MobAgentUtils.addAgent(mContext, 3, "home_changealbumcover");
                showChooseBgImgDialog();
                break;
            case R.id.fl_float_home_name:
            case R.id.homeNameLL:
                // These views get this listener only when there are at least two families (see the
                // family-list observer).
                MobAgentUtils.addAgent(v.getContext(), 3, "home_familychange_click");
                showFamilyListDialog();
                break;
            case R.id.getCreditIV:
                MobAgentUtils.addAgent(mContext, 3, "home_integration");
                CreditActivity.newInstance(mContext);

                break;
            case R.id.publishIV:
                // Two events are logged for the publish button before the entry screen opens.
                MobAgentUtils.addAgent(mContext, 3, "home_tab_release");
                MobAgentUtils.addAgent(mContext, 3, "upload_btn");
                EnterActivity.startSelf(mContext);
                break;
        }
    }

    public void showChooseBgImgDialog() {
        // The bottom sheet offers picking a cover image. Outside touches dismiss it, and the
        // cancel button has no action of its own.
        ADialog.newBuilder()
                .with(mContext)
                .withShadow(true)
                .layoutId(R.layout.dialog_choose_bgimg)
                .size(1.0f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.chooseBgImgTV, (view, contentView) -> {

                    chooseBgImg();

                })
                .viewClickListener(R.id.cancelTV, null)
                .outsideTouchable(true)
                .gravity(Gravity.BOTTOM)
                .create()
                .show();
    }

    public void chooseBgImg() {
        // Picks one image from the first album. An empty or null selection stops here. The chosen
        // image is compressed, Base64-encoded and passed to upLoadFile.
        AlbumLoader.loadFirstAlbum(mContext, "家庭背景图", true, 1, new ScanCallback<List<AlbumFile>>() {
            @Override
            public void scanComplete(List<AlbumFile> data) {

                if (data == null || data.size() == 0) {
                    return;
                }

                String imgPath = data.get(0).getPath();

                BitmapUtil.compressImage(mContext, imgPath, new OnCompressListener() {

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("压缩失败：" + imgPath);
                    }

                    @Override
                    public void onStart() {
                        LogUtil.d("开始压缩：" + imgPath);
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtil.d("压缩成功：" + imgPath);

                        // 压缩完成
                        String type = StringUtil.getExtension(file.getAbsolutePath());

                        String fileBase64 = BitmapUtil.fileToBase64(file);

                        upLoadFile(fileBase64, type);

                    }
                });

            }
        });
    }

    public void upLoadFile(String base64File, String type) {
        // The upload runs on the IO scheduler and its result arrives on the main thread. An empty
        // URL in the response is treated like a failure, and only a real URL is passed on as the
        // new family cover.
        RetrofitManager.getRetrofit().create(IAppApi.class)
                .uploadFile(base64File, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<UploadFileResponseBean>(mContext, true) {
                    @Override
                    public void onSuccess(UploadFileResponseBean uploadFileResponseBean) {


                        String imgPath = uploadFileResponseBean.getUrl();

                        if (TextUtils.isEmpty(imgPath)) {
                            AppToast.makeShortToast(mContext, "上传失败");
                            return;
                        }
                        viewModel.uploadFamilyCover(mContext, imgPath);
                    }

                    @Override
                    public void onErr(Throwable e) {
                        AppToast.makeShortToast(mContext, "上传失败");
                    }
                });
    }

    private void sortFamilies(FamilyEntity familyEntity) {
        // The guard checks currentFamily while the sort runs on the argument. Both callers pass
        // currentFamily, so the two are the same. A list of 0 or 1 users is left as it is.
        if (currentFamily.getUsers() == null || currentFamily.getUsers().size() <= 1) {
            return;
        }
        Collections.sort(familyEntity.getUsers(), new Comparator<FamiliesEntity>() {
            @Override
            public int compare(FamiliesEntity familiesEntity, FamiliesEntity t1) {
                if (familiesEntity != null) {
                    // Newer wake times come first and nulls go last. For wake times 300 and 100,
                    // 300 - 100 > 0 returns -1, so 300 sorts first. A null left-hand item always
                    // returns 1.
                    if (t1 == null || familiesEntity.getLastWakeTime() - t1.getLastWakeTime() > 0) {
                        return -1;
                    } else if (familiesEntity.getLastWakeTime() == t1.getLastWakeTime()) {
                        return 0;
                    }
                }
                return 1;
            }
        });
    }

    private void storeCurrentFamilyData(String homeId, String familyName) {
        // Same read-modify-write of the stored login JSON as the user-info observer, here
        // replacing the home id and family name, and then reloading UserConfigs.
        LoginResponseBean loginResponseBean = JSON.parseObject(APPSharedUtils.getUserInfo(mContext), LoginResponseBean.class);
        loginResponseBean.setHomeId(homeId);
        loginResponseBean.setFamilyName(familyName);
        String userInfoStr = JSON.toJSONString(loginResponseBean);
        APPSharedUtils.setUserInfo(mContext, userInfoStr);
        UserConfigs.loadUserInfo(userInfoStr);
    }

    private void showInvalidPop() {
        MobAgentUtils.addAgent(mContext, 3, "home_invitewindow_view");
        mInviteTips.setVisibility(View.VISIBLE);
    }

    /**
     * 加载更多
     */
    private void loadMore(boolean isAutoLoad) {
        // At most one feed request is in flight at a time. The flag set here is cleared by the
        // feed observer, and the request continues from the saved startPosition.
        if (currentFamily != null && !isFlowInfoLoading) {
            viewModel.loadFlowInfo2(mContext, currentFamily.getFamilyId(), startPosition, isAutoLoad);
            isFlowInfoLoading = true;
            LogUtil.d("加载更多刷新信息流");
        }

    }

    private void goHome(Context context, String homeId) {
        // Back presses and outside touches do not close this dialog. Tapping its content saves the
        // chosen home id into the stored login JSON and UserConfigs, then posts "refreshAll" on
        // the fragment channel of the transmit model.
        FragDialog.FBuilder fBuilder = FragDialog.newBuilder()
                .with(context)
                .layoutId(R.layout.dialog_gohome)
                .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewClickListener(R.id.contentLL, (view, contentView) -> {
                    LoginResponseBean loginResponseBean = JSON.parseObject(APPSharedUtils.getUserInfo(mContext), LoginResponseBean.class);
                    loginResponseBean.setHomeId(homeId);
                    String userInfoStr = JSON.toJSONString(loginResponseBean);
                    APPSharedUtils.setUserInfo(mContext, userInfoStr);
                    UserConfigs.loadUserInfo(userInfoStr);
                    // 通知刷新全部数据
                    transmitViewModel.transmitDataToFragment(new TransmitterBean("refreshAll", null));
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .backCancelable(false);

        fBuilder.show();
    }


    public ListADialog<Object> listADialog = null;
    public PopupWin surprisePop = null;

    /**
     * Every action is handled 100 ms later on mRvMain's queue. Broadcasts that arrive before the
     * views exist are dropped.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(intent.getAction());
            if (mRvMain == null) return;
            mRvMain.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // DeleteAll removes the first row whose DynamicEntity main id equals
                    // CONTENT_ID. It is removed from the adapter list and from both source lists,
                    // so the next infoflowNotify does not bring it back.
                    if ((mContext.getPackageName() + ".DeleteAll").equals(intent.getAction())) {
                        String contentID = intent.getStringExtra("CONTENT_ID");
                        for (int i = 0; i < mMainAdapter.getDataList().size(); i++) {
                            IDynamicVisitable iDynamicVisitable = mMainAdapter.getDataList().get(i);
                            if (contentID != null && iDynamicVisitable.getData() instanceof DynamicEntity && contentID.equals(((DynamicEntity) iDynamicVisitable.getData()).getMainId())) {
                                mMainAdapter.getDataList().remove(i);
                                infoFlowVisitableList.remove(iDynamicVisitable);
                                cardVisitableList.remove(iDynamicVisitable);
                                lMainAdapter.notifyItemRemoved(lMainAdapter.getAdapterPosition(false, i));
                                break;
                            }
                        }
                    } else if ((mContext.getPackageName() + ".DeleteOne").equals(intent.getAction())) {
                        // DeleteOne finds the post by CONTENT_ID and removes the single image
                        // whose id equals PIC_ID from its parsed ContentStruct.
                        String contentID = intent.getStringExtra("CONTENT_ID");
                        String picID = intent.getStringExtra("PIC_ID");
                        for (int i = 0; i < mMainAdapter.getDataList().size(); i++) {
                            IDynamicVisitable iDynamicVisitable = mMainAdapter.getDataList().get(i);
                            if (contentID != null && iDynamicVisitable.getData() instanceof DynamicEntity && contentID.equals(((DynamicEntity) iDynamicVisitable.getData()).getMainId())) {
                                DynamicEntity dynamicEntity = (DynamicEntity) iDynamicVisitable.getData();
                                ContentStruct contentStruct = dynamicEntity.getDataStruct(ContentStruct.class);
                                for (int j = 0; j < contentStruct.getImgs().size(); j++) {
                                    ImgEntity imgEntity = contentStruct.getImgs().get(j);
                                    if (picID != null && picID.equals(imgEntity.getId())) {
                                        // After removing the image, the struct is serialized back
                                        // into dataStruct, because rows parse their content from
                                        // that JSON when they bind.
                                        contentStruct.getImgs().remove(j);
                                        ((DynamicEntity) iDynamicVisitable.getData()).setDataStruct(JSON.toJSONString(contentStruct));
                                        lMainAdapter.notifyItemChanged(lMainAdapter.getAdapterPosition(false, i));
                                        break;
                                    }
                                }
                                // Stops after the first matching post, whether or not the image
                                // was found.
                                break;
                            }
                        }
                    } else if ((mContext.getPackageName() + ".Publish").equals(intent.getAction())) {
                        // Publish refreshes the tile badges and reloads the feed for the current
                        // family, if one is known.
                        refreshFuncList();
                        //刷新信息流
                        if (currentFamily != null)
                            refreshInfoFlow(currentFamily.getFamilyId());

                    } else if ((mContext.getPackageName() + ".FamilyDetail").equals(intent.getAction())) {
                        //刷新家庭成员
                        if (viewModel == null) return;
                        viewModel.getFamilyDetail(mContext, UserConfigs.getInstance().getHomeId());
                    } else if ((mContext.getPackageName() + ".NewOldPhoto").equals(intent.getAction())) {
                        refreshFuncList();
                    } else if ((mContext.getPackageName() + ".RefreshAll").equals(intent.getAction())) {
                        // RefreshAll reloads by currentFamily's id, not the stored home id, and
                        // does nothing before the first detail has loaded.
                        if (currentFamily == null) return;
                        dealRefresh(currentFamily.getFamilyId());
                    }


                }
            }, 100);
        }
    };
    /**
     * 置顶卡片数据
     */
    public List<IDynamicVisitable> cardVisitableList = new ArrayList<>();

    /**
     * 信息流数据----拉取的
     */
    public List<IDynamicVisitable> infoFlowVisitableList = new ArrayList<>();


    /**
     * Set by refreshInfoFlow and loadMore, and cleared by the feed observer. It is the guard that
     * keeps loadMore from sending a second request.
     */
    public boolean isFlowInfoLoading = false;


    @Override
    public void exeResume() {
        super.exeResume();
        MobAgentUtils.pageStart("首页-信息流");
        StatusBarUtil.setTransparent(getActivity().getWindow());

        // The daily credit dialog is offered only while FIRST_CREDIT is true. Dates use the
        // zero-padded yyyy-MM-dd format, so string order matches calendar order. The stored date
        // is updated before the dialog opens, so it shows at most once per day.
        if (APPSharedUtils.getFirstXX(mContext, "FIRST_CREDIT")) {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());
            String currentPhotoTime = formatter.format(curDate);
            if (TextUtils.isEmpty(APPSharedUtils.getCreditDate(mContext)) || currentPhotoTime.compareTo(APPSharedUtils.getCreditDate(mContext)) > 0) {
                APPSharedUtils.setCreditDate(mContext, currentPhotoTime);
                showCreditDialog();
            }

        }
    }


    @Override
    public void onBtnClick(View view, int what, int position, Object data) {

        // Positions are indexes into mMainAdapter's list. Case 2 is praise, case 3 opens the
        // comment input and case 5 removes a row.
        switch (what) {
            case 2:
                praisePosition = position;
                // The data must be a map with a Boolean "isPraise". The position is saved so the
                // praise observer can update the same row.
                Map<String, Object> params = (Map<String, Object>) data;
                viewModel.praise(mContext, (Boolean) params.get("isPraise"), params);
                break;
            case 3:
                // The position and parameters are kept so that onFetch and onFetchAudio can
                // complete them later. POSITION is stored as a string.
                commentPosition = position;
                commentParams = (Map<String, Object>) data;
                commentParams.put("POSITION", position + "");
                String toUidNickname = (String) commentParams.get("toUidNickname");
                // Quick replies are fetched before the input opens. The response is a JSON array
                // of strings, and each string becomes one QuickReplyListEntity. The panel opens
                // with a 140-character limit.
                viewModel.fetchQuickReplyList(mContext, new JsonConsumer<String>(mContext) {
                    @Override
                    public void onSuccess(String result) throws Exception {
                        JSONArray array = new JSONArray(result);
                        List<QuickReplyListEntity> quickReplyList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            QuickReplyListEntity quickReply = new QuickReplyListEntity();
                            quickReply.content = array.getString(i);
                            quickReplyList.add(quickReply);
                        }

                        // Reply mode is used only when isReplyComment is the string "true". It
                        // shows the target's nickname in the hint; otherwise the default hint is
                        // used.
                        if (commentParams.get("isReplyComment") != null && commentParams.get("isReplyComment").equals("true")) {
                            DiscoveryCommentInputManager.getInstance().show(mContext, view, mRvMain, "回复 " + toUidNickname, 140, quickReplyList, "", 0, (String) commentParams.get("CONTENT_ID"), true, true, MainFragment.this);
                        } else {
                            DiscoveryCommentInputManager.getInstance().show(mContext, view, mRvMain, "说点什么...", 140, quickReplyList, "", 0, (String) commentParams.get("CONTENT_ID"), false, true, MainFragment.this);
                        }

                    }
                }, throwable -> {
                    // When fetching quick replies fails, only a toast is shown and the input panel
                    // stays closed.
                    AppToast.showShortText(mContext, "网络异常");
                });
                break;
            case 5:
                // For what == 5 the item is removed from the adapter list and from the lists that
                // infoflowNotify rebuilds it from.
                IDynamicVisitable removedVisitable = mMainAdapter.getDataList().remove(position);
                infoFlowVisitableList.remove(removedVisitable);
                cardVisitableList.remove(removedVisitable);
                lMainAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public boolean onFetch(String content, String attachmentId, boolean isSend) {
        // Empty text is rejected with a toast and false is returned. Otherwise the text is added
        // to the parameters saved by the last comment click, and the comment is sent.
        if (TextUtils.isEmpty(content)) {
            AppToast.showCustomText1(mContext, "评论内容不能为空...");
            return false;
        }
        commentParams.put("content", content);
        viewModel.comment(mContext, commentParams);
        return true;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Path and duration of the last recording, filled in from the recorder's result.
     */
    public String audioPath;
    public int audioTime;

    /**
     * 录制语音
     */
    private void recordAudio() {
        // Opens the recorder for a result only when RECORD_AUDIO is granted. If it is denied,
        // nothing happens.
        PermissionRequest.request((allGranted, message) -> {
            if (!allGranted) {
                return;
            }
            Intent intent = new Intent(mContext, AudioRecordActivity.class);
            startActivityForResult(intent, REQUEST_CODE_AUDIO_RECORD);
        }, getActivity(), Manifest.permission.RECORD_AUDIO);

    }

    @Override
    public void recordVoice() {
        MobAgentUtils.addAgent(mContext, 3, "comments_voice");
        // The input panel is hidden before the recorder opens. onActivityResult shows it again
        // when the recorder returns.
        DiscoveryCommentInputManager.getInstance().hideAll(getActivity());
        //录制语音
        recordAudio();

    }

    @Override
    public boolean onFetchAudio(String audioPath, String attachmentId, boolean requestFocus) {

        // The upload uses the path passed in, but the duration comes from the field set by the
        // last recorder result. The method returns true right away, before the upload finishes.
        String type = StringUtil.getExtension(audioPath);
        Map<String, Object> map = new HashMap<>();
        map.put("extend", type);
        map.put("filming_time", DateUtil.getCurrentDateWithTime());
        map.put("duration", audioTime);
        map.put("file", new File(audioPath));
        RetrofitManagerUD.getInstance().uploadFileCommon(map, new JsonConsumer<UploadFileResponseBean>(mContext) {
            @Override
            public void onSuccess(UploadFileResponseBean uploadFileResponseBean) throws Exception {
                String mmsUrl = uploadFileResponseBean.getUrl();
                // Once the upload succeeds, the URL, duration and attachment id are added to the
                // saved parameters and the comment is sent.
                commentParams.put("audioUrl", mmsUrl);
                commentParams.put("audioTime", audioTime);
                commentParams.put("attachmentId", uploadFileResponseBean.getId());
                viewModel.comment(mContext, commentParams);
            }
        }, throwable -> AppToast.makeShortToast(mContext, "语音上传失败"));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code, including the audio
        // recorder.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PUBLISH:
                AppToast.showShortText(mContext, "" + data.getBooleanExtra("RESULT", false));
                break;
            // After creating or joining a family, it is stored as the current home and everything
            // is reloaded for it.
            case REQUEST_CODE_CREATE_FAMILY:
                //加入成功
                if (data != null) {
                    String familyName = data.getStringExtra("familyName");
                    String homeId = data.getStringExtra("familyId");
                    storeCurrentFamilyData(homeId, familyName);
                    dealRefresh(homeId);
                }
                break;
            case REQUEST_CODE_SHOW_FAMILY_LIST:
                if (data != null) {

                    // The list screen can ask for family creation instead of returning a choice;
                    // that opens the create screen for its own result.
                    if ("create_family".equals(data.getStringExtra("FLAG"))) {
                        CreateFamilyActivity.newInsTanceForResult(this, REQUEST_CODE_CREATE_FAMILY);
                    } else {
                        // POSITION indexes mFamilyEntities, the list passed to the list screen.
                        // The chosen family is moved to the front, becomes current, is persisted
                        // and triggers a full reload. A value of -1 means nothing was chosen.
                        int position = data.getIntExtra("POSITION", -1);
                        if (position != -1) {
                            currentFamily = mFamilyEntities.remove(position);
                            if (currentFamily != null) {
                                mFamilyEntities.add(0, currentFamily);
                            }
                            sortFamilies(currentFamily);
                            storeCurrentFamilyData(currentFamily.getFamilyId(), currentFamily.getFamilyName());
                            dealRefresh(currentFamily.getFamilyId());
                        }
                    }
                }

                break;
            case REQUEST_CODE_AUDIO_RECORD:

                // The input panel reopens with the state the manager kept. It uses the new
                // recording when the result carries data, and otherwise the audio the manager
                // already held.
                if (data != null) {
                    //语音文件
                    audioPath = data.getStringExtra("AUDIO_PATH");
                    audioTime = data.getIntExtra("AUDIO_TIME", 0);
                    DiscoveryCommentInputManager.getInstance().show(mContext, DiscoveryCommentInputManager.getInstance().getAnchorView(), mRvMain, DiscoveryCommentInputManager.getInstance().getHint(), 140, DiscoveryCommentInputManager.getInstance().getQuickReplyList(), audioPath, audioTime, DiscoveryCommentInputManager.getInstance().getDynamicId(), DiscoveryCommentInputManager.getInstance().isReplyComment(), true, this);

                } else {
                    DiscoveryCommentInputManager.getInstance().show(mContext, DiscoveryCommentInputManager.getInstance().getAnchorView(), mRvMain, DiscoveryCommentInputManager.getInstance().getHint(), 140, DiscoveryCommentInputManager.getInstance().getQuickReplyList(), DiscoveryCommentInputManager.getInstance().getAudioPath(), DiscoveryCommentInputManager.getInstance().getAudioDuration(), DiscoveryCommentInputManager.getInstance().getDynamicId(), DiscoveryCommentInputManager.getInstance().isReplyComment(), true, this);

                }


                break;


        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // The tapped tile is disabled for 500 ms, so a quick double tap opens only one screen.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);

        // The tile is looked up in funcEnterAdapter's list for both grids. The tile's key then
        // chooses the destination.
        ChannelEntity channelEntity = funcEnterAdapter.getDataList().get(position);
        if ("home_book".equals(channelEntity.getKey())) {
            //回忆书
            MobAgentUtils.addAgent(mContext, 3, "home_tail_memobook");
            FamilyBookMainActivity.startSelfWithCheck(mContext);
        } else if ("old_photo".equals(channelEntity.getKey())) {
            //老照片抽屉
            MobAgentUtils.addAgent(mContext, 3, "feed_magnet_oldphoto");
            // The first tap sets the flag, and the tile refresh then replaces the fixed label with
            // the count. The preview opens only when the badge text is non-empty and oldPhotoCount
            // is above zero; otherwise the old-photo home opens.
            APPSharedUtils.setFirstXX(mContext, "FIRST_OLD_PHOTO_FUNC_ENTER");
            refreshFuncList();
            if (!TextUtils.isEmpty(channelEntity.getUnreadCount()) && oldPhotoCount > 0) {
                SelectPreviewActivity.startSelf(mContext, true);
            } else
                OldPhotoMainActivity.startSelf(mContext);
        } else if ("sports_health".equals(channelEntity.getKey())) {
            //运动健康
            MobAgentUtils.addAgent(mContext, 3, "home_tail_sport");
            MessageUtils.openMessageDetail(mContext, "3", channelEntity.getUrl(), "health");
        } else if ("game".equals(channelEntity.getKey())) {
            //小游戏
            MobAgentUtils.addAgent(mContext, 3, "home_tail_game");
            MessageUtils.openMessageDetail(mContext, "4", channelEntity.getUrl(), "game");
        } else if ("family_photo_album".equals(channelEntity.getKey())) {
            //家庭相册
            MobAgentUtils.addAgent(mContext, 3, "feed_magnet_familyalbum");
            // The album needs READ_EXTERNAL_STORAGE. A denial shows the permission library's
            // message as a toast.
            PermissionRequest.request(new PermissionCallback() {
                @Override
                public void onComplete(boolean allGranted, String message) {
                    if (!allGranted) {
                        AppToast.showShortText(mContext, message);
                        return;
                    }
                    MessageUtils.openMessageDetail(mContext, "2", channelEntity.getUrl(), "album");
                }
            }, this, Manifest.permission.READ_EXTERNAL_STORAGE);

        } else if ("shop".equals(channelEntity.getKey())) {


            //商城
            MobAgentUtils.addAgent(mContext, 3, "home_tail_shop");
            MessageUtils.openMessageDetail(mContext, "", channelEntity.getUrl(), "shop");


        } else if ("clock_in".equals(channelEntity.getKey())) {
            //每日打卡
            MobAgentUtils.addAgent(mContext, 3, "home_tail_check");
            PCardActivity.newInstance(mContext);
        } else if ("big_day".equals(channelEntity.getKey())) {
            //大日子
            MobAgentUtils.addAgent(mContext, 3, "home_tail_bigday");
            CalendarActivity.newInstance(mContext);
        } else if ("integral".equals(channelEntity.getKey())) {
            //积分
            MobAgentUtils.addAgent(mContext, 3, "home_tail_integration");
            CreditActivity.newInstance(mContext);
        } else if ("family_portrait".equals(channelEntity.getKey())) {
            //家庭肖像
            MobAgentUtils.addAgent(mContext, 3, "feed_magnet_familyphoto");
            // When an unfinished portrait exists, a dialog offers to continue it or start a new
            // one, and the return skips the direct open below.
            if (!TextUtils.isEmpty(channelEntity.getNotFinishUrl())) {

                ADialog.newBuilder()
                        .with(mContext)
                        .layoutId(R.layout.dialog_family_portrait)
                        .viewClickListener(R.id.tv_to_complete, new OnClickListener() {
                            @Override
                            public void onClick(View baseDialog, View contentView) {
                                MessageUtils.openMessageDetail(mContext, "", channelEntity.getNotFinishUrl(), "");
                            }
                        })
                        .viewClickListener(R.id.tv_to_create, new OnClickListener() {
                            @Override
                            public void onClick(View baseDialog, View contentView) {
                                MessageUtils.openMessageDetail(mContext, "", channelEntity.getUrl(), "");
                            }
                        })
                        .viewClickListener(R.id.iv_close, null)
                        .show();
                return;
            }
            MessageUtils.openMessageDetail(mContext, "", channelEntity.getUrl(), "");

        } else {
            // Keys not listed above open the tile's URL with an empty type.
            MessageUtils.openMessageDetail(mContext, "", channelEntity.getUrl(), "");
        }


    }

    /**
     * 刷新信息流
     */
    public void refreshInfoFlow(String homeId) {
        // Starts the feed over. The cursor is reset, the flow rows and adapter rows are cleared,
        // the first page is requested and marked as loading, and load-more is enabled again. The
        // pinned cards stay in cardVisitableList and come back when the page arrives.
        mLlTop.setVisibility(View.GONE);

        startPosition = 0;
        infoFlowVisitableList.clear();
        mMainAdapter.getDataList().clear();
        lMainAdapter.notifyDataSetChanged();
        viewModel.loadFlowInfo2(mContext, homeId, startPosition, true);
        isFlowInfoLoading = true;
        mRvMain.setNoMore(false);
    }

    public Map<String, Object> commentParams;
    public int commentPosition = 0;
    public int praisePosition = 0;
    /**
     * One listener instance that infoflowNotify attaches while more pages exist and detaches when
     * the cursor is -1.
     */
    public OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMore(false);
        }
    };

    /**
     * 信息流
     */
    private void infoflowNotify(boolean needMore) {
        // The adapter list is always rebuilt as the pinned cards followed by the flow rows. A
        // cursor of -1 marks the end and removes the load-more listener.
        if (startPosition == -1) {
            mRvMain.setNoMore(true);
            mRvMain.setOnLoadMoreListener(null);
        } else {
            mRvMain.setNoMore(false);
            mRvMain.setOnLoadMoreListener(loadMoreListener);
        }
        mMainAdapter.getDataList().clear();
        mMainAdapter.getDataList().addAll(cardVisitableList);
        mMainAdapter.getDataList().addAll(infoFlowVisitableList);
        lMainAdapter.notifyDataSetChanged();
        // After the list is laid out, another page is requested automatically when the caller
        // asked for more, the cursor is above 0 and the last visible position is at or past the
        // data size. Wrapper positions include the header rows, so that means the end of the list
        // is on screen.
        mRvMain.post(new Runnable() {
            @Override
            public void run() {
                if (needMore && startPosition > 0) {
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRvMain.getLayoutManager());
                    if (linearLayoutManager != null) {
                        int position = linearLayoutManager.findLastVisibleItemPosition();
                        if (position >= mMainAdapter.getDataList().size())
                            loadMore(true);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name is logged on every resume. exeResume logs a separate name for the feed.
        MobAgentUtils.pageStart("首页");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment also closes the floating window and cancels any pending show.
        if (!isVisibleToUser) {
            closeFloatWindow();
        }
    }

    private void familyTaskClick(int type, boolean isClose) {
        if (type == 1) {
            if (!isClose) {
                // Tapping the new-photo bubble loads up to 20 recent photos and starts a publish
                // flow with them. An empty scan does nothing. Tapping or closing both clear the
                // entity and hide the bubble.
                AlbumLoader.loadAlbumList(mContext, "首页气泡", 20, new ScanCallback<List<AlbumFile>>() {
                    @Override
                    public void scanComplete(List<AlbumFile> photos) {

                        if (photos == null || photos.isEmpty()) {
                            return;
                        }
                        ArrayList<AlbumFile> scaledPhotos = new ArrayList<>();
                        scaledPhotos.addAll(photos);
                        PublishStartController.startPublish(mContext, scaledPhotos, null, null);
                    }
                });
            }
            newPhotoTaskEntity = null;
            familyTaskPic.setVisibility(View.GONE);

        } else if (type == 2) {
            if (!isClose) {
                // Tapping the gather bubble opens the gather screen. Tapping or closing both clear
                // gatherTaskEntity and hide the bubble.
                GatherActivity.startSelf(mContext);
            }
            gatherTaskEntity = null;
            familyTaskGather.setVisibility(View.GONE);

        }
    }

    private int getFuncTop() {
        // Returns the member row's Y position in the window. It shrinks as the header scrolls up
        // and turns negative once the row is above the window's top edge.
        int[] location = new int[2];
        mRvFamilies.getLocationInWindow(location);
        return location[1];
    }

    /**
     * 刷新Banner
     */
    private void refreshBanner() {
        // The page indicator is visible only with at least two cards, and the whole banner
        // container is GONE when there are none.
        homeBannerAdapter.setData(mTaskEntities);
        mTaskPageIndicator.setViewPager(mTaskViewPager.getViewPager());
        mTaskPageIndicator.setVisibility(mTaskEntities != null && mTaskEntities.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        mTaskListLL.setVisibility(mTaskEntities == null || mTaskEntities.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Old-photo count from the last refreshFuncList call. onItemClick reads it to choose between
     * the preview and the old-photo home.
     */
    public int oldPhotoCount;
}
