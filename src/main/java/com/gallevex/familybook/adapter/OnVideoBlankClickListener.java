/*
 * Callback for a blank-area tap on a row's video player, given the row view and its position; its
 * boolean result is handed back to the player.
 */
package com.gallevex.familybook.adapter;

import android.view.View;

public interface OnVideoBlankClickListener {
    boolean onClick(View v,int position);
}
