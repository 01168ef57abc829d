/*
 * Callback that receives the dialog's root view and the view that was clicked.
 */
package com.cyteno.dialog.common;

import android.view.View;

public interface OnClickListener {
    void onClick(View root, View clickedItem);
}
