/*
 * Caps both the dialog window and the design library's sheet view at maxHeight, and sets the
 * collapsed height through its BottomSheetBehavior. The window size is set in onCreate and the
 * sheet settings in onStart, once the sheet view exists.
 */
package com.gallevex.base.component;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;

/** A bottom sheet that opens at peekHeight and never grows past maxHeight. */
public class CustomBottomSheetDialog extends BottomSheetDialog {
    private final int peekHeight, maxHeight;

    public CustomBottomSheetDialog(Context context, int theme, int peekHeight, int maxHeight) {
        super(context, theme);
        this.peekHeight = peekHeight;
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the window a fixed maxHeight instead of its default size.
        if (getWindow() != null) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sheet is the design library's container view; when it is absent, the defaults stay.
        View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).setPeekHeight(peekHeight);
            ViewGroup.LayoutParams lp = sheet.getLayoutParams();
            // Fixing the sheet's own height means it stops at maxHeight when expanded.
            lp.height = maxHeight;
            sheet.setLayoutParams(lp);
        }
    }
}
