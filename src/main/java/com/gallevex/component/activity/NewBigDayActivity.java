/*
 * Provides the screen for creating a new important day or viewing and editing an existing one,
 * chosen by the taskType extra. loadData reads the extras, fills the fields and subscribes to the
 * view model's create, update and delete results. Type, family member and reminder times come back
 * from other screens through onActivityResult, and the date comes from the lunar calendar dialog.
 * dateTV shows the formatted date while its tag keeps a yyyy-MM-dd solar date, and tipsTimeTV's
 * tag keeps comma-separated reminder minutes; the save handler sends both tags to the server.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.BigDayEntity;
import com.gallevex.bean.SelectDataEntity;
import com.gallevex.bean.TipsTimeEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.CalendarViewModel;
import com.gallevex.viewmodel.FamilyViewModel;
import com.gallevex.widget.lunarcalendar.view.DialogLunarCalendar;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 该界面用于创建新的 or 编辑重要日子
 */
public class NewBigDayActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout tipsTimeLL;
    public LinearLayout taskMemberLL;
    public LinearLayout taskTypeLL;
    public TextView typeTV;
    public ImageView typeIV;
    public TextView memberNameTV;
    public LinearLayout taskDateLL;

    // 新建
    public static final int TYPE_NEW = 1;
    // 查看
    public static final int TYPE_CHECK = TYPE_NEW + 1;

    /**
     * Reflects the taskType extra once loadData runs. Any value other than TYPE_NEW is treated as
     * viewing or editing an existing record.
     */
    public int taskType = TYPE_NEW;

    public static final String TAG = "NewBigDayActivity";

    public DialogLunarCalendar mDialog;
    public final static int REQUEST_CODE_CHOOSE_CALENDAR_FOR_ALLDAY = 1000;
    public TextView dateTV;
    public TextView tipsTimeTV;

    /**
     * Comma-separated reminder minutes, kept in step with tipsTimeTV's tag and passed back to the
     * reminder picker so it can preselect them.
     */
    public String tipsTime;

    /**
     * Only read when taskType is not TYPE_NEW; in that mode the extra must be present or loadData
     * fails on it.
     */
    public BigDayEntity bigDayEntity;

    public TextView contentET;
    public final static int MAX_LENGTH = 1000;//输入最大字数
    public FamilyViewModel familyViewModel;
    public CalendarViewModel calendarViewModel;
    public TextView deleteBtn;

    public static final int REQUEST_CODE_CHOOSE_DAY_TYPE = 5;
    public static final int RESULT_CODE_CHOOSE_DAY_TYPE = 6;

    public static final int REQUEST_CODE_CHOOSE_MEMBER = 2;
    public static final int RESULT_CODE_CHOOSE_MEMBER = 4;

    public static final int ENTER_NEWFAMILYTASK_REQUESTCODE = 1;

    //过滤器（限制字符数为n个汉字）
    public InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Per the comment above, getTextLength counts a Chinese character as two, so
            // MAX_LENGTH 1000 allows about 500 Chinese characters. Trimming starts once the
            // combined length reaches the limit, not only when it goes past it.
            if (StringUtil.getTextLength(dest.toString()) + StringUtil.getTextLength(source.toString()) >= MAX_LENGTH) {

                if (StringUtil.getTextLength(dest.toString()) >= MAX_LENGTH) {
                    // The field is already full, so the inserted text is dropped.
                    return "";
                } else {
                    if (StringUtil.getTextLength(dest.toString()) == 0) {
                        // Nothing typed yet, so the paste is cut to its first 500 characters.
                        return source.toString().substring(0, MAX_LENGTH / 2);
                    }
                    //输入的英文不能拆分
                    if (StringUtil.getTextLength(dest.toString()) % 2 == 0) {
                        // Keeps half of the remaining budget as characters. For example, dest
                        // length 400 keeps 500 - 200 = 300 characters of the source.
                        return source.toString().substring(0, MAX_LENGTH / 2 - StringUtil.getTextLength(dest.toString()) / 2);
                    } else {
                        // An odd length is rounded up before halving. For example, dest length 401
                        // keeps 500 - (200 + 1) = 299 characters.
                        return source.toString().substring(0, MAX_LENGTH / 2 - (StringUtil.getTextLength(dest.toString()) / 2 + 1));
                    }

                }

            }

            // Null tells the framework to accept the input unchanged.
            return null;

        }

    };

    /**
     * The three overloads put the same two extras that loadData reads. They differ only in who
     * starts the screen, and the two with a requestCode let the caller get RESULT_OK after a save
     * or delete.
     */
    public static void newInstance(Context context, int taskType, BigDayEntity bigDayEntity) {
        Intent intent = new Intent(context, NewBigDayActivity.class);
        intent.putExtra("taskType", taskType);
        intent.putExtra("bigDayEntity", bigDayEntity);
        context.startActivity(intent);
    }

    public static void newInstance(Context context, Activity activity, int requestCode, int taskType, BigDayEntity bigDayEntity) {
        Intent intent = new Intent(context, NewBigDayActivity.class);
        intent.putExtra("taskType", taskType);
        intent.putExtra("bigDayEntity", bigDayEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void newInstance(Context context, Fragment fragment, int requestCode, int taskType, BigDayEntity bigDayEntity) {
        Intent intent = new Intent(context, NewBigDayActivity.class);
        intent.putExtra("taskType", taskType);
        intent.putExtra("bigDayEntity", bigDayEntity);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public Object layout() {
        return R.layout.activity_new_big_day;
    }

    @Override
    public void initViews(View rootView) {
        familyViewModel = ViewModelProviders.of(this, new FamilyViewModel.Factory(getApplication())).get(FamilyViewModel.class);
        calendarViewModel = ViewModelProviders.of(this, new CalendarViewModel.Factory(getApplication())).get(CalendarViewModel.class);
        deleteBtn = (TextView) findViewById(R.id.deleteBtn);
        contentET = (TextView) findViewById(R.id.contentET);
        dateTV = (TextView) findViewById(R.id.dateTV);
        tipsTimeTV = (TextView) findViewById(R.id.tipsTimeTV);
        typeTV = (TextView) findViewById(R.id.typeTV);
        typeIV = (ImageView) findViewById(R.id.typeIV);
        memberNameTV = (TextView) findViewById(R.id.memberNameTV);
        tipsTimeLL = (LinearLayout) findViewById(R.id.tipsTimeLL);
        taskMemberLL = (LinearLayout) findViewById(R.id.taskMemberLL);
        taskTypeLL = (LinearLayout) findViewById(R.id.taskTypeLL);
        taskDateLL = (LinearLayout) findViewById(R.id.taskDateLL);
        getTitleBarHelper().addTextView("保存", R.color.gray_4d4d4d, R.color.white, "SAVE", true, view -> {
            // The checks run in a fixed order (type, member, date), and only the first missing
            // field is reported.
            if (TextUtils.isEmpty(typeTV.getText().toString().trim())) {
                AppToast.showShortText(mContext, "请选择重要日子类型");
                return;
            }
            if (TextUtils.isEmpty(memberNameTV.getText().toString().trim())) {
                AppToast.showShortText(mContext, "请选择家人");
                return;
            }
            if (TextUtils.isEmpty(dateTV.getText().toString().trim())) {
                AppToast.showShortText(mContext, "请选择日期");
                return;
            }
            Map<String, String> params = new HashMap<>();
            // The record id goes only into updates; a new record gets its id from the server.
            if (taskType != TYPE_NEW) {
                params.put("importantdayId", bigDayEntity.getImportantdayId());
            }
            params.put("familyId", UserConfigs.getInstance().getHomeId());
            params.put("typeName", typeTV.getText().toString().trim());
            params.put("name", memberNameTV.getText().toString());
            // In Gregorian mode, date and lunarDate both carry the yyyy-MM-dd tag. In lunar mode,
            // both carry the displayed lunar text. solarDate is always the tag.
            params.put("date", isGregorian() ? dateTV.getTag().toString() : dateTV.getText().toString());
            params.put("solarDate", dateTV.getTag().toString());
            params.put("lunarDate", isGregorian() ? dateTV.getTag().toString() : dateTV.getText().toString());
            params.put("showCalendar", isGregorian() ? "1" : "0");
            // The tag is either the default set in loadData or the joined minutes from the
            // reminder picker, so it is never null here.
            params.put("remind", tipsTimeTV.getTag().toString());
            params.put("remark", contentET.getText().toString());
            // Success is signalled through the observers registered in loadData, which close the
            // screen.
            if (taskType == TYPE_NEW) {
                calendarViewModel.newBigDay(mContext, params);
            } else {
                calendarViewModel.updateBigDay(mContext, params);
            }
        });
        tipsTimeLL.setOnClickListener(this);
        taskMemberLL.setOnClickListener(this);
        taskTypeLL.setOnClickListener(this);
        taskDateLL.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        //限制输入长度，汉字占两个字符（1000个字符，500个汉字）
        contentET.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Starts as Gregorian. The date dialog overwrites it, and so does an existing record's
     * showCalendar value of "1".
     */
    public boolean isGregorian = true;

    public boolean isGregorian() {
        return isGregorian;
    }

    public void setGregorian(boolean gregorian) {
        isGregorian = gregorian;
    }

    @Override
    public void loadData() {
        taskType = mIntent.getIntExtra("taskType", TYPE_NEW);
        bigDayEntity = mIntent.getParcelableExtra("bigDayEntity");
        // Default reminder value for a new record; an existing record replaces it with its stored
        // remind value.
        tipsTime = "10080";
        if (taskType == TYPE_NEW) {
            getTitleBarHelper().setTitle("新建重要日子");
            typeIV.setVisibility(View.VISIBLE);
        } else {
            getTitleBarHelper().setTitle("查看重要日子");
            typeIV.setVisibility(View.GONE);
            typeTV.setHint("");
            typeTV.setText(bigDayEntity.getTypeName());
            dateTV.setText(bigDayEntity.getDate());
            // This solar date is the fallback tag. It stays only when the displayed date fails to
            // parse in the Chinese pattern, as a lunar text would.
            dateTV.setTag(bigDayEntity.getSolarDate());
            setGregorian("1".equals(bigDayEntity.getShowCalendar()));
            try {
                Date dateTemp = new SimpleDateFormat("yyyy年MM月dd日").parse(bigDayEntity.getDate());
                String date = new SimpleDateFormat("yyyy-MM-dd").format(dateTemp);
                dateTV.setTag(date);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
            memberNameTV.setText(bigDayEntity.getName());
            // The day type cannot be changed after creation, even by the owner.
            taskTypeLL.setOnClickListener(null);
            contentET.setText(bigDayEntity.getRemark());
            try {
                tipsTime = bigDayEntity.getRemind();
            } catch (Exception e) {
                LogUtil.e(TAG + e.getMessage());
            }
            // Only the user who created the record can delete or edit it. For anyone else, the
            // pickers are unbound, the remark is made non-focusable and Save is hidden.
            if (bigDayEntity.getUid().equals(UserConfigs.getInstance().getUid())) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                contentET.setFocusable(false);
                tipsTimeLL.setOnClickListener(null);
                taskMemberLL.setOnClickListener(null);
                taskDateLL.setOnClickListener(null);
                getTitleBarHelper().setVisible("SAVE", View.INVISIBLE);
            }
        }
        tipsTimeTV.setTag(tipsTime);
        // The tag must be set before any save, because the save handler calls toString on it.
        tipsTimeTV.setText(TipsTimeEntity.getTipsTimeSelecteds(true, tipsTime));
        calendarViewModel.getNewBigDayObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Empty or null values are ignored, so the screen closes only when an operation
                // reports a non-empty result.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, "重要日子已创建");
                setResult(RESULT_OK);
                finish();
            }
        });
        calendarViewModel.getUpdateBigDayObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, "重要日子已修改");
                setResult(RESULT_OK);
                finish();
            }
        });
        calendarViewModel.getDeleteBigDayObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, "重要日子已删除");
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker closed without returning data leaves every field unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == ENTER_NEWFAMILYTASK_REQUESTCODE && resultCode == SelectTipsTimeMoreActivity.RESULT_CODE) {
            List<TipsTimeEntity> tipsTimeEntities = new ArrayList<>();
            tipsTimeEntities = data.getParcelableArrayListExtra("RESULT");
            // Sorting relies on TipsTimeEntity's own ordering, so the displayed text and the
            // stored minutes list share the same order.
            Collections.sort(tipsTimeEntities);
            StringBuffer tipsTimeSelected = new StringBuffer();
            StringBuffer tipsTimeSelecteds = new StringBuffer();
            // Builds two parallel joins: display labels separated by "、" and minute values
            // separated by ",". For example, entries with minutes 0 and 60 give the tag "0,60".
            for (int i = 0; i < tipsTimeEntities.size(); i++) {
                tipsTimeSelected.append(TipsTimeEntity.getTipsTimeSelected(true, tipsTimeEntities.get(i).getMinutes()));
                tipsTimeSelecteds.append(tipsTimeEntities.get(i).getMinutes());
                if (i != tipsTimeEntities.size() - 1) {
                    tipsTimeSelected.append("、");
                    tipsTimeSelecteds.append(",");
                }
            }
            tipsTimeTV.setText(tipsTimeSelected);
            // The tag holds the StringBuffer itself; later readers call toString on it.
            tipsTimeTV.setTag(tipsTimeSelecteds);
            tipsTime = tipsTimeSelecteds.toString();
        } else if (requestCode == REQUEST_CODE_CHOOSE_CALENDAR_FOR_ALLDAY) {
            if (data.getSerializableExtra("DATE_TIME") == null) {
                return;
            }
            Date date = (Date) data.getSerializableExtra("DATE_TIME");
            // Only the text changes here; the tag that the save handler sends stays as it was.
            dateTV.setText(new SimpleDateFormat("yyyy年MM月dd日").format(date));
        } else if (requestCode == REQUEST_CODE_CHOOSE_DAY_TYPE && resultCode == RESULT_CODE_CHOOSE_DAY_TYPE) {
            SelectDataEntity selectDataEntity = data.getParcelableExtra("RESULT");
            if (selectDataEntity != null) {
                typeTV.setText(selectDataEntity.getTitle());
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_MEMBER && resultCode == RESULT_CODE_CHOOSE_MEMBER) {
            List<SelectDataEntity> titles = data.getParcelableArrayListExtra("RESULT");
            StringBuffer stringBuffer = new StringBuffer();
            // Several selected members are shown as one string joined by "、", and that string is
            // saved as the name.
            for (int i = 0; i < titles.size(); i++) {
                stringBuffer.append(titles.get(i).getTitle());
                if (i < titles.size() - 1) {
                    stringBuffer.append("、");
                }
            }
            memberNameTV.setText(stringBuffer.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteBtn://删除
                MobAgentUtils.addAgent(mContext, 3, "click_delete_big_day");
                // Only reachable for the record's owner, since loadData reveals the button only in
                // that case.
                calendarViewModel.deleteBigDay(mContext, UserConfigs.getInstance().getHomeId(), bigDayEntity.getImportantdayId());
                break;
            case R.id.taskDateLL:
                Date dateTemp = new Date();
                // If the tag is missing (as on a new record) or unparsable, the exception is
                // logged and the dialog opens on today's date.
                try {
                    dateTemp = new SimpleDateFormat("yyyy-MM-dd").parse(dateTV.getTag().toString());
                } catch (Exception e) {
                    LogUtil.e(TAG + e.getMessage());
                }
                showInDialog(dateTemp);
                break;
            case R.id.taskMemberLL:
                SelectAddMemberActivity.newInstance(this, memberNameTV.getText().toString());
                break;
            case R.id.taskTypeLL:
                SelectDayTypeActivity.newInstance(this, typeTV.getText().toString());
                break;
            case R.id.tipsTimeLL:
                // Passes the current minutes string so the picker can preselect it; the result
                // returns as ENTER_NEWFAMILYTASK_REQUESTCODE.
                SelectTipsTimeMoreActivity.newInstance(this, true, tipsTime, TipsTimeEntity.getAllDayTimeType());
                break;
        }
    }

    // 日期选择结果回调
    public DialogLunarCalendar.LunarCalendarListener lunarCalendarListener = new DialogLunarCalendar.LunarCalendarListener() {
        @Override
        public void dateResult(Calendar calendar, boolean isGregorian, String lunar) {
            // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so 5 March
            // becomes "YYYY-3-5", which SimpleDateFormat's lenient parsing still reads as
            // yyyy-MM-dd.
            dateTV.setTag(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
            setGregorian(isGregorian);
            // A Gregorian choice is shown in the Chinese date pattern; a lunar choice is shown as
            // the dialog's lunar text.
            if (isGregorian) {
                try {
                    Date dateTemp = new SimpleDateFormat("yyyy-MM-dd").parse(dateTV.getTag().toString());
                    dateTV.setText(new SimpleDateFormat("yyyy年MM月dd日").format(dateTemp));
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            } else {
                dateTV.setText(lunar);
            }
        }
    };

    /**
     * 选择日期
     *
     * @param currentDate 默认当前日期
     */
    public void showInDialog(Date currentDate) {
        // The dialog is created once and reused. Calling this while it is showing closes it
        // instead of opening another.
        if (mDialog == null) {
            mDialog = new DialogLunarCalendar(NewBigDayActivity.this);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setLunarCalendarListener(lunarCalendarListener);
            // initCalendar is called after show, so the dialog opens on the given date.
            mDialog.show();
            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            mDialog.initCalendar(c, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("新建重要日子页面");
    }

    /**
     * 检查日历权限
     */
    private void checkCalendarPermission() {
        // Asks for calendar read and write access together. A denial only shows the message
        // supplied by the permission library.
        String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean allow, String messageIfDenied) {
                if (!allow) {
                    Toast.makeText(mContext, messageIfDenied, Toast.LENGTH_SHORT).show();
                }
            }
        }, this, permissions);
    }
}
