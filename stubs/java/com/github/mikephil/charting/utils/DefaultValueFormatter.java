// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.utils.DefaultValueFormatter,
// with the members this project calls.
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/**
 * Formats a value with a fixed number of decimal digits and grouping, e.g. 1234.5 with 0 digits
 * gives "1,235".
 */
public class DefaultValueFormatter implements ValueFormatter {

    private final DecimalFormat format;

    public DefaultValueFormatter(int digits) {
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        format = new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
