/*
 * Callback receiving a drag as horizontal and vertical deltas dx and dy.
 */
package com.gallevex.widget.preview;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);
}
