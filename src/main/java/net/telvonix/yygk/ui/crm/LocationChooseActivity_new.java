/*
 * Lets the user pick one point by tapping the map, by searching an address, or, when the intent
 * gives no start data, from the device location. The chosen address and coordinates are shown in
 * two labels. On success, each path ends in a geocode, reverse geocode or location callback that
 * redraws a single marker, recenters the map and calls fillViewData, which keeps selectcenter in
 * step with lat and lng. Confirm returns the address label text and selectcenter as the result.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
 * 位置选择，百度地图
 */

public class LocationChooseActivity_new extends BaseActivity implements OnGetGeoCoderResultListener {

    private TextView addressView, latlngView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private HeaderLayout headerLayout;
    private EditText keyWordView;
    GeoCoder mSearch = null;
    /**
     * Point returned on confirm; map taps set it directly, and fillViewData overwrites it from lat
     * and lng.
     */
    private LatLng selectcenter = null;
    private String selectplace = "";
    /**
     * initDefaultViewData reads a start of exactly (0, 0) as no coordinate given.
     */
    private double lat = 0;
    private double lng = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_choose_new_activity);

        // initBaiduInfo needs mMapView and keyWordView from initView, and initDefaultViewData
        // needs the map and mSearch from initBaiduInfo.
        getIntentData();
        initView();
        initBaiduInfo();
        initDefaultViewData();
    }

    private void getIntentData() {
        selectplace = getIntent().getStringExtra("place");
        lat = getIntent().getDoubleExtra("latitude", 0);
        lng = getIntent().getDoubleExtra("longitude", 0);
        selectcenter = new LatLng(lat, lng);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("位置选择");
        headerLayout.setRightText("确定");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Strips the label prefix that fillViewData adds, so only the address text is
                // returned.
                intent.putExtra("place", addressView.getText().toString().replace("选中地址：", ""));
                intent.putExtra("latitude", selectcenter.latitude);
                intent.putExtra("longitude", selectcenter.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        keyWordView = (EditText) findViewById(R.id.location_choose_search);
        addressView = (TextView) findViewById(R.id.location_choose_address);
        latlngView = (TextView) findViewById(R.id.location_choose_latlng);
        mMapView = (MapView) findViewById(R.id.location_choose_bdmapview);
    }

    private void initBaiduInfo() {
        // 初始化地图
        mBaiduMap = mMapView.getMap();
        //设置地图缩放层级
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                selectcenter = latLng;
                updateMapState();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                selectcenter = mapPoi.getPosition();
                updateMapState();
                return false;
            }
        });

        keyWordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// 监听回车键
                    hideSoftInputView();
                    // The whole typed text is sent as the address with the city left empty, and
                    // the reply arrives in onGetGeoCodeResult; mSearch is assigned a few lines
                    // below, before any key press can reach this.
                    mSearch.geocode(new GeoCodeOption().city("").address(keyWordView.getText().toString()));
                    return false;
                }
                return false;
            }
        });

        // 地址编码
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    private void initDefaultViewData() {
        // There are three start cases. Given coordinates are reverse geocoded. With no coordinates
        // but a place name, the name is put in the search box and geocoded. With neither, the
        // device location is requested.
        if (lat == 0 && lng == 0) {
            if (!TextUtils.isEmpty(selectplace)) {
                keyWordView.setText(selectplace);
                mSearch.geocode(new GeoCodeOption().city("").address(keyWordView.getText().toString()));
            } else {
                // 开始定位
                LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // Location is stopped after the first callback, even when that callback
                        // brought no location, so a failed fix leaves the labels unfilled.
                        if (null != location) {
                            selectplace = location.getAddrStr();
                            lat = location.getLatitude();
                            lng = location.getLongitude();
                            selectcenter = new LatLng(lat, lng);
                            // 描画地图
                            mBaiduMap.clear();
                            mBaiduMap.addOverlay(new MarkerOptions().position(selectcenter).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(selectcenter));
                            // 填充地址信息
                            fillViewData(lat, lng, selectplace);
                        }
                        //停止定位
                        LocationManager.getmInstance().stopLocation();
                    }
                });
            }
        } else {
            // 更新位置信息
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(selectcenter));
        }

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
    }

    private void fillViewData(double lat, double lng, String place) {
        addressView.setText("选中地址：" + place);
        latlngView.setText(lat + " , " + lng);
        // Keeps selectcenter equal to the shown coordinates, so confirm returns what the label
        // shows.
        selectcenter = new LatLng(lat, lng);
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
    }

    private void updateMapState() {
        // Stores the tapped point before the request, because onGetReverseGeoCodeResult fills the
        // labels from lat and lng rather than from the result.
        lat = selectcenter.latitude;
        lng = selectcenter.longitude;
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(selectcenter));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(LocationChooseActivity_new.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

            lat = result.getLocation().latitude;
            lng = result.getLocation().longitude;
            // The label shows the typed search text as the place, not an address taken from the
            // result.
            fillViewData(lat, lng, keyWordView.getText().toString());
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(LocationChooseActivity_new.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

            // The coordinates shown come from the lat and lng set before the request; only the
            // address comes from the result.
            fillViewData(lat, lng, result.getAddress());
        }
    }
}
