/*
 * Static helpers that place views inside a RelativeLayout parent, convert between dp and pixels,
 * walk view trees, and size or color activity windows and status bars. Margin arguments are taken
 * in dp and turned into pixels with dpToPx before they are stored. The centring helpers measure in
 * pixels, convert the gap back to dp with pxToDp, and then pass it to the align methods. Helpers
 * that need measured widths post a Runnable so they run after layout.
 */
package ui.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewLayoutUtils {

    /**
     * Despite the parameter name, the margin is in dp; the view's params must be
     * MarginLayoutParams or the cast throws.
     */
    public static void setRightMargin(View view, int marginPixels) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginPixels = dpToPx(view.getContext(), marginPixels);
        params.rightMargin = marginPixels;
        view.setLayoutParams(params);
    }

    public static void alignLeft(View view, int marginPixels) {
        if (null == view) {
            return;
        }
        // The new RelativeLayout params copy only size and margins from these, so RelativeLayout
        // rules added earlier are not carried over.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginPixels = dpToPx(view.getContext(), marginPixels);
        params.leftMargin = marginPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(layoutParams);
    }

    public static void alignBottom(View view, int marginPixels) {
        if (null == view) {
            return;
        }
        // Posted so it runs on the view's thread after pending layout; the captured parameters are
        // effectively final.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.bottomMargin = dpToPx(view.getContext(), marginPixels);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                view.setLayoutParams(layoutParams);
            }
        });
    }

    public static void alignTop(View view, int marginPixels) {
        if (null == view) {
            return;
        }
        Context context = view.getContext();
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        param.topMargin = dpToPx(context, marginPixels);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(param);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        view.setLayoutParams(layoutParams);
    }

    public static void alignToBottomLeft(View view, int marginPixels) {
        alignBottomLeft(view, marginPixels);
    }

    /**
     * Sets only the left margin; the bottom margin already in the params is kept and copied.
     */
    public static void alignBottomLeft(View view, int marginPixels) {
        if (null == view) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginPixels = dpToPx(view.getContext(), marginPixels);
        params.leftMargin = marginPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Depth-first preorder that leaves out v itself: a root holding A (which holds A1) and B gives
     * [A, A1, B]. A view that is not a ViewGroup gives an empty list.
     */
    public static List<View> getAllChildren(View v) {

        ArrayList<View> result = new ArrayList<View>();
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                result.add(child);
                result.addAll(getAllChildren(child));
            }
        }

        return result;
    }

    public static void centerHorizontally(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                int layoutWidth = viewGroup.getWidth();
                int viewWidth = view.getWidth();
                // Example at density 3: parent 1080 px, view 480 px gives a 300 px gap, pxToDp
                // gives 100.5, the cast gives 100 dp, and alignLeft turns that back into 300 px. A
                // view wider than its parent gives a negative margin.
                int leftMarginPixels = (int) pxToDp(view.getContext(), (layoutWidth - viewWidth) / 2);
                alignLeft(view, leftMarginPixels);
            }
        });
    }

    public static void centerHorizontallyWithInset(View view, boolean inset, boolean isPlayNotification) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Context context = view.getContext();
                float leftMargin;
                if (inset && !isPlayNotification) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    // In the inset case the status bar height is taken off the parent width before
                    // centring.
                    int layoutWidth = viewGroup.getWidth() - getStatusBarHeight(context);
                    int viewWidth = view.getWidth();

                    leftMargin = pxToDp(context, (layoutWidth - viewWidth) / 2);
                } else {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    int layoutWidth = viewGroup.getWidth();
                    int viewWidth = view.getWidth();

                    leftMargin = pxToDp(context, (layoutWidth - viewWidth) / 2);
                }

                alignLeft(view, (int) leftMargin);
            }
        });
    }

    public static void alignTopAndBottom(View view, int topMargin, int bottomMargin) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int marginLeftPx;
                // A non-zero bottomMargin is passed on as the left margin in dp; zero centres the
                // view horizontally instead.
                if (bottomMargin == 0) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    int layoutWidth = viewGroup.getWidth();
                    int viewWidth = view.getWidth();
                    marginLeftPx = (int) pxToDp(view.getContext(), (layoutWidth - viewWidth) / 2);
                } else marginLeftPx = bottomMargin;
                alignToBottomLeft(view, marginLeftPx);
                // Runs after alignToBottomLeft; it builds fresh params from the current margins,
                // so the left margin set just before is kept.
                alignTop(view, topMargin);
            }
        });
    }

    public static void centerBottomLeft(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                int layoutWidth = viewGroup.getWidth();
                int viewWidth = view.getWidth();
                int marginLeftPx = (int) pxToDp(view.getContext(), (layoutWidth - viewWidth) / 2);
                alignToBottomLeft(view, marginLeftPx);
            }
        });
    }


    public static void setDialogLayout(Activity activity, int widthInDp, int heightInDp, int xPos, int yPos, boolean isGravityBottom) {
        Context context = activity.getApplicationContext();

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width and height are in dp, while xPos and yPos are written as given.
        int dialogWidth = dpToPx(context, widthInDp);
        int dialogHeight = dpToPx(context, heightInDp);

        params.width = dialogWidth;
        params.height = dialogHeight;
        params.x = xPos;
        // With bottom gravity, y is not written and keeps its old value.
        if (isGravityBottom) {
            params.gravity = Gravity.BOTTOM;
        } else {
            params.y = yPos;
        }
        activity.getWindow().setAttributes(params);
    }

    public static float pxToDp(Context context, float px) {
        // The added 0.5 lets callers round by casting to int: 45 px at density 3 gives 15.5, which
        // casts to 15.
        return px / context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static int getTopOffset(Context context) {
        // Fallback when the context is not an Activity or the content view's top is 0.
        int topOffset = 50;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            View v = window.findViewById(Window.ID_ANDROID_CONTENT);
            int top = v.getTop();
            if (top != 0) {
                // Content top minus status bar height, e.g. top 200 with a 75 px bar gives 125.
                topOffset = top - getStatusBarHeight(context);
            }
        }
        return topOffset;
    }


    public static int dpToPx(Context context, float dipValue) {
        // Rounds half up for positive values: 10 dp at density 2.625 gives 26.75, which casts to
        // 26.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // The fallback 25 is raw pixels and is not scaled by density.
        int result = 25;
        // Looks up the platform's own status_bar_height dimension by name; a result of 0 means it
        // was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static void setStatusBarColor(Activity activity, int statusBarColor) {

        // Window.setStatusBarColor exists only from API 21, and a color of 0 leaves the window
        // unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            if (statusBarColor != 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(statusBarColor);
            }
        }
    }

    public static void setLightStatusBar(Activity activity, boolean isLight) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(isLight) {
            // setSystemUiVisibility replaces every visibility flag at once, so both branches also
            // clear any others set before.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(0);
        }
    }

}
