/*
 * Same wake-up flow as OpenInstallActivity for an AppCompatActivity, without the AopInterceptor
 * hooks. An AppCompatActivityWakeUpAdapter and the latest intent go to AppKeyProvider.checkWakeUp
 * in every onStart, and intents launched for a result carry the "openinstall_intent" extra.
 */
package com.fm.openinstall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import deeplink.sdk.core.AppKeyProvider;
import d.l.a.activity.AppCompatActivityWakeUpAdapter;
import d.l.a.callback.AbstractWakeUpCallback;
import d.l.a.data.AppData;

public abstract class OpenInstallAppCompatActivity extends AppCompatActivity {
	public Intent intent;
	public AbstractWakeUpCallback installHelper;

	//处理拉起回调
	public abstract void handleWakeUp(AppData appData);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		installHelper = new AppCompatActivityWakeUpAdapter(this);
		intent = getIntent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		intent = null;
		installHelper = null;
	}


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept here for onStart; getIntent is left unchanged because setIntent is not called.
		this.intent = intent;
	}


	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including returns from the background, with the newest intent
		// received.
		AppKeyProvider.checkWakeUp(intent, installHelper);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removes the extra from the launch intent returned by getIntent, not from the field.
		getIntent().removeExtra("openinstall_intent");
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		intent.putExtra("openinstall_intent", true);
		super.startActivityForResult(intent, requestCode, options);
	}

}
