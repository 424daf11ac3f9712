// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.data.PieData,
// with the members this project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data of a pie chart: one data set whose entries are the slices.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet);
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    /** The sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        PieDataSet set = getDataSet();
        if (set != null) {
            for (Entry e : set.getYVals()) {
                sum += Math.abs(e.getVal());
            }
        }
        return sum;
    }
}
