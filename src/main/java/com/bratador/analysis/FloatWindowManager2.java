/*
 * Builds and drives a draggable overlay window whose content depends on GlobalConfig.floatType.
 * Type 1 shows a mark-mode switch. Type 2 shows an A/B test editor with an original-version
 * button, a row of experiment versions, and add, delete and save buttons. All state is static, so
 * createFloatView2 must run first to set context, density, windowManager, layoutParams and
 * floatView before the show, hide or version methods are used. Selection lives in the
 * AbTestVersion objects in GlobalConfig.currentTest and GlobalConfig.originVersion; each change
 * repaints their views and calls ABTestConfig to apply the chosen version. Server calls go through
 * SjkAgent, with onTextResult reporting failure and onPairResult success.
 */
package com.bratador.analysis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.analysis.abtest.ABTestConfig;
import com.bratador.analysis.abtest.AbTestVersion;
import com.bratador.analysis.abtest.InputDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowManager2 {
    /**
     * Set by createFloatView2. buildTextView uses it to create version views, and the touch
     * handler uses it to read the status bar height.
     */
    public static Context context;
    public static WindowManager windowManager;
    /**
     * True once floatView has been added to windowManager. showFloatView and hideFloatView check
     * it so they never add twice or remove a view that is not shown.
     */
    public static boolean shown;
    public static ViewGroup floatView;
    public static WindowManager.LayoutParams layoutParams;
    /**
     * Screen density scale. It stays 1.0 until createFloatView2 reads the display metrics, and
     * buildTextView uses it to convert dp sizes.
     */
    public static float density = 1.0f;
    public static TextView normalVersionView;   //原始版本
    /**
     * Version tabs built by refreshVersionViews and addVersion are appended here; the original
     * version uses normalVersionView instead.
     */
    public static LinearLayout versionLayout;     //abtest实验版本
    /**
     * selectedColor is the background of versions that are not chosen, and unselectedColor is the
     * background of the chosen one. Every selection change in this class keeps this pairing.
     */
    public static String selectedColor = "#1f4e99";
    public static String unselectedColor = "#447ed9";

    /**
     * The context is stored before anything else, because the density lookup, buildTextView and
     * the touch handler's status-bar offset all read it.
     */
    public static void createFloatView2(final Context context) {
        layoutParams = new WindowManager.LayoutParams();
        FloatWindowManager2.context = context;
        Logger2.debug(FloatWindowService.class, "SjkFloatService  createFloatView()");
        density = FloatWindowManager2.context.getResources().getDisplayMetrics().density;
        layoutParams = new WindowManager.LayoutParams(); //初始化 WindowManager.LayoutParams 对象
        // obtainWindowManager caches the manager in the static field, so this local and
        // FloatWindowManager2.windowManager are the same instance.
        WindowManager windowManager = obtainWindowManager(context);
        //Android 8
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the window below, and touches outside the
        // overlay still reach windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 指定悬浮窗位置
        layoutParams.x = 0; // 指定位置
        layoutParams.y = 0;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        switch (GlobalConfig.floatType) {
            case 1: // 圈选模式
                // A fixed 100 pixels, not dp, so the bar's apparent size changes with screen
                // density.
                layoutParams.height = 100;
                floatView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mark_float_layout, null); // 获取浮动窗口视图所在布局
                //快速标签
                final ImageButton openSwitch1=floatView.findViewById(R.id.open_switch);
                // The icon has to match the shared markSwitchOn flag, which may already be on when
                // the view is rebuilt.
                openSwitch1.setBackgroundResource(GlobalConfig.markSwitchOn ? R.drawable.mark_mode: R.drawable.browse_mode);
                // Each tap flips the shared GlobalConfig.markSwitchOn flag, then sets the icon and
                // shows a toast for the new value. Mode 2 toggles the same flag with an edit icon.
                openSwitch1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GlobalConfig.markSwitchOn){
                            GlobalConfig.markSwitchOn=false;
                            openSwitch1.setBackgroundResource(R.drawable.browse_mode);
                            ToastUtil.getInstance().show("退出圈选");
                        }else{
                            GlobalConfig.markSwitchOn=true;
                            openSwitch1.setBackgroundResource(R.drawable.mark_mode);
                            ToastUtil.getInstance().show("启动圈选");
                        }
                    }
                });
                break;
            case 2: // abtest 编辑模式
                // WRAP_CONTENT lets the bar's height follow its content.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                floatView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.abtest_float_layout, null); // 获取浮动窗口视图所在布局

                //原始版本
                versionLayout=(LinearLayout)floatView.findViewById(R.id.abtest_version_ll);
                // versionLayout and normalVersionView must be found here, because
                // refreshVersionViews at the end of this case uses both.
                normalVersionView=(TextView)floatView.findViewById(R.id.abtest_normal_version);

                // Makes the original version the selected one: every experiment version is
                // deselected and painted selectedColor, then the original is marked selected,
                // painted unselectedColor, and ABTestConfig.applyOriginVersion is called.
                normalVersionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //原始版本
                        if(!GlobalConfig.currentTest.getVersions().isEmpty()){
                            for(int i=0;i<GlobalConfig.currentTest.getVersions().size();i++){
                                AbTestVersion version= GlobalConfig.currentTest.getVersions().get(i);
                                version.getView().setBackgroundColor(Color.parseColor(getSelectedColor()));
                                version.setSelected(false);
                            }

                        }
                        GlobalConfig.originVersion.setSelected(true);
                        GlobalConfig.originVersion.getView().setBackgroundColor(Color.parseColor(getUnselectedColor()));
                        ABTestConfig.applyOriginVersion();
                    }
                });

                LinearLayout saveBtn=(LinearLayout)floatView.findViewById(R.id.abtest_save_ll);
                LinearLayout addBtn=(LinearLayout)floatView.findViewById(R.id.abtest_add_ll);
                LinearLayout deleteBtn=(LinearLayout)floatView.findViewById(R.id.abtest_delete_ll);

                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //添加版本
                        addVersion();
                    }
                });

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除版本
                        deleteVersion();
                    }
                });

                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //保存版本
                        saveVersions();
                    }
                });
                //开关
                final ImageButton openSwitch = (ImageButton) floatView.findViewById(R.id.open_switch);
                // Starts from the current flag value, so a rebuilt bar shows the mode that is
                // already on.
                openSwitch.setBackgroundResource(GlobalConfig.markSwitchOn ? R.drawable.edit_mode : R.drawable.browse_mode);
                openSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(GlobalConfig.markSwitchOn){
                            GlobalConfig.markSwitchOn=false;
                            openSwitch.setBackgroundResource(R.drawable.browse_mode);
                            ToastUtil.getInstance().show("退出编辑");
                        }else{
                            GlobalConfig.markSwitchOn=true;
                            openSwitch.setBackgroundResource(R.drawable.edit_mode);
                            ToastUtil.getInstance().show("启动编辑");
                        }
                    }
                });

                //刷新UI
                refreshVersionViews();
                break;
        }

        // Measured with UNSPECIFIED specs to get the content's natural size, which the touch
        // handler uses to center the window on the finger.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); //计算floatView的宽高

        // Only ACTION_DOWN and ACTION_UP are consumed. Every other action, such as a move, centers
        // the window under the finger and returns false. Example: rawX 500 and measured width 200
        // give x = 400; rawY 800, height 100 and a 60 px status bar give y = 800 − 50 − 60 = 690.
        floatView.setOnTouchListener(new View.OnTouchListener() { //监听悬浮控件上的触摸事件
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                }
                //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                getLayoutParams().x = (int) event.getRawX() - getFloatView().getMeasuredWidth() / 2;
                getLayoutParams().y = (int) event.getRawY() - getFloatView().getMeasuredHeight() / 2 - ui.layout.ViewLayoutUtils.getStatusBarHeight(getContext());
                //刷新
                getWindowManager().updateViewLayout(getFloatView(), getLayoutParams());
                return false;
            }
        });
        // shown is set only after addView returns, so if the add throws, shown stays false.
        windowManager.addView(floatView, layoutParams);
        shown = true;
    }

    /**
     * Caches the first manager obtained; later calls return that same manager whatever context is
     * passed.
     */
    public static WindowManager obtainWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Builds one version tab. Its tag and text are the version name, its width is 70 dp, it fills
     * the row's height, and it has a 0.5 dp margin. With density 3 the width is 210 px and the
     * margin is (int) 1.5 = 1 px. Clicking it selects the version that owns the view, deselects
     * every other version and the original, then calls ABTestConfig.applyTestVersion.
     */
    public static TextView buildTextView(String text) {    //绘制版本名称相应的样式
        Logger2.debug(FloatWindowService.class, "getTextView tag = " + text);
        final TextView textView = new TextView(context);
        textView.setBackgroundColor(Color.parseColor(selectedColor));
        textView.setTag(text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) (70 * density), ViewGroup.LayoutParams.MATCH_PARENT);
        params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params2.width = (int) (70 * density);
        int margin = (int) (0.5 * density);
        params2.setMargins(margin, margin, margin, margin);
        params2.gravity = Gravity.CENTER;
        textView.setLayoutParams(params2);
        textView.setGravity(Gravity.CENTER);
        //监听版本选择
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GlobalConfig.currentTest.getVersions().isEmpty()) {
                    for (int i = 0; i < GlobalConfig.currentTest.getVersions().size(); i++) {
                        AbTestVersion testVersion = GlobalConfig.currentTest.getVersions().get(i);
                        // Versions are matched by view reference, so each version needs this
                        // TextView stored through setView. A view that belongs to no listed
                        // version leaves every version deselected.
                        if (v == testVersion.getView()) {
                            Logger2.debug(FloatWindowService.class, "SjkConstants.testVersionIndex = " + i);
                            testVersion.setSelected(true);
                            testVersion.getView().setBackgroundColor(Color.parseColor(getUnselectedColor()));
                        } else {
                            testVersion.setSelected(false);
                            testVersion.getView().setBackgroundColor(Color.parseColor(getSelectedColor()));
                        }
                    }
                }
                GlobalConfig.originVersion.setSelected(false);
                GlobalConfig.originVersion.getView().setBackgroundColor(Color.parseColor(getSelectedColor()));
                // The tag is only logged; the selection itself comes from the loop above.
                String versionTag = String.valueOf(v.getTag());
                Logger2.debug(FloatWindowService.class, "onClick tag = " + versionTag);
                ABTestConfig.applyTestVersion();
            }
        });
        return textView;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////API//////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void showFloatView() {
        // The shown check prevents adding the same view twice on repeated calls.
        if (!shown) windowManager.addView(floatView, layoutParams);
        shown = true;
    }

    public static void hideFloatView() {
        // removeViewImmediate detaches the view before returning, so showFloatView can add it
        // again right after.
        if (shown) windowManager.removeViewImmediate(floatView);
        shown = false;
    }

    /**
     * Unlike hideFloatView, this leaves shown unchanged.
     */
    public static void removeFloatViewIfAttached() {
        boolean isAttachedToWindow = true;
        // Before KitKat, attachment cannot be queried, so the view is assumed to be attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttachedToWindow = floatView.isAttachedToWindow();
        }

        if (shown && isAttachedToWindow && windowManager != null)
            windowManager.removeView(floatView);
    }

    public static WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public static ViewGroup getFloatView() {
        return floatView;
    }

    public static Context getContext() {
        return context;
    }

    public static WindowManager getWindowManager() {
        return windowManager;
    }

    public static TextView createTextView(final String text) {
        return buildTextView(text);
    }

    public static LinearLayout getVersionLayout() {
        return versionLayout;
    }

    public static String getSelectedColor() {
        return selectedColor;
    }

    public static String getUnselectedColor() {
        return unselectedColor;
    }

    /**
     * Requests a new version from the server. On success, the previously selected version is
     * deselected, and a new version is built from the response's version_id and version_name. Its
     * tab fades in over 500 ms, and the version is appended to currentTest, marked selected.
     */
    public static void addVersion(){
        SjkAgent.postABTestAddVersion(new ResultCallback() {
            @Override
            public void onTextResult(ReportPayload payloado) {
                String msg=payloado.getEventName();
                Logger2.debug(FloatWindowService.class, "添加abtest试验版本失败 -- "+msg);
                ToastUtil.getInstance().show(payloado.getEventName());
            }

            @Override
            public void onPairResult(ReportPayload payloado) {
                AbTestVersion selectedVersion = ABTestConfig.getSelectedVersion();//获取已选版本，并去除已选状态
                if(selectedVersion!=null){
                    selectedVersion.setSelected(false);
                    selectedVersion.getView().setBackgroundColor(Color.parseColor(getSelectedColor()));
                }
                String msg=payloado.getEventData();
                Logger2.debug(FloatWindowService.class, "添加abtest试验版本成功 -- "+msg);
                JSONObject resultData=null;
                String versionId=null;
                String versionName=null;
                try {
                    // If the body is not JSON or lacks version_id, the method returns before
                    // anything is added, with no toast. The previous selection has already been
                    // cleared by then.
                    resultData = new JSONObject(payloado.getEventData());
                    versionId=resultData.getString("version_id");    //提取服务器版本号
                }catch (Exception e){
                    Logger2.logError(FloatWindowService.class,"添加版本失败！");
                    return;
                }

                // A missing or empty name falls back to 版本# followed by the id; for example, id 7
                // gives 版本#7.
                try {
                    versionName=resultData.getString("version_name");    //版本名称
                }catch (JSONException e){
                    Logger2.logError(FloatWindowService.class,"版本名称解析失败！");
                    versionName="";
                }

                //构造版本数据对象
                AbTestVersion newABVersion=new AbTestVersion();
                // Marked selected and later painted unselectedColor, the pairing used for the
                // chosen version.
                newABVersion.setSelected(true);
                newABVersion.setVersionId(versionId);

                if(TextUtils.isEmpty(versionName)){
                    versionName="版本#"+versionId;
                }
                newABVersion.setVersionName(versionName);

                TextView versionView=FloatWindowManager2.createTextView(newABVersion.getVersionName());      //构造版本样式
                versionView.setBackgroundColor(Color.parseColor(unselectedColor));
                newABVersion.setView(versionView);
                getVersionLayout().addView(versionView);
                //构造过度
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration(500);
                versionView.startAnimation(alphaAnimation);
                // Both the row and this list append at the end, so tab order and list order stay
                // the same.
                GlobalConfig.currentTest.getVersions().add(newABVersion);
                ABTestConfig.applyOriginVersion();
                //输出信息
                ToastUtil.getInstance().show(payloado.getEventId());
            }

        });
    }

    /**
     * Refuses when the original version is selected. Otherwise it shows a non-editable confirm
     * dialog on the context held by SjkAgent.contextRef, and DeleteConfirmListener handles the
     * answer.
     */
    public static void deleteVersion(){
        if(GlobalConfig.originVersion.isSelected()){
            ToastUtil.getInstance().show("不能删除原始版本");
        }
        else{
            new InputDialog(SjkAgent.contextRef.get(), R.style.dialog, "", new DeleteConfirmListener()).setEditable(false)
                    .setTitle("提示")
                    .setMessage("是否删除此版本")
                    .show();
        }
    }

    /**
     * Requires at least one experiment version. ABTestConfig.updateVersions runs before the save
     * request is posted; success shows the payload's event id and failure its event name.
     */
    public static void saveVersions(){
        if (GlobalConfig.currentTest.getVersions().isEmpty()) {
            ToastUtil.getInstance().show("必须创建实验版本才能保存!");
        } else {
            ABTestConfig.updateVersions();
            //保存版本
            SjkAgent.postABTestSaveVersionContent(new ResultCallback() {
                @Override
                public void onTextResult(ReportPayload payload) {
                    ToastUtil.getInstance().show(payload.getEventName());
                    String msg=payload.getEventName();
                    Logger2.debug(FloatWindowService.class, "试验版本保存失败 -- "+msg);
                    ToastUtil.getInstance().show(payload.getEventName());
                }

                @Override
                public void onPairResult(ReportPayload payload) {
                    String msg=payload.getEventData();
                    Logger2.debug(FloatWindowService.class, "保存abtest试验版本成功 -- "+msg);
                    ToastUtil.getInstance().show(payload.getEventId());
                }
            });
        }
    }

    /**
     * Binds the original version to normalVersionView and marks it selected. It then builds a new
     * tab for each version in currentTest and appends it to versionLayout in list order. New tabs
     * keep the default selectedColor background and the versions' selected flags are not changed.
     * versionLayout is not cleared first, so it must be empty, as it is right after inflation.
     */
    public static void refreshVersionViews(){
        //原始版本
        GlobalConfig.originVersion.setView(normalVersionView);
        GlobalConfig.originVersion.setSelected(true);
        GlobalConfig.originVersion.getView().setBackgroundColor(Color.parseColor(unselectedColor));

        if(!GlobalConfig.currentTest.getVersions().isEmpty()){
            for(int i=0;i<GlobalConfig.currentTest.getVersions().size();i++){
                AbTestVersion version= GlobalConfig.currentTest.getVersions().get(i);
                TextView versionView=FloatWindowManager2.createTextView(version.getVersionName());
                //添加到列表
                version.setView(versionView);
                versionLayout.addView(versionView);
            }
        }
    }
}
