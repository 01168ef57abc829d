/*
 * Loads one care account by the id passed in the launching intent, shows its avatar, nickname,
 * birthday, gender and person type, and lets the user change each of them or delete the account.
 * loadData reads the id, asks UserViewModel for the account and registers three LiveData
 * observers: one fills the views, one handles deletion and one refreshes the view matching each
 * successful update. The edit clicks wait for the first load to set userInfo. Each edit goes
 * through updateCareNumber with a numeric type code (1 name, 2 avatar, 3 birthday, 4 gender, 7
 * person type), and the update observer switches on that same code.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.R;
import com.gallevex.base.bean.UploadFileResponseBean;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.AlbumFile;
import com.gallevex.http.AppObserver;
import com.gallevex.http.IAppApi;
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
 * 编辑关爱账号
 **/
public class EditCareAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references bound in initViews; every clickable one is routed to onClick through this
     * activity as the shared listener.
     */
    public TextView confirmBtn;
    public TextView deleteBtn;
    public RadioGroup peopleTypeRG;
    public RadioButton oldManRB;
    public RadioButton childRB;
    public RadioButton petRB;
    public TextView userNameTV;
    public TextView userBirthDayTV;
    public TextView updateHeadTV;
    public TextView updateUserNameTV;
    public ImageView boyIV;
    public ImageView girlIV;
    public CircleImageView headIV;
    public LinearLayout updateBirthDayLL;
    public LinearLayout joinFamilyLL;
    public LinearLayout updatePwdLL;

    /**
     * Account loaded by the first-load observer; it stays null until that data arrives, and every
     * edit path reads its uid.
     */
    public UserInfoBean userInfo;
    /**
     * Account id read from the "careUid" intent extra; it is used for the initial load and for
     * deletion.
     */
    public String careUid;
    public int peopleType = 1;//1：老人，2：小孩，3：宠物
    public int currentGender = 0;//性别：1：男、2：女
    public UserViewModel userViewModel;
    public static final String TAG = "EditCareAccountActivity";
    /**
     * Request code used by the Activity-based newInstance; the Fragment-based variant takes the
     * caller's own code instead.
     */
    public static final int EDIT_REQUEST_CODE = 1;
    /**
     * Calendar dialog created lazily on the first birthday edit and reused afterwards, so its
     * listener and state carry over between openings.
     */
    public DialogLunarCalendar mDialog;
    /**
     * Whether the shown birthday is solar; the first load sets it to false when the account has a
     * lunar birthday, and each calendar pick overwrites it.
     */
    public boolean isGregorian = true;
    //农历生日
    public String lunarDate;


    /**
     * 从Fragment打开，结果返回给该Fragment
     */
    public static void newInstance(Context context, Fragment fragment, int requestCode, String account) {
        // Both launchers put the account id under the "careUid" key, which loadData reads back.
        Intent intent = new Intent(context, EditCareAccountActivity.class);
        intent.putExtra("careUid", account);
        // Starting through the fragment sends the result to that fragment's onActivityResult with
        // the caller's requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 从Activity打开，结果返回给该Activity
     */
    public static void newInstance(Context context, Activity activity, String account) {
        Intent intent = new Intent(context, EditCareAccountActivity.class);
        intent.putExtra("careUid", account);
        activity.startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    @Override
    public Object layout() {
        return R.layout.activity_edit_care_account;
    }

    @Override
    public void initViews(View view) {
        // Looks up every view and sets this activity as the click listener for the nine clickable
        // ones.
        getTitleBarHelper().setTitle(getResources().getString(R.string.txt_title_edit_care_account));
        confirmBtn = (TextView) findViewById(R.id.confirmBtn);
        deleteBtn = (TextView) findViewById(R.id.deleteBtn);
        peopleTypeRG = (RadioGroup) findViewById(R.id.peopleTypeRG);
        oldManRB = (RadioButton) findViewById(R.id.oldManRB);
        childRB = (RadioButton) findViewById(R.id.childRB);
        petRB = (RadioButton) findViewById(R.id.petRB);
        userNameTV = (TextView) findViewById(R.id.userNameTV);
        userBirthDayTV = (TextView) findViewById(R.id.userBirthDayTV);
        updateHeadTV = (TextView) findViewById(R.id.updateHeadTV);
        updateUserNameTV = (TextView) findViewById(R.id.updateUserNameTV);
        boyIV = (ImageView) findViewById(R.id.boyIV);
        girlIV = (ImageView) findViewById(R.id.girlIV);
        headIV = (CircleImageView) findViewById(R.id.headIV);
        updateBirthDayLL = (LinearLayout) findViewById(R.id.updateBirthDayLL);
        joinFamilyLL = (LinearLayout) findViewById(R.id.joinFamilyLL);
        updatePwdLL = (LinearLayout) findViewById(R.id.updatePwdLL);

        confirmBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        updateHeadTV.setOnClickListener(this);
        updateUserNameTV.setOnClickListener(this);
        boyIV.setOnClickListener(this);
        girlIV.setOnClickListener(this);
        updateBirthDayLL.setOnClickListener(this);
        joinFamilyLL.setOnClickListener(this);
        updatePwdLL.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // The id check happens before any request, so an empty extra closes the screen without
        // calling the view model.
        careUid = mIntent.getStringExtra("careUid");
        userViewModel = ViewModelProviders.of(this, new UserViewModel.Factory(getApplication())).get(UserViewModel.class);
        if (TextUtils.isEmpty(careUid)) {
            AppToast.showShortText(mContext, "该账号不存在或已被删除!");
            finish();
            return;
        }
        // The request starts before the observer is registered; the LiveData still delivers the
        // value to the observer once it arrives.
        userViewModel.getCareNumberInfo(mContext, careUid);

        userViewModel.getCareNumberInfoObservable().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(@Nullable UserInfoBean userInfoBean) {
                // A null account is taken as missing or deleted, and the screen closes.
                if (userInfoBean == null) {
                    AppToast.showShortText(mContext, "该账号不存在或已被删除!");
                    EditCareAccountActivity.this.finish();
                    return;
                }
                userInfo = userInfoBean;
                GlideUtil.loadImage(mContext, userInfo.getAvatar(), headIV, R.mipmap.default_header_icon);
                userNameTV.setText(userInfo.getNickname());

                // The tag keeps the raw yyyy-MM-dd birthday, and the birthday click later parses
                // it to seed the calendar, while the text shows a formatted or lunar form.
                userBirthDayTV.setTag(userInfo.getBirthday());
                if (TextUtils.isEmpty(userInfo.getLunarBirthday())) {//阳历生日
                    // Reformats a solar birthday for display, e.g. "1950-03-07" becomes
                    // "1950年03月07日"; a missing or unparsable value is only logged, and the text is
                    // left as it was.
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = simpleDateFormat.parse(userInfo.getBirthday());
                        simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                        String birthday = simpleDateFormat.format(date);
                        userBirthDayTV.setText(birthday);
                    } catch (Exception e) {
                        LogUtil.e(TAG + e.getMessage());
                    }
                } else {//农历生日
                    // A non-empty lunar birthday wins over the solar one: the lunar string is
                    // shown as-is and the screen is marked non-Gregorian.
                    setGregorian(false);
                    userBirthDayTV.setText(userInfo.getLunarBirthday());
                }

                // Both values arrive as strings; if either parse fails, both fall back to 1, so a
                // bad type also resets the gender.
                try {
                    currentGender = Integer.parseInt(userInfo.getGender());
                    peopleType = Integer.parseInt(userInfo.getType());
                } catch (Exception e) {
                    currentGender = 1;
                    peopleType = 1;
                }
                // Only 1, 2 or 3 check a radio button; any other type leaves the group without a
                // checked button.
                switch (peopleType) {
                    case 1:
                        oldManRB.setChecked(true);
                        break;
                    case 2:
                        childRB.setChecked(true);
                        break;
                    case 3:
                        petRB.setChecked(true);
                        break;
                }
                // Only gender 1 selects the boy icon, and every other value, including 0, selects
                // the girl icon.
                if (currentGender == 1) {
                    boyIV.setImageResource(R.mipmap.icon_xuanzhong);
                    girlIV.setImageResource(R.mipmap.icon_weixuanzhong);
                } else {
                    boyIV.setImageResource(R.mipmap.icon_weixuanzhong);
                    girlIV.setImageResource(R.mipmap.icon_xuanzhong);
                }

                // The listener is attached only after the initial setChecked above, so filling in
                // the loaded type does not send an update request back to the server.
                peopleTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        switch (i) {
                            case R.id.oldManRB:
                                peopleType = 1;
                                break;
                            case R.id.childRB:
                                peopleType = 2;
                                break;
                            case R.id.petRB:
                                peopleType = 3;
                                break;
                            default:
                                break;
                        }
                        // Person type goes in the fourth argument under type code 7, with every
                        // other field null; the update observer only shows a dialog for code 7,
                        // since the radio button already shows the choice.
                        userViewModel.updateCareNumber(mContext, 7, userInfo.getUid(), String.valueOf(peopleType), null, null, null, null, null, null, null);
                    }
                });
            }
        });

        userViewModel.getDeleteCareNumberObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // An empty result is ignored; any non-empty value means success, so the caller
                // gets RESULT_OK and the screen closes.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, "关爱账号删除成功");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        userViewModel.getUpdateCareNumberObservable().observe(this, new Observer<UserViewModel.ResultValue>() {
            @Override
            public void onChanged(@Nullable UserViewModel.ResultValue resultValue) {
                // Each case refreshes only the view tied to the type code sent with the update;
                // codes not listed here change nothing.
                if (resultValue == null) {
                    return;
                }
                switch (resultValue.getType()) {
                    case 1:
                        userNameTV.setText(resultValue.getValue());
                        showSuccessDialog("名称修改成功");
                        break;
                    case 2:
                        // The current drawable serves as the placeholder, so the old avatar stays
                        // visible while the new URL loads.
                        GlideUtil.loadImage(mContext, resultValue.getValue(), headIV, headIV.getDrawable());
                        showSuccessDialog("头像修改成功");
                        break;
                    case 3:
                        // The tag is updated to the new raw date, so reopening the calendar starts
                        // from the date just saved.
                        userBirthDayTV.setTag(resultValue.getValue());
                        try {
                            // The saved date has no zero padding (e.g. "1950-3-7" from
                            // dateResult), and the lenient yyyy-MM-dd parse accepts it and gives
                            // "1950年03月07日".
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = simpleDateFormat.parse(resultValue.getValue());
                            simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                            String birthday = simpleDateFormat.format(date);
                            // For a lunar pick, the text shows the lunar string stored by
                            // dateResult instead of the solar one.
                            if (isGregorian()) {
                                userBirthDayTV.setText(birthday);
                            } else {
                                userBirthDayTV.setText(getLunarDate());
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG + e.getMessage());
                        }
                        showSuccessDialog("生日修改成功");
                        break;
                    case 4:
                        showSuccessDialog("性别修改成功");
                        // Gender values other than "1" or "2" deselect both icons.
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
                    case 7:
                        showSuccessDialog("账号类型修改成功");
                        break;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page as started to the analytics helper each time the screen resumes.
        MobAgentUtils.pageStart("编辑关爱账号页面");
    }

    @Override
    public void onBackPressed() {
        // Back is reported as RESULT_OK, the same as the confirm button, so the caller gets that
        // result whichever way the user leaves.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Each edit case below returns early while userInfo is null, so a click that comes before
        // the account loads does nothing.
        switch (view.getId()) {
            case R.id.confirmBtn:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.deleteBtn:
                deleteDialog();
                break;
            case R.id.updatePwdLL:
                // userInfo is null until the first account data arrives, so these clicks are
                // ignored until that load has finished.
                if (userInfo == null) {
                    break;
                }
                UpdatePwdActivity.newInstance(mContext, userInfo.getUid(), userInfo.getAccount());
                break;
            case R.id.updateHeadTV:
                if (userInfo == null) {
                    break;
                }
                // Opens the album for a single avatar pick; an empty or null result stops the flow
                // without any message.
                AlbumLoader.loadFirstAlbum(mContext, "关爱账号编辑页头像选择", true, 0, new ScanCallback<List<AlbumFile>>() {
                    @Override
                    public void scanComplete(List<AlbumFile> data) {
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        // Only the first selected file is used, and it is compressed before
                        // upload.
                        final String imgUrl = data.get(0).getPath();
                        BitmapUtil.compressImage(mContext, imgUrl, new OnCompressListener() {
                            @Override
                            public void onStart() {
                                LogUtil.d("开始压缩：" + imgUrl);
                            }
                            @Override
                            public void onSuccess(File file) {
                                LogUtil.d("压缩成功：" + imgUrl);
                                // The extension and the Base64 body are both needed for the
                                // upload; if either is empty, a failure toast is shown and nothing
                                // is sent.
                                String type = StringUtil.getExtension(file.getAbsolutePath());
                                String base64 = BitmapUtil.fileToBase64(file);
                                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(base64)) {
                                    AppToast.showShortText(mContext, getResources().getString(R.string.txt_toast_img_upload_failed));
                                    return;
                                }
                                upLoadFile(base64, type);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed compression is only logged; the user sees no message.
                                LogUtil.d("压缩失败："+imgUrl);
                            }
                        });
                    }
                });
                break;
            case R.id.updateUserNameTV:
                if (userInfo == null) {
                    break;
                }
                // The name dialog starts from the nickname currently shown on screen.
                updateName(userNameTV.getText().toString().trim());
                break;
            case R.id.boyIV:
                if (userInfo == null) {
                    break;
                }
                // The gender is sent as "1" or "2" in the seventh argument under code 4, and the
                // icons only change once the update observer sees success.
                currentGender = 1;
                userViewModel.updateCareNumber(mContext, 4, userInfo.getUid(), null, null, null, String.valueOf(currentGender), null, null, null, null);
                break;
            case R.id.girlIV:
                if (userInfo == null) {
                    break;
                }
                currentGender = 2;
                userViewModel.updateCareNumber(mContext, 4, userInfo.getUid(), null, null, null, String.valueOf(currentGender), null, null, null, null);
                break;
            case R.id.joinFamilyLL:
                if (userInfo == null) {
                    break;
                }
                JoinFamilyActivity.newInstance(mContext, userInfo.getUid());
                break;
            case R.id.updateBirthDayLL:
                if (userInfo == null) {
                    break;
                }
                // Today's date is the fallback when the tag is missing or unparsable; a null tag
                // throws inside the try and is caught there.
                Date initDate = new Date();
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    initDate = simpleDateFormat.parse(userBirthDayTV.getTag().toString());
                } catch (Exception e) {
                    LogUtil.e(TAG + e.getMessage());
                }
                showInDialog(initDate);
                break;
        }
    }

    /**
     * 上传图片
     *
     * @param filePath 图片的Base64内容
     * @param type     图片的扩展名
     */
    public void upLoadFile(String filePath, String type) {
        // Uploads the Base64 image on the IO scheduler and handles the result on the main thread;
        // the URL it returns is then saved with update code 2.
        IAppApi iAppApi = RetrofitManager.getRetrofit().create(IAppApi.class);
        iAppApi.uploadFile(filePath, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppObserver<UploadFileResponseBean>(mContext, true) {
                    @Override
                    public void onSuccees(BaseResultEntity<UploadFileResponseBean> data) {
                        // A response with no data is ignored, and the avatar is left unchanged.
                        if (data == null || data.getData() == null) {
                            return;
                        }
                        UploadFileResponseBean uploadFileRespon = data.getData();
                        // The uploaded file's URL goes in the sixth argument, the avatar slot,
                        // with update code 2.
                        userViewModel.updateCareNumber(mContext, 2, userInfo.getUid(), null, null, uploadFileRespon.getUrl(), null, null, null, null, null);
                    }

                    @Override
                    public void onFailure(Throwable e, boolean isNetWorkError) {
                        LogUtil.e(TAG + e.getMessage());
                        // Only network errors show a toast; other failures are just logged.
                        if (isNetWorkError) {
                            Toast.makeText(mContext, getResources().getString(R.string.txt_network_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCodeError(BaseResultEntity<UploadFileResponseBean> baseResultEntity) {
                        AppToast.makeShortToast(context, getResources().getString(R.string.txt_toast_img_upload_failed));
                        LogUtil.e(TAG + baseResultEntity.getMessage());
                    }
                });
    }

    /**
     * Shows a centered confirmation dialog with the given title and one "好的" button that just
     * closes it; the confirm button and the content text are hidden.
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
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create()
                .show();
    }


    /**
     * Asks before deleting: only the "确认删除" button calls deleteCareNumber with careUid, and the
     * deletion observer then closes the screen.
     */
    private void deleteDialog() {
        ADialog.ABuilder aBuilder = ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV, "是否删除账号?")
                .size(0.8f, -2)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "我点错了")
                .viewText(R.id.confirmTV, "确认删除")
                .viewClickListener(R.id.cancelTV, null)
                .viewClickListener(R.id.confirmTV, (view, dialog) -> {
                    userViewModel.deleteCareNumber(mContext, careUid);
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER);
        aBuilder.create().show();
    }

    /**
     * Holds the lunar birthday string from the last calendar pick, or null after a solar pick; the
     * birthday case of the update observer reads it.
     */
    public void setLunarDate(String mLunarDate) {
        this.lunarDate = mLunarDate;
    }
    public String getLunarDate() {
        return lunarDate;
    }

    /**
     * Shows an input dialog filled with the current name; on confirm the trimmed text is sent as
     * the fifth argument under update code 1, and empty text is sent too.
     */
    private void updateName(String defaultName) {
        ADialog.ABuilder aBuilder = ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_update)
                .viewText(R.id.valueET, defaultName)
                .size(0.8f, -2)
                .viewClickListener(R.id.cancelTV, null)
                .viewClickListener(R.id.confirmTV, (view, dialog) -> {
                    String name = ((TextView) view.findViewById(R.id.valueET)).getText().toString().trim();
                    userViewModel.updateCareNumber(mContext, 1, userInfo.getUid(), null, name, null, null, null, null, null, null);
                }).outsideTouchable(false)
                .gravity(Gravity.CENTER);
        aBuilder.create().show();
    }

    /**
     * Works as a toggle: if the dialog is showing, it closes, and otherwise it is set up, shown
     * and then started at initDate.
     */
    public void showInDialog(Date initDate) {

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
            Calendar c = Calendar.getInstance();
            c.setTime(initDate);
            // The calendar is started after show(), and it opens on the birthday from the tag or
            // on today.
            mDialog.initCalendar(c, true);
        }
    }

    /**
     * Receives the picked date and saves it as a birthday update (code 3); the solar date is
     * always sent, and the lunar string is sent only for a lunar pick.
     */
    public DialogLunarCalendar.LunarCalendarListener lunarCalendarListener = new DialogLunarCalendar.LunarCalendarListener() {
        @Override
        public void dateResult(Calendar calendar, boolean isGregorian, String date) {
            //检测出生日期是否小于当前日期
            if (Calendar.getInstance().before(calendar)) {
                AppToast.showShortText(mContext, "只能选择当前时间之前的日期！");
                return;
            }
            // The mode and the lunar string are stored before the request, because the update
            // observer reads them when the success arrives.
            setGregorian(isGregorian);
            if (isGregorian) {
                setLunarDate(null);
            } else {
                setLunarDate(date);
            }
            // Calendar months count from 0, so March 7 1950 gives "1950-3-7"; the lunar string
            // goes in the ninth argument, and the birthday click has already ensured that userInfo
            // is set.
            userViewModel.updateCareNumber(mContext, 3, userInfo.getUid(), null, null, null, null, calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH), isGregorian ? null : date, null, null);
        }
    };



    /**
     * Read by the birthday case of the update observer to choose between solar and lunar display.
     */
    public boolean isGregorian() {
        return isGregorian;
    }
    public void setGregorian(boolean isGregorian) {
        this.isGregorian = isGregorian;
    }
}
