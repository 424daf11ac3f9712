package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for a point of interest tapped on a Baidu map. The stand-in map shows no points of
 * interest of its own, so BaiduMap never reports one; the type is here for the listeners.
 */
public final class MapPoi {

    private final LatLng position;

    MapPoi(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
