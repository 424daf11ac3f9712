package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's status change: a new centre or a new zoom level. */
public final class MapStatusUpdate {

    /** Zoom levels the stand-in map shows. */
    static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus status) {
        LatLng t = target != null ? target : status.target;
        float z = zoom != null ? Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)) : status.zoom;
        return new MapStatus(t, z);
    }
}
