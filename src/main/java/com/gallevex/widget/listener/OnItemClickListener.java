/*
 * Callback that reports a click on a view together with its item position.
 */
package com.gallevex.widget.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
