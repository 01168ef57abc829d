/*
 * Abstract Activity base whose subclasses implement handleWakeUp. In every onStart, an
 * ActivityWakeUpAdapter built from this activity is passed with the latest intent to
 * AppKeyProvider.checkWakeUp. Intents launched for a result get an "openinstall_intent" extra, and
 * onStop strips that extra from getIntent. Touch, pause and resume events go to AopInterceptor
 * first.
 */
package com.fm.openinstall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bratador.analysis.AopInterceptor;

import deeplink.sdk.core.AppKeyProvider;
import d.l.a.activity.ActivityWakeUpAdapter;
import d.l.a.callback.AbstractWakeUpCallback;
import d.l.a.data.AppData;

public abstract class OpenInstallActivity extends Activity {
	public Intent intent;
	public AbstractWakeUpCallback installHelper;

	//处理拉起回调
	public abstract void handleWakeUp(AppData appData);

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// While getStartMarkStatus is true the touch is consumed here and never reaches the views.
		AopInterceptor.agentDispatchTouchEvent(this, event);
		if (AopInterceptor.getStartMarkStatus()) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		installHelper = new ActivityWakeUpAdapter(this);
		// The field starts as the launch intent and is replaced in onNewIntent, so onStart checks
		// the newest one.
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
		this.intent = intent;
	}

	@Override
	public void onPause() {
		AopInterceptor.agentOnPauseEvent(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		AopInterceptor.agentOnResumeEvent(this);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		AppKeyProvider.checkWakeUp(intent, installHelper);
	}

	@Override
	public void onStop() {
		super.onStop();
		// onNewIntent never calls setIntent, so getIntent still returns the launch intent, not the
		// intent field.
		getIntent().removeExtra("openinstall_intent");
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Activity.startActivity ends up here with request code -1, so plain launches get the
		// extra too.
		intent.putExtra("openinstall_intent", true);
		super.startActivityForResult(intent, requestCode, options);

	}

}
