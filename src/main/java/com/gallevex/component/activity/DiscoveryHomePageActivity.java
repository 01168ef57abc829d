/*
 * Shows a community home page for one user, whose uid comes in through the extras written by
 * startSelf. initParams reads those extras. initViews wires up the collapsing header, the two
 * title bars, pull-to-refresh and the buttons, and hosts a DiscoveryHomePageFragment that holds
 * the list. loadData attaches to DiscoveryViewModel and fetches the user's profile. Comparing uid
 * with the signed-in uid from UserConfigs picks the mode: another user's page offers follow and
 * chat, while the own page offers publishing and name editing. updateHeaderView redraws the header
 * from the shared uid, name, avatar and isFollow fields whenever one of them changes.
 */
package com.gallevex.component.activity;

import android.animation.ValueAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.component.fragment.discovery.DiscoveryHomePageFragment;
import com.gallevex.component.fragment.discovery.NickNameChecker;
import com.gallevex.http.IAppApi;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.tim.ChatActivity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.view.TopicDetailHeadContainerView;
import com.gallevex.view.swiperefresh.CustomSwipeRefreshLayout;
import com.gallevex.viewmodel.DiscoveryViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Listens to the app bar's offset so that scrolling the header drives the title cross-fade and
 * turns pull-to-refresh on or off.
 */
public class DiscoveryHomePageActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Id of the user whose page is shown; it is dereferenced in initViews, so initParams must have
     * set it before initViews runs.
     */
    public String uid;
    public String avatar;
    /**
     * Filled only from the profile response and passed to chat; it stays empty until that request
     * succeeds.
     */
    public String nickName = "";
    /**
     * Starts from the NAME extra and is replaced by the profile's life-show name once the profile
     * arrives.
     */
    public String name;
    /**
     * Whether the signed-in user follows this user; only the follow result observer changes it,
     * and the follow click and the header icon read it.
     */
    public boolean isFollow;
    public DiscoveryHomePageFragment mFragment;
    public DiscoveryViewModel mViewModel;
    public CustomSwipeRefreshLayout swipeRefreshLayout;
    // Sentinel value so the first offset callback is always applied
    public int scrollOffset = 4444;
    public RelativeLayout titleView;
    public RelativeLayout titleView02;
    public ImageView iv_back_02;
    public TextView pageTitleTv;
    public LinearLayout flBlank;
    public ImageView followStatusIv;
    public TextView discoveryHomeChatTv;
    public TopicDetailHeadContainerView topBgFl;

    /**
     * The extra keys written here must match the ones read in initParams.
     */
    public static void startSelf(Context context, String uid, String nickName, String headIcon, boolean isFollow) {
        Intent intent = new Intent(context, DiscoveryHomePageActivity.class);
        intent.putExtra("UID", uid);
        intent.putExtra("NAME", nickName);
        intent.putExtra("AVATAR", headIcon);
        intent.putExtra("FOLLOW", isFollow);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        uid = getIntent().getStringExtra("UID");
        name = getIntent().getStringExtra("NAME");
        avatar = getIntent().getStringExtra("AVATAR");
        isFollow = getIntent().getBooleanExtra("FOLLOW", false);
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().hideTitleBar();
        setStatusBar(true, this.getResources().getColor(R.color.transparent));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        titleView = view.findViewById(R.id.titleView);
        titleView02 = view.findViewById(R.id.titleView02);
        iv_back_02 = view.findViewById(R.id.iv_back_02);
        pageTitleTv = findViewById(R.id.pageTitleTv);
        flBlank = findViewById(R.id.fl_blank);
        followStatusIv = findViewById(R.id.followStatusIv);
        discoveryHomeChatTv = findViewById(R.id.discoveryHomeChatTv);
        topBgFl = findViewById(R.id.topBgFl);
        AppBarLayout headerBar = view.findViewById(R.id.scrollAppbar);
        // From here on, every header scroll reaches onOffsetChanged.
        headerBar.addOnOffsetChangedListener(this);
        // The fragment receives name and avatar as read from the extras, before the profile
        // request can update them.
        mFragment = DiscoveryHomePageFragment.newInstance(uid, name, avatar);
        // commitAllowingStateLoss lets the transaction go through even after state has been saved,
        // at the cost of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerRl, mFragment).commitAllowingStateLoss();
        findViewById(R.id.iv_back).setOnClickListener(view1 -> onBackPressed());
        findViewById(R.id.tv_to_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobAgentUtils.addAgent(mContext, 3, "home_tab_me_works_release");
                // Publishing needs a community name first; without one, the name dialog opens
                // instead, using the view model that loadData creates.
                if (!UserConfigs.getInstance().getIsEditLifeShowName()) {
                    NickNameChecker.dialogToCreateNickName(DiscoveryHomePageActivity.this, "发布", mViewModel);
                } else {
                    DiscoveryPublishActivity.startSelf(mContext, null, "");
                }
            }
        });
        discoveryHomeChatTv.setOnClickListener(v -> {
            MobAgentUtils.addAgent(this, 3, "im_chat", new Pair<>("position", "个人主页"));
            // Uses nickName, which is still empty if the profile request has not succeeded yet.
            ChatActivity.startChat(mContext, nickName, uid, true);
        });
        iv_back_02.setOnClickListener(view12 -> onBackPressed());
        followStatusIv.setOnClickListener(v -> {
            if (isFollow) {
                MobAgentUtils.addAgent(this, 3, "discover_unfollow", new Pair<>("position", "个人主页"));
            } else {
                MobAgentUtils.addAgent(this, 3, "discover_follow", new Pair<>("position", "个人主页"));
            }
            // The outcome is not handled here; it arrives through getFollowResultObservable in
            // loadData, which updates isFollow and the header.
            mViewModel.follow(this, UserConfigs.getInstance().getUid(), uid);
        });
        // Own page: the title falls back to a fixed default when no life-show name is stored, and
        // the publish button is shown only in this mode.
        if (uid.equals(UserConfigs.getInstance().getUid())) {
            pageTitleTv.setText(TextUtils.isEmpty(UserConfigs.getInstance().getLifeShowName()) ? "我的社区主页" : UserConfigs.getInstance().getLifeShowName());
            findViewById(R.id.tv_to_create).setVisibility(View.VISIBLE);
        } else {
            pageTitleTv.setText(name);
            findViewById(R.id.tv_to_create).setVisibility(View.GONE);
        }
        updateHeaderView();
        swipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d("swipeRefreshLayout onRefresh");
                mFragment.pullRefresh(swipeRefreshLayout);
            }

            @Override
            public void onPullDown(float distance) {
                // Negative distances are ignored, so pulling never shrinks the header below its
                // normal height.
                if (distance < 0) {
                    return;
                }
                LogUtil.d("swipeRefreshLayout onPullDown distance: " + distance);
                // Stretches the header by the pull distance; for example, a header height of 400
                // and a distance of 120 give a height of 520.
                int height = (int) (topBgFl.getHeaderHeight() + distance);
                topBgFl.getLayoutParams().height = height;
                topBgFl.requestLayout();
            }

            @Override
            public void onPullUp() {
                LogUtil.d("swipeRefreshLayout onPullUp height: " + topBgFl.getLayoutParams().height + " headerHeight: " + topBgFl.getHeaderHeight());
                // Animates the stretched height back to the header height over 500 ms, for example
                // from 520 down to 400.
                ValueAnimator animator = ValueAnimator.ofInt(topBgFl.getLayoutParams().height, topBgFl.getHeaderHeight());
                animator.addUpdateListener(animation -> {
                    // Stops once the height is back at or below the header height, and clamps any
                    // value under it, so the header never ends shorter than its normal size.
                    if (topBgFl.getLayoutParams().height <= topBgFl.getHeaderHeight()) {
                        animation.cancel();
                    } else {
                        int height = (int) animation.getAnimatedValue();
                        if (height < topBgFl.getHeaderHeight()) {
                            height = topBgFl.getHeaderHeight();
                        }
                        topBgFl.getLayoutParams().height = height;
                        topBgFl.requestLayout();
                    }
                });
                animator.setDuration(500).start();
            }
        });

        findViewById(R.id.headIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeaderLargeActivity.startSelf(DiscoveryHomePageActivity.this, avatar);
            }
        });
        // Clears the header view's first-load flag half a second after the views are set up.
        new Handler().postDelayed(() -> topBgFl.setFirstLoad(false), 500);
    }

    @Override
    public Object layout() {
        return R.layout.acitivity_works_list;
    }

    @Override
    public void loadData() {
        // Scoped to this activity; the click listeners set in initViews use this instance, so they
        // must not fire before loadData has run.
        mViewModel = ViewModelProviders.of(this, new DiscoveryViewModel.Factory(getApplication())).get(DiscoveryViewModel.class);
        mViewModel.getFollowResultObservable().observe(this, result -> {
            if (result.equals("关注成功")) {
                isFollow = true;
                updateHeaderView();
                AppToast.showCustomText1(mContext, "关注成功");
            } else if (result.equals("取消关注成功")) {
                isFollow = false;
                updateHeaderView();
                AppToast.showCustomText1(mContext, "取消关注成功");
            } else {
                // Any other result only shows a network-failure toast and returns, so isFollow
                // stays unchanged and no broadcast is sent.
                AppToast.showShortText(mContext, "网络失败");
                return;
            }
            // Tells other screens about the new follow state through a local broadcast that
            // carries uid and the updated isFollow.
            String action = getPackageName() + ".DiscoveryFollowRefresh";
            Intent intent = new Intent(action);
            intent.putExtra("uid", uid);
            intent.putExtra("follow", isFollow);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        });
        mViewModel.getCreateLifeShowNameObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                LogUtil.d("DiscoveryHomePageFragment getCreateLifeShowNameObservable: " + result);
                // Only a true result redraws the header and refreshes the fragment's list, so a
                // newly created name shows up in both.
                if (result) {
                    updateHeaderView();
                    mFragment.notifyDataSetChanged();
                }
            }
        });
        RetrofitManager.getRetrofit().create(IAppApi.class).getUserInfo(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<UserInfoBean>(this) {
                    @Override
                    public void onSuccess(UserInfoBean response) throws Exception {
                        // The profile supplies the chat nickname and replaces name, which then
                        // feeds both the title and, on another user's page, the header name.
                        nickName = response.getNickname();
                        name = response.getLifeShowName();
                        pageTitleTv.setText(name);
                        updateHeaderView();
                    }
                }, new ThrowableConsumer(this) {
                    @Override
                    public boolean onErrorAll(int code, String errorMsg) throws Exception {
                        return code > 0;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mFragment != null) {
            mFragment.resetData();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Repeated offsets are skipped, so the alphas are recomputed only when the header actually
        // moves.
        if (verticalOffset == scrollOffset) {
            return;
        }
        scrollOffset = verticalOffset;
        // Pull-to-refresh works only while the header is fully expanded.
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
        titleView.setVisibility(View.VISIBLE);
        titleView02.setVisibility(View.VISIBLE);
        // The two bars cross-fade: with a scroll range of 300 and an offset of -150, both alphas
        // are 0.5; at -300 the first bar reaches 0 and the second reaches 1.
        titleView.setAlpha(1 - Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange());
        titleView02.setAlpha(Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange());
        // A bar with zero alpha is removed from layout, so at offset 0 only titleView stays
        // visible and at full collapse only titleView02 does.
        if (titleView02.getAlpha() == 0) {
            titleView02.setVisibility(View.GONE);
        }
        if (titleView.getAlpha() == 0) {
            titleView.setVisibility(View.GONE);
        }
    }

    public void refreshEmptyUI(boolean show) {
        if (show) {
            // Visibility is checked first, so an empty view that is already shown is not set
            // again.
            if (flBlank.getVisibility() != View.VISIBLE) {
                flBlank.setVisibility(View.VISIBLE);
            }
        } else {
            flBlank.setVisibility(View.GONE);
        }
    }

    public void updateHeaderView() {
        // Another user's page shows chat and the follow icon, uses the avatar and name held in the
        // fields, and hides the edit button.
        if (!uid.equals(UserConfigs.getInstance().getUid())) {
            discoveryHomeChatTv.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(mContext, avatar, findViewById(R.id.headIV), R.mipmap.families_default2);
            ((TextView) findViewById(R.id.userNameTV)).setText(name);
            findViewById(R.id.editInfoTV).setVisibility(View.GONE);
            followStatusIv.setVisibility(View.VISIBLE);
            if (!isFollow) {
                followStatusIv.setImageResource(R.mipmap.follow_add);
            } else {
                followStatusIv.setImageResource(R.mipmap.followed_user);
            }
        } else {
            discoveryHomeChatTv.setVisibility(View.GONE);
            followStatusIv.setVisibility(View.GONE);
            // This local avatar shadows the field, so the own page shows the signed-in user's
            // stored avatar rather than the one passed in.
            String avatar = UserConfigs.getInstance().getAvatar();
            GlideUtil.loadImage(mContext, avatar, findViewById(R.id.headIV), R.mipmap.families_default2);
            ((TextView) findViewById(R.id.userNameTV)).setText(UserConfigs.getInstance().getLifeShowName());
            ((TextView) findViewById(R.id.editInfoTV)).setBackgroundResource(R.mipmap.nickname_edit);
            // Both the edit button and the name open the name dialog; each call sets these
            // listeners again, replacing the earlier ones.
            findViewById(R.id.editInfoTV).setOnClickListener(view -> NickNameChecker.dialogToCreateNickName(DiscoveryHomePageActivity.this, "发布", mViewModel));
            findViewById(R.id.userNameTV).setOnClickListener(view -> NickNameChecker.dialogToCreateNickName(DiscoveryHomePageActivity.this, "发布", mViewModel));
        }
    }
}
