/*
 * Shows a dialog with an optional title, message and text field, and reports the user's choice to
 * a ResultListener. The setters return this for chaining and must be called before the dialog is
 * first shown, because onCreate reads title, subtitle, showInput and initialText once, when it
 * builds the views. Submit or cancel passes the field's text and a confirmed flag to the listener,
 * hides the keyboard and dismisses the dialog. When the field is editable, onStart focuses it and
 * raises the keyboard.
 */
package com.bratador.analysis.abtest;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bratador.analysis.R;

public class InputDialog extends Dialog implements View.OnClickListener {	
private EditText inputEdit;
	private ResultListener callback;
	private TextView titleView;
	private TextView subtitleView;
	/**
	 * Applied in onCreate and again on every onStart, so a later change still reaches the field
	 * the next time the dialog starts.
	 */
	private int inputType = InputType.TYPE_CLASS_TEXT;
	private String initialText;
	private String title;
	private String subtitle;
	private boolean showInput = true;
	
	public interface ResultListener {
		void onResult(Dialog dialog, boolean confirmed, String text);
	}
	
	public InputDialog(Context context, int themeResId, String _initialText, ResultListener callback) {
		super(context, themeResId);
		this.initialText = _initialText;
		this.callback = callback;
	}
	
	public InputDialog setInputType(int inputType) {
		this.inputType = inputType;
		return this;
	}
	public InputDialog setTitle(String title) {
		this.title = title;
		return this;
	}
	public InputDialog setMessage(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}
	public InputDialog setEditable(boolean showInput) {
		this.showInput = showInput;
		return this;
	}
	@Override
	public void onClick(View v) {
		// Read before branching so cancel also receives the current contents; the callback runs
		// while the dialog is still showing.
		String text = inputEdit.getText().toString();
		if (v.getId() == R.id.common_dialog_cancel) {
			if (callback != null)
				callback.onResult(this, false, text);
		} else if (v.getId() == R.id.common_dialog_submit) {
			if (callback != null)
				callback.onResult(this, true, text);
		}
		// Matches onStart, which raises the keyboard only when the field is shown.
		if (showInput) {
			InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
		dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dailog_layout);
        
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        subtitleView = (TextView) findViewById(R.id.common_dialog_sub_title);
        findViewById(R.id.common_dialog_submit).setOnClickListener(this);
        findViewById(R.id.common_dialog_cancel).setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.common_dialog_edit_text);
        if (showInput) {
        	inputEdit.setVisibility(View.VISIBLE);
        	inputEdit.setInputType(inputType);
        	inputEdit.setText(initialText);
        } else {
        	inputEdit.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null and "" alike, so an unset title hides its view.
        if (TextUtils.isEmpty(title)) {
        	titleView.setVisibility(View.GONE);
        } else {
        	titleView.setVisibility(View.VISIBLE);
        	titleView.setText(title);
        }
        if (TextUtils.isEmpty(subtitle)) {
        	subtitleView.setVisibility(View.GONE);
        } else {
        	subtitleView.setVisibility(View.VISIBLE);
        	subtitleView.setText(subtitle);
        }
	}
	
	@Override
    public void onStart() {
    	super.onStart();
    	if (showInput) {
	    	// Runs 100 ms after onStart returns, on the field's thread; inputType is applied again
	    	// before focusing and calling showSoftInput.
	    	inputEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					inputEdit.setInputType(inputType);
					inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputEdit, 0);
				}
			}, 100);
    	}
    }

}
