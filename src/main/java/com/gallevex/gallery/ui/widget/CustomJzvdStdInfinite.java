/*
 * A JzvdStd variant with the fullscreen button hidden, a 7:10 width-to-height ratio, and every
 * data source it is set up with marked to loop.
 */
package com.gallevex.gallery.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdStd;

public class CustomJzvdStdInfinite extends JzvdStd {


    public CustomJzvdStdInfinite(Context context) {
        super(context);
    }

    public CustomJzvdStdInfinite(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // With this ratio a view 700 pixels wide is measured 1000 pixels tall.
        widthRatio = 7;
        heightRatio = 10;
        fullscreenButton.setVisibility(View.GONE);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        // The looping flag is set afterwards on the same source object passed in here, so it
        // applies to the source the player now holds.
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
        //设置无限循环
        jzDataSource.looping = true;
    }
}
