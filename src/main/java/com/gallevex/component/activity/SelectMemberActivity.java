/*
 * Lists the members of the family whose id UserConfigs holds as the current home, with the members
 * the caller passed in already ticked, and returns the ticked ones when the title bar's 确定 is
 * tapped. newInstance starts it for NewFamilyTaskActivity.REQUEST_CODE_CHOOSE_MEMBER. initViews
 * creates the adapter that both the 确定 handler and the family detail observer use, so it must run
 * before loadData. loadData attaches the detail observer and then asks for the detail.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.R;
import com.gallevex.adapter.TaskSelectMemberAdapter;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.viewmodel.FamilyViewModel;

import java.util.ArrayList;

/**
 * Picks the members a family task reminds: the current family's members, those handed in start chosen. Answers
 * NewFamilyTaskActivity.RESULT_CODE_CHOOSE_MEMBER with the chosen members under "RESULT".
 */
public class SelectMemberActivity extends BaseActivity {
    public TaskSelectMemberAdapter adapter;

    public static void newInstance(Activity activity, ArrayList<FamiliesEntity> joined) {
        Intent intent = new Intent(activity, SelectMemberActivity.class);
        intent.putParcelableArrayListExtra("joined", joined);
        activity.startActivityForResult(intent, NewFamilyTaskActivity.REQUEST_CODE_CHOOSE_MEMBER);
    }

    @Override
    public Object layout() {
        return R.layout.activity_select_list;
    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle("提醒家人");
        getTitleBarHelper().addTextView("确定", R.color.gray_4d4d4d, R.color.white, "SURE", true, v -> {
            // The result code is RESULT_CODE_CHOOSE_MEMBER rather than RESULT_OK, so the caller
            // must check for that code to read RESULT.
            setResult(NewFamilyTaskActivity.RESULT_CODE_CHOOSE_MEMBER, new Intent().putParcelableArrayListExtra("RESULT", adapter.getSelectedData()));
            finish();
        });
        RecyclerView list = rootView.findViewById(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter = new TaskSelectMemberAdapter(mContext));
    }

    @Override
    public void loadData() {
        ArrayList<FamiliesEntity> joined = mIntent.getParcelableArrayListExtra("joined");
        FamilyViewModel model = ViewModelProviders.of(this, new FamilyViewModel.Factory(getApplication())).get(FamilyViewModel.class);
        model.getFamilyDetailObservable().observe(this, family -> {
            // A missing detail or member list leaves the list as it was.
            if (family == null || family.getUsers() == null) return;
            // Ticks go by FamiliesEntity.equals against the passed list; a null extra leaves every
            // member unticked.
            for (FamiliesEntity m : family.getUsers()) m.setJoin(joined != null && joined.contains(m));
            adapter.setDataList(family.getUsers());
        });
        model.getFamilyDetail(mContext, UserConfigs.getInstance().getHomeId());
    }
}
