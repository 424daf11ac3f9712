/*
 * A custom View that draws a vertical list of strings with the current item centred between two
 * lines, and changes the selection by dragging. Callers set items, currentItem, cyclic and label.
 * setCurrentItem wraps or clamps the index and notifies the listener only on a real change.
 * onTouchEvent builds up a drag offset and steps currentItem by one each time the offset passes
 * half a row. onDraw paints the rows around currentItem, shifted by the offset and faded by
 * distance. On release the offset snaps back to zero without animation.
 */
package net.telvonix.yygk.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件:竖向拖动选择一项,中间一行为当前项
 */
public class AbWheelView extends View {

    /** 可见行数(奇数,中间一行为选中项) */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnWheelChangedListener {
        void onChanged(AbWheelView wheel, int oldValue, int newValue);
    }

    private List<String> items = new ArrayList<String>();
    /**
     * Kept within the items' range by setAdapter and setCurrentItem; it stays 0 for an empty list.
     */
    private int currentItem;
    private boolean cyclic;
    private String label = "";
    private OnWheelChangedListener changedListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * 40dp in pixels, fixed at construction; measuring, drawing and drag thresholds all depend on
     * it.
     */
    private final int itemHeight;
    /** 拖动中的偏移(像素) */
    private float offset;
    private float lastY;

    public AbWheelView(Context context) {
        this(context, null);
    }

    public AbWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#1E90FF"));
        linePaint.setStrokeWidth(2);
    }

    public void setAdapter(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        if (currentItem >= this.items.size()) {
            // Clamping here does not call the listener: for example, current 30 with a new 28-item
            // list becomes 27, and an empty list gives 0.
            currentItem = Math.max(0, this.items.size() - 1);
        }
        offset = 0;
        invalidate();
    }

    public List<String> getAdapter() {
        return items;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** 每项文字后的单位,如 "年" */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.changedListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentValue() {
        return items.isEmpty() ? "" : items.get(currentItem);
    }

    public void setCurrentItem(int index) {
        // On an empty list the call is ignored, so setAdapter must come before setCurrentItem for
        // the index to stick.
        if (items.isEmpty()) {
            return;
        }
        int count = items.size();
        if (cyclic) {
            // The double modulo maps negative indexes too: -1 with 12 items gives ((-1 % 12) + 12)
            // % 12 = 11.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            if (changedListener != null) {
                changedListener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width constraint it falls back to three row heights, which is 120dp.
            width = itemHeight * 3;
        }
        // Asks for five rows of height; resolveSize then applies the parent's limits.
        setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int count = items.size();
        // half is 3, one more than the two rows visible on each side, so an extra row can slide in
        // from the edge while dragging.
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // drawText takes a baseline, so this shift centres the glyphs vertically on y.
        float baseShift = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            // The count > 0 check avoids a modulo by zero on an empty cyclic wheel.
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // distance is the fraction of three rows, and alpha never drops below 0.2 of 255,
            // which is 51.
            float distance = Math.abs(y - centerY) / (itemHeight * half);
            // The centre row is drawn black only while the drag is under half a row from rest.
            textPaint.setColor(i == 0 && Math.abs(offset) < itemHeight / 2 ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            canvas.drawText(items.get(index) + label, getWidth() / 2f, y + baseShift, textPaint);
        }
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // 每越过一行,当前项移动一格
                while (offset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    offset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -itemHeight / 2f && (cyclic || currentItem < items.size() - 1)) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手后停在最近的一行
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
