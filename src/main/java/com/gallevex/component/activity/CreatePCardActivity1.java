/*
 * Lets the user pick a check-in type for a family member before moving on to CreatePCardActivity2.
 * loadData requests the types through PCardViewModel and shows them in a PCardTypeSAdapter; when
 * the server returns none, PCardTypeSEntity.getData() is used instead. A dialog lets the user add
 * a custom type. The typed name is kept in mCustomTypeName and passed on with the value the view
 * model reports back. The screen closes itself when a local ".Finish" broadcast for this package
 * arrives, through a receiver registered in loadData and removed in onDestroy.
 */
package com.gallevex.component.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallevex.R;
import com.gallevex.adapter.pcard.PCardTypeSAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.PCardTypeSEntity;
import com.gallevex.util.AppToast;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.PCardViewModel;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnViewFetcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatePCardActivity1 extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "CreatePCardActivity1";
    public RecyclerView mList;
    public List<PCardTypeSEntity> mData;
    public PCardTypeSAdapter adapter;
    public FamiliesEntity familiesEntity;
    public PCardViewModel pCardViewModel;
    public LinearLayout addPCardLL;
    public ADialog aDialog;
    /**
     * Written just before addPCardType is called, so the custom-type observer forwards the name
     * the user typed along with the value that comes back.
     */
    public String mCustomTypeName = "";

    public static void newInstance(Context context, FamiliesEntity familiesEntity) {
        Intent intent = new Intent(context, CreatePCardActivity1.class);
        intent.putExtra("familiesEntity", familiesEntity);
        context.startActivity(intent);
    }

    @Override
    public Object layout() {
        return R.layout.activity_create_pcard1;
    }

    @Override
    public void initViews(View container) {
        getTitleBarHelper().setTitle("创建开心打卡");
        pCardViewModel = ViewModelProviders.of(this,
                new PCardViewModel.Factory(getApplication())).get(PCardViewModel.class);
        mList = findViewById(R.id.mList);
        addPCardLL = findViewById(R.id.addPCardLL);
        addPCardLL.setOnClickListener(this);
        // A null or empty result falls back to PCardTypeSEntity.getData(). The list is pushed to
        // adapter, which loadData creates, so the adapter must exist before the first value
        // arrives.
        pCardViewModel.getPCardTypeListObservable().observe(this, new Observer<List<PCardTypeSEntity>>() {
            @Override
            public void onChanged(@Nullable List<PCardTypeSEntity> pCardTypeSEntities) {
                if (pCardTypeSEntities == null || pCardTypeSEntities.size() == 0) {
                    mData = PCardTypeSEntity.getData();
                } else {
                    mData = pCardTypeSEntities;
                }
                adapter.setDataList(mData);
            }
        });

        pCardViewModel.getCustomTypeObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Empty values are ignored. Each non-empty value opens the next step with the
                // family entity and the stored custom name; this screen stays open until the
                // finish broadcast.
                if (TextUtils.isEmpty(s)) return;
                CreatePCardActivity2.newInstance(mContext, familiesEntity, s, mCustomTypeName);
            }
        });

    }

    @Override
    public void initParams() {
        super.initParams();
        // Reads the parcelable that newInstance puts under "familiesEntity". It is null if the
        // extra is absent, and loadData allows for that.
        familiesEntity = (FamiliesEntity) mIntent.getParcelableExtra("familiesEntity");
    }

    @Override
    public void loadData() {
        adapter = new PCardTypeSAdapter(this, familiesEntity);
        mList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(adapter);
        //获得打卡类型列表
        Map<String, String> params = new HashMap<>();
        // uid and familyId are sent together only when the entity has a non-empty uid; otherwise
        // the request goes out with an empty map.
        if (familiesEntity != null && !TextUtils.isEmpty(familiesEntity.getUid())) {
            params.put("uid", familiesEntity.getUid());
            params.put("familyId", UserConfigs.getInstance().getHomeId());
        }
        pCardViewModel.getPCardTypeList(mContext, params);
        // 创建开心打卡成功，退出当前创建页面
        IntentFilter filter = new IntentFilter(getPackageName() + ".Finish");
        // Paired with the unregister call in onDestroy. Being local, the receiver only sees
        // intents sent through LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }


    private void addPcardTypeDialog(){
        aDialog = ADialog.newBuilder().with(mContext)
                    .layoutId(R.layout.dialog_update)
                    .viewText(R.id.titleTV, "请输入打卡目标")
                    .viewText(R.id.confirmTV, "确定")
                    .size(0.8f, -2.0f)
                    .viewFetcher(R.id.valueET, new OnViewFetcher() {
                        @Override
                        public void onFetcher(View dialogView, View fetcherView) {
                            EditText valueET = (EditText) fetcherView;
                            // Caps the custom name at 10 characters. The empty check below trims
                            // first, so a name of only spaces is rejected.
                            valueET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                            valueET.requestFocus();
                            dialogView.findViewById(R.id.confirmTV).setOnClickListener(v -> {
                                if (TextUtils.isEmpty(valueET.getText().toString().trim())) {
                                    AppToast.showShortText(mContext, "请不要输入空内容");
                                    return;
                                }
                                MobAgentUtils.addAgent(mContext,3,"check_customgoal_ok");
                                mCustomTypeName = valueET.getText().toString().trim();
                                pCardViewModel.addPCardType(mContext,mCustomTypeName);
                                // The dialog closes only after a non-empty name has been sent; an
                                // empty entry shows a toast and keeps the dialog open.
                                if (aDialog!=null && aDialog.isShowing()){
                                    aDialog.dismiss();
                                }
                            });
                        }
                    })
                    .viewClickListener(R.id.cancelTV, null)
                    .outsideTouchable(false)
                    .gravity(Gravity.CENTER)
                    .create();
            aDialog.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPCardLL:
                MobAgentUtils.addAgent(mContext,3,"check_customgoal_button");
                addPcardTypeDialog();
                break;
        }
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(intent.getAction());
            if ((getPackageName() + ".Finish").equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in loadData, so it no longer finishes this activity after
        // destruction.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("创建打卡选择打卡类型页面");
    }
}
