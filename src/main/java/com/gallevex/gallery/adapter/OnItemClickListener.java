/*
 * Callback for a tap on a list row, given the row's view and its adapter position.
 */
package com.gallevex.gallery.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
