/*
 * Stand-in for the Android-PickerView library's IPickerViewData (com.bigkoo.pickerview), which no
 * registry serves: the text a picker shows for an item.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
