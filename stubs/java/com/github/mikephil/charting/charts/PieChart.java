// Stand-in for MPAndroidChart 2.0.x (not served): com.github.mikephil.charting.charts.PieChart,
// with the members this project calls. Draws the slices (a ring when the hole is on), the centre
// text and the slice values, and reports a tapped slice; touch rotation is not done.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean mHoleTransparent = false;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues = false;
    private String mCenterText;
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = Color.BLACK;

    // geometry of the last draw, for touches
    private float mCenterX, mCenterY, mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHoleColorTransparent(boolean enable) {
        mHoleTransparent = enable;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** The angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        // The flag is only stored, and nothing in this stub reads it.
        mRotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    public String getCenterText() {
        return mCenterText;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - legendRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendBottom();
        float shift = set.getSelectionShift();
        mRadius = Math.min(width, height) / 2f - shift - dp(2);
        mCenterX = getPaddingLeft() + width / 2f;
        mCenterY = getPaddingTop() + height / 2f;
        if (mRadius <= 0 || sum <= 0) {
            return;
        }
        float holeRadius = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        mRenderPaint.setStyle(mDrawHole ? Paint.Style.STROKE : Paint.Style.FILL);
        mRenderPaint.setStrokeWidth(mRadius - holeRadius);
        float ring = mDrawHole ? (mRadius + holeRadius) / 2f : mRadius;

        List<Entry> entries = set.getYVals();
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f * mPhaseY;
            float gap = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
            float dx = 0f;
            float dy = 0f;
            if (mHighlight != null && mHighlight.getXIndex() == e.getXIndex()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            RectF oval = new RectF(mCenterX - ring + dx, mCenterY - ring + dy, mCenterX + ring + dx, mCenterY + ring + dy);
            mRenderPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + gap / 2f, sweep - gap, !mDrawHole, mRenderPaint);

            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
                String text = set.getValueFormatter().getFormattedValue(value) + (mUsePercentValues ? " %" : "");
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = mDrawHole ? ring : mRadius * 0.6f;
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, mCenterX + (float) Math.cos(mid) * r, mCenterY + (float) Math.sin(mid) * r, mTextPaint);
            }
            angle += sweep;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);

        if (mDrawHole) {
            if (!mHoleTransparent) {
                mRenderPaint.setColor(Color.WHITE);
                canvas.drawCircle(mCenterX, mCenterY, holeRadius, mRenderPaint);
            }
            float transparentRadius = mRadius * mTransparentCircleRadiusPercent / 100f;
            if (transparentRadius > holeRadius) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(transparentRadius - holeRadius);
                mRenderPaint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(mCenterX, mCenterY, (transparentRadius + holeRadius) / 2f, mRenderPaint);
                mRenderPaint.setStyle(Paint.Style.FILL);
            }
        }
        if (mDrawCenterText && mCenterText != null) {
            mTextPaint.setTextSize(dp(mCenterTextSize));
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = mCenterText.split("\n");
            float lineHeight = mTextPaint.getFontSpacing();
            float y = mCenterY - lineHeight * (lines.length - 1) / 2f + mTextPaint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, mCenterX, y, mTextPaint);
                y += lineHeight;
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        float holeRadius = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        float sum = mData.getYValueSum();
        if (distance > mRadius || distance < holeRadius || sum <= 0) {
            return null;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((touchAngle - mRotationAngle) % 360f + 360f) % 360f;
        List<Entry> entries = mData.getDataSet().getYVals();
        float angle = 0f;
        for (Entry e : entries) {
            angle += Math.abs(e.getVal()) / sum * 360f;
            if (relative < angle) {
                return new Highlight(e.getXIndex(), 0);
            }
        }
        return null;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < set.getEntryCount(); i++) {
            int xIndex = set.getYVals().get(i).getXIndex();
            labels.add(xIndex < xVals.size() ? xVals.get(xIndex) : "");
            colors.add(set.getColor(i));
        }
    }
}
