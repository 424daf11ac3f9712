// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.data.BarData,
// with the members this project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data of a bar chart: one bar slot per x label; several data sets share a slot side by side.
 */
public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }
}
