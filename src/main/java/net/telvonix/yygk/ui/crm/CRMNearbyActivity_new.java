/*
 * Shows customers near the user both as Baidu map markers and as a list, and reloads them from the
 * server for whatever area the map currently shows. onCreate reads the intent extras (or starts
 * locating when no position was passed), builds the views and centres the map. Loading the map and
 * every finished map move call getDataFromService, which posts the visible corner coordinates.
 * parseResponse then replaces rows_all, refreshes the adapter and redraws markers through
 * initOverlay. A keyword search geocodes an address and moves the map, and the searching flag
 * makes that move trigger one more reload.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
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
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 附近客户
 *
 */
public class CRMNearbyActivity_new extends BaseActivity implements OnGetGeoCoderResultListener {
    private App app;
    GeoCoder mSearch = null; // 搜索模块

    // 地图相关
    private BaiduMap mBaiduMap;// 地图
    private MapView mMapView;
    private CRMHomeAdapter mAdapter;
    private XListView listview;
    private EditText keyWordView; // 关键字输入框

    /**
     * Starts as the list passed in the intent and is replaced in place by each parsed server
     * response; list positions, marker indexes and route targets all read from it.
     */
    private ArrayList<CRMEntity> rows_all = new ArrayList<CRMEntity>();
    private int page = 1;
    /**
     * Sent as the page size, and parseResponse warns once the server reports a total above 50.
     */
    private final int limit = 50; // 所有条目最多只取50条

    /**
     * Kept parallel to rows_all, so marker i belongs to row i; onMarkerClick finds the row by this
     * index.
     */
    private List<Marker> markerArray = new ArrayList<>(); // 覆盖物列表
    private LatLng myLatLng = null;// 当前位置
    private LatLng myCenter = null; // 地图中心
    private Marker myMarker = null; // 当前位置标记

    // 覆盖物和图层颜色
    BitmapDescriptor bdnull = BitmapDescriptorFactory
            .fromResource(R.drawable.baidu_icon_null);
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.baidu_icon_my);
    private BitmapDescriptor[] baiduicon = new BitmapDescriptor[]{
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_1),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_2),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_3),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_4),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_5),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_6),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_7),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_8),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_9),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_10),
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_red)};
    private String city = ""; // 所在城市
    private String location = ""; // 所在地址

    /**
     * Set when Enter starts a geocode search and cleared after the first map movement that
     * follows, so that movement loads data for the searched place.
     */
    private boolean searching = false; // 是否搜索状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmnearby_activity_new);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initView();
        setDefault();
    }

    /**
     * Reads the start position, city and address that the calling screen passed in.
     */
    private void getIntentData() {
        rows_all = getIntent().getParcelableArrayListExtra("CRMEntitys");

        // 当前用户位置
        String latlong = getIntent().getStringExtra("latlong");
        if (!TextUtils.isEmpty(latlong)){
            myLatLng = getLatLng(getIntent().getStringExtra("latlong"));
        } else {
            // Fallback when no position was passed: the listener assigns myLatLng later and
            // asynchronously, and it stops locating after the first callback even when that
            // callback carries no location.
            LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation != null){
                        myLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    }
                    LocationManager.getmInstance().stopLocation();
                }
            });
        }

        city = getIntent().getStringExtra("city");
        location = getIntent().getStringExtra("location");
    }

    // 设置默认缩放级别和地图中心
    private void setDefault() {
        // The zoom is set before centring so the first view shows a city-scale area around the
        // user.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(11.0f));
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLatLng);
        mBaiduMap.setMapStatus(u);

        mBaiduMap.setMyLocationEnabled(true);
    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("附近客户");

    }

    private void initView() {
        keyWordView = (EditText) findViewById(R.id.crmnearby_choose_search);
        keyWordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, so one press geocodes once;
                // returning false still lets the text field handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSoftInputView();
                    searching = true;
                    // Geocodes the typed text with an empty city; the result arrives in
                    // onGetGeoCodeResult.
                    mSearch.geocode(new GeoCodeOption().city("").address(keyWordView.getText().toString()));
                }
                return false;
            }
        });
        mMapView = (MapView) findViewById(R.id.crmnearby_new_bdmapview);
        mBaiduMap = mMapView.getMap();

        listview = (XListView) findViewById(R.id.crmnearby_new_listview);
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        mAdapter = new CRMHomeAdapter(this, new CRMHomeAdapter.ItemClickListener() {
            @Override
            public void click(int position, int type) {
                // The route starts from the raw "latlong" extra, or from myLatLng when that extra
                // is empty because the position came from the locating fallback.
                String latlng = getIntent().getStringExtra("latlong");
                if (TextUtils.isEmpty(latlng)) {
                    latlng = getLatlngStr(myLatLng);
                }

                Intent intent = new Intent();
                intent.setClass(CRMNearbyActivity_new.this, CRMRouteActivity.class);
                intent.putExtra("city", city);// 我所在城市
                intent.putExtra("start", latlng);// 自己位置的经纬度
                // The adapter's position indexes rows_all directly, unlike the list item click
                // below, which subtracts one.
                intent.putExtra("end", rows_all.get(position).latlong);// 客户位置的经纬度
                intent.putExtra("startaddress", location);
                intent.putExtra("endaddress", rows_all.get(position).clientaddress);// 客户地址
                startActivity(intent);
            }
        });
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        setOnClickListener();

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }

    // 设置覆盖物，信息窗，等各类监听事件
    public void setOnClickListener() {
        //listview点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(CRMNearbyActivity_new.this, CRMDetailActivity.class);
                // XListView positions are one ahead of the data rows, so one is subtracted;
                // tapping the first customer gives position 1 and row 0.
                intent.putExtra("crmno", rows_all.get(position - 1).crmno);
                intent.putExtra("authority", 1);
                startActivity(intent);
            }
        });

        /**
         * 	地图点击
         */
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                mBaiduMap.hideInfoWindow();
            }

            public boolean onMapPoiClick(MapPoi poi) {
                mBaiduMap.hideInfoWindow();
                return false;
            }
        });
        /**
         * 覆盖物点击
         */
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                // Taps on a customer marker show its name; a tap on the user's own marker re-adds
                // that marker and scrolls the list back to the top.
                if (marker != myMarker) {
                    // 设置弹出信息窗--start
                    final TextView button = (TextView) LayoutInflater.from(CRMNearbyActivity_new.this).inflate(R.layout.baidu_info_window, null);
                    for (int i = 0; i < markerArray.size(); i++) {
                        if (marker == markerArray.get(i)) {
                            // Strips the "n、" numbering that parseResponse adds, so "3、Acme" shows
                            // "Acme"; without the separator, indexOf gives -1 and the whole name
                            // is kept. The list is scrolled to i + 1 to match the one-row offset
                            // of list positions.
                            button.setText(rows_all.get(i).clientname.substring(rows_all.get(i).clientname.indexOf("、") + 1));
                            listview.setSelection(i + 1);
                            break;
                        }
                    }
                    LatLng ll = marker.getPosition();
                    // The -70 pixel offset places the window above the marker icon rather than
                    // over it.
                    InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
                    // 让infowindow显示
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // 设置弹出信息窗--end
                } else {
                    // 重新添加当前位置标记，列表回到顶部
                    marker.remove();
                    MarkerOptions ooA = new MarkerOptions().position(myLatLng)// 定位坐标点
                            .icon(bd) // 设置tubiao
                            .zIndex(1000);
                    myMarker = (Marker) mBaiduMap.addOverlay(
                            ooA);
                    listview.setSelection(0);
                }
                return true;
            }
        });
        /**
         * 地图状态改变
         */
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // 搜索定位后重新请求数据
                if (searching){
                    // Reloads during the move that follows a search, then clears the flag so later
                    // moves only reload when they finish.
                    getDataFromService();
                    searching = false;
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each finished pan or zoom requests the customers inside the new visible area.
                getDataFromService();
            }
        });
        //地图加载完毕回调
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getDataFromService();
            }
        });
    }

    /**
     * 初始化覆盖物
     */
    public void initOverlay() {
        // 先清除图层
        mBaiduMap.clear();
        markerArray.clear();
        // list中取出要显示的标记点
        for (int i = 0; i < rows_all.size(); i++) {
            // Customers without coordinates get (0, 0) here and are drawn with the bdnull icon
            // instead of the red one at baiduicon[10].
            LatLng latLng = getLatLng(rows_all.get(i).latlong);
            // 设置图层
            MarkerOptions option;
            if (isNuLL(latLng)) {
                option = new MarkerOptions().position(latLng).icon(bdnull).zIndex(i);
            } else {
                option = new MarkerOptions().position(latLng).icon(baiduicon[10]).zIndex(i);
            }
            // Added in the same order as rows_all so markerArray stays index-aligned with the
            // rows.
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            markerArray.add(marker);
        }
        // The user marker uses zIndex 1000 so it stays above customer markers, whose zIndex equals
        // their row index.
        if (myLatLng != null) {
            MarkerOptions ooA = new MarkerOptions().position(myLatLng)// 定位坐标点
                    .icon(bd) // 设置tubiao
                    .zIndex(1000);
            myMarker = (Marker) mBaiduMap.addOverlay(
                    ooA);
        }
    }

    /**
     * An empty string yields (0, 0), which isNuLL treats as having no position; otherwise latitude
     * and longitude come from the two SplitUtil helpers in that order.
     */
    private LatLng getLatLng(String latlong) {
        return TextUtils.isEmpty(latlong) ? new LatLng(0, 0) : new LatLng(Double.parseDouble(SplitUtil.getIdBy1(latlong)), Double
                .parseDouble(SplitUtil.getNameBy1(latlong)));
    }

    /**
     * Both parts must be exactly zero; a real point on the equator or on the prime meridian still
     * counts as a position.
     */
    private boolean isNuLL(LatLng latLng) {
        return latLng.latitude == 0 && latLng.longitude == 0;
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
        // The map view and geocoder are released first, then every marker bitmap, including all
        // eleven icons in baiduicon.
        mMapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
        bdnull.recycle();
        bd.recycle();
        for (int i = baiduicon.length - 1; i >= 0; i--) {
            baiduicon[i].recycle();
        }
    }

    // 根据覆盖物到中心点的最大距离选择缩放级别
    private float getZoom() {
        // The two arrays pair by index, and each distance is scaled by 5 before comparing. Worked
        // example: a farthest marker 3000 m from the centre fails at 50, 100, 250, 500, 1000 and
        // 2500, then passes at 5000 (index 6), giving zoom 14.
        float[] zooms = new float[]{20.0f, 19.0f, 18.0f, 17.0f, 16.0f, 15.0f, 14.0f, 13.0f, 12.0f, 11.0f, 10.0f, 9.0f, 8.0f, 7.0f, 6.0f, 5.0f, 4.0f};
        float[] distances = new float[]{10.0f, 20.0f, 50.0f, 100.0f, 200.0f, 500.0f, 1000.0f, 2000.0f, 5000.0f, 10000.0f, 20000.0f, 25000.0f, 50000.0f, 100000.0f, 200000.0f, 500000.0f, 1000000.0f};
        double maxdistance = getMaxDistance();
        for (int i = 0; i < zooms.length; i++) {
            if (maxdistance < distances[i] * 5) {
                return zooms[i];
            }
        }
        // Farther than 5,000,000 m falls back to the widest level, 4.
        return zooms[zooms.length - 1];
    }

    // 获取中心点距离最远的距离米
    private double getMaxDistance() {
        // Returns 0 when markerArray is empty or every marker sits at (0, 0), which getZoom turns
        // into zoom 20.
        double result = 0;
        for (Marker marker : markerArray) {
            // Markers without coordinates are skipped so the placeholder (0, 0) does not inflate
            // the distance.
            if (!isNuLL(marker.getPosition())) {
                // Distance in metres from each marker to myCenter; the largest one is kept.
                double temp = DistanceUtil.getDistance(marker.getPosition(), myCenter);
                result = result < temp ? temp : result;
            }
        }
        return result;
    }

    /**
     * 请求数据
     */
    private void getDataFromService() {
        // The dialog is created on the first request and reused afterwards, and both callbacks
        // dismiss it.
        if (null == progressDialog) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("attribute", "1");// 地图模式
        // 获取当前样式的经纬度范围
        int b = mMapView.getBottom();
        int t = mMapView.getTop();
        int r = mMapView.getRight();
        int l = mMapView.getLeft();
        LatLng sw = mBaiduMap.getProjection().fromScreenLocation(
                new Point(l, b));// 西南角
        LatLng ne = mBaiduMap.getProjection().fromScreenLocation(
                new Point(r, t));// 东北角
        // Becomes an empty string while myLatLng is still null, for example before the fallback
        // location arrives.
        params.addBodyParameter("latlong", getLatlngStr(myLatLng));
        params.addBodyParameter("northeastlatlong", getLatlngStr(ne));
        params.addBodyParameter("southwestlatlong", getLatlngStr(sw));
        // page is never changed in this class, so each request asks for the first page of up to
        // limit rows.
        params.addBodyParameter("page", Integer.toString(this.page));
        params.addBodyParameter("limit", Integer.toString(this.limit));
        HttpRequestLog.e("CRMHomeActivity", App.ctx.getUrl("getCRMList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCRMList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both callbacks stop the list refresh and close the dialog before
                        // handling the result, so a failed request does not leave the loading
                        // dialog on screen.
                        listview.stopRefresh();
                        progressDialog.dismiss();
                        Log.e("result", "getCRMList = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listview.stopRefresh();
                        progressDialog.dismiss();
                        Toast.makeText(CRMNearbyActivity_new.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 解析返回数据
     *
     * @param response
     */
    private void parseResponse(String response) {
        // An empty body leaves the current list and markers untouched.
        if (!TextUtils.isEmpty(response)) {
            try {
                // Clears the old rows before parsing. If parsing throws (for example, a missing
                // total makes parseInt fail), the rows parsed so far are still shown, because
                // setList and initOverlay run after the catch.
                rows_all.clear();
                JSONObject jsonObject = new JSONObject(response);
                if (Integer.parseInt(jsonObject.optString("total")) > 50) {
                    // 超过50条时提示
                    Toast.makeText(this, "当期区域客户数过多，仅显示前50条", Toast.LENGTH_LONG).show();
                }
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    CRMEntity infoBean = new CRMEntity();
                    infoBean.crmno = itemObject.optString("crmno");
                    // Numbers each name from 1 in server order as "1、name"; the marker info window
                    // removes this prefix again.
                    infoBean.clientname = i + 1 + "、" + itemObject.optString("clientcompanyname");
                    infoBean.clientaddress = itemObject.optString("clientaddress");
                    infoBean.clientphone = itemObject.optString("clientphone");
                    infoBean.lastvisittime = itemObject.optString("lastvisittime");
                    infoBean.lastvisitnum = itemObject.optString("lastvisitnum");
                    infoBean.following = itemObject.optString("following");
                    // The server's clientlatlong field is kept as latlong, the field getLatLng
                    // reads and the route screen receives as "end".
                    infoBean.latlong = itemObject.optString("clientlatlong");
                    infoBean.distance = itemObject.optString("distance");
                    infoBean.attribute = itemObject.optString("attribute");
                    infoBean.auditstatus = itemObject.optString("auditstatus");
                    // type 1 marks these rows for the adapter in the same way for every parsed
                    // customer.
                    infoBean.type = 1;

                    rows_all.add(infoBean);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            mAdapter.setList(rows_all);
            initOverlay();
        }
    }

    /**
     * Formats a point as "latitude|longitude", or returns an empty string for null; used for
     * request parameters and the route start.
     */
    public String getLatlngStr(LatLng latLng) {
        if (latLng == null)
            return "";
        return latLng.latitude + "|" + latLng.longitude;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code only shows a toast; the map and the searching flag stay
        // as they are.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(CRMNearbyActivity_new.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // Clears all customer markers and shows only the found place; the recentring below moves
        // the map, and the searching flag turns that move into a reload that redraws the
        // customers.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_my)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

}
