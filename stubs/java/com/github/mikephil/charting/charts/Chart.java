// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.charts.Chart,
// the base of BarChart and PieChart, with the members this project calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws its data (or the no-data text), a description, a legend, animates its
 * values in and reports a tapped value to its listener.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected String mDescription = "Description";
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected Legend mLegend = new Legend();
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight mHighlight;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mDownX;
    private float mDownY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data: the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        if (mData == null) {
            return true;
        }
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return false;
            }
        }
        return true;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public Highlight getHighlight() {
        return mHighlight;
    }

    /** Grows the values from 0 over the given time. */
    public void animateY(int durationMillis) {
        animate(false, true, durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(true, false, durationMillisX);
        animate(false, true, durationMillisY);
    }

    private void animate(final boolean x, boolean y, int durationMillis) {
        if (durationMillis <= 0) {
            if (x) {
                mPhaseX = 1f;
            } else {
                mPhaseY = 1f;
            }
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float y = getHeight() / 2f;
            if (mNoDataText != null && mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, y, mTextPaint);
                y += mTextPaint.getFontSpacing();
            }
            if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y, mTextPaint);
            }
            return;
        }
        drawChart(canvas);
        drawLegend(canvas);
        if (mDescription.length() > 0) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(dp(9));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(10), getHeight() - dp(10), mTextPaint);
        }
    }

    /** Draws the data into the area left by the legend. */
    protected abstract void drawChart(Canvas canvas);

    /** Where a tap hits a value, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The legend's labels and their colours. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** Space the legend takes at the right (RIGHT_OF_CHART) or at the bottom. */
    protected float legendRight() {
        return mLegend.isEnabled() && mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART && !isEmpty()
                ? legendWidth() : 0f;
    }

    protected float legendBottom() {
        return mLegend.isEnabled() && mLegend.getPosition() != Legend.LegendPosition.RIGHT_OF_CHART && !isEmpty()
                ? dp(mLegend.getTextSize()) + dp(8) : 0f;
    }

    private float legendWidth() {
        List<String> labels = new ArrayList<String>();
        collectLegend(labels, new ArrayList<Integer>());
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        float max = 0f;
        for (String label : labels) {
            max = Math.max(max, mTextPaint.measureText(label == null ? "" : label));
        }
        return max + dp(mLegend.getTextSize()) + dp(mLegend.getXEntrySpace()) + dp(8);
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        collectLegend(labels, colors);
        float size = dp(mLegend.getTextSize());
        mTextPaint.setTextSize(size);
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        boolean right = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float x = right ? getWidth() - legendWidth() + dp(4) : dp(4);
        float y = right ? dp(4) : getHeight() - size - dp(4);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(colors.get(i));
            canvas.drawRect(x, y, x + size, y + size, mRenderPaint);
            canvas.drawText(label, x + size + dp(mLegend.getXEntrySpace()) / 2, y + size, mTextPaint);
            if (right) {
                y += size + dp(mLegend.getYEntrySpace()) + dp(2);
            } else {
                x += size + mTextPaint.measureText(label) + dp(mLegend.getXEntrySpace());
            }
        }
    }

    /**
     * This stub handles only a tap, matched by touch slop between down and up; the library's bar
     * charts also drag and pinch-zoom by touch, and none of that is done here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    highlightTouch(getHighlightByTouchPoint(event.getX(), event.getY()));
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the value at h (a second tap on it, or null, clears the selection) and tells the listener. */
    public void highlightTouch(Highlight h) {
        // Unlike this stub, the library's highlightTouch always selects a non-null h and clears
        // the selection only for null. There the toggle on a second tap belongs to the touch
        // handling, so a direct call here with the already selected value deselects it instead.
        if (h == null || (mHighlight != null && mHighlight.getXIndex() == h.getXIndex()
                && mHighlight.getDataSetIndex() == h.getDataSetIndex())) {
            mHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            Entry e = mData.getDataSetByIndex(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
            if (e == null) {
                mHighlight = null;
                if (mSelectionListener != null) {
                    mSelectionListener.onNothingSelected();
                }
            } else {
                mHighlight = h;
                if (mSelectionListener != null) {
                    mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
                }
            }
        }
        invalidate();
    }
}
