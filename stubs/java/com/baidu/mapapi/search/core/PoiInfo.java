package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu search SDK's point of interest: a name, an address and a point. */
public class PoiInfo {

    public String name;
    public String address;
    public LatLng location;
}
