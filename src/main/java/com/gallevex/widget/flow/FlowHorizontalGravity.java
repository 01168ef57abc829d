/*
 * Source-retained horizontal gravity values for FlowLayout. MATCH is the only one its code checks,
 * and it stretches tags to fill each row.
 */
package com.gallevex.widget.flow;

import android.view.Gravity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlowHorizontalGravity {
    int LEFT = Gravity.LEFT;
    int RIGHT = Gravity.RIGHT;
    int CENTER = Gravity.CENTER;
    int MATCH = 200;
}
