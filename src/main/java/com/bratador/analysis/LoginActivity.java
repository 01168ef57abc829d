/*
 * Login screen that collects an account and password, posts them through SjkAgent.postLogin, and
 * on success broadcasts the login type before closing. Callers open it with start and a LoginType,
 * which travels as a Serializable extra and is read back in onCreate. The type picks the broadcast
 * action: login_mark_receiver for chart and upload logins, or login_float_receiver for the A/B
 * test version logins.
 */
package com.bratador.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity extends Activity {
	public enum LoginType {
		/**
		 * 柱状图
		 */
		BarChartLogin,
		/**
		 * 上传
		 */
		UploadLogin,
		/**
		 * 添加AB测试 
		 */
		AddABTestVersionLogin,
		/**
		 * 删除AB测试
		 */
		DeleteABTestVersionLogin,
		/**
		 * 保存
		 */
		SaveABTestVersionsLogin
	}
	
	/**
	 * 跳转登录页
	 * @param ctx 上下文
	 * @param loginType 登录类型，柱状图，标记，保存
	 */
	public static void start(Context ctx, LoginType loginType) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		// The key must match the one read back in onCreate.
		intent.putExtra("login_type_tag", loginType);
		ctx.startActivity(intent);
	}

	public String account;

	public String password;

	public Button loginButton;

	public EditText accountInput;

	public EditText passwordInput;
	
	public LoginType loginType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		loginType = (LoginType)getIntent().getSerializableExtra("login_type_tag");
		loginButton = (Button) this.findViewById(R.id.login_button);
		accountInput = (EditText) this.findViewById(R.id.login_account);
		passwordInput = (EditText) this.findViewById(R.id.login_password);
		accountInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String accountNo = accountInput.getText().toString();
				String passwordNo = passwordInput.getText().toString();
				// Both fields are checked here even though the button is enabled when only one of
				// them is filled.
				if (TextUtils.isEmpty(accountNo)) {
					ToastUtil.getInstance().showToast("手机号码不能为空!");
					return;
				}
				if (TextUtils.isEmpty(passwordNo)) {
					ToastUtil.getInstance().showToast("密码不能为空!");
					return;
				}
				
				SjkAgent.postLogin(accountNo, passwordNo, new ResultCallback() {
					
					@Override
					public void onTextResult(ReportPayload data) {
						// onTextResult shows the payload's event name as a toast and keeps the
						// screen open.
						ToastUtil.getInstance().showToast(data.getEventName());
					}
					
					@Override
					public void onPairResult(ReportPayload data) {
						ToastUtil.getInstance().showToast("登陆成功!" + loginType);
						Intent intent = new Intent();
						switch (loginType) {
							case BarChartLogin:
							case UploadLogin:
								// 给标记打广播
								intent.setAction("login_mark_receiver");
								break;
							case AddABTestVersionLogin:
							case DeleteABTestVersionLogin:
							case SaveABTestVersionsLogin:
								// 给浮层打广播
								intent.setAction("login_float_receiver");
							default:
								break;
						}
						// 广播
						intent.putExtra("login_type", loginType);
						// Restricting the broadcast to this package lets receivers registered as
						// not exported, such as the float window's, still receive it.
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						finish();
					}
				});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed and does not close the screen; finish after a successful
			// login is the exit path here.
			return true;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		accountInput.requestFocus();
		ToastUtil.getInstance().showToast("为了您产品的安全，请登录后进行圈选!");
	}

	/**
	 * 监听文本改变
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both fields are re-read on every edit; the button stays enabled while at least one
			// of them is non-empty.
			account = accountInput.getText().toString();
			password = passwordInput.getText().toString();

			// 改变按钮的状态
			loginButton.setEnabled(account.length() > 0 || password.length() > 0);
		}
	};
}
