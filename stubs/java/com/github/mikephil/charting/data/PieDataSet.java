// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.data.PieDataSet,
// with the members this project calls.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The slices of a pie chart: the gap between slices (degrees) and how far a tapped slice moves
 * out (px).
 */
public class PieDataSet extends DataSet<Entry> {

    private float mSliceSpace = 0f;
    private float mShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float degrees) {
        mSliceSpace = Math.max(0f, Math.min(45f, degrees));
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setSelectionShift(float shift) {
        mShift = shift;
    }

    public float getSelectionShift() {
        return mShift;
    }
}
