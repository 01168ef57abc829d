/*
 * Completion screen for a check-in, built from the PCardEntity passed as an intent extra. It shows
 * the background image, QR image, reward, creator name, goal type, streak and challenge count. The
 * share buttons log an analytics event, then pass a drawing-cache bitmap of the share container to
 * ShareUtils for a chat share or a moments share. The entity is read in initParams and used in
 * loadData, so the screen must be started through newInstance.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.PCardEntity;
import com.gallevex.login.util.ShareUtils;
import com.gallevex.net.glide.GlideUtil;

public class PCardSuccessActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PCardSuccessActivity";

    public PCardEntity currentPCardEntity;

    public LinearLayout shareViewLL;
    public ImageView pCardImgIV;
    public TextView pCardTypeTV;
    public TextView pCardUNameTV;
    public TextView awardTV;
    public TextView pcardDayCountTV;
    public ImageView appQRIV;

    public static void newInstance(Context mContext, PCardEntity pCardEntity) {
        Intent intent = new Intent(mContext, PCardSuccessActivity.class);
        intent.putExtra("pCardEntity", pCardEntity);
        mContext.startActivity(intent);
    }

    /**
     * The view's drawing cache is returned directly and the cache is left enabled; each share call
     * builds the cache again from the current view.
     */
    public Bitmap convertViewToBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        return bitmap;
    }

    @Override
    public void initParams() {
        super.initParams();
        // The translucent navigation flag is added in initParams, before the views are set up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The extra key must match the one used in newInstance.
        currentPCardEntity = mIntent.getParcelableExtra("pCardEntity");
    }

    @Override
    public void initViews(View v) {
        setStatusBar(true, 0);
        getTitleBarHelper().hideTitleBar();
        shareViewLL = (LinearLayout) findViewById(R.id.shareViewLL);
        pCardImgIV = (ImageView) findViewById(R.id.pCardImgIV);
        appQRIV = (ImageView) findViewById(R.id.appQRIV);
        pCardTypeTV = (TextView) findViewById(R.id.pCardTypeTV);
        pCardUNameTV = (TextView) findViewById(R.id.pCardUNameTV);
        awardTV = (TextView) findViewById(R.id.awardTV);
        pcardDayCountTV = (TextView) findViewById(R.id.pcardDayCountTV);
        findViewById(R.id.closeIV).setOnClickListener(this);
        findViewById(R.id.shareWechatTV).setOnClickListener(this);
        findViewById(R.id.shareWechatMomentsTV).setOnClickListener(this);
    }

    @Override
    public Object layout() {
        return R.layout.activity_pcard_success;
    }

    @Override
    public void loadData() {
        // The placeholders are shown until the images load.
        GlideUtil.loadImage(mContext, currentPCardEntity.getBgUrl(), pCardImgIV, R.mipmap.pcard_share_default);
        GlideUtil.loadImage(mContext, currentPCardEntity.getQrUrl(), appQRIV, R.mipmap.icon_app_qr);
        // Same rule as the camera screen: reward type "1" appends the red-packet suffix, so "5"
        // becomes "5 元红包", and any other type shows the content as is.
        awardTV.setText("1".equals(currentPCardEntity.getRewardType()) ? currentPCardEntity.getRewardContent() + " 元红包" : currentPCardEntity.getRewardContent());
        // The creator appellation is preferred, with the nickname used when it is empty.
        pCardUNameTV.setText(TextUtils.isEmpty(currentPCardEntity.getCreateAppellation()) ? currentPCardEntity.getCreateNickname() : currentPCardEntity.getCreateAppellation());
        pCardTypeTV.setText(currentPCardEntity.getTypeName());
        // Two lines of text: success count 7 and challenges 2 give "连续打卡7天" then "第2次挑战成功".
        pcardDayCountTV.setText("连续打卡" + currentPCardEntity.getSuccessCount() + "天\n" + "第" + currentPCardEntity.getChallenges() + "次挑战成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIV:
                onBackPressed();
                break;
            case R.id.shareWechatTV:
                // The event is logged before sharing, so it counts share attempts whether or not
                // the share succeeds.
                MobAgentUtils.addAgent(mContext, 3, "check_share_f");
                ShareUtils.shareImgToWechat(mContext, convertViewToBitmap(shareViewLL));
                break;
            case R.id.shareWechatMomentsTV:
                MobAgentUtils.addAgent(mContext, 3, "check_share_fc");
                ShareUtils.shareImgToWechatMoments(mContext, convertViewToBitmap(shareViewLL));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("打卡目标完成页面");
    }
}
