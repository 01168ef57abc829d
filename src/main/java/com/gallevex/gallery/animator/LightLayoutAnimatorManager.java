/*
 * Animates a light-control view's width between its measured starting width and a fixed expanded
 * width, giving it and its icon view a rounded translucent background while open. Both widths are
 * captured in a post() runnable after layout, which then applies reset(); toggleLightLayout relies
 * on that having run, since both fields start at 0. showLayout tracks the open state and flips
 * when an animation ends. Each toggle first cancels the running animator, which also fires its end
 * callback and flips the flag, so toggling mid-run reverses direction from the current width.
 */
package com.gallevex.gallery.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class LightLayoutAnimatorManager {
    /**
     * Collapsed width, taken from the view's first layout.
     */
    public int srcLightLayoutWidth;

    public int maxLightLayoutWidth;

    public final View llLight;

    public final View ivLight;

    public ValueAnimator valueAnimator;

    public boolean showLayout;

    public LightLayoutAnimatorManager(final Context context, View lightView, View iconView, boolean show) {
        showLayout = show;
        llLight = lightView;
        ivLight = iconView;
        lightView.post(new Runnable() {
            @Override
            public void run() {
                srcLightLayoutWidth = llLight.getWidth();//记录位置
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // 57 times 3 gives 171 dp; at a density of 3 that is 513 px.
                maxLightLayoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57*3, metrics);
                reset();
            }
        });
    }

    /**
     * @param lightView
     * @param iconView
     * @param shape - true  打开
     *               false 缩小
     */
    private void changeLightShape(View lightView, View iconView, boolean shape) {
        // Closing clears both backgrounds; opening gives each a rounded fill, with a radius of
        // 10000 large enough to round the ends fully at any height.
        if (!shape){
            lightView.setBackgroundColor(Color.TRANSPARENT);
            iconView.setBackgroundColor(Color.TRANSPARENT);
        }else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#B0000000")); //背景色
            gradientDrawable.setCornerRadius(10000);//圆角
            lightView.setBackground(gradientDrawable);

            GradientDrawable gradientDrawableIcon = new GradientDrawable();
            gradientDrawableIcon.setColor(Color.parseColor("#26FFFFFF")); //背景色
            gradientDrawableIcon.setCornerRadius(10000);//圆角
            iconView.setBackground(gradientDrawableIcon);
        }
    }


    private ValueAnimator initScaleAnim(final int from, final int to) {
        // Growing applies the background before the width changes, while shrinking removes it only
        // at the end, so the rounded shape stays visible throughout both.
        if (from < to) {
            changeLightShape(llLight,ivLight,true);
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                llLight.getLayoutParams().width = value; //生成动画效果
                llLight.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached on cancel, which is why a toggle mid-run starts from the opposite
                // state.
                showLayout = !showLayout;
                if (from > to) {
                    changeLightShape(llLight,ivLight,false);
                }
            }
        });

        return animator;
    }

    public void clearAnimator() {
        if (valueAnimator != null) {
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
            valueAnimator = null;
        }
    }

    public void reset() {
        changeLightShape(llLight,ivLight,showLayout);
        // Applies the current state at once without animating, matching background and width to
        // showLayout.
        llLight.getLayoutParams().width = showLayout ? maxLightLayoutWidth : srcLightLayoutWidth;
        llLight.requestLayout();
    }

    public void toggleLightLayout()
    {
        clearAnimator();
        if (showLayout) {
            // Each run starts from the view's current width, so an interrupted animation continues
            // without a jump.
            valueAnimator = initScaleAnim(llLight.getWidth(), srcLightLayoutWidth);
        }else {
            valueAnimator = initScaleAnim(llLight.getWidth(), maxLightLayoutWidth);
        }
        valueAnimator.start();
    }
}
