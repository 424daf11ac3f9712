package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's circle options: a filled circle of a radius in metres. */
public final class CircleOptions extends OverlayOptions {

    private LatLng center;
    private int radius;
    private int fillColor;
    private Stroke stroke;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    @Override
    Overlay newOverlay() {
        final LatLng center = this.center;
        final int radius = this.radius;
        final int fillColor = this.fillColor;
        final Stroke stroke = this.stroke;
        return new Overlay() {
            @Override
            void draw(Canvas canvas, Projection projection, MapView view) {
                Point p = projection.toScreenLocation(center);
                float r = projection.pixels(radius, center.latitude);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(fillColor);
                canvas.drawCircle(p.x, p.y, r, paint);
                if (stroke != null) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(stroke.strokeWidth);
                    paint.setColor(stroke.color);
                    canvas.drawCircle(p.x, p.y, r, paint);
                }
            }
        };
    }
}
