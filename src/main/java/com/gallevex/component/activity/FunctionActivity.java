/*
 * Hosts a three-page screen where a horizontal strip of text tabs and a ViewPager stay in step.
 * Tapping a tab, or letting the strip settle after a fling, calls changePageTo, which records an
 * analytics page name, recentres the strip, restyles the tab text and switches the pager without
 * animation. The starting page comes from the "tabPosition" extra and is applied once layout has
 * run. After layout, the bottom bar's height is measured and handed to the first two pages. A
 * local "<package>.Publish" broadcast closes every open instance; onResume sends it when the
 * clipboard helper reports an index.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.gallery.api.recorder.MeiSheFragment;
import com.gallevex.gallery.api.recorder.MeishePreviewActivity;
import com.gallevex.gallery.api.recorder.PageControlListener;
import com.gallevex.gallery.api.recorder.ShootBean;
import com.gallevex.gallery.fragment.AlbumFragment;
import com.gallevex.gallery.fragment.TimePhotoFragment;
import com.gallevex.util.ClipBoardUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.recyclerview.CenterLayoutManager;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpFragmentAdapter;
import com.gallevex.widget.viewpager.VpViewPager;

import d.m.album.adapter.HeaderRecyclerAdapter;
import d.m.album.adapter.BaseViewHolder;
import com.gallevex.widget.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FunctionActivity extends BaseActivity implements PageControlListener {
    /**
     * Page used when no "tabPosition" extra is supplied; 1 is the upload page in both the tab
     * labels and the fragment factory.
     */
    public static final int DEFAULT_PAGE_INDEX = 1;

    public RecyclerView tabs;
    public View llBottom;
    public VpViewPager vvp;
    /**
     * Probe point for getPosition: half the display width across and 10 px down; tabsCenterY is
     * also reused as a dp inset when the strip padding is computed.
     */
    public int tabsCenterX;
    public int tabsCenterY;
    public TabAdapter adapter;
    public CenterLayoutManager centerLayoutManager;
    public VpFragmentAdapter vpFragmentAdapter;
    /**
     * Bottom bar height, 0 until the posted measurement in initViews runs; pages created before
     * that receive 0 and are updated afterwards.
     */
    public int bottomHeight;
    /**
     * Starting page from the launching intent, applied once in initViews.
     */
    public int tabPosition = DEFAULT_PAGE_INDEX;

    @Override
    public Object layout() {
        return R.layout.activity_function;
    }

    @Override
    public void initParams() {
        tabPosition = mIntent.getIntExtra("tabPosition", DEFAULT_PAGE_INDEX);
        // Registered with the application-wide local manager, which keeps a reference to this
        // receiver, and the receiver refers back to the activity, so onDestroy must unregister it.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".Publish");//过滤器
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void initViews(View rootView) {
        StatusBarUtil.hideNavigation(getWindow());
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();

        llBottom = rootView.findViewById(R.id.ll_bottom);
        vvp = rootView.findViewById(R.id.vvp);
        // With only three pages and a limit of three on each side, no page is destroyed while
        // swiping.
        vvp.setOffscreenPageLimit(3);
        tabs = rootView.findViewById(R.id.tl_tabs);
        tabsCenterX = getResources().getDisplayMetrics().widthPixels / 2;
        tabsCenterY = 10;
        // Padding of half the display width minus 10 dp on both sides lets the first and last tabs
        // reach the middle; 1080 px wide at density 3 gives 540 - 30 = 510 px.
        int px = getResources().getDisplayMetrics().widthPixels / 2 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabsCenterY, getResources().getDisplayMetrics());
        tabs.setPadding(px, 0, px, 0);
        centerLayoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        tabs.setLayoutManager(centerLayoutManager);
        adapter = new TabAdapter(mContext);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                changePageTo(position, true);
            }
        });
        tabs.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A settled strip selects whatever tab lies under the probe point; the smooth
                // scroll this starts also ends idle, which repeats the selection for the tab it
                // centred.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停下来了
                    int position = getPosition(recyclerView);
                    changePageTo(position, true);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tabs.setAdapter(adapter);
        // Labels are in page order and must line up with the factory below: 0 time album, 1 photo
        // upload, 2 capture.
        List<String> list = new ArrayList<>();
        list.add("时光相册");
        list.add("上传照片");
        list.add("拍摄");
        adapter.setDataList(list);
        // Runs before the pager has an adapter, but the non-smooth path is posted, so its
        // setCurrentItem executes after setAdapter below.
        changePageTo(tabPosition, false);
        vpFragmentAdapter = new VpFragmentAdapter(getSupportFragmentManager(), new VpFactory<Fragment>() {
            @Override
            public Fragment createView(int position) {

                // Index 0 and any unexpected index build the time-album page; the first two pages
                // take bottomHeight, which is still 0 if they are built before the posted
                // measurement.
                switch (position) {
                    case 0:
                    default:
                        return TimePhotoFragment.newInstance(bottomHeight);
                    case 1:
                        return AlbumFragment.newInstance(bottomHeight);
                    case 2:
                        return MeiSheFragment.newInstance();
                }
            }

            @Override
            public int totalCount() {
                // Must equal the number of tab labels, or tab positions would point at missing
                // pages.
                return 3;
            }
        });
        vvp.setAdapter(vpFragmentAdapter);
        vvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Icon style is switched each time the capture page is entered or left, in step
                // with its white tab text.
                StatusBarUtil.setIconFont(getWindow(), position != 2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        llBottom.post(new Runnable() {
            @Override
            public void run() {
                // Specs of 0 mean unspecified, so the bar reports its natural height regardless of
                // parent limits; posting waits until the view is attached.
                llBottom.measure(0, 0);
                bottomHeight = llBottom.getMeasuredHeight();
                // Pages not attached yet return null and are skipped; those get the height through
                // newInstance instead.
                TimePhotoFragment tf = (TimePhotoFragment) vpFragmentAdapter.getAttachedFragment(0);
                if (tf != null) {
                    tf.setBottomPadding(bottomHeight);
                }
                AlbumFragment af = (AlbumFragment) vpFragmentAdapter.getAttachedFragment(1);
                if (af != null) {
                    af.setBottomPadding(bottomHeight);
                }

            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * Shared by tab taps, strip settling and the initial selection; smooth animates the strip,
     * otherwise the strip jumps once layout has run.
     */
    private void changePageTo(int position, boolean smooth) {
        // Analytics name: 0 maps to recommended, 2 to camera, and 1 or any other index falls back
        // to photo, so position 1 logs release_photo.
        String pageName = "release_photo";
        if (position == 0) {
            pageName = "release_recommended";

        } else if (position == 2) {
            pageName = "release_camera";

        }
        MobAgentUtils.addAgent(mContext, 3, pageName);

        // Visiting the capture tab clears the stored flag behind that tab's dot, so later binds
        // hide it.
        if (position == 2) {
            APPSharedUtils.setMeisheCaptureTabPoint(mContext, false);
        }

        // Even in the smooth path only the strip animates; the pager switch is instant.
        if (smooth) {
            centerLayoutManager.smoothScrollToPosition(tabs, new RecyclerView.State(), position);
            adapter.setSelectedPosition(position, getTabColor(position));
            vvp.setCurrentItem(position, false);
            llBottom.setSelected(needSpecialPage(position));
        } else {
            // Posting defers until the strip has laid out; if the tab view is still not on screen,
            // nothing is applied, including the page switch.
            tabs.post(new Runnable() {
                @Override
                public void run() {
                    View view = centerLayoutManager.findViewByPosition(position);
                    if (view == null) {
                        return;
                    }
                    int width = view.getWidth();
                    // A negative half-width offset moves the tab left of the padded start by half
                    // its width, so its middle sits on the padding edge; a 200 px tab gets -100.
                    centerLayoutManager.scrollToPositionWithOffset(position, -width / 2);
                    adapter.setSelectedPosition(position, getTabColor(position));
                    vvp.setCurrentItem(position, false);
                    llBottom.setSelected(needSpecialPage(position));
                }
            });

        }
    }

    /**
     * Only the capture page gets the white tab text and the selected bottom-bar state.
     */
    private boolean needSpecialPage(int position) {
        return position == 2;
    }

    private int getTabColor(int position) {
        return Color.parseColor(needSpecialPage(position) ? "#FFFFFF" : "#333333");
    }

    /**
     * Returns the layout position of the tab under the probe point, or 0 when the point hits no
     * child, such as a gap between tabs.
     */
    private int getPosition(RecyclerView recyclerView) {
        View centerView = recyclerView.findChildViewUnder(tabsCenterX, tabsCenterY);
        if (centerView == null) {
            return 0;
        }
        int position = recyclerView.getChildLayoutPosition(centerView);
        return position;
    }

    /**
     * All tabs share one text colour; the selected tab differs only in size and weight.
     */
    public class TabAdapter extends HeaderRecyclerAdapter<String> {
        /**
         * Stays 0 until changePageTo sets it; onKeyUp reads it to decide whether key events go to
         * the capture page.
         */
        public int selectedPosition;
        public int textColor = Color.parseColor("#333333");

        public TabAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_tab;
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            TextView tv = holder.getView(R.id.tv);
            ImageView ivTab = holder.getView(R.id.tabPointIv);
            tv.setText(mDataList.get(position));
            if (selectedPosition == position) {
                // The float overload takes sp: 16 for the selected tab, 13 for the rest.
                tv.setTextSize(16);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv.setTextSize(13);
                tv.setTypeface(Typeface.DEFAULT);
            }
            tv.setTextColor(textColor);
            // Only the capture tab can show the dot, and only while the stored flag is set.
            int tabPoint = View.INVISIBLE;
            if (position == 2) {
                tabPoint = APPSharedUtils.getMeisheCaptureTabPoint(mContext) ? View.VISIBLE : View.INVISIBLE;
            }
            ivTab.setVisibility(tabPoint);

        }

        public void setSelectedPosition(int position, int tabColor) {
            selectedPosition = position;
            textColor = tabColor;
            // A full rebind is needed so the previously selected tab loses its bold style and
            // every tab picks up the new colour.
            notifyDataSetChanged();
        }


    }

    @Override
    public void complete(ShootBean shootBean) {
        // Passes every capture setting of the shot to the preview screen.
        MeishePreviewActivity.startSelf(mContext, shootBean.getPath(), shootBean.getBeautyId(), shootBean.getFilterId(),
                shootBean.getWidthRatio(), shootBean.getHeightRatio());
    }

    @Override
    public void showBottomBar(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space.
        llBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    @Override
    public void close() {

        finish();

    }

    /**
     * With no extra, initParams falls back to DEFAULT_PAGE_INDEX; a non-Activity context has no
     * task of its own, so NEW_TASK is needed to start from it.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, FunctionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the other overload, but also chooses the starting page.
     */
    public static void startSelf(Context context, int tabPosition) {
        Intent intent = new Intent(context, FunctionActivity.class);
        intent.putExtra("tabPosition", tabPosition);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.d("onKeyDown keyCode: " + keyCode);
        // Keys reach the capture page only while its tab is selected and its fragment is attached;
        // the event still goes on to the default handling.
        if (adapter.selectedPosition == 2) {
            Fragment fragment = vpFragmentAdapter.getAttachedFragment(2);
            if (fragment != null) {
                MeiSheFragment meiSheFragment = (MeiSheFragment) fragment;
               meiSheFragment.caputreKeyUp(keyCode,event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-negative index is consumed once: it is cleared first so later resumes do not
        // repeat the broadcast, then every Publish receiver, including other instances of this
        // screen, closes.
        if (ClipBoardUtil.getGoIndex(mContext) >= 0) {
            ClipBoardUtil.clear(mContext);
            Intent intent = new Intent(getPackageName() + ".Publish");//设置intent的action标识符
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);//发送广播
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initParams.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored.
            if ((getPackageName() + ".Publish").equals(action)) {
                finish();
            }
        }
    };
}
