package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker: its image drawn with the bottom centre on the point
 * (a red circle if the image cannot be loaded); a tap inside that box reports a marker click.
 */
public class Marker extends Overlay {

    final LatLng position;
    final BitmapDescriptor icon;
    final String title;

    Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The box the marker covers on the screen. */
    Rect bounds(Projection projection, MapView view) {
        Point p = projection.toScreenLocation(position);
        Drawable d = icon == null ? null : icon.drawable(view.getContext());
        int size = Math.round(24 * view.getResources().getDisplayMetrics().density);
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : size;
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : size;
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    void draw(Canvas canvas, Projection projection, MapView view) {
        Rect r = bounds(projection, view);
        Drawable d = icon == null ? null : icon.drawable(view.getContext());
        if (d != null) {
            d.setBounds(r);
            d.draw(canvas);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
        }
    }
}
