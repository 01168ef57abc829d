/*
 * Shows a bottom-anchored dialog with two wheel pickers, hours 00-23 and minutes 00-59, and
 * reports the chosen positions through a callback. onCreate inflates the layout, sizes the window,
 * wires the buttons to onClick and the wheels' listeners to hourPos and minutePos, then fills the
 * wheels. hourPos and minutePos are state shared by setTime, the wheel listeners and the confirm
 * button. setTime may run before the dialog is created because the wheels are touched only once
 * they exist. Since both lists start at zero, each reported position equals the hour or minute
 * value.
 */
package com.gallevex.widget.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gallevex.widget.R;
import com.gallevex.widget.picker.OnItemSelectedListener;
import com.gallevex.widget.picker.WheelAdapter;
import com.gallevex.widget.picker.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DialogTimePicker extends Dialog implements View.OnClickListener{

    public List<String> hourList;
    public List<String> minuteList;
    public Context mContext;
    public WheelView hourLoopView;
    public WheelView minuteLoopView;

    /**
     * These hold the wheel indices and keep their values until onCreate, so a setTime call made
     * before show still takes effect.
     */
    public int hourPos = 0;
    public int minutePos = 0;
    public DialogTimePickerCallBack mCallBack;

    public DialogTimePicker(Context context, DialogTimePickerCallBack callBack) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.mCallBack = callBack;
    }

    /**
     * Pads a single digit with a leading zero, so 7 becomes 07. Values of 10 and up already fill
     * the width of 2, so %2d adds no padding for 10 to 59.
     */
    private String getFormatString(int value) {
        return String.format(value < 10 ? "0%d" : "%2d", value);
    }

    private int getScreenWidth(Context context){
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth();
    }


    /**
     * Reuses an existing list by clearing it, so filling the wheels again does not append
     * duplicate entries.
     */
    private List<String> initList(List<String> list) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        return list;
    }

    private void initWindow() {
        Window mWindow = getWindow();
        // Removes the decor padding so the content can reach the screen edges.
        mWindow.getDecorView().setPadding(0, 0 ,0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        /*设置窗口宽度为充满全屏*/
        lp.width = (int) (getScreenWidth(getContext())*1.0);
        // Caps the width at 480dp: at density 3.0 the cap is 1440px, and at density 2.0 it is
        // 960px.
        if(lp.width > dp2px(getContext(),480)){
            lp.width = dp2px(getContext(),480);
        }
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
    }

    private int dp2px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast so the result is rounded to the nearest pixel instead of
        // truncated.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Confirm reports the current positions only when a callback was supplied, then closes;
        // cancel closes without reporting.
        if (v.getId() == R.id.confirmBtn) {
            if (mCallBack != null){
                mCallBack.onTimeCallBack(hourPos, minutePos);
            }
            dismiss();
        } else if (v.getId() == R.id.cancelBtn) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lunar_time);
        initWindow();
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.confirmBtn).setOnClickListener(this);

        // Each wheel is optional in the layout; the listeners below keep hourPos and minutePos
        // current as the wheels move.
        hourLoopView = (WheelView) findViewById(R.id.picker_hour);
        minuteLoopView = (WheelView) findViewById(R.id.picker_minute);

        if (hourLoopView != null) {
            hourLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    hourPos = index;
                }
            });
        }

        if (minuteLoopView != null) {
            minuteLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    minutePos = index;

                }
            });
        }

        // Runs last so the wheels exist and pick up any positions stored earlier by setTime.
        initAHMPickerView();
    }

    public void setTime(int hourPos, int minutePos) {
        this.hourPos = hourPos;
        this.minutePos = minutePos;
        // Before onCreate the wheels are null, so only the fields are stored and initAHMPickerView
        // applies them later.
        if(null != hourLoopView){
            hourLoopView.setCurrentItem(this.hourPos);
        }

        if(null != minuteLoopView){
            minuteLoopView.setCurrentItem(this.minutePos);
        }
    }

    private void initAHMPickerView() {
        if (hourLoopView != null) {
            hourList = initList(hourList);
            for (int i = 0; i < 24; i++) {
                hourList.add(getFormatString(i));
            }
            // The adapter copies the list's contents, so later changes to hourList do not reach
            // this wheel.
            hourLoopView.setAdapter(new WAdapter(hourList));
            hourLoopView.setCurrentItem(hourPos);
        }

        if (minuteLoopView != null) {
            minuteList = initList(minuteList);
            for (int i = 0; i < 60; i++) {
                minuteList.add(getFormatString(i));
            }
            minuteLoopView.setAdapter(new WAdapter(minuteList));
            minuteLoopView.setCurrentItem(minutePos);
        }
    }

    /**
     * Read-only adapter over its own copy of the strings; getItem throws for an index outside 0 to
     * size minus 1.
     */
    public class WAdapter implements WheelAdapter<String> {

        public final List<String> datas = new ArrayList<>();

        public WAdapter(String data) {
            datas.add(data);
        }

        public WAdapter(List<String> datas) {
            this.datas.addAll(datas);
        }

        @Override
        public int getItemsCount() {
            return datas.size();
        }

        @Override
        public String getItem(int index) {
            return datas.get(index);
        }

        @Override
        public int indexOf(String o) {
            return datas.indexOf(o);
        }
    }

    /**
     * Receives the selected wheel positions, which equal hour 0-23 and minute 0-59.
     */
    public interface DialogTimePickerCallBack {
        void onTimeCallBack(int hour, int minute);
    }
}
