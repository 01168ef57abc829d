/*
 * Shows the families linked to one care account, whose careUid arrives in the launching intent,
 * and lets the user add, edit or delete them. loadData obtains a CareAccountViewModel, asks it for
 * the family list and observes two LiveData streams. The list stream replaces the adapter
 * contents, and the delete stream removes one row by position. Item buttons open an edit screen or
 * a delete confirmation, and the add button opens a picker seeded with the current families. Any
 * child screen that returns RESULT_OK triggers a fresh fetch, and both confirm and back close this
 * screen with RESULT_OK.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.R;
import com.gallevex.adapter.CareAccountFamilyAdapter;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.CareAccountFamilyEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.util.AppToast;
import com.gallevex.viewmodel.CareAccountViewModel;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.dialog.common.ADialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 关爱账号加入家庭页面
 */
public class JoinFamilyActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "JoinFamilyActivity";

    public LRecyclerView mRecyclerView = null;
    public CareAccountFamilyAdapter careAccountFamilyAdapter;
    public LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    public CareAccountViewModel careAccountViewModel;
    public String careUid;
    public TextView confirmBtn, addFamilyTV;

    /**
     * The extra key "careUid" must match the key read back in loadData, or careUid stays null for
     * every request.
     */
    public static void newInstance(Context context, String careUid) {
        Intent intent = new Intent(context, JoinFamilyActivity.class);
        intent.putExtra("careUid", careUid);
        context.startActivity(intent);
    }

    @Override
    public Object layout() {
        return R.layout.activity_join_family;
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle(getResources().getString(R.string.txt_title_join_family));
        confirmBtn = findViewById(R.id.confirmBtn);
        addFamilyTV = findViewById(R.id.addFamilyTV);
        mRecyclerView = findViewById(R.id.mList);
        confirmBtn.setOnClickListener(this);
        addFamilyTV.setOnClickListener(this);

        // All refreshes go through the LRecyclerViewAdapter wrapper, so notifyDataSetChanged is
        // called on the wrapper rather than on the inner adapter.
        careAccountFamilyAdapter = new CareAccountFamilyAdapter(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(careAccountFamilyAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setHasFixedSize(true);

        careAccountFamilyAdapter.setItemListener(new ItemBtnClickListener() {
            @Override
            public void onBtnClick(View view, int clickId, int position, Object itemData) {
                // Click id 1 opens the edit screen for the tapped family, and id 2 asks before
                // deleting it; any other id is ignored.
                if (clickId == 1) {
                    CareSelectFamiliesActivity.newInstance(JoinFamilyActivity.this, (CareAccountFamilyEntity) itemData, careUid);
                }
                if (clickId == 2) { //删除
                    CareAccountFamilyEntity familyEntity = (CareAccountFamilyEntity) itemData;
                    deleteDialog(familyEntity, position);
                }
            }
        });

    }

    /**
     * The row position is carried through the view model and comes back on the delete observable,
     * which is how the list knows which row to drop once the server call succeeds.
     */
    private void deleteDialog(CareAccountFamilyEntity familyEntity, int position) {
        ADialog.newBuilder().with(mContext).layoutId(R.layout.dialog_success)
                .viewVisible(R.id.contentTV, View.GONE)
                .viewText(R.id.titleTV,"是否删除家庭?")
                .size(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT)
                .viewIcon(R.id.iconIV, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_whatup))
                .viewText(R.id.cancelTV, "我点错了")
                .viewText(R.id.confirmTV, "确认删除")
                .viewClickListener(R.id.cancelTV, null)
                .viewClickListener(R.id.confirmTV, (v,dialog) -> {
                    // Nothing is removed locally here; the row disappears only when the view model
                    // posts the position on the delete observable.
                    careAccountViewModel.deleteCareNumberFamily(mContext, careUid, familyEntity.getId(), position);
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create().show();
    }


    @Override
    public void loadData() {
        careUid = mIntent.getStringExtra("careUid");
        // The factory receives the Application, so the view model is built with an application
        // context rather than this activity.
        careAccountViewModel = ViewModelProviders.of(this, new CareAccountViewModel.Factory(this.getApplication())).get(CareAccountViewModel.class);
        // The request is issued before the observer is attached, which works because LiveData
        // hands an active observer its latest value when it starts observing.
        careAccountViewModel.getCareNumberFamilys(mContext, careUid);
        careAccountViewModel.getCareNumberFamilysObservable().observe(this, new Observer<List<CareAccountFamilyEntity>>() {
            @Override
            public void onChanged(@Nullable List<CareAccountFamilyEntity> careAccountFamilyEntities) {
                // A null or empty result still clears the adapter, so stale rows from an earlier
                // load never stay on screen.
                if (careAccountFamilyEntities == null || careAccountFamilyEntities.size() == 0) {
                    careAccountFamilyAdapter.clear();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    return;
                }
                careAccountFamilyAdapter.clear();
                careAccountFamilyAdapter.setDatas(careAccountFamilyEntities);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        careAccountViewModel.getDeleteCareNumberObservable().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // A null position is skipped, and no toast is shown for it.
                if (integer == null) return;
                AppToast.showShortText(mContext, "删除成功!");
                List<CareAccountFamilyEntity> familyEntities = careAccountFamilyAdapter.getDatas();
                // The posted Integer is used as an index and the element at that index is then
                // removed by object. For example, with rows [A, B, C] and position 1, B is
                // removed, leaving [A, C].
                familyEntities.remove(familyEntities.get(integer));
                careAccountFamilyAdapter.setDatas(familyEntities);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addFamilyTV://添加家庭
                // Each current row is copied into a FamilyEntity holding only its id and name, and
                // the resulting list is handed to the picker screen.
                ArrayList<FamilyEntity> dataList = new ArrayList<FamilyEntity>();
                List<CareAccountFamilyEntity> list = careAccountFamilyAdapter.getDatas();
                for (int i = 0; i < list.size(); i++) {
                    FamilyEntity familyEntity = new FamilyEntity();
                    familyEntity.setFamilyId(list.get(i).getId());
                    familyEntity.setFamilyName(list.get(i).getName());
                    dataList.add(familyEntity);
                }
                SelectJoinFamilysActivity.newInstance(this, careUid, dataList);
                break;
            case R.id.confirmBtn://确定
                // The caller always sees a successful result.
                setResult(RESULT_OK);
                // The same RESULT_OK is set whether or not anything changed on this screen.
                finish();
                break;
        }
    }


    /**
     * The request code is not checked, so a RESULT_OK from either the edit screen or the picker
     * reloads the whole list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The list is fetched again from the view model, and the existing list observer redraws
        // the rows.
        careAccountViewModel.getCareNumberFamilys(mContext, careUid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started on every resume under this screen's label.
        MobAgentUtils.pageStart("关爱账号加入家庭页面");
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, the same as the confirm button, so the caller refreshes
        // either way.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
