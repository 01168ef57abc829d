/*
 * Runs the app's five-tab home screen: a view pager of fragments driven by bottom tab buttons,
 * with status bar and bottom bar styling chosen per tab. Setup runs in three steps. initParams
 * registers the unread-count receiver, creates the view models and reads intent extras. initViews
 * builds the pager, tabs and Discovery icon. loadData attaches LiveData observers and requests
 * storage permission. Each resume re-checks login and posts delayed work that loads data, checks
 * for updates, syncs the album and reads the clipboard for a family-join payload. Fragments talk
 * back through string-keyed TransmitViewModel messages, and currentTabPos and isResume are shared
 * state that gates most delayed and tab-specific work.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.base.TransmitViewModel;
import com.gallevex.base.TransmitterBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.common.sp.SpContants;
import com.gallevex.base.common.sp.SpManager;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.base.component.StatusBarUtil;
import com.gallevex.bean.AlbumFile;
import com.gallevex.bean.infoflow.ActivateEntity;
import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.bean.infoflow.UpGradeEntity;
import com.gallevex.component.fragment.DiscoveryFragment;
import com.gallevex.component.fragment.MainFragment;
import com.gallevex.component.fragment.MineFragment;
import com.gallevex.component.fragment.ShopFragment;
import com.gallevex.component.fragment.discovery.DiscoveryVideosFragment;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.tim.ConversationFragment;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.MainViewModel;
import com.gallevex.viewmodel.MessageViewModel;
import com.gallevex.widget.flag.Tab;
import com.gallevex.widget.viewpager.PageManager;
import com.gallevex.widget.viewpager.VpFactory;
import com.gallevex.widget.viewpager.VpFragmentAdapter;
import com.gallevex.widget.viewpager.VpViewPager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import listener.UpdateClickListener;

import config.UpdateConfig;
import config.UpdateStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import update.UpgradeDialog;

import org.json.JSONException;

import app.album.scan.NewGatherTask;
import app.album.scan.ScanResult;
import app.media.scan.ScanCallback;
import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";
    /**
     * Analytics labels indexed by pager position; onChange reads TABS[position], so the array must
     * stay the same length and order as the adapter's five pages.
     */
    public static final String[] TABS = {"home_tab_home", "home_tab_shop", "home_tab_discover", "home_tab_message", "home_tab_me"};

    /**
     * Bottom tab views in pager order 0 to 4, filled in initViews; refresh casts entries to Tab,
     * and the styling methods look up child views by id inside specific entries.
     */
    public List<View> btns;
    /**
     * Set only by the permission callback in loadData; initData syncs the album only when this is
     * true.
     */
    public boolean isGrantedStorage;

    public TransmitViewModel transmitViewModel;
    public MainViewModel viewModel;
    public MessageViewModel messageViewModel;

    /**
     * A value above zero makes initData open TransparentActivity once; afterwards both this field
     * and the stored preference are reset to 0.
     */
    public int messageType;
    /**
     * True between onResume and onPause; every delayed runnable re-checks it so work posted before
     * the user left the screen does nothing.
     */
    public boolean isResume;
    /**
     * When true, one "refreshAll" message is sent in loadData or onNewIntent, then the flag is
     * cleared both here and in preferences.
     */
    public boolean isRefresh;

    public LinearLayout bottomBarLl;
    public VpViewPager mVp;
    public RelativeLayout xqdTipsRl;

    public int familiesCount; //当前用户所在的家庭数量
    /**
     * Updated by the tab change listener only after switchToTab returns, so inside switchToTab it
     * still holds the tab being left.
     */
    public int currentTabPos;
    /**
     * A pending surprise video from a "showSuprise" message; whichever runs first, the delayed
     * runnable or initData, opens it and sets this to null, so it plays at most once.
     */
    public ImgEntity imgEntity;


    public VpFragmentAdapter mainPagerAdapter;//首页的五个Fragment

    /**
     * 收到未读数变化的广播时刷新首页Tab的红点
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(intent.getAction());
            // The action is built from the package name, matching the filter registered in
            // initParams; only broadcasts for the current home id update the first tab, with -1 as
            // its count.
            String action = mContext.getPackageName() + ".MainUnreadCount";
            if (action.equals(intent.getAction())) {
                String familyId = intent.getStringExtra("FamilyId");
                if (!TextUtils.isEmpty(familyId) && familyId.equals(UserConfigs.getInstance().getHomeId())) {
                    refresh(0, -1);
                }
            }
        }
    };


    @Override
    public Object layout() {
        return R.layout.activity_main;
    }

    @Override
    public void initParams() {
        // Without a launch intent, the receiver and view models are not set up here.
        if (getIntent() == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(mContext.getPackageName() + ".MainUnreadCount");
        // Registered on the application context's LocalBroadcastManager; onDestroy unregisters
        // from the same instance, and that pairing keeps the manager from holding this activity
        // after it is gone.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(receiver, intentFilter);

        // Each view model is scoped to this activity, so it survives configuration changes and
        // every lookup with this activity as owner gets the same instance.
        viewModel = ViewModelProviders.of(this, new MainViewModel.Factory(getApplication())).get(MainViewModel.class);
        transmitViewModel = ViewModelProviders.of(this, new TransmitViewModel.Factory(getApplication())).get(TransmitViewModel.class);
        messageViewModel = ViewModelProviders.of(this, new MessageViewModel.Factory(getApplication())).get(MessageViewModel.class);
        viewModel.syncShareUrls(mContext);
        // Runs after the view models exist; onNewIntent calls it again with the replacement
        // intent.
        dealIntent();
    }

    private void dealIntent() {
        // An "EXIT" extra finishes the activity before any other extra is read.
        boolean isExit = getIntent().getBooleanExtra("EXIT", false);
        if (isExit) {
            finish();
            return;
        }
        familiesCount = getIntent().getIntExtra("FAMILIES_COUNT", 0);
        // Missing extras fall back to stored preferences, so a plain launch still picks up a saved
        // join-family message type or pending refresh.
        messageType = getIntent().getIntExtra("MESSAGE_TYPE", APPSharedUtils.getJoinFamilyMessageType(mContext));
        // The key is spelled "isRefersh"; senders must use the same spelling or only the
        // preference fallback applies.
        isRefresh = getIntent().getBooleanExtra("isRefersh", APPSharedUtils.needRefresh(mContext));
    }

    @Override
    public void initViews(View view) {

        // Resets the shared UpgradeDialog singleton that showUpDataDialog later configures and
        // shows.
        UpgradeDialog.getInstance().reset();

        getTitleBarHelper().hideTitleBar();

        bottomBarLl = findViewById(R.id.bottomBarLl);
        mVp = findViewById(R.id.vp);
        xqdTipsRl = findViewById(R.id.xqdTipsRl);
        //首次下载显示提示，点击关闭后清除标记，此后每日积分弹窗才会显示
        if (APPSharedUtils.getFirstDownloadXQD(mContext)) {
            xqdTipsRl.setVisibility(View.VISIBLE);
            xqdTipsRl.setOnClickListener(v -> {
                xqdTipsRl.setVisibility(View.GONE);
                APPSharedUtils.setFirstDownloadXQD(mContext, false);
            });
        }
        // A limit of 5 covers all five pages, so the pager keeps each loaded fragment alive
        // instead of destroying distant ones; later code casts the attached fragments at positions
        // 2 and 3.
        mVp.setOffscreenPageLimit(5);

        //首页的五个Fragment
        mainPagerAdapter = new VpFragmentAdapter(getSupportFragmentManager(), new VpFactory<Fragment>() {
            @Override
            public Fragment createView(int position) {
                // Position mapping must match TABS and the btns order; position 0 and any
                // unexpected value fall to the default, MainFragment.
                switch (position) {
                    case 1:
                        return ShopFragment.getInstance();
                    case 2:
                        return DiscoveryFragment.getInstance();
                    case 3:
                        return ConversationFragment.getInstance();
                    case 4:
                        return MineFragment.getInstance();
                    default:
                        return MainFragment.getInstance();
                }
            }

            @Override
            public int totalCount() {
                // Must stay equal to the number of tab buttons and TABS entries.
                return 5;
            }
        });
        mVp.setAdapter(mainPagerAdapter);
        btns = new ArrayList<>();
        btns.add(findViewById(R.id.tab1));
        btns.add(findViewById(R.id.tab2));
        btns.add(findViewById(R.id.tab3));
        btns.add(findViewById(R.id.tab4));
        btns.add(findViewById(R.id.tab5));

        // Connects the buttons to the pager, starting at currentTabPos (0 on a fresh create);
        // preClick can veto a tap before the pager moves.
        new PageManager(mVp, btns, currentTabPos, new PageManager.OnPreClickListener() {
            @Override
            public boolean preClick(int position) {
                if (position == 3) { //点击的是消息
                    //是否没有设置过出生日期
                    if ((!TextUtils.isEmpty(UserConfigs.getInstance().getBirthday()) && UserConfigs.getInstance().getBirthday().contains("1900"))) {
                        // Returning false cancels the switch, so the Messages tab stays closed
                        // while the birthday contains "1900"; for example "1900-01-01" opens the
                        // profile editor and leaves the current tab selected.
                        UserInfoEditActivity.newInstance(mContext);
                        return false;
                    }
                }
                return true;
            }
        }).setOnChangeListener(new PageManager.OnChangeListener() {
            @Override
            public void onChange(int position) {

                // Records the tab selection as analytics event type 3 with the tab's TABS label.
                MobAgentUtils.addAgent(mContext, 3, TABS[position]);

                // wantChange is false because the pager has already moved; only the per-tab
                // styling and refresh logic run here.
                switchToTab(position, false);

                // Assigned after switchToTab so that method can still see which tab was left.
                currentTabPos = position;
            }
        });

        //发现Tab的动画每天只在首次显示时播放，之后显示静态图标
        Date date = new Date();
        SimpleDateFormat yyyyMMddSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String yyyyMMddStr = yyyyMMddSimpleDateFormat.format(date);
        // The key is today's local date followed by "_main_discovery"; the default true means the
        // animation plays until switchToTab(2) stores false under that key, and the next day's new
        // key makes it play again.
        boolean isDone = SpManager.getInstance(mContext, SpContants.SpName.SP_NAME_COMMON).getBoolean(yyyyMMddStr + "_main_discovery", true);
        if (isDone) {
            playDiscoveryTabAnim(true);
        } else {
            playDiscoveryTabAnim(false);
        }

        // On a fresh create currentTabPos is 0, so only the status bar is set; a non-zero value
        // moves the pager and applies that tab's styling.
        if (currentTabPos != 0) {
            switchToTab(currentTabPos, true);
        } else {
            StatusBarUtil.setUi(getWindow(), true, 0);
        }

    }

    //底部发现Tab按钮的旋转动画
    private synchronized void playDiscoveryTabAnim(boolean isPlay) {
        // scaledDensity converts the dp-like constants below to pixels, for example 3.0 on a
        // high-density screen.
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        if (isPlay) {
            try {
                final SVGAImageView imageView = btns.get(2).findViewById(R.id.bottom_discovery_iv);
                imageView.setFillMode(SVGAImageView.FillMode.Forward);
                SVGAParser svgaParser = new SVGAParser(imageView.getContext());
                svgaParser.parse("discovery_tab.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        // The asset's own size is scaled by scaledDensity / 2.5; a 100-pixel-wide
                        // video at scaledDensity 3.0 becomes 100 × 1.2 = 120 pixels.
                        layoutParams1.width = (int) (svgaVideoEntity.getVideoSize().getWidth() * (scale / 2.5));
                        layoutParams1.height = (int) (svgaVideoEntity.getVideoSize().getHeight() * (scale / 2.5));
                        layoutParams1.gravity = Gravity.RIGHT;
                        // 10 × scaledDensity, so 30 pixels at 3.0; gravity and margin are set on
                        // the existing params object, which the view already holds.
                        layoutParams1.rightMargin = (int) (10f * scale);
                        imageView.setImageDrawable(new SVGADrawable(svgaVideoEntity));
                        imageView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        // If parsing fails, the static tab selector replaces the animation.
                        imageView.setImageResource(R.drawable.selector_tab_qzone);
                    }
                });
            } catch (Exception ex) {
                // Failures in the view lookup or parser setup are only printed and leave the icon
                // as it was.
                ex.printStackTrace();
            }
        } else {
            // Fresh layout params replace any size, gravity and margin left by the animated
            // branch; 22 × scaledDensity gives 66 pixels at 3.0.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) (22f * scale), (int) (22f * scale));
            layoutParams1.leftMargin = 0;
            layoutParams1.gravity = Gravity.CENTER;
            ImageView imageView = btns.get(2).findViewById(R.id.bottom_discovery_iv);
            imageView.setLayoutParams(layoutParams1);
            imageView.setImageResource(R.drawable.selector_tab_qzone);
        }
    }

    @Override
    public void loadData() {
        // A non-null activation result clears isFirstActive, which stops initData from
        // re-requesting activation and lets checkClipboard take its other branch.
        viewModel.getActiveObservable().observe(this, new Observer<ActivateEntity>() {
            @Override
            public void onChanged(@Nullable ActivateEntity entity) {
                if (entity != null) {
                    isFirstActive = false;
                    try {
                        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = manager.getPrimaryClip();
                        // getItemAt(0) or getText() fails on an empty or non-text clipboard; the
                        // catch below swallows that.
                        ClipData.Item item = clip.getItemAt(0);
                        String content = item.getText().toString();
                        checklive(manager, content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        viewModel.getUpGradeEntityObservable().observe(this, new Observer<UpGradeEntity>() {
            @Override
            public void onChanged(@Nullable UpGradeEntity upGradeEntity) {
                if (upGradeEntity != null) {
                    showUpDataDialog(upGradeEntity);
                }
            }
        });
        // The refresh is sent once and cleared in memory and preferences, so neither a later
        // resume nor the next launch repeats it.
        if (isRefresh) {
            transmitViewModel.transmitDataToFragment(new TransmitterBean("refreshAll", null));
            isRefresh = false;
            APPSharedUtils.setNeedRefresh(mContext, false);
        }
        // Each message key expects a fixed payload type: "switchToTab" an Integer tab index,
        // "refreshTabPoint" an int array of tab index then count, "showSuprise" an ImgEntity;
        // unknown keys are ignored.
        transmitViewModel.getFragmentObservable().observe(this, new Observer<TransmitterBean>() {
            @Override
            public void onChanged(@Nullable TransmitterBean transmitterBean) {
                String key = transmitterBean.getKey();
                switch (key) {
                    case "switchToTab":
                        int tabPosition = (int) transmitterBean.getObj();
                        switchToTab(tabPosition, true);
                        break;
                    case "refreshTabPoint":
                        int[] doubles = (int[]) transmitterBean.getObj();
                        // For example {3, 5} sets the Messages tab flag to 5 through refresh.
                        refresh(doubles[0], doubles[1]);
                        break;
                    case "showSuprise":
                        // Stored even when paused, so initData can open it on the next resume.
                        imgEntity = (ImgEntity) transmitterBean.getObj();
                        if (isResume) {
                            // The 100 ms delay re-checks isResume and imgEntity, because initData
                            // may already have opened and cleared it.
                            mVp.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isResume && imgEntity != null) {
                                        VideoPlayActivity.startSelf(mContext, imgEntity.getVideoUrl(), imgEntity.getImgUrl(), true);
                                        imgEntity = null;
                                    }
                                }
                            }, 100L);
                        }

                        break;
                }
            }
        });
        // Expects a JSON string with "homeId" and "unreadCount"; optInt yields 0 for a missing
        // count, and counts for any other home are ignored. Parse errors are only logged.
        messageViewModel.getMessageCountObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                if (data != null) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                        String homeId = jsonObject.optString("homeId");
                        int count = jsonObject.optInt("unreadCount");
                        int undoMatter = jsonObject.optInt("undoMatter");
                        if (UserConfigs.getInstance().getHomeId().equals(homeId)) {
                            refreshSystemUnreadCount(count);
                        }
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        });

        // Only records the result; the album sync happens in initData, which runs on a resume
        // after this result has arrived.
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean allGranted, String permission) {
                isGrantedStorage = allGranted;
            }
        }, mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

    }

    //刷新消息Tab上的系统未读数
    private void refreshSystemUnreadCount(int unreadCount) {
        // Relies on the adapter mapping position 3 to ConversationFragment; any other mapping
        // breaks the cast.
        ConversationFragment conversationFragment = (ConversationFragment) mainPagerAdapter.getAttachedFragment(3);
        conversationFragment.setSysUnreadCount(unreadCount);
    }

    public int getCurrentTabPos() {
        return currentTabPos;
    }

    /**
     * True until the activation observer receives a non-null result; gates activateFamily in
     * initData and the branch in checkClipboard.
     */
    public boolean isFirstActive = true;
    @Override
    public void onResume() {
        super.onResume();

        isResume = true;

        // A missing uid or token sends the user to login and finishes, so none of the delayed work
        // below is posted.
        if (TextUtils.isEmpty(UserConfigs.getInstance().getUid()) || TextUtils.isEmpty(UserConfigs.getInstance().getToken())) {
            AppToast.showShortText(mContext, "登录失效，请重新登陆!", 3);
            LoginActivity.newInstance(mContext);
            finish();
        } else {
            // initData is posted at 100 ms and the clipboard check at 300 ms, so data loading
            // starts first; both do nothing if the screen was paused before they run.
            mVp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResume) {
                        initData();
                    }
                }
            }, 100L);
            mVp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResume) {
                        checkClipboard();
                    }
                }
            }, 300L);

            // Coming back to Discovery resumes video playback only when its video sub-tab is the
            // selected one.
            if (currentTabPos == 2) { //视频
                DiscoveryFragment fragment = (DiscoveryFragment) mainPagerAdapter.getAttachedFragment(2);
                if (fragment.isSelectedVideoTab()) {
                    fragment.attachPlayVideo();
                }
            }

        }

    }

    private void initData() {
        // Opens a surprise video that arrived while the screen was paused, then clears it so it is
        // not shown twice.
        if (imgEntity != null) {
            VideoPlayActivity.startSelf(mContext, imgEntity.getVideoUrl(), imgEntity.getImgUrl(), true);
            imgEntity = null;
        }
        if (currentTabPos != 0) {
            //首次激活时激活当前所在的家庭
            if (isFirstActive) {
                // Passes 0.0 for both numeric arguments; the result comes back through the
                // activation observer, and until a non-null result arrives every resume repeats
                // this request.
                viewModel.activateFamily(mContext, UserConfigs.getInstance().getHomeId(), 0.0, 0.0);
            }
        }
        // 自动同步相册照片(只在用户已授予相册权限的情况下才调用)
        if (isGrantedStorage) {
            syncForAlbum();
        }
        //检查更新
        viewModel.getUpGradeEntity(mContext);

        //弹出强提醒消息
        if (messageType > 0) {
            // Opened once, then both the field and the stored value go to 0, so it does not
            // reappear on later resumes or launches.
            TransparentActivity.newInstance(mContext, messageType, null);
            messageType = 0;
            APPSharedUtils.setJoinFamilyMessageType(mContext, 0);
        }

        //刷新消息数量
        messageViewModel.getMessageUnreadCount(mContext, UserConfigs.getInstance().getHomeId());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this turns every pending delayed runnable into a no-op.
        isResume = false;
    }

    /**
     * 检查剪贴板中有没有分享的家庭口令,有,就去加入这个家庭
     */
    private void checkClipboard() {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            ClipData clip = manager.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            // An empty clipboard or non-text item throws here and is swallowed by the outer catch,
            // so nothing happens.
            String content = item.getText().toString();
            LogUtil.d(TAG + content);
            if (TextUtils.isEmpty(content)) {
                return;
            }

            if (!isFirstActive) { //不是第一次激活，才检查直播，如果是第一次激活的话，不检查直播，会走激活接口回调
                boolean isLiving = checklive(manager, content);
                if (isLiving) { //如果是直播，就不走下面加入家庭的逻辑了
                    return;
                }
            }

            // Ordinary clipboard text is not valid JSON and throws here; a payload such as
            // {"home_id":"123","appellationId":"7"} becomes familyId "123" and appellationId "7".
            // A missing "home_id" makes toString throw, which the outer catch also swallows.
            JSONObject jsonObject = JSON.parseObject(content);
            String familyId = jsonObject.get("home_id").toString();
            String appellationId = null;
            // appellationId is optional; its absence is caught locally so the join still proceeds
            // without it.
            try {
                appellationId = jsonObject.get("appellationId").toString();
            } catch (Exception e) {
                LogUtil.d(TAG + e.getMessage());
            }

            if (TextUtils.isEmpty(familyId)) {
                return;
            }

            Map<String, Object> params = new HashMap<>();
            params.put("familyId", familyId);
            if (!TextUtils.isEmpty(appellationId)) {
                params.put("appellationId", appellationId);
            }
            //用完后清空已经执行过的，防止重复请求加入家庭
            manager.setPrimaryClip(ClipData.newPlainText("", ""));
            // The clipboard is cleared before the request, so a failed join is not retried from
            // the same text. The call runs on the io scheduler with callbacks on the main thread.
            // Error codes are only logged and network failures show a toast. Success sends
            // "refreshAll" so the fragments reload for the joined family.
            RetrofitManager.getRetrofit()
                    .create(IAppApi.class)
                    .joinFamily(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AppObserver<String>(this, true) {
                        @Override
                        public void onCodeError(BaseResultEntity<String> entity) {
                            LogUtil.e(TAG + entity.getMessage());
                        }

                        @Override
                        public void onFailure(Throwable e, boolean isNetWorkError) {
                            if (isNetWorkError) {
                                AppToast.makeShortToast(context, context.getResources().getString(R.string.txt_network_error));
                            }
                        }

                        @Override
                        public void onSuccees(BaseResultEntity<String> t) {
                            LogUtil.e(TAG + t.getMessage());
                            transmitViewModel.transmitDataToFragment(new TransmitterBean("refreshAll", null));
                        }
                    });
        } catch (Exception e) {
            LogUtil.d(TAG + e.getMessage());
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes dealIntent and later getIntent calls read the new
        // extras instead of the ones from the first launch.
        setIntent(intent);
        dealIntent();
        // Same one-time refresh as in loadData, since loadData does not run again for a reused
        // activity.
        if (isRefresh) {
            transmitViewModel.transmitDataToFragment(new TransmitterBean("refreshAll", null));
            isRefresh = false;
            APPSharedUtils.setNeedRefresh(mContext, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this activity and
        // its tab state stay alive.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * 红点刷新动作
     *
     * @param selectIndex 具体刷新的tab是哪一个
     * @param count       Tab上显示的标记值
     */
    public void refresh(int selectIndex, int count) {
        // Only the upper bound is checked; the view at selectIndex must be a Tab for the cast to
        // succeed, and the meaning of count is left to Tab.setFlag.
        if (selectIndex < btns.size()) {
            ((Tab) (btns.get(selectIndex))).setFlag(count);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same LocalBroadcastManager instance used in initParams, before the
        // base class tears down.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * tab切换
     */
    private void switchToTab(int tabPosition, boolean wantChange) {
        if (wantChange) {
            if (mVp != null && mVp.getCurrentItem() != tabPosition) {
                mVp.setCurrentItem(tabPosition, false); //true点击底部Tab按钮时会有滑动过的过程
            }
        }

        // Always resets first, which also pauses the video player, so leaving Discovery stops
        // playback; the Discovery branch restores the dark style when needed.
        refreshUIWhenSelectVideoTab(false);
        if (tabPosition == 0) {
            StatusBarUtil.setUi(getWindow(), true, 0);
            // Called from onChange, currentTabPos is the tab being left: going from Messages (3)
            // to Home sends "refreshAll", while going from Shop (1) does not.
            if (currentTabPos == 0 || currentTabPos == 3) {
                if (transmitViewModel != null) {
                    transmitViewModel.transmitDataToFragment(new TransmitterBean("refreshAll", null));
                }
            }
        } else if (tabPosition == 2) {
            Date date = new Date();
            SimpleDateFormat yyyyMMddSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String yyyyMMddStr = yyyyMMddSimpleDateFormat.format(date);
            // Stores false under today's key, which initViews reads with a default of true, so the
            // Discovery animation stops for the rest of the day.
            SpManager.getInstance(mContext, SpContants.SpName.SP_NAME_COMMON).putBoolean(yyyyMMddStr + "_main_discovery", false);

            StatusBarUtil.setUi(getWindow(), true, 0);
            playDiscoveryTabAnim(false);
            // Relies on position 2 mapping to DiscoveryFragment; the video sub-tab decides between
            // the dark video style with playback and the normal style.
            DiscoveryFragment fragment = (DiscoveryFragment) mainPagerAdapter.getAttachedFragment(tabPosition);
            if (fragment.isSelectedVideoTab()) {
                refreshUIWhenSelectVideoTab(true);
                fragment.attachPlayVideo();
            } else {
                refreshUIWhenSelectVideoTab(false);
            }
        } else {
            // Shop, Messages and Mine pass -1 as the last argument, unlike Home and Discovery,
            // which pass 0.
            StatusBarUtil.setUi(getWindow(), true, -1);
        }
    }

    /**
     * 刷新视频itemView 选中UI
     *
     * @param isHome 是否是Discovery视频 itemview selected
     */
    public void refreshUIWhenSelectVideoTab(boolean isHome) {
        if (isHome) {
            StatusBarUtil.setUi(getWindow(), false, 0);
            bottomBarLl.setBackgroundColor(getResources().getColor(R.color.color_7F000000));
            ((ImageView) btns.get(0).findViewById(R.id.bottom_family_iv)).setImageResource(R.mipmap.bottom_family_w);
            ((TextView) btns.get(0).findViewById(R.id.bottom_family_tv)).setTextColor(getResources().getColor(R.color.colorWhite));
            ((ImageView) btns.get(1).findViewById(R.id.bottom_shop_iv)).setImageResource(R.mipmap.bottom_shop_w);
            ((TextView) btns.get(1).findViewById(R.id.bottom_shop_tv)).setTextColor(getResources().getColor(R.color.colorWhite));
            ((ImageView) btns.get(3).findViewById(R.id.bottom_message_iv)).setImageResource(R.mipmap.bottom_message_w);
            ((TextView) btns.get(3).findViewById(R.id.bottom_message_tv)).setTextColor(getResources().getColor(R.color.colorWhite));
            ((ImageView) btns.get(4).findViewById(R.id.bottom_mine_iv)).setImageResource(R.mipmap.bottom_mine_w);
            ((TextView) btns.get(4).findViewById(R.id.bottom_mine_tv)).setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            DiscoveryVideosFragment.resetScoreView();
            // Pausing the player and resetting the score view happen on every false call,
            // including the reset at the start of each switchToTab.
            Jzvd.goOnPlayOnPause();
            StatusBarUtil.setUi(getWindow(), true, 0);
            bottomBarLl.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            ((ImageView) btns.get(0).findViewById(R.id.bottom_family_iv)).setImageResource(R.drawable.selector_tab_family);
            ((TextView) btns.get(0).findViewById(R.id.bottom_family_tv)).setTextColor(getResources().getColorStateList(R.color.selector_4d4d4d_ff3e3e));
            ((ImageView) btns.get(1).findViewById(R.id.bottom_shop_iv)).setImageResource(R.drawable.selector_tab_shop);
            ((TextView) btns.get(1).findViewById(R.id.bottom_shop_tv)).setTextColor(getResources().getColorStateList(R.color.selector_4d4d4d_ff3e3e));
            ((ImageView) btns.get(3).findViewById(R.id.bottom_message_iv)).setImageResource(R.drawable.selector_tab_message);
            ((TextView) btns.get(3).findViewById(R.id.bottom_message_tv)).setTextColor(getResources().getColorStateList(R.color.selector_4d4d4d_ff3e3e));
            ((ImageView) btns.get(4).findViewById(R.id.bottom_mine_iv)).setImageResource(R.drawable.selector_tab_mine);
            ((TextView) btns.get(4).findViewById(R.id.bottom_mine_tv)).setTextColor(getResources().getColorStateList(R.color.selector_4d4d4d_ff3e3e));
        }
    }

    /**
     * 自动同步相册照片
     */
    private void syncForAlbum() {
        // The scan runs as a task whose callback receives the result; an empty or null file list
        // does nothing.
        new NewGatherTask(mContext, new ScanCallback<ScanResult>() {
            @Override
            public void scanComplete(ScanResult scanResult) {
                List<AlbumFile> files = scanResult.getFiles();
                if (files != null && !files.isEmpty()) {
                    long lastTime = APPSharedUtils.getLastPhotoDateStamp(mContext);
                    // Only the first file's capture time is compared with the stored one. With a
                    // stored 1000 and a first file at 1500, "hasNewPhoto" is sent and 1500 is
                    // saved, so a second scan with the same photos sends nothing.
                    if (files.get(0).getDateTaken() > lastTime) {
                        transmitViewModel.transmitDataToFragment(new TransmitterBean("hasNewPhoto", null));
                        APPSharedUtils.setLastPhotoDateStamp(mContext, files.get(0).getDateTaken()); // 保存最新的照片拍摄时间
                    }
                    // The day is marked before the message is sent, so the folder count refresh is
                    // sent at most once per day even if scans repeat.
                    if (scanResult.getFolder() != null && APPSharedUtils.isFirstGatherToday(mContext)) {
                        APPSharedUtils.signGatherToday(mContext);
                        transmitViewModel.transmitDataToFragment(new TransmitterBean("refreshNewGatherCount", scanResult.getFolder()));
                    }
                }
            }
        }).execute();
    }

    /**
     * Builds the style and config, then skips the dialog when the stored version name equals the
     * offered one. That name is stored only when the user presses cancel, so a dismissed version
     * is not offered again, while a new version name shows the dialog. An update type of "0" makes
     * the dialog forced.
     */
    private void showUpDataDialog(final UpGradeEntity upGradeEntity) {
        UpdateStyle mUpdateStyle = new UpdateStyle();
        mUpdateStyle.setUiType("SIMPLE");
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setAlwaysShow(true);
        updateConfig.setShowNotification(true);
        updateConfig.setNotifyImgRes(R.mipmap.ic_launcher);
        if (upGradeEntity.getUpdateType().equals("0")) {
            updateConfig.setForce(true);
        } else {
            updateConfig.setForce(false);
        }
        if (APPSharedUtils.getVersionName(mContext).equals(upGradeEntity.getVersionName())) {
            return;
        }
        UpgradeDialog upgradeDialog = UpgradeDialog.getInstance();
        upgradeDialog.setApkUrl(upGradeEntity.getUrl());
        upgradeDialog.setUpdateTitle(upGradeEntity.getUpdateTitle());
        upgradeDialog.setUpdateContent((CharSequence) upGradeEntity.getUpdateContent());
        upgradeDialog.setStyle(mUpdateStyle);
        upgradeDialog.setConfig(updateConfig);
        upgradeDialog.setCancelClickListener(new UpdateClickListener() {
            @Override
            public boolean onClick() {
                //点击过才储存
                APPSharedUtils.setVersionName(mContext, upGradeEntity.getVersionName());
                return false;
            }
        });
        upgradeDialog.setUpdateClickListener(new UpdateClickListener() {
            @Override
            public boolean onClick() {
                return false;
            }
        });
        upgradeDialog.show();
    }

    @Override
    public boolean needSetStatusBar() {
        // Returns false to the base class hook; status bar styling here goes through StatusBarUtil
        // in initViews, switchToTab and refreshUIWhenSelectVideoTab.
        return false;
    }

    private boolean checklive(ClipboardManager manager, String content) {
        return false;
    }
}
