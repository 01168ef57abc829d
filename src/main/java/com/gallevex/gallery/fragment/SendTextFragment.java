/*
 * Lets the user type up to MAX_TEXT_COUNT characters and post them as a title to the current
 * family through GalleryApi.upload. A TextWatcher truncates longer input and keeps the count label
 * in step, and publishing empty text shows a prompt instead of sending. On success it broadcasts
 * package-prefixed dismiss and publish actions, positive error codes show the server message, and
 * the soft keyboard is hidden when onProxyPause runs.
 */
package com.gallevex.gallery.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.gallery.R;
import com.gallevex.gallery.api.GalleryApi;
import com.gallevex.net.RetrofitManager;
import com.gallevex.net.consumer.JsonConsumer;
import com.gallevex.net.consumer.ThrowableConsumer;
import com.gallevex.util.AppToast;
import com.cyteno.dialog.base.CommonUtil;
import com.cyteno.media.base.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class SendTextFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used both as the truncation limit in the watcher and as the denominator of the count label.
     */
    public static final int MAX_TEXT_COUNT = 300;
    public TextView tvCountIndex, tvPublish;
    public EditText mEditText;


    /**
     * TextUtils.isEmpty rejects only zero length, so text made only of spaces is still sent.
     */
    private void sendMessage() {
        String content = mEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            AppToast.showShortText(getContext(), "请写下您想说的话吧...");
            return;
        }
        Map<String, String> mStringMap = new HashMap<>();
        mStringMap.put("familyId", UserConfigs.getInstance().getHomeId());
        mStringMap.put("title", content);
        this.sendMessage(getContext(), mStringMap);
    }

    /**
     * Does nothing until the context and the edit text exist, and hides the keyboard only when
     * CommonUtil reports it as showing.
     */
    public void hideSoftInput() {
        if (getContext() != null && mEditText != null) {
            if (CommonUtil.isShowSoftInput(getContext())) {
                CommonUtil.hideSoftInput(getContext(), mEditText);
            }
        }
    }

    @Override
    public boolean initParams() {
        return false;
    }

    @Override
    public void initViews(View rootView) {
        tvCountIndex = rootView.findViewById(R.id.tv_max_input);
        mEditText = rootView.findViewById(R.id.contentET);
        // Starting label such as 0/300, computed from the trimmed text.
        tvCountIndex.setText(String.format("%d/%d", mEditText.getText().toString().trim().length(), MAX_TEXT_COUNT));
        tvPublish = rootView.findViewById(R.id.ll_publish);
        tvPublish.setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        // Registered only after tvCountIndex is looked up, because the watcher writes to it.
        mEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_sendtext_layout;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(new Intent(getContext().getPackageName() + ".dissmissDialog"));
        } else if (id == R.id.ll_publish) {
            sendMessage();
        }
    }

    @Override
    public void onProxyPause() {
        hideSoftInput();
    }

    public void sendMessage(final Context context, final Map<String, String> mStringMap) {
        RetrofitManager.getRetrofit().create(GalleryApi.class)
                .upload(mStringMap)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JsonConsumer<String>(context) {
                    @Override
                    public void onSuccess(String data) throws Exception {
                        // Uses the context captured when the request was sent, so the response is
                        // still handled after the fragment has detached.
                        AppToast.showCustomText(context, R.mipmap.success, "发送成功!");
                        // The dismiss broadcast goes out before the publish notification.
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(context.getPackageName() + ".dissmissDialog"));
                        // 通知已发布
                        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(context.getPackageName() + ".Publish"));
                    }
                }, new ThrowableConsumer(context) {
                    // Shows the server message and returns true only for positive codes; zero or
                    // negative codes return false and get no toast here.
                    @Override
                    public boolean onErrorAll(int code, String message) throws Exception {
                        if (code > 0) {
                            AppToast.showShortText(context, message);
                            return true;
                        }
                        return false;
                    }
                });
    }


    /**
     * Kept in a field so that afterTextChanged can remove and re-add the same instance.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detached while editing so that the setText below does not re-enter this method.
            mEditText.removeTextChangedListener(mTextWatcher);
            if (!TextUtils.isEmpty(s)) {
                // Example: pasting until the text is 305 characters keeps the first 300, puts the
                // cursor at 300, shows the limit toast and sets the label to 300/300.
                if (s.length() > MAX_TEXT_COUNT) {
                    mEditText.setText(s.subSequence(0, MAX_TEXT_COUNT));
                    mEditText.setSelection(MAX_TEXT_COUNT);
                    AppToast.showShortText(getContext(), String.format("最多输入%d个字，请修改后提交", MAX_TEXT_COUNT));
                }
            }
            // Runs on every change, including deletions down to empty, giving labels such as
            // 12/300 or 0/300.
            tvCountIndex.setText(String.format("%d/%d", mEditText.getText().length(), MAX_TEXT_COUNT));
            mEditText.addTextChangedListener(mTextWatcher);
        }
    };
}
