package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu search SDK's POI order (the stand-in knows one POI, so any order). */
public enum PoiSortType {
    distance_from_near_to_far
}
