package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu POI search service. It knows one POI, the place of this machine from the
 * setting (LocationSetting; name = its street, address = its address): a nearby search finds it
 * on page 0 when it lies within the radius and the keyword is empty or appears in its address,
 * street or district. Anything else is RESULT_NOT_FOUND. Answers come on the main looper.
 */
public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        PoiInfo info = new PoiInfo();
        info.name = LocationSetting.get("street");
        info.address = LocationSetting.get("address");
        info.location = new LatLng(LocationSetting.latitude(), LocationSetting.longitude());
        String k = option.keyword.trim();
        boolean found = option.pageNum == 0 && option.pageCapacity > 0 && option.location != null
                && DistanceUtil.getDistance(option.location, info.location) <= option.radius
                && (k.isEmpty() || info.address.contains(k) || info.name.contains(k)
                || LocationSetting.get("district").contains(k));
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        if (found) {
            pois.add(info);
        }
        final PoiResult result = new PoiResult(found ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND,
                pois, option.pageNum, found ? 1 : 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
