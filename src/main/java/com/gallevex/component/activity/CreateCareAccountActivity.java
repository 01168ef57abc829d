/*
 * Collects the details of a new care account (type, name, gender, birthday, avatar, login account
 * and password) and checks them when the save button is tapped. Creation then runs in steps: the
 * picked local image is compressed, Base64-encoded and uploaded, and the returned URL is sent with
 * the form fields to UserViewModel.createCareNumber. The result comes back through the LiveData
 * observed in loadData, which opens JoinFamilyActivity, broadcasts a family-list refresh and
 * finishes with RESULT_OK. The birthday's numeric date is kept in userBirthDayTV's tag, separate
 * from its displayed text.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevex.R;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import d.m.album.AlbumLoader;
import app.media.scan.ScanCallback;

import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择关爱账号类型页面(老人/宠物/小孩)
 */

public class CreateCareAccountActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "CreateCareAccountActivity";
    public TextView confirmBtn;
    public RadioGroup peopleTypeRG;
     //0表示未选择，1表示老人，2表示小孩，3表示宠物
    public int peopleType = 0;
    public EditText userNameET;
    public EditText userNumberET;
    public EditText userPwdET;
    public TextView userBirthDayTV;
    //当前选择的什么性别
    public int currentGender = 1;
    public LinearLayout updateBirthDayLL;
    public DialogLunarCalendar mDialog;
    /**
     * Holds the isShowLunar flag last passed by the birthday dialog. createCareAccount sends an
     * empty lunarBirthday when it is true, and the displayed birthday text when it is false.
     */
    public boolean isGregorian = true;
    public ImageView boyIV;
    public ImageView girlIV;
    public UserViewModel userViewModel;
    public CircleImageView headIV;
    public TextView updateHeadTV;
    /**
     * Local file path of the image picked in the album, not a server URL. It is the source for
     * compression and upload, and the save button stops while it is empty.
     */
    public String currentHeadUrl;

    /**
     * Launches without expecting a result. Callers that need the RESULT_OK this screen sets after
     * creating the account use one of the overloads below.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, CreateCareAccountActivity.class);
        context.startActivity(intent);
    }

    public static void newInstance(Context context, Activity activity, int requestCode) {
        Intent intent = new Intent(context, CreateCareAccountActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the activity through the fragment, so the fragment's onActivityResult receives the
     * request code.
     */
    public static void newInstance(Context context, Fragment f, int requestCode) {
        Intent intent = new Intent(context, CreateCareAccountActivity.class);
        f.startActivityForResult(intent, requestCode);
    }

    @Override
    public Object layout() {
        return R.layout.activity_create_care_account;
    }

    @Override
    public void initViews(View container) {
        getTitleBarHelper().setTitle(getResources().getString(R.string.txt_title_create_care_account));
        confirmBtn = findViewById(R.id.confirmBtn);
        peopleTypeRG = findViewById(R.id.peopleTypeRG);
        userNameET = findViewById(R.id.userNameET);
        userNumberET = findViewById(R.id.userNumberET);
        userPwdET = findViewById(R.id.userPwdET);
        userBirthDayTV = findViewById(R.id.userBirthDayTV);
        updateHeadTV = findViewById(R.id.updateHeadTV);
        boyIV = findViewById(R.id.boyIV);
        girlIV = findViewById(R.id.girlIV);
        headIV = findViewById(R.id.headIV);
        updateBirthDayLL = findViewById(R.id.updateBirthDayLL);
        confirmBtn.setOnClickListener(this);
        updateHeadTV.setOnClickListener(this);
        boyIV.setOnClickListener(this);
        girlIV.setOnClickListener(this);
        updateBirthDayLL.setOnClickListener(this);
        // Maps the checked radio button to peopleType. Any other id leaves the previous value, so
        // peopleType stays 0 until one of the three buttons is checked.
        peopleTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.oldManRB:
                        peopleType = 1;
                        break;
                    case R.id.childRB:
                        peopleType = 2;
                        break;
                    case R.id.petRB:
                        peopleType = 3;
                        break;
                }
            }
        });
    }

    @Override
    public void loadData() {
        userViewModel = ViewModelProviders.of(this,
                new UserViewModel.Factory(getApplication())).get(UserViewModel.class);
        // Matches the two gender icons to the initial currentGender, using the same image pair
        // that onClick swaps.
        if (currentGender == 1) {
            boyIV.setImageResource(R.mipmap.icon_xuanzhong);
            girlIV.setImageResource(R.mipmap.icon_weixuanzhong);
        } else {
            boyIV.setImageResource(R.mipmap.icon_weixuanzhong);
            girlIV.setImageResource(R.mipmap.icon_xuanzhong);
        }
         userViewModel.getCreateCareNumberObservable().observe(this, new Observer<String>() {
             @Override
             public void onChanged(@Nullable String s) {
                 // Null or empty values are ignored, so only a non-empty value for the created
                 // account triggers navigation.
                 if (TextUtils.isEmpty(s)) return;
                 AppToast.showShortText(mContext, "关爱账号创建成功");
                //进入关爱账号绑定页面
                 JoinFamilyActivity.newInstance(mContext, s);

                //保存成功后，刷新家庭列表
                 Intent refreshIntent = new Intent().setAction(mContext.getPackageName()+".FamilyDetail");
                 // The action is the package name plus ".FamilyDetail". Only receivers registered
                 // with the local broadcast manager for that action see it.
                 LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(refreshIntent);
                 // RESULT_OK reaches callers that used the startActivityForResult overloads.
                 // finish follows, leaving JoinFamilyActivity (started above) in front.
                 setResult(RESULT_OK);
                finish();

             }
         });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                //保存成功后，要更新家庭成员列表
                if (peopleType == 0) {
                    Toast.makeText(mContext, "请选择关爱账号类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The name is trimmed before the empty check, so a name of only spaces fails. The
                // birthday text stays empty until the dialog listener sets it.
                if (TextUtils.isEmpty(userNameET.getText().toString().trim())
                        || TextUtils.isEmpty(userBirthDayTV.getText())) {
                    Toast.makeText(mContext, "用户名或生日不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(currentHeadUrl)) {
                    AppToast.showShortText(mContext, "请选择上传头像");
                    return;
                }
                if (TextUtils.isEmpty(userNumberET.getText().toString().trim())||TextUtils.isEmpty(userPwdET.getText().toString().trim())){
                    AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_name_pwd_not_null));
                    return;
                }
                // Both the account and the password need at least 6 characters after trimming. For
                // example, an account of "abc12" (5 characters) shows the wrong-format toast even
                // with a valid password.
                if (6<=userNumberET.getText().toString().trim().length()&&6<=userPwdET.getText().toString().trim().length()){
                }else {
                    AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_name_pwd_wrong));
                    return;
                }
                //创建关爱账号
                MobAgentUtils.addAgent(mContext,3,"click_create_care_account_save");
                // Only starts the upload chain. The screen closes later, from the observer in
                // loadData, once the view model reports the new account.
                createCareAccount();
                break;
            case R.id.updateHeadTV:
                AlbumLoader.loadFirstAlbum(mContext, "关爱账号创建页头像选择", true, 1, new ScanCallback<List<AlbumFile>>() {
                    @Override
                    public void scanComplete(List<AlbumFile> result) {
                        // Only the first returned file is used. Its path replaces any earlier pick
                        // and is previewed in headIV, with the default header icon as placeholder.
                        if (result != null && result.size() != 0) {
                            AlbumFile albumFile = result.get(0);
                            currentHeadUrl = albumFile.getPath();
                            GlideUtil.loadImage(mContext, currentHeadUrl, headIV, R.mipmap.default_header_icon);
                        } else {
                            AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_img_crop_failed));
                        }
                    }
                });
                break;
            case R.id.boyIV:
                boyIV.setImageResource(R.mipmap.icon_xuanzhong);
                girlIV.setImageResource(R.mipmap.icon_weixuanzhong);
                currentGender = 1;
                break;
            case R.id.girlIV:
                boyIV.setImageResource(R.mipmap.icon_weixuanzhong);
                girlIV.setImageResource(R.mipmap.icon_xuanzhong);
                currentGender = 2;
                break;
            case R.id.updateBirthDayLL:
                showInDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Runs three asynchronous stages: compression, upload on the io scheduler with results on the
     * main thread, then the create call on userViewModel. A compression error is only logged, and
     * an upload error shows a toast; in both cases no create request is made.
     */
    private void createCareAccount(){
        BitmapUtil.compressImage(mContext, currentHeadUrl, new OnCompressListener(){
            @Override
            public void onError(Throwable e) {
                // 压缩失败
                LogUtil.d("压缩失败："+currentHeadUrl);
            }

            @Override
            public void onStart() {
                LogUtil.d("开始压缩："+currentHeadUrl);
            }

            @Override
            public void onSuccess(File file) {
                LogUtil.d("压缩成功："+currentHeadUrl);
                //压缩成功后上传头像
                String suffix = StringUtil.getExtension(file.getAbsolutePath());

                String fileBase64 = BitmapUtil.fileToBase64(file);
                if (TextUtils.isEmpty(suffix) || TextUtils.isEmpty(fileBase64)) {
                    AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_img_upload_failed));
                    return;
                }
                IAppApi apiService = RetrofitManager.getRetrofit().create(IAppApi.class);
                apiService.uploadFile(fileBase64, suffix).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppObserver<UploadFileResponseBean>(mContext, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<UploadFileResponseBean> response) {
                        // A null response or null data ends the chain with no toast.
                        if (response==null || response.getData()==null)  return;
                        UploadFileResponseBean responseBean =  response.getData();
                        // Form fields are read here, after the upload finishes, so these are the
                        // values that get sent. avatar is the server URL from the upload, not
                        // currentHeadUrl.
                        Map<String, String> params = new HashMap();
                        params.put("type", String.valueOf(peopleType));
                        params.put("familyId", UserConfigs.getInstance().getHomeId());
                        params.put("nickname", userNameET.getText().toString().trim());
                        params.put("avatar", responseBean.getUrl());
                        params.put("gender", String.valueOf(currentGender));
                        // The year-month-day string stored in the tag by the dialog listener.
                        params.put("birthday", userBirthDayTV.getTag().toString());
                        params.put("lunarBirthday", isGregorian() ? "":userBirthDayTV.getText().toString());
                        params.put("account",userNumberET.getText().toString());
                        params.put("password",userPwdET.getText().toString());
                        userViewModel.createCareNumber(mContext, params);
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<UploadFileResponseBean> response) {
                        AppToast.makeShortToast(context, getResources().getString(R.string.txt_toast_img_upload_failed));
                        LogUtil.e(TAG + response.getMessage());
                    }


                    @Override
                    public void onFailure(Throwable e, boolean isNetWorkErr) {
                        LogUtil.e(TAG + e.getMessage());
                        // Only network errors produce a toast; other failures are only logged.
                        if (isNetWorkErr)
                            Toast.makeText(mContext, getResources().getString(R.string.txt_network_error), Toast.LENGTH_SHORT).show();
                    }




                });




            }
        });

    }


    public boolean isGregorian() {
        return isGregorian;
    }

    public void setGregorian(boolean gregorian) {
        isGregorian = gregorian;
    }


    /**
     * Stores the picked date as the view's tag without zero padding. For example, year 1990, MONTH
     * 2 (zero-based), day 5 gives "1990-3-5". When isShowLunar is true the view shows that tag
     * string; otherwise it shows the text the dialog supplies.
     */
    public DialogLunarCalendar.LunarCalendarListener lunarCalendarListener = new DialogLunarCalendar.LunarCalendarListener() {
        @Override
        public void dateResult(Calendar calendar, boolean isShowLunar, String text) {
            userBirthDayTV.setTag(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            setGregorian(isShowLunar);

            if (isShowLunar) {
                userBirthDayTV.setText(userBirthDayTV.getTag().toString());
            } else {
                userBirthDayTV.setText(text);
            }
        }
    };


    /**
     * Acts as a toggle. A showing dialog is dismissed; otherwise the single, lazily created dialog
     * is shown and set to the stored birthday.
     */
    public void showInDialog() {

        if (mDialog == null) {
            mDialog = new DialogLunarCalendar(CreateCareAccountActivity.this);
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            // The back key can cancel the dialog, but touches outside it do not.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setLunarCalendarListener(lunarCalendarListener);
            mDialog.show();
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            // An empty tag string selects 1980-01-01; otherwise the tag's date is parsed.
            // "1990-3-5" parses, because the count of pattern letters is ignored when parsing
            // numbers between separators. Any exception in the try block, including one from
            // reading the tag, is logged, and date keeps the current time from new Date().
            try {
                if (TextUtils.isEmpty(userBirthDayTV.getTag().toString())){
                    date = new SimpleDateFormat("yyyy-MM-dd").parse("1980-01-01");
                }else {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(userBirthDayTV.getTag().toString());
                }

            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            calendar.setTime(date);
            mDialog.initCalendar(calendar, true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start under this page's name each time the screen resumes.
        MobAgentUtils.pageStart("新建关爱账号页面");
    }
}
