/*
 * Lets the user pick a text size or a typeface for ABTestConfig.editElement from a wheel,
 * previewing each choice on the shared ABTestConfig.copyView, which must be a TextView. The
 * editType intent extra selects the mode. onCreate derives the starting wheel index from
 * editElement and fills the wheel, and every wheel selection goes through applyValue to the
 * preview. Submit copies the preview's current size or typeface back into editElement. Reset
 * reapplies the starting index, and cancel restores the preview from editElement after asking. As
 * in the location screen, onResume attaches the shared view and onPause detaches it.
 */
package com.bratador.analysis.abtest;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.analysis.Logger2;
import com.bratador.analysis.R;
import com.gallevex.widget.picker.OnItemSelectedListener;
import com.gallevex.widget.picker.WheelView;

@SuppressWarnings("unchecked")
public class ABTestPickViewActivity extends Activity implements View.OnClickListener{

    public String title;
    /**
     * Read from the "intent_extra_data_type" extra. A type other than the two handled leaves
     * valueAdapter null, and the wheel stays empty.
     */
    public ABTestEditActivity.ElementType editType;

    public RelativeLayout rootLayout;
    public TextView titleView;
    public TextView submitButton;
    public TextView resetButton;
    public TextView cancelButton;

    public WheelView valueWheel;
    public WheelAdapter2 valueAdapter;
    public TextView previewView;

    /**
     * The starting position derived from editElement; reset returns the wheel and the preview to
     * it.
     */
    public int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abtest_pick_view_layout);
        title = getIntent().getStringExtra("intent_extra_data");
        editType = (ABTestEditActivity.ElementType) getIntent().getSerializableExtra("intent_extra_data_type");

        rootLayout = (RelativeLayout) ABTestPickViewActivity.this.findViewById(R.id.add_copy_view_rl);
        titleView = (TextView) this.findViewById(R.id.topbar_title);
        titleView.setText(title);
        submitButton = (TextView) this.findViewById(R.id.topbar_submit);
        resetButton = (TextView) this.findViewById(R.id.topbar_reset);
        cancelButton = (TextView) this.findViewById(R.id.topbar_cancel);

        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        valueWheel = (WheelView) this.findViewById(R.id.abtest_wheelview);
        valueWheel.setVisibility(View.VISIBLE);
        valueWheel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        valueWheel.setLabel("px");
        valueWheel.setCyclic(false);
        valueWheel.setCenterLabel(false);
        // Each selection makes reset visible and applies the value to the preview right away.
        valueWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                resetButton.setVisibility(View.VISIBLE);
                applyValue(index);
            }
        });

        // The cast requires the shared copy view to be a TextView.
        previewView = (TextView) ABTestConfig.copyView;
        switch (editType){
            case TextSize_Type:
                // Index is the text size minus one, truncated, e.g. size 14 gives index 13 and
                // 14.5 gives 13.
                selectedIndex = (int)(ABTestConfig.editElement.getTextSize() - 1);
                valueAdapter = new WheelAdapter2<>(ValueProvider.sizeValues(100));
                break;

            case TextStyle_Type:
                Typeface style = ABTestConfig.nameToTypeface(ABTestConfig.editElement.getTextStyle());
                // Compared by reference against the three Typeface constants. Any other typeface
                // falls back to index 0, as the else branch shows.
                if(style == Typeface.SANS_SERIF){
                    selectedIndex = 0;
                }else if(style == Typeface.SERIF){
                    selectedIndex = 1;
                }else if(style == Typeface.MONOSPACE){
                    selectedIndex = 2;
                }else{
                    selectedIndex = 0;
                }
                valueAdapter = new WheelAdapter2<>(ValueProvider.styleValues());
                break;

            default:
                break;
        }

        if(valueAdapter != null){
            valueWheel.setAdapter(valueAdapter);
            // An out-of-range index, e.g. -1 for a size of 0, leaves the wheel at its default
            // position.
            if(selectedIndex >= 0 && selectedIndex < valueAdapter.getItemsCount()){
                valueWheel.setCurrentItem(selectedIndex);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(ABTestConfig.copyView!=null&&ABTestConfig.copyView.getParent()==null) {
            rootLayout.addView(ABTestConfig.copyView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(ABTestConfig.copyView!=null){
            if(ABTestConfig.copyView.getParent()==rootLayout) {
                rootLayout.removeView(ABTestConfig.copyView);
            }
        }
    }

    /**
     * Applies wheel item i to the preview. For text size, the item's text is parsed as an integer
     * and used as a pixel size. For style, the position is mapped to a typeface.
     */
    private void applyValue(int i) {
        Object value = valueAdapter.getItem(i);
        String value_str = String.valueOf(value);

        Logger2.debug(ABTestPickViewActivity.class,"index = " + i + "    " + value_str);
        switch (editType){
            case TextSize_Type:
                // The item's text must parse as an integer; Integer.valueOf throws otherwise.
                int intValue = Integer.valueOf(value.toString().trim());
                // The pixel unit matches getTextSize, which also returns pixels, so submit and
                // cancel compare and store the same unit.
                previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX,intValue);
                break;

            case TextStyle_Type:
                // wheel positions map to sans-serif, serif and monospace
                switch (i) {
                    case 0:
                        value = Typeface.SANS_SERIF;
                        break;

                    case 1:
                        value = Typeface.SERIF;
                        break;

                    case 2:
                        value = Typeface.MONOSPACE;
                        break;
                }
                previewView.setTypeface((Typeface) value);
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.topbar_submit){
            switch (editType){
                case TextSize_Type:
                    // The size is stored in pixels exactly as the preview reports it.
                    float size = previewView.getTextSize();
                    ABTestConfig.editElement.setTextSize(size);
                    break;
                case TextStyle_Type:
                    Typeface typeface = previewView.getTypeface();
                    // ABTestConfig turns the typeface into the name that editElement stores.
                    String tf = ABTestConfig.typefaceToName(typeface);
                    ABTestConfig.editElement.setTextStyle(tf);
                    break;
                default:
                    break;
            }
            finish();
        }else if(v.getId() == R.id.topbar_reset){
            // The preview is restored first, then reset is hidden and the wheel moved back to the
            // starting index.
            applyValue(selectedIndex);
            resetButton.setVisibility(View.INVISIBLE);
            valueWheel.setCurrentItem(selectedIndex);
        }else if(v.getId() == R.id.topbar_cancel){
            InputDialog inputDialog = null;
            switch (editType){
                case TextSize_Type:
                    // Exact float comparison; if the preview still has the saved size, it finishes
                    // without asking.
                    if (ABTestConfig.editElement.getTextSize() == previewView.getTextSize()){
                        finish();
                        return;
                    }
                    inputDialog = new InputDialog(this, R.style.dialog, "", new InputDialog.ResultListener() {
                        @Override
                        public void onResult(Dialog dialog, boolean result, String tx) {
                            if (result) {
                                // The shared view keeps whatever was previewed, so the confirmed
                                // cancel resets it to the saved pixel size before finishing.
                                previewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ABTestConfig.editElement.getTextSize());
                                finish();
                            }
                        }
                    });
                    break;

                case TextStyle_Type:
                    // editElement's text style must not be null for this equals call.
                    if (ABTestConfig.editElement.getTextStyle().equals(ABTestConfig.typefaceToName(previewView.getTypeface()))){
                        finish();
                        return;
                    }
                    inputDialog = new InputDialog(this, R.style.dialog, "", new InputDialog.ResultListener() {
                        @Override
                        public void onResult(Dialog dialog, boolean result, String tx) {
                            if (result) {
                                previewView.setTypeface(ABTestConfig.nameToTypeface(ABTestConfig.editElement.getTextStyle()));
                                finish();
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
            // The dialog stays null only for unhandled edit types; then cancel does nothing and
            // the screen stays open.
            if(inputDialog!=null){
                inputDialog.setEditable(false).setTitle("提示").setMessage("是否取消本次修改").show();
            }
        }
    }

}
