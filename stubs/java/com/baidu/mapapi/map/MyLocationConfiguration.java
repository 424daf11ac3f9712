package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's own-location layer style, kept as given: the stand-in map
 * always draws the own location as a blue dot.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
