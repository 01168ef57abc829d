/*
 * Shows the result of creating a check-in card: newInstance packs the type, member name, day
 * count, share link and award text into extras, initParams reads them back, initViews finds the
 * views and loadData writes the values into them. Tapping share sends the link with the award text
 * in its title and description and then closes the screen; pressing back first broadcasts a
 * refresh action.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.login.util.ShareUtils;

/**
 * 开心打卡创建成功
 */
public class CreatePCardSuccessActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CreatePCardSuccessActivity.class.getSimpleName();

    public String typeName, uName, pcardDay, award, shareUrl;
    public TextView pCardTypeTV, pCardUNameTV, pCardDayCountTV, awardTV, descTV;

    public static void newInstance(Context context, String typeName, String uName, String pcardDay, String url, String award) {
        Intent intent = new Intent(context, CreatePCardSuccessActivity.class);
        intent.putExtra("typeName", typeName);
        intent.putExtra("uName", uName);
        intent.putExtra("pcardDay", pcardDay);
        intent.putExtra("shareUrl", url);
        intent.putExtra("award", award);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        uName = mIntent.getStringExtra("uName");
        pcardDay = mIntent.getStringExtra("pcardDay");
        typeName = mIntent.getStringExtra("typeName");
        shareUrl = mIntent.getStringExtra("shareUrl");
        award = mIntent.getStringExtra("award");
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().setTitle("开心打卡创建成功");
        pCardTypeTV = (TextView) findViewById(R.id.pCardTypeTV);
        pCardUNameTV = (TextView) findViewById(R.id.pCardUNameTV);
        pCardDayCountTV = (TextView) findViewById(R.id.pCardDayCountTV);
        awardTV = (TextView) findViewById(R.id.awardTV);
        descTV = (TextView) findViewById(R.id.descTV);
        findViewById(R.id.shareTV).setOnClickListener(this);
    }

    @Override
    public Object layout() {
        return R.layout.activity_create_pcard_success;
    }

    @Override
    public void loadData() {
        pCardTypeTV.setText(typeName);
        pCardUNameTV.setText(uName);
        pCardDayCountTV.setText("连续打卡" + pcardDay + "天");
        awardTV.setText(award);
        // The member's name goes into the sentence unless uName equals the fixed invite text, in
        // which case a generic word for family is used; e.g. uName "Dad" gives "微信告诉Dad，记得每天打卡".
        descTV.setText("微信告诉" + ("微信稍后邀请".equals(uName) ? "家人" : uName) + "，记得每天打卡");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("开心打卡创建成功页面");
    }

    @Override
    public void onBackPressed() {
        // Sent before the inherited back handling runs; the action is the package name plus
        // ".Refresh", delivered only inside this app.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + ".Refresh"));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shareTV) {
            MobAgentUtils.addAgent(mContext, 3, "check_create_share");
            // Title and description both use awardTV's current text, which loadData set from the
            // award extra, and the screen closes as soon as the share call returns.
            ShareUtils.shareUrlToWechat(mContext, shareUrl, null, "来领我的奖励：" + awardTV.getText(), "嗨！我为你设置了奖励：" + awardTV.getText() + "。只要每天打卡就能获得，点击这里领取", null);
            finish();
        }
    }
}
