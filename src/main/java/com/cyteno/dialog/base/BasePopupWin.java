/*
 * Dialog built on a PopupWindow inside an Activity, optionally with a dimming mask window added
 * behind it. The constructor configures the popup from the builder and installs its content. It
 * also defaults the anchor to the activity's decor view and sizes the popup through updateView.
 * The show methods place the popup relative to the anchor, several of them showing once, waiting
 * for layout, then dismissing and re-showing at a computed spot. The mask is added before showing
 * when withShadow is set. The dismiss listener removes it again.
 */
package com.cyteno.dialog.base;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 基于{@link PopupWindow}实现的弹窗
 */
public abstract class BasePopupWin<D, B extends BaseBuilder> implements ToolInterface<D> {

    /**
     * Owned by this object; all show and dismiss calls go through it.
     */
    public PopupWindow popupWin;//PopupWindow
    public B builder;
    public WindowManager windowManager;//mask的管理器

    /**
     * Non-null only while a mask is attached; removeMask resets it to null.
     */
    public View maskView;//实现遮罩的view

    public BasePopupWin(Activity activity, B builder) {
        popupWin = new PopupWindow(activity);
        this.builder = builder;
        // With no anchor configured, the decor view serves as parent and as the source of the
        // mask's window token.
        if (this.builder.anchorView == null) {
            this.builder.anchorView = activity.getWindow().getDecorView();
        }

        // Requires builder.context to be an Activity; any other context throws ClassCastException
        // here.
        windowManager = ((Activity) this.builder.context).getWindowManager();

        popupWin.setTouchable(true);//是否响应touch事件
        // Removes the mask however the popup closes, for example on an outside touch or back
        // press.
        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeMask();
            }
        });
        popupWin.setOutsideTouchable(this.builder.outsideTouchable);//响应窗口之外的触摸事件,点击可以让PopupWindow消失
        popupWin.setFocusable(true);//接收PopupWindow内部的点击事件,使得PopupWindow能响应点击窗口之外触摸事件
        popupWin.setBackgroundDrawable(new ColorDrawable(0x00000000));//透明
        popupWin.setContentView(this.builder.rootView);
        extraDeal(this.builder, this.builder.rootView);
        this.builder.viewsCommonDeal(this, this.builder.rootView);
        updateView(this.builder.rootView);
    }

    /**
     * 在子类实现该方法进行一些自定义处理
     *
     * @param builder
     * @param rootView
     */
    public abstract void extraDeal(B builder, View rootView);

    /**
     * 为window添加mask
     *
     * @param token
     */
    public void addMask(IBinder token) {

        // The mask is a full-screen sub-window of the window owning the token, filled with
        // semi-transparent black. Without a window manager or token it is silently skipped, for
        // example when the anchor is not attached yet.
        if (windowManager == null || token == null) return;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
        layoutParams.token = token;

        maskView = new View(builder.context);
        maskView.setBackgroundColor(0x66000000);
        maskView.setFitsSystemWindows(false);

        windowManager.addView(maskView, layoutParams);
    }

    /**
     * 撤销弹窗，移除遮罩
     */
    public void dismiss() {
        // removeMask is also reached through the dismiss listener; the null reset of maskView
        // makes the second call a no-op.
        if (builder.withShadow) {
            removeMask();
        }
        popupWin.dismiss();
    }


    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public List<D> getResult() {
        return null;
    }

    /**
     * @return PopupWindow是否正在显示
     */
    public boolean isShow() {
        return popupWin.isShowing();
    }

    /**
     * 移除window的mask
     */
    public void removeMask() {
        if (windowManager != null && maskView != null) {
            // Clearing maskView keeps repeated calls from removing the same view twice.
            windowManager.removeView(maskView);
            maskView = null;
        }
    }

    public void setOnDismissListener(final PopupWindow.OnDismissListener dismissListener) {
        if (popupWin != null) {
            // Replaces the listener set in the constructor, so this wrapper repeats the mask
            // removal before calling the caller's listener.
            popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    removeMask();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * 显示popupWin,
     */
    public void show() {
        // Unlike showAtLocation, this adds no mask even when withShadow is set.
        popupWin.showAtLocation(builder.anchorView, builder.gravity, 0, 0);
    }

    public void showAsDropDown() {
        popupWin.showAsDropDown(builder.anchorView);
    }

    public void showAsDropDown(int xOff, int yOff) {
        popupWin.showAsDropDown(builder.anchorView, xOff, yOff);
    }

    public void showAsDropDown(int xOff, int yOff, int gravity) {
        showAsDropDown(builder.anchorView, xOff, yOff, gravity);
    }

    /**
     * 显示在anchorView的底部，并使得上箭头指向目标View的中心(箭头的图标tag必须为iv_up)
     */
    public void showAsDropDown(final View anchor, int xOff, int yOff, int gravity) {
        // Worked example: anchor width 100 at screen x 300, arrow width 20, popup content at
        // screen x 250. That gives (100-20)/2 = 40, plus 300 is 340, minus 250 is 90, so the arrow
        // moves 90 px. Negative results clamp to 0.
        if (builder.withShadow) {
            addMask(builder.anchorView.getWindowToken());
        }
        popupWin.showAsDropDown(anchor, xOff, yOff, gravity);
        View ivUp = popupWin.getContentView().findViewWithTag("iv_up");
        if (ivUp == null) return;
        final View finalIvUp = ivUp;
        // Posted so the widths and screen positions read inside are those after layout.
        ivUp.post(new Runnable() {
            @Override
            public void run() {
                int oldTranslationX = (builder.anchorView.getWidth() - finalIvUp.getWidth()) / 2;
                int[] posAnchor = new int[2];
                builder.anchorView.getLocationOnScreen(posAnchor);//anchorView相对屏幕左上角移动量
                oldTranslationX += posAnchor[0];//箭头对准anchorView的中心处

                popupWin.getContentView().getLocationOnScreen(posAnchor);//popupWin相对屏幕左上角移动量
                oldTranslationX -= posAnchor[0];//箭头对准anchorView的中心处（以popupWin作参照系）
                oldTranslationX = oldTranslationX < 0 ? 0 : oldTranslationX;
                finalIvUp.setTranslationX(oldTranslationX);//箭头左上角X轴对准anchorView的中心点处
            }
        });
    }

    /**
     * 显示在控件的左边
     */
    public void showAtLeft() {
        // Shown first only so the content gets measured; the posted step computes the real spot,
        // dismisses and shows again (with mask if set).
        popupWin.showAtLocation(builder.anchorView, Gravity.START | Gravity.TOP, 0, 0);
        final View contentView = popupWin.getContentView();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int popWidth = contentView.getWidth();
                int popHeight = contentView.getHeight();//获取dialog高度
                int y = builder.anchorView.getHeight();
                int x = 0;
                int[] location = new int[2];
                builder.anchorView.getLocationOnScreen(location);
                // Right edge meets the anchor's left edge, bottoms aligned. Example: anchor at
                // (500, 800), height 60, popup 200x100 gives x = 300, y = 760.
                x = location[0] - popWidth;
                y = location[1] + y - popHeight;
                popupWin.dismiss();
                showAtLocation(builder.anchorView, Gravity.START | Gravity.TOP, x, y);
            }
        });
    }

    /**
     * 在parent上按gravity和偏移量显示，需要时添加遮罩
     *
     * @param gravity
     * @param x
     * @param y
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (builder.withShadow) {
            addMask(builder.anchorView.getWindowToken());
        }
        popupWin.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 以anchorView为parent显示
     */
    public void showAtLocation(int gravity, int x, int y) {
        if (builder.withShadow) {
            addMask(builder.anchorView.getWindowToken());
        }
        popupWin.showAtLocation(builder.anchorView, gravity, x, y);
    }

    /**
     * 显示在控件的右边
     */
    public void showAtRight(int x, int y) {
        int[] location = new int[2];
        builder.anchorView.getLocationOnScreen(location);
        int gravity = Gravity.START | Gravity.TOP;
        x = x + location[0] + builder.anchorView.getWidth();
        View contentView = popupWin.getContentView();
        // Measuring with two zero (UNSPECIFIED) specs gives the natural height without showing the
        // popup first.
        contentView.measure(0, 0);
        // Centres vertically on the anchor. Example: anchor at (100, 400), 80 wide and 60 high,
        // content 100 high, offsets 0 gives x = 180, y = 380.
        y = y + location[1] + (builder.anchorView.getHeight() - contentView.getMeasuredHeight()) / 2;
        showAtLocation(builder.anchorView, gravity, x, y);
    }

    /**
     * 显示在控件的上面
     */
    public void showAtTop() {
        popupWin.showAtLocation(builder.anchorView, Gravity.START | Gravity.TOP, 0, 0);
        final View contentView = popupWin.getContentView();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int popWidth = contentView.getWidth();
                int popHeight = contentView.getHeight();//获取dialog高度
                int anchorViewWidth = builder.anchorView.getWidth();
                int screenWidth = builder.context.getResources().getDisplayMetrics().widthPixels;
                int x = 0;
                int y = 0;
                int[] location = new int[2];
                builder.anchorView.getLocationOnScreen(location);
                // Centred above the anchor, then clamped into the screen. Example: anchor x 10,
                // width 40, popup 200 wide gives 10 + (40-200)/2 = -70, clamped to 0.
                x = location[0] + (anchorViewWidth - popWidth) / 2;
                y = location[1] - popHeight;
                if (x < 0) {
                    x = 0;
                } else if (x > screenWidth - popWidth) {
                    x = screenWidth - popWidth;
                }
                if (y < 0) {
                    y = 0;
                }
                popupWin.dismiss();
                showAtLocation(builder.anchorView, Gravity.START | Gravity.TOP, x, y);
            }
        });
    }

    @Override
    public void updateView(View view) {
        // update() applies the new width and height to a popup that is already showing.
        popupWin.setContentView(view);
        int[] screenSize = CommonUtil.getScreenSize(builder.context, view, builder.width, builder.height);
        popupWin.setWidth(screenSize[0]);
        popupWin.setHeight(screenSize[1]);
        popupWin.update();
    }

}
