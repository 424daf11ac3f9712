/*
 * Runs an attendance punch screen: a pull-to-refresh list of the day's punch records, with a map
 * header showing the user's position and the allowed punch places, plus a punch button. The server
 * list response sets the date, the canpunch flag and the place list standAds; each location fix
 * with an address stores lastBdLocation, moves the map and enables the button according to
 * canpunch. A punch first goes through checkTimeValid's 30-second gate, which uses
 * SharedPreferences. formatParams then derives province, city, distance and isout from
 * lastBdLocation and standAds, and the userSign request is sent. A successful punch saves its time
 * and reloads the list.
 */
package net.telvonix.yygk.ui.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DeviceUUID;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ScreenUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考勤打卡
 */

public class SignTimelistFragment extends Fragment implements XListView.IXListViewListener {
    private static final String TAG = "SignTimelistFragment";
    /**
     * Created anew for each wait dialog in initSignCountDownTimer and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * The wait dialog shown when a punch comes too soon; the countdown's onFinish dismisses it.
     */
    private Dialog mDialog;
    /**
     * Text view inside the wait dialog, rewritten on each countdown tick.
     */
    private TextView timecountTxt;
    private XListView timeListView;
    private XSignTimeAdapter timeAdapter;
    private TextView dateTextView, periodTextView;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private String currentdate = "";
    private String currenttime = "";
    /**
     * Only applied to the button when a location fix with an address arrives, so a change catches
     * up on the next fix.
     */
    private boolean canpunch;//是否可以打卡，由服务端返回
    /**
     * Replaced when a successful list response carries "ad"; read by addStandMarker for the
     * overlays and by getNearestAddress for the distance check.
     */
    private List<StandPlaceInfo> standAds = new ArrayList<>();
    RelativeLayout signClickLayout;

    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;
    /**
     * Set by formatParams from lastBdLocation and sent as the latitude and longitude of the punch.
     */
    private LatLng choosed;
    /**
     * Holds the last fix that had a non-empty address; the punch button is only enabled after one
     * is stored, so formatParams can read it.
     */
    private BDLocation lastBdLocation;
    private String placeNam;
    private String province;
    private String city;
    /**
     * Stays 0.0 when there are no punch places.
     */
    private double distance = 0.0;//距离最近考勤地位的距离
    /**
     * Set to "1" or "0" by getNearestAddress; keeps its earlier value when standAds is empty.
     */
    private String isout = "0"; //超出考勤范围
    private CustomProgressDialog progressDialog;
    ProgressBar signPb;
    TextView signTxt;
    TextView locationTxt;
    TextView msgTxt;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built and its listener registered here, but fixes only start arriving once
        // onResume calls start.
        initBDClient();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_timelist, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        //首次初始化进入时，刷新数据
        getSignTimeList();
        getSignDesc();
    }

    @Override
    public void onResume() {
        // The map view needs the fragment's lifecycle calls passed on to it.
        mMapView.onResume();
        //重新获取定位位置
        mLocClient.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        // Stopping here means no fixes arrive while paused; onResume starts the client again.
        mLocClient.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the map lets the location listener ignore any fix that comes in after
        // destruction.
        mMapView = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();//取消
        }

        super.onDestroy();
    }

    /**
     * 初始化定位功能所需参数
     */
    private void initBDClient() {
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开GPS
        option.setCoorType("bd09ll");//百度坐标
        // The listener only accepts fixes that carry an address string, so address lookup must be
        // on.
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);//设置定位间隔：1S
        mLocClient.setLocOption(option);
    }

    private void initView(View mView) {
        // The header holds the map and the date texts and is added as a list header, so the map
        // scrolls together with the records.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.signtimelist_header_layout, null);
        mMapView = (MapView) headerView.findViewById(R.id.sign_bdmapview);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //地图定位样式，不能定位可以点击重新定位
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        //点击定位图层重新定位
        mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            @Override
            public boolean onMyLocationClick() {
                // Clearing the drag flag lets the next fix re-center the map in updateLocation.
                isDraged = false;
                return true;
            }
        });
        //地图拖动状态
        mBaiduMap.setOnMapStatusChangeListener(new MapStatusChangedListener());

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // A new button is built on each marker tap to serve as the info window; tapping it
                // hides the window again.
                Button button = new Button(getActivity());
                button.setBackgroundResource(R.drawable.crm_popup);
                button.setText(marker.getTitle());
                button.setTextColor(Color.BLACK);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                //创建InfoWindow展示的view
                //定义用于显示该InfoWindow的坐标点
                LatLng pt = marker.getPosition();
                //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
                InfoWindow mInfoWindow = new InfoWindow(button, pt, -47);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);

                return true;
            }
        });

        // Sets the starting zoom; later fixes only move the center.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        dateTextView = (TextView) headerView.findViewById(R.id.current_date_text);
        periodTextView = (TextView) headerView.findViewById(R.id.work_period_text);
        msgTxt = (TextView) headerView.findViewById(R.id.error_msg_txt);

        timeListView = (XListView) mView.findViewById(R.id.sign_time_listview);
        // Only pull-to-refresh is used, and it reaches onRefresh; onLoadMore does nothing.
        timeListView.setPullLoadEnable(false);
        timeListView.setPullRefreshEnable(true);
        timeListView.setXListViewListener(this);
        //listView的headerView
        timeListView.addHeaderView(headerView);
        timeAdapter = new XSignTimeAdapter();
        timeListView.setAdapter(timeAdapter);
        //listview滚动时，地图重新回到屏幕内则恢复地图
        timeListView.setOnScrollListener(new XListView.OnXScrollListener() {
            //6.0机型，当地图一半出现在屏幕外，遮罩层导致崩溃情况
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // On Android 6.0 and later, resumeCount is -1 while the map is out of the window;
                // when it comes back, the count is reset and the map is resumed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ScreenUtils.viewWithinWindow(getActivity(), mMapView)) {
                        if (resumeCount == -1) {
                            resumeCount = 0;
                            mMapView.onResume();
                            mMapView.onResume();
                        }
                    } else {
                        resumeCount = -1;
                    }
                }
            }
        });
        locationTxt = (TextView) mView.findViewById(R.id.current_location);

        signClickLayout = (RelativeLayout) mView.findViewById(R.id.sign_click_layout);//打卡图标
        signClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signConfirm();
            }
        });
        // The location listener enables it once a fix with an address arrives and canpunch is
        // true.
        signClickLayout.setEnabled(false);//默认不可以点击

        mView.findViewById(R.id.reset_sign_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefills the dialog with the description fetched by getSignDesc and targets
                // today's date.
                showInputDialog(DateFormatUtil.getNowDateHString(), signdesc);
            }
        });

        signTxt = (TextView) mView.findViewById(R.id.sign_text);//打卡文字
        signPb = (ProgressBar) mView.findViewById(R.id.sign_progress);//旋转进度条
    }

    /**
     * 获取数据源
     */
    private void getSignTimeList() {
        // The progress dialog is created once and reused; updateSigndesc only shows it if it was
        // created here.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("orgno", App.ctx.getOrgNo());
        rp.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSignTimeList"), rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Utils.showCustomToast(getActivity(), R.string.request_failed);
                dismissDialog();
                // Ends the pull-to-refresh indicator on failure as well as on success.
                timeListView.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> jsonStr) {
                Log.d(TAG, "request result " + jsonStr.result);
                dismissDialog();
                parseSignTimeInfo(jsonStr.result);
                timeListView.stopRefresh();
            }
        });

    }

    private void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();

    }

    private void parseSignTimeInfo(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String msginfo = object.optString("msginfo");
            String result = object.optString("result");
            // The attendance rule is stored on a static field of SignHomeActivity before the
            // result is checked, so a failed response also overwrites it.
            SignHomeActivity.signRule = object.optString("kqdsc");//考勤规则

            if ("success".equals(result)) {
                currentdate = object.optString("currentdate");
                currenttime = object.optString("currenttime");
                dateTextView.setText(currentdate);
                periodTextView.setText("当前时间：" + currenttime);
                // Any value other than the exact string "1" makes canpunch false.
                canpunch = "1".equals(object.optString("canpunch"));//更新是否可以进行打卡

                // When "rows" is missing, the adapter gets an empty list, which clears the records
                // shown.
                List<XSignTimeInfo> signTimeInfolist = new ArrayList<XSignTimeInfo>();
                JSONArray jsonArray = object.optJSONArray("rows");
                if (jsonArray != null) {
                    signTimeInfolist = JSON.parseArray(jsonArray.toString(), XSignTimeInfo.class);
                }
                //添加数据
                timeAdapter.setObjects(signTimeInfolist);

                //获取考勤地点
                jsonArray = object.optJSONArray("ad");
                // When "ad" is missing, the previous places are kept but are still redrawn by
                // addStandMarker.
                if (jsonArray != null)
                    standAds = JSON.parseArray(jsonArray.toString(), StandPlaceInfo.class);
                //添加考勤图层
                addStandMarker();

            } else {
                Utils.showCustomToast(getActivity(), msginfo);
            }

        } catch (Exception e) {
            // A malformed response is only printed; the finally block still ends the refresh.
            e.printStackTrace();
        } finally {
            timeListView.stopRefresh();
        }
    }

    @Override
    public void onRefresh() {
        getSignTimeList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 定位SDK监听函数，仅能获取位置信息
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null map means the fragment is destroyed, so the fix is dropped.
            if (location == null || mMapView == null) {
                return;
            } else {
                // For this location type the client is stopped and punching disabled, and the
                // dialog sends the user to the app's settings.
                if (location.getLocType() == 62) {
                    mLocClient.stop();
                    signClickLayout.setEnabled(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("当前模块需要定位服务，请到设置中开启位置信息");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            turnToAppSettings();
                        }
                    });
                    builder.create().show();
                } else if (location.hasAddr() && !TextUtils.isEmpty(location.getAddrStr())) {
                    //可以定位坐标
                    lastBdLocation = location;
                    //判断是否可以打卡
                    signClickLayout.setEnabled(canpunch);

                    //当前位置
                    locationTxt.setText(location.getAddrStr());
                    //添加定位在地图上
                    updateLocation(location);

                } else {
                    // A fix without an address disables punching until a usable one arrives.
                    signClickLayout.setEnabled(false);
                }
            }
        }
    }


    /**
     * 跳转到应用信息
     */
    private void turnToAppSettings() {
        Intent intent = new Intent();
        // The new-task flag starts the settings screen outside this app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // From Gingerbread on, opens the system details page for this app's package.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(intent);
    }

    /**
     * 地图是否被手动拖动，拖动后定位更新不再移动地图中心
     */
    private boolean isDraged = false;

    /**
     * Records the map center at the start and end of each status change; if the center moved, the
     * map counts as dragged.
     */
    class MapStatusChangedListener implements BaiduMap.OnMapStatusChangeListener {
        LatLng startLng;
        LatLng finishLng;

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            startLng = mapStatus.target;
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            finishLng = mapStatus.target;
            // A missing or unchanged center, such as a zoom around the same point, leaves the drag
            // flag as it was.
            if (finishLng == null || startLng == null ||
                    (startLng.latitude == finishLng.latitude &&
                    startLng.longitude == finishLng.longitude)) return;
            isDraged = true;
        }
    }

    /**
     * 在地图上添加考勤地点及其范围
     */
    private void addStandMarker() {
        if (mBaiduMap == null || standAds == null) return;
        // Clears the previous overlays so that a refresh does not stack duplicate markers and
        // circles.
        mBaiduMap.clear();
        for (StandPlaceInfo standPlaceInfo : standAds) {
            LatLng point = new LatLng(standPlaceInfo.latitude, standPlaceInfo.longitude);
            OverlayOptions standOptions = new MarkerOptions()
                    .position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                    .title(standPlaceInfo.placenam)
                    .zIndex(0);
            mBaiduMap.addOverlay(standOptions);

            // The place's distance field is both the circle's radius and the range limit used in
            // getNearestAddress.
            int radius = standPlaceInfo.distance;
            OverlayOptions oCircle = new CircleOptions().fillColor(0x13BDBDBD)
                    .center(point).stroke(new Stroke(2, 0xAAADD8E6))
                    .radius(radius);
            mBaiduMap.addOverlay(oCircle);
        }

    }

    /**
     * 设置顶部定位小图标的位置
     *
     * @param location
     */
    private void updateLocation(BDLocation location) {
        if (mBaiduMap != null) {
            // Accuracy is set to 0 and direction to a fixed value; only the coordinates come from
            // the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);

            // After a manual drag, fixes still move the location icon but no longer pull the map
            // center back.
            if (!isDraged) {
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
                mBaiduMap.setMapStatus(update);
            }

        }
    }

    /**
     * 经纬度-->省份、城市、地点名字
     */
    private void formatParams() {
        choosed = new LatLng(lastBdLocation.getLatitude(), lastBdLocation.getLongitude());
        placeNam = lastBdLocation.getAddrStr();
        //上海市 上海市 -->上海
        province = lastBdLocation.getProvince();
        city = lastBdLocation.getCity();
        // Drops one trailing 省 or 市 only when it is the last character, e.g. "广东省" becomes "广东";
        // an empty or null province is left alone.
        if (!TextUtils.isEmpty(province) && (province.lastIndexOf("省") == province.length() - 1
                || province.lastIndexOf("市") == province.length() - 1)) {

            province = province.substring(0, province.length() - 1);
        }
        // Likewise strips a trailing 市 from the city, e.g. "广州市" becomes "广州".
        if (!TextUtils.isEmpty(city) && city.lastIndexOf("市") == city.length() - 1) {
            city = city.substring(0, city.length() - 1);
        }
        // 在最近考勤地点范围内则isout = 0，否则为1；计算当前位置（经纬度）距离最近的地址
        distance = getNearestAddress();
    }

    /**
     * 获取距离最近考勤地点的距离，并判断是否超出其考勤范围
     */
    private double getNearestAddress() {
        // With no places it returns 0 without touching isout.
        double minDis = 0;
        if (standAds == null || standAds.size() == 0) {
            return minDis;
        }

        //需要计算的区域，distance 和 comdistance—距离当前位置的距离
        List<StandPlaceInfo> list = new ArrayList<StandPlaceInfo>();
        for (StandPlaceInfo standPlaceInfo : standAds) {
            LatLng standLatLng = new LatLng(standPlaceInfo.latitude, standPlaceInfo.longitude);
            // Sorting these fresh copies leaves standAds' own order unchanged, and addStandMarker
            // iterates over standAds.
            StandPlaceInfo standAd = new StandPlaceInfo();
            standAd.distance = standPlaceInfo.distance;
            standAd.comdistance = DistanceUtil.getDistance(choosed, standLatLng);
            list.add(standAd);
        }

        // Depends on StandPlaceInfo's natural ordering; the first element after sorting is taken
        // as the nearest place.
        Collections.sort(list);
        StandPlaceInfo nearestAd = list.get(0);
        // Example: nearest place 120 m away with radius 200 gives isout "0"; 350 m away gives "1".
        isout = nearestAd.comdistance > nearestAd.distance ? "1" : "0";
        minDis = nearestAd.comdistance;
        return minDis;
    }

    String signdesc;

    private void getSignDesc() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("orgno", App.ctx.getOrgNo());
        rp.addBodyParameter("userid", App.ctx.getUserId_2());
        // Asks for today's description, the same date that the edit dialog later submits.
        rp.addBodyParameter("date", DateFormatUtil.getNowDateHString());

        // This request builds its URL with Utils.getServiceUrl, while the other requests use
        // App.ctx.getUrl.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getSignDesc"), rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> jsonStr) {
                try {
                    JSONObject object = new JSONObject(jsonStr.result);
                    String result = object.optString("result");
                    String msg = object.optString("msginfo");
                    if ("success".equals(result)) {
                        // Kept only in memory, to prefill the edit dialog.
                        signdesc = object.optString("signdesc");
                    } else {
                        Utils.showCustomToast(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure signdesc keeps its previous value, possibly none.
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }
        });
    }

    private void showInputDialog(final String date, final String signnot) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("情况说明");
        View view = View.inflate(getActivity(), R.layout.signdesc_input_layout, null);
        final EditText descEdt = (EditText) view.findViewById(R.id.sign_desc);
        descEdt.setText(signnot);
        // Puts the cursor after the existing text.
        descEdt.setSelection(descEdt.getText().length());

        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry only shows a toast; the dialog still closes, since the positive
                // button dismisses it.
                if (TextUtils.isEmpty(descEdt.getText().toString())) {
                    Utils.showCustomToast(getActivity(), "请填写情况说明");
                } else if (descEdt.getText().toString().equals(signnot)) {
                    //情况没有修改
                } else {
                    //上传新的情况说明
                    updateSigndesc(date, descEdt.getText().toString());
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }


    private void updateSigndesc(final String day, final String desc) {
        // Shown only if getSignTimeList has already created the progress dialog.
        if (progressDialog != null) {
            progressDialog.show();
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("orgno", App.ctx.getOrgNo());
        rp.addBodyParameter("userid", App.ctx.getUserId_2());
        rp.addBodyParameter("date", day);
        rp.addBodyParameter("signdesc", desc);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("updateSignDesc"), rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissDialog();
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> jsonStr) {
                dismissDialog();

                try {
                    JSONObject obj = new JSONObject(jsonStr.result);
                    String msginfo = obj.optString("msginfo");
                    String result = obj.optString("result");
                    if ("success".equals(result)) {
                        // The local copy changes only after the server accepts it, so the next
                        // dialog shows the saved text.
                        signdesc = desc;
                        Utils.showCustomToast(getActivity(), "提交成功");
                    } else {
                        Utils.showCustomToast(getActivity(), msginfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /*******************************
     *****************打卡*************************/

    /**
     * 打卡确认
     */
    private void signConfirm() {
        long interval = checkTimeValid();
        // A positive wait shows the countdown dialog and sends no punch request.
        if (interval > 0) {
            View view = View.inflate(getActivity(), R.layout.sign_dialog_layout, null);
            timecountTxt = (TextView) view.findViewById(R.id.sign_dialog);
            mDialog = new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setPositiveButton("确定", null).create();
            mDialog.show();
            initSignCountDownTimer(interval);
            return;
        }
        //1.改变打卡正在执行过程样式
        changeSignView(true);

        //2.计算所在地和最近一个考勤地点的距离（单位：米）
        formatParams();//参数设置

        //3.请求服务器进行打卡
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("latitude", "" + choosed.latitude);
        params.addBodyParameter("longitude", "" + choosed.longitude);
        params.addBodyParameter("placenam", placeNam);
        params.addBodyParameter("distance", "" + distance);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("isout", isout);


        // The device identifier is sent as "uuid" with the punch.
        String deviceIdValue = DeviceUUID.getExactDeviceId(getActivity());
        Log.d(TAG, "deviceIdValue result " + deviceIdValue);
        params.addBodyParameter("uuid", deviceIdValue);
        // Logs the punch URL and parameters before sending.
        HttpRequestLog.e("signparam", App.ctx.getUrl("userSign"), params);

        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("userSign"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Restores the button on both outcomes so that the user can try again.
                changeSignView(false);
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> jsonStr) {
                changeSignView(false);

                try {
                    JSONObject obj = new JSONObject(jsonStr.result);
                    String msginfo = obj.optString("msginfo");
                    String result = obj.optString("result");
                    if ("success".equals(result)) {
                        //记录打卡
                        saveSignTime();//记录超过30s才可以再次执行打卡
                        Utils.showCustomToast(getActivity(), "打卡成功");
                        //更新数据源
                        getSignTimeList();
                    } else {
                        Utils.showCustomToast(getActivity(), msginfo);
                        String signPDParam = "您没有考勤方式，请联系管理员设置考勤方式！";
                        msgTxt.setText(msginfo);
                        // The message is always written, but the text view is only shown when it
                        // equals this exact server message; otherwise it is hidden.
                        msgTxt.setVisibility(signPDParam.equalsIgnoreCase(msginfo) ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 距离上次打卡不足30秒时，返回还需等待的秒数
     *
     * @return
     */
    private long checkTimeValid() {
        long currentTime = System.currentTimeMillis();
        SharedPreferences sp = getActivity().getSharedPreferences("signSettings", Context.MODE_PRIVATE);
        long lastSignTime = sp.getLong("lastSignTime", 0L);
        long interval = Math.abs(currentTime - lastSignTime);
        // Gives the seconds left, using integer division. Example: last punch 12000 ms ago gives
        // (30000-12000)/1000 = 18; 29500 ms ago gives 0, so the punch proceeds; with no saved time
        // the result is negative.
        return (30 * 1000 - interval) / 1000;
    }

    private void saveSignTime() {
        //记录时间,30s内只能打卡一次
        SharedPreferences sp = getActivity().getSharedPreferences("signSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastSignTime", System.currentTimeMillis());
        // commit writes synchronously, so the next checkTimeValid sees the new time.
        editor.commit();
    }

    /**
     * 打卡和正在打卡,重复打卡样式更新
     *
     * @param issign
     */
    private void changeSignView(boolean issign) {
        // Uses clickable, not enabled, so the enabled state set by the location listener is left
        // as it was.
        signClickLayout.setClickable(!issign);
        signTxt.setVisibility(issign ? View.GONE : View.VISIBLE);
        signPb.setVisibility(issign ? View.VISIBLE : View.GONE);
    }


    /**
     * 地图移出屏幕时为-1，重新回到屏幕内时恢复地图
     */
    int resumeCount = 0;

    /**
     * 返回成功时重新开始定位并刷新数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity act = getActivity();
        // On RESULT_OK, location is restarted and the list reloaded, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            mLocClient.start();
            getSignTimeList();
        }
    }

    private void initSignCountDownTimer(long interval) {
        // Runs for interval seconds and ticks every second; the text shows whole seconds through
        // integer division.
        countDownTimer = new CountDownTimer(interval * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                timecountTxt.setText(millisUntilFinished / 1000 + "秒后可以再次打卡哦");
            }

            public void onFinish() {
                // Closes the wait dialog so that the user can punch again.
                if (mDialog != null) mDialog.dismiss();
            }
        };
        countDownTimer.start();
    }
}
