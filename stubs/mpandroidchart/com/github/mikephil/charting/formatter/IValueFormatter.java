/*
 * Stand-in for MPAndroidChart 3.0 (not served by any registry): a plain chart view that draws the
 * values it is given; only the members this app calls.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Turns a value into the label drawn next to it.
 */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
