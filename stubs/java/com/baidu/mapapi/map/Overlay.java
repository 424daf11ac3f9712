package com.baidu.mapapi.map;

import android.graphics.Canvas;

/** Stand-in for the Baidu map SDK's overlay: something BaiduMap keeps and MapView draws. */
public abstract class Overlay {

    int zIndex;

    abstract void draw(Canvas canvas, Projection projection, MapView view);
}
