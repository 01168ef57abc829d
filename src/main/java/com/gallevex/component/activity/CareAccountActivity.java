/*
 * Lists the care accounts of the current home, fetched through UserViewModel, and lets the user
 * create one, edit one or switch login to one. Tapping a row opens a bottom dialog whose edit
 * entry appears only for role "1". Switching login replaces the stored user with the returned
 * login response and finishes with RESULT_OK. Back also sets RESULT_OK, so the caller refreshes in
 * both cases. Any OK result from a screen started here reloads the list.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.alibaba.fastjson.JSON;
import com.gallevex.R;
import com.gallevex.adapter.CareNumberAdapter;
import com.gallevex.adapter.listener.ItemBtnClickListener;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.login.bean.LoginResponseBean;
import com.gallevex.util.AppToast;
import com.gallevex.viewmodel.UserViewModel;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.cyteno.dialog.common.ADialog;

import java.util.List;

public class CareAccountActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "CareAccountActivity";
	/**
	 * Callers use this code to start this screen, and this screen uses it to start the create
	 * screen. onActivityResult does not check it.
	 */
	public static final int REQUEST_CODE_CARE_ACCOUNT = 0x01;

	public LRecyclerView mCareNumberList;//关爱家人

	public TextView createCareAccountBtn;
	
	public CareNumberAdapter careNumberAdapter;
	public LRecyclerViewAdapter mCareNumberListAdapter;

	public LinearLayout noDataLL;

	public UserViewModel userViewModel;

	public static void newInstance(Context context, Fragment fragment){
		fragment.startActivityForResult(new Intent(context, CareAccountActivity.class), REQUEST_CODE_CARE_ACCOUNT);
	}

	@Override
	public void initViews(View v) {
		getTitleBarHelper().setTitle(getResources().getString(R.string.txt_title_care_account));
		mCareNumberList = (LRecyclerView) findViewById(R.id.mCareNumberList);
		createCareAccountBtn = findViewById(R.id.createCareAccountBtn);
		noDataLL = findViewById(R.id.noDataLL);
		createCareAccountBtn.setOnClickListener(this);
	}

	@Override
	public Object layout() {
		return R.layout.activity_care_account;
	}

	@Override
	public void loadData() {
		// onActivityResult and showDialog both call userViewModel, so they need loadData to have
		// run first.
		userViewModel = ViewModelProviders.of(this,
				new UserViewModel.Factory(
						getApplication()))
				.get(UserViewModel.class);
		careNumberAdapter = new CareNumberAdapter(mContext);
		mCareNumberListAdapter = new LRecyclerViewAdapter(careNumberAdapter);
		LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		mCareNumberList.setLayoutManager(manager);
		mCareNumberList.setAdapter(mCareNumberListAdapter);
		// Pull-to-refresh and load-more are off. The list comes from one request and is reloaded
		// only after a child screen returns OK.
		mCareNumberList.setPullRefreshEnabled(false);
		mCareNumberList.setLoadMoreEnabled(false);
		mCareNumberList.setHasFixedSize(true);

		//监听关爱列表设置
		careNumberAdapter.setItemListener(new ItemBtnClickListener() {
			@Override
			public void onBtnClick(View view, int position, int liked, Object obj) {
				FamiliesEntity familiesEntity = (FamiliesEntity) obj;
				// The adapter passes the clicked FamiliesEntity as obj. Its role "1" decides
				// whether the dialog offers editing, and its care uid identifies the account for
				// both actions.
				showDialog("1".equals(familiesEntity.getRole()),familiesEntity.getCareUid());
			}
		});

		//获取关爱数据
		userViewModel.getCareNumberList(mContext, UserConfigs.getInstance().getHomeId());
		userViewModel.getCareNumberListObservable().observe(this, new Observer<List<FamiliesEntity>>() {
			@Override
			public void onChanged(@Nullable List<FamiliesEntity> careNumberEntityList) {
				// A null or empty result clears the old rows and shows the empty-state layout, so
				// no stale list stays on screen.
				if(careNumberEntityList == null || careNumberEntityList.size() == 0) {
					careNumberAdapter.clear();
					mCareNumberListAdapter.notifyDataSetChanged();
					noDataLL.setVisibility(View.VISIBLE);
					return;
				}
				noDataLL.setVisibility(View.GONE);
				//设置关爱列表数据
				careNumberAdapter.clear();
				careNumberAdapter.setDatas(careNumberEntityList);
				mCareNumberListAdapter.notifyDataSetChanged();
			}
		});

		//监听切换登录
		userViewModel.getSwitchLoginObservable().observe(this, new Observer<LoginResponseBean>() {
			@Override
			public void onChanged(@Nullable LoginResponseBean loginResponseBean) {
				// A null response counts as a failed switch: a toast is shown and the stored user
				// is left as it was.
				if(loginResponseBean == null) {
					AppToast.makeShortToast(mContext, "登录失败");
					return;
				}
				// clean old user data
				APPSharedUtils.logout(mContext);

				// save new user data to cache
				String infoString = JSON.toJSONString(loginResponseBean);
				UserConfigs.loadUserInfo(infoString);
				APPSharedUtils.setUserInfo(mContext, infoString);

				//设置需要页面更新
				setResult(RESULT_OK);

				//关闭当前页面
				finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result reloads the list whatever the request code, so any child screen that
		// returns OK triggers a refresh.
		if(resultCode != RESULT_OK) return;
		//刷新数据
		userViewModel.getCareNumberList(mContext, UserConfigs.getInstance().getHomeId());
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set on every back press, so the caller always treats leaving this screen as
		// a possible change.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.createCareAccountBtn) {
			MobAgentUtils.addAgent(mContext, 3, "click_create_care_account");
			CreateCareAccountActivity.newInstance(mContext, this, REQUEST_CODE_CARE_ACCOUNT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobAgentUtils.pageStart("关爱账号页面");
	}

	/**
	 * 弹出关爱账号操作弹框
	 */
	public void showDialog(boolean isAdmin,String careUid) {
		ADialog aDialog = ADialog.newBuilder()
				.with(this.mContext)
				.withShadow(true)
				.layoutId(R.layout.dialog_care_choose)
				.viewVisible(R.id.editCareAccountTV,isAdmin?View.VISIBLE:View.GONE)
				.size(1f, ViewGroup.LayoutParams.WRAP_CONTENT)
				.viewClickListener(R.id.switchLoginTV, (holder, dialog) -> {
					// Switching uses the care uid and the current home id. The outcome arrives
					// through the switch-login observer registered in loadData.
					userViewModel.switchLogin(mContext,careUid,UserConfigs.getInstance().getHomeId());
				})
				.viewClickListener(R.id.editCareAccountTV, (holder, dialog) -> {
					EditCareAccountActivity.newInstance(mContext,this,careUid);
				})
				.viewClickListener(R.id.cancelTV, null)
				.outsideTouchable(true)
				.gravity(Gravity.BOTTOM)
				.create();
		aDialog.show();
	}
}
