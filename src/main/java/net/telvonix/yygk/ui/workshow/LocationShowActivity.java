/*
 * Shows one place on a Baidu map with a marker, using the place name and coordinates from the
 * launching intent. When both coordinates are zero, it geocodes the place name, or with no name
 * asks LocationManager for one device fix. Otherwise it reverse-geocodes the given point. GeoCoder
 * results arrive in the two OnGetGeoCoderResultListener callbacks, which clear the map, drop a
 * marker at the result and center on it. Tapping a marker shows selectplace in an info window. The
 * MapView follows the activity's pause, resume and destroy, and the GeoCoder is destroyed with it.
 */
package net.telvonix.yygk.ui.workshow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.LocationManager;

/**
 * 类说明：地图显示
 */
public class LocationShowActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    private HeaderLayout headerLayout;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Text shown in the marker's info window; it may become null if the intent has no place extra.
     */
    private String selectplace = "";
    private LatLng selectcenter = null;
    /**
     * lat and lng both 0 means no coordinates were given, so the exact point 0,0 is never shown
     * from intent values.
     */
    private double lat = 0;
    private double lng = 0;
    GeoCoder mSearch = null; // 地理编码检索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_show_activity);

        // Order matters: intent data must be read and the map and GeoCoder created before
        // initDefaultViewData uses them.
        getIntentData();
        initView();
        initBaiduInfo();
        initDefaultViewData();
    }

    private void getIntentData() {
        // Null when the extra is absent; TextUtils.isEmpty later treats null and empty alike.
        selectplace = getIntent().getStringExtra("place");
        lat = getIntent().getDoubleExtra("latitude", 0);
        lng = getIntent().getDoubleExtra("longitude", 0);
        // Built even when both values are 0; initDefaultViewData then ignores it.
        selectcenter = new LatLng(lat, lng);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("位置信息");
        headerLayout.setRightText("确定");

        mMapView = (MapView) findViewById(R.id.location_show_bdmapview);
    }

    private void initBaiduInfo() {
        mBaiduMap = mMapView.getMap();
        // The map starts at zoom level 16 before any marker is placed.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f)); // 设置地图默认缩放显示为16
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The root of the info-window layout must be a TextView for this cast.
                TextView button = (TextView) LayoutInflater.from(LocationShowActivity.this).inflate(R.layout.baidu_info_window, null);
                button.setText(selectplace);
                LatLng ll = marker.getPosition();

                // 初始化信息窗口，将button作为具体内容view传入，设置y偏移量

                InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
                // 显示信息窗口
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the marker click as handled.
                return true;
            }
        });

        // 新建地址编码查询实例
        mSearch = GeoCoder.newInstance();
        // 注册地址编码查询监听者
        mSearch.setOnGetGeoCodeResultListener(this);
    }


    private void initDefaultViewData() {
        if (lat == 0 && lng == 0) {
            if (!TextUtils.isEmpty(selectplace)) {
                // The name is geocoded, and the answer arrives later in onGetGeoCodeResult.
                mSearch.geocode(new GeoCodeOption().city("").address(selectplace));

            } else {
                // The fix arrives asynchronously; a non-null fix replaces selectplace and the
                // coordinates, marks the point and centers the map on it.
                LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        if (bdLocation != null) {
                            selectplace = bdLocation.getAddrStr();
                            lat = bdLocation.getLatitude();
                            lng = bdLocation.getLongitude();
                            selectcenter = new LatLng(lat, lng);
                            // Clearing first keeps only one marker on the map.
                            mBaiduMap.clear();
                            // 添加一个Mark到地图上
                            mBaiduMap.addOverlay(new MarkerOptions().position(selectcenter).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
                            //设置中心位置
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(selectcenter));
                        }
                        // Stops updates after the first callback, null or not, so at most one fix
                        // is used.
                        LocationManager.getmInstance().stopLocation();
                    }
                });
            }
        } else {
            // 发起反地理编码
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(selectcenter));
        }
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onPause() {
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
        // The MapView is paused before the activity so map rendering stops along with it.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();
        // The MapView is resumed so the map redraws after the activity comes back.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // Assumes onCreate completed, since mBaiduMap and mSearch are used without null checks;
        // destroy releases the GeoCoder created in initBaiduInfo.
        mMapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
    }


    private void updateMapState() {
        lat = selectcenter.latitude;
        lng = selectcenter.longitude;
        // 发起反地理编码
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(selectcenter));

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code other than NO_ERROR shows a toast and leaves the map
        // unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // Clears old overlays so only the new marker remains.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        // Stores the found coordinates; selectcenter keeps its earlier value.
        lat = result.getLocation().latitude;
        lng = result.getLocation().longitude;

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Failure is handled as in forward geocoding: a toast and no map change.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // Unlike the forward path, lat and lng are not updated; the marker goes at the location
        // the result reports.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
    }

}
