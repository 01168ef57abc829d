/*
 * Shows a dialog through GlobalDialogManager instead of an Activity, and it has no shadow. When
 * the builder enables dragging, the constructor puts a touch listener on the root view. That
 * listener moves the window with the finger and reports short, nearly still touches as clicks. On
 * release it animates the window to the left or right side with a ValueAnimator, and each
 * animation frame also writes layoutParams and sends them to the manager. Each dialog is
 * identified by an id, which is random unless the caller passes one.
 */
package com.cyteno.dialog.common;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.cyteno.dialog.GlobalDialogManager;
import com.cyteno.dialog.base.BaseBuilder;
import com.cyteno.dialog.base.BaseGDialog;

import java.util.UUID;

/**
 * dialog for global
 * 1. with shadow default false
 */
public class GlobalDialog extends BaseGDialog<Void, GlobalDialog.GBuilder> {

    public static GBuilder newBuilder() {
        return new GBuilder();
    }

    /**
     * Kept as the concrete GBuilder type so the touch listener can reach onClickListener.
     */
    public GBuilder gBuilder;
    /**
     * Created only when dragging is enabled, and null otherwise.
     */
    public ValueAnimator valueAnimator;

    public GlobalDialog(String globalDialogId, GBuilder builder) {
        super(globalDialogId, builder);
        gBuilder = builder;
        // Without dragging, the constructor installs no animator and no touch listener.
        if (!builder.canBeDragged) return;

        // Interpolates linearly between two points. For example, fraction 0.5 from (0,100) to
        // (200,100) gives (100,100). The empty points given here are replaced by setObjectValues
        // on each release.
        valueAnimator = ValueAnimator.ofObject(new TypeEvaluator<Point>() {
            @Override
            public Point evaluate(float fraction, Point startValue, Point endValue) {
                return new Point(startValue.x + fraction * (endValue.x - startValue.x),
                        startValue.y + fraction * (endValue.y - startValue.y));
            }
        }, new Point(), new Point());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point value = (Point) animation.getAnimatedValue();
                // Floats are truncated to int window coordinates, and each frame is sent to the
                // manager under this dialog's id.
                layoutParams.x = (int) value.x;
                layoutParams.y = (int) value.y;
                GlobalDialogManager.getInstance().updateDialog(globalDialogId, layoutParams);
            }
        });

        // Screen width is read once, at construction, and is used for the side targets on release.
        final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        rootView.setOnTouchListener(new View.OnTouchListener() {
            private int lastX;
            private int lastY;
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // Distance from the last applied position. lastX and lastY advance only
                        // when the window moves, so small steps add up. With a slop of 8, a move
                        // of 5 is ignored, and a further 5 in the same direction moves the window
                        // by 10.
                        double move = Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY));
                        if (move >= touchSlop) {
                            layoutParams.x += (x - lastX);
                            layoutParams.y += (y - lastY);
                            GlobalDialogManager.getInstance().updateDialog(globalDialogId, layoutParams);
                            lastX = x;
                            lastY = y;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // ACTION_UP click
                        double dis = Math.sqrt((downX - event.getRawX()) * (downX - event.getRawX()) + (downY - event.getRawY()) * (downY - event.getRawY()));
                        // A click needs less than 500 ms since the down event and less than 30 px
                        // from the down point. CANCEL takes this same path.
                        if (event.getEventTime() - event.getDownTime() < 500 && dis < 30 && gBuilder.onClickListener != null) {
                            gBuilder.onClickListener.onClick(rootView, v);
                        }

                        // move left right
                        int x1 = layoutParams.x > 0 ? (screenWidth - v.getWidth()) / 2 : -(screenWidth - v.getWidth()) / 2;
                        // Cancelling first stops any animation left running from an earlier
                        // release before new end points are set.
                        valueAnimator.cancel();
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
                        // Slides x over 500 ms from the current params to x1 and keeps y as it is.
                        // With a 1080 px screen and a 200 px view, a positive x gives 440, and an
                        // x of 0 or less gives -440.
                        valueAnimator.setDuration(500).setObjectValues(new Point(params.x, params.y), new Point(x1, params.y));
                        valueAnimator.start();
                        break;
                    default:
                        break;
                }
                // Every event is consumed, so this listener keeps receiving the down, move and up
                // sequence. Clicks are reported only through onClickListener.
                return true;
            }
        });

    }

    @Override
    public void childShow() {
        // Display is handed to the manager, which receives this dialog object.
        GlobalDialogManager.getInstance().showDialog(this);
    }

    /**
     * get the current builder
     *
     * @return current builder
     */
    public GBuilder getgBuilder() {
        return gBuilder;
    }

    /**
     * Mutable float pair used as the animated value. As an inner class, each instance holds a
     * reference to its dialog.
     */
    public class Point {
        public float x, y;

        public Point() {}

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public void extraDeal(GBuilder builder, View rootView) {}

    public static class GBuilder extends BaseBuilder<Void, GBuilder, GlobalDialog> {
        public OnClickListener onClickListener;
        /**
         * Off by default, and set only through canBeDragged(flag, listener).
         */
        public boolean canBeDragged = false;

        public GBuilder() {
            super();
            // The shadow starts off. create and show(String) force it off again after the base
            // setup.
            this.withShadow = false;
        }

        public GBuilder canBeDragged(boolean flag, OnClickListener onClickListener) {
            canBeDragged = flag;
            this.onClickListener = onClickListener;
            return this;
        }

        @Override
        public void show() {
            super.show();
            GlobalDialog globalDialog = create();
            globalDialog.show();
        }

        @Override
        public GlobalDialog create() {
            super.create();
            this.withShadow = false;
            // Each call gets a fresh random id, so repeated creates from one builder produce
            // dialogs with distinct ids.
            return new GlobalDialog(UUID.randomUUID().toString(), this);
        }

        /**
         * Lets the caller choose the id. This path builds the dialog directly without calling
         * create.
         */
        public void show(String globalDialogId) {
            super.show();
            this.withShadow = false;
            new GlobalDialog(globalDialogId, this).show();
        }
    }
}
