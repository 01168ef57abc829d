/*
 * Edits the text of the shared ABTestConfig.targetView. onCreate fills contentEdit from
 * ABTestConfig.config. Tapping the field opens an InputDialog, and confirmed text is written to
 * both the field and the target view. Submit stores the field text in config, reset restores the
 * text from savedConfig, and cancel compares the field with config and asks before writing config
 * back to the view. As on the other editing screens, onResume attaches the shared view to
 * copyViewLayout and onPause detaches it.
 */
package com.bratador.analysis.abtest;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.analysis.Logger2;
import com.bratador.analysis.R;

public class ABTestContentActivity extends Activity implements View.OnClickListener {
	public TextView submitButton, cancelButton, resetButton, titleView;
	public TextView contentEdit;
	public RelativeLayout copyViewLayout;

	public String title;

	private void showEditDialog() {
		InputDialog dlg = new InputDialog(this, R.style.dialog, contentEdit.getText().toString(), new InputDialog.ResultListener() {
			@Override
			public void onResult(Dialog d, boolean confirmOrCancel, String text) {
				if (confirmOrCancel) {
					updateContentView(text);
				}
			}
		});
		dlg.setInputType(InputType.TYPE_CLASS_TEXT).setTitle("输入" + title).show();
	}

	/**
	 * Keeps the field and the target view in step; the field is set first, so it still updates if
	 * the target is not a TextView and the cast throws.
	 */
	private void updateContentView(String content) {
		try {
			contentEdit.setText(content);
			if (null != ABTestConfig.targetView) {
				((TextView) (ABTestConfig.targetView)).setText(content);
			}
		} catch (Exception e) {
			String msg = e.toString();
			// The exception is only logged at debug level, not rethrown.
			Logger2.debug(ABTestContentActivity.class, "ABTestContentActivity updateUI -- " + msg);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_submit) {
			// Commits to config only; savedConfig remains the source for reset.
			ABTestConfig.config.setText(contentEdit.getText().toString());
			finish();
		} else if (v.getId() == R.id.topbar_reset) {
			String content = ABTestConfig.savedConfig.getText();
			// Both setText calls fire the TextWatcher, which shows the reset button again.
			updateContentView(content);
			contentEdit.setText(content);
			// This must follow the setText calls above, or the watcher would leave the button
			// visible.
			resetButton.setVisibility(View.INVISIBLE);
		} else if (v.getId() == R.id.topbar_cancel) {
			// When the field equals the committed text, nothing needs reverting and the screen
			// closes directly.
			if (ABTestConfig.config.getText().equals(contentEdit.getText().toString())) {
				finish();
			} else {
				InputDialog dlg = new InputDialog(this, R.style.dialog, contentEdit.getText().toString(), new InputDialog.ResultListener() {
					@Override
					public void onResult(Dialog d, boolean confirmOrCancel, String text) {
						// Confirming writes the committed text back onto the target view before
						// closing; declining keeps the screen open.
						if (confirmOrCancel) {
							((TextView) (ABTestConfig.targetView)).setText(ABTestConfig.config.getText());
							finish();
						}
					}
				});
				dlg.setEditable(false).setTitle("提示").setMessage("是否取消本次修改").show();
			}
		} else if (v.getId() == R.id.abtest_content_et) {
			showEditDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abtest_content_layout);
		title = getIntent().getStringExtra("intent_extra_data");
		copyViewLayout = (RelativeLayout) findViewById(R.id.add_copy_view_rl);
		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(title);
		submitButton = (TextView) findViewById(R.id.topbar_submit);
		resetButton = (TextView) findViewById(R.id.topbar_reset);
		cancelButton = (TextView) findViewById(R.id.topbar_cancel);
		submitButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		contentEdit = (TextView) findViewById(R.id.abtest_content_et);
		contentEdit.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any text change, including the initial fill in onCreate, makes reset visible.
				resetButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Fires onTextChanged, so the reset button is visible as soon as the screen opens.
		contentEdit.setText(ABTestConfig.config.getText());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the shared view so that the next screen's onResume can attach it.
		if (null != ABTestConfig.targetView) {
			if (ABTestConfig.targetView.getParent() == copyViewLayout) {
				copyViewLayout.removeView(ABTestConfig.targetView);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != ABTestConfig.targetView && ABTestConfig.targetView.getParent() == null) {
			copyViewLayout.addView(ABTestConfig.targetView);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
