package com.gallevex.base.component;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and navigation bar looks: the bar colour, dark or light icons, a transparent bar over the
 * content, a hidden navigation bar.
 */
public class StatusBarUtil {

    /**
     * @param darkFont dark icons and text on the bar
     * @param color    the bar colour; 0 leaves a transparent bar over the content
     */
    public static void setUi(Window window, boolean darkFont, int color) {
        // A translucent status bar ignores setStatusBarColor. The bar-background flag lets the
        // window paint the colour itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (color == 0) setTransparent(window);
        else window.setStatusBarColor(color);
        setIconFont(window, darkFont);
    }

    public static void setIconFont(Window window, boolean darkFont) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Other visibility flags are kept. Only the light-status-bar bit, which gives dark icons,
        // is set or cleared.
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setTransparent(Window window) {
        // These layout flags let the content draw under the status bar, which is then made
        // see-through.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void hideNavigation(Window window) {
        // With sticky immersion, a swipe shows the navigation bar for a while, and then it hides
        // again.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
