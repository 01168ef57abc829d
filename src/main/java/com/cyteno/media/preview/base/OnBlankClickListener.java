package com.cyteno.media.preview.base;

import android.view.View;

/**
 * A tap on the blank part of a player; returning true means the tap was handled and the controls stay as
 * they are.
 */
public interface OnBlankClickListener {
    /**
     * Return false to leave the tap to the player.
     */
    boolean onClick(View view);
}
