/*
 * Integer constants choosing the outline FlagView draws: an oval or a rounded rectangle.
 */
package com.gallevex.widget.flag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlagShape {
    int OVAL = 0x00000000;
    int RECTANGLE = 0x00000001;
}
