/*
 * Shows a list of client records, passed in through the intent, both as a paged list and as
 * numbered markers on a Baidu map, ten records per page. Each page change rebuilds rows_10 from
 * rows_all, refreshes the adapter and redraws the markers. The map is then zoomed and centred on
 * that page's known positions, and the user's own position is added when it is available.
 * markerArray and rows_10 share indices, so a marker tap can find its row. Follow and unfollow
 * taps post to the server and then patch the row in both lists.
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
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
import net.telvonix.yygk.ui.crm.CRMDetailActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SplitUtil;

import org.json.JSONObject;

/**
 * crm nearby
 *
 */
public class CRMNewClientBaiduActivity extends BaseActivity {
    private XListView listview;
    private LinearLayout crmnearby_btn_lnr;
    private TextView crmnearby_pre, crmnearby_next;
    private CRMNewClientListAdapter mAdapter;

    /**
     * Replaced in getIntentData by the intent's parcelable list; it holds every record across all
     * pages and keeps the clients' original names.
     */
    private ArrayList<CRMEntity> rows_all = new ArrayList<CRMEntity>(); //region crm list
    /**
     * Clones of the current page's rows, with names prefixed by their 1-based number on the page;
     * index i here matches markerArray index i.
     */
    private ArrayList<CRMEntity> rows_10 = new ArrayList<CRMEntity>();   //items of the current page
    /**
     * 1-based current page, kept between 1 and page_total because the buttons are disabled at each
     * end.
     */
    private int page = 1;
    private int page_total = 1;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private final int page_limit = 10;           // 10 items in one page
    /**
     * Page markers in the same order as rows_10; getCenter, getMaxDistance and the marker click
     * handler all rely on this pairing.
     */
    private List<Marker> markerArray = new ArrayList<Marker>();
    private LatLng myLatLng = null;                // my GPS position
    /**
     * Recomputed by initOverlay for each page; getMaxDistance measures from it.
     */
    private LatLng myCenter = null;                // center
    /**
     * Drawn with zIndex 1000 so it sits above the page markers, whose zIndex is 0 to 9.
     */
    private Marker myMarker = null;   // my icon
    BitmapDescriptor bdnull = BitmapDescriptorFactory
            .fromResource(R.drawable.baidu_icon_null);
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.baidu_icon_my);

    private String city = "";
    private String location = "";
    /**
     * One numbered icon per row position on a page; with page_limit 10, indices 0 to 9 cover a
     * full page.
     */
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
            BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_10)
    };
    /**
     * Passed on unchanged to the detail screen; defaults to 1 when the intent carries no value.
     */
    private int authority = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmnearby_activity);
        // Must run before initView, which reads rows_all and myLatLng to size the pages and decide
        // whether to draw at once.
        getIntentData();
        initHeaderView();
        initView();
    }

    //region getIntentData
    private void getIntentData() {
        rows_all = getIntent().getParcelableArrayListExtra("CRMEntitys");
        final String latlong = getIntent().getStringExtra("latlong");

        // A position passed in the intent is used directly. Otherwise a location request is
        // started, and the first map draw waits for its callback.
        if (!TextUtils.isEmpty(latlong)) {
            myLatLng = getLatLng(getIntent().getStringExtra("latlong"));
        } else {
            LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation != null) {
                        myLatLng = new LatLng(
                                bdLocation.getLatitude(),
                                bdLocation.getLongitude());
                        // Redraws the current page so the user's marker is added now that a
                        // position is known.
                        setPage(page);
                    }
                    // Stops after the first callback, even a null one, so at most one fix is used.
                    LocationManager.getmInstance().stopLocation();
                }
            });
        }
        city = getIntent().getStringExtra("city");
        location = getIntent().getStringExtra("location");
        authority = getIntent().getIntExtra("authority", 1);
    }

    //region init view & data
    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("地图展示");
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.crmnearby_bdmapview);
        mBaiduMap = mMapView.getMap();
        //open my location
        mBaiduMap.setMyLocationEnabled(true);
        //default zoom
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));

        listview = (XListView) findViewById(R.id.crmnearby_listview);
        // Paging is done with the previous and next buttons, not with pull gestures.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);

        crmnearby_btn_lnr = (LinearLayout) findViewById(R.id.crmnearby_btn_lnr);
        crmnearby_pre = (TextView) findViewById(R.id.crmnearby_pre);
        crmnearby_next = (TextView) findViewById(R.id.crmnearby_next);

        mAdapter = new CRMNewClientListAdapter(CRMNewClientBaiduActivity.this, new CRMNewClientListAdapter.ItemClickListener() {
            @Override
            public void click(int position, int type) {
                //0 unfollow 1 followed
                if (SplitUtil.getIdBy1(rows_10.get(position).following).equals("1")) {
                    updateCRMFollowingStatus(position, "unfollow", "取消关注");
                } else if (SplitUtil.getIdBy1(rows_10.get(position).following).equals("0")) {
                    updateCRMFollowingStatus(position, "follow", "关注");
                }
            }
        });
        // Binds the empty page list first; setPage fills the same list later.
        mAdapter.setList(rows_10);
        listview.setAdapter(mAdapter);
        initDefaultData();

        // Draws only when the intent supplied a position; otherwise the location callback triggers
        // the first draw.
        if (myLatLng != null) {
            setPage(page);
        }
        //set listener
        setOnClickListener();
    }

    //region default data
    private void initDefaultData() {
        // Ceiling division, for example 25 rows gives 24 / 10 + 1 = 3 pages and 10 rows gives 1.
        // An empty list gives -1 / 10 + 1 = 1, because integer division truncates toward zero.
        page_total = ((rows_all.size() - 1) / page_limit) + 1;
        // The paging buttons appear only when there are more rows than fit on one page.
        crmnearby_btn_lnr.setVisibility(rows_all.size() > page_limit ? View.VISIBLE : View.GONE);
        crmnearby_pre.setEnabled(false);
        crmnearby_pre.setTextColor(getResources().getColor(R.color.base_color_text_gray));
    }

    //region set page
    private void setPage(int page) {
        // Both buttons are enabled first and then disabled at the ends; with a single page, both
        // end up disabled.
        crmnearby_next.setEnabled(true);
        crmnearby_next.setTextColor(getResources().getColor(R.color.common_blue));
        crmnearby_pre.setEnabled(true);
        crmnearby_pre.setTextColor(getResources().getColor(R.color.common_blue));

        if (page == 1) {
            crmnearby_pre.setEnabled(false);
            crmnearby_pre.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        }
        if (page == page_total) {
            crmnearby_next.setEnabled(false);
            crmnearby_next.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        }

        rows_10.clear();
        // For example page 3 of 25 rows gives start 20 and copies rows 20 to 24, numbered 1 to 5.
        int start = (page - 1) * page_limit;
        for (int i = start; i < page * page_limit && i < rows_all.size(); i++) {
            // A clone is used so that the number prefix never reaches the entries in rows_all.
            CRMEntity entity = rows_all.get(i).clone();
            entity.clientname = (i - start + 1) + "、" + entity.clientname;
            rows_10.add(entity);
        }
        mAdapter.setList(rows_10);
        initOverlay();
    }

    //region setOnClickListener
    public void setOnClickListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CRMNewClientBaiduActivity.this, CRMDetailActivity.class);
                // List positions are one ahead of rows_10 indices, the same offset the marker
                // handler uses with setSelection(i + 1).
                intent.putExtra("crmno", rows_10.get(position - 1).crmno);
                intent.putExtra("authority", authority);
                startActivity(intent);
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map or on a point of interest closes any open client info window.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                mBaiduMap.hideInfoWindow();
                return false;
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping the user's own marker re-adds it at the same place and scrolls the list
                // to the top, without showing an info window.
                if (marker == myMarker) {
                    marker.remove();
                    MarkerOptions ooA = new MarkerOptions()
                            .position(myLatLng)
                            .icon(bd).zIndex(1000);
                    myMarker = (Marker) mBaiduMap.addOverlay(ooA);
                    listview.setSelection(0);
                    return true;
                }
                TextView button = (TextView) LayoutInflater.from(
                        CRMNewClientBaiduActivity.this).inflate(
                        R.layout.baidu_info_window, null);
                // Finds the tapped marker's index to get its row. The "、" number prefix is
                // stripped for the window text, and the list scrolls to that row.
                for (int i = 0; i < markerArray.size(); i++) {
                    if (marker == markerArray.get(i)) {
                        String name = rows_10.get(i).clientname;
                        button.setText(name.substring(name.indexOf("、") + 1));
                        listview.setSelection(i + 1);
                        break;
                    }
                }
                LatLng ll = marker.getPosition();
                // The -70 pixel offset places the window above the marker's anchor.
                InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });
        crmnearby_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page--;
                setPage(page);
            }
        });
        crmnearby_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page++;
                setPage(page);
            }
        });
    }

    //region draw overlay
    public void initOverlay() {
        // Clearing removes every overlay, including the user's marker, which is why it is added
        // again below.
        mBaiduMap.clear();
        markerArray.clear();
        for (int i = 0; i < rows_10.size(); i++) {
            // Rows without a position get LatLng(0, 0) and the blank icon, and they are skipped in
            // centring and zoom.
            LatLng latLng = getLatLng(rows_10.get(i).latlong);

            // add markerArray
            OverlayOptions option;
            if (isNuLL2(rows_10.get(i).latlong)) {
                option = new MarkerOptions()
                        .position(latLng)
                        .icon(bdnull).zIndex(i);
            } else {
                option = new MarkerOptions()
                        .position(latLng)
                        .icon(baiduicon[i > 9 ? 9 : i]).zIndex(i);
            }
            Marker marker = (Marker) mBaiduMap.addOverlay(option);
            markerArray.add(marker);
        }
        // A page with no rows leaves the map where it is.
        if (markerArray.size() != 0) {
            myCenter = getCenter();
            if (myCenter != null) {
                // add GPS markerArray
                if (myLatLng != null) {
                    OverlayOptions option;
                    option = new MarkerOptions()
                            .position(myLatLng)
                            .icon(bd).zIndex(1000);
                    myMarker = (Marker) mBaiduMap.addOverlay(option);
                }

                // The zoom is applied before centring; both come from the positioned markers of
                // the current page.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(getZoom()));

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myCenter);
                mBaiduMap.setMapStatus(u);
            }
        }
    }

    private LatLng getLatLng(String str) {
        if (TextUtils.isEmpty(str)) {
            // An empty string maps to (0, 0), which the rest of the class treats as an unknown
            // position.
            return new LatLng(0, 0);
        }
        return new LatLng(Double
                .parseDouble(SplitUtil.getIdBy1(str)), Double
                .parseDouble(SplitUtil.getNameBy1(str)));
    }

    // empty or "0|0" means no known position
    private boolean isNuLL2(String latlong) {
        return TextUtils.isEmpty(latlong) || latlong.equals("0|0") ? true : false;
    }

    @Override
    protected void onPause() {
        // The MapView must receive the activity's lifecycle calls to pause and resume its
        // rendering.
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
        // A location request was started only when the intent had no position, so it is stopped
        // here.
        if (myLatLng == null) {
            LocationManager.getmInstance().stopLocation();
        }
        mMapView.onDestroy();
        super.onDestroy();
        // The icons are recycled after the map is destroyed, so no remaining overlay still draws
        // them.
        bdnull.recycle();
        bd.recycle();
        for (int i = baiduicon.length - 1; i >= 0; i--) {
            baiduicon[i].recycle();
        }
    }

    /**
     * Returns the first zoom level whose distance, times five, exceeds the farthest marker's
     * distance from the centre. For 700 m the comparisons run 50, 100, 250, 500, 1000, so it stops
     * at index 4 and returns 16. Anything at or beyond 5,000,000 m returns 4.
     */
    private float getZoom() {
        float arr1[] = {20f, 19f, 18f, 17f, 16f, 15f, 14f, 13f, 12f, 11f,
                10f, 9f, 8f, 7f, 6f, 5f, 4f};       //zoom
        float arr2[] = {10f, 20f, 50f, 100f, 200f, 500f, 1000f, 2000f, 5000f, 10000f,
                20000f, 25000f, 50000f, 100000f, 200000f, 500000f, 1000000f};    // distance

        double maxdistance = getMaxDistance();
        for (int i = 0; i < arr1.length; i++) {
            if (maxdistance < 5 * arr2[i]) {
                return arr1[i];
            }
        }
        return arr1[arr1.length - 1];
    }

    /**
     * Largest distance in metres from myCenter to any page marker with a known position; 0 when
     * there is none, which leads to zoom 20.
     */
    private double getMaxDistance() {
        double result = 0d;
        for (int i = 0; i < markerArray.size(); i++) {
            Marker marker = markerArray.get(i);
            if (!isNuLL2(rows_10.get(i).latlong)) {
                double temp = DistanceUtil.getDistance(
                        marker.getPosition(), myCenter);
                if (result < temp) {
                    result = temp;
                }
            }
        }
        return result;
    }

    // midpoint of the bounding box of the markers with a known position
    private LatLng getCenter() {
        double maxLat = -Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;

        for (int i = 0; i < markerArray.size(); i++) {
            Marker marker = markerArray.get(i);
            if (!isNuLL2(rows_10.get(i).latlong)) {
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

        for (int i = 0; i < markerArray.size(); i++) {
            Marker marker = markerArray.get(i);
            if (!isNuLL2(rows_10.get(i).latlong)) {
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

    //region updateCRMFollowingStatus
    private void updateCRMFollowingStatus(final int position, String handletype, final String tip) {
        // Reuses the inherited progress dialog field, creating it only the first time.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show(tip + "...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("crmno", rows_10.get(position).crmno);
        // Index of the tapped row in rows_all, for example page 2 and position 3 give 13; it is
        // captured now so a later page change does not move it.
        final int index = (page - 1) * page_limit + position;
        params.addBodyParameter("handletype", handletype);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("updateCRMFollowingStatus"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                // Success is judged only by the response text containing "success".
                if (responseInfo.result.contains("success")) {
                    if (tip.equals("取消关注")) {
                        rows_10.get(position).following = "0|未关注";
                        rows_all.get(index).following = "0|未关注";
                    } else {
                        rows_10.get(position).following = "1|已关注";
                        rows_all.get(index).following = "1|已关注";
                    }
                    // The clicked row's status is changed in place and in rows_all, so the change
                    // is kept when the page is redrawn.
                    mAdapter.setList(rows_10);
                    Toast.makeText(CRMNewClientBaiduActivity.this, tip + "成功", Toast.LENGTH_SHORT).show();
                } else {
                    String msg = tip + "失败";
                    try {
                        // A "msg" field in the response replaces the default failure text; if
                        // parsing fails, the default is kept.
                        msg = new JSONObject(responseInfo.result).getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(CRMNewClientBaiduActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // Covers network or HTTP errors; the row's status is left unchanged.
                Toast.makeText(CRMNewClientBaiduActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
