/*
 * Minimal BaseActivity subclass that returns null for its layout and leaves data loading and view
 * setup empty.
 */
package com.gallevex.component.activity;

import android.view.View;

import com.gallevex.base.component.BaseActivity;

public class ExtraActivity extends BaseActivity {
	@Override
	public Object layout() {
		return null;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initViews(View view) {

	}
}
