/*
 * Presents a screen of buttons, and onClick picks one action for each clicked view id. The actions
 * open a browser page, play a remote video in place, open several other screens, start a file
 * download or upload that only logs its progress, or toggle a lunar-calendar date dialog. The
 * dialog reports back through dateResult, which toasts the chosen date, and onActivityResult
 * toasts a date returned under "DATE_TIME". An app-open callback posts each status it receives to
 * a main-thread Handler and logs it.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.gallevex.R;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.controller.UserGuideController;
import com.gallevex.familybook.ui.FamilyBookMainActivity;
import com.gallevex.gallery.ui.GatherActivity;
import com.gallevex.gallery.ui.OldPhotoMainActivity;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.net.RetrofitManagerUD;
import com.gallevex.net.progress.OnProgressListener;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.lunarcalendar.view.DialogLunarCalendar;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the calendar listener so the dialog built in showInDialog can report the picked date
 * to dateResult.
 */
public class HomeActivity extends BaseActivity implements DialogLunarCalendar.LunarCalendarListener {
    /**
     * Created on first use in showInDialog and reused afterwards, so repeated taps toggle the same
     * dialog.
     */
    public DialogLunarCalendar mDialog;
    /**
     * Remote addresses; only URL_FILE is read, by the download action.
     */
    public String URL_IMG = "http://cn.bing.com/az/hprichbg/rb/Dongdaemun_ZH-CN10736487148_1920x1080.jpg";
    public String URL_FILE = "https://qd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
    public String URL_FILE1 = "https://storage.jd.com/jdmobile/JDMALL-PC2.apk";
    public String URL_FILE2 = "https://qd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
    public ImageView mIv;
    public EditText mEt;
    public VideoView video_details;

    @Override
    public void initParams() {
        super.initParams();
    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle("Home");

        // Looked up on the activity window rather than through rootView; mEt holds the address for
        // the web action.
        mIv = (ImageView) findViewById(R.id.iv);
        mEt = (EditText) findViewById(R.id.et);
        video_details=(VideoView)findViewById(R.id.video_details);

        View target = findViewById(R.id.tv_animation);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_reverse);
        target.startAnimation(animation);
    }

    @Override
    public void loadData() {
    }

    @Override
    public Object layout() {
        return R.layout.activity_home;
    }

    /**
     * Picks the action from the clicked view's id; ids not listed fall to default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.browser:
                BrowserActivity.newInstance(this, "http://203.0.113.10:8080/pages/detail/detail?content_id=2732&home_id=466");
                break;
            case R.id.compare:
                // The video view is shown first, then given the address, focus and a start
                // request; playback begins once it has prepared.
                video_details.setVisibility(View.VISIBLE);
                Uri uri= Uri.parse("http://test.cdn.example/videos/2020/01/13/video_157890263357101101.mp4?w=1920&h=1080");
                video_details.setVideoURI(uri);//设置视频的路径
                video_details.requestFocus();//获取焦点
                video_details.start();//开始播放视频
                break;
            case R.id.btn_share_to_qq:
                // Storage read permission gates the next screen; on refusal, the toast shows the
                // permission that failed.
                PermissionRequest.request(new PermissionCallback() {
                    @Override
                    public void onComplete(boolean allOk, String failedPm) {
                        if (!allOk) {
                            AppToast.showShortText(mContext, failedPm);
                        }else{
                            GatherActivity.startSelf(mContext);
                        }
                    }
                }, mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

                break;
            case R.id.btn_book:
                FamilyBookMainActivity.startSelfWithCheck(mContext);
                break;
            case R.id.load:
                // Saves into a "test" folder under the app-specific external files directory; the
                // callbacks only log progress, error and result with the current thread's name.
                RetrofitManagerUD.getInstance().donwloadFile(URL_FILE, new File(getExternalFilesDir("test"), "qq.apk"), new OnProgressListener() {
                    @Override
                    public void onProgress(int progress, long total, long current) {
                        LogUtil.d(Thread.currentThread().getName() + ",qq " + progress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(Thread.currentThread().getName() + ",qq " + e.getStackTrace());

                    }

                    @Override
                    public void onCompleted(Object o) {
                        LogUtil.d(Thread.currentThread().getName() + ",qq " + o);

                    }
                });
                break;
            case R.id.map:
                showInDialog();
                break;
            case R.id.test:
                // Uploads a.jpg from the shared Downloads directory; progress and outcome are only
                // logged.
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "a.jpg");

                RetrofitManagerUD.getInstance().uploadFile(file, new OnProgressListener() {
                    @Override
                    public void onProgress(int progress, long total, long current) {
                        LogUtil.d(Thread.currentThread().getName() + ",qq1 " + progress);

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(Thread.currentThread().getName() + ",qq1 " + e.getStackTrace());
                    }

                    @Override
                    public void onCompleted(Object o) {
                        LogUtil.d(Thread.currentThread().getName() + ",qq1 " + o.toString());
                    }
                });

                break;
            case R.id.web:
                Intent intent = new Intent(this, WebActivity.class);
                // The typed text is passed unchanged under the "Web" key.
                intent.putExtra("Web", mEt.getText().toString());
                startActivity(intent);
                break;
            case R.id.WXGuide:
                UserInfoEditActivity.newInstance(mContext);
                break;
            case R.id.PCardGuide:
                UserGuideController.startUserGuidePCard(mContext);
                break;
            case R.id.photoGuide:
                // The guide and the login screen are both launched by the same tap, the login
                // screen second.
                UserGuideController.startUserGuideInvalidNew(mContext, null, false);
                LoginActivity.newInstance(mContext);
                break;
            case R.id.old_photo:
                OldPhotoMainActivity.startSelf(mContext);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result that carries a serialized Date under "DATE_TIME"; any
        // other result is ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (data.getSerializableExtra("DATE_TIME") != null) {
                Date date = (Date) data.getSerializableExtra("DATE_TIME");
                // The pattern puts Chinese year, month and day markers around the numbers, with
                // 24-hour time, in the default locale.
                AppToast.showShortText(mContext, new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void showInDialog() {
        if (mDialog == null) {
            mDialog = new DialogLunarCalendar(this);
        }
        // Toggles: a showing dialog is dismissed; otherwise it is configured and shown.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.setCancelable(true);
            // Back can cancel the dialog, but a touch outside cannot.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setLunarCalendarListener(this); // 传入LunarCalendarListener

            mDialog.show();
            // Seeded after show with a fixed Calendar; Calendar months are zero-based, so the
            // middle argument 1 selects the second month.
            Calendar calc = Calendar.getInstance();
            calc.set(2020, 1, 29);
            mDialog.initCalendar(calc, true);
        }
    }

    @Override
    public void dateResult(Calendar calendar, boolean isLoarDay, String lunarDay) {
        // The Gregorian month gets +1 because Calendar months are zero-based; the lunar line reads
        // fields 801 to 803 from the returned instance, and lunarDay is appended as given.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Gregorian : ")
                .append(calendar.get(Calendar.YEAR)).append("-")
                .append(calendar.get(Calendar.MONTH) + 1).append("-")
                .append(calendar.get(Calendar.DATE))
                .append("\n")
                .append("Lunar     : ")
                .append(calendar.get(801)).append("-")
                .append(calendar.get(802)).append("-")
                .append(calendar.get(803))
                .append("\n")
                .append("农历     : ")
                .append(lunarDay);
        Toast.makeText(mContext.getApplicationContext(), buffer, Toast.LENGTH_LONG).show();
    }

    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * there.
     */
    public Handler mHandler = new Handler();
    public KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Each status is re-posted to mHandler so logging runs on the main thread; recognised codes
     * get their own log tag, and any other value logs nothing.
     */
    public OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, String param) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 3) {//安装京东
                        LogUtil.e("jdsdkOpenAppAction_result_NoJDAPP");
                    } else if (status == 4) {//非法的跳转链接
                        LogUtil.e("jdsdkOpenAppAction_result_BlackUrl");
                    } else if (status == 2) {//url格式非法
                        LogUtil.e("jdsdkOpenAppAction_result_ErrorScheme");
                    } else if (status == 0) {
                        LogUtil.e("jdsdkOpenAppAction_result_APP");
                    } else if (status == -1100) {
                        LogUtil.e("jdsdkOpenAppAction_result_NetError");
                    }

                }
            });

        }
    };
}
