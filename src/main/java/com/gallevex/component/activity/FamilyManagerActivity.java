/*
 * Lists the families the user belongs to and sends taps on to the family settings or family
 * creation screens. loadData wires a FamilyViewModel to a MineFamilyAdapter wrapped by an
 * LRecyclerViewAdapter, requests the list, and observes the list LiveData to refill the adapter.
 * Both child screens are started for result with the same request code. onActivityResult reloads
 * the list on any RESULT_OK, whichever screen returned. The screen itself is opened for result
 * from a fragment through newInstance.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.R;
import com.gallevex.adapter.MineFamilyAdapter;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.login.app.CreateFamilyActivity;
import com.gallevex.viewmodel.FamilyViewModel;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

public class FamilyManagerActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CareAccountActivity";
    /**
     * One request code is shared by the launch from a fragment, the settings screen and the
     * create-family screen; onActivityResult never checks it, so any of them returning RESULT_OK
     * triggers a reload.
     */
    public static final int ENTER_FAMILYSETTING_REQUESTCODE = 3;
    public LRecyclerView mRecyclerView = null;
    public LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    public TextView createFamilyBtn;
    public FamilyViewModel familyViewModel;
    public MineFamilyAdapter mineFamilyAdapter;

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult rather
     * than to its host activity.
     */
    public static void newInstance(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FamilyManagerActivity.class);
        fragment.startActivityForResult(intent, ENTER_FAMILYSETTING_REQUESTCODE);
    }

    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle(getResources().getString(R.string.txt_title_family_manager));
        mRecyclerView = findViewById(R.id.mList);
        createFamilyBtn = findViewById(R.id.createFamilyBtn);
        createFamilyBtn.setOnClickListener(this);
    }

    @Override
    public Object layout() {
        return R.layout.activity_family_manager;
    }

    @Override
    public void loadData() {
        // Scoping the ViewModel to this activity keeps one instance across configuration changes,
        // and that instance serves the reload in onActivityResult.
        familyViewModel = ViewModelProviders.of(this, new FamilyViewModel.Factory(getApplication())).get(FamilyViewModel.class);
        mineFamilyAdapter = new MineFamilyAdapter(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mineFamilyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        // itemData is the FamilyEntity bound to the tapped row. Its id and name go to the settings
        // screen, which is started with this activity as the result target so its result arrives
        // in onActivityResult below.
        mineFamilyAdapter.setItemListener(new ItemBtnClickListener() {
            @Override
            public void onBtnClick(View view, int position, int viewId, Object itemData) {
                FamilyEntity familyData = (FamilyEntity) itemData;
                FamilySettingActivity.newInstance(mContext, FamilyManagerActivity.this, ENTER_FAMILYSETTING_REQUESTCODE, familyData.getFamilyId(), familyData.getFamilyName());
            }
        });
        // The load is requested before the observer is attached; the LiveData still hands the
        // latest list to the observer once this activity is active.
        familyViewModel.loadFamilyList(mContext);
        familyViewModel.getFamilyListObservable().observe(this, new Observer<List<FamilyEntity>>() {
            @Override
            public void onChanged(@Nullable List<FamilyEntity> familyList) {
                // A null or empty list leaves the screen empty. Otherwise the old rows are cleared
                // first, so a second emission replaces the rows instead of adding to them.
                if (familyList == null || familyList.size() == 0) {
                    mineFamilyAdapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    mineFamilyAdapter.clear();
                    mineFamilyAdapter.setDatas(familyList);
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, keeps the current list without a reload.
        if (resultCode != RESULT_OK)
            return;
        familyViewModel.loadFamilyList(mContext);
    }

    @Override
    public void onBackPressed() {
        // The fragment that opened this screen sees a success result on back.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.createFamilyBtn) {
            MobAgentUtils.addAgent(mContext, 3, "click_create_family");
            CreateFamilyActivity.newInsTanceForResult(this, ENTER_FAMILYSETTING_REQUESTCODE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("家庭管理页面");
    }
}
