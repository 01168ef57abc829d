/*
 * Serves as the hub screen that shows the shared ABTestConfig.targetView and opens one editor per
 * property. Each property button returns early when no target view is set. Otherwise it starts an
 * editor with two extras: a localized title under "intent_extra_data" and an ElementType under
 * "intent_extra_data_type". The left control simply closes, while the right one calls
 * ABTestConfig.reset first. onResume attaches the target view and disables the text-only buttons
 * when ABTestConfig.currentType is not a text-bearing type, and onPause detaches the view again.
 */
package com.bratador.analysis.abtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bratador.analysis.Logger2;
import com.bratador.analysis.R;

import java.io.Serializable;

public class ABTestEditActivity extends Activity implements View.OnClickListener {
	public Button textColorButton, textButton, backgroundColorButton,
			textStyleButton, textSizeButton, textLocationButton;

	public RelativeLayout copyViewLayout;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.abtest_edit_left_rl) {
			finish();
		} else if (view.getId() == R.id.abtest_edit_right_rl) {
			// Resets the shared configuration before leaving; the left control closes without it.
			ABTestConfig.reset();
			finish();
		} else if (view.getId() == R.id.abtest_edit_button_text_color) {
			// Without a target view no editor can work, so the tap is ignored.
			if (null == ABTestConfig.targetView) {
				return;
			}
			Intent intent = new Intent(this, ABTestColorActivity.class);
			intent.putExtra("intent_extra_data", getResources()
					.getString(R.string.abTest_edit_text_color));
			intent.putExtra("intent_extra_data_type",
					ElementType.TextColor_Type);
			this.startActivity(intent);
		} else if (view.getId() == R.id.abtest_edit_button_background_color) {
			if (null == ABTestConfig.targetView) {
				return;
			}
			Intent intent = new Intent(this, ABTestColorActivity.class);
			intent.putExtra("intent_extra_data", getResources()
					.getString(R.string.abTest_edit_bg_color));
			intent.putExtra("intent_extra_data_type",
					ElementType.BgColor_Type);
			this.startActivity(intent);
		} else if (view.getId() == R.id.abtest_edit_button_text_style) {
			if (null == ABTestConfig.targetView) {
				return;
			}
			// Text style and text size share ABTestPickViewActivity and are told apart only by the
			// ElementType extra; text color and background color share ABTestColorActivity the
			// same way.
			Intent intent = new Intent(this, ABTestPickViewActivity.class);

			intent.putExtra("intent_extra_data_type",
					ElementType.TextStyle_Type);
			intent.putExtra("intent_extra_data", getResources()
					.getString(R.string.abTest_edit_text_style));
			this.startActivity(intent);
		} else if (view.getId() == R.id.abtest_edit_button_text) {
			if (null == ABTestConfig.targetView) {
				return;
			}
			Intent intent = new Intent(this, ABTestContentActivity.class);
			intent.putExtra("intent_extra_data_type",
					ElementType.Text_Type);
			intent.putExtra("intent_extra_data", getResources()
					.getString(R.string.abTest_edit_text_content));
			this.startActivity(intent);
		} else if (view.getId() == R.id.abtest_edit_button_text_size) {
			if (null == ABTestConfig.targetView) {
				return;
			}
			Intent intent = new Intent(this, ABTestPickViewActivity.class);
			intent.putExtra("intent_extra_data_type",
					ElementType.TextSize_Type);
			intent.putExtra("intent_extra_data", getResources()
					.getString(R.string.abTest_edit_text_size));
			this.startActivity(intent);
		} else if (view.getId() == R.id.abtest_edit_button_text_wh) {
			if (null == ABTestConfig.targetView) {
				return;
			}
			Intent intent = new Intent(this, ABTestLocationActivity.class);
			intent.putExtra("intent_extra_data_type",
					ElementType.ViewLayout_Type);
			intent.putExtra("intent_extra_data", getResources()
					.getString(R.string.abTest_edit_text_location));
			this.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abtest_edite_layout);
		copyViewLayout = (RelativeLayout) findViewById(R.id.add_copy_view_rl);
		findViewById(R.id.abtest_edit_left_rl).setOnClickListener(this);
		findViewById(R.id.abtest_edit_right_rl).setOnClickListener(this);
		textColorButton = (Button) findViewById(R.id.abtest_edit_button_text_color);
		textButton = (Button) findViewById(R.id.abtest_edit_button_text);
		backgroundColorButton = (Button) findViewById(R.id.abtest_edit_button_background_color);
		textStyleButton = (Button) findViewById(R.id.abtest_edit_button_text_style);
		textSizeButton = (Button) findViewById(R.id.abtest_edit_button_text_size);
		textLocationButton = (Button) findViewById(R.id.abtest_edit_button_text_wh);
		textColorButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		textStyleButton.setOnClickListener(this);
		textSizeButton.setOnClickListener(this);
		backgroundColorButton.setOnClickListener(this);
		textLocationButton.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (null != ABTestConfig.targetView
					&& ABTestConfig.targetView.getParent() == null) {
				copyViewLayout.addView(ABTestConfig.targetView);
			}

			// Only the four listed kinds keep every button enabled; background color and location
			// stay enabled for any kind.
			switch (ABTestConfig.currentType) {
			case TextView_TYPE:
			case EditText_TYPE:
			case Button_TYPE:
			case CheckedTextView_TYPE:
				break;
			default:
				// Disabled buttons are also greyed with a fixed color.
				textButton.setEnabled(false);
				textColorButton.setEnabled(false);
				textStyleButton.setEnabled(false);
				textSizeButton.setEnabled(false);

				textButton.setTextColor(Color.parseColor("#d9d9d9"));
				textColorButton.setTextColor(Color.parseColor("#d9d9d9"));
				textSizeButton.setTextColor(Color.parseColor("#d9d9d9"));
				textStyleButton.setTextColor(Color.parseColor("#d9d9d9"));
				break;
			}
		} catch (Exception e) {
			String msg = e.toString();
			Logger2.debug(ABTestEditActivity.class, "ABTestEditActivity onResume -- " + msg);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Android pauses this activity before the editor it launched resumes, so detaching here
		// leaves the view parentless for that editor to attach.
		if (null != ABTestConfig.targetView) {
			if (ABTestConfig.targetView.getParent() == copyViewLayout) {
				copyViewLayout.removeView(ABTestConfig.targetView);
			}
		}

	}

	/**
	 * Sent as the "intent_extra_data_type" extra and read back with getSerializableExtra by
	 * ABTestColorActivity, which switches on it.
	 */
	public enum ElementType implements Serializable {
		Text_Type, TextColor_Type, TextSize_Type, TextStyle_Type, BgColor_Type, ViewLayout_Type
	}

}
