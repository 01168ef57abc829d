/*
 * Declares one method that returns the text a picker item displays.
 */
package com.gallevex.widget.picker;

public interface IPickerViewData {
    String getPickerViewText();
}
