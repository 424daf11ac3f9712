/*
 * Draws a progress ring sized to the view's shorter side and centred in it. setValue clamps the
 * value to 0..100, takes both ring colours from resource ids and repaints, and the label uses the
 * value colour. Until setValue runs, the ring uses the constructor's colours, shows no arc and
 * reads 0%.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring: the whole ring in the total colour, an arc from 12 o'clock for value percent in
 * the value colour, and "value%" in the middle.
 */
public class CircleView extends View {
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint totalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value = 0;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        valuePaint.setStyle(Paint.Style.STROKE);
        // Both rings use the same 3dp stroke, and onDraw reads it from valuePaint to inset the
        // oval.
        valuePaint.setStrokeWidth(3 * density);
        valuePaint.setColor(Color.parseColor("#3399FF"));
        totalPaint.setStyle(Paint.Style.STROKE);
        totalPaint.setStrokeWidth(3 * density);
        totalPaint.setColor(Color.parseColor("#EEEEEE"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.parseColor("#3399FF"));
    }

    /**
     * @param value         进度, 0-100
     * @param valueColorRes 进度部分的颜色 (R.color)
     * @param totalColorRes 总量部分的颜色 (R.color)
     */
    public void setValue(int value, int valueColorRes, int totalColorRes) {
        // A value of 150 becomes 100 and -5 becomes 0, so the arc never sweeps past a full circle
        // or backwards.
        this.value = Math.max(0, Math.min(100, value));
        valuePaint.setColor(getResources().getColor(valueColorRes));
        totalPaint.setColor(getResources().getColor(totalColorRes));
        textPaint.setColor(valuePaint.getColor());
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the stroke because a stroke straddles its path. A 100x60 view at density
        // 2 has stroke 6 and size 60, so left is 20 + 3 = 23, top is 3, and the oval spans 23..77
        // by 3..57.
        float stroke = valuePaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, 0, 360, false, totalPaint);
        // An angle of -90 is 12 o'clock, and positive sweeps run clockwise; a value of 25 sweeps
        // 90 degrees and ends at 3 o'clock.
        canvas.drawArc(oval, -90, 360f * value / 100f, false, valuePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent is positive, so subtracting their average moves the
        // baseline until the middle of the text sits on the view's centre.
        canvas.drawText(value + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
