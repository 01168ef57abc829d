/*
 * Shows the user's family list with the families the care account already belongs to ticked, and
 * on confirm asks the server to add the care account to each family ticked beyond those. The
 * caller passes careUid and the joined families through newInstance. initViews reads them and
 * builds the list; it must run before loadData, whose observers use joined and adapter, and
 * loadData must run before confirm, which uses careAccountViewModel. confirm sets pending to the
 * number of add requests, and each non-null add answer counts it down. At zero the screen returns
 * RESULT_OK to the caller's request code 2.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallevex.R;
import com.gallevex.adapter.SelectJoinFamilyAdapter;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.viewmodel.CareAccountViewModel;
import com.gallevex.viewmodel.FamilyViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择加入的家庭: my families, those the care account is in already ticked; confirm adds it to the newly ticked ones.
 */
public class SelectJoinFamilysActivity extends BaseActivity {
    public String careUid;
    public ArrayList<FamilyEntity> joined;
    public SelectJoinFamilyAdapter adapter;
    public CareAccountViewModel careAccountViewModel;
    /**
     * Add requests still waiting for an answer: confirm sets it, the add observer lowers it, and
     * the screen closes when it reaches zero.
     */
    public int pending;

    public static void newInstance(Activity activity, String careUid, ArrayList<FamilyEntity> families) {
        activity.startActivityForResult(new Intent(activity, SelectJoinFamilysActivity.class)
                .putExtra("careUid", careUid).putParcelableArrayListExtra("families", families), 2);
    }

    @Override
    public Object layout() {
        return R.layout.activity_select_join_familys;
    }

    @Override
    public void initViews(View root) {
        getTitleBarHelper().setTitle("选择家庭");
        careUid = mIntent.getStringExtra("careUid");
        joined = mIntent.getParcelableArrayListExtra("families");
        adapter = new SelectJoinFamilyAdapter(mContext);
        RecyclerView list = findViewById(R.id.mList);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
        findViewById(R.id.confirmBtn).setOnClickListener(v -> confirm());
    }

    @Override
    public void loadData() {
        FamilyViewModel familyViewModel = ViewModelProviders.of(this, new FamilyViewModel.Factory(getApplication())).get(FamilyViewModel.class);
        careAccountViewModel = ViewModelProviders.of(this, new CareAccountViewModel.Factory(getApplication())).get(CareAccountViewModel.class);
        familyViewModel.getFamilyListObservable().observe(this, families -> {
            if (families == null) return;
            // Matching goes through FamilyEntity.equals, so a family counts as joined only if it
            // equals one the caller passed in.
            for (FamilyEntity f : families) f.setSelected(joined.contains(f));
            adapter.setDataList(families);
        });
        careAccountViewModel.getAddCareNumberObservable().observe(this, s -> {
            if (s != null && --pending == 0) done();
        });
        familyViewModel.loadFamilyList(mContext);
    }

    private void confirm() {
        List<FamilyEntity> added = new ArrayList<>();
        // Only families ticked now but absent from joined are added; unticking a joined family
        // sends nothing. Example: joined A and ticked A, B, C gives added B, C and pending 2.
        for (FamilyEntity f : adapter.getSelectedData()) if (!joined.contains(f)) added.add(f);
        pending = added.size();
        // With nothing new to add there is no answer to wait for, so the screen closes at once
        // with RESULT_OK.
        if (pending == 0) done();
        for (FamilyEntity f : added) careAccountViewModel.addCareNumberFamily(mContext, careUid, f.getFamilyId());
    }

    private void done() {
        setResult(RESULT_OK);
        finish();
    }
}
