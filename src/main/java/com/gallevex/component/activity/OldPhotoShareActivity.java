/*
 * Shows the upload-success screen for an old photo: it displays the image from a local file path
 * and offers sharing to WeChat, WeChat Moments, QQ and QZone. startSelf packs the share URL, image
 * path, title and content into extras. initParams reads them back before the views are built. Each
 * share button first logs its own statistics event and then passes the same four values to the
 * matching share helper.
 */
package com.gallevex.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.login.util.QQUtil;
import com.gallevex.login.util.ShareUtils;

/**
 * 老照片分享
 */
public class OldPhotoShareActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mIv;
    public String shareUrl, imgpath, title, content;

    public static void startSelf(Context context, String shareUrl, String imgpath, String title, String content) {
        Intent intent = new Intent(context, OldPhotoShareActivity.class);
        intent.putExtra("URL", shareUrl);
        intent.putExtra("IMGPATH", imgpath);
        intent.putExtra("TITLE", title);
        intent.putExtra("CONTENT", content);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        super.initParams();
        // The keys must match those written by startSelf; any missing extra reads as null.
        shareUrl = getIntent().getStringExtra("URL");
        imgpath = getIntent().getStringExtra("IMGPATH");
        title = getIntent().getStringExtra("TITLE");
        content = getIntent().getStringExtra("CONTENT");
    }

    @Override
    public Object layout() {
        return R.layout.activity_old_photo_share;
    }


    @Override
    public void initViews(View rootView) {
        getTitleBarHelper().setTitle("上传成功");
        // The inflated button only logs a statistics event and goes back, which is how the user
        // returns home after the upload.
        getTitleBarHelper().addView(LayoutInflater.from(mContext).inflate(R.layout.layout_btn_stroke_b5b5b5, null), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //文件上传成功被动回退返回首页。
                MobAgentUtils.addAgent(mContext, 3, "oldphoto_upload_homepage");
                OldPhotoShareActivity.this.onBackPressed();
            }
        });
        mIv = (ImageView) findViewById(R.id.iv);

        // The community share option in the layout is hidden here, leaving four share targets.
        findViewById(R.id.communityTv).setVisibility(View.GONE);

        findViewById(R.id.wechatTv).setOnClickListener(this);
        findViewById(R.id.wechatMomentsTv).setOnClickListener(this);
        findViewById(R.id.qqTv).setOnClickListener(this);
        findViewById(R.id.qqZoneTv).setOnClickListener(this);

    }

    @Override
    public void loadData() {
        // BitmapFactory.decodeFile returns null when the path cannot be decoded, which leaves the
        // ImageView empty.
        mIv.setImageBitmap(BitmapFactory.decodeFile(imgpath));
    }

    @Override
    public void onClick(View v) {
        // Every branch records a distinct statistics event before sharing. The QQ helpers receive
        // the activity itself, while the WeChat helpers receive only the context.
        switch (v.getId()) {
            case R.id.wechatTv:
                MobAgentUtils.addAgent(mContext, 3, "oldphoto_upload_wechat");
                ShareUtils.shareUrlToWechat(mContext, shareUrl, imgpath, title, content, null);
                break;
            case R.id.wechatMomentsTv:
                MobAgentUtils.addAgent(mContext, 3, "oldphoto_upload_pyq");
                ShareUtils.shareUrlToWechatMoments(mContext, shareUrl, imgpath, title, content, null);
                break;
            case R.id.qqTv:
                MobAgentUtils.addAgent(mContext, 3, "oldphoto_upload_qq");
                QQUtil.shareUrlToQQChat(this, shareUrl, imgpath, title, content);
                break;
            case R.id.qqZoneTv:
                MobAgentUtils.addAgent(mContext, 3, "oldphoto_upload_qqzone");
                QQUtil.shareUrlToQZone(this, shareUrl, imgpath, title, content);
                break;
        }
    }
}
