// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.components.ComponentBase,
// with the members this project calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * What all chart parts (axes, legend) share: shown or not, text colour and size (in dp).
 */
public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
