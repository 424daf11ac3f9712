// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.data.BarDataSet,
// with the members this project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The bars of a bar chart: the gap between bars, the labels of stacked parts and how strongly a
 * tapped bar is darkened.
 */
public class BarDataSet extends DataSet<BarEntry> {

    private float mBarSpace = 0.15f;
    private String[] mStackLabels = new String[]{"Stack"};
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** The gap between bars in percent of a bar's slot (0 to 100). */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    /** The gap between bars as a part of a bar's slot (0 to 1). */
    public float getBarSpace() {
        return mBarSpace;
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }

    public String[] getStackLabels() {
        return mStackLabels;
    }

    /** The alpha (0 to 255) of the shade drawn over a tapped bar. */
    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }
}
