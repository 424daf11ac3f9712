// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.utils.ValueFormatter,
// with the members this project calls.
package com.github.mikephil.charting.utils;

/**
 * Turns a chart value into the text drawn for it.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
