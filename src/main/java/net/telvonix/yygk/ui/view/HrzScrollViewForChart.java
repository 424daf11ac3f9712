package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView around a wide chart. It keeps horizontal drags for itself and lets the
 * parent have vertical ones, so the page above it still scrolls.
 */
public class HrzScrollViewForChart extends HorizontalScrollView {

    private float downX;
    private float downY;

    public HrzScrollViewForChart(Context context) {
        super(context);
    }

    public HrzScrollViewForChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HrzScrollViewForChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                boolean horizontal = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(horizontal);
                break;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
