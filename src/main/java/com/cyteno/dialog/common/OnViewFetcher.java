/*
 * Callback that is handed the root view and a target view.
 */
package com.cyteno.dialog.common;

import android.view.View;

/**
 * 得到自定义的view
 */
public interface OnViewFetcher {
    void onFetcher(View rootView, View target);
}
