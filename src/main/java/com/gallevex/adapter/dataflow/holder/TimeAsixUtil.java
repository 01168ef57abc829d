/*
 * Sets a time-axis view's line style from an item's position among itemCount items.
 */
package com.gallevex.adapter.dataflow.holder;

import com.gallevex.widget.timeaxis.TimeAxisView;

public class TimeAsixUtil {
    /**
     * 初始化Timasix View
     */

    public static void initTimeAsix(int position, int itemCount, TimeAxisView timeAxis) {
        // The last item, a lone one included, gets style 1 and every other position gets 3; e.g.
        // with 4 items, positions 0-2 get 3 and position 3 gets 1.
        if (position == 0 && itemCount == 1) {
            timeAxis.setLineStyle(1);
        } else {
            if (position == itemCount - 1) {
                timeAxis.setLineStyle(1);
            } else {
                if (position == 0) {
                    timeAxis.setLineStyle(3);
                } else {
                    timeAxis.setLineStyle(3);
                }
            }
        }


    }
}
