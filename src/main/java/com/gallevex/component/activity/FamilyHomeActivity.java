/*
 * Shows the current home's family entries in a vertical RecyclerView with thin dividers.
 * FamilyViewModel is created in initViews and observed in loadData, and onResume refetches for
 * UserConfigs' home id, so the list refreshes every time the screen returns. Each emission
 * rebuilds mDatas and, unless the account type is "2", appends two action rows of types 1 and 2.
 * Leaving through either back path sends a ".RefreshAll" local broadcast, and the family-tree
 * button opens the relation URL.
 */
package com.gallevex.component.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.FamilyHomeAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamilyHomeEntity;
import com.gallevex.utils.MessageUtils;
import com.gallevex.viewmodel.FamilyViewModel;
import com.gallevex.widget.recyclerview.LinearDivider;

import java.util.ArrayList;
import java.util.List;

public class FamilyHomeActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "FamilyHomeActivity";
	public RecyclerView mList;
	public List<FamilyHomeEntity> mDatas;
	public FamilyHomeAdapter familyHomeAdapter;
	public FamilyViewModel familyViewModel;

	private View getTextView() {
		TextView textView = new TextView(mContext);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(20, 5, 10, 5);
		textView.setText("家谱");
		textView.setBackgroundResource(R.mipmap.bg_right_btn);
		textView.setTag("jiapu");
		return textView;
	}

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so callers are expected to pass an Activity context.
	 */
	public static void newInstance(Context context) {
		context.startActivity(new Intent(context, FamilyHomeActivity.class));
	}

	@Override
	public void initParams() {
		super.initParams();
	}

	@Override
	public void initViews(View view) {
		getTitleBarHelper().hideTitleBar();
		mList = (RecyclerView) view.findViewById(R.id.mList);
		view.findViewById(R.id.backIV).setOnClickListener(this);
		view.findViewById(R.id.jiapuTV).setOnClickListener(this);
		mList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
		mList.addItemDecoration(new LinearDivider(mContext, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray_f5f5f5)));
		familyHomeAdapter = new FamilyHomeAdapter(mContext);
		mList.setAdapter(familyHomeAdapter);
		// Both loadData and onResume call familyViewModel, so it must exist before either of them
		// runs.
		familyViewModel = ViewModelProviders.of(this, new FamilyViewModel.Factory(getApplication()
		)).get(FamilyViewModel.class);
	}

	@Override
	public Object layout() {
		return R.layout.activity_family_home;
	}

	@Override
	public void loadData() {
		// A single list is created here and reused by every emission of the observer.
		mDatas = new ArrayList<>();
		familyViewModel.getFamilyHomeListObservable().observe(this, new Observer<List<FamilyHomeEntity>>() {
			@Override
			public void onChanged(@Nullable List<FamilyHomeEntity> familyHomeEntities) {
				// Clearing and then refilling makes each emission replace the list; a null
				// emission acts as empty, but the action rows are still appended after it.
				mDatas.clear();
				if (familyHomeEntities!=null){
					mDatas.addAll(familyHomeEntities);
				}
				// These entries carry only a type and act as extra action rows for the adapter.
				// With 3 members and an account type other than "2" the adapter gets 5 rows; with
				// type "2" it gets 3.
				FamilyHomeEntity addMember = new FamilyHomeEntity();
				addMember.setType(1);
				FamilyHomeEntity addTreasure = new FamilyHomeEntity();
				addTreasure.setType(2);

				if (!"2".equals(UserConfigs.getInstance().getAccountType())) {
					mDatas.add(addMember);
					mDatas.add(addTreasure);
				}
				familyHomeAdapter.setDataList(mDatas);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The refresh broadcast is sent before the activity finishes, so other screens can reload
		// what may have changed here.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".RefreshAll"));
		super.onBackPressed();
	}

	@Override
	public void onClick(View esender) {
		switch(esender.getId()) {
			case R.id.backIV:
				// The back icon goes through onBackPressed, so it also sends the refresh
				// broadcast.
				onBackPressed();
				break;
			case R.id.jiapuTV:
				MobAgentUtils.addAgent(mContext, 3, "recent_tree_click");
				MessageUtils.openMessageDetail(mContext, "", APPSharedUtils.getRelationUrl(mContext));
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is refetched on every resume, and the observer from loadData applies the
		// result.
		familyViewModel.getFamilyHomeList(mContext, UserConfigs.getInstance().getHomeId());
		MobAgentUtils.pageStart("家人近况页面");
	}
}
