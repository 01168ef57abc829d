/*
 * Callback contract for a button tap within a list row.
 */
package com.gallevex.adapter.listener;

import android.view.View;

public interface ItemBtnClickListener {
    void onBtnClick(View view, int position, int btnIndex, Object o);
}
