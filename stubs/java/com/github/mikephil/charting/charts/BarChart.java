// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.charts.BarChart,
// with the members this project calls. Draws plain and stacked bars, their values, the x labels,
// the left/right value axes and reports a tapped bar; dragging and zooming are not done.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class BarChart extends Chart<BarData> {

    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;
    private boolean mDrawGridBackground = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDoubleTapToZoom = true;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    // the content area of the last draw, for touches
    private float mLeft, mRight, mSlot;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    private int xCount() {
        int count = mData.getXValCount();
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return Math.max(count, 1);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float max = 0f;
        float min = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                float pos = 0f;
                float neg = 0f;
                if (e.getVals() != null) {
                    for (float v : e.getVals()) {
                        if (v >= 0) {
                            pos += v;
                        } else {
                            neg += v;
                        }
                    }
                } else if (e.getVal() >= 0) {
                    pos = e.getVal();
                } else {
                    neg = e.getVal();
                }
                max = Math.max(max, pos);
                min = Math.min(min, neg);
            }
        }
        if (max == min) {
            max = min + 1f;
        }

        float xTextSize = dp(mXAxis.getTextSize());
        float valueTextSize = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            if (set.isDrawValuesEnabled()) {
                valueTextSize = Math.max(valueTextSize, dp(set.getValueTextSize()));
            }
        }
        float axisTextSize = dp(mAxisLeft.getTextSize());
        mTextPaint.setTextSize(axisTextSize);
        float left = getPaddingLeft() + dp(4);
        float right = getWidth() - getPaddingRight() - dp(4) - legendRight();
        if (mAxisLeft.isEnabled()) {
            left += mTextPaint.measureText(mAxisLeft.getValueFormatter().getFormattedValue(max)) + dp(6);
        }
        if (mAxisRight.isEnabled()) {
            right -= mTextPaint.measureText(mAxisRight.getValueFormatter().getFormattedValue(max)) + dp(6);
        }
        float top = getPaddingTop() + dp(4) + (mDrawValueAboveBar ? valueTextSize + dp(2) : 0f);
        float bottom = getHeight() - getPaddingBottom() - dp(4) - legendBottom();
        boolean xLabels = mXAxis.isEnabled();
        if (xLabels && mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= xTextSize + dp(6);
        } else if (xLabels) {
            top += xTextSize + dp(6);
        }
        if (right <= left || bottom <= top) {
            return;
        }
        // The largest stack reaches exactly the top edge and the most negative one the bottom
        // edge, with no headroom; the library by default pads the axis range by 10% above the
        // largest value.
        float scale = (bottom - top) / (max - min);
        float zeroY = bottom + min * scale;

        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mRenderPaint);
        }
        drawValueAxis(canvas, mAxisLeft, true, left, right, top, bottom, min, max);
        drawValueAxis(canvas, mAxisRight, false, left, right, top, bottom, min, max);

        int count = xCount();
        float slot = (right - left) / count;
        mLeft = left;
        mRight = right;
        mSlot = slot;
        List<BarDataSet> sets = mData.getDataSets();
        int setCount = Math.max(sets.size(), 1);
        for (int j = 0; j < sets.size(); j++) {
            BarDataSet set = sets.get(j);
            float space = set.getBarSpace();
            float barWidth = slot * (1f - space) / setCount;
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            List<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float x0 = left + e.getXIndex() * slot + slot * space / 2f + j * barWidth;
                float x1 = x0 + barWidth;
                if (mDrawBarShadow) {
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x0, top, x1, bottom, mRenderPaint);
                }
                float[] vals = e.getVals() != null ? e.getVals() : new float[]{e.getVal()};
                float pos = 0f;
                float neg = 0f;
                float barTop = zeroY;
                for (int k = 0; k < vals.length; k++) {
                    float from = vals[k] >= 0 ? pos : neg;
                    float to = from + vals[k];
                    if (vals[k] >= 0) {
                        pos = to;
                    } else {
                        neg = to;
                    }
                    float y0 = zeroY - from * scale * mPhaseY;
                    float y1 = zeroY - to * scale * mPhaseY;
                    mRenderPaint.setColor(e.getVals() != null ? set.getColor(k) : set.getColor(i));
                    canvas.drawRect(x0, Math.min(y0, y1), x1, Math.max(y0, y1), mRenderPaint);
                    barTop = Math.min(barTop, Math.min(y0, y1));
                    if (set.isDrawValuesEnabled() && e.getVals() != null) {
                        String text = set.getValueFormatter().getFormattedValue(vals[k]);
                        if (text != null && text.length() > 0) {
                            canvas.drawText(text, (x0 + x1) / 2f, (y0 + y1) / 2f + mTextPaint.getTextSize() / 3f, mTextPaint);
                        }
                    }
                }
                if (set.isDrawValuesEnabled() && e.getVals() == null) {
                    String text = set.getValueFormatter().getFormattedValue(e.getVal());
                    if (text != null && text.length() > 0) {
                        // A plain negative bar has its top at the zero line, so its value is drawn
                        // just above zero, as for a positive bar; the library places the value of
                        // a negative bar below the bar's end instead.
                        float y = mDrawValueAboveBar ? barTop - dp(2) : barTop + mTextPaint.getTextSize() + dp(2);
                        canvas.drawText(text, (x0 + x1) / 2f, y, mTextPaint);
                    }
                }
                if (mHighlight != null && mHighlight.getXIndex() == e.getXIndex() && mHighlight.getDataSetIndex() == j) {
                    mRenderPaint.setColor(Color.argb(set.getHighLightAlpha(), 0, 0, 0));
                    canvas.drawRect(x0, barTop, x1, zeroY, mRenderPaint);
                }
            }
        }

        if (mXAxis.isEnabled()) {
            mRenderPaint.setColor(mXAxis.getTextColor());
            boolean atBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            if (mXAxis.isDrawAxisLineEnabled()) {
                float y = atBottom ? bottom : top;
                canvas.drawLine(left, y, right, y, mRenderPaint);
            }
            mTextPaint.setTextSize(xTextSize);
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            List<String> labels = mData.getXVals();
            float widest = 0f;
            for (String label : labels) {
                widest = Math.max(widest, mTextPaint.measureText(label == null ? "" : label));
            }
            float need = widest + mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
            int step = Math.max(1, (int) Math.ceil(need / slot));
            float y = atBottom ? bottom + dp(4) + xTextSize : top - dp(4);
            for (int i = 0; i < labels.size(); i += step) {
                if (labels.get(i) != null) {
                    canvas.drawText(labels.get(i), left + i * slot + slot / 2f, y, mTextPaint);
                }
            }
            if (mXAxis.isDrawGridLinesEnabled()) {
                mRenderPaint.setColor(Color.LTGRAY);
                for (int i = 0; i <= count; i++) {
                    canvas.drawLine(left + i * slot, top, left + i * slot, bottom, mRenderPaint);
                }
            }
        }
    }

    private void drawValueAxis(Canvas canvas, YAxis axis, boolean isLeft, float left, float right,
                               float top, float bottom, float min, float max) {
        if (!axis.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mRenderPaint.setColor(Color.LTGRAY);
        // There are always five labels, evenly spaced from min to max: with min 0 and max 10 they
        // read 0, 2.5, 5, 7.5 and 10. The library instead takes a label count, six by default, and
        // rounds the step between labels to a readable number.
        int lines = 4;
        for (int i = 0; i <= lines; i++) {
            float value = min + (max - min) * i / lines;
            float y = bottom - (bottom - top) * i / lines;
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, mRenderPaint);
            }
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value),
                    isLeft ? left - dp(3) : right + dp(3), y + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = isLeft ? left : right;
            canvas.drawLine(x, top, x, bottom, mRenderPaint);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mSlot <= 0 || x < mLeft || x >= mRight) {
            return null;
        }
        int xIndex = (int) ((x - mLeft) / mSlot);
        List<BarDataSet> sets = mData.getDataSets();
        int setIndex = 0;
        if (sets.size() > 1) {
            float space = sets.get(0).getBarSpace();
            float barWidth = mSlot * (1f - space) / sets.size();
            float inSlot = x - mLeft - xIndex * mSlot - mSlot * space / 2f;
            setIndex = Math.max(0, Math.min(sets.size() - 1, (int) (inSlot / barWidth)));
        }
        return sets.isEmpty() ? null : new Highlight(xIndex, setIndex);
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (BarDataSet set : mData.getDataSets()) {
            boolean stacked = false;
            for (BarEntry e : set.getYVals()) {
                if (e.getVals() != null) {
                    stacked = true;
                    break;
                }
            }
            if (stacked) {
                String[] stackLabels = set.getStackLabels();
                for (int k = 0; k < stackLabels.length; k++) {
                    labels.add(stackLabels[k]);
                    colors.add(set.getColor(k));
                }
            } else {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }
}
