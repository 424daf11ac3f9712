// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.highlight.Highlight,
// with the members this project calls.
package com.github.mikephil.charting.highlight;

/**
 * Which value was tapped: its x index and the index of its data set.
 */
public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
