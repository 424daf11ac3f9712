package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's text options: a line of text centred on a point. */
public final class TextOptions extends OverlayOptions {

    private LatLng position;
    private String text;
    private int fontSize = 12;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    @Override
    Overlay newOverlay() {
        final LatLng position = this.position;
        // A missing text draws an empty string here, while the Baidu SDK rejects a text overlay
        // that has no text or no position.
        final String text = this.text == null ? "" : this.text;
        final int fontSize = this.fontSize;
        return new Overlay() {
            @Override
            void draw(Canvas canvas, Projection projection, MapView view) {
                Point p = projection.toScreenLocation(position);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(fontSize);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, p.x, p.y, paint);
            }
        };
    }
}
