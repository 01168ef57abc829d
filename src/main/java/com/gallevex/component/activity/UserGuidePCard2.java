/*
 * Second screen of the new-user card setup flow. It shows the chosen type name and lets the user
 * edit the streak length and the reward, then creates the card and shares it to WeChat. Its state
 * lives in fields that start at a 7-day streak and a red-packet reward of 20. The edit dialogs
 * write to these fields and to the labels, and the share button sends the fields to
 * PCardViewModel.addPCard. When the add-card observable emits an entity, its URL is shared. A
 * later local ".WXShare" broadcast then closes both this page and the first guide page and opens
 * the app's top activity.
 */
package com.gallevex.component.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.PCardEntity;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.util.AppToast;
import com.cyteno.dialog.base.CommonUtil;
import com.gallevex.util.PushIntentUtils;
import com.gallevex.util.StringUtil;
import com.gallevex.util.log.LogUtil;
import com.gallevex.viewmodel.PCardViewModel;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnClickListener;
import com.cyteno.dialog.common.OnViewFetcher;

import java.util.HashMap;
import java.util.Map;

public class UserGuidePCard2 extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "UserGuidePCard2";

    public PCardViewModel pCardViewModel;

    public TextView pCardTypeTV;
    public TextView pCardDayCountTV;//打卡持续时间
    public TextView pCardAwardTV;//奖励

    public ADialog aDialog1;//更新普通内容对话框
    public ADialog aDialog2;
    public ADialog dayCountDialog;//更新打卡时间对话框

    /**
     * Working copy of the reward kind while the reward dialog is open. It is copied from
     * isRedPacketAward when the dialog opens and written back only on confirm, so cancelling or
     * dismissing discards a switch.
     */
    public boolean isRedPacketAwardTemp;//对话框内是否选择红包奖励临时变量

    public String typeId;
    public String typeName;

    /**
     * When true, the request sends rewardType "1" with the amount in awardRedPacket; when false,
     * it sends "2" with the text of pCardAwardTV.
     */
    public boolean isRedPacketAward = true;//是否选择红包奖励
    public String awardRedPacket = "20";//默认红包金额
    /**
     * Kept as text, exactly as typed in the number dialog, and sent as successCount.
     */
    public String dayCount = "7";//默认打卡时间是7天

    /**
     * initParams reads typeId and typeName back. UserGuidePCard1 passes the value emitted for a
     * new custom type and the name the user typed.
     */
    public static void newInstance(Context context, String typeId, String typeName) {
        Intent intent = new Intent(context, UserGuidePCard2.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("typeName", typeName);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        typeId = mIntent.getStringExtra("typeId");
        typeName = mIntent.getStringExtra("typeName");
    }

    @Override
    public void initViews(View view) {
        setStatusBar(true,0);
        getTitleBarHelper().hideTitleBar();
        pCardTypeTV = (TextView) findViewById(R.id.pCardTypeTV);
        pCardDayCountTV = (TextView) findViewById(R.id.pCardDayCountTV);
        pCardAwardTV = (TextView) findViewById(R.id.pCardAwardTV);
        findViewById(R.id.updateDayCountTV).setOnClickListener(this);
        findViewById(R.id.updateAwardTV).setOnClickListener(this);
        findViewById(R.id.ll_share_to_wechat).setOnClickListener(this);
        findViewById(R.id.closeIV).setOnClickListener(this);
        pCardViewModel = ViewModelProviders.of(this, new PCardViewModel.Factory(getApplication())).get(PCardViewModel.class);
        // Fires with the card created by addPCard. The share text reads pCardAwardTV at that
        // moment, so it shows the last confirmed reward; for example, after confirming 50 the
        // title is "来领我的奖励：50元红包".
        pCardViewModel.getAddPCardObservable().observe(this, new Observer<PCardEntity>() {
            @Override
            public void onChanged(@Nullable PCardEntity entity) {
                // A null entity is ignored, so nothing is shared without a created card.
                if (entity == null) {
                    return;
                }
                MobAgentUtils.addAgent(mContext, 3, "new_check_invite");
                ShareUtils.shareUrlToWechat(mContext, entity.getUrl(),
                        null,
                        "来领我的奖励：" + pCardAwardTV.getText(),
                        "嗨！我为你设置了奖励：" + pCardAwardTV.getText() + "。只要每天打卡就能获得，点击这里领取", null);
            }
        });

    }

    @Override
    public Object layout() {
        return R.layout.activity_user_guide_pcard2;
    }

    @Override
    public void loadData() {
        // The type name from the intent is shown once; nothing here changes it later.
        pCardTypeTV.setText(typeName);
        // Registered here and unregistered in onDestroy. Receiving this action finishes the guide.
        IntentFilter filter = new IntentFilter(getPackageName()+".WXShare");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateDayCountTV: {
                MobAgentUtils.addAgent(mContext, 3, "new_check_daychange");
                updateDayCountDialog();
                break;
            }
            case R.id.updateAwardTV: {
                //修改奖励
                MobAgentUtils.addAgent(mContext, 3, "new_check_rewardchange");
                // The dialog opens in the mode of the current reward. Red-packet mode uses type 2,
                // with number input prefilled with awardRedPacket. Otherwise it uses type 3, with
                // text input prefilled with the current reward label.
                if (isRedPacketAward) {
                    updateInfoDialog("请输入红包金额", "", awardRedPacket, 2);
                } else {
                    updateInfoDialog("请输入奖励内容", "如：旅游、玩具、吃大餐…", pCardAwardTV.getText().toString(), 3);
                }
                break;
            }
            case R.id.ll_share_to_wechat: {
                // Both checks compare the stored text with "0" before any request is sent. The
                // streak is checked first, then the amount, and the amount only for red-packet
                // rewards.
                if ("0".equals(dayCount)) {
                    AppToast.showShortText(mContext, "打卡天数不可为0");
                    return;
                }
                if (isRedPacketAward) {
                    if ("0".equals(awardRedPacket)) {
                        AppToast.showShortText(mContext, "奖励金额不可为0");
                        return;
                    }
                }

                // Example with the defaults: typeId from the intent, rewardContent "20",
                // rewardType "1", successCount "7". After switching to a custom reward "旅游",
                // rewardContent becomes "旅游" and rewardType becomes "2".
                Map<String, String> params = new HashMap<>();
                params.put("typeId", typeId);
                params.put("familyId", UserConfigs.getInstance().getHomeId());
                params.put("rewardContent", isRedPacketAward ? awardRedPacket : pCardAwardTV.getText().toString().trim());
                params.put("rewardType", isRedPacketAward ? "1" : "2");
                params.put("successCount", dayCount);
                // The result comes back through getAddPCardObservable, which starts the share.
                pCardViewModel.addPCard(mContext, params);
                break;
            }
            case R.id.closeIV: {
                finish();
                break;
            }
        }
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(intent.getAction());
            // Before finishing, it sends the .Finish broadcast that UserGuidePCard1 listens for,
            // so the whole guide closes, then it opens the top activity.
            if ((getPackageName() + ".WXShare").equals(intent.getAction())) {
                //关闭打卡类型选择页面
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName()+".Finish"));
                PushIntentUtils.openTopActivity(mContext, 0);
                finish();
            }
        }
    };


    /**
     * Streak-only editor. It uses the same layout as the reward dialog, hides the switch control
     * and prefills numeric input with dayCount.
     */
    private void updateDayCountDialog() {
        dayCountDialog = ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_update2)
                .viewText(R.id.titleTV, "请输入连续打卡天数")
                .size(.8f, -2)
                .viewFetcher(R.id.valueET, new OnViewFetcher() {
                    @Override
                    public void onFetcher(final View dialog, View v) {
                        final EditText valueET = (EditText) v;
                        valueET.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.showSoftInput(mContext, valueET);
                            }
                        });
                        // The numeric filter and number keyboard keep the value to digits.
                        valueET.setFilters(new InputFilter[]{StringUtil.inputFilterForeNumber});
                        valueET.setInputType(InputType.TYPE_CLASS_NUMBER);
                        valueET.setText(dayCount);
                        // Places the cursor at the end of the prefilled value, e.g. after "7".
                        valueET.setSelection(valueET.getText().toString().trim().length());
                        valueET.requestFocus();
                        dialog.findViewById(R.id.switchTV).setVisibility(View.GONE);
                        dialog.findViewById(R.id.confirmTV).setOnClickListener(view -> {
                            String trim = valueET.getText().toString().trim();
                            // Empty input shows a toast and leaves both dayCount and the dialog
                            // unchanged.
                            if (TextUtils.isEmpty(trim)) {
                                AppToast.showShortText(mContext, "请输入内容");
                            } else {
                                // On confirm the label is rebuilt from the input, e.g. 14 gives
                                // "连续打卡14天".
                                dayCount = trim;
                                pCardDayCountTV.setText("连续打卡" + dayCount +"天");
                                if (dayCountDialog != null && dayCountDialog.isShowing()) {
                                    dayCountDialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .viewClickListener(R.id.cancelTV, new OnClickListener() {
                    @Override
                    public void onClick(View dialog, View v) {
                    }
                })
                .outsideTouchable(true)
                .gravity(Gravity.CENTER)
                .create();
        dayCountDialog.show();
        // The listener is attached after show. On any dismissal, the keyboard is hidden through a
        // post on pCardTypeTV, a view of this page rather than of the dialog.
        dayCountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pCardTypeTV.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.hideSoftInput(mContext, pCardTypeTV);
                    }
                });
            }
        });

    }


    /**
     * 更新对话框，因为统一弹框，所以公共了
     * type：1=打卡天数，2=红包金额，3=奖励内容
     */
    private void updateInfoDialog(String title, String hint, String content, final int type) {
        // Snapshots the reward kind, so the switch button edits only the working copy.
        isRedPacketAwardTemp = isRedPacketAward;
        aDialog1 = ADialog.newBuilder()
                .with(mContext)
                .layoutId(R.layout.dialog_update2)
                .viewText(R.id.titleTV, title)
                .size(.8f, -2)
                .viewFetcher(R.id.valueET, new OnViewFetcher() {
                    @Override
                    public void onFetcher(final View dialog, View v) {
                        final EditText valueET = (EditText) v;
                        valueET.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.showSoftInput(mContext, valueET);
                            }
                        });

                        TextView switchTV = (TextView) dialog.findViewById(R.id.switchTV);
                        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
                        valueET.setHint(hint);
                        valueET.setText(content);
                        valueET.setSelection(valueET.getText().toString().trim().length());
                        valueET.requestFocus();
                        //修改奖励内容时需要选择奖励类型按钮
                        switchTV.setVisibility((type == 1) ? View.GONE : View.VISIBLE);

                        // Types 1 and 2 take digits only, and type 3 takes free text through
                        // StringUtil.inputFilter20. The switch label names the other mode.
                        switch (type) {
                            case 1:
                            case 2: {
                                valueET.setFilters(new InputFilter[]{StringUtil.inputFilterForeNumber});
                                valueET.setInputType(InputType.TYPE_CLASS_NUMBER);
                                switchTV.setText("切换为其他奖励");
                                break;
                            }
                            case 3: {
                                valueET.setFilters(new InputFilter[]{StringUtil.inputFilter20});
                                valueET.setInputType(InputType.TYPE_CLASS_TEXT);
                                switchTV.setText("切换为红包奖励");
                                break;
                            }
                        }

                        // 更改红包奖励和自定义奖励的切换
                        switchTV.setOnClickListener(view -> {
                            // Toggles the working reward kind and rewrites the title, hint, filter
                            // and keyboard in place. Switching to red packet refills "20" and
                            // switching away clears the field, so the typed value does not survive
                            // a switch.
                            if (isRedPacketAwardTemp) {
                                //改为其他奖励
                                isRedPacketAwardTemp = false;
                                titleTV.setText("请输入奖励内容");
                                valueET.setHint("如：旅游、玩具、吃大餐…");
                                valueET.setText("");
                                valueET.setInputType(InputType.TYPE_CLASS_TEXT);
                                switchTV.setText("切换为红包奖励");
                                valueET.setFilters(new InputFilter[]{StringUtil.inputFilter20});
                            } else {
                                //改为红包奖励
                                isRedPacketAwardTemp = true;
                                titleTV.setText("请输入红包金额");
                                valueET.setHint("");
                                valueET.setText("20");
                                valueET.setInputType(InputType.TYPE_CLASS_NUMBER);
                                switchTV.setText("切换为其他奖励");
                                valueET.setFilters(new InputFilter[]{StringUtil.inputFilterForeNumber});
                            }

                        });

                        // 对话框确定点击事件，更改奖励和连续打卡次数的方法
                        dialog.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Empty or whitespace-only input keeps the dialog open and changes
                                // no field.
                                String trim = valueET.getText().toString().trim();
                                if (TextUtils.isEmpty(trim)) {
                                    AppToast.showShortText(mContext, "请输入内容");
                                } else {
                                    // The switch is committed only here, so a cancelled dialog
                                    // leaves the reward kind as it was.
                                    isRedPacketAward = isRedPacketAwardTemp;
                                    if (type == 1) {
                                        dayCount = trim;
                                        pCardDayCountTV.setText("连续打卡" + dayCount +"天");
                                    } else {
                                        // A red-packet amount is stored in awardRedPacket and
                                        // shown with 元红包 appended, e.g. 30 gives "30元红包". A custom
                                        // reward is kept only as the label text, which the share
                                        // request reads back, while awardRedPacket keeps its last
                                        // amount.
                                        if (isRedPacketAward) {
                                            awardRedPacket = trim;
                                            pCardAwardTV.setText(awardRedPacket + "元红包");
                                        } else {
                                            pCardAwardTV.setText(trim);
                                        }
                                    }
                                    if (aDialog1 != null && aDialog1.isShowing()) {
                                        aDialog1.dismiss();
                                    }
                                }
                            }
                        });
                    }
                })
                .viewClickListener(R.id.cancelTV, new OnClickListener() {
                    @Override
                    public void onClick(View dialog, View v) {
                        // Only the text-reward mode logs an analytics event on cancel.
                        if (type == 3) {
                            MobAgentUtils.addAgent(mContext, 3, "home_tab_me_personalinf_name_cancel");
                        }
                    }
                })
                .outsideTouchable(true)
                .gravity(Gravity.CENTER)
                .create();
        aDialog1.show();
        aDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pCardTypeTV.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.hideSoftInput(mContext, pCardTypeTV);
                    }
                });
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadData.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("新用户引导创建打卡编辑打卡信息页面");
    }
}
