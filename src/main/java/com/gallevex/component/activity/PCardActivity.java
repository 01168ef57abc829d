/*
 * Runs the family check-in list screen: it loads a grouped list through a view model, keeps every
 * group expanded and handles the result of a check-in. loadData builds the adapter and sends the
 * first list request, while initViews attaches the view model's two observers. The list observer
 * fills the adapter and switches between the list and an empty-state layout. The check-in observer
 * stores its result in currentPCardEntity, opens a success dialog and reloads the list. A local
 * broadcast whose action is the package name plus ".Refresh" also triggers a reload, and the
 * success dialog sends that broadcast itself.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.adapter.pcard.PCardListAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.PCardEntity;
import com.gallevex.bean.PCardListEntity;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.PCardViewModel;
import com.gallevex.widget.NestedExpandaleListView;
import com.cyteno.dialog.common.ADialog;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCardActivity extends BaseActivity implements View.OnClickListener, PCardListAdapter.PCardListener {
    public final static String TAG = "PCardActivity";
    public NestedExpandaleListView mList;
    public PCardListAdapter adapter;
    public PCardViewModel pCardViewModel;
    public ImageView addPCardIV;
    public LinearLayout noDateLL;
    public TextView createPCardTV;
    /**
     * Latest check-in result from the view model; both click handlers of the success dialog read
     * it, so it is set before showPCardSuccessDialog runs.
     */
    public PCardEntity currentPCardEntity;
    public TextView descTV;

    /**
     * Registered in loadData and unregistered in onDestroy, and it reloads only for the exact
     * action package name plus ".Refresh". For package "a.b" that action is "a.b.Refresh";
     * "a.b.RefreshAll" is ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(intent.getAction());
            if ((getPackageName() + ".Refresh").equals(intent.getAction())) {
                getPCardList();
            }
        }
    };

    @Override
    public void initParams() {
        super.initParams();

    }

    /**
     * Builds the title bar's record entry. setBounds is required because setCompoundDrawables
     * draws the drawable at its current bounds, and without them the icon would not appear.
     */
    private View getTextView() {
        TextView textView = new TextView(mContext);
        textView.setTextColor(getResources().getColor(R.color.gray_4d4d4d));
        textView.setTextSize(18);
        textView.setText("记录");
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_pcard_record);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setTag("record");
        return textView;
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle("开心打卡");
        // Tapping the record entry opens the record screen.
        getTitleBarHelper().addView(getTextView(), true, v -> {
            PCardRecordActivity.newInstance(mContext);
        });

        mList = (NestedExpandaleListView) findViewById(R.id.mList);
        addPCardIV = (ImageView) findViewById(R.id.addPCardIV);
        createPCardTV = (TextView) findViewById(R.id.createPCardTV);
        noDateLL = (LinearLayout) findViewById(R.id.noDateLL);
        descTV = (TextView) findViewById(R.id.descTV);

        descTV.setOnClickListener(this);
        addPCardIV.setOnClickListener(this);
        createPCardTV.setOnClickListener(this);
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.recordTV).setOnClickListener(this);
        // The provider scopes the view model to this activity, with the factory supplying the
        // application.
        pCardViewModel = ViewModelProviders.of(this, new PCardViewModel.Factory(getApplication())).get(PCardViewModel.class);

        // This observer calls adapter, which is assigned in loadData, so loadData must run before
        // the first list value is delivered.
        pCardViewModel.getPCardListObservable().observe(this, new Observer<List<PCardListEntity>>() {
            @Override
            public void onChanged(@Nullable List<PCardListEntity> pCardListEntities) {
                // A null or empty list shows the empty-state layout and hides the add button; the
                // adapter's previous data is cleared in this case.
                if (pCardListEntities == null || pCardListEntities.size() == 0) {
                    adapter.setData(new ArrayList<>());
                    noDateLL.setVisibility(View.VISIBLE);
                    addPCardIV.setVisibility(View.GONE);
                    return;
                }
                adapter.setData(pCardListEntities);
                noDateLL.setVisibility(View.GONE);
                addPCardIV.setVisibility(View.VISIBLE);
                // Each group is expanded after new data arrives, because the group click listener
                // in loadData stops users from expanding or collapsing groups by hand.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    mList.expandGroup(i);
                }
            }
        });

        pCardViewModel.getPCardObservable().observe(this, new Observer<PCardEntity>() {
            @Override
            public void onChanged(@Nullable PCardEntity pCardEntity) {
                // A null result is ignored, which leaves currentPCardEntity unchanged and shows no
                // dialog.
                if (pCardEntity == null) {
                    return;
                }

                currentPCardEntity = pCardEntity;
                showPCardSuccessDialog();
                // Reloads the list so the checked entry shows its new state.
                getPCardList();
            }
        });

    }

    /**
     * When the first-entry preference flag is true, the description screen opens instead and this
     * activity is not started; the intent is used only in the else branch.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, PCardActivity.class);
        boolean isShowHand = APPSharedUtils.getFirstXX(context, "FIRST_PCARD_ENTER");
        if (isShowHand) {
            PCardDescActivity.newInstance(context);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Shows the rules text in a centered dialog that ignores touches outside it; the close and
     * confirm views get no handler of their own.
     */
    private void showDescDialog() {
        ADialog.newBuilder().with(mContext)
                .layoutId(R.layout.dialog_desc)
                .viewText(R.id.titleTV, "开心打卡规则")
                .viewText(R.id.descTV, "1.“开心打卡”是：家人之间互相设置一个小目标，并给完成目标的家人一个小奖励，可能是红包，也可能是一个礼物、一次旅行；\n" +
                        "\n" +
                        "2.您可以为app中的家人设置打卡目标，也可以先设置一个目标，再通过微信邀请家人下载app进行打卡；\n" +
                        "\n" +
                        "3.家人可以在微信页面中完成打卡，并通过微信页面下载app，加入到您的家庭中，获得完整的体验；\n" +
                        "\n" +
                        "4.每次打卡都可以发一张照片，证明您的打卡成果并发布到家庭的相册中。当完成了目标连续天数时，会自动合成成就卡片，方便您分享到朋友圈和发给为您设置打卡的家人。")
                .size(0.8f, -2)
                .viewClickListener(R.id.closeIV, null)
                .viewClickListener(R.id.confirmTV, null)
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create().show();
    }

    @Override
    public Object layout() {
        return R.layout.activity_pcard;
    }

    @Override
    public void loadData() {
        // The adapter reports check-in taps back through pCard on this activity.
        adapter = new PCardListAdapter(this);
        adapter.setpCardListener(this);
        mList.setAdapter(adapter);

        // Groups stay expanded; clicks on group headers are consumed
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        getPCardList();

        IntentFilter filter = new IntentFilter(getPackageName() + ".Refresh");
        // The same receiver instance is unregistered through the same manager in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }


    @Override
    public void onClick(View v) {
        // The add button and the empty-state create text share one case: both log an analytics
        // event and then open the create screen with a null argument.
        switch (v.getId()) {
            case R.id.backIV:
                this.onBackPressed();
                break;
            case R.id.descTV:
                showDescDialog();
                break;
            case R.id.addPCardIV:
            case R.id.createPCardTV:
                MobAgentUtils.addAgent(mContext, 3, "check_create_button");
                CreatePCardActivity1.newInstance(mContext, null);
                break;
        }
    }

    /**
     * Logs an analytics event and asks the view model to check in by event id. The result arrives
     * through the check-in observer, which then shows the success dialog.
     */
    @Override
    public void pCard(PCardEntity pCardEntity) {
        MobAgentUtils.addAgent(mContext, 3, "check_ok_button");
        pCardViewModel.pCard(mContext, pCardEntity.getEventId());
    }


    /**
     * The request carries only the current home id as "familyId". The answer comes back through
     * the list observer rather than as a return value.
     */
    private void getPCardList() {
        Map<String, String> params = new HashMap<>();
        params.put("familyId", UserConfigs.getInstance().getHomeId());
        pCardViewModel.getPCardList(mContext, params);
    }

    /**
     * The close button acts only when the stored result's status is "1", then it broadcasts a
     * refresh and opens the success screen. The confirm button always broadcasts a refresh, then
     * asks for camera and storage permissions and opens the camera screen only if they are
     * granted.
     */
    private void showPCardSuccessDialog() {
        ADialog.newBuilder().with(mContext)
                .layoutId(R.layout.dialog_clock_ok)
                .size(0.7f, -2)
                .viewClickListener(R.id.closeIV, (view, aDialog) -> {
                    if ("1".equals(currentPCardEntity.getStatus())) {
                        // This broadcast also reaches this activity's own receiver, so the list
                        // reloads.
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".Refresh"));
                        PCardSuccessActivity.newInstance(mContext, currentPCardEntity);
                    }
                })
                .viewClickListener(R.id.confirmTV, (view, aDialog) -> {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".Refresh"));
                    PermissionRequest.request(new PermissionCallback() {
                        @Override
                        public void onComplete(boolean b, String s) {
                            if (b)
                                PCardCameraActivity.newInstance(mContext, currentPCardEntity);
                        }
                    }, PCardActivity.this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                })
                .outsideTouchable(false)
                .gravity(Gravity.CENTER)
                .create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the ".RefreshAll" action for other listeners before unregistering; it does not
        // match this receiver's filter, so no reload happens here.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".RefreshAll"));
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a page-start analytics event on each resume, using the screen's name.
        MobAgentUtils.pageStart("开心打卡页面");
    }
}
