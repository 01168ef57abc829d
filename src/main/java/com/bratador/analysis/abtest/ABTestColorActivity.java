/*
 * Lets the user pick a text or background color for the shared ABTestConfig.targetView and
 * previews each change live on that view while it sits inside copyViewLayout. onCreate reads the
 * title and element type from the intent and seeds the ColorSelectorView from ABTestConfig.config.
 * Each selector change then flows through onColorChanged to the target view, the preview panel and
 * the hex field. Submit writes the selector color back into ABTestConfig.config, reset restores
 * the value from ABTestConfig.savedConfig, and cancel reverts to config after a confirmation
 * whenever the view's color has drifted from it. onResume attaches the shared view and onPause
 * detaches it, so the same view object can be hosted by whichever editing screen is in front.
 */
package com.bratador.analysis.abtest;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.analysis.Logger2;
import com.bratador.analysis.R;
import com.bratador.analysis.ToastUtil;

import java.util.Locale;

public class ABTestColorActivity extends Activity implements ColorSelectorView.OnColorChangedListener, View.OnClickListener {
	public TextView hexEdit;
	public TextView titleView;
	public TextView submitButton;
	public TextView resetButton;
	public TextView cancelButton;
	public ColorSelectorView colorSelector;
	public RelativeLayout copyViewLayout;
	public View newColorPanel;
	/**
	 * The shared target view, re-read on every onResume, so it is still null during onCreate.
	 */
	public View currentView;
	public String title;
	/**
	 * Decides which property every handler reads and writes. Only TextColor_Type and BgColor_Type
	 * have effect here; any other value falls into the empty default branches.
	 */
	public ABTestEditActivity.ElementType type;

	/**
	 * Converts a 1-to-6-digit hex color into an int color.
	 */
	public static int hexToColor(String hex) throws IllegalArgumentException {
		// Rejects empty input, anything longer than six characters, any non-hex character and a
		// leading '#', all as IllegalArgumentException.
		if (!hex.matches("[0-9a-fA-F]{1,6}")) {
			throw new IllegalArgumentException(hex + " is not a valid color.");
		}

		int len = hex.length();
		// Pads to "#RRGGBB" so that Color.parseColor accepts it: "ff" becomes "#0000ff", "1a2b"
		// becomes "#001a2b", and three digits are doubled CSS-style, so "abc" becomes "#aabbcc".
		switch (len) {
		case 1:
			hex = "#00000" + hex;
			break;
		case 2:
			hex = "#0000" + hex;
			break;
		case 3:
			char r = hex.charAt(0);
			char g = hex.charAt(1);
			char b = hex.charAt(2);
			hex = "#" + r + r + g + g + b + b;
			break;
		case 4:
			hex = "#00" + hex;
			break;
		case 5:
			hex = "#0" + hex;
			break;
		case 6:
			hex = "#" + hex;
			break;
		}

		// With no alpha digits, the result is fully opaque.
		return Color.parseColor(hex);
	}

	private void applyColor(int color) {
		switch (type) {
		// Assumes the target view is a TextView; the cast fails for any other view.
		case TextColor_Type:
			((TextView) (currentView)).setTextColor(color);
			break;
		case BgColor_Type:
			currentView.setBackgroundColor(color);
			break;
		default:
			break;
		}
	}

	/**
	 * Restores the saved color to the currently selected view.
	 */
	private void applyStoredColor() {
		// Unlike applyColor, this also moves the selector, and it takes the value from savedConfig
		// rather than from the config the screen was seeded with.
		switch (type) {
		case TextColor_Type:
			((TextView) (currentView)).setTextColor(ABTestConfig.savedConfig.getTextColor());
			colorSelector.setColor(ABTestConfig.savedConfig.getTextColor(), true);
			break;
		case BgColor_Type:
			currentView.setBackgroundColor(ABTestConfig.savedConfig.getBgColor());
			colorSelector.setColor(ABTestConfig.savedConfig.getBgColor(), true);
			break;
		default:
			break;
		}
	}

	/**
	 * Converts an int color into a 6-digit hex string.
	 * 
	 * @param color
	 *            int color
	 */
	public static String colorToHex(int color) {
		// Alpha is dropped, so only the RGB part round-trips through hexToColor.
		String r = Integer.toHexString(Color.red(color));
		String g = Integer.toHexString(Color.green(color));
		String b = Integer.toHexString(Color.blue(color));

		// Pads each channel to two digits: red 10, green 255, blue 0 gives "0a" + "ff" + "00" =
		// "0aff00".
		r = r.length() == 1 ? "0" + r : r;
		g = g.length() == 1 ? "0" + g : g;
		b = b.length() == 1 ? "0" + b : b;

		return r + g + b;
	}

	@Override
	public void onColorChanged(int color) {
		try {

			// Any selector change counts as a deviation, so reset becomes available.
			resetButton.setVisibility(View.VISIBLE);
			// The guard covers changes that arrive before onResume has set currentView.
			if (currentView != null) {
				applyColor(color);
			}
			newColorPanel.setBackgroundColor(color);
			// Upper-cased for display, e.g. 0x0AFF00 shows as "0AFF00".
			hexEdit.setText(colorToHex(color).toUpperCase(Locale.getDefault()));
		} catch (Exception e) {
			// Failures are logged and swallowed, so a bad cast or missing view does not stop the
			// picker.
			Logger2.errorWithThrowable(ABTestColorActivity.class, "onColorChanged", e);
		}
	}

	private void showHexDialog() {
		final InputDialog dlg = new InputDialog(this, R.style.dialog, hexEdit.getText().toString(), new InputDialog.ResultListener() {
			@Override
			public void onResult(Dialog d, boolean confirmOrCancel, String text) {
				if (confirmOrCancel) {
					if (text.length() >= 0 || text.length() < 7) {
						try {
							// Throws on malformed input, which lands in the toast branch below.
							int newColor = hexToColor(text);

							colorSelector.setColor(newColor, true);
							// The field shows the text as typed, so "abc" stays "abc" although the
							// color applied is AABBCC.
							hexEdit.setText(text);
						} catch (IllegalArgumentException e) {
							ToastUtil.getInstance().show("色值格式不匹配");
						}
					} else {
						ToastUtil.getInstance().show("色值格式不匹配");
					}
				}
			}
		});
		dlg.setInputType(InputType.TYPE_CLASS_TEXT).setTitle("输入" + title).show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_submit) {
			switch (type) {
			case TextColor_Type:
				// Only config is updated; savedConfig keeps the value that reset restores.
				ABTestConfig.config.setTextColor(colorSelector.getColor());
				break;
			case BgColor_Type:
				ABTestConfig.config.setBgColor(colorSelector.getColor());
				break;
			default:
				break;
			}
			finish();
		} else if (v.getId() == R.id.topbar_reset) {
			applyStoredColor();
			// Stays hidden until the next onColorChanged call.
			resetButton.setVisibility(View.INVISIBLE);
		} else if (v.getId() == R.id.topbar_cancel) {
			InputDialog dlg;
			switch (type) {
			case TextColor_Type:
				// Compares the color actually on the view with the committed config. If they
				// match, nothing needs reverting and the screen closes at once.
				int tempColor = ((TextView) (currentView)).getCurrentTextColor();
				if (ABTestConfig.config.getTextColor() == tempColor) {
					finish();
				} else {
					// A read-only confirmation dialog; confirming restores the config color on the
					// view before finishing, and declining leaves the screen open.
					dlg = new InputDialog(this, R.style.dialog, hexEdit.getText().toString(), new InputDialog.ResultListener() {
						@Override
						public void onResult(Dialog d, boolean confirmOrCancel, String text) {
							if (confirmOrCancel) {
								switch (type) {
								case TextColor_Type:
									((TextView) (currentView)).setTextColor(ABTestConfig.config.getTextColor());
									break;
								case BgColor_Type:
									currentView.setBackgroundColor(ABTestConfig.config.getBgColor());
									break;
								default:
									break;
								}
								finish();

							}
						}
					});
					dlg.setEditable(false).setTitle("提示").setMessage("是否取消本次修改").show();
				}
				break;
			case BgColor_Type:
				// The background color is read back through ABTestConfig.getViewBgColor, since a
				// View has no direct background-color getter.
				if (ABTestConfig.config.getBgColor() == ABTestConfig.getViewBgColor(currentView)) {
					finish();
				} else {
					dlg = new InputDialog(this, R.style.dialog, hexEdit.getText().toString(), new InputDialog.ResultListener() {
						@Override
						public void onResult(Dialog d, boolean confirmOrCancel, String text) {
							if (confirmOrCancel) {
								currentView.setBackgroundColor(ABTestConfig.config.getBgColor());
								finish();

							}
						}
					});
					dlg.setEditable(false).setTitle("提示").setMessage("是否取消本次修改").show();
				}

				break;
			default:
				break;
			}

		} else if (v.getId() == R.id.et_hex) {
			showHexDialog();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abtest_color_layout);
		// Both extra keys match those ABTestEditActivity puts when it launches this screen.
		title = getIntent().getStringExtra("intent_extra_data");
		type = (ABTestEditActivity.ElementType) getIntent().getSerializableExtra("intent_extra_data_type");
		copyViewLayout = (RelativeLayout) findViewById(R.id.add_copy_view_rl);
		hexEdit = (TextView) findViewById(R.id.et_hex);
		hexEdit.setOnClickListener(this);
		colorSelector = (ColorSelectorView) findViewById(R.id.color_selector_view);
		newColorPanel = findViewById(R.id.new_color_panel);

		titleView = (TextView) findViewById(R.id.topbar_title);
		titleView.setText(title);
		submitButton = (TextView) findViewById(R.id.topbar_submit);
		resetButton = (TextView) findViewById(R.id.topbar_reset);
		cancelButton = (TextView) findViewById(R.id.topbar_cancel);
		submitButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		colorSelector.setOnColorChangedListener(this);
		switch (type) {
		case TextColor_Type:
			// Seeds the selector from config, the pending edits, not from savedConfig.
			colorSelector.setColor(ABTestConfig.config.getTextColor(), true);
			break;
		case BgColor_Type:
			colorSelector.setColor(ABTestConfig.config.getBgColor(), true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Detaches only when this layout is the parent, so that the next screen's onResume finds a
		// parentless view it can add.
		if (null != ABTestConfig.targetView) {
			if (ABTestConfig.targetView.getParent() == copyViewLayout) {
				copyViewLayout.removeView(ABTestConfig.targetView);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		currentView = ABTestConfig.targetView;
		// Adds the view only when it has no parent, because a view with a parent cannot be added
		// again.
		if (null != currentView && currentView.getParent() == null) {
			copyViewLayout.addView(ABTestConfig.targetView);
		}
	}
}
