// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.components.XAxis,
// with the members this project calls.
package com.github.mikephil.charting.components;

/**
 * The x axis of a bar chart: where its labels go, and how many labels to skip between two shown.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mSpaceBetweenLabels = 0;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
        mSpaceBetweenLabels = spaceCharacters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }
}
