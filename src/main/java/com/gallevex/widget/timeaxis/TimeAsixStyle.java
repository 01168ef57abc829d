/*
 * Source-only int constants that choose which side of a point a time-axis line is drawn on: none,
 * before, after or both.
 */
package com.gallevex.widget.timeaxis;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TimeAsixStyle.NONE, TimeAsixStyle.START, TimeAsixStyle.END, TimeAsixStyle.BOTH})
@Retention(RetentionPolicy.SOURCE)
public @interface TimeAsixStyle {
    int NONE = 0;
    int START = 1;
    int END = 2;
    int BOTH = 3;
}
