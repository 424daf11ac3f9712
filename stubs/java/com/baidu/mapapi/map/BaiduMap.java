package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map controller: keeps the overlays, the info window, the own location and
 * the map status (centre and zoom) for its MapView, and reports marker, own-location and map taps
 * and status changes to the listeners. Status changes are reported on the main looper.
 */
public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    final Handler handler = new Handler(Looper.getMainLooper());
    MapStatus status;
    /** The status before the changes not yet reported, or null. */
    MapStatus statusBefore;
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnMapStatusChangeListener statusChangeListener;
    OnMapLoadedCallback loadedCallback;
    OnMyLocationClickListener myLocationClickListener;
    boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
        // The map opens at the place of this machine, zoom 12.
        status = new MapStatus(new LatLng(LocationSetting.latitude(), LocationSetting.longitude()), 12f);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        // Kept in zIndex order, later ones above earlier ones of the same zIndex.
        int i = overlays.size();
        while (i > 0 && overlays.get(i - 1).zIndex > overlay.zIndex) {
            i--;
        }
        overlays.add(i, overlay);
        view.invalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * Changes made in one pass of the main looper are reported once, from the status before the
     * first to the status after the last.
     */
    public void setMapStatus(MapStatusUpdate update) {
        if (statusBefore == null) {
            statusBefore = status;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MapStatus before = statusBefore;
                    statusBefore = null;
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeStart(before);
                        statusChangeListener.onMapStatusChange(status);
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                }
            });
        }
        status = update.apply(status);
        view.requestLayout();
        view.invalidate();
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    /**
     * The configuration is only stored, and nothing in this stub reads it. A follow or compass
     * mode and a custom own-location icon therefore change nothing here, unlike the SDK, where the
     * configuration sets how the own location is drawn and whether the map follows it.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            notifyLoaded();
        }
    }

    /**
     * The SDK reports onMapLoaded when the map has finished loading. With no map to load, this
     * stub reports it once MapView first gets a nonzero size.
     */
    void notifyLoaded() {
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            }
        });
    }

    /** A tap at a view point: the topmost marker under it, else the own location, else the map. */
    void tap(Point point) {
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).bounds(projection, view).contains(point.x, point.y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        if (myLocationEnabled && myLocationData != null && myLocationClickListener != null) {
            Point me = projection.toScreenLocation(new LatLng(myLocationData.latitude, myLocationData.longitude));
            float slop = 24 * view.getResources().getDisplayMetrics().density;
            if (Math.hypot(me.x - point.x, me.y - point.y) <= slop) {
                myLocationClickListener.onMyLocationClick();
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(point));
        }
    }

    /** A drag by (dx, dy) pixels moves the centre the other way. */
    void drag(float dx, float dy, boolean first) {
        if (first && statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
        Point centre = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
        status = new MapStatus(getProjection().fromScreenLocation(centre), status.zoom);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
        view.requestLayout();
        view.invalidate();
    }

    void dragEnd() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }
}
