// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.data.Entry,
// with the members this project calls.
package com.github.mikephil.charting.data;

/**
 * One value of a chart, at an x index (the position of its label in the data's x values).
 */
public class Entry {

    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public void setVal(float val) {
        mVal = val;
    }

    public int getXIndex() {
        return mXIndex;
    }

    @Override
    public String toString() {
        return "Entry, xIndex: " + mXIndex + " val: " + mVal;
    }
}
