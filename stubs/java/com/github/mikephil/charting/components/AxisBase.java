// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.components.AxisBase,
// with the members this project calls.
package com.github.mikephil.charting.components;

/**
 * An axis: whether its line and its grid lines are drawn.
 */
public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }
}
