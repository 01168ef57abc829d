/*
 * Shows the reminder options the caller supplies and ticks those whose minutes appear in the
 * comma-separated tipsTime string. Tapping 确定 returns the ticked options under RESULT_CODE.
 * newInstance starts it for NewFamilyTaskActivity.ENTER_NEWFAMILYTASK_REQUESTCODE, and initViews
 * must create the adapter before loadData fills it.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.R;
import com.gallevex.adapter.TaskSelectMemberMoreAdapter;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.TipsTimeEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reminder picker: several lead times (or "no reminder") from the options handed in; the ones in tipsTime (comma
 * separated minutes) start chosen. Answers result code 3 with the chosen options under "RESULT".
 */
public class SelectTipsTimeMoreActivity extends BaseActivity {
    /**
     * The caller checks for this code, not RESULT_OK, to read the picker's answer.
     */
    public static final int RESULT_CODE = 3;
    public TaskSelectMemberMoreAdapter adapter;

    public static void newInstance(Activity activity, boolean isAllDay, String tipsTime, ArrayList<TipsTimeEntity> options) {
        Intent intent = new Intent(activity, SelectTipsTimeMoreActivity.class);
        intent.putExtra("isAllDay", isAllDay);
        intent.putExtra("tipsTime", tipsTime);
        intent.putParcelableArrayListExtra("options", options);
        activity.startActivityForResult(intent, NewFamilyTaskActivity.ENTER_NEWFAMILYTASK_REQUESTCODE);
    }

    @Override
    public Object layout() {
        return R.layout.activity_select_list;
    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle("提醒时间");
        getTitleBarHelper().addTextView("确定", R.color.gray_4d4d4d, R.color.white, "SURE", true, v -> {
            setResult(RESULT_CODE, new Intent().putParcelableArrayListExtra("RESULT", adapter.getSelectedData()));
            finish();
        });
        RecyclerView list = rootView.findViewById(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter = new TaskSelectMemberMoreAdapter(mContext));
    }

    @Override
    public void loadData() {
        // String.valueOf turns a missing tipsTime into the single entry "null" instead of
        // throwing; "0,30" splits into "0" and "30".
        List<String> chosen = Arrays.asList(String.valueOf(mIntent.getStringExtra("tipsTime")).split(","));
        ArrayList<TipsTimeEntity> options = mIntent.getParcelableArrayListExtra("options");
        // The match is textual: an option with minutes 30 is ticked when chosen holds "30", while
        // an entry written " 30" with a space would not match.
        for (TipsTimeEntity t : options) t.setSelect(chosen.contains(String.valueOf(t.getMinutes())));
        adapter.setDataList(options);
    }
}
