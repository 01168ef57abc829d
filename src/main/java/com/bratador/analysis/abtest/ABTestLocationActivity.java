/*
 * Edits the x, y, width and height of the element held in ABTestConfig.editElement, previewing
 * size changes on the shared ABTestConfig.copyView. onCreate copies the four values into local
 * fields and sizes the preview. onResume attaches the preview to this screen's layout and onPause
 * detaches it, so the one shared view can move between screens. Tapping a value opens an
 * InputDialog whose result updates one field, chosen by editTarget, and resizes the preview.
 * Submit writes the local values back to editElement, reset reloads them from
 * ABTestConfig.originalElement, and cancel restores the preview after asking for confirmation when
 * the size differs.
 */
package com.bratador.analysis.abtest;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.analysis.DeviceInfo;
import com.bratador.analysis.Logger2;
import com.bratador.analysis.R;

public class ABTestLocationActivity extends Activity implements View.OnClickListener{

    /**
     * Read from the "intent_extra_data" extra and shown in the top bar.
     */
    public String title;

    public RelativeLayout rootLayout;
    public TextView titleView;
    public TextView submitButton;
    public TextView resetButton;
    public TextView cancelButton;

    public TextView xValue;
    public TextView yValue;
    public TextView wValue;
    public TextView hValue;

    /**
     * Pending values behind the four fields; ABTestConfig.editElement is only changed when submit
     * is clicked.
     */
    public float locX;
    public float locY;
    public float locWidth;
    public float locHeight;

    /**
     * Set to ABTestConfig.copyView in onResume; the dialog callbacks and the reset and cancel
     * branches read it.
     */
    public View targetView;

    public enum EditTarget{
        Click_x,
        Click_y,
        Click_w,
        Click_h
    }

    /**
     * Tells the shared dialog callback in showValueEditor which field and value to update; onClick
     * sets it before opening the dialog.
     */
    public EditTarget editTarget = EditTarget.Click_x;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abtest_location_layout);
        title = getIntent().getStringExtra("intent_extra_data");

        rootLayout = (RelativeLayout) ABTestLocationActivity.this.findViewById(R.id.add_copy_view_rl);
        titleView = (TextView) this.findViewById(R.id.topbar_title);
        titleView.setText(title);
        submitButton = (TextView) this.findViewById(R.id.topbar_submit);
        resetButton = (TextView) this.findViewById(R.id.topbar_reset);
        cancelButton = (TextView) this.findViewById(R.id.topbar_cancel);

        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        xValue = (TextView) this.findViewById(R.id.abtest_content_et_x);
        yValue = (TextView) this.findViewById(R.id.abtest_content_et_y);
        wValue = (TextView) this.findViewById(R.id.abtest_content_et_w);
        hValue = (TextView) this.findViewById(R.id.abtest_content_et_h);

        xValue.setOnClickListener(this);
        yValue.setOnClickListener(this);
        wValue.setOnClickListener(this);
        hValue.setOnClickListener(this);

        // One watcher serves all four fields. It is attached before the initial setText calls
        // below, so those calls already fire onTextChanged.
        TextWatcher textWatcher=new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only the reset branch of onClick hides the button again.
                resetButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        xValue.addTextChangedListener(textWatcher);
        yValue.addTextChangedListener(textWatcher);
        wValue.addTextChangedListener(textWatcher);
        hValue.addTextChangedListener(textWatcher);

        // ABTestConfig.editElement must be set before this activity starts, or these calls throw.
        locX = ABTestConfig.editElement.getX();
        locY = ABTestConfig.editElement.getY();
        locWidth = ABTestConfig.editElement.getWidth();
        locHeight = ABTestConfig.editElement.getHeight();

        // String.valueOf on a float always adds a decimal part, e.g. 120f shows as "120.0".
        xValue.setText(String.valueOf(locX));
        yValue.setText(String.valueOf(locY));
        wValue.setText(String.valueOf(locWidth));
        hValue.setText(String.valueOf(locHeight));

        // The width and height are changed on the existing params without setLayoutParams, so
        // copyView must already have layout params; the sizes apply when onResume adds the view.
        ABTestConfig.copyView.getLayoutParams().width = com.bratador.analysis.DeviceInfo.dpToPx(locWidth);
        ABTestConfig.copyView.getLayoutParams().height = com.bratador.analysis.DeviceInfo.dpToPx(locHeight);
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
        targetView = ABTestConfig.copyView;
        // A view with a parent cannot be added again (addView throws IllegalStateException), so it
        // is only attached when free.
        if(targetView!=null&&targetView.getParent()==null) {
            rootLayout.addView(ABTestConfig.copyView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(ABTestConfig.copyView!=null){
            // Removes the view only when this layout owns it, leaving it alone if another screen
            // has attached it.
            if(ABTestConfig.copyView.getParent()==rootLayout) {
                rootLayout.removeView(ABTestConfig.copyView);
            }
        }
    }

    /**
     * Opens a numeric input dialog prefilled with the field's current text; on confirmation,
     * updates the field chosen by editTarget and resizes the preview.
     */
    private void showValueEditor(String title,final String value){
        InputDialog inputDialog = new InputDialog(this, R.style.dialog, value, new InputDialog.ResultListener() {
            @Override
            public void onResult(Dialog dialog, boolean result, String value) {
                if (result) {
                    // If parsing fails, the exception is logged and the value stays 0 while the
                    // field still shows the raw text. For example, "abc" shows as "abc" but stores
                    // 0.
                    float intValue = 0;
                    try{
                        intValue = Float.valueOf(value.trim());
                    }catch (Exception e){
                        Logger2.errorWithStack(ABTestLocationActivity.class,e);
                    }
                    switch (editTarget){
                        case Click_x:
                            xValue.setText(value);
                            locX = intValue;
                            break;

                        case Click_y:
                            yValue.setText(value);
                            locY = intValue;
                            break;

                        case Click_w:
                            wValue.setText(value);
                            locWidth = intValue;
                            break;

                        case Click_h:
                            hValue.setText(value);
                            locHeight = intValue;
                            break;

                        default:
                            break;
                    }
                    Logger2.debug(ABTestLocationActivity.class,"mX  = " + locX + "    mY = " + locY + "    mWidth = " + locWidth + "    mHeight = " + locHeight);
                    // Only width and height reach the preview; x and y are kept for submit. Sizes
                    // are treated as dp, e.g. 50 becomes dpToPx(50) pixels.
                    targetView.getLayoutParams().width = DeviceInfo.dpToPx(locWidth);
                    targetView.getLayoutParams().height = DeviceInfo.dpToPx(locHeight);
                    // Setting the params again requests a new layout, so the changed size takes
                    // effect.
                    targetView.setLayoutParams(targetView.getLayoutParams());
                }
            }
        });
        inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER).setTitle("输入更改 " + title).setMessage("").show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.topbar_submit){
            // Width and height are truncated to int when saved, e.g. 120.7 becomes 120.
            ABTestConfig.editElement.setX(locX);
            ABTestConfig.editElement.setY(locY);
            ABTestConfig.editElement.setWidth((int)locWidth);
            ABTestConfig.editElement.setHeight((int)locHeight);
            finish();
        }else if(v.getId() == R.id.topbar_reset){
            // Restores the preview and all four fields from ABTestConfig.originalElement.
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            layoutParams.width = DeviceInfo.dpToPx(ABTestConfig.originalElement.getWidth());
            layoutParams.height = DeviceInfo.dpToPx(ABTestConfig.originalElement.getHeight());
            targetView.setLayoutParams(layoutParams);

            locX = ABTestConfig.originalElement.getX();
            locY = ABTestConfig.originalElement.getY();
            locWidth = ABTestConfig.originalElement.getWidth();
            locHeight = ABTestConfig.originalElement.getHeight();
            xValue.setText(String.valueOf(locX));
            yValue.setText(String.valueOf(locY));
            wValue.setText(String.valueOf(locWidth));
            hValue.setText(String.valueOf(locHeight));

            // This must come after the setText calls above, because they fire the watcher, which
            // shows the button again.
            resetButton.setVisibility(View.INVISIBLE);
        }else if(v.getId() == R.id.topbar_cancel){
            boolean haveChange = true;
            // Compares the saved size with the preview's current on-screen size converted back to
            // dp. If they match, it finishes without asking.
            if (ABTestConfig.editElement.getWidth() == DeviceInfo.pxToDp(targetView.getWidth()) && ABTestConfig.editElement.getHeight() == DeviceInfo.pxToDp(targetView.getHeight())) {
                haveChange = false;
            }
            if(haveChange){
                InputDialog inputDialog = new InputDialog(this, R.style.dialog, "", new InputDialog.ResultListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean result, String tx) {
                        if (result) {
                            // Because copyView outlives this activity, the confirmed cancel puts
                            // its size back to editElement's values before finishing.
                            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                            layoutParams.width = DeviceInfo.dpToPx(ABTestConfig.editElement.getWidth());
                            layoutParams.height = DeviceInfo.dpToPx(ABTestConfig.editElement.getHeight());
                            targetView.setLayoutParams(layoutParams);
                            finish();
                        }
                    }
                });
                inputDialog.setEditable(false).setTitle("提示").setMessage("是否取消本次修改").show();
            }else {
                finish();
            }
        }else if(v.getId() == R.id.abtest_content_et_x){
            // Each value field records its target and opens the editor with the text it shows now.
            editTarget = EditTarget.Click_x;
            String title = getResources().getString(R.string.abTest_edit_location_x);
            String value = xValue.getText().toString();
            showValueEditor(title, value);
        }else if(v.getId() == R.id.abtest_content_et_y){
            editTarget = EditTarget.Click_y;
            String title = getResources().getString(R.string.abTest_edit_location_y);
            String value =  yValue.getText().toString();
            showValueEditor(title,value);
        }else if(v.getId() == R.id.abtest_content_et_w){
            editTarget = EditTarget.Click_w;
            String title = getResources().getString(R.string.abTest_edit_location_w);
            String value =  wValue.getText().toString();
            showValueEditor(title,value);
        }else if(v.getId() == R.id.abtest_content_et_h){
            editTarget = EditTarget.Click_h;
            String title = getResources().getString(R.string.abTest_edit_location_h);
            String value =  hValue.getText().toString();
            showValueEditor(title,value);
        }
    }
}
