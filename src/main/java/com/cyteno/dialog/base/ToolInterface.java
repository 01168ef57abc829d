/*
 * Shared contract of the dialog bases: dismiss, result list, resize.
 */
package com.cyteno.dialog.base;

import android.view.View;

import java.util.List;

public interface ToolInterface<D> {

    void dismissDialog();

    List<D> getResult();

    void updateView(View view);
}
