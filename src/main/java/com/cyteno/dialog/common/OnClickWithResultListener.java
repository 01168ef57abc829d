/*
 * Click callback that also receives a result list and returns a boolean.
 */
package com.cyteno.dialog.common;

import android.view.View;

import java.util.List;

public interface OnClickWithResultListener<D> {
    boolean onClick(View root, View clickedItem, List<D> result);
}
