/*
 * Shows the signed-in user's profile and lets them change their avatar, nickname, community
 * nickname, phone, birthday and gender, or log out. Values first come from UserConfigs in
 * loadData, which relies on the views found in initViews. Text fields are edited in an ADialog,
 * the birthday in a DialogLunarCalendar, and the avatar through album pick, compression, base64
 * upload and then an update with the returned URL. Every change is sent through
 * UserViewModel.updateUserInfo with a numeric type. One observer registered in loadData handles
 * all results: it refreshes the view, shows a success dialog, rewrites the cached user JSON and
 * reloads UserConfigs from it.
 */
package com.gallevex.component.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.APPConfigs;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.login.bean.UserInfoBean;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.glide.GlideUtil;
import com.gallevex.net.http.base.BaseResultEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.BitmapUtil;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.UserViewModel;
import com.gallevex.widget.imageview.CircleImageView;
import com.gallevex.widget.lunarcalendar.view.DialogLunarCalendar;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnViewFetcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import top.zibin.luban.OnCompressListener;

/**
 * 个人中心
 */

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Gives the content layout resource as a plain Object for the base activity to inflate.
     */
    @Override
    public Object layout() {
        return R.layout.activity_userinfo_edit;
    }

    /**
     * Prefixed to every log message written from this screen.
     */
    public static final String TAG = "UserInfoEditActivity";
    public CircleImageView headIV;
    public TextView updateHeadTV;
    public TextView userNameTV;
    public TextView userBirthDayTV;
    public TextView userTelPhoneTV;
    public TextView userLifeShowTV;
    public ImageView boyIV;
    public ImageView girlIV;
    public UserViewModel userViewModel;
    public TextView logoutBtn;
    public DialogLunarCalendar mDialog;
    public ADialog aDialog;
    /**
     * URL of the avatar shown now; set from UserConfigs in loadData, then replaced by the upload
     * URL and again by the update result.
     */
    public String userAvatar;
    /**
     * Lunar text picked in the calendar dialog, held until the birthday update result arrives so
     * the observer can store and show it.
     */
    public String lunarDate;
    /**
     * True by default; loadData sets it false when a lunar birthday is cached, and the calendar
     * listener sets it on every accepted pick.
     */
    public boolean isGregorian = true;
    public LinearLayout userTelPhoneLL;


    /**
     * Plain start with no result expected by the caller.
     */
    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, UserInfoEditActivity.class));
    }

    /**
     * Starts through the fragment so the result returns to that fragment's onActivityResult with
     * REQUEST_CODE_EDIT_USERINFO; onBackPressed supplies RESULT_OK.
     */
    public static void newInstance(Context context, Fragment fragment) {
        Intent i = new Intent(context, UserInfoEditActivity.class);
        fragment.startActivityForResult(i, REQUEST_CODE_EDIT_USERINFO);
    }


    /**
     * Finds every view and routes all clicks to this activity's onClick, so any new clickable view
     * needs a case there.
     */
    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle(getResources().getString(R.string.txt_title_userinfo_edit));
        headIV = (CircleImageView) findViewById(R.id.headIV);//头像
        boyIV = (ImageView) findViewById(R.id.boyIV);//男
        girlIV = (ImageView) findViewById(R.id.girlIV);//女
        updateHeadTV = (TextView) findViewById(R.id.updateHeadTV);//上传头像
        userNameTV = (TextView) findViewById(R.id.userNameTV);//昵称
        userBirthDayTV = (TextView) findViewById(R.id.userBirthDayTV);//生日
        userTelPhoneTV = (TextView) findViewById(R.id.userTelPhoneTV);//联系电话
        userLifeShowTV = (TextView) findViewById(R.id.userLifeShowTV);//社区昵称
        logoutBtn = (TextView) findViewById(R.id.logoutBtn);//退出登录
        userTelPhoneLL = (LinearLayout) findViewById(R.id.userTelPhoneLL);


        updateHeadTV.setOnClickListener(this);
        userNameTV.setOnClickListener(this);
        userBirthDayTV.setOnClickListener(this);
        userTelPhoneTV.setOnClickListener(this);
        userLifeShowTV.setOnClickListener(this);

        boyIV.setOnClickListener(this);
        girlIV.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // Account type "2" hides the phone row, so its number can be neither seen nor edited here.
        if ("2".equals(UserConfigs.getInstance().getAccountType())) {
            userTelPhoneLL.setVisibility(View.GONE);
        } else {
            userTelPhoneLL.setVisibility(View.VISIBLE);
        }
        // The factory gets the application so the view model is built with an application context.
        userViewModel = ViewModelProviders.of(this, new UserViewModel.Factory(getApplication())).get(UserViewModel.class);
        //填充数据 UserConfigs
        userAvatar = UserConfigs.getInstance().getAvatar();
        GlideUtil.loadImage(mContext, userAvatar, headIV, R.mipmap.families_default2);
        userNameTV.setText(UserConfigs.getInstance().getNickname());
        LogUtil.i(TAG + UserConfigs.getInstance().toString());
        userTelPhoneTV.setText(UserConfigs.getInstance().getPhone());
        // Community nickname falls back to the normal nickname when none has been set.
        String lifeShowNmae = TextUtils.isEmpty(UserConfigs.getInstance().getLifeShowName()) ? UserConfigs.getInstance().getNickname() : UserConfigs.getInstance().getLifeShowName();
        userLifeShowTV.setText(lifeShowNmae);
        // The tag keeps the raw yyyy-MM-dd birthday; onClick parses it to seed the calendar, and
        // the birthday result refreshes it.
        userBirthDayTV.setTag(UserConfigs.getInstance().getBirthday());
        //优先显示阴历
        if (TextUtils.isEmpty(UserConfigs.getInstance().getLunarBirthday())) {
            // With no lunar birthday the Gregorian one is reformatted, e.g. "1990-03-05" becomes
            // "1990年03月05日"; if parsing fails the layout's text stays and the error is only
            // logged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date currentData = sdf.parse(UserConfigs.getInstance().getBirthday());
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
                String currentDataString = sdf2.format(currentData);
                userBirthDayTV.setText(currentDataString);
            } catch (Exception e) {
                LogUtil.e(TAG + e.getMessage());
            }
        } else {

            // Records that the birthday shown is lunar, matching the "农历 " text set below.
            setGregorian(false);
            userBirthDayTV.setText("农历 " + UserConfigs.getInstance().getLunarBirthday());
        }
        //男or女
        if ("1".equals(UserConfigs.getInstance().getGender())) {
            // Gender "1" marks the boy icon selected and "2" the girl icon; any other value, null
            // included, leaves both unselected.
            boyIV.setImageResource(R.mipmap.icon_xuanzhong);
            girlIV.setImageResource(R.mipmap.icon_weixuanzhong);
        } else if ("2".equals(UserConfigs.getInstance().getGender())) {
            girlIV.setImageResource(R.mipmap.icon_xuanzhong);
            boyIV.setImageResource(R.mipmap.icon_weixuanzhong);
        } else {
            girlIV.setImageResource(R.mipmap.icon_weixuanzhong);
            boyIV.setImageResource(R.mipmap.icon_weixuanzhong);
        }

        // Single handler for every update result, tied to this activity's lifecycle so it stops
        // when the activity is destroyed.
        userViewModel.getUpdateUserInfoObservable().observe(this, new Observer<UserViewModel.ResultValue>() {
            @Override
            public void onChanged(@Nullable UserViewModel.ResultValue resultValue) {
                // A null result changes nothing and writes no cache.
                if (null == resultValue) return;
                //获取缓存
                UserInfoBean loginResponseBean = JSON.parseObject(APPSharedUtils.getUserInfo(mContext), LoginResponseBean.class);
                // Type codes match the second argument of the updateUserInfo calls in this class:
                // 1 name, 2 avatar, 3 birthday, 4 gender, 8 phone, 9 community nickname.
                switch (resultValue.getType()) {
                    case 1:
                        //修改名字
                        loginResponseBean.setNickname(resultValue.getValue());
                        userNameTV.setText(resultValue.getValue());
                        showSuccessDialog("名称修改成功");
                        break;
                    case 2:
                        //修改头像
                        loginResponseBean.setAvatar(resultValue.getValue());
                        userAvatar = resultValue.getValue();
                        // The current drawable is the placeholder, so the old avatar stays visible
                        // while the new one loads.
                        GlideUtil.loadImage(mContext, userAvatar, headIV, headIV.getDrawable());
                        showSuccessDialog("头像修改成功");
                        break;
                    case 3:
                        //修改生日
                        loginResponseBean.setBirthday(resultValue.getValue());
                        // Keeps the tag in step so the next calendar opens on the new date.
                        userBirthDayTV.setTag(resultValue.getValue());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date currentData = sdf.parse(resultValue.getValue());
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
                            String currentDataString = sdf2.format(currentData);
                            // The choice uses isGregorian and lunarDate set by the calendar
                            // listener before the request; a Gregorian pick clears the cached
                            // lunar birthday so loadData shows the Gregorian date next time.
                            if (isGregorian()) {
                                loginResponseBean.setLunarBirthday(null);
                                userBirthDayTV.setText(currentDataString);
                            } else {
                                loginResponseBean.setLunarBirthday(getLunarDate());
                                userBirthDayTV.setText("农历 " + getLunarDate());
                            }

                        } catch (Exception e) {
                            // On a parse failure the cache still receives the new birthday, though
                            // the label is not updated.
                            LogUtil.e(TAG + e.getMessage());
                        }
                        // Shown whether or not the date could be parsed.
                        showSuccessDialog("生日修改成功");
                        break;
                    case 4:
                        //修改性别 1-男 2-女
                        showSuccessDialog("性别修改成功");
                        // The icons follow the value sent, "1" boy and "2" girl, and UserConfigs
                        // only gets the new gender after the cache reload below.
                        loginResponseBean.setGender(resultValue.getValue());
                        if ("1".equals(resultValue.getValue())) {
                            boyIV.setImageResource(R.mipmap.icon_xuanzhong);
                            girlIV.setImageResource(R.mipmap.icon_weixuanzhong);
                        } else if ("2".equals(resultValue.getValue())) {
                            boyIV.setImageResource(R.mipmap.icon_weixuanzhong);
                            girlIV.setImageResource(R.mipmap.icon_xuanzhong);
                        } else {
                            boyIV.setImageResource(R.mipmap.icon_weixuanzhong);
                            girlIV.setImageResource(R.mipmap.icon_weixuanzhong);
                        }
                        break;
                    case 5:
                        //修改背景图
                        loginResponseBean.setBgimg(resultValue.getValue());
                        showSuccessDialog("背景修改成功");
                        break;
                    case 8:
                        //修改手机号
                        loginResponseBean.setPhone(resultValue.getValue());
                        userTelPhoneTV.setText(resultValue.getValue());
                        showSuccessDialog("手机号修改成功");
                        break;
                    case 9:
                        //修改社区昵称
                        userLifeShowTV.setText(resultValue.getValue());
                        showSuccessDialog("昵称修改成功");
                        loginResponseBean.setLifeShowName(resultValue.getValue());
                        loginResponseBean.setIsEditLifeShowName(true);
                        // Local broadcast with action package name plus ".LifeNmaeChanged" so
                        // other screens in the app can reload the community nickname.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".LifeNmaeChanged"));
                        break;
                    // Unknown types return before the cache write, so cache and UserConfigs stay
                    // as they were.
                    default:
                        return;
                }
                //设置缓存
                String loginInfo = JSON.toJSONString(loginResponseBean);
                // Cache is written first and UserConfigs is then reloaded from the same JSON, so
                // both hold the same values.
                APPSharedUtils.setUserInfo(mContext, loginInfo);
                //修改用户信息
                UserConfigs.loadUserInfo(loginInfo);
            }
        });

    }

    /**
     * Adds nothing of its own; results are left to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateHeadTV:
                // The album loader reports the picked files to the callback; only the first one is
                // used as the new avatar.
                AlbumLoader.loadFirstAlbum(mContext, "用户信息编辑页头像选择", true, 0, new ScanCallback<List<AlbumFile>>() {
                    @Override
                    public void scanComplete(List<AlbumFile> albumFiles) {
                        // A null or empty list means nothing was picked, so no upload starts.
                        if (null != albumFiles && albumFiles.size() != 0) {
                            //压缩上传
                            final String imgUrl = albumFiles.get(0).getPath();
                            // Compression runs asynchronously; errors and the start are only
                            // logged, with no message to the user.
                            BitmapUtil.compressImage(mContext, imgUrl, new OnCompressListener() {
                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.d("压缩失败：" + imgUrl);
                                }

                                @Override
                                public void onStart() {
                                    LogUtil.d("开始压缩：" + imgUrl);
                                }

                                @Override
                                public void onSuccess(File compressedFile) {
                                    LogUtil.d("压缩成功：" + imgUrl);
                                    // Both the extension and the base64 text are needed; if either
                                    // is empty an upload-failed toast is shown and nothing is
                                    // sent.
                                    String extensionsString = StringUtil.getExtension(compressedFile.getAbsolutePath());
                                    String base64Img = BitmapUtil.fileToBase64(compressedFile);
                                    if (TextUtils.isEmpty(extensionsString) || TextUtils.isEmpty(base64Img)) {
                                        AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_img_upload_failed));
                                        return;
                                    }
                                    upLoadFile(base64Img, extensionsString);
                                }
                            });
                        }
                    }
                });

                break;
            case R.id.userNameTV:
                // Dialog type 1 validates a non-empty name and sends update type 1.
                updateInfoDialog("修改名字", userNameTV.getText().toString().trim(), 1);
                break;
            case R.id.userBirthDayTV:
                // Defaults to today when the tag is missing or does not parse; a null tag throws
                // on toString, which the catch also handles.
                Date currentData = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    currentData = sdf.parse(userBirthDayTV.getTag().toString());
                } catch (Exception e) {
                    LogUtil.e(TAG + e.getMessage());
                }

                showInDialog(currentData);
                break;
            case R.id.userTelPhoneTV:
                // Dialog type 2 switches to a phone keyboard, checks the number format and sends
                // update type 8.
                updateInfoDialog("修改手机号", userTelPhoneTV.getText().toString().trim(), 2);
                break;
            case R.id.userLifeShowTV:
                // Analytics event for opening the community nickname editor.
                MobAgentUtils.addAgent(mContext, 3, "home_tab_me_personalinf_name");
                // The hint text is shown above the field; dialog type 3 sends update type 9.
                updateInfoDialog("社区昵称", "昵称修改后，只会在社区内显示", userLifeShowTV.getText().toString().trim(), 3);
                break;
            case R.id.boyIV:
                // Taps within 700 ms of the last gender tap are ignored; mLasttime is shared by
                // both icons, so a fast boy-then-girl tap drops the second.
                if (System.currentTimeMillis() - mLasttime < 700) {
                    return;
                }
                mLasttime = System.currentTimeMillis();
                // A request goes out only when the tapped gender differs from the stored one; the
                // icons change later, in observer case 4.
                if ("1".equals(UserConfigs.getInstance().getGender())) {
                } else {
                    // "1" goes in the gender slot with every other field null.
                    userViewModel.updateUserInfo(mContext, 4, null, null,
                            null, null, "1", null, null, null);
                }
                break;
            case R.id.girlIV:
                if (System.currentTimeMillis() - mLasttime < 700) {
                    return;
                }
                mLasttime = System.currentTimeMillis();
                if ("2".equals(UserConfigs.getInstance().getGender())) {
                } else {
                    userViewModel.updateUserInfo(mContext, 4, null, null,
                            null, null, "2", null, null, null);
                }
                break;
            case R.id.logoutBtn:
                // Analytics event for the logout button.
                MobAgentUtils.addAgent(mContext, 3, "click_logout");
                logoutDialog();
                break;
            default:
        }
    }


    /**
     * Overload with an empty hint, which hides the description line.
     */
    private void updateInfoDialog(String title, String content, final int type) {
        updateInfoDialog(title, "", content, type);
    }

    /**
     * On confirm, clears saved login data, UserConfigs and the IM login flag, then opens the login
     * screen.
     */
    private void logoutDialog() {
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV, "是否退出登录?")
                .size(0.8f, -2)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "我点错了")
                .viewText(R.id.confirmTV, "确认退出")
                .viewClickListener(R.id.cancelTV, null)
                .viewClickListener(R.id.confirmTV, new OnClickListener() {
                    @Override
                    public void onClick(View dialogView, View clickedView) {
                        //设置缓存
                        APPSharedUtils.logout(mContext);
                        //清除用户信息
                        UserConfigs.getInstance().clear();
                        //设置im未登录
                        APPConfigs.getInstance().setImLogin(false);
                        //切换
                        LoginActivity.newInstance(mContext);
                        // Finishing keeps back navigation from returning to a logged-out profile.
                        finish();
                    }
                })
                // 空白处不能消失
                .outsideTouchable(false)
                // 显示的位置
                .gravity(Gravity.CENTER)
                .create() // 创建Dialog
                .show();
    }

    /**
     * Dialog type 1 edits the name, 2 the phone, 3 the community nickname; they map to update
     * types 1, 8 and 9.
     */
    private void updateInfoDialog(String title, String contentHint, String content, final int type) {
        // Kept in aDialog so the confirm handler can dismiss it.
        aDialog = ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_update)
                // 设置标题
                .viewText(R.id.titleTV, title)
                // 设置内容
                .viewText(R.id.descTV, contentHint)
                .viewVisible(R.id.descTV, TextUtils.isEmpty(contentHint) ? View.GONE : View.VISIBLE)
                // 设置内容
                .viewText(R.id.valueET, content)
                // 设置宽高
                .size(0.8f, -2)
                // 对控件进行获取操作
                .viewFetcher(R.id.valueET, new OnViewFetcher() {
                    @Override
                    public void onFetcher(View dialogView, View clickedView) {
                        // The fetcher supplies the EditText; the cursor goes to the end of the
                        // trimmed text, which is never longer than the text itself.
                        final EditText valueET = (EditText) clickedView;
                        valueET.setSelection(valueET.getText().toString().trim().length());
                        valueET.requestFocus();
                        // Only the phone dialog changes the keyboard.
                        if (type == 2) {
                            valueET.setInputType(InputType.TYPE_CLASS_PHONE);
                        }
                        // Confirm is wired here rather than through viewClickListener so invalid
                        // input can return early and keep the dialog open.
                        dialogView.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Trimmed, so input of only spaces counts as empty.
                                String currentTXT = valueET.getText().toString().trim();
                                switch (type) {
                                    case 1:
                                        //判空
                                        if (TextUtils.isEmpty(currentTXT)) {
                                            AppToast.makeShortToast(mContext, "用户名称不能为空!");
                                            return;
                                        }
                                        //修改名称
                                        userViewModel.updateUserInfo(mContext, 1, currentTXT,
                                                null, null, null, null, null, null, null);
                                        break;
                                    // The number must be 11 digits with one of the listed
                                    // prefixes, e.g. "13812345678" passes as 13, 8, then eight
                                    // digits, while "12345678901" fails.
                                    case 2:
                                        //判空
                                        if (TextUtils.isEmpty(currentTXT) || !currentTXT.matches("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$")) {
                                            AppToast.makeShortToast(mContext, "请输入正确的手机号码!");
                                            return;
                                        }
                                        //修改 手机号
                                        userViewModel.updateUserInfo(mContext, 8, null, null,
                                                null, null, null, null, currentTXT, null);
                                        break;
                                    case 3:
                                        // Logged before the empty check, so empty submissions are
                                        // counted too.
                                        MobAgentUtils.addAgent(mContext, 3, "home_tab_me_personalinf_name_finish");
                                        //判空
                                        if (TextUtils.isEmpty(currentTXT)) {
                                            AppToast.makeShortToast(mContext, "昵称不能为空!");
                                            return;
                                        }
                                        //修改 名称
                                        userViewModel.updateUserInfo(mContext, 9, null, null,
                                                null, null, null, null, null, currentTXT);
                                        break;
                                }
                                // 消失
                                if (null != aDialog && aDialog.isShowing()) {
                                    aDialog.dismiss();
                                }
                            }

                        });

                    }
                })
                .viewClickListener(R.id.cancelTV, new OnClickListener() {
                    @Override
                    public void onClick(View dialogView, View clickedView) {
                        // Cancel is only tracked for the community nickname dialog.
                        if (type == 3) {
                            MobAgentUtils.addAgent(mContext, 3, "home_tab_me_personalinf_name_cancel");
                        }
                    }
                })
                // 空白处不能消失
                .outsideTouchable(false)
                // 显示的位置
                .gravity(Gravity.CENTER)
                .create(); // 创建Dialog
        aDialog.show();
    }

    /**
     * Success notice with one "好的" button and no confirm button or body text.
     */
    private void showSuccessDialog(String title) {
        ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.confirmTV, View.GONE)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV, title)
                .size(0.8f, -2)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yesup))
                .viewText(R.id.cancelTV, "好的")
                .viewClickListener(R.id.cancelTV, null)
                // 空白处不能消失
                .outsideTouchable(false)
                // 显示的位置
                .gravity(Gravity.CENTER)
                .create() // 创建Dialog
                .show();
    }

    /**
     * Request code used when a fragment starts this screen.
     */
    public static final int REQUEST_CODE_EDIT_USERINFO = 0X01;

    /**
     * RESULT_OK is returned on back whether or not anything was changed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking each time the screen comes to the front.
        MobAgentUtils.pageStart("编辑资料页面");
    }

    /**
     * Handles a date picked in the calendar dialog and sends it as update type 3.
     */
    public DialogLunarCalendar.LunarCalendarListener lunarCalendarListener = new DialogLunarCalendar.LunarCalendarListener() {
        @Override
        public void dateResult(Calendar cal, boolean isGregorian, String lunar) {
            //不能选中未来时间
            if (Calendar.getInstance().before(cal)) {
                AppToast.showShortText(mContext, "只能选择当前时间之前的日期！");
                return;
            }
            // Set before the request so observer case 3 can choose the display and the cached
            // lunar value.
            setGregorian(isGregorian);
            if (isGregorian) {
                setLunarDate(null);
            } else {
                setLunarDate(lunar);
            }
            // Calendar months start at zero, so 5 March 1990 gives "1990-3-5"; the unpadded text
            // still parses with yyyy-MM-dd elsewhere.
            String dateStr = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
            // Lunar text is only sent for lunar picks; otherwise that slot is null.
            userViewModel.updateUserInfo(mContext, 3, null, null,
                    dateStr, (isGregorian) ? null : lunar, null, null, null, null);
        }
    };

    /**
     * The dialog is created once and reused; calling this while it is showing closes it instead of
     * reopening it.
     */
    public void showInDialog(Date currentData) {
        if (mDialog == null) {
            mDialog = new DialogLunarCalendar(mContext);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setLunarCalendarListener(lunarCalendarListener);
            mDialog.show();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentData);
            // Initialised after show with the date read from the birthday tag, or today's date.
            mDialog.initCalendar(calendar, true);
        }
    }

    public boolean isGregorian() {
        return isGregorian;
    }

    public void setGregorian(boolean gregorian) {
        isGregorian = gregorian;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }


    /**
     * Uploads on an IO thread and handles the result on the main thread; on success the returned
     * URL is sent as update type 2.
     */
    public void upLoadFile(String base64image, String ext) {
        RetrofitManager.getRetrofit().create(IAppApi.class).uploadFile(base64image, ext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AppObserver<UploadFileResponseBean>(mContext, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<UploadFileResponseBean> appBaseResp) {
                        // A missing body or data means no update and no message.
                        if (null != appBaseResp && null != appBaseResp.getData()) {
                            UploadFileResponseBean appUploadImgResponse = appBaseResp.getData();
                            userAvatar = appUploadImgResponse.getUrl();
                            userViewModel.updateUserInfo(mContext, 2, null, userAvatar,
                                    null, null, null, null, null, null);
                        }
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<UploadFileResponseBean> appBaseResp) {
                        // Server error code shows the upload-failed toast and logs the server
                        // message.
                        AppToast.makeShortToast(context, getResources().getString(R.string.txt_toast_img_upload_failed));
                        LogUtil.e(TAG + appBaseResp.getMessage());
                    }

                    @Override
                    public void onFailure(Throwable tx, boolean is) {
                        LogUtil.e(TAG + tx.getMessage());
                        // The network-error toast appears only when the second callback argument
                        // is true; the failure is always logged.
                        if (is) {
                            Toast.makeText(mContext, getResources().getString(R.string.txt_network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

}
