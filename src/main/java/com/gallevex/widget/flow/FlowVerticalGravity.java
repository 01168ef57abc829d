/*
 * Source-retained values for FlowLayout's verticalGravity, which decide where getChildViewTop
 * places a tag shorter than its row.
 */
package com.gallevex.widget.flow;

import android.view.Gravity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlowVerticalGravity {
    int TOP = Gravity.TOP;
    int CENTER = Gravity.CENTER;
    int BOTTOM = Gravity.BOTTOM;
}
