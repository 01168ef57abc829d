/*
 * First screen of the new-user card setup flow. It loads the family's card types into a vertical
 * list and falls back to local defaults when the server returns none. It also lets the user add a
 * custom type through an input dialog. Creating a custom type goes through PCardViewModel; when
 * its custom-type observable emits a non-empty value, the second setup screen opens with that
 * value as the type id and the name typed in the dialog. The page closes from its close button, or
 * when a local broadcast with the package name plus ".Finish" arrives, which the second screen
 * sends after sharing.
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
import com.gallevex.adapter.pcard.PCardTypeSGuideAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.PCardTypeSEntity;
import com.gallevex.util.AppToast;
import com.cyteno.dialog.base.CommonUtil;
import com.gallevex.util.PushIntentUtils;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.PCardViewModel;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnViewFetcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    首次进入时引导用户设置打卡类型
 */
public class UserGuidePCard1 extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "UserGuidePCard1";

    public RecyclerView mList;
    public LinearLayout addPCardLL;
    /**
     * The list currently handed to the adapter: either the server list or the local defaults,
     * replaced on each emission.
     */
    public List<PCardTypeSEntity> mData;
    public PCardTypeSGuideAdapter adapter;
    public PCardViewModel pCardViewModel;
    //添加自定义卡片对话框
    public ADialog aDialog;
    //自定义打卡类型名字
    public String mCustomTypeName ="";

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, UserGuidePCard1.class);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    @Override
    public void initViews(View view) {
        setStatusBar(true,0);
        //隐藏标题栏
        getTitleBarHelper().hideTitleBar();
        pCardViewModel = ViewModelProviders.of(this, new PCardViewModel.Factory(getApplication())).get(PCardViewModel.class);
        mList = (RecyclerView) findViewById(R.id.mList);
        addPCardLL = (LinearLayout) findViewById(R.id.addPCardLL);
        addPCardLL.setOnClickListener(this);
        findViewById(R.id.closeIV).setOnClickListener(this);

        // The activity is the lifecycle owner, so updates arrive only while it is active and the
        // observer is dropped on destroy.
        pCardViewModel.getPCardTypeListObservable().observe(this, new Observer<List<PCardTypeSEntity>>() {
            @Override
            public void onChanged(@Nullable  List<PCardTypeSEntity> pCardTypeSEntities) {
                // A null result and an empty result both fall back to the bundled defaults, so an
                // empty server reply never leaves the list blank.
                if (pCardTypeSEntities != null && pCardTypeSEntities.size() != 0) {
                    mData = pCardTypeSEntities;
                }else {
                    //获取本地默认数据
                    mData = PCardTypeSEntity.getData();
                }
                // The adapter is only created in loadData, so this callback needs loadData to have
                // run before the first emission.
                adapter.setDataList(mData);
            }
        });
        // Emits after addPCardType. The value is passed on as the type id, paired with
        // mCustomTypeName as stored when the dialog was confirmed.
        pCardViewModel.getCustomTypeObservable().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A null or empty value is ignored, so the second screen never opens without a
                // type id.
                if (TextUtils.isEmpty(s)) return;
                UserGuidePCard2.newInstance(mContext, s, mCustomTypeName);
            }
        });

    }

    @Override
    public Object layout() {
        return R.layout.activity_user_guide_pcard1;
    }

    @Override
    public void loadData() {

        // The adapter and layout manager are attached before the request below, so the list is
        // ready when the response arrives.
        adapter = new PCardTypeSGuideAdapter(this);
        mList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mList.setAdapter(adapter);
        // The request is scoped by the current user id and home id from UserConfigs.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserConfigs.getInstance().getUid());
        params.put("familyId", UserConfigs.getInstance().getHomeId());
        pCardViewModel.getPCardTypeList(mContext, params);

        // Registered here and unregistered in onDestroy. The second screen sends this action after
        // a share, so this guide page closes as well.
        IntentFilter filter = new IntentFilter(getPackageName()+".Finish");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);

    }


    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(intent.getAction());
            // The action is checked again, so only the package-prefixed Finish action closes the
            // page.
            if ((getPackageName() + ".Finish").equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.addPCardLL: {
                MobAgentUtils.addAgent(mContext, 3, "new_check_customgoal");
                addPcardTypeDialog();
                break;
            }
            case R.id.closeIV: {
                // Closing skips the guide: the app's top activity is opened first, then this page
                // finishes.
                PushIntentUtils.openTopActivity(this, 0);
                finish();
                break;
            }
        }

    }

    private void addPcardTypeDialog() {
        // Input dialog built on the generic update layout. The confirm handler is wired inside the
        // view fetcher, where the EditText is available.
        aDialog = ADialog.newBuilder().with(mContext)
                .layoutId(R.layout.dialog_update)
                .viewText(R.id.titleTV, "请输入打卡目标")
                .viewText(R.id.confirmTV, "确定")
                .size(.8f, -2)
                .viewFetcher(R.id.valueET, new OnViewFetcher() {
                    @Override
                    public void onFetcher(final View dialog, View v) {
                        final EditText valueET = (EditText) v;
                        // Showing the keyboard is posted to the field, so it runs after the field
                        // is attached rather than during dialog construction.
                        valueET.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.showSoftInput(mContext, valueET);
                            }
                        });
                        // Custom type names are capped at 10 characters.
                        valueET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        dialog.findViewById(R.id.confirmTV).setOnClickListener(view -> {
                            // Whitespace-only input counts as empty: it shows a toast and keeps
                            // the dialog open.
                            if (TextUtils.isEmpty(valueET.getText().toString().trim())) {
                                AppToast.showShortText(mContext, "请不要输入空内容");
                                return;
                            }
                            MobAgentUtils.addAgent(mContext, 3, "check_customgoal_ok");
                            // The name is stored trimmed before the request, so the custom-type
                            // observer passes the same name to the next screen.
                            mCustomTypeName = valueET.getText().toString().trim();
                            pCardViewModel.addPCardType(mContext, mCustomTypeName);
                            // The dialog is dismissed right after the add request is sent, without
                            // waiting for its result.
                            if (aDialog != null && aDialog.isShowing()) {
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
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("新用户引导创建打卡选择打卡类型页面");
    }
}
