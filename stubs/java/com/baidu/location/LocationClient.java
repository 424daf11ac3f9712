package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client (a GPS device): start() and requestLocation() deliver
 * the place of this machine, read from the setting (LocationSetting), to the registered listeners
 * on the main looper. With a scan span of 1000 ms or more it delivers again every scan span until
 * stop(). If the setting says the location service is off, the fix has type 62 and no place.
 */
public class LocationClient {

    /** Type of a fix when the location service is off. */
    private static final int TYPE_SERVICE_OFF = 62;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) {
                return;
            }
            BDLocation location = read();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                schedule(option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        LocationSetting.remember(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        schedule(0);
    }

    public void stop() {
        started = false;
        pending = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        schedule(0);
        return 0;
    }

    private void schedule(long delay) {
        if (pending) {
            handler.removeCallbacks(deliver);
        }
        pending = true;
        handler.postDelayed(deliver, delay);
    }

    private BDLocation read() {
        BDLocation location = new BDLocation();
        if (!LocationSetting.enabled()) {
            location.locType = TYPE_SERVICE_OFF;
            return location;
        }
        location.locType = BDLocation.TypeGpsLocation;
        location.setLatitude(LocationSetting.latitude());
        location.setLongitude(LocationSetting.longitude());
        if (option.needAddress) {
            location.setAddrStr(LocationSetting.get("address"));
            location.province = LocationSetting.get("province");
            location.city = LocationSetting.get("city");
            location.district = LocationSetting.get("district");
        }
        return location;
    }
}
