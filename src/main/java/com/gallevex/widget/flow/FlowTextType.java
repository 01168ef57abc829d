/*
 * Source-retained ids that pick which of FlowLayout's three built-in tag styles dealTextView
 * applies.
 */
package com.gallevex.widget.flow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlowTextType {
    int TAG1 = 0;
    int TAG2 = 1;
    int TAG3 = 2;
}
