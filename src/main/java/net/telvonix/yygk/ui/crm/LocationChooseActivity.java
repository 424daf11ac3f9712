/*
 * Lets the user pick a place near a start coordinate passed in the intent. The map shows a marker
 * at the reverse-geocoded point, and a paged list fills with keyword hits found near a search
 * center; the list is seeded with the passed-in place. Tapping the map moves that center and
 * restarts the search, and tapping a list row sets the chosen point and place and moves the
 * marker. The confirm button returns the chosen point and place as the result. The search state
 * (center, keyword, page index) lives in shared fields: new searches reset the page index to 0,
 * and load-more advances it.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.Utils;

/**
 * Desc :定位位置选择
 */
public class LocationChooseActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private HeaderLayout headerLayout;
    private EditText keyWordView;

    private XListView locListView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private CustomProgressDialog progressDialog;
    private NearbyLocAdapter locAdapter;
    /**
     * Point returned on confirm; it starts at the intent coordinate and changes only when a list
     * row is tapped, not when the map is tapped.
     */
    private LatLng choosed = null;
    private GeoCoder mSearch = null;
    /**
     * Search radius in meters; sortPoiInfos also uses it as the cutoff for dropping results.
     */
    private int radius = 500;
    /**
     * Zero-based page requested by the next nearby search; each new search resets it to 0 and
     * onLoadMore advances it.
     */
    private int loadIndex = 0;
    /**
     * Page size, and also the count onGetPoiResult compares against to decide whether another page
     * can be loaded.
     */
    private int loadCap = 20;
    /**
     * Center of the nearby search, kept apart from choosed: map taps move it without changing the
     * point that will be returned.
     */
    private LatLng center = null;
    private PoiSearch mPoiSearch = null;
    private String keyWord = "公司";
    /**
     * Seed entry built from the intent; the adapter keeps it as row 0 through every clear.
     */
    private PoiInfo info = new PoiInfo();
    private String placeNam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_choose);

        // Order matters: initView starts a reverse geocode with mSearch and choosed and builds the
        // adapter from info, so the search clients and intent data must exist first. The first
        // search runs last because it needs center and mPoiSearch.
        initBDClient();
        initData();
        initView();

        searchNearByReact();
    }

    private void initData() {
        // Missing coordinates default to 0, giving a (0, 0) start point.
        placeNam = getIntent().getStringExtra("place");
        double lat = getIntent().getDoubleExtra("latitude", 0);
        double lon = getIntent().getDoubleExtra("longitude", 0);
        center = new LatLng(lat, lon);

        choosed = new LatLng(lat, lon);
        info.name = placeNam;
        info.address = placeNam;;
        info.location = new LatLng(lat, lon);
    }

    private void initView() {
        progressDialog = new CustomProgressDialog(LocationChooseActivity.this);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("位置选择");
        headerLayout.setLeftText("取消");
        headerLayout.setRightText("确定");
        headerLayout.isShowLeftText(true);
        headerLayout.isShowRightText(true);
        headerLayout.setLeftTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        keyWordView = (EditText) findViewById(R.id.loc_search_text);

        mMapView = (MapView) findViewById(R.id.loc_bdmapview);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16)); /* 设置地图zoom级别 */
        mBaiduMap.setOnMapClickListener(new BaiduMapClickListener());

        // The start marker is drawn when this result reaches onGetReverseGeoCodeResult.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(choosed));

        locListView = (XListView) findViewById(R.id.location_listview);
        locListView.setPullRefreshEnable(false);
        locListView.setPullLoadEnable(false);
        locListView.setXListViewListener(this);

        locAdapter = new NearbyLocAdapter(info);
        locListView.setAdapter(locAdapter);
        locListView.setOnItemClickListener(this);

        keyWordView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// 监听回车键
                    hideSoftInputView();

                    // Clearing keeps only the seed row, so the new results are appended after it.
                    locAdapter.clearPoiInfos();
                    if (TextUtils.isEmpty(keyWordView.getText().toString())) {
                        keyWord = "公司";
                    } else {
                        keyWord = keyWordView.getText().toString();
                    }
                    loadIndex = 0;
                    searchNearByReact();
                    // Returns false in both branches, so the Enter event is not consumed here.
                    return false;
                }
                return false;
            }
        });
    }

    private void initBDClient() {
        // 地址编码
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    private void searchNearByReact() {
        // Asks for results ordered nearest first; sortPoiInfos relies on this order to stop at the
        // first result outside the radius.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().keyword(keyWord).sortType(PoiSortType.distance_from_near_to_far).location(center).radius(radius).pageNum(loadIndex).pageCapacity(loadCap);
        mPoiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * 确定选择位置事件
     */
    private void onConfirmClick() {
        // placeNam holds the intent place until a list row is tapped, and that row's address
        // afterwards.
        Intent intent = new Intent();
        intent.putExtra("place", placeNam);
        intent.putExtra("latitude", choosed.latitude);
        intent.putExtra("longitude", choosed.longitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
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
        mPoiSearch.destroy();
        super.onDestroy();
    }

    class BaiduMapClickListener implements BaiduMap.OnMapClickListener {

        @Override
        public void onMapClick(LatLng point) {
            // Moves only the search center; the marker and the point to be returned stay as they
            // were.
            center = point;
            locAdapter.clearPoiInfos();
            loadIndex = 0;
            searchNearByReact();
        }

        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            center = poi.getPosition();
            locAdapter.clearPoiInfos();
            loadIndex = 0;
            searchNearByReact();
            return true;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (mBaiduMap != null && result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Clears earlier overlays so the map holds one marker and one address label, then
            // recenters on the result; choosed and placeNam are not changed here.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
            mBaiduMap.addOverlay(new TextOptions().position(result.getLocation()).text(result.getAddress()).fontSize(24));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        locListView.stopLoadMore();

        // Not-found turns load-more off; other error codes skip both branches and leave the
        // load-more state as it was.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Utils.showCustomToast(getApplicationContext(), "未找到结果");
            locListView.setPullLoadEnable(false);
            dismissDialog();
            locAdapter.notifyDataSetChanged();
            return;
        } else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> infos = sortPoiInfos(poiResult.getAllPoi());
            if (infos.size() != 0) {
                locAdapter.addPoiInfos(infos);
            }

            // Example with loadCap 20: on page 0 of 3 total pages, 20 results inside the radius
            // enable load-more; 15 inside the radius, or being on the last page, disables it.
            boolean canLoad = false;
            if (poiResult.getCurrentPageNum() + 1 < poiResult.getTotalPageNum()) {
                if (infos.size() >= loadCap) { // 当搜索的点在范围内的数量等于页面容量时才可加载。
                    canLoad = true;
                } else {
                    canLoad = false;
                }
            } else {
                canLoad = false;
            }
            locListView.setPullLoadEnable(canLoad);
        }

        dismissDialog();
        locAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Keeps the current center and keyword, so the next page is appended to the existing rows.
        loadIndex++;
        searchNearByReact();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List rows are one ahead of adapter positions, so row 1 selects adapter position 0, the
        // seed place.
        locAdapter.setIndex(position - 1);
        PoiInfo info = (PoiInfo) locAdapter.getItem(position - 1);
        if (null != info) {
            choosed = info.location;
            placeNam = info.address;
            // Reverse geocoding the tapped point moves the marker and label there.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(info.location));
        }
    }

    /**
     * Filters rather than sorts: it keeps results from the front until the first one farther than
     * radius from center. Example with radius 500 and distances 120, 480, 510, 300: it keeps the
     * first two and also drops the 300, because the loop breaks at 510.
     */
    private List<PoiInfo> sortPoiInfos(List<PoiInfo> allPoi) {
        List<PoiInfo> infos = new ArrayList<>();
        for (PoiInfo info : allPoi) {
            // 结果按距离排序，超出半径即停止
            if (DistanceUtil.getDistance(center, info.location) > radius)
                break;
            infos.add(info);
        }

        return infos;
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
