package com.baidu.mapapi.map;

import android.graphics.Canvas;

/** Stand-in for the Baidu map SDK's overlay: something BaiduMap keeps and MapView draws. */
public abstract class Overlay {

    int zIndex;
    BaiduMap map;

    /** Takes the overlay off the map it was added to. */
    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map.view.invalidate();
            map = null;
        }
    }

    abstract void draw(Canvas canvas, Projection projection, MapView view);
}
