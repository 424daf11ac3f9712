/*
 * Draws a ring progress indicator: a full circle in totalPaint, and over it an arc that starts at
 * the top and sweeps clockwise in proportion to value/total in valuePaint. Values and colours can
 * be set directly, which redraws once, or through a ValueAnimator that steps value from its
 * current number to the target and redraws on every frame. Starting a new animation cancels any
 * one still running.
 */
package net.telvonix.yygk.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

public class NewCircleView extends View {
    private Paint valuePaint;
    private Paint totalPaint;
    /**
     * total is never changed after this, so value acts as a percentage of the ring.
     */
    private int value = 100;
    private int total = 100;
    private int totalColor = Color.parseColor("#3399FF");
    private int valueColor = Color.parseColor("#EEEEEE");
    /**
     * Stroke width in pixels; it also sets how far the ring is inset from the view's edge in
     * onDraw.
     */
    private int circleWidth = 4;

    private RectF oval;
    private ValueAnimator animator;

    public NewCircleView(Context context) {
        super(context);
        initView();
    }

    public NewCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(circleWidth);
        // The round cap is set only on the progress arc, so its ends look rounded while the full
        // ring has none.
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(valueColor);
        totalPaint = new Paint();
        totalPaint.setStyle(Paint.Style.STROKE);
        totalPaint.setStrokeWidth(circleWidth);
        totalPaint.setAntiAlias(true);
        totalPaint.setColor(totalColor);
        oval = new RectF();
    }

    /**
     * 设置当前值及其进度部分的颜色，总量部分的颜色
     *
     * @param value      当前值
     * @param valueColor 进度部分的颜色
     * @param totalColor 总量部分的颜色
     */
    public void setValue(int value, @ColorInt int valueColor, @ColorInt int totalColor) {
        this.value = value;
        this.valueColor = valueColor;
        this.totalColor = totalColor;
        valuePaint.setColor(valueColor);
        totalPaint.setColor(totalColor);
        invalidate();
    }

    /**
     * 动画设置当前值及其进度部分的颜色，总量部分的颜色
     *
     * @param value      当前值
     * @param duration   动态添加的时间
     * @param valueColor 进度部分的颜色
     * @param totalColor 总量部分的颜色
     */
    public void setValue(int value, int duration, @ColorInt int valueColor, @ColorInt int totalColor) {
        // The colours apply at once; only the value is animated.
        this.valueColor = valueColor;
        this.totalColor = totalColor;
        valuePaint.setColor(this.valueColor);
        totalPaint.setColor(this.totalColor);
        setValue(value, duration);
    }

    /**
     * 设置当前值
     *
     * @param value 当前值
     */
    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    /**
     * 动画设置当前值，使用默认颜色
     *
     * @param value    当前值
     * @param duration 动态添加时间
     */
    public void setValue(int value, int duration) {
        setValue(value, duration, null);
    }

    /**
     * 动态设置当前值
     *
     * @param value    当前值
     * @param duration 动态添加时间
     */
    public void setValue(int value, int duration, ValueAnimator.AnimatorUpdateListener listener) {
        // A running animation is cancelled so two animators cannot write value at the same time.
        // The new one starts from wherever value currently stands, which may be partway through
        // the old animation.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(this.value, value);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value and requests a redraw, so onDraw always
                // shows the latest frame.
                NewCircleView.this.value = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            // The caller's listener is added after the internal one, so it sees frames after value
            // has been updated.
            animator.addUpdateListener(listener);
        }
        animator.start();
    }


    /**
     * 设置圆环宽度
     *
     * @param circleWidth 圆环宽度
     */
    public void setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
        valuePaint.setStrokeWidth(circleWidth);
        totalPaint.setStrokeWidth(circleWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used, so the ring fits a square of that width. For width 100 and
        // circleWidth 4, center is 50 and radius is 46, so the oval spans 4 to 96.
        int center = getWidth() / 2;
        int radius = center - circleWidth;
        oval.set(center - radius, center - radius, center + radius, center + radius);
        canvas.drawArc(oval, 0, 360, false, totalPaint);
        // -90 degrees is the top of the circle. The sweep uses integer division: value 25 gives 90
        // degrees, and value 33 gives 11880 / 100 = 118.
        canvas.drawArc(oval, -90, value * 360 / total, false, valuePaint);
    }
}
