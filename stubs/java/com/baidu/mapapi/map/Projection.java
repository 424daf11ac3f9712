package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's projection: Web Mercator around the current map centre at
 * Baidu's scale, one screen pixel a Mercator metre at zoom 18 and twice that for each level down;
 * screen points are in the map view.
 */
public final class Projection {

    private static final double EARTH_RADIUS = 6378137.0;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double worldSize() {
        return 2 * Math.PI * EARTH_RADIUS * Math.pow(2, map.status.zoom - 18);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng c = map.status.target;
        double w = worldSize();
        double px = x(c.longitude) + (point.x - map.view.getWidth() / 2.0) / w;
        double py = y(c.latitude) + (point.y - map.view.getHeight() / 2.0) / w;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py))));
        return new LatLng(latitude, px * 360 - 180);
    }

    Point toScreenLocation(LatLng p) {
        LatLng c = map.status.target;
        double w = worldSize();
        return new Point((int) Math.round((x(p.longitude) - x(c.longitude)) * w + map.view.getWidth() / 2.0),
                (int) Math.round((y(p.latitude) - y(c.latitude)) * w + map.view.getHeight() / 2.0));
    }

    /** Screen pixels for a distance in metres at a latitude. */
    float pixels(double metres, double latitude) {
        return (float) (metres * worldSize() / (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
    }
}
