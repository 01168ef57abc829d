/*
 * Shows a form for creating a household task or for viewing and editing one, then submits it
 * through CalendarViewModel. A caller starts the screen through a newInstance overload with a task
 * type and, when editing, a FamilyTaskEntity. initViews binds the views, builds the repeat option
 * lists and the view models, and wires the save button; loadData depends on those fields being set
 * first. loadData then fills in defaults or the entity's values, decides the current user's role
 * and registers LiveData observers, and each success observer closes the screen with RESULT_OK.
 * Reminder, member and date choices come back from child screens through onActivityResult, and
 * each one updates both the visible text and the value that save sends.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevex.R;
import com.gallevex.adapter.JoinMemberAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.bean.FamilyTaskEntity;
import com.gallevex.bean.TipsTimeEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.CalendarViewModel;
import com.gallevex.viewmodel.FamilyViewModel;
import com.gallevex.widget.picker.DatePickerDialog;
import com.gallevex.widget.picker.OnItemSelectedListener;
import com.gallevex.widget.picker.WheelAdapter;
import com.gallevex.widget.picker.WheelView;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnViewFetcher;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFamilyTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the prefix of every error message this screen logs.
     */
    public static final String TAG = "NewFamilyTaskActivity";
    // 新建家事请求码
    public static final int ENTER_NEWFAMILYTASK_REQUESTCODE = 1;
    // 选择成员请求码
    public static final int REQUEST_CODE_CHOOSE_MEMBER = 2;
    // 选择成员结果码
    public static final int RESULT_CODE_CHOOSE_MEMBER = 4;
    // 选择日期请求码
    public static final int REQUEST_CODE_CHOOSE_CALENDAR_FOR_ALLDAY = 1000;

    /**
     * Bound in initViews. allDayTimeTV always holds the yyyy-MM-dd date, and startTimeTV and
     * endTimeTV hold HH:mm times that save joins to that date.
     */
    public EditText taskContentET;
    public TextView deleteBtn;
    public TextView tagFinishedBtn;
    public TextView allDayTimeTV;
    public Switch mSwitch;
    public TextView mSwitchTV;
    public TextView tipsTimeTV;
    public TextView repeatTV;
    public TextView startTimeTV;
    public TextView endTimeTV;
    public TextView joinCountTV;
    public TextView chooseJoinMemberTV;
    public TextView visibleTypeTV;
    public TextView chooseVisibleTypeTV;

    public LinearLayout tipsTimeLL;
    public LinearLayout startTimeLL;
    public LinearLayout repeatLL;
    public LinearLayout endTimeLL;
    public RecyclerView mList;


    /**
     * True means the task is visible only to the reminded members. Save sends it inverted, true as
     * "0" and false as "1", and loadData reads it back as true when family_visible is "0".
     */
    public boolean isJoinVisible = false;

    /**
     * Assigned only by getCurrentRole in edit mode; in new mode it keeps its default of 0.
     */
    public int currentRole;    // 当前操作人员的角色
    public static final int ROLE_CREATE = 1;     // 当前操作的人员是创建者
    public static final int ROLE_JOIN = 2;       // 当前操作的人员是参与者
    public static final int ROLE_VISIBLE = 3;    // 当前操作的人员是可见人员

    public static final int TYPE_NEW = 1;     //新建待办家事
    public static final int TYPE_CHECK = 2;   //查看待办家事

    /**
     * Index shared by repeatValueList and repeatTypeList, always within 0 to 4. The repeat wheel
     * changes it, and loadData sets it from the entity's repeat code.
     */
    public int mRepeatPosition;

    /**
     * Overwritten from the "taskType" extra in loadData. The edit branches, the page title and the
     * save path all depend on it.
     */
    public int taskType = TYPE_NEW;

    /**
     * Holds the full participant list, while the grid shows at most six slots. getJoinMemberUids
     * builds the "participants" value from it, and getCurrentRole scans it.
     */
    public ArrayList<FamiliesEntity> joinMemberDatas; //参与成员

    /**
     * The two lists run in parallel: the label at index i is shown in repeatTV, and the value at
     * index i becomes repeatTV's tag and the "repeat" parameter. Index 0 sends an empty string.
     */
    public List<String> repeatValueList;
    public List<String> repeatTypeList;

    /**
     * Reminder minutes as a comma-separated string, such as "1440" (the all-day default) or "15"
     * (the timed default). It is passed to SelectTipsTimeMoreActivity so the current choice is
     * preselected.
     */
    public String tipsTime;

    public FamilyTaskEntity mFamilyTaskEntity;

    public JoinMemberAdapter taskJoinMemberAdapter;

    public FamilyViewModel familyViewModel;
    public CalendarViewModel calendarViewModel;

    /**
     * Default date, start and end times computed in loadData. The switch listener puts
     * nowStartTime and nowEndTime back whenever the all-day switch is turned off.
     */
    public String nowAllDay;
    public String nowStartTime;
    public String nowEndTime;

    /**
     * Upper bound in StringUtil.getTextLength units. The filter halves it, so it keeps at most 500
     * source characters.
     */
    public static final int MAX_LENGTH = 1000;
    /**
     * Comes from the "currentDate" extra and is passed to finishFamilyTask. It is null when the
     * screen was started through an overload without it.
     */
    public String currentDate;//当前日期

    /**
     * Starts the screen without expecting a result, so no observer's setResult call reaches the
     * caller.
     */
    public static void newInstance(Context context, int type, FamilyTaskEntity familyTaskEntity) {
        Intent intent = new Intent(context, NewFamilyTaskActivity.class);
        intent.putExtra("taskType", type);
        intent.putExtra("familyTaskEntity", familyTaskEntity);
        context.startActivity(intent);
    }

    /**
     * Delivers the RESULT_OK that the observers set to the given activity under request code
     * curCursor.
     */
    public static void newInstance(Context context, Activity activity, int curCursor, int type, FamilyTaskEntity familyTaskEntity) {
        Intent intent = new Intent(context, NewFamilyTaskActivity.class);
        intent.putExtra("taskType", type);
        intent.putExtra("familyTaskEntity", familyTaskEntity);
        activity.startActivityForResult(intent, curCursor);
    }
    /**
     * Same as the activity variant, but the result goes to the fragment's onActivityResult.
     */
    public static void newInstance(Context context, Fragment fragment, int curCursor, int type, FamilyTaskEntity familyTaskEntity) {
        Intent intent = new Intent(context, NewFamilyTaskActivity.class);
        intent.putExtra("taskType", type);
        intent.putExtra("familyTaskEntity", familyTaskEntity);
        fragment.startActivityForResult(intent, curCursor);
    }
    /**
     * Also passes the date that tagFinishedBtn later sends to finishFamilyTask.
     */
    public static void newInstance(Context context, Activity activity, String currentDate,int curCursor, int type, FamilyTaskEntity familyTaskEntity) {
        Intent intent = new Intent(context, NewFamilyTaskActivity.class);
        intent.putExtra("taskType", type);
        intent.putExtra("currentDate", currentDate);
        intent.putExtra("familyTaskEntity", familyTaskEntity);
        activity.startActivityForResult(intent, curCursor);
    }

    public static void newInstance(Context context, Fragment fragment, String currentDate,int curCursor, int type, FamilyTaskEntity familyTaskEntity) {
        Intent intent = new Intent(context, NewFamilyTaskActivity.class);
        intent.putExtra("taskType", type);
        intent.putExtra("currentDate", currentDate);
        intent.putExtra("familyTaskEntity", familyTaskEntity);
        fragment.startActivityForResult(intent, curCursor);
    }
    @Override
    public Object layout() {
        return R.layout.activity_new_family_task;
    }

    /**
     * 请求日历读写权限，未授权时提示
     */
    private void checkCalendarPermission() {
        String[] permissions = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
        // Only shows the callback's message when access is refused; a granted request does nothing
        // more.
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean granted, String message) {
                if (!granted) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        }, this, permissions);
    }

    @Override
    public void initViews(View rootView) {
        // The order of labels must match repeatTypeList and the "0" to "4" codes that loadData
        // maps to positions.
        repeatValueList = new ArrayList<>();
        repeatTypeList = new ArrayList<>();
        repeatValueList.add("不重复");
        repeatValueList.add("每天");
        repeatValueList.add("每周");
        repeatValueList.add("每月");
        repeatValueList.add("每年");

        repeatTypeList.add("");
        repeatTypeList.add("day");
        repeatTypeList.add("week");
        repeatTypeList.add("month");
        repeatTypeList.add("year");

        // Both view models are scoped to this activity, so the observers registered in loadData
        // outlive the requests started here.
        familyViewModel = ViewModelProviders.of(this, new FamilyViewModel.Factory(getApplication())).get(FamilyViewModel.class);
        calendarViewModel = ViewModelProviders.of(this, new CalendarViewModel.Factory(getApplication())).get(CalendarViewModel.class);

        tagFinishedBtn = (TextView) findViewById(R.id.tagFinishedBtn);
        deleteBtn = (TextView) findViewById(R.id.deleteBtn);
        mList = (RecyclerView) findViewById(R.id.mList);
        taskContentET = (EditText) findViewById(R.id.taskContentET);
        allDayTimeTV = (TextView) findViewById(R.id.allDayTimeTV);
        mSwitch = (Switch) findViewById(R.id.mSwitch);
        mSwitchTV = (TextView) findViewById(R.id.mSwitchTV);
        tipsTimeLL = (LinearLayout) findViewById(R.id.tipsTimeLL);
        startTimeLL = (LinearLayout) findViewById(R.id.startTimeLL);
        repeatLL = (LinearLayout) findViewById(R.id.repeatLL);
        endTimeLL = (LinearLayout) findViewById(R.id.endTimeLL);
        joinCountTV = (TextView) findViewById(R.id.joinCountTV);
        chooseJoinMemberTV = (TextView) findViewById(R.id.chooseJoinMemberTV);
        visibleTypeTV = (TextView) findViewById(R.id.visibleTypeTV);
        chooseVisibleTypeTV = (TextView) findViewById(R.id.chooseVisibleTypeTV);
        tipsTimeTV = (TextView) findViewById(R.id.tipsTimeTV);
        repeatTV = (TextView) findViewById(R.id.repeatTV);
        startTimeTV = (TextView) findViewById(R.id.startTimeTV);
        endTimeTV = (TextView) findViewById(R.id.endTimeTV);

        // The "SAVE" key lets setIsUpdate show or hide this button later. Checks run in order and
        // stop at the first empty field: content, then the date or the start and end times,
        // depending on the all-day switch.
        getTitleBarHelper().addTextView("保存", R.color.gray_4d4d4d, R.color.white, "SAVE", true, v -> {

            if (TextUtils.isEmpty(taskContentET.getText().toString().trim())) {

                AppToast.showShortText(mContext, "请输入家事内容");
                return;
            }

            if (mSwitch.isChecked()) {
                if (TextUtils.isEmpty(allDayTimeTV.getText().toString())) {
                    AppToast.showShortText(mContext, "请选择家事日期");
                    return;
                }

            } else {
                if (TextUtils.isEmpty(startTimeTV.getText().toString())) {
                    AppToast.showShortText(mContext, "请选择开始时间");
                    return;
                }

                if (TextUtils.isEmpty(endTimeTV.getText().toString())) {
                    AppToast.showShortText(mContext, "请选择结束时间");
                    return;
                }
            }
            Map<String, String> taskParams = new HashMap<>();
            // Only edits send "cid", so in edit mode mFamilyTaskEntity must be non-null when
            // saving.
            if (taskType != TYPE_NEW) {
                taskParams.put("cid", mFamilyTaskEntity.getId());
            }
            taskParams.put("homeId", UserConfigs.getInstance().getHomeId());
            taskParams.put("content", taskContentET.getText().toString().trim());
            // May be an empty string when no participants are chosen or the only one is the
            // current user.
            taskParams.put("participants", getJoinMemberUids());
            taskParams.put("visible", String.valueOf(isJoinVisible ? 0 : 1));
            taskParams.put("allDay", String.valueOf(mSwitch.isChecked() ? 1 : 0));
            // With the switch on, start and end are both the bare date. Otherwise they are the
            // date, a space and the time, which matches the "yyyy-MM-dd HH:mm" pattern that
            // loadData and setCurrentTime parse.
            taskParams.put("startDate", mSwitch.isChecked() ? allDayTimeTV.getText().toString() : allDayTimeTV.getText().toString() + " " + startTimeTV.getText().toString());
            taskParams.put("endDate", mSwitch.isChecked() ? allDayTimeTV.getText().toString() : allDayTimeTV.getText().toString() + " " + endTimeTV.getText().toString());
            // These tags are first set near the end of loadData, so a save always finds them set.
            // After a reminder selection the tag is a StringBuffer, and toString covers both
            // forms.
            taskParams.put("remind", tipsTimeTV.getTag().toString());
            taskParams.put("repeat", repeatTV.getTag().toString());

            if (taskType == TYPE_NEW) {
                calendarViewModel.newFamilyTask(mContext, taskParams);
            } else {
                calendarViewModel.updateFamilyTask(mContext, taskParams);
            }
        });
        // Caps how much text the task content can take; see inputFilter.
        taskContentET.setFilters(new InputFilter[]{inputFilter});

        // Enables every editor by default; loadData turns them off for read-only roles and
        // finished tasks.
        setIsUpdate(true);
        deleteBtn.setOnClickListener(this);

        // Hides the start and end rows until loadData knows the real all-day state.
        setAllDayCheckChange(true);

    }

    /**
     * 输入框输入字数判断
     */
    public InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the typed text as is; only input that would reach MAX_LENGTH is
            // trimmed.
            if (StringUtil.getTextLength(dest.toString()) + StringUtil.getTextLength(source.toString()) >= MAX_LENGTH) {  //输入达到最大限制
                if (StringUtil.getTextLength(dest.toString()) >= MAX_LENGTH) {  //输入达到最大限制
                    // The content is already at the limit, so the new text is dropped.
                    return "";
                } else if (StringUtil.getTextLength(dest.toString()) == 0) {  // 超出长度，已有内容长度为0
                    // Empty field: the first 500 characters of the pasted text are kept.
                    return source.toString().substring(0, MAX_LENGTH / 2);
                } else if (StringUtil.getTextLength(dest.toString()) % 2 == 0) { //偶数，不需截断中文
                    // Keeps 500 minus half the current length. For example, with a current length
                    // of 600, the first 200 characters are kept.
                    return source.toString().substring(0, MAX_LENGTH / 2 - StringUtil.getTextLength(dest.toString()) / 2);
                } else {
                    // Odd current length rounds the used half up: a length of 601 keeps 500 - (300
                    // + 1) = 199 characters.
                    return source.toString().substring(0, MAX_LENGTH / 2 - (StringUtil.getTextLength(dest.toString()) / 2 + 1));
                }

            } else {
                return null;
            }
        }
    };


    @Override
    public void loadData() {
        // The list is recreated here so that the later addAll calls and the family detail observer
        // start from empty.
        joinMemberDatas = new ArrayList<>();
        taskType = mIntent.getIntExtra("taskType", TYPE_NEW);
        currentDate = mIntent.getStringExtra("currentDate");
        getTitleBarHelper().setTitle(taskType == TYPE_NEW ? "新建待办家事" : "编辑待办家事");

        // May be null for a new task; the parse below then throws, and the catch falls back to the
        // current time.
        mFamilyTaskEntity = mIntent.getParcelableExtra("familyTaskEntity");

        try {

            // Expects the entity's start date in the form "yyyy-MM-dd HH:mm".
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mFamilyTaskEntity.getStart_date());
            nowAllDay = new SimpleDateFormat("yyyy-MM-dd").format(date);
            nowStartTime = new SimpleDateFormat("HH:mm").format(date);

            // In the 23:00 hour, start + 1h would wrap into the next day. End is pinned to 23:59
            // instead, since endDate reuses the all-day date and so stays after the start.
            if ("23".equals(nowStartTime.split(":")[0])) {
                nowEndTime = "23:59";
            } else {
                // For other hours the default end is one hour after the start, for example 14:30
                // becomes 15:30.
                nowEndTime = new SimpleDateFormat("HH:mm").format(date.getTime() + 60 * 60 * 1000);
            }

        } catch (Exception e) {
            LogUtil.e(TAG + e.getMessage());
            // Used when there is no entity or its date does not parse: today's date and the
            // current minute, with the same 23:59 rule for the end.
            nowAllDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            nowStartTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));

            if ("23".equals(nowStartTime.split(":")[0])) {
                nowEndTime = "23:59";
            } else {
                nowEndTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 60 * 60 * 1000));
            }
        }

        allDayTimeTV.setText(nowAllDay);
        // Defaults for a new task: reminder 1440 and no repeat. The edit branch below overrides
        // both.
        tipsTime = "1440";
        mRepeatPosition = 0;


        // Both buttons start hidden, and only the edit branch shows them according to the role.
        tagFinishedBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);

        if (taskType == TYPE_NEW) {
            // New tasks preselect the whole family as participants once the family detail observer
            // receives the member list.
            familyViewModel.getFamilyDetail(mContext, UserConfigs.getInstance().getHomeId());
        } else {
            joinMemberDatas.addAll(mFamilyTaskEntity.getUsers());
            // Must run after addAll, because the role check scans joinMemberDatas for the current
            // user.
            getCurrentRole();

            isJoinVisible = "0".equals(mFamilyTaskEntity.getFamily_visible()) ? true : false;
            if (isJoinVisible) {
                visibleTypeTV.setText("提醒家人可见");
            } else {
                visibleTypeTV.setText("全部可见");
            }
            // This is set before the switch listener is attached below, so restoring the saved
            // state does not reset tipsTime or the times.
            mSwitch.setChecked("1".equals(mFamilyTaskEntity.getIs_all_day()) ? true : false);
            taskContentET.setText(mFamilyTaskEntity.getContent());
            try {
                tipsTime = mFamilyTaskEntity.getRemind();
            }catch (Exception e){
                LogUtil.e(TAG + e.getMessage());
            }

            // setCurrentTime replaces the defaults with the entity's own date or start and end
            // times.
            setAllDayCheckChange(mSwitch.isChecked());
            setCurrentTime(mSwitch.isChecked());

            if (!TextUtils.isEmpty(mFamilyTaskEntity.getRepeat())) {
                // Maps the stored codes "0" to "4" to wheel positions; any other non-empty code
                // falls to the default and becomes 0.
                switch (mFamilyTaskEntity.getRepeat()) {
                    case "0":    //不重复
                    default:
                        mRepeatPosition = 0;
                        break;
                    case "1":    //每天
                        mRepeatPosition = 1;
                        break;
                    case "2":    //每周
                        mRepeatPosition = 2;
                        break;
                    case "3":    //每月
                        mRepeatPosition = 3;
                        break;
                    case "4":    //每年
                        mRepeatPosition = 4;
                        break;
                }
            }

            // The creator and participants may mark the task as finished; only visible-only
            // viewers may not.
            if (currentRole != ROLE_VISIBLE) {
                tagFinishedBtn.setVisibility(View.VISIBLE);
            }

            // Only the creator can delete or edit; every other role gets a read-only form.
            if (currentRole == ROLE_CREATE) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                setIsUpdate(false);

            }

            // A finished task is read-only even for its creator, and its finish button no longer
            // responds.
            if ("0".equals(mFamilyTaskEntity.getFinished())) {
                tagFinishedBtn.setOnClickListener(this);
            } else {
                tagFinishedBtn.setText("已完成");
                tagFinishedBtn.setOnClickListener(null);
                setIsUpdate(false);
            }

            if (joinMemberDatas == null || joinMemberDatas.size() == 0) {
                mList.setVisibility(View.GONE);
                joinCountTV.setText("暂无");
            } else {
                mList.setVisibility(View.VISIBLE);
                mList.setLayoutManager(new GridLayoutManager(this, 6));
                taskJoinMemberAdapter = new JoinMemberAdapter(mContext);
                mList.setAdapter(taskJoinMemberAdapter);

                // Fills at most six grid slots with the first five members; a sixth slot is added
                // as null when there are six or more. For example, three members give three
                // entries, and eight give five members and a null.
                List<FamiliesEntity> data = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    if (joinMemberDatas.size() > i) {
                        if (i == 5) {
                            data.add(null);
                        } else {
                            data.add(joinMemberDatas.get(i));
                        }
                    }
                }
                taskJoinMemberAdapter.setDataList(data);

                // The count shows the full list size, not the number of visible slots.
                joinCountTV.setText(joinMemberDatas.size() + "人");

            }
        }

        // Switching modes discards any custom reminder and resets it to that mode's default, 1440
        // for all-day or 15 for timed. Turning all-day off also brings back the default start and
        // end times.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setAllDayCheckChange(isChecked);
            tipsTime = isChecked ? "1440" : "15";

            if (!isChecked) {
                startTimeTV.setText(nowStartTime);
                endTimeTV.setText(nowEndTime);
            }
            tipsTimeTV.setTag(tipsTime);
            tipsTimeTV.setText(TipsTimeEntity.getTipsTimeSelecteds(mSwitch.isChecked(), tipsTime));

        });

        // Setting the initial tags here is what lets save read repeatTV and tipsTimeTV with
        // getTag.
        repeatTV.setText(repeatValueList.get(mRepeatPosition));
        repeatTV.setTag(repeatTypeList.get(mRepeatPosition));
        tipsTimeTV.setTag(tipsTime);
        tipsTimeTV.setText(TipsTimeEntity.getTipsTimeSelecteds(mSwitch.isChecked(), tipsTime));

        // Each of the four result observers treats a non-empty string as success and ignores null
        // or empty values. On success it shows a toast, sets RESULT_OK and closes the screen.
        calendarViewModel.getNewFamilyTaskObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, "家事已创建");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        calendarViewModel.getUpdateFamilyTaskObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, "家事已修改");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        calendarViewModel.getFinishFamilyTaskObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, "家事已完成");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        calendarViewModel.getDeleteFamilyTaskObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                AppToast.showShortText(mContext, "家事已删除");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // Replaces the participants with every family member and ignores null or empty answers. It
        // is the way new tasks get their default participants.
        familyViewModel.getFamilyDetailObservable().observe(this, new Observer<FamilyEntity>() {
            @Override
            public void onChanged(@Nullable FamilyEntity familyEntity) {
                if (familyEntity == null || familyEntity.getUsers() == null || familyEntity.getUsers().size() == 0) {
                    return;
                }
                mList.setVisibility(View.VISIBLE);
                mList.setLayoutManager(new GridLayoutManager(mContext, 6));
                taskJoinMemberAdapter = new JoinMemberAdapter(mContext);
                mList.setAdapter(taskJoinMemberAdapter);

                joinMemberDatas.clear();
                joinMemberDatas.addAll(familyEntity.getUsers());
                List<FamiliesEntity> data = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    if (familyEntity.getUsers().size() > i) {
                        if (i == 5) {
                            data.add(null);
                        } else {
                            data.add(familyEntity.getUsers().get(i));
                        }
                    }
                }
                taskJoinMemberAdapter.setDataList(data);

                joinCountTV.setText(joinMemberDatas.size() + "人");
            }
        });

    }


    /**
     * Joins the uids with a comma after each one, leaving out null entries, null uids and the
     * current user. For example, members u1, the current user and u2 give "u1,u2,".
     */
    private String getJoinMemberUids() {
        if (joinMemberDatas == null || joinMemberDatas.size() == 0) {
            return "";
        }

        StringBuffer uids = new StringBuffer();
        for (int i = 0; i < joinMemberDatas.size(); i++) {
            if (joinMemberDatas.get(i) != null && joinMemberDatas.get(i).getUid() != null) {
                if (!joinMemberDatas.get(i).getUid().equals(UserConfigs.getInstance().getUid())) {
                    uids.append(joinMemberDatas.get(i).getUid() + ",");
                }
            }

        }
        return uids.toString();
    }

    /**
     * Reads the entity's stored dates. A parse failure is only logged, and the fields keep
     * whatever they showed before.
     */
    private void setCurrentTime(boolean isAllDay) {
        if (isAllDay) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mFamilyTaskEntity.getStart_date());
                String format = new SimpleDateFormat("yyyy-MM-dd").format(date);

                allDayTimeTV.setText(format);
            } catch (Exception e) {
                LogUtil.e(TAG + e.getMessage());
            }
        } else {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mFamilyTaskEntity.getStart_date());
                String format = new SimpleDateFormat("HH:mm").format(date);

                startTimeTV.setText(format);

                date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mFamilyTaskEntity.getEnd_date());
                format = new SimpleDateFormat("HH:mm").format(date);
                endTimeTV.setText(format);
            } catch (Exception e) {
                LogUtil.e(TAG + e.getMessage());
            }
        }
    }

    /**
     * Turns every editor on or off together. The save button becomes INVISIBLE rather than GONE,
     * so the title bar layout stays the same.
     */
    private void setIsUpdate(boolean isUpdate) {
        taskContentET.setFocusable(isUpdate);
        mSwitch.setClickable(isUpdate);
        chooseVisibleTypeTV.setOnClickListener(isUpdate ? this : null);
        chooseJoinMemberTV.setOnClickListener(isUpdate ? this : null);
        allDayTimeTV.setOnClickListener(isUpdate ? this : null);
        tipsTimeLL.setOnClickListener(isUpdate ? this : null);
        startTimeLL.setOnClickListener(isUpdate ? this : null);
        endTimeLL.setOnClickListener(isUpdate ? this : null);
        repeatLL.setOnClickListener(isUpdate ? this : null);

        getTitleBarHelper().setVisible("SAVE", isUpdate ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Only changes the label and which rows are shown; it does not touch the values save reads.
     */
    private void setAllDayCheckChange(boolean isChecked) {
        mSwitchTV.setText(isChecked ? "已打开" : "已关闭");
        startTimeLL.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        endTimeLL.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * The creator check runs first, so a creator who is also listed as a participant counts as the
     * creator.
     */
    private void getCurrentRole() {
        if (mFamilyTaskEntity == null) {
            return;
        }

        if (mFamilyTaskEntity.getUid().equals(UserConfigs.getInstance().getUid())) {
            currentRole = ROLE_CREATE;
            return;
        }

        // With no participants it returns without assigning, so currentRole stays 0. loadData then
        // shows the finish button and disables editing.
        if (joinMemberDatas == null || joinMemberDatas.size() == 0) {

            return;
        }

        for (int i = 0; i < joinMemberDatas.size(); i++) {
            if (joinMemberDatas.get(i) != null && joinMemberDatas.get(i).getUid() != null) {
                if (joinMemberDatas.get(i).getUid().equals(UserConfigs.getInstance().getUid())) {
                    currentRole = ROLE_JOIN;
                    return;
                }
            }
        }
        // Reached only when the user is neither the creator nor in the participant list.
        currentRole = ROLE_VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result Intent, for example when a child screen is closed without choosing, leaves
        // everything unchanged.
        if (data == null) {
            return;
        }

        if (requestCode == ENTER_NEWFAMILYTASK_REQUESTCODE && resultCode == SelectTipsTimeMoreActivity.RESULT_CODE) {
            ArrayList<TipsTimeEntity> dataList = new ArrayList<>();
            dataList = data.getParcelableArrayListExtra("RESULT");
            // Sorted in TipsTimeEntity's natural order before joining. The labels are joined with
            // "、" and the minutes with ",", for example minutes 15 and 60 become "15,60".
            Collections.sort(dataList);

            StringBuffer showTime = new StringBuffer();
            StringBuffer pushTime = new StringBuffer();

            for (int i = 0; i < dataList.size(); i++) {
                showTime.append(TipsTimeEntity.getTipsTimeSelected(mSwitch.isChecked(), dataList.get(i).getMinutes()));
                pushTime.append(dataList.get(i).getMinutes());
                if (i != dataList.size() - 1) {
                    showTime.append("、");
                    pushTime.append(",");
                }
            }

            tipsTimeTV.setText(showTime);
            tipsTimeTV.setTag(pushTime);

            // Kept in sync with the tag so that reopening the reminder screen preselects this
            // selection.
            tipsTime = pushTime.toString();

        } else if (requestCode == REQUEST_CODE_CHOOSE_MEMBER && resultCode == RESULT_CODE_CHOOSE_MEMBER) {
            ArrayList<FamiliesEntity> newJoinMemberDatas = data.getParcelableArrayListExtra("RESULT");

            // An empty selection clears the participants and shows "暂无".
            if (newJoinMemberDatas == null || newJoinMemberDatas.size() == 0) {
                joinMemberDatas.clear();
                mList.setVisibility(View.GONE);
                joinCountTV.setText("暂无");
                return;
            }

            mList.setVisibility(View.VISIBLE);
            mList.setLayoutManager(new GridLayoutManager(this, 6));
            taskJoinMemberAdapter = new JoinMemberAdapter(mContext);
            mList.setAdapter(taskJoinMemberAdapter);

            joinMemberDatas.clear();
            joinMemberDatas.addAll(newJoinMemberDatas);

            // Builds the same six-slot preview as loadData: five members, then a null slot when
            // six or more are chosen.
            List<FamiliesEntity> data2 = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                if (newJoinMemberDatas.size() > i) {
                    if (i == 5) {
                        data2.add(null);
                    } else {
                        data2.add(newJoinMemberDatas.get(i));
                    }
                }
            }
            taskJoinMemberAdapter.setDataList(data2);

            joinCountTV.setText(joinMemberDatas.size() + "人");

        }else if(requestCode == REQUEST_CODE_CHOOSE_CALENDAR_FOR_ALLDAY){

            if(data.getSerializableExtra("DATE_TIME") == null){
                return;
            }
            // Only the date part is kept; the time of day is dropped.
            Date date = (Date)data.getSerializableExtra("DATE_TIME");
            String formatDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            allDayTimeTV.setText(formatDate);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allDayTimeTV:  //全日程的时候选择日期
                // Opens the date picker seeded with the current date, and the result comes back
                // under REQUEST_CODE_CHOOSE_CALENDAR_FOR_ALLDAY.
                CalendarSelectActivity.newInstance(NewFamilyTaskActivity.this, 0, allDayTimeTV.getText().toString(), REQUEST_CODE_CHOOSE_CALENDAR_FOR_ALLDAY);

                break;
            case R.id.chooseJoinMemberTV:

                // Passes the current participants to the member screen.
                SelectMemberActivity.newInstance(this, joinMemberDatas);
                break;

            case R.id.startTimeLL:

                // Picks only HH:mm, seeded with the current text. Save later joins it to
                // allDayTimeTV's date.
                DatePickerDialog.newBuilder(mContext, new DatePickerDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(Date date) {
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        startTimeTV.setText(format.format(date));
                    }
                })
                        .type("HH:mm")
                        .dateChose(startTimeTV.getText().toString())
                        .textTitle("开始时间")
                        .show();

                break;

            case R.id.endTimeLL:

                DatePickerDialog.newBuilder(mContext, new DatePickerDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(Date date) {
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        endTimeTV.setText(format.format(date));
                    }
                })
                        .type("HH:mm")
                        .dateChose(endTimeTV.getText().toString())
                        .textTitle("结束时间")
                        .show();

                break;

            case R.id.repeatLL:
                // mRepeatPosition changes on each wheel selection, while repeatTV's label and tag
                // change only when confirmTV is pressed.
                ADialog dialog = ADialog.newBuilder()
                        .with(mContext)
                        .withShadow(true)
                        .layoutId(R.layout.dialog_choose_repeat)
                        .size(1f, -2f)
                        .viewFetcher(R.id.repeatWV, new OnViewFetcher() {
                            @Override
                            public void onFetcher(View adapter, View view) {
                                WheelView repeatWV = (WheelView) view;
                                repeatWV.setCyclic(false);
                                repeatWV.setAdapter(new WAdapter(repeatValueList));
                                repeatWV.setCurrentItem(mRepeatPosition);
                                repeatWV.setOnItemSelectedListener(new OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(int i) {
                                        mRepeatPosition = i;
                                    }
                                });
                            }
                        })
                        .viewClickListener(R.id.confirmTV, (adapter, v1) -> {
                            repeatTV.setText(repeatValueList.get(mRepeatPosition));
                            repeatTV.setTag(repeatTypeList.get(mRepeatPosition));
                        })
                        .outsideTouchable(true)
                        .gravity(Gravity.BOTTOM)
                        .create();
                dialog.show();
                break;

            case R.id.tipsTimeLL:
                // Passes the current reminder and the option set for the current mode, all-day or
                // timed.
                if (mSwitch.isChecked()) {
                    SelectTipsTimeMoreActivity.newInstance(NewFamilyTaskActivity.this, mSwitch.isChecked(), tipsTime, TipsTimeEntity.getAllDayTimeType());
                } else {
                    SelectTipsTimeMoreActivity.newInstance(this, mSwitch.isChecked(), tipsTime, TipsTimeEntity.getNotAllDayTimeType());
                }

                break;

            case R.id.tagFinishedBtn:
                MobAgentUtils.addAgent(mContext, 3, "click_finish_family_task");
                // Sends currentDate, which is null when the screen was started without it.
                calendarViewModel.finishFamilyTask(mContext, mFamilyTaskEntity.getId(), currentDate, UserConfigs.getInstance().getHomeId());
                break;

            case R.id.deleteBtn:
                MobAgentUtils.addAgent(mContext, 3, "click_delete_family_task");
                calendarViewModel.deleteFamilyTask(mContext, mFamilyTaskEntity.getId(), UserConfigs.getInstance().getHomeId());
                break;

            case R.id.chooseVisibleTypeTV:
                // Flips the visibility choice and updates its label; the new value is sent on the
                // next save.
                if (isJoinVisible) {
                    isJoinVisible = false;
                } else {
                    isJoinVisible = true;
                }

                if (isJoinVisible) {
                    visibleTypeTV.setText("提醒家人可见");
                } else {
                    visibleTypeTV.setText("全部可见");
                }
            default:
                break;
        }
    }


    /**
     * Shows a fixed list of strings in the repeat WheelView. The constructor copies the given list
     * into its own, so later changes to the source do not reach the wheel.
     */
    public class WAdapter implements WheelAdapter<String> {
        public final List<String> datas = new ArrayList<>();

        public WAdapter(List<String> data) {
            datas.addAll(data);
        }
        public WAdapter(String data) {
            datas.add(data);
        }

        @Override
        public int getItemsCount() {
            return datas.size();
        }

        @Override
        public String getItem(int index) {
            return datas.get(index);
        }

        @Override
        public int indexOf(String o) {
            // Returns -1 when the string is not in the list, following List.indexOf.
            return datas.indexOf(o);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses a different page name for new and existing tasks.
        if (taskType == TYPE_NEW) {
            MobAgentUtils.pageStart("新建代办家事页面");
        } else {
            MobAgentUtils.pageStart("查看代办家事页面");
        }

    }

}
