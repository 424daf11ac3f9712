package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map view (a map renderer): a plain view with no map tiles. It draws the
 * overlays its BaiduMap keeps as simple shapes on a grey ground, the own location as a blue dot,
 * and shows the info window as a child view above its point. A tap reports a marker click (or an
 * own-location or map click); a drag moves the map centre.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LocationSetting.remember(context);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This and onResume are empty in this stub, unlike the SDK, where they pause and resume the
     * map's rendering along with the activity.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.handler.removeCallbacksAndMessages(null);
        map.clear();
        map.statusBefore = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !map.loaded) {
            map.notifyLoaded();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View v = window.view;
            Point p = map.getProjection().toScreenLocation(window.position);
            int l = p.x - v.getMeasuredWidth() / 2;
            int t = p.y + window.yOffset - v.getMeasuredHeight();
            v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
        }
    }

    /**
     * No zoom buttons or logo are drawn, though the SDK's map view shows them by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDEAE2);
        Projection projection = map.getProjection();
        for (Overlay overlay : map.overlays) {
            overlay.draw(canvas, projection, this);
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            LatLng ll = new LatLng(me.latitude, me.longitude);
            Point p = projection.toScreenLocation(ll);
            float density = getResources().getDisplayMetrics().density;
            paint.setColor(0x332196F3);
            canvas.drawCircle(p.x, p.y, projection.pixels(me.accuracy, me.latitude), paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 8 * density, paint);
            paint.setColor(0xFF2196F3);
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    /**
     * Only a tap and a one-finger pan are handled. The SDK's pinch zoom does nothing here, because
     * extra pointers fall to the default handling and a move pans by the first pointer alone.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean first = !dragging;
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    map.drag(event.getX() - lastX, event.getY() - lastY, first);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragEnd();
                } else {
                    map.tap(new Point(Math.round(event.getX()), Math.round(event.getY())));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.dragEnd();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
