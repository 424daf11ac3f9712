/*
 * Shows a route screen for a customer. Two "lat|lng" extras are parsed into coordinates, and each
 * valid one is marked on a Baidu map, with the map centred on the end point. The two address
 * extras and the straight-line distance are shown above the map. The activity's resume, pause and
 * destroy callbacks are passed on to the MapView.
 */
package net.telvonix.yygk.ui.crm;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.SplitUtil;

/**
 * 到客户的路线：在地图上标出起点（自己的位置）与终点（客户位置），并显示两地地址和直线距离。
 * extras: start / end ("lat|lng"), city, startaddress, endaddress
 */
public class CRMRouteActivity extends BaseActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_route);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("路线");

        LatLng start = getLatLng(getIntent().getStringExtra("start"));
        LatLng end = getLatLng(getIntent().getStringExtra("end"));
        ((TextView) findViewById(R.id.route_start)).setText("起点：" + nonNull(getIntent().getStringExtra("startaddress")));
        ((TextView) findViewById(R.id.route_end)).setText("终点：" + nonNull(getIntent().getStringExtra("endaddress")));
        TextView distance = (TextView) findViewById(R.id.route_distance);

        mMapView = (MapView) findViewById(R.id.route_bdmapview);
        mBaiduMap = mMapView.getMap();
        // Each marker is added only when its own coordinate parsed, so one missing point still
        // shows the other.
        if (start != null) {
            mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_my)));
        }
        if (end != null) {
            mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_red)));
            // The map centres on the customer's position; with no end point, it keeps its default
            // view.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(end));
        }
        if (start != null && end != null) {
            double dis = DistanceUtil.getDistance(start, end);
            // Under 1000 m the distance shows in whole metres, so 850.4 gives "距离约850米". Otherwise
            // it shows in kilometres with one decimal: 12345 m / 100 = 123.45, which rounds to
            // 123, and 123 / 10.0 gives "距离约12.3公里".
            distance.setText(dis < 1000 ? "距离约" + Math.round(dis) + "米" : "距离约" + Math.round(dis / 100) / 10.0 + "公里");
        } else {
            distance.setText("暂无位置信息");
        }
    }

    private String nonNull(String s) {
        // A null address shows as nothing after the label.
        return s == null ? "" : s;
    }

    /**
     * "lat|lng" 转为坐标；为空或 0|0 时为 null
     */
    private LatLng getLatLng(String latlong) {
        // A string with no "|" returns null before any parsing.
        if (TextUtils.isEmpty(latlong) || !latlong.contains("|")) {
            return null;
        }
        try {
            // The part SplitUtil.getIdBy1 gives is read as the latitude, and the part getNameBy1
            // gives as the longitude; a part that is not a number ends in null through the catch.
            double lat = Double.parseDouble(SplitUtil.getIdBy1(latlong));
            double lng = Double.parseDouble(SplitUtil.getNameBy1(latlong));
            // Only both parts being zero counts as no position; one zero on its own is kept.
            return lat == 0 && lng == 0 ? null : new LatLng(lat, lng);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
