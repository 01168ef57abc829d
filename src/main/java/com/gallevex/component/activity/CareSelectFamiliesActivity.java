/*
 * Edits which family members may log into a care account. It reads the care account's family
 * entity and care uid from the intent and records the uids already linked. It then loads the
 * family's details and shows its members, except those with account type "2", pre-marking the ones
 * already linked. Confirming sends the selected uids as a comma-separated string, and a non-empty
 * reply finishes the screen with RESULT_OK.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.R;
import com.gallevex.adapter.CareAccountSelectFamiliesAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.CareAccountFamilyEntity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.FamilyEntity;
import com.gallevex.util.AppToast;
import com.gallevex.viewmodel.CareAccountViewModel;
import com.gallevex.viewmodel.FamilyViewModel;

import java.util.ArrayList;
import java.util.List;

public class CareSelectFamiliesActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "CareSelectFamiliesActivity";
	public static final int REQUEST_CODE_CHOOSE_FAMILIES = 0x01;

	public RecyclerView mList;
	public TextView familyNameTV;

	public TextView confirmBtn;
	public CareAccountSelectFamiliesAdapter careAccountSelectFamiliesAdapter;
	public List<FamiliesEntity> datas;
	public CareAccountFamilyEntity careAccountFamilyEntity;
	public String careUid;

	public FamilyViewModel familyViewModel;
	public CareAccountViewModel careAccountViewModel;

	public static void newInstance(Activity activity, CareAccountFamilyEntity careAccountFamilyEntity,String careUid){
		activity.startActivityForResult(new Intent(activity, CareSelectFamiliesActivity.class)
				.putExtra("familyEntity",careAccountFamilyEntity).putExtra("careUid",careUid), REQUEST_CODE_CHOOSE_FAMILIES);
	}


	@Override
	public void initViews(View v) {
		getTitleBarHelper().setTitle(getResources().getString(R.string.txt_title_care_select_families));
		mList = (RecyclerView) v.findViewById(R.id.mList);
		familyNameTV = (TextView) v.findViewById(R.id.familyNameTV);
		confirmBtn = (TextView) v.findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		mList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
		careAccountSelectFamiliesAdapter = new CareAccountSelectFamiliesAdapter(mContext);
		mList.setAdapter(careAccountSelectFamiliesAdapter);
	}

	@Override
	public Object layout() {
		return R.layout.activity_care_select_families;
	}

	@Override
	public void loadData() {
		datas = new ArrayList<>();
		// The family entity extra and its user list must be present, since both are read without
		// null checks. Only each user's uid is kept, for matching against the fetched members.
		careAccountFamilyEntity = (CareAccountFamilyEntity) mIntent.getParcelableExtra("familyEntity");
		careUid = mIntent.getStringExtra("careUid");
		for(int i = 0;i < careAccountFamilyEntity.getUsers().size();i++) {
			FamiliesEntity familiesEntity = new FamiliesEntity();
			familiesEntity.setUid(careAccountFamilyEntity.getUsers().get(i).getUid());
			datas.add(familiesEntity);
		}
		familyViewModel = ViewModelProviders.of(this,
				new FamilyViewModel.Factory(
						getApplication()))
				.get(FamilyViewModel.class);
		careAccountViewModel = ViewModelProviders.of(this,
				new CareAccountViewModel.Factory(
						getApplication()))
				.get(CareAccountViewModel.class);
		// Details are fetched by the id from the extra. The observer below builds the rows shown.
		familyViewModel.getFamilyDetail(mContext,careAccountFamilyEntity.getId());
		familyViewModel.getFamilyDetailObservable().observe(this, new Observer<FamilyEntity>() {
			@Override
			public void onChanged(@Nullable FamilyEntity familyEntity) {
				// A null family, or one with no users, leaves both the list and the family name
				// unchanged.
				if(familyEntity == null || familyEntity.getUsers() == null || familyEntity.getUsers().size() == 0) return;
				List<FamiliesEntity> families = new ArrayList<>();
				if(datas != null){
					for(int i = 0;i < familyEntity.getUsers().size();i++){
						// Members whose account type is "2" are left out of the list entirely.
						if(!"2".equals(familyEntity.getUsers().get(i).getAccountType())) {
							families.add(familyEntity.getUsers().get(i));}
					}
					//设置选中状态
					for(int i = 0;i < datas.size();i++) {
						// Each linked uid marks the first member with the same uid as joined. With
						// linked uids a and c and members a, b, c, members a and c are marked and
						// b stays unjoined. Empty uids never match.
						for(int j = 0;j < families.size();j++){
							if(!TextUtils.isEmpty(datas.get(i).getUid()) && datas.get(i).getUid().equals(families.get(j).getUid())) {
								families.get(j).setJoin(true);
								break;
							}
						}
					}
				}
				familyNameTV.setText(familyEntity.getFamilyName());
				careAccountSelectFamiliesAdapter.setDataList(families);
				careAccountSelectFamiliesAdapter.notifyDataSetChanged();
			}
		});

		careAccountViewModel.getEditCareNumberFamiliesObservable().observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				// An empty reply is ignored and the screen stays open. Any non-empty string counts
				// as success.
				if(TextUtils.isEmpty(s)) return;
				AppToast.showShortText(mContext, "修改成功!");
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.confirmBtn) {
			//选择关联家人
			StringBuffer familiesUids = new StringBuffer();
			for(int i = 0;i < careAccountSelectFamiliesAdapter.getSelectedData().size();i++) {
				familiesUids.append(careAccountSelectFamiliesAdapter.getSelectedData().get(i).getUid());
				if(i < careAccountSelectFamiliesAdapter.getSelectedData().size() - 1) {
					familiesUids.append(",");
				}
			}
			careAccountViewModel.editCareNumberFamiliesFamily(mContext,familiesUids.toString(),careUid,careAccountFamilyEntity.getId());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobAgentUtils.pageStart("关爱账号选择可登录家人页面");
	}

}
