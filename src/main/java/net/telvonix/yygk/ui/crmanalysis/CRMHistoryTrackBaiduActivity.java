/*
 * Loads one user's work records for a date range from the server and shows them as numbered
 * markers on a map, with a matching list, ten records per page. The intent decides whose records
 * are loaded. Each edit of the date label goes through its text watcher, which starts a fresh
 * page-one request; setDefault writes the default range into that label, and this triggers the
 * first load. Server rows pile up in rows_all, and setPage copies the current ten into rows_10.
 * initOverlay then rebuilds the markers from rows_10, so marker index i, list row i+1 and rows_10
 * index i all describe the same record.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.CRMDetailActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.IntervalDateChooseView;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the geocoder listener so reverse-geocoding requests made from marker taps report back
 * to this activity.
 */
public class CRMHistoryTrackBaiduActivity extends BaseActivity implements
        OnGetGeoCoderResultListener {
    private TextView crm_date, crm_pre, crm_showlist, crm_next;
    private App app;
    private CRMNewWorkRecordAdapter mAdapter;

    // 百度地图控件
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LinearLayout crm_historytrack_btn_lnr;

    /**
     * Every row fetched for the current date range, appended in server page order; cleared only
     * when the range changes, so going back a page reads from here instead of the network.
     */
    private ArrayList<WorkRecordItem> rows_all = new ArrayList<>();
    /**
     * Numbered copies of the current page's rows; the adapter, the markers and both click handlers
     * index into this list.
     */
    private ArrayList<WorkRecordItem> rows_10 = new ArrayList<>();

    private XListView listview;

    private int page = 1;
    private int total = 1;
    /**
     * Page count derived from total in handlerData; the next button is greyed out when page
     * reaches it.
     */
    private int page_total = 1;
    /**
     * Sent as the limit parameter, while setPage, parseResponse and handlerData use the literal
     * 10, so a change here has to be matched there.
     */
    private final int page_limit = 10;

    /**
     * Created in setDefault and destroyed in onDestroy; its reverse lookups arrive in
     * onGetReverseGeoCodeResult.
     */
    GeoCoder search = null; // 搜索模块

    /**
     * Markers of the current page in rows_10 order, rebuilt by initOverlay; the marker click
     * handler finds a record by its index here.
     */
    private List<Marker> markerArray = new ArrayList<>();
    /**
     * myLatLng holds the device location fix; myCenter is the middle of the current page's
     * bounding box and the point getMaxDistance measures from.
     */
    private LatLng myLatLng = null, myCenter = null;
    private Marker myMarker = null;

    /**
     * Icon for records whose coordinates are missing and so parse to 0,0.
     */
    BitmapDescriptor bdnull = BitmapDescriptorFactory
            .fromResource(R.drawable.baidu_icon_null);
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.baidu_icon_my);// 我的图标

    /**
     * Ten numbered icons indexed by row position; any row past the tenth would reuse the last one.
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
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_10)};// 前十个搜索图标

    /**
     * Request bounds with dashes in place of the label's dots, left empty when that end of the
     * range is open.
     */
    private String starttime = "";
    private String endtime = "";

    /**
     * Display format for the date label; the text watcher turns its dots into dashes before
     * sending.
     */
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
    // 是否查看自己
    boolean ismy = true;
    // 需要查询人的ID,传到service查询的字段
    String no = "";
    /**
     * Header title, built in getIntentData before initHeaderView reads it.
     */
    String title = "";
    // 用于展示列表样式的参数
    int authority = 1;// 默认是自己

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_historytrack_activity);
        app = (App) getApplicationContext();
        // 获取是否是查看自己的位置
        getIntentData();
        // Order matters: the header reads title and initView hands authority to the adapter, so
        // getIntentData runs first; setDefault runs last because its date text fires the watcher
        // that initView installs.
        initHeaderView();
        initView();
        setDefault();
    }

    private void getIntentData() {

        Intent intent = getIntent();
        // Only the first id and the first name of the passed lists are used.
        if (intent.hasExtra("userids")) {
            ismy = false;
            ArrayList<String> userids = intent.getStringArrayListExtra("userids");
            ArrayList<String> usernames = intent.getStringArrayListExtra("usernames");
            no = userids.get(0);
            title = usernames.get(0) + "的历史足迹";

            // authority is 0 when viewing another user and 1 for one's own records; it goes to the
            // adapter and to the detail screen.
            authority = 0;
        } else {
            ismy = true;
            // Own records are queried by the logged-in user's id from the application object.
            no = app.getUserId_2();
            title = "历史足迹";

            authority = 1;
        }

    }

    /**
     * 设置默认
     */
    private void setDefault() {
        Calendar endCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        // The default range covers the last 30 days up to now.
        startCal.add(Calendar.DATE, -30);
        starttime = DateFormatUtil.format.format(startCal.getTime());
        endtime = DateFormatUtil.format.format(endCal.getTime());
        // Setting this text fires afterTextChanged, which re-parses the range, overwrites
        // starttime and endtime and makes the first request.
        crm_date.setText(simpleDateFormat1.format(startCal.getTime()) + " "
                + "~"
                + " " + simpleDateFormat1.format(endCal.getTime()));
        // One-shot fix: the listener centres the map on the device position and then stops
        // location updates itself.
        LocationManager.getmInstance().initLocation(this,
                new BDLocationListener() {

                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        if (bdLocation != null) {
                            myLatLng = new LatLng(bdLocation.getLatitude(),
                                    bdLocation.getLongitude());
                            MapStatusUpdate u = MapStatusUpdateFactory
                                    .newLatLng(myLatLng);
                            mBaiduMap.setMapStatus(u);
                        }
                        LocationManager.getmInstance().stopLocation();
                    }
                });

        // 初始化搜索模块，注册事件监听
        search = GeoCoder.newInstance();
        // Registers this activity for geocoding results.
        search.setOnGetGeoCodeResultListener(this);
    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.crm_historytrack_bdmapview);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true); // 定位展示
        // Starting zoom, kept until initOverlay picks one from the spread of the markers.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));

        listview = (XListView) findViewById(R.id.crm_historytrack_listview);
        // Paging uses the previous and next buttons, so pull-to-refresh and load-more are turned
        // off.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);

        crm_historytrack_btn_lnr = (LinearLayout) findViewById(R.id.crm_historytrack_lnr);
        crm_pre = (TextView) findViewById(R.id.crm_historytrack_pre);
        crm_showlist = (TextView) findViewById(R.id.crm_historytrack_showlist);
        crm_next = (TextView) findViewById(R.id.crm_historytrack_next);
        crm_date = (TextView) findViewById(R.id.crm_historytrack_date);
        mAdapter = new CRMNewWorkRecordAdapter(this, authority);
        // The adapter keeps this same rows_10 instance, and setPage refills it in place.
        mAdapter.setList(rows_10);
        listview.setAdapter(mAdapter);
        setOnClickListener();
    }

    /**
     * Shows a page from rows_all if its rows are already loaded, otherwise requests it. With 10
     * rows loaded, (10-1)/10+1 = 1 page is local, so page 2 goes to the server; with none loaded,
     * (-1)/10 is 0 in Java, so page 1 counts as local and shows empty.
     */
    private void setPage(int page) {
        crm_next.setEnabled(true);
        crm_next.setTextColor(getResources().getColor(R.color.common_blue));
        crm_pre.setEnabled(true);
        crm_pre.setTextColor(getResources().getColor(R.color.common_blue));
        // Both buttons start enabled. Page 1 greys out previous and the last page greys out next;
        // a single page greys both.
        if (page == 1) {
            crm_pre.setEnabled(false);
            crm_pre.setTextColor(getResources().getColor(
                    R.color.base_color_text_gray));
        }

        if (page == page_total) {
            crm_next.setEnabled(false);
            crm_next.setTextColor(getResources().getColor(
                    R.color.base_color_text_gray));
        }
        // 判断是否从本地去（小于总数数据总数）
        if (page > (rows_all.size() - 1) / 10 + 1) {
            // 从网络去
            getDataFromService();
        } else {
            // 从本地取
            rows_10.clear();
            int start = (page - 1) * 10;
            for (int i = start; i < page * 10 && i < rows_all.size(); i++) {
                // Each row is cloned so the "n、" prefix goes only on the displayed copy and never
                // piles up on rows_all entries. Example: page 2 holds indices 10 to 19, so index
                // 13 shows as "4、" plus the creator.
                WorkRecordItem entity = (WorkRecordItem) rows_all.get(i).clone();
                entity.recordcreator = i - start + 1 + "、"
                        + entity.recordcreator;
                rows_10.add(entity);
            }
            mAdapter.setList(rows_10);
            // Markers are rebuilt after the list is refilled so they follow the new rows_10 order.
            initOverlay();
            // List positions run one ahead of rows_10, as the item click handler's position - 1
            // shows, so position 1 is the first record.
            listview.setSelection(1);
        }
    }

    public void setOnClickListener() {
        crm_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker writes the chosen range back into crm_date, which fires the watcher
                // below.
                IntervalDateChooseView.getInstance()
                        .pickDate(CRMHistoryTrackBaiduActivity.this, crm_date, ".");
            }
        });

        crm_date.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The label reads like "yyyy.MM.dd ~ yyyy.MM.dd"; each side of the split is
                // trimmed and its dots become dashes.
                String str = crm_date.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    // An empty label is refilled on both sides; that setText re-enters this
                    // watcher on the non-empty branch, which then loads data.
                    crm_date.setText(DateFormatUtil.getNowDateHString()
                            + "~"
                            + DateFormatUtil.getNowDateHString());
                } else {
                    // An open start or end leaves that bound empty. The endsWith check also avoids
                    // reading index 1 when the split returns only one piece.
                    if (str.startsWith("~")) {
                        starttime = "";
                    } else {
                        starttime = str.split("\\~")[0].trim().replaceAll("\\.", "-");
                    }
                    if (str.endsWith("~")) {
                        endtime = "";
                    } else {
                        endtime = str.split("\\~")[1].trim().replaceAll("\\.", "-");
                    }
                    // A new range drops every loaded page and requests page 1 directly, since
                    // setPage would treat the empty rows_all as a local page.
                    page = 1;
                    rows_all.clear();
                    rows_10.clear();
                    getDataFromService();
                }

            }
        });
        // 点击列表跳转
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(CRMHistoryTrackBaiduActivity.this,
                        CRMDetailActivity.class);

                // position is shifted down by one to reach the rows_10 index.
                intent.putExtra("crmno", rows_10.get(position - 1).crmno);
                intent.putExtra("authority", authority);
                startActivity(intent);
            }
        });
        // 地图点击事件处理
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // Any tap on the map, or on a place label, closes the open info window.
                mBaiduMap.hideInfoWindow();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                mBaiduMap.hideInfoWindow();
                return false;
            }
        });
        // 覆盖物点击事件处理
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                if (marker != myMarker) {
                    TextView button = (TextView) LayoutInflater.from(
                            CRMHistoryTrackBaiduActivity.this).inflate(
                            R.layout.baidu_info_window, null);
                    String loc = "";
                    String latlng = "";
                    // 获取点的位置
                    for (int i = 0; i < markerArray.size(); i++) {
                        // markerArray and rows_10 share indexes, so the matching index gives the
                        // record, and its list row is i + 1.
                        if (marker == markerArray.get(i)) {
                            button.setText(rows_10.get(i).location);
                            loc = rows_10.get(i).location;
                            latlng = rows_10.get(i).reallatlong;
                            listview.setSelection(i + 1);
                            break;
                        }
                    }
                    // A stored location text is shown right away in a window over the marker,
                    // lifted 70 pixels by the negative y offset.
                    if (!TextUtils.isEmpty(loc)) {
                        // 内容不为空的话，直接加载
                        LatLng ll = marker.getPosition();
                        InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    } else {
                        // 为空的话，通过地理搜地址，并加载
                        if (!TextUtils.isEmpty(latlng)
                                && !latlng.equals("0|0")) {
                            // With no stored text, the coordinates are reverse-geocoded and the
                            // address appears later via onGetReverseGeoCodeResult; empty or "0|0"
                            // coordinates get no window.
                            search.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(getLatLng(latlng)));
                        }
                    }
                } else {
                    MarkerOptions ooA = new MarkerOptions().position(myLatLng).icon(bd)
                            .zIndex(1000);
                    myMarker = (Marker) mBaiduMap.addOverlay(ooA);
                    listview.setSelection(0);
                }
                // Returning true consumes the tap.
                return true;
            }
        });
        // 翻页
        crm_pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter changes before setPage, so setPage shows or requests the new page
                // number.
                page--;
                setPage(page);
            }
        });
        crm_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                page++;
                setPage(page);
            }
        });
        // 展示列表
        crm_showlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches the list between shown and hidden and swaps the button label to match.
                if (listview.getVisibility() == View.GONE) {
                    listview.setVisibility(View.VISIBLE);
                    crm_showlist.setText("收起列表");
                } else if (listview.getVisibility() == View.VISIBLE) {
                    listview.setVisibility(View.GONE);
                    crm_showlist.setText("显示列表");
                }
            }
        });
    }

    /**
     * 将当前图层的覆盖物显示出来
     */
    public void initOverlay() {
        // All overlays are cleared so markers from the previous page do not remain.
        mBaiduMap.clear();
        markerArray.clear();
        // Every row gets a marker, even one without coordinates, so markerArray stays aligned with
        // rows_10; rows at 0,0 get the blank icon.
        for (int i = 0; i < rows_10.size(); i++) {
            LatLng latLng = getLatLng(rows_10.get(i).reallatlong);
            MarkerOptions markerOptions = null;
            if (isNuLL(latLng)) {
                markerOptions = new MarkerOptions()
                        .position(latLng).icon(bdnull).zIndex(i);

            } else {
                markerOptions = new MarkerOptions()
                        .position(latLng).icon(baiduicon[i > 9 ? 9 : i]).zIndex(i);
            }
            Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
            markerArray.add(marker);
        }
        if (markerArray.size() != 0) {
            // The centre must be set before getZoom, which measures distances from myCenter.
            myCenter = getCenter();
            if (myCenter != null) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(getZoom()));
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(myCenter);
                mBaiduMap.setMapStatus(u);
            }
        }
    }

    /**
     * An empty string maps to 0,0, which isNuLL treats as no location; otherwise the two parts
     * SplitUtil extracts become latitude and longitude.
     */
    private LatLng getLatLng(String latlong) {
        if (TextUtils.isEmpty(latlong)) {
            return new LatLng(0, 0);
        } else {
            return new LatLng(Double.parseDouble(SplitUtil.getIdBy1(latlong)),
                    Double.parseDouble(SplitUtil.getNameBy1(latlong)));
        }
    }

    /**
     * 0,0 serves as the no-coordinates value throughout, both for icons and for centring and zoom.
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
        // The location listener stops updates after its first callback; this call covers the case
        // where no fix was recorded.
        if (myLatLng == null) {
            LocationManager.getmInstance().stopLocation();
        }
        mMapView.onDestroy();
        search.destroy();
        super.onDestroy();
        // Icons are recycled only after the map view is destroyed, since markers use them until
        // then.
        bdnull.recycle();
        bd.recycle();
        for (int i = baiduicon.length - 1; i >= 0; i--) {
            baiduicon[i].recycle();
        }
    }

    /**
     * 获取zoom值
     */
    private float getZoom() {
        // zooms[i] pairs with distances[i]; the two arrays must stay the same length as the loop
        // bound of 17.
        float[] zooms = new float[]{20f, 19f, 18f, 17f, 16f, 15f, 14f, 13f, 12f, 11f, 10f, 9f,
                8f, 7f, 6f, 5f, 4f};
        float[] distances = new float[]{10f, 20f, 50f, 100f, 200f, 500f, 1000f, 2000f, 5000f,
                10000f, 20000f, 25000f, 50000f, 100000f, 200000f, 500000f, 1000000f};
        double maxdistance = getMaxDistance();
        for (int i = 0, j = 17; i < j; i++) {
            // Returns the first zoom whose threshold, five times distances[i], exceeds the
            // farthest distance. Example: 800 fails 50, 100, 250 and 500 but passes 1000 at i = 4,
            // giving 16. Past 5,000,000 it falls through to 4, and with no located markers the
            // distance is 0, giving 20.
            if (maxdistance < 5 * distances[i]) {
                return zooms[i];
            }
        }
        return zooms[zooms.length - 1];
    }

    /**
     * 获取最远的距离
     */
    private double getMaxDistance() {
        // Largest distance from myCenter to a marker with real coordinates; markers at 0,0 are
        // skipped so they do not widen the zoom.
        double result = 0.0;
        for (Marker marker : markerArray) {
            if (!isNuLL(marker.getPosition())) {
                // 如果不是空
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
     * 获取最大的中心位置
     */
    private LatLng getCenter() {
        // Seeds the box from the first marker with real coordinates so it does not stretch toward
        // 0,0. If every marker is at 0,0, the seed stays at the first marker and the result is
        // 0,0.
        LatLng first = markerArray.get(0).getPosition();
        for (Marker marker : markerArray) {
            if (!isNuLL(marker.getPosition())) {
                first = marker.getPosition();
                break;
            }
        }
        double maxLat = first.latitude;
        double minLat = first.latitude;
        for (Marker marker : markerArray) {
            if (!isNuLL(marker.getPosition())) {
                // 如果不是空
                double temp = marker.getPosition().latitude;
                if (maxLat < temp) {
                    maxLat = temp;
                }
                if (minLat > temp) {
                    minLat = temp;
                }
            }
        }
        double maxLng = first.longitude;
        double minLng = first.longitude;
        for (Marker marker : markerArray) {
            if (!isNuLL(marker.getPosition())) {
                // 如果不是空
                double temp = marker.getPosition().longitude;
                if (maxLng < temp) {
                    maxLng = temp;
                }
                if (minLng > temp) {
                    minLng = temp;
                }
            }
        }
        // Returns the middle of the bounding box rather than the average. Example: latitudes 30.0
        // and 30.2 with longitudes 120.0 and 120.4 give 30.1, 120.2.
        return new LatLng((maxLat + minLat) / 2, (maxLng + minLng) / 2);
    }

    /**
     * 获取数据
     */
    private void getDataFromService() {

        // The progress dialog is created on the first request and reused afterwards.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();

        // The application supplies the base parameters; this request adds the range, the user id,
        // paging and fixed subordinate and tab values of "0".
        RequestParams params = app.getParams_2();
        params.addBodyParameter("starttime", "" + starttime);
        params.addBodyParameter("endtime", "" + endtime);
        params.addBodyParameter("no", no); // 增加参数
        params.addBodyParameter("subordinate", "0");
        params.addBodyParameter("tab", "0");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(page_limit));

        HttpRequestLog.e("request", app.getUrl("getBoardNewWorkRecordList"),
                params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getBoardNewWorkRecordList"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        listview.stopRefresh();
                        progressDialog.dismiss();
                        Log.e("result", "getBoardNewWorkRecordList = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listview.stopRefresh();
                        progressDialog.dismiss();
                        // On failure, rows_all and the shown page stay as they were.
                        Toast.makeText(CRMHistoryTrackBaiduActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Appends a response's rows to rows_all and then renders through setPage. page is first
     * clamped to the last page actually loaded, so an empty or failed parse shows that page from
     * memory instead of requesting again. Example: 20 rows loaded with page 3 gives lastPage
     * (20-1)/10+1 = 2, so page 2 is shown.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // total is read before handlerData, which derives page_total from it.
                total = Integer.parseInt(jsonObject.optString("total"));
                handlerData();
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                // Rows are appended in response order; reading index (page-1)*10 onward in setPage
                // relies on pages arriving one after another.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    WorkRecordItem infoBean = new WorkRecordItem();
                    infoBean.crmno = itemObject.optString("crmno");
                    infoBean.clientcompanyname = itemObject
                            .optString("clientcompanyname");
                    infoBean.clientaddress = itemObject.optString("clientaddress");
                    infoBean.recordno = itemObject.optString("recordno");
                    infoBean.recordtime = itemObject.optString("recordtime");
                    infoBean.recordcontent = itemObject.optString("recordcontent");
                    infoBean.status = itemObject.optString("status");
                    infoBean.commentnum = itemObject.optString("commentnum");
                    infoBean.recordcreatorid = itemObject.optString("recordcreatorid");
                    infoBean.recordcreator = itemObject.optString("recordcreator");
                    infoBean.reallatlong = itemObject.optString("reallatlong");
                    infoBean.location = itemObject.optString("location");

                    rows_all.add(infoBean);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int lastPage = (rows_all.size() - 1) / 10 + 1;
            if (page > lastPage) {
                page = lastPage;
            }
            setPage(page);
        }
    }

    private void handlerData() {
        // Example: total 25 gives 24/10+1 = 3 pages; total 0 gives 1 page, since (-1)/10 is 0 in
        // Java.
        page_total = (total - 1) / 10 + 1;
        // Previous is greyed here, and setPage then re-evaluates it for the page actually shown.
        crm_pre.setEnabled(false);
        crm_pre.setTextColor(getResources()
                .getColor(R.color.base_color_text_gray));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A missing or failed lookup shows a toast and opens no window.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(CRMHistoryTrackBaiduActivity.this, "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
            return;
        }

        TextView button = (TextView) LayoutInflater.from(
                CRMHistoryTrackBaiduActivity.this).inflate(
                R.layout.baidu_info_window, null);
        button.setText(result.getAddress());

        LatLng ll = result.getLocation();
        // The window sits at the geocoded point with the same 70-pixel lift as windows for stored
        // locations.
        InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 解析日期
     */
    private Date parseDate(String datearg) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date();
        try {
            date = format.parse(datearg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

}
