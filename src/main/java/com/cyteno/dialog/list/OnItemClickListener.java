/*
 * Row click callback that receives the clicked view and its position.
 */
package com.cyteno.dialog.list;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int pos);
}
