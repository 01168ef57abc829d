/*
 * Loads the current home's family detail through FamilyViewModel and turns each member into a row
 * with the nickname and a chosen flag. The caller's names decide which rows start chosen, and 确定
 * returns the adapter's chosen rows.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.R;
import com.gallevex.adapter.SelectAddMemberAdapter;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.SelectDataEntity;
import com.gallevex.viewmodel.FamilyViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks whose important day it is: the current family's members by name, several at once; the names in the given
 * text (joined by "、") start chosen. Answers NewBigDayActivity.RESULT_CODE_CHOOSE_MEMBER with them under "RESULT".
 */
public class SelectAddMemberActivity extends BaseActivity {
    public SelectAddMemberAdapter adapter;

    public static void newInstance(Activity activity, String names) {
        Intent intent = new Intent(activity, SelectAddMemberActivity.class);
        intent.putExtra("names", names);
        // Uses NewBigDayActivity's request code, so that screen can tell this reply apart from its
        // others.
        activity.startActivityForResult(intent, NewBigDayActivity.REQUEST_CODE_CHOOSE_MEMBER);
    }

    @Override
    public Object layout() {
        return R.layout.activity_select_list;
    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle("选择家人");
        getTitleBarHelper().addTextView("确定", R.color.gray_4d4d4d, R.color.white, "SURE", true, v -> {
            // Answers with the custom result code rather than RESULT_OK, and the rows travel as a
            // parcelable list.
            setResult(NewBigDayActivity.RESULT_CODE_CHOOSE_MEMBER, new Intent().putParcelableArrayListExtra("RESULT", adapter.getSelectedData()));
            finish();
        });
        RecyclerView list = rootView.findViewById(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter = new SelectAddMemberAdapter(mContext));
    }

    @Override
    public void loadData() {
        // String.valueOf turns a missing extra into the text null instead of failing on split; a、b
        // gives the list [a, b].
        List<String> chosen = Arrays.asList(String.valueOf(mIntent.getStringExtra("names")).split("、"));
        FamilyViewModel model = ViewModelProviders.of(this, new FamilyViewModel.Factory(getApplication())).get(FamilyViewModel.class);
        model.getFamilyDetailObservable().observe(this, family -> {
            // A missing family or member list leaves the rows unchanged.
            if (family == null || family.getUsers() == null) return;
            List<SelectDataEntity> rows = new ArrayList<>();
            // Matching is by nickname, so members sharing a nickname start chosen together.
            for (FamiliesEntity m : family.getUsers()) rows.add(new SelectDataEntity(m.getNickname(), chosen.contains(m.getNickname())));
            adapter.setDataList(rows);
        });
        // The observer is attached first, so the reply to this request is caught.
        model.getFamilyDetail(mContext, UserConfigs.getInstance().getHomeId());
    }
}
