/*
 * Shows a list of work records on a Baidu map, ten per page, with numbered markers and a marker
 * for the user's own position. The full record list, the current location, city, location text and
 * authority all come from the launching Intent. If no location string is given, a location request
 * supplies one and then draws the current page. setPage copies one page of rows_all into rows_10,
 * numbers each creator by its place on the page, refreshes the adapter and calls initOverlay,
 * which rebuilds the markers in rows_10 order so that a marker's index in markerArray is its row
 * index. Tapping a marker shows that row's stored location text, or starts a reverse geocode whose
 * answer arrives in onGetReverseGeoCodeResult.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.WorkRecordDetailActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SplitUtil;

/**
 * 工作记录行动轨迹（地图分页显示）
 */
public class CRMNewWorkRecordBaiduActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

    private XListView listview;
    private CRMNewWorkRecordAdapter mAdapter;
    private ArrayList<WorkRecordItem> rows_all = new ArrayList<>();// 所有记录
    private ArrayList<WorkRecordItem> rows_10 = new ArrayList<>();// 当前页记录
    /**
     * One-based page number; the previous and next buttons change it and pass it to setPage.
     */
    private int page = 1;// 当前页
    /**
     * Derived from rows_all.size() in initDefaultData.
     */
    private int page_total = 1; // 总页数
    /**
     * Page size; it also matches the ten numbered icons in baiduicon.
     */
    private final int page_limit = 10;
    private LinearLayout crmnearby_btn_lnr;
    private TextView crmnearby_pre;
    private TextView crmnearby_next;

    private BaiduMap mBaiduMap;
    private MapView mMapView;
    GeoCoder search = null; // 搜索模块

    // 覆盖物
    private List<Marker> markerArray = new ArrayList<Marker>();
    private LatLng myLatLng = null;// 我的位置
    /**
     * Set by getCenter in initOverlay; it is used both to centre the camera and as the reference
     * point in getMaxDistance.
     */
    private LatLng myCenter = null; // 标记最大距离的中点
    private Marker myMarker = null;// 我的位置的marker
    /**
     * Icon for records whose coordinates parse to (0,0), i.e. records without a position.
     */
    BitmapDescriptor bdnull = BitmapDescriptorFactory
            .fromResource(R.drawable.baidu_icon_null);
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.baidu_icon_my);
    private String city = "";// 城市
    private String location = "";// 位置
    /**
     * Passed to the adapter; it stays 1 when the Intent has no "authority" extra.
     */
    private int authority = 1;// 权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmnearby_activity);
        // Must run before initView, because initView builds the adapter with authority and
        // computes page_total from rows_all.
        getIntentData();
        initHeaderView();
        initView();
    }

    private void getIntentData() {
        rows_all = getIntent().getParcelableArrayListExtra("WorkRecordItem");
        String latlong = getIntent().getStringExtra("latlong");// 当前位置
        // A location string from the Intent is parsed straight away; otherwise the position
        // arrives later through the location callback.
        if (!TextUtils.isEmpty(latlong)) {
            myLatLng = getLatLng(getIntent().getStringExtra("latlong"));
        } else {
            LocationManager.getmInstance().initLocation(this,
                    new BDLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation bdLocation) {
                            // Receive Location
                            if (bdLocation != null) {
                                myLatLng = new LatLng(
                                        bdLocation.getLatitude(), bdLocation
                                                .getLongitude());
                                // Draws the page here because initView skipped drawing while
                                // myLatLng was still null.
                                setPage(page);
                            }
                            // Location updates stop after the first callback, even when that
                            // callback carried a null location.
                            LocationManager.getmInstance().stopLocation();
                        }
                    });
        }
        city = getIntent().getStringExtra("city");
        location = getIntent().getStringExtra("location");
        authority = getIntent().getIntExtra("authority", 1);// 权限
    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("行动轨迹");
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.crmnearby_bdmapview);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // Starting zoom only; initOverlay replaces it with a zoom from getZoom once markers exist.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        listview = (XListView) findViewById(R.id.crmnearby_listview);
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        crmnearby_btn_lnr = (LinearLayout) findViewById(R.id.crmnearby_btn_lnr);
        crmnearby_pre = (TextView) findViewById(R.id.crmnearby_pre);
        crmnearby_next = (TextView) findViewById(R.id.crmnearby_next);
        mAdapter = new CRMNewWorkRecordAdapter(this, authority);
        // The adapter is given the same rows_10 list that setPage clears and refills.
        mAdapter.setList(rows_10);
        listview.setAdapter(mAdapter);

        initDefaultData();
        // The first page is drawn only when the position is already known; otherwise the location
        // callback draws it.
        if (null != myLatLng) {
            setPage(page);
        }
        setOnClickListener();
        // 初始化GeoCoder模块，注册事件监听
        search = GeoCoder.newInstance();
        search.setOnGetGeoCodeResultListener(this);
    }

    private void initDefaultData() {
        // Ceiling division: 25 rows give 24 / 10 + 1 = 3 pages, 10 rows give 1, and 0 rows give -1
        // / 10 + 1 = 1, because Java truncates toward zero.
        page_total = (rows_all.size() - 1) / page_limit + 1;
        // The paging buttons appear only when there is more than one page.
        crmnearby_btn_lnr.setVisibility(rows_all.size() > page_limit ? View.VISIBLE
                : View.GONE);
        // 初始化“上一页”按钮为禁用
        crmnearby_pre.setEnabled(false);
        crmnearby_pre.setTextColor(getResources().getColor(
                R.color.base_color_text_gray));
    }

    private void setPage(int page) {
        // 修改“下一页”按钮
        crmnearby_next.setEnabled(true);
        crmnearby_next.setTextColor(getResources().getColor(
                R.color.common_blue));
        // 修改“上一页”按钮
        crmnearby_pre.setEnabled(true);
        crmnearby_pre.setTextColor(getResources().getColor(R.color.common_blue));
        if (page == 1) {
            // 初始化“上一页”按钮为禁用
            crmnearby_pre.setEnabled(false);
            crmnearby_pre.setTextColor(getResources().getColor(
                    R.color.base_color_text_gray));
        }
        if (page == page_total) {
            // 下一页 设为不可点击
            crmnearby_next.setEnabled(false);
            crmnearby_next.setTextColor(getResources().getColor(
                    R.color.base_color_text_gray));
        }
        rows_10.clear();
        // For page 2, start is 10 and i runs from 10 up to 19, or up to the last index if the list
        // is shorter.
        int start = (page - 1) * page_limit;
        for (int i = start; i < page * page_limit && i < rows_all.size(); i++) {
            WorkRecordItem entity = (WorkRecordItem) rows_all.get(i).clone();
            // Prefixes the position on the page, so rows_all index 12 on page 2 is shown as "3、"
            // followed by the creator.
            entity.recordcreator = (i - start + 1) + "、"
                    + entity.recordcreator;
            rows_10.add(entity);
        }
        mAdapter.setList(rows_10);
        // Markers are rebuilt for the new page so they stay aligned with rows_10.
        initOverlay();
    }

    public void setOnClickListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(CRMNewWorkRecordBaiduActivity.this,
                        WorkRecordDetailActivity.class);
                // List positions are one more than rows_10 indexes, the same offset the marker
                // handler uses with setSelection(i + 1).
                intent.putExtra("crmno", rows_10.get(position - 1).crmno);
                intent.putExtra("clientcompanyname",
                        rows_10.get(position - 1).clientcompanyname);
                intent.putExtra("recordno", rows_10.get(position - 1).recordno);
                intent.putExtra("positon", 0);
                startActivity(intent);
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                // Tapping empty map closes any open info window.
                mBaiduMap.hideInfoWindow();
            }

			public boolean onMapPoiClick(MapPoi poi) {
                // Returns false after closing the info window.
                mBaiduMap.hideInfoWindow();
                return false;
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // Record markers show an address; the user's own marker takes the else branch.
                if (marker != myMarker) {
                    TextView button = (TextView) LayoutInflater.from(
                            CRMNewWorkRecordBaiduActivity.this).inflate(
                            R.layout.baidu_info_window, null);
                    String loc = "";
                    String latlng = "";
                    // A marker's index in markerArray is its index in rows_10, because initOverlay
                    // clears both together and adds markers in row order.
                    for (int i = 0; i < markerArray.size(); i++) {
                        Marker m = markerArray.get(i);
                        if (marker == m) {
                            button.setText(rows_10.get(i).location);
                            loc = rows_10.get(i).location;// 位置信息
                            latlng = rows_10.get(i).reallatlong;// 经纬度信息
                            listview.setSelection(i + 1);// 列表定位至该点
                            break;
                        }
                    }
                    // Stored location text is preferred; reverse geocoding is used only when that
                    // text is empty.
                    if (!TextUtils.isEmpty(loc)) {
                        LatLng ll = marker.getPosition();
                        InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
                        mBaiduMap.showInfoWindow(mInfoWindow);
                        return true;
                    }
                    // 无位置信息时按经纬度反查地址
                    if (!TextUtils.isEmpty(latlng) && !latlng.equals("0|0"))
                        search.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(getLatLng(latlng)));
                    // The click is consumed even when nothing is shown, which happens when there
                    // is neither location text nor usable coordinates; the geocoded window appears
                    // later, asynchronously.
                    return true;
                } else {
                    // The own-position marker is removed and added again at myLatLng with zIndex
                    // 1000, and the list scrolls back to its top.
                    myMarker.remove();
                    MarkerOptions ooA = new MarkerOptions().position(myLatLng)
                            .icon(bd).zIndex(1000);
                    myMarker = (Marker) mBaiduMap.addOverlay(ooA);
                    listview.setSelection(0);
                }
                return true;
            }
        });
        // “上一页”按钮监听
        crmnearby_pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled on page 1, so the page cannot drop below 1.
                page--;
                setPage(page);
            }
        });
        // “下一页”按钮监听
        crmnearby_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled on the last page, so the page cannot pass page_total.
                page++;
                setPage(page);
            }
        });
    }

    /**
     * One numbered icon per slot on a page; initOverlay caps the index at 9.
     */
    private BitmapDescriptor[] baiduicon = {
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_1),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_2),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_3),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_4),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_5),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_6),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_7),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_8),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_9),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_10), };

    public void initOverlay() {
        // 清除所有图层
        mBaiduMap.clear();
        markerArray.clear();

        for (int i = 0; i < rows_10.size(); i++) {
            LatLng latLng = getLatLng(rows_10.get(i).reallatlong);
            MarkerOptions ooA;
            // Rows without coordinates still get a marker at (0,0), which keeps markerArray
            // indexes aligned with rows_10.
            if (isNuLL(latLng)) {
                ooA = new MarkerOptions().position(latLng).icon(bdnull)
                        .zIndex(i);
            } else {
                ooA = new MarkerOptions().position(latLng)
                        .icon(baiduicon[i > 9 ? 9 : i]).zIndex(i);
            }
            Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
            markerArray.add(marker);
        }
        // The result is null only for an empty page, and then the camera is left unchanged; if
        // every marker is at (0,0), the untouched extremes cancel out and the centre is (0,0).
        myCenter = getCenter();
        if (null != myCenter) {
            if (null != myLatLng) {
                MarkerOptions ooA = new MarkerOptions().position(myLatLng).icon(bd)
                        .zIndex(1000);
                myMarker = (Marker) mBaiduMap.addOverlay(ooA);
            }

            // The zoom is set first and the camera is then moved to the centre, as two separate
            // status updates.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(getZoom()));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myCenter);
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * An empty string becomes (0,0), the value isNuLL reads as no position; otherwise the part
     * from SplitUtil.getIdBy1 becomes the latitude and the part from getNameBy1 the longitude, and
     * a non-numeric part makes parseDouble throw NumberFormatException.
     */
    private LatLng getLatLng(String latlong) {
        return TextUtils.isEmpty(latlong) ? new LatLng(0, 0) : new LatLng(
                Double.parseDouble(SplitUtil.getIdBy1(latlong)),
                Double.parseDouble(SplitUtil.getNameBy1(latlong)));
    }

    private boolean isNuLL(LatLng latLng) {
        // (0,0) is the marker for a missing position in this class.
        return latLng.latitude == 0 && latLng.longitude == 0;
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        if (null == myLatLng) {
            LocationManager.getmInstance().stopLocation();
        }
        mMapView.onDestroy();
        search.destroy();
        super.onDestroy();
        // 回收 bitmap 资源
        bdnull.recycle();
        bd.recycle();
        for (int i = baiduicon.length - 1; i >= 0; i--) {
            baiduicon[i].recycle();
        }
    }

    /**
     * 获取zoom级别
     */
    private float getZoom() {
        float result;
        // Each zoom pairs with the distance at the same index.
        float[] zooms = new float[]{20, 19, 18, 17, 16, 15, 14, 13, 12,
                11, 10, 9, 8, 7, 6, 5, 4};// zoom级别
        float[] distances = new float[]{10, 20, 50, 100, 200, 500, 1000,
                2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000,
                500000, 1000000};// 对应的距离
        double maxdistance = getMaxDistance();// 最远停留点到中心点的距离
        for (int i = 0; i < zooms.length; i++) {
            // A zoom is chosen once the farthest marker lies within five times the paired
            // distance; for 800 m the limits are 50, 100, 250, 500 and 1000, so the fifth entry,
            // zoom 16, is returned.
            if (maxdistance < distances[i] * 5) {
                result = zooms[i];
                return result;
            }
        }
        // Distances of 5,000,000 m or more fall through to the widest zoom, 4.
        result = zooms[zooms.length - 1];
        return result;
    }

    /**
     * The largest distance in metres from myCenter to any marker with a position; it is 0 when
     * none has one, which gives zoom 20.
     */
    private double getMaxDistance() {
        double result = 0;
        for (Marker marker : markerArray) {
            if (!isNuLL(marker.getPosition())) {
                double temp = DistanceUtil.getDistance(marker.getPosition(),
                        myCenter);
                if (result < temp) {
                    result = temp;
                }
            }
        }
        return result;
    }

    /**
     * The centre of the bounding box of the markers that have positions, not their average:
     * latitudes 30.0, 30.05 and 30.2 give 30.1.
     */
    private LatLng getCenter() {
        if (markerArray.isEmpty()) {
            return null;
        }
        double maxLat = -Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;

        for (Marker marker : markerArray) {
            if (!isNuLL(marker.getPosition())) {
                double temp = marker.getPosition().latitude;
                if (maxLat < temp) {
                    maxLat = temp;
                }
                if (minLat > temp) {
                    minLat = temp;
                }
            }
        }

        double maxLng = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE;

        for (Marker marker : markerArray) {
            if (!isNuLL(marker.getPosition())) {
                double temp = marker.getPosition().longitude;
                if (maxLng < temp) {
                    maxLng = temp;
                }
                if (minLng > temp) {
                    minLng = temp;
                }
            }
        }

        return new LatLng((maxLat + minLat) / 2, (maxLng + minLng) / 2);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code only shows a toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            TextView button = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.baidu_info_window, null);
            button.setText(result.getAddress());

            // The window is anchored at the location the geocoder returns, with the same -70
            // offset as the marker windows.
            LatLng ll = result.getLocation();
            InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }
}
