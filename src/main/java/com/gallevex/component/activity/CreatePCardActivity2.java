/*
 * Creates a check-in goal: the user picks a family member, a number of consecutive check-in days,
 * and either a red-packet amount or a free-text reward, and the form is posted through
 * PCardViewModel. Extras read in initParams supply an optional preselected member and the type.
 * loadData shows that preselection and requests the family list, whose observer rebuilds
 * mFamiliesEntities with an invite entry at the end. The picker dialog, the submit path and the
 * success observer share mCurrentPosition, currentUName and the name view's tag, which holds the
 * chosen uid.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.FamiliesEntity;
import com.gallevex.bean.PCardEntity;
import com.gallevex.util.AppToast;
import com.gallevex.viewmodel.PCardViewModel;
import com.gallevex.widget.picker.OnItemSelectedListener;
import com.gallevex.widget.picker.WheelAdapter;
import com.gallevex.widget.picker.WheelView;
import com.cyteno.dialog.common.ADialog;
import com.cyteno.dialog.common.OnViewFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建开心打卡
 */
public class CreatePCardActivity2 extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CreatePCardActivity2.class.getSimpleName();

    public TextView pCardTypeTV, pCardUNameTV, createPCardTV;
    public PCardViewModel pCardViewModel;
    public EditText pCardDayCountEV, pCardRedPacketEV, pCardAwardEV;
    public LinearLayout pCardRedPacketLL, pCardAwardLL;

    public FamiliesEntity familiesEntity;

    public List<FamiliesEntity> mFamiliesEntities;

    /**
     * currentUName starts empty and holds the plain name later passed to the success screen; it
     * comes from the preselected member, the picker, or the invite text when there are no members.
     */
    public String typeId, typeName, currentUName = "";

    /**
     * Index into mFamiliesEntities last reported by the wheel; it stays 0 until the picker reports
     * a selection.
     */
    public int mCurrentPosition;

    public RadioGroup awardRG;
    public RadioButton awardTypeRB1, awardTypeRB2;
    //true 奖励红包，false 奖励为实物
    public boolean isRedPacketAward = Boolean.TRUE;

    /**
     * familiesEntity may be null or carry an empty uid, in which case loadData preselects no
     * member; it is read back with getParcelableExtra.
     */
    public static void newInstance(Context context, FamiliesEntity familiesEntity, String typeId, String typeName) {
        Intent intent = new Intent(context, CreatePCardActivity2.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("familiesEntity", familiesEntity);
        intent.putExtra("typeName", typeName);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();

        familiesEntity = mIntent.getParcelableExtra("familiesEntity");
        typeId = mIntent.getStringExtra("typeId");
        typeName = mIntent.getStringExtra("typeName");
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle("创建开心打卡");
        awardRG = (RadioGroup) findViewById(R.id.awardRG);
        awardTypeRB1 = (RadioButton) findViewById(R.id.awardTypeRB1);
        awardTypeRB2 = (RadioButton) findViewById(R.id.awardTypeRB2);

        pCardRedPacketLL = (LinearLayout) findViewById(R.id.pCardRedPacketLL);
        pCardAwardLL = (LinearLayout) findViewById(R.id.pCardAwardLL);
        pCardTypeTV = (TextView) findViewById(R.id.pCardTypeTV);
        pCardUNameTV = (TextView) findViewById(R.id.pCardUNameTV);
        createPCardTV = (TextView) findViewById(R.id.createPCardTV);
        pCardDayCountEV = (EditText) findViewById(R.id.pCardDayCountEV);
        pCardRedPacketEV = (EditText) findViewById(R.id.pCardRedPacketEV);
        pCardAwardEV = (EditText) findViewById(R.id.pCardAwardEV);

        createPCardTV.setOnClickListener(this);
        pCardUNameTV.setOnClickListener(this);
        // The factory hands the Application to the view model, and ViewModelProviders returns the
        // same instance for this activity across configuration changes.
        pCardViewModel = ViewModelProviders.of(this, new PCardViewModel.Factory(getApplication())).get(PCardViewModel.class);

        setRBDrawable();
        //选择奖励内容
        awardRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Focus goes to the amount field for a red packet and to the text field for a
                // physical reward.
                switch (checkedId) {
                    case R.id.awardTypeRB1:
                        isRedPacketAward = Boolean.TRUE;
                        pCardRedPacketEV.requestFocus();
                        break;
                    case R.id.awardTypeRB2:
                        isRedPacketAward = Boolean.FALSE;
                        pCardAwardEV.requestFocus();
                        break;
                }
                // Exactly one reward layout is shown, and onClick validates only the field that
                // belongs to the current flag.
                pCardRedPacketLL.setVisibility(isRedPacketAward ? View.VISIBLE : View.GONE);
                pCardAwardLL.setVisibility(isRedPacketAward ? View.GONE : View.VISIBLE);

            }
        });

        pCardViewModel.getFamiliesListObservable().observe(this, new Observer<List<FamiliesEntity>>() {
            @Override
            public void onChanged(@Nullable List<FamiliesEntity> familiesEntities) {
                // With no members the name view is disabled, so the picker can't be opened, and
                // the invite text becomes both the label and currentUName; the tag is left as it
                // was.
                if (familiesEntities == null || familiesEntities.size() == 0) {
                    pCardUNameTV.setText("稍后微信邀请");
                    pCardUNameTV.setEnabled(false);
                    currentUName = "稍后微信邀请";
                } else {
                    pCardUNameTV.setEnabled(true);
                    // The list is cleared first, so a second emission replaces the members and
                    // the invite entry instead of repeating them.
                    mFamiliesEntities.clear();
                    mFamiliesEntities.addAll(familiesEntities);
                    //末尾追加一个“稍后微信邀请”选项
                    FamiliesEntity familiesEntity = new FamiliesEntity();
                    familiesEntity.setNickname("稍后微信邀请(如果家人还没加入)");
                    mFamiliesEntities.add(familiesEntity);
                }
            }
        });
        pCardViewModel.getAddPCardObservable().observe(this, new Observer<PCardEntity>() {
            @Override
            public void onChanged(@Nullable PCardEntity pCardEntity) {
                // A null value is ignored, so only an actual created card moves the flow on.
                if (pCardEntity == null) return;
                // Local broadcast whose action is the package name plus ".Finish", so it reaches
                // only receivers inside this app registered for that action.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".Finish"));
                // The name passed on is currentUName only when the list is non-empty and the entry
                // at mCurrentPosition has a uid, otherwise a fixed invite text; if the picker was
                // never opened, position 0 decides. The award is the trimmed amount plus " 元红包"
                // for a red packet, e.g. "5" gives "5 元红包", or else the trimmed free text.
                CreatePCardSuccessActivity.newInstance(mContext, typeName,
                        mFamiliesEntities.size() != 0 && !TextUtils.isEmpty(mFamiliesEntities.get(mCurrentPosition).getUid()) ? currentUName : "微信稍后邀请",
                        pCardDayCountEV.getText().toString(), pCardEntity.getUrl(), isRedPacketAward ? (pCardRedPacketEV.getText().toString().trim() + " 元红包") : pCardAwardEV.getText().toString().trim());
                finish();
            }
        });
    }

    /**
     * Each radio button gets a state list: the plain check icon when checked and a grey-tinted
     * copy otherwise. The empty state array matches any state, and StateListDrawable takes the
     * first matching entry, so it must be added after the checked entry.
     */
    private void setRBDrawable() {
        BitmapDrawable bd1 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.icon_xuanzhong));
        // A separate drawable, so the tint changes only the unchecked look and leaves bd1 as it
        // is.
        Drawable bdd1 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.icon_xuanzhong));
        bdd1.setTint(getResources().getColor(R.color.colorCCCCCC));
        StateListDrawable sld1 = new StateListDrawable();
        sld1.addState(new int[]{android.R.attr.state_checked}, bd1);
        sld1.addState(new int[]{}, bdd1);

        // Each button gets its own StateListDrawable instance, holding the same two drawables.
        StateListDrawable sld2 = new StateListDrawable();
        sld2.addState(new int[]{android.R.attr.state_checked}, bd1);
        sld2.addState(new int[]{}, bdd1);

        awardTypeRB1.setButtonDrawable(sld1);
        awardTypeRB2.setButtonDrawable(sld2);
    }

    @Override
    public Object layout() {
        return R.layout.activity_create_pcard2;
    }

    @Override
    public void loadData() {
        // Created before getFamiliesList is requested at the end of this method, because the
        // observer registered in initViews clears and fills this list.
        mFamiliesEntities = new ArrayList<>();
        // A member passed in with a non-empty uid is preselected: its nickname is shown and its
        // uid stored as the view's tag, which onClick sends as executorUid.
        if (familiesEntity != null && !TextUtils.isEmpty(familiesEntity.getUid())) {
            pCardUNameTV.setText(familiesEntity.getNickname());
            pCardUNameTV.setTag(familiesEntity.getUid());
            currentUName = familiesEntity.getNickname();
        }
        pCardTypeTV.setText(typeName);
        // The result arrives through getFamiliesListObservable, handled in initViews.
        pCardViewModel.getFamiliesList(mContext, UserConfigs.getInstance().getUid(), UserConfigs.getInstance().getHomeId());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("创建打卡编辑打卡信息页面");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createPCardTV:
                // Checks run in order and the first failure shows a toast and returns: member, day
                // count, reward for the chosen type, then zero day count and zero amount.
                if (TextUtils.isEmpty(pCardUNameTV.getText())) {
                    AppToast.showShortText(mContext, "请选择家人");
                    return;
                }
                if (TextUtils.isEmpty(pCardDayCountEV.getText().toString().trim())) {
                    AppToast.showShortText(mContext, "请输入连续打卡天数");
                    return;
                }
                // && binds tighter than ||, so this reads: red packet with an empty amount, or
                // physical reward with an empty text.
                if (isRedPacketAward && TextUtils.isEmpty(pCardRedPacketEV.getText().toString().trim())
                        || !isRedPacketAward && TextUtils.isEmpty(pCardAwardEV.getText().toString().trim())) {
                    AppToast.showShortText(mContext, "请输入奖励");
                    return;
                }
                if ("0".equals(pCardDayCountEV.getText().toString().trim())) {
                    AppToast.showShortText(mContext, "打卡天数不可为0");
                    return;
                }
                if (isRedPacketAward && "0".equals(pCardRedPacketEV.getText().toString().trim())) {
                    AppToast.showShortText(mContext, "奖励金额不可为0");
                    return;
                }
                MobAgentUtils.addAgent(mContext, 3, "check_create_ok");
                // executorUid is added only when a uid tag is present; rewardType is "1" for a red
                // packet and "2" for a physical reward. E.g. a tagged member, red packet "5" and
                // "7" days give executorUid, typeId, familyId, rewardContent 5, rewardType 1 and
                // successCount 7.
                Map<String, String> map = new HashMap<>();
                if (pCardUNameTV.getTag() != null && !TextUtils.isEmpty(pCardUNameTV.getTag().toString())) {
                    map.put("executorUid", pCardUNameTV.getTag().toString());
                }
                map.put("typeId", typeId);
                map.put("familyId", UserConfigs.getInstance().getHomeId());
                map.put("rewardContent", isRedPacketAward ? pCardRedPacketEV.getText().toString().trim() : pCardAwardEV.getText().toString().trim());
                map.put("rewardType", isRedPacketAward ? "1" : "2");
                map.put("successCount", pCardDayCountEV.getText().toString().trim());
                // The result arrives through getAddPCardObservable, whose observer opens the
                // success screen and closes this one.
                pCardViewModel.addPCard(mContext, map);
                break;
            case R.id.pCardUNameTV:
                // Bottom dialog with a non-cyclic wheel over mFamiliesEntities; the adapter copies
                // the list when the dialog opens, so later changes to it only show the next time
                // the picker is opened.
                ADialog.newBuilder().with(mContext)
                        .withShadow(true)
                        .layoutId(R.layout.dialog_choose_families).size(1f, -2f).viewFetcher(R.id.repeatWV, new OnViewFetcher() {
                            @Override
                            public void onFetcher(View itemView, View view) {
                                WheelView wheelView = (WheelView) view;
                                wheelView.setCyclic(false);
                                wheelView.setAdapter(new WAdapter(mFamiliesEntities));
                                wheelView.setCurrentItem(0);
                                // Reset together with setCurrentItem(0) so confirming without
                                // scrolling picks the first entry.
                                mCurrentPosition = 0;
                                wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(int position) {
                                        mCurrentPosition = position;
                                    }
                                });
                            }
                        }).viewClickListener(R.id.confirmTV, (dialogFragment, v1) -> {
                            // Reads mCurrentPosition, which is reset to 0 when the wheel opens at
                            // item 0 and then set whenever the wheel reports a selection.
                            if (mFamiliesEntities.isEmpty()) return;
                            // currentUName is the appellation when it is set, else the nickname,
                            // while the label adds the nickname in brackets; e.g. appellation
                            // "Dad" and nickname "Tom" give currentUName "Dad" and label
                            // "Dad(Tom)".
                            currentUName = TextUtils.isEmpty(mFamiliesEntities.get(mCurrentPosition).getAppellation()) ? mFamiliesEntities.get(mCurrentPosition).getNickname() : mFamiliesEntities.get(mCurrentPosition).getAppellation();
                            pCardUNameTV.setText(TextUtils.isEmpty(mFamiliesEntities.get(mCurrentPosition).getAppellation()) ? mFamiliesEntities.get(mCurrentPosition).getNickname() : (mFamiliesEntities.get(mCurrentPosition).getAppellation() + "(" + mFamiliesEntities.get(mCurrentPosition).getNickname() + ")"));
                            // This uid tag is what onClick sends as executorUid.
                            pCardUNameTV.setTag(mFamiliesEntities.get(mCurrentPosition).getUid());
                        }).outsideTouchable(true).gravity(Gravity.BOTTOM).create().show();
                break;
        }
    }

    /**
     * Wheel adapter over its own copy of the given members.
     */
    public class WAdapter implements WheelAdapter<String> {
        public final List<FamiliesEntity> datas = new ArrayList<>();

        /**
         * Builds a one-item list from a single entity.
         */
        public WAdapter(FamiliesEntity addFamiliesEntity) {
            datas.add(addFamiliesEntity);
        }

        public WAdapter(List<FamiliesEntity> familiesEntities) {
            datas.addAll(familiesEntities);
        }

        @Override
        public int getItemsCount() {
            return datas.size();
        }

        @Override
        public String getItem(int index) {
            // Same format as the label set on confirm, so the wheel text matches what the name
            // view shows afterwards.
            String text = TextUtils.isEmpty(datas.get(index).getAppellation()) ? datas.get(index).getNickname() : datas.get(index).getAppellation() + "(" + datas.get(index).getNickname() + ")";
            return text;
        }

        @Override
        public int indexOf(String o) {
            return datas.indexOf(o);
        }
    }
}
