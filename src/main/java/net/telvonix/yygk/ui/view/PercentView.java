/*
 * A view that draws a horizontal progress bar. A white rounded rectangle fills the whole view, and
 * a rounded rectangle in the chosen color is drawn over it, covering a percent share of the width.
 * setData stores the share and color and forces a redraw; the defaults are 0.9 and white.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.telvonix.yygk.R;

/**
 * 百分比view
 * 带圆角的view
 */
public class PercentView extends View {

    private Context mContext;
    private float percent = 0.9f;
    private int color = Color.WHITE;

    public PercentView(Context context) {
        super(context);
        initView(context);
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        this.mContext = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The corner radius comes from a dimension resource and is used for both layers.
        float corner = mContext.getResources().getDimensionPixelOffset(R.dimen.marginToCalendar);
        RectF rectF = new RectF(0, 0, width, height);
        Paint paint = new Paint();
        paint.setColor(mContext.getResources().getColor(R.color.white));
        canvas.drawRoundRect(rectF, corner, corner, paint);
        // At zero or below only the white background is drawn. Otherwise the right edge is scaled:
        // for a width of 200 px and a percent of 0.25, the fill spans 0 to 50 px.
        if (percent > 0.0f) {
            paint.setColor(color);
            rectF.right = rectF.right * percent;
            canvas.drawRoundRect(rectF, corner, corner, paint);
        }
    }

    /**
     * @param percent 范围（0-1f）
     * @param color 填充颜色
     */
    public void setData(float percent, int color) {
        this.percent = percent;
        this.color = color;
        invalidate();
    }

}
