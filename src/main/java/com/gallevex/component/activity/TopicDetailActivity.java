/*
 * Shows one discussion topic: a collapsing header with the title, a blurred background and, for
 * vote or PK topics, an inline voting widget, above two switchable fragment tabs (recommended and
 * newest). Launch extras give the topic id, an optional parcelled topic and a starting tab.
 * initParams reads them, registers the local broadcast receiver and observes vote results;
 * initViews wires clicks, scroll and pull-to-refresh; loadData opens the first tab. Whichever
 * fragment loads page data calls back with the topic and share URL, which replaces theme and
 * triggers bindHeaderData. The vote callbacks store the chosen item in voteParams before calling
 * startVote, and the vote observer reads it back to update the counts.
 */
package com.gallevex.component.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.App;
import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.DiscoveryDynamicEntity;
import com.gallevex.bean.DiscoveryThemeEntity;
import com.gallevex.bean.VoteEntity;
import com.gallevex.component.fragment.discovery.TopicNewFragment;
import com.gallevex.component.fragment.discovery.TopicRecommendFragment;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.view.BlurringView;
import com.gallevex.view.PkTopicView;
import com.gallevex.view.TopicDetailHeadContainerView;
import com.gallevex.view.VoteTopicView;
import com.gallevex.view.swiperefresh.CustomSwipeRefreshLayout;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.gallevex.widget.flow.TopicEntity;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.dialog.common.ADialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the header and tab views, and as the app bar offset listener
 * that cross-fades the two title bars.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Tab positions used by currentPos, changeTab and the TAB_INDEX extra; when picking the
     * fragment, changeTab treats 0 as recommended and any other value as newest.
     */
    public final static int TOPIC_RECOMMEND_INDEX = 0;
    public final static int TOPIC_NEW_INDEX = 1;
    /**
     * topic recomend fragment
     */
    public TopicRecommendFragment mRecommendFragment;

    /**
     * topic new fragment
     */
    public TopicNewFragment mNewFragment;

    /**
     * recomend tab textview
     */
    public TextView recomendTabTv;
    /**
     * last tab textview
     */
    public TextView lastTabTv;

    //现在的页面位置
    public int currentPos = TOPIC_RECOMMEND_INDEX;

    //分享的url
    public String shareUrl;

    /**
     * Topic being shown; set from the THEME extra or replaced by each fragment's page data, and
     * changed in place when a vote succeeds. It stays null until one of these supplies it.
     */
    public DiscoveryThemeEntity theme;
    public FrameLayout pkVoteContainerFl;
    public TextView tvTitle, tvContent, tvJoinDes, pageTitleTv;
    public ImageView ivBackground, backIv, iv_back_02;
    public TextView shareIv;
    public TextView shareTv;
    public RelativeLayout titleRl;
    public RelativeLayout titleView, titleView02;

    public TopicDetailHeadContainerView topBgFl;
    /**
     * Topic id handed to new fragments, to startVote and to the publish screen; a parcelled
     * theme's cateId overrides the THEME_ID extra, and the broadcast receiver can replace it.
     */
    public int themeId;
    public BlurringView blurringView;
    public CustomSwipeRefreshLayout swipeRefreshLayout;


    /**
     * Opens the page by id only; the header stays empty until a fragment, by default the
     * recommended one, reports page data.
     */
    public static void startSelf(Context context, int themeId) {
        Intent itn = new Intent(context, TopicDetailActivity.class);
        itn.putExtra("THEME_ID", themeId);
        context.startActivity(itn);
    }

    /**
     * Same as the id-only launcher, but also picks the starting tab: TOPIC_RECOMMEND_INDEX or
     * TOPIC_NEW_INDEX.
     */
    public static void startSelf(Context context, int themeId, int topicIndex) {
        Intent itn = new Intent(context, TopicDetailActivity.class);
        itn.putExtra("THEME_ID", themeId);
        itn.putExtra("TAB_INDEX", topicIndex);
        context.startActivity(itn);
    }

    /**
     * Passes the whole topic; initParams takes the id from its cateId, so no THEME_ID extra is
     * needed.
     */
    public static void startSelf(Context context, DiscoveryThemeEntity themeEntity) {
        Intent itn = new Intent(context, TopicDetailActivity.class);
        itn.putExtra("THEME", (Parcelable) themeEntity);
        context.startActivity(itn);
    }


    @Override
    public Object layout() {
        return R.layout.activity_topic_detail;
    }

    @Override
    public void initParams() {
        super.initParams();
        // Order matters: THEME_ID is read first and then overwritten by the parcelled theme's
        // cateId when present. For example, THEME_ID 5 with a theme whose cateId is 9 gives
        // themeId 9.
        theme = mIntent.getParcelableExtra("THEME");
        themeId = mIntent.getIntExtra("THEME_ID", 0);
        // TAB_INDEX defaults to 0, the recommended tab; loadData later opens whatever this holds.
        currentPos = mIntent.getIntExtra("TAB_INDEX", 0);
        if (theme != null) {
            themeId = theme.getCateId();
        }

        viewModel = ViewModelProviders.of(this, new DiscoveryViewModel.Factory(getApplication())).get(DiscoveryViewModel.class);
        // Only a true result changes anything, and the observer relies on voteParams having been
        // filled by the click listener that started the vote.
        viewModel.getVoteObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean vote) {
                if (vote) {
                    String itemId = voteParams.get("itemId");
                    theme.setVoted(true);
                    theme.setVotedItemId(Integer.parseInt(itemId));
                    // 更新票数
                    for (int i = 0; i < theme.getItems().size(); i++) {
                        VoteEntity voteEntity = theme.getItems().get(i);
                        if (voteEntity.id.equals(itemId)) {
                            voteEntity.voteNum += 1;
                        }
                    }
                    theme.setSumNum(theme.getSumNum() + 1); // 更新总票数
                    // Rebuilding the header redraws the vote or PK view from the updated counts
                    // and voted state.
                    bindHeaderData();
                }
            }
        });

        // Listens for two app-local actions built from the package name; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(getPackageName() + ".DiscoveryTheme");
        filter.addAction(getPackageName() + ".DiscoveryMain");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void initViews(View contentView) {
        // The base title bar is hidden because this layout supplies its own two title bars, which
        // onOffsetChanged fades.
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();

        topBgFl = (TopicDetailHeadContainerView) contentView.findViewById(R.id.topBgFl);
        ivBackground = (ImageView) contentView.findViewById(R.id.iv_background);
        blurringView = (BlurringView) contentView.findViewById(R.id.blurringView);
        pageTitleTv = (TextView) contentView.findViewById(R.id.pageTitleTv);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvJoinDes = (TextView) contentView.findViewById(R.id.tv_join_des);
        tvContent = (TextView) contentView.findViewById(R.id.tv_content);

        pkVoteContainerFl = (FrameLayout) contentView.findViewById(R.id.pkVoteContainerFl);


        recomendTabTv = (TextView) contentView.findViewById(R.id.recomendTabTv);
        lastTabTv = (TextView) contentView.findViewById(R.id.lastTabTv);
        titleRl = (RelativeLayout) contentView.findViewById(R.id.titleRl);
        swipeRefreshLayout = (CustomSwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);

        shareIv = (TextView) contentView.findViewById(R.id.shareIv);
        shareTv = (TextView) contentView.findViewById(R.id.shareTv);
        backIv = (ImageView) contentView.findViewById(R.id.iv_back);
        titleView = (RelativeLayout) contentView.findViewById(R.id.titleView);
        titleView02 = (RelativeLayout) contentView.findViewById(R.id.titleView02);
        iv_back_02 = (ImageView) contentView.findViewById(R.id.iv_back_02);

        View scrollToolBar = findViewById(R.id.scroll_collapsingToolbarLayout);
        scrollToolBar.setEnabled(false);


        // The participate, back, share and tab views all route to this activity's onClick switch.
        findViewById(R.id.tv_paticipate).setOnClickListener(this);

        backIv.setOnClickListener(this);
        iv_back_02.setOnClickListener(this);
        contentView.findViewById(R.id.shareIv).setOnClickListener(this);
        shareTv.setOnClickListener(this);

        AppBarLayout appbarLayout = (AppBarLayout) contentView.findViewById(R.id.scrollAppbar);
        appbarLayout.addOnOffsetChangedListener(this);

        recomendTabTv.setOnClickListener(this);
        lastTabTv.setOnClickListener(this);

        // Pull-to-refresh also stretches the header: the pull distance is added to the header's
        // base height while dragging, and the height is animated back on release.
        swipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDown(float distance) {
                // Negative distances are ignored, so the header never shrinks here. For example, a
                // base of 400 and a distance of 120 give a layout height of 520.
                if (distance < 0) return;
                LogUtil.d("swipeRefreshLayout onPullDown distance: " + distance);
                int paramHeight = (int) (topBgFl.getHeaderHeight() + distance);
                ViewGroup.LayoutParams lp = topBgFl.getLayoutParams();
                lp.height = paramHeight;
                topBgFl.requestLayout();
            }

            @Override
            public void onPullUp() {
                LogUtil.d("swipeRefreshLayout onPullUp  paramsHeight: " + topBgFl.getLayoutParams().height + "  headerHeight= " + topBgFl.getHeaderHeight());
                // Animates from the stretched height back to getHeaderHeight over 300 ms, for
                // example from 520 down to 400.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(topBgFl.getLayoutParams().height, topBgFl.getHeaderHeight());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Stops early once the height is already at or below the base. Each value
                        // is clamped to the base, so the header never ends shorter than
                        // getHeaderHeight.
                        if (topBgFl.getLayoutParams().height <= topBgFl.getHeaderHeight()) {
                            animation.cancel();
                        } else {
                            int value = (int) animation.getAnimatedValue();
                            if (value < topBgFl.getHeaderHeight()) value = topBgFl.getHeaderHeight();
                            ViewGroup.LayoutParams lp = topBgFl.getLayoutParams();
                            lp.height = value;
                            topBgFl.requestLayout();
                        }
                    }
                });
                valueAnimator.setDuration(300).start();
            }

            @Override
            public void onRefresh() {
                LogUtil.d("swipeRefreshLayout onRefresh");
                // Both fragments are reset, so the tab not on screen also starts over; only the
                // current tab performs the refresh and receives the layout.
                if (mRecommendFragment != null) mRecommendFragment.reset();
                if (mNewFragment != null) mNewFragment.reset();
                if (currentPos == TOPIC_RECOMMEND_INDEX) {
                    mRecommendFragment.pullRefresh(swipeRefreshLayout);
                } else {
                    mNewFragment.pullRefresh(swipeRefreshLayout);
                }
            }
        });

    }

    @Override
    public void loadData() {
        // Relies on isFirstInto being true: currentPos already equals this tab, so changeTab would
        // otherwise return without adding a fragment.
        changeTab(currentPos);
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // AppBarLayout reports offsets of zero or less, so the positive starting scrollOffset
        // cannot match the first call and that call always runs; repeated offsets are skipped.
        if (i != scrollOffset) {
            scrollOffset = i;
            // Pull-to-refresh works only when the app bar is fully expanded (offset 0), so a
            // downward drag while collapsed moves the bar instead of refreshing.
            swipeRefreshLayout.setEnabled(i == 0);
            LogUtil.d("onOffsetChanged i: " + i + " appbarTotalRange: " + appBarLayout.getTotalScrollRange());
            int dirstance = Math.abs(i);
            int appbarTotalRange = appBarLayout.getTotalScrollRange();
            titleView.setVisibility(View.VISIBLE);
            titleView02.setVisibility(View.VISIBLE);
            // Cross-fades the two title bars by the scrolled fraction. With a total range of 300
            // and an offset of -150 both bars are at 0.5; at 0 the second bar is hidden, and at
            // -300 the first is hidden.
            titleView.setAlpha(1.0f - Math.abs(i) * 1.0f / appBarLayout.getTotalScrollRange());
            titleView02.setAlpha(Math.abs(i) * 1.0f / appBarLayout.getTotalScrollRange());
            if (titleView02.getAlpha() == 0) {
                titleView02.setVisibility(View.GONE);
            }
            if (titleView.getAlpha() == 0) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last offset handled by onOffsetChanged.
     */
    public int scrollOffset = 4444;

    /**
     * Fills the header from theme and rebuilds the vote area. It is called from the vote observer
     * and from each fragment's page-data listener, and does nothing while theme is null.
     */
    private void bindHeaderData() {
        if (theme == null) return;
        pageTitleTv.setText(theme.getSrcName());
        tvTitle.setText(theme.getSrcName());
        tvJoinDes.setText(theme.getTitle());
        tvContent.setText(theme.getCateContent());

        // The blur overlay is pointed at the background image only after Glide delivers the
        // bitmap, and is then redrawn.
        GlideUtil.loadIcon(mContext, theme.getBackImg(), ivBackground, R.mipmap.default_img, new GlideUtil.OnLoadCallback() {
            @Override
            public void callback(Bitmap bitmap) {
                blurringView.setBlurredView(ivBackground);
                blurringView.postInvalidate();
            }
        });


        pkVoteContainerFl.setVisibility(View.VISIBLE);
        // Old vote or PK views are removed first, so rebinding after a vote does not stack a
        // second widget.
        pkVoteContainerFl.removeAllViews();
        if (theme.getType() == 2) {    //投票
            VoteTopicView voteTopicView = (VoteTopicView) LayoutInflater.from(mContext).inflate(R.layout.view_vote_topic, null);
            voteTopicView.findViewById(R.id.titleLl).setVisibility(View.GONE);
            // VoteTopicView takes a DiscoveryDynamicEntity, so the theme's vote fields are copied
            // into a fresh one on every bind.
            DiscoveryDynamicEntity voteDiscoveryEntity = new DiscoveryDynamicEntity();
            voteDiscoveryEntity.setVoted(theme.isVoted());
            voteDiscoveryEntity.setTitle(theme.getTitle());
            voteDiscoveryEntity.setItems(theme.getItems());
            voteDiscoveryEntity.setVotedItemId(theme.getVotedItemId());
            voteDiscoveryEntity.setSumNum(theme.getSumNum());
            voteTopicView.init(voteDiscoveryEntity, new VoteTopicView.OnClickVoteListener() {
                @Override
                public void onClick(String itemId, String itemName) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("vote_topic_name", theme.getTitle());
                    params.put("choose_name",itemName);//投票选项
                    params.put("from_page", "话题列表页");// 来源界面
                    // Logs the chosen option to analytics before sending the vote request.
                    MobAgentUtils.addAgent(App.getContext(), 1, "discover_vote_choose", params);

                    // voteParams must be set before startVote, because the vote observer reads
                    // itemId from it to update the counts.
                    voteParams = new HashMap<>();
                    voteParams.put("itemId", itemId);
                    viewModel.startVote(mContext, themeId, Integer.parseInt(itemId));

                }
            });
            pkVoteContainerFl.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            pkVoteContainerFl.addView(voteTopicView);
        } else if (theme.getType() == 3) {  //PK

            PkTopicView pkTopicView = (PkTopicView) LayoutInflater.from(mContext).inflate(R.layout.view_pk_topic, null);
            // A PK topic uses the first two items as the agree and disagree sides, so it needs at
            // least two items.
            final VoteEntity aVoteItemEntity = theme.getItems().get(0);
            final VoteEntity bVoteItenEntity = theme.getItems().get(1);

            final DiscoveryDynamicEntity entity = new DiscoveryDynamicEntity();
            entity.setVoted(theme.isVoted());
            entity.setTitle(theme.getTitle());
            entity.setVotedItemId(theme.getVotedItemId());
            int a_vote_num = aVoteItemEntity.voteNum;
            int b_vote_num = bVoteItenEntity.voteNum;
            String aVoteText = "赞同";
            String bVoteText = "赞同";
            // Only the side whose id equals votedItemId as text gets the voted label; if
            // votedItemId matches neither, both keep the default label.
            if (entity.isVoted()) {
                if (aVoteItemEntity.id.equals(String.valueOf(entity.getVotedItemId()))) {
                    aVoteText = "已赞同";
                }
                if (bVoteItenEntity.id.equals(String.valueOf(entity.getVotedItemId()))) {
                    bVoteText = "已赞同";
                }
            }
            // Progress is fed the total and both counts, for example 30 and 10 give a total of 40.
            pkTopicView.init()
                    .setVisibleTitle(false)
                    .setTopicTitle(entity.getTitle())
                    .addListener(new PkTopicView.PkTopicListener() {
                        @Override
                        public void onVotePk(String id) {
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("pk_topic_name", entity.getTitle());
                            // The analytics option name is the first item's when the id matches
                            // it, otherwise the second item's.
                            if (id.equals(aVoteItemEntity.id)) {
                                params.put("choose_name", aVoteItemEntity.item);
                            } else {
                                params.put("choose_name", bVoteItenEntity.item);
                            }
                            params.put("from_page", "话题列表页");// 来源界面
                            MobAgentUtils.addAgent(App.getContext(), 1, "discovery_pk_choose", params);
                            voteParams = new HashMap<>();
                            voteParams.put("itemId", id);
                            viewModel.startVote(mContext, themeId, Integer.parseInt(id));
                        }
                    })
                    .setAgreeData(aVoteItemEntity.id, a_vote_num, aVoteItemEntity.item, aVoteText, entity.isVoted())
                    .setDisAgreeData(bVoteItenEntity.id, b_vote_num, bVoteItenEntity.item, bVoteText, entity.isVoted())
                    .setProgressData(a_vote_num + b_vote_num, a_vote_num, b_vote_num);
            pkVoteContainerFl.setBackgroundColor(getResources().getColor(R.color.white));
            pkVoteContainerFl.addView(pkTopicView);

        } else {
            // Topics of any other type show no vote area.
            pkVoteContainerFl.setVisibility(View.GONE);

        }

        // Half a second after binding, the header container is told it is no longer on its first
        // load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                topBgFl.setFirstLoad(false);
            }
        }, 500);
    }


    /**
     * Share, the tabs and participate all need theme, so they return early without logging until
     * it is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareTv:
            case R.id.shareIv:
            case R.id.tv_float_share:
                //话题分享
                if (theme == null) {
                    return;
                }
                MobAgentUtils.addAgent(mContext, 3, "discover_topic_share",
                        new Pair<>("topic_name", theme.getName()));

                // shareUrl comes from the fragment page data and stays null until a fragment has
                // reported.
                ShareUtils.shareUrlTo(mContext, shareUrl, theme.getThumbnail(), theme.getName(),
                        theme.getCateContent(), null);

                break;
            case R.id.recomendTabTv:
                if (theme == null) {
                    return;
                }
                MobAgentUtils.addAgent(mContext, 3, "discover_hot",
                        new Pair<>("topic_name", theme.getName()), new Pair<>("page_name", "话题页"));
                // The tab click is logged even when that tab is already selected, but the tab only
                // switches when it differs.
                if (currentPos != TOPIC_RECOMMEND_INDEX) {
                    changeTab(TOPIC_RECOMMEND_INDEX);
                }
                break;
            case R.id.lastTabTv:
                if (theme == null) {
                    return;
                }
                MobAgentUtils.addAgent(mContext, 3, "discover_new",
                        new Pair<>("topic_name", theme.getName()), new Pair<>("page_name", "话题页"));
                if (currentPos != TOPIC_NEW_INDEX) {
                    changeTab(TOPIC_NEW_INDEX);
                }
                break;
            case R.id.iv_float_back:
            case R.id.iv_back:
            case R.id.iv_back_02:
                onBackPressed();
                break;
            case R.id.tv_paticipate:  //点击参与按钮
                if (theme == null) {
                    return;
                }
                MobAgentUtils.addAgent(mContext, 3, "discover_topic_release",
                        new Pair<>("topic_name", theme.getName()));
                // Without an edited nickname, the nickname dialog is shown and publishing is not
                // started; the user must tap participate again after saving a name.
                if (!UserConfigs.getInstance().getIsEditLifeShowName()) {//没有编辑过生活秀昵称，需要弹出窗口输入名称
                    dialogToCreateNickName();
                    return;
                }
                // Finds the label of the option this user voted for, matching ids as text. It
                // stays empty when there are no items or when no item matches.
                String voteName = "";
                if (theme.getItems() != null) {
                    for (int i = 0; i < theme.getItems().size(); i++) {
                        VoteEntity voteEntity = theme.getItems().get(i);
                        if (voteEntity.id.equals(String.valueOf(theme.getVotedItemId()))) {
                            voteName = voteEntity.item;
                        }
                    }
                }

                // The publish screen gets the topic as themeId and srcName, not the whole theme.
                TopicEntity topicEntity = new TopicEntity();
                topicEntity.setId(String.valueOf(themeId));
                topicEntity.setTitle(theme.getSrcName());
                DiscoveryPublishActivity.startSelf(mContext, topicEntity, voteName);

                break;
        }

    }

    /**
     * Builds a dialog whose cancel button has no extra action. The confirm handler is attached
     * after show, using the views the dialog inflated.
     */
    private void dialogToCreateNickName() {
        final ADialog aDialog = ADialog.newBuilder()
                .with(mContext)
                .size(0.8f, -2.0f)
                .layoutId(R.layout.dialog_discovery_name_tips)
                .viewClickListener(R.id.tv_cancel, null)
                .create();
        aDialog.show();

        final EditText etName = (EditText) aDialog.findViewById(R.id.et_name);
        View tvConfirm = aDialog.findViewById(R.id.tv_confirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a toast and leaves the dialog open. Otherwise the keyboard
                // is hidden, the dialog dismissed and the name sent.
                if (TextUtils.isEmpty(etName.getText())) {
                    AppToast.showCustomText1(mContext, "昵称不能为空");
                    return;
                }
                String name = etName.getText().toString();
                CommonUtil.hideSoftInput(mContext, etName);
                aDialog.dismiss();
                createLifeShowName(name);
            }
        });
    }


    /**
     * Shared with the vote observer set up in initParams; voteParams holds the item id of the vote
     * in flight.
     */
    public DiscoveryViewModel viewModel;
    public Map<String, String> voteParams;

    /**
     * Trims surrounding whitespace before the view model creates the name.
     */
    private void createLifeShowName(String name) {
        viewModel.createLifeShowName(mContext, name.trim());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set so the changeTab at the end runs even when the new tab index equals currentPos.
        isFirstInto = true;
        // A new intent carries THEME_ID or a parcelled THEME. A parcelled theme wins, as in
        // initParams; otherwise theme keeps the previous entity until a fragment reports the new
        // page data.
        themeId = intent.getIntExtra("THEME_ID", 0);
        DiscoveryThemeEntity newTheme = intent.getParcelableExtra("THEME");
        if (newTheme != null) {
            theme = newTheme;
            themeId = newTheme.getCateId();
        }
        // Both fragments are reset, removed and nulled, so changeTab builds a fresh one for the
        // new themeId instead of showing a fragment tied to the old topic.
        if (mRecommendFragment != null) {
            mRecommendFragment.reset();
            getSupportFragmentManager().beginTransaction().remove(mRecommendFragment).commitAllowingStateLoss();
            mRecommendFragment = null;
        }
        if (mNewFragment != null) {
            mNewFragment.reset();
            getSupportFragmentManager().beginTransaction().remove(mNewFragment).commitAllowingStateLoss();
            mNewFragment = null;
        }
        // Unlike in initParams, the tab index goes straight to changeTab without first being
        // stored in currentPos.
        int tabIndex = intent.getIntExtra("TAB_INDEX", 0);
        changeTab(tabIndex);
    }

    /**
     * change tab
     */
    public void changeTab(int pos) {
        // Repeats of the current tab are ignored, except on the first call after creation or after
        // a new intent.
        if (pos == currentPos && !isFirstInto) {
            return;
        }
        if (pos == TOPIC_RECOMMEND_INDEX) {    //推荐
            // Each tab's fragment is created once and afterwards only hidden or shown. On creation
            // it gets themeId, the other tab is hidden, and a listener is added that takes the
            // share URL and theme from its page data and rebinds the header.
            if (mRecommendFragment == null) {
                mRecommendFragment = TopicRecommendFragment.newInstance();
                mRecommendFragment.setTopicId(themeId);
                if (mNewFragment != null) getSupportFragmentManager().beginTransaction().hide(mNewFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainerRl, mRecommendFragment).commitAllowingStateLoss();
                mRecommendFragment.addListener(discoveryThemePageEntity -> {
                    shareUrl = discoveryThemePageEntity.getShareUrl();
                    theme = discoveryThemePageEntity.getCate();
                    bindHeaderData();
                });
            } else {
                // Switching to an existing fragment hides the other tab and shows this one in
                // separate transactions.
                getSupportFragmentManager().beginTransaction().hide(mNewFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(mRecommendFragment).commitAllowingStateLoss();
            }
        } else {    //最新
            if (mNewFragment == null) {
                mNewFragment = TopicNewFragment.newInstance();
                mNewFragment.setTopicId(themeId);
                if (mRecommendFragment != null) getSupportFragmentManager().beginTransaction().hide(mRecommendFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainerRl, mNewFragment).commitAllowingStateLoss();
                mNewFragment.addListener(discoveryThemePageEntity -> {
                    shareUrl = discoveryThemePageEntity.getShareUrl();
                    theme = discoveryThemePageEntity.getCate();
                    bindHeaderData();
                });
            } else {
                getSupportFragmentManager().beginTransaction().hide(mRecommendFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(mNewFragment).commitAllowingStateLoss();
            }
        }
        // The tab highlight follows pos: TOPIC_NEW_INDEX highlights the newest tab, and any other
        // value highlights the recommended tab.
        if (pos != TOPIC_NEW_INDEX) {
            setSelected(recomendTabTv, true);
            setSelected(lastTabTv, false);
        } else {
            setSelected(lastTabTv, true);
            setSelected(recomendTabTv, false);
        }
        // currentPos and isFirstInto change only after the fragments and tab styling have been
        // updated.
        currentPos = pos;
        isFirstInto = false;
    }

    /**
     * True until the first changeTab after onCreate or onNewIntent completes.
     */
    public boolean isFirstInto;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so it holds from the very start of creation.
        isFirstInto = true;
        super.onCreate(savedInstanceState);
    }

    public Animation animation;

    // 设置被按钮选中时的文本颜色，背景色
    private void setSelected(TextView textView, boolean isSelected) {
        textView.setSelected(isSelected);
        textView.setTextColor(mContext.getResources().getColor(isSelected ? R.color.color_1E1E1E : R.color.color_AAAAAA));
        // Selected tabs get the underline drawable at the bottom and unselected tabs the
        // no-underline one; changeTab always sets them in opposite pairs.
        if (isSelected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.tab_bottom_lint_bg));
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.tab_bottom_lint_no_bg));
        }

    }

    /**
     * Handles two local broadcasts: a topic action carrying THEME_ID switches to the newest tab,
     * and a main action closes this page.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((getPackageName() + ".DiscoveryTheme").equals(action)) {
                themeId = intent.getIntExtra("THEME_ID", 0);
                // Returns without switching tabs when THEME_ID is 0 or absent; themeId has already
                // been assigned by that point.
                if (themeId == 0) {
                    return;
                }
                // The new id reaches only fragments created after this; an existing newest
                // fragment keeps the topic id it was given.
                changeTab(TOPIC_NEW_INDEX);
            } else if ((getPackageName() + ".DiscoveryMain").equals(action)) {
                onBackPressed();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initParams.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }
}
