/*
 * Runs the WeChat sign-in screen: a four-page swipeable guide with a dot indicator, links to the
 * user agreement and privacy policy, and two ways to play a looping background video. Tapping the
 * login button checks that WeChat is installed and the agreement box is ticked, stores any
 * referral data read from the clipboard, and then asks WeChat for authorization. When the screen
 * is reopened through onNewIntent with an openid, it passes openid and access_token to
 * LoginByPwdActivity.login. loadData uses the views and guide list that initViews sets up, so
 * initViews has to run first.
 */
package com.gallevex.login.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallevex.base.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.login.util.WXUtil;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.indicator.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registered under this path so the screen can be opened through ARouter by path rather than by
 * class.
 */
@Route(path = "/login/LoginActivity")
public class LoginActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    public static final String TAG = "LoginActivity";
    public static final int REQUEST_CODE_LOGIN_WX = 100;
    public LinearLayout loginBtnLL;
    public TextView userAgreementTV;
    public TextView privacyPolicyTV;
    public CheckBox selectCB;
    public TextView pwdLoginTV;
    public VideoView mVideoView;
    public SurfaceView mSurfaceView;
    public CirclePageIndicator mPageIndicator;
    public ViewPager mViewPagerView;
    public LinearLayout loginLogoLL1;
    public LinearLayout loginLogoLL2;

    /**
     * Guide pages inflated once in initViews and handed to ViewPageAdapter, which adds and removes
     * these same view instances instead of inflating new ones.
     */
    public ArrayList<View> mGuideList;
    /**
     * Player for the SurfaceView variant; it stays null until startVideo2 runs, which is why
     * onDestroy checks it before stopping or releasing.
     */
    public MediaPlayer player;
    public SurfaceHolder holder;

    /**
     * Fills one inflated guide page; icon, title and desc are resource ids, not literal values.
     */
    private void initView(View guideLayout, int icon, int title, int desc) {
        ImageView iv_logo = (ImageView) guideLayout.findViewById(R.id.id_guide_iv_logo);
        TextView txt_title = (TextView) guideLayout.findViewById(R.id.id_guide_txt_title);
        TextView txt_desc = (TextView) guideLayout.findViewById(R.id.id_guide_txt_title_desc);
        iv_logo.setImageResource(icon);
        txt_title.setText(title);
        txt_desc.setText(desc);
    }

    /**
     * Same as passing isFinish true, so the launch intent also gets FLAG_ACTIVITY_CLEAR_TASK.
     */
    public static void newInstance(Context context) {
        newInstance(context, true);
    }

    public static void newInstance(Context context, boolean isFinish) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (isFinish) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        // Optional message from the caller, shown once as a short toast when it is non-empty.
        String tip = getIntent().getStringExtra("tip");
        if (!TextUtils.isEmpty(tip)) {
            AppToast.showShortText(mContext, tip);
        }
    }

    @Override
    public void initViews(View root) {
        getTitleBarHelper().hideTitleBar();
        // Fullscreen is set both as a window flag and as a system UI visibility flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        //注册App到微信
        WXUtil.registToWx(getApplicationContext());

        loginBtnLL = (LinearLayout) findViewById(R.id.loginBtnLL);
        userAgreementTV = (TextView) findViewById(R.id.userAgreementTV);
        privacyPolicyTV = (TextView) findViewById(R.id.privacyPolicyTV);
        selectCB = (CheckBox) findViewById(R.id.selectCB);
        pwdLoginTV = (TextView) findViewById(R.id.pwdLoginTV);
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
        mViewPagerView = (ViewPager) findViewById(R.id.vpager);
        mPageIndicator = (CirclePageIndicator) findViewById(R.id.id_guide_indicator);

        loginLogoLL1 = (LinearLayout) findViewById(R.id.loginLogoLL1);
        loginLogoLL2 = (LinearLayout) findViewById(R.id.loginLogoLL2);

        // The password-login link is hidden here, but its click listener is still attached below.
        pwdLoginTV.setVisibility(View.GONE);

        // All four pages inflate the same layout; only the image and the texts set below differ.
        View guideLayout1 = LayoutInflater.from(this).inflate(R.layout.guide_layout_1, null);
        View guideLayout2 = LayoutInflater.from(this).inflate(R.layout.guide_layout_1, null);
        View guideLayout3 = LayoutInflater.from(this).inflate(R.layout.guide_layout_1, null);
        View guideLayout4 = LayoutInflater.from(this).inflate(R.layout.guide_layout_1, null);

        // Inside a fixed calendar window the pages use the ic_guide_logo images, otherwise the
        // login_weixin_background ones, with the same titles and descriptions either way. set()
        // changes only the date, so both bounds keep the current time of day, and before/after are
        // strict comparisons.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar nowDate = Calendar.getInstance();
        startDate.set(2020, 0, 29);
        endDate.set(2020, 1, 14);

        if (nowDate.before(endDate) && nowDate.after(startDate)) {
            initView(guideLayout1, R.mipmap.ic_guide_logo_1, R.string.txt_guide_title_1, R.string.txt_guide_title_desc_1);
            initView(guideLayout2, R.mipmap.ic_guide_logo_2, R.string.txt_guide_title_2, R.string.txt_guide_title_desc_2);
            initView(guideLayout3, R.mipmap.ic_guide_logo_3, R.string.txt_guide_title_3, R.string.txt_guide_title_desc_3);
            initView(guideLayout4, R.mipmap.ic_guide_logo_4, R.string.txt_guide_title_4, R.string.txt_guide_title_desc_4);
        } else {
            initView(guideLayout1, R.mipmap.login_weixin_background_1, R.string.txt_guide_title_1, R.string.txt_guide_title_desc_1);
            initView(guideLayout2, R.mipmap.login_weixin_background_2, R.string.txt_guide_title_2, R.string.txt_guide_title_desc_2);
            initView(guideLayout3, R.mipmap.login_weixin_background_3, R.string.txt_guide_title_3, R.string.txt_guide_title_desc_3);
            initView(guideLayout4, R.mipmap.login_weixin_background_4, R.string.txt_guide_title_4, R.string.txt_guide_title_desc_4);
        }

        mGuideList = new ArrayList<>();
        mGuideList.add(guideLayout1);
        mGuideList.add(guideLayout2);
        mGuideList.add(guideLayout3);
        mGuideList.add(guideLayout4);

        loginBtnLL.setOnClickListener(this);
        userAgreementTV.setOnClickListener(this);
        privacyPolicyTV.setOnClickListener(this);
        pwdLoginTV.setOnClickListener(this);
    }

    @Override
    public Object layout() {
        return R.layout.activity_login;
    }

    @Override
    public void loadData() {
        //设置下划线，抗锯齿
        userAgreementTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaced every paint flag with the underline flag, so anti-aliasing has to be
        // switched back on afterwards.
        userAgreementTV.getPaint().setAntiAlias(true);
        privacyPolicyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTV.getPaint().setAntiAlias(true);

        // Restarting on completion is what makes the VideoView loop.
        mVideoView.setOnCompletionListener(mediaPlayer -> {
            LogUtil.d(TAG + "播放完成");
            mVideoView.start();
        });


        mViewPagerView.setAdapter(new ViewPageAdapter(mGuideList));
        mViewPagerView.setCurrentItem(0);
        mPageIndicator.setViewPager(mViewPagerView);

        // Exactly one logo row is visible: the second when the channel name contains "live", the
        // first otherwise.
        loginLogoLL1.setVisibility(MobAgentUtils.getChannelName(this).contains("live") ? View.GONE : View.VISIBLE);
        loginLogoLL2.setVisibility(MobAgentUtils.getChannelName(this).contains("live") ? View.VISIBLE : View.GONE);


    }

    @Override
    public void onNewIntent(Intent intent) {
        // finish() does not stop the rest of this method, so an intent carrying both isFinish and
        // an openid still starts the WeChat login.
        if (intent.getBooleanExtra("isFinish", false)) {
            finish();
        }
        super.onNewIntent(intent);
        // WXUtil.ParseResultHandler reopens this screen with WeChat's openid and access_token.
        if (intent.getStringExtra("openid") != null) {
            // setIntent must come first, because weChatLogin reads openid and access_token through
            // getIntent(), which would otherwise still return the intent that first opened this
            // screen.
            setIntent(intent);
            weChatLogin();
        }
    }

    /**
     * 给VideoView播放视频
     */
    public void startVideo() {
        // Stretches the VideoView to all four parent edges, then plays the raw video resource
        // through an android.resource URI built from the package name.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mVideoView.setLayoutParams(layoutParams);
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.login_video;
        //对视频进行解析
        mVideoView.setVideoURI(Uri.parse(uri));
        //开始播放
        mVideoView.start();
    }

    /**
     * Plays the same raw video through a MediaPlayer drawn on the SurfaceView. Looping is set on
     * the player itself, crop-to-fit scaling fills the surface, and prepare() runs synchronously
     * at the end. If reading the resource or preparing throws IOException, only the stack trace is
     * printed and the player stays unprepared.
     */
    public void startVideo2() {
        holder = mSurfaceView.getHolder();//获得holder
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        player = new MediaPlayer();//创建多媒体播放类
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The full-size layout is applied only once the media is prepared; the isPlaying
                // check keeps start from being called on a player that is already running.
                mSurfaceView.setLayoutParams(layoutParams);
                if (!player.isPlaying()) {
                    player.start();//开始播放
                }
            }
        });

        try {
            AssetFileDescriptor assetFileDescriptor = this.getResources().openRawResourceFd(R.raw.login_video);
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            player.setLooping(true);
            player.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void weChatLogin() {
        LoginByPwdActivity.login(this, 1, getIntent().getStringExtra("openid"), getIntent().getStringExtra("access_token"));
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginBtnLL) {

            // Checks run in order: WeChat installed, then agreement ticked. Analytics events and
            // the authorization request happen only when both pass.
            if (!WXUtil.isWXAppInstalled(mContext)) {
                Toast.makeText(mContext, getResources().getString(R.string.txt_toast_not_wechat_app), Toast.LENGTH_SHORT).show();
            } else {
                if (selectCB.isChecked()) {
                    // 友盟统计自定义事件调用
                    // 参数：上下文，事件ID
                    MobclickAgent.onEvent(this, "click_weixin_auth");
                    MobAgentUtils.addAgent(this, 1, "click_weixin_auth");


                    // Any clipboard failure is caught and logged: no clip (null), text that is not
                    // JSON, or a missing key (get returns null, so toString throws). Both keys are
                    // read before either is stored, so for {"from_uid":"a1"} the missing channel
                    // throws and neither value is saved.
                    ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    try {
                        String clipData = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                        if (!TextUtils.isEmpty(clipData)) {
                            JSONObject object = JSON.parseObject(clipData);
                            String from_uid = object.get("from_uid").toString();
                            String channel = object.get("channel").toString();
                            if (!TextUtils.isEmpty(from_uid)) {
                                APPSharedUtils.setLoginClipboardFromId(mContext, from_uid);
                            }

                            if (!TextUtils.isEmpty(channel)) {
                                APPSharedUtils.setLoginClipboardChannel(mContext, channel);
                            }

                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                    // Authorization is requested whether or not the clipboard held usable data.
                    WXUtil.sendAuth(mContext);
                } else {
                    AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_apply_agreement));
                }
            }

        } else if (id == R.id.userAgreementTV) {
            // The agreement link opens UserAgreementActivity with 1, the privacy link with 2.
            UserAgreementActivity.newInstance(mContext, 1);
        } else if (id == R.id.privacyPolicyTV) {
            UserAgreementActivity.newInstance(mContext, 2);
        } else if (id == R.id.pwdLoginTV) {
            // Switching to password login closes this screen.
            LoginByPwdActivity.newInstance(mContext);
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("微信登录页面");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The VideoView and the MediaPlayer are stopped separately, because either playback path
        // may have been used; the player is released whenever it exists, even when it is not
        // playing.
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }

        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // player must already exist here; startVideo2 creates it in the same call that registers
        // this callback, and surface creation is reported later.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result closes this screen, whatever the request or result code.
        finish();
    }

    /**
     * Pager adapter over a fixed list of prebuilt views, each used both as the page and as its
     * key.
     */
    public class ViewPageAdapter extends PagerAdapter {

        public ArrayList<View> mList;

        public ViewPageAdapter(ArrayList<View> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 pages, otherwise the list size.
            return (mList == null || mList.size() == 0) ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }


        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only detaches the view; the list keeps it, so the same instance is added again when
            // the page comes back.
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mList.get(position));
            return mList.get(position);
        }
    }

}
