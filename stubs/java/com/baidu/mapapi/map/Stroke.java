package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's outline: width in pixels and ARGB colour. */
public final class Stroke {

    final int strokeWidth;
    final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
