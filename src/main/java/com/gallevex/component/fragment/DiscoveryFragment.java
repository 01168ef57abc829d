/*
 * Runs the discovery screen: a five-page ViewPager tied to a TabLayout with custom tab views, a
 * publish button, and a local broadcast receiver that switches pages and refreshes child pages.
 * initParams registers the receiver, initViews builds the pager and tabs, loadData gets the view
 * model, and onDestroy unregisters the receiver. Selecting a tab restyles every tab label, swaps
 * the title bar background and tells MainActivity when the video page is entered or left, and logs
 * analytics events. currentPos and selectPosition hold the shown page index; both the tab listener
 * and changeSelected write currentPos, and only the listener writes selectPosition.
 */
package com.gallevex.component.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.component.activity.DiscoveryPublishActivity;
import com.gallevex.component.activity.MainActivity;
import com.gallevex.component.fragment.discovery.DiscoverTopicFragment;
import com.gallevex.component.fragment.discovery.DiscoveryFollowFragment;
import com.gallevex.component.fragment.discovery.DiscoveryInfoFlowAbsFragment;
import com.gallevex.component.fragment.discovery.DiscoveryNewestFragment;
import com.gallevex.component.fragment.discovery.DiscoveryRecommendFragment;
import com.gallevex.component.fragment.discovery.DiscoveryVideosFragment;
import com.gallevex.component.fragment.discovery.NickNameChecker;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.DiscoveryViewModel;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpFragmentAdapter;
import com.cyteno.media.base.BaseFragment;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class DiscoveryFragment extends BaseFragment {

    /**
     * Page count given to the adapter and the offscreen limit; the position constants below must
     * stay within 0 to TAB_COUNT - 1 and match the order in which initTabView adds tabs.
     */
    public static final int TAB_COUNT = 5;
    public static final int RECOMMEND_POS = 0;
    public static final int FOLLOW_POS = 1;
    public static final int NEWEST_POS = 2;
    public static final int TOPIC_LIST_POS = 3;
    public static final int VIDEOS_POS = 4;
    /**
     * Index of the page in view, read by refresh, attachPlayVideo and changeSelected to look up
     * child fragments and skip repeated selections.
     */
    public int currentPos = 0;
    /**
     * Set only in onTabSelected, so isSelectedVideoTab reflects the last tab the TabLayout
     * reported as selected.
     */
    public int selectPosition = 0;
    public LinearLayout discoveryTitleBarLl;
    public DiscoveryViewModel viewModel;

    public static DiscoveryFragment getInstance() {
        return new DiscoveryFragment();
    }

    /**
     * Action suffixes; initParams prefixes each with the package name before registering, and the
     * receiver rebuilds the same full strings to compare, so a suffix changed here must be changed
     * there too.
     */
    public static final String[] BROADCAST_ACTION = {
        ".DiscoveryMain",
        ".LifeNmaeChanged",
        ".DynamicPublish",
        ".DiscoveryVideos",
        ".DiscoveryTopicList",
        ".DiscoveryFollowRefresh",
        ".DiscoveryVideosPlaySound",
    };


    @Override
    public int layoutId() {
        return R.layout.fragment_discovery;
    }

    public TabLayout discoveryTab;
    public ViewPager vvp;

    public VpFragmentAdapter vpFragmentAdapter;

    @Override
    public boolean initParams() {

        // Every action is registered on the application-context LocalBroadcastManager, the same
        // instance onDestroy unregisters from, so the receiver lives from initParams until
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        for (String str : BROADCAST_ACTION) {
            filter.addAction(mContext.getPackageName() + str);
        }
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(receiver, filter);
        return false;
    }


    @Override
    public void initViews(View view) {
        discoveryTab = view.findViewById(R.id.discoveryTab);
        vvp = view.findViewById(R.id.vvp);
        discoveryTitleBarLl = view.findViewById(R.id.discoveryTitleBarLl);

        view.findViewById(R.id.iv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobAgentUtils.addAgent(mContext, 3, "discover_release");

                // Publishing needs a show name first; without one, the nickname dialog is shown
                // and the publish screen is not opened.
                if (!UserConfigs.getInstance().getIsEditLifeShowName()) {
                    NickNameChecker.dialogToCreateNickName(getActivity(), "发布", viewModel);
                    return;
                }
                DiscoveryPublishActivity.startSelf(mContext, null, "");
            }
        });

        vpFragmentAdapter = new VpFragmentAdapter(getChildFragmentManager(), new VpFactory<Fragment>() {
            @Override
            public Fragment createView(int position) {
                // Any position not matched, including RECOMMEND_POS, falls to the recommend page.
                switch (position) {
                    case RECOMMEND_POS:
                    default:
                        return DiscoveryRecommendFragment.newInstance();
                    case FOLLOW_POS:
                        return DiscoveryFollowFragment.newInstance();
                    case NEWEST_POS:
                        return DiscoveryNewestFragment.newInstance();
                    case TOPIC_LIST_POS:
                        return DiscoverTopicFragment.newInstance();
                    case VIDEOS_POS:
                        return DiscoveryVideosFragment.newInstance();
                }
            }

            @Override
            public int totalCount() {
                return TAB_COUNT;
            }
        });
        // With a limit equal to the page count, off-screen pages are kept rather than destroyed,
        // so the receiver's lookups by position can reach pages that are not in view.
        vvp.setOffscreenPageLimit(TAB_COUNT);
        vvp.setAdapter(vpFragmentAdapter);
        // setupWithViewPager fills the tabs from the adapter; initTabView then removes them and
        // adds custom-view tabs in the same order as the position constants.
        discoveryTab.setupWithViewPager(vvp);
        initTabView();
    }


    /**
     * 初始化Tab
     */
    private void initTabView() {
        discoveryTab.removeAllTabs();
        // The first tab is added as selected before the selection listener exists, so its selected
        // style (18sp, bold, dark text) is applied here by hand instead of through onTabSelected.
        RelativeLayout recommendView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_discovery_tab_text, null);
        ((TextView) recommendView.findViewById(R.id.tabTv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        ((TextView) recommendView.findViewById(R.id.tabTv)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ((TextView) recommendView.findViewById(R.id.tabTv)).setText("推荐");
        ((TextView) recommendView.findViewById(R.id.tabTv)).setTextColor(getResources().getColor(R.color.color_1E1E1E));

        RelativeLayout followView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_discovery_tab_text, null);
        ((TextView) followView.findViewById(R.id.tabTv)).setText("关注");

        RelativeLayout newestView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_discovery_tab_text, null);
        ((TextView) newestView.findViewById(R.id.tabTv)).setText("最新");

        RelativeLayout topicView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_discovery_tab_text, null);
        ((TextView) topicView.findViewById(R.id.tabTv)).setText("话题");

        // The video tab uses a different layout that also holds the tabIv image view that
        // refreshVideoTabWhenScoresFull looks up.
        RelativeLayout videoView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_discovery_tab_video, null);
        ((TextView) videoView.findViewById(R.id.tabTv)).setText("看视频");


        discoveryTab.addTab(discoveryTab.newTab().setCustomView(recommendView), true);
        discoveryTab.addTab(discoveryTab.newTab().setCustomView(followView), false);
        discoveryTab.addTab(discoveryTab.newTab().setCustomView(newestView), false);
        discoveryTab.addTab(discoveryTab.newTab().setCustomView(topicView), false);
        discoveryTab.addTab(discoveryTab.newTab().setCustomView(videoView), false);

        discoveryTab.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tracking the position here keeps currentPos right when the user swipes or taps,
                // not only when changeSelected is called.
                currentPos = tab.getPosition();
                //更改文字大小 颜色
                TextView textView = tab.getCustomView().findViewById(R.id.tabTv);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Entering the video page darkens the title bar, so labels switch to white for the
                // selected tab and a lighter colour for the rest; other pages use dark and grey
                // labels.
                if (tab.getPosition() == VIDEOS_POS) {
                    discoveryTitleBarLl.setBackgroundResource(R.mipmap.discovery_video_titlebar_bg);
                    ((MainActivity) getActivity()).refreshUIWhenSelectVideoTab(true);
                    for (int i = 0; i < discoveryTab.getTabCount(); i++) {
                        TabLayout.Tab t = discoveryTab.getTabAt(i);
                        if (tab.getPosition() == t.getPosition()) {
                            TextView selectText = t.getCustomView().findViewById(R.id.tabTv);
                            selectText.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            TextView normalText = t.getCustomView().findViewById(R.id.tabTv);
                            normalText.setTextColor(getResources().getColor(R.color.transparentccw));
                        }
                    }

                    // The video page starts playback when its tab is selected, but only if that
                    // page has already been created.
                    Fragment fragment = vpFragmentAdapter.getAttachedFragment(VIDEOS_POS);
                    if (fragment != null && fragment instanceof DiscoveryVideosFragment) {
                        ((DiscoveryVideosFragment) fragment).attachPlayVideo();
                    }

                } else {
                    for (int i = 0; i < discoveryTab.getTabCount(); i++) {
                        TabLayout.Tab t = discoveryTab.getTabAt(i);
                        if (tab.getPosition() == t.getPosition()) {
                            TextView selectText = t.getCustomView().findViewById(R.id.tabTv);
                            selectText.setTextColor(getResources().getColor(R.color.color_1E1E1E));
                        } else {
                            TextView normalText = t.getCustomView().findViewById(R.id.tabTv);
                            normalText.setTextColor(getResources().getColor(R.color.color_8F939B));
                        }
                    }
                }
                selectPosition = tab.getPosition();

                // The recommend tab logs no event here; the other three cases log the same events
                // as changeSelected.
                if (selectPosition == FOLLOW_POS) {
                    //关注
                    MobAgentUtils.addAgent(mContext, 3, "discover_fllow");
                } else if (selectPosition == NEWEST_POS) {
                    //最新
                    MobAgentUtils.addAgent(mContext, 3, "discover_new");
                } else if (selectPosition == VIDEOS_POS) {
                    //看视频
                    MobAgentUtils.addAgent(mContext, 3, "discover_video");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Undoes the selected style: 16sp and normal weight against the 18sp bold set on
                // selection.
                TextView textView = tab.getCustomView().findViewById(R.id.tabTv);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // Leaving the video page restores the white title bar and tells MainActivity;
                // leaving any other page calls Jzvd.releaseAllVideos to stop players there.
                if (tab.getPosition() == VIDEOS_POS) {
                    discoveryTitleBarLl.setBackgroundResource(R.color.colorWhite);
                    ((MainActivity) getActivity()).refreshUIWhenSelectVideoTab(false);
                } else {
                    Jzvd.releaseAllVideos();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Must run after the tabs are added, because it reads the custom view of the tab at
        // VIDEOS_POS; false shows the static icon.
        refreshVideoTabWhenScoresFull(false);

    }

    /**
     * Only the recommend and newest pages are refreshed; for the follow, topic and video pages,
     * and when no page is attached at currentPos, nothing happens.
     */
    private void refresh() {
        Fragment fragment = vpFragmentAdapter.getAttachedFragment(currentPos);
        if (fragment instanceof DiscoveryRecommendFragment) {
            ((DiscoveryRecommendFragment) fragment).refresh();
        } else if (fragment instanceof DiscoveryNewestFragment) {
            ((DiscoveryNewestFragment) fragment).refresh();
        }
    }

    /**
     * Forwards a play request to the video page only while it is the page in view, so calls made
     * while another tab is shown do nothing.
     */
    public void attachPlayVideo() {
        if (currentPos == VIDEOS_POS) {
            Fragment fragment = vpFragmentAdapter.getAttachedFragment(VIDEOS_POS);
            if (fragment != null && fragment instanceof DiscoveryVideosFragment) {
                ((DiscoveryVideosFragment) fragment).attachPlayVideo();
            }
        }
    }

    public void changeSelected(int position) {
        // Selecting the page already shown returns before the analytics call, so repeated requests
        // log nothing.
        if (position == currentPos) {
            return;
        }
        // Switches without a scroll animation; the ViewPager change also reaches the tab listener
        // through setupWithViewPager, which restyles the tabs and writes currentPos before the
        // line below writes it again.
        vvp.setCurrentItem(position, false);
        currentPos = position;

        if (currentPos == FOLLOW_POS) {
            //关注
            MobAgentUtils.addAgent(mContext, 3, "discover_fllow");
        } else if (currentPos == NEWEST_POS) {
            //最新
            MobAgentUtils.addAgent(mContext, 3, "discover_new");
        } else if (currentPos == VIDEOS_POS) {
            //看视频
            MobAgentUtils.addAgent(mContext, 3, "discover_video");
        }
    }

    /**
     * Maps each registered action to a page switch, a refresh or an update of child pages; actions
     * not matched are logged and ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("DiscoveryFragment receiveraction: " + action);
            // DiscoveryMain and DiscoveryTopicList both go to the topic page; refresh then does
            // nothing there, since it only handles the recommend and newest pages.
            if ((mContext.getPackageName() + ".DiscoveryMain").equals(action)) {
                changeSelected(TOPIC_LIST_POS);
                refresh();
            } else if ((mContext.getPackageName() + ".LifeNmaeChanged").equals(action)) {
                // changeSelected with the current position returns at once, so for a name change
                // only refresh has an effect.
                changeSelected(currentPos);
                refresh();
            } else if ((mContext.getPackageName() + ".DynamicPublish").equals(action)) {
                changeSelected(NEWEST_POS);
                refresh();
            } else if ((mContext.getPackageName() + ".DiscoveryVideos").equals(action)) {
                changeSelected(VIDEOS_POS);
                refresh();
            } else if ((mContext.getPackageName() + ".DiscoveryTopicList").equals(action)) {
                changeSelected(TOPIC_LIST_POS);
                refresh();
            } else if ((mContext.getPackageName() + ".DiscoveryFollowRefresh").equals(action)) {
                // A missing follow extra counts as false, so an intent without it is handled as an
                // unfollow of that uid.
                String uid = intent.getStringExtra("uid");
                boolean follow = intent.getBooleanExtra("follow", false);
                // The recommend and newest pages are both cast to DiscoveryInfoFlowAbsFragment and
                // patched in place; pages not yet created are skipped.
                DiscoveryInfoFlowAbsFragment recommendFragment = (DiscoveryInfoFlowAbsFragment) vpFragmentAdapter.getAttachedFragment(RECOMMEND_POS);
                if (recommendFragment != null) {
                    recommendFragment.refreshDataWhenFollow(uid, follow);
                }
                DiscoveryInfoFlowAbsFragment newestFragment = (DiscoveryInfoFlowAbsFragment) vpFragmentAdapter.getAttachedFragment(NEWEST_POS);
                if (newestFragment != null) {
                    newestFragment.refreshDataWhenFollow(uid, follow);
                }
                Fragment f = vpFragmentAdapter.getAttachedFragment(FOLLOW_POS);
                if (f != null) {
                    DiscoveryFollowFragment followFragment = (DiscoveryFollowFragment) f;
                    // When the follow page is showing its empty view it is reloaded in full;
                    // otherwise its list is updated for that uid like the other two pages.
                    if (followFragment.getEmptyView() != null && followFragment.getEmptyView().isShown()) {
                        followFragment.refresh();
                    } else {
                        followFragment.refreshDataWhenFollow(uid, follow);
                    }
                }
            } else if ((mContext.getPackageName() + ".DiscoveryVideosPlaySound").equals(action)) {
                DiscoveryVideosFragment fragment = (DiscoveryVideosFragment) vpFragmentAdapter.getAttachedFragment(VIDEOS_POS);
                if (fragment != null) {
                    // Sound stays off when the intent carries no playSound extra.
                    fragment.playSound(intent.getBooleanExtra("playSound", false));
                }
            }
        }
    };

    @Override
    public void loadData() {
        // The view model is scoped to this fragment and built with the application through its
        // Factory; viewModel must be set before the publish button can pass it to the nickname
        // dialog.
        viewModel = ViewModelProviders.of(this, new DiscoveryViewModel.Factory(getActivity().getApplication())).get(DiscoveryViewModel.class);
        viewModel.getCreateLifeShowNameObservable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Only a true value shows the success toast; false does nothing.
                if (aBoolean) {
                    AppToast.showShortText(mContext, "发现昵称创建成功");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initParams on the same application-context manager.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(receiver);
    }

    public boolean isSelectedVideoTab() {
        return selectPosition == VIDEOS_POS;
    }

    public void refreshVideoTabWhenScoresFull(boolean full) {
        // Assumes the tabs from initTabView exist and the video tab's custom view contains tabIv.
        final SVGAImageView imageView = discoveryTab.getTabAt(VIDEOS_POS).getCustomView().findViewById(R.id.tabIv);
        if (full) {
            SVGAParser parser = new SVGAParser(imageView.getContext());
            // Parsing is asynchronous; the layout and animation are applied only in onComplete,
            // and onError falls back to the static icon.
            parser.parse("videos_tab.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    float density = getResources().getDisplayMetrics().scaledDensity;
                    // Sizes scale with scaledDensity: at 3.0 the icon is 84 by 84 pixels with a 36
                    // pixel left margin, pinned to the parent's top.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (28 * getResources().getDisplayMetrics().scaledDensity), (int) (28 * getResources().getDisplayMetrics().scaledDensity));
                    params.leftMargin = (int) (12 * density);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    imageView.setLayoutParams(params);
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    imageView.setImageDrawable(drawable);
                    imageView.setLoops(0);
                    imageView.startAnimation();
                }

                @Override
                public void onError() {
                    imageView.setImageResource(R.mipmap.discovery_video_tag);
                }
            });

        } else {
            float density = getResources().getDisplayMetrics().scaledDensity;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (28 * getResources().getDisplayMetrics().scaledDensity), (int) (28 * getResources().getDisplayMetrics().scaledDensity));
            params.leftMargin = (int) (12 * density);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // At a scaledDensity of 3.0 the static icon gets 6 pixels of padding on each side
            // before the static image is set.
            imageView.setPadding((int) (2 * density), (int) (2 * density), (int) (2 * density), (int) (2 * density));
            imageView.setImageResource(R.mipmap.discovery_video_tag);
        }
    }

}
