/*
 * Callback that receives the index of a wheel's selected item.
 */
package com.gallevex.widget.picker;

/**
 * 滚轮选择监听器
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
