// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.components.YAxis,
// with the members this project calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * A value axis (left or right of a bar chart) and the formatter of its labels.
 */
public class YAxis extends AxisBase {

    private ValueFormatter mValueFormatter;

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter == null ? new DefaultValueFormatter(1) : mValueFormatter;
    }
}
