package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Stand-in for the Baidu geocoding service. It knows one place, the place of this machine from
 * the setting (LocationSetting): an address that names it (its address, street, district, city or
 * province, or a text containing one of them) geocodes to its point; a point within
 * KNOWN_RADIUS metres of it reverse-geocodes to its address. Anything else is RESULT_NOT_FOUND.
 * Answers come on the main looper.
 */
public class GeoCoder {

    /** How far from the place of this machine a point still has its address, in metres. */
    static final double KNOWN_RADIUS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = LocationSetting.names(option.address)
                && (option.city.isEmpty() || LocationSetting.names(option.city))
                ? new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, place())
                : new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        final ReverseGeoCodeResult result = point != null && DistanceUtil.getDistance(point, place()) <= KNOWN_RADIUS
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, LocationSetting.get("address"))
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, point, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    static LatLng place() {
        return new LatLng(LocationSetting.latitude(), LocationSetting.longitude());
    }
}
