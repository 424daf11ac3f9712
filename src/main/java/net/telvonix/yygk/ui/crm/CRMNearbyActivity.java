/*
 * Shows customer records passed in through the intent as a paged list, with matching numbered
 * markers on a Baidu map around a start position. The start position comes from the "latlong"
 * extra or, when that is empty, from a single location fix. setPage copies up to ten rows of
 * rows_all into rows_50, numbers their names, refreshes the adapter and calls initOverlay, which
 * redraws the markers in the same order and zooms to fit them. markerArray and rows_50 therefore
 * share indexes, which the marker click handler relies on. setPage is only called once myLatLng is
 * set, because the overlay code positions and centres on it.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SplitUtil;

/**
 * CRM地址查询客户列表
 * 
 * */
public class CRMNearbyActivity extends BaseActivity {
	private LinearLayout crmnearby_btn_lnr;
	private TextView crmnearby_pre, crmnearby_next;
	private XListView listview;
	private CRMHomeAdapter mAdapter;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Full result set from the intent; its elements are never renamed, since setPage prefixes the
	 * names of the results of clone() instead.
	 */
	private ArrayList<CRMEntity> rows_all = new ArrayList<CRMEntity>();
	/**
	 * Rows of the current page only, with numbered names; both the list and the markers are built
	 * from it.
	 */
	private ArrayList<CRMEntity> rows_50 = new ArrayList<CRMEntity>();
	/**
	 * One-based page number, changed only by the previous and next buttons.
	 */
	private int page = 1;// 默认位置
	private int page_total = 1;
	private final int page_limit = 10;// 每一页显示10条

	/**
	 * Markers of the current page, in rows_50 order, so index i of one list matches index i of the
	 * other.
	 */
	private List<Marker> markerArray = new ArrayList<Marker>();
	private LatLng myLatLng = null;
	private Marker myMarker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crmnearby_activity);
		getIntentData();
		initHeaderView();
		initView();
	}

	private void getIntentData() {
		rows_all = getIntent().getParcelableArrayListExtra("CRMEntitys");
		String latlong = getIntent().getStringExtra("latlong");
		if (!TextUtils.isEmpty(latlong)) {
			// An empty extra takes the else branch, so the map waits for a location fix before
			// drawing anything.
			myLatLng = getLatLng(getIntent().getStringExtra("latlong"));
		} 
		else {
			LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
						@Override
						public void onReceiveLocation(BDLocation bdLocation) {
							if (bdLocation != null) {
								// A null fix leaves myLatLng null, so no page is drawn, but
								// location updates are still stopped.
								myLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
								setPage(page);
							}
							LocationManager.getmInstance().stopLocation();
						}
					});
		}
		city = getIntent().getStringExtra("city");
		location = getIntent().getStringExtra("location");
	}

	private void initHeaderView() {
		HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("附近客户");
	}


	private void initView() {
		mMapView = (MapView) findViewById(R.id.crmnearby_bdmapview);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0f));

		listview = (XListView) findViewById(R.id.crmnearby_listview);
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		crmnearby_btn_lnr = (LinearLayout) findViewById(R.id.crmnearby_btn_lnr);
		crmnearby_pre = (TextView) findViewById(R.id.crmnearby_pre);
		crmnearby_next = (TextView) findViewById(R.id.crmnearby_next);
		
		mAdapter = new CRMHomeAdapter(this,new CRMHomeAdapter.ItemClickListener() {
					@Override
					public void click(int position, int type) {
						// The route starts from the latlong extra passed in, or from the location
						// fix when that extra is empty.
						String latlng = getIntent().getStringExtra("latlong");
						if (TextUtils.isEmpty(latlng)) {
							// Builds the same "lat|lng" string form that getLatLng parses.
							latlng = myLatLng.latitude + "|" + myLatLng.longitude;
						}
						Intent intent = new Intent();
						intent.setClass(CRMNearbyActivity.this, CRMRouteActivity.class);
		    	        intent.putExtra("city", city);
		    	        intent.putExtra("start", latlng);
		    	        intent.putExtra("end", rows_50.get(position).latlong);
		    	        intent.putExtra("startaddress", location);
		    	        intent.putExtra("endaddress", rows_50.get(position).clientaddress);
						startActivity(intent);
						
					}
				});
		// The adapter is given the rows_50 list itself, which setPage clears and refills in place.
		mAdapter.setList(rows_50);
		listview.setAdapter(mAdapter);
		initDefaultData();
		// True only when the intent supplied a position; otherwise the location callback draws the
		// first page.
		if(myLatLng!=null){
			setPage(page);
		}
		setOnClickListener();
	}

	private void initDefaultData() {
		// Integer division rounds the count up to whole pages: 23 rows give 22 / 10 + 1 = 3 pages,
		// and an empty list gives 0 + 1 = 1.
		page_total = (rows_all.size() - 1) / page_limit + 1; // 上一页，下一页可用状态
		// The previous and next buttons are shown only when the rows do not fit on one page of
		// ten.
		crmnearby_btn_lnr.setVisibility(rows_all.size() > 10 ? View.VISIBLE : View.GONE);
		crmnearby_pre.setEnabled(false);
		crmnearby_pre.setTextColor(getResources().getColor(R.color.base_color_text_gray));
	}

	private void setPage(int page) {
		// Both buttons are enabled first, then the one facing the boundary of the current page is
		// greyed out.
		crmnearby_next.setEnabled(true);
		crmnearby_next.setTextColor(getResources().getColor(R.color.common_blue));
		crmnearby_pre.setEnabled(true);
		crmnearby_pre.setTextColor(getResources().getColor(R.color.common_blue));
		// 上一页，下一页可用状态
		if (page == 1) {
			crmnearby_pre.setEnabled(false);
			crmnearby_pre.setTextColor(getResources().getColor(R.color.base_color_text_gray));
		} else if (page == page_total) {
			crmnearby_next.setEnabled(false);
			crmnearby_next.setTextColor(getResources().getColor(R.color.base_color_text_gray));
		}
		rows_50.clear();
		// Page 2 covers indexes 10 to 19, and the loop also stops at the end of rows_all, so the
		// last page can be shorter.
		int start = (page-1)*page_limit;
		for (int i = start; i < page*page_limit && i < rows_all.size(); i++) {
			CRMEntity entity = rows_all.get(i).clone();
	    	// Numbers restart at 1 on each page, giving names such as "3、" followed by the name,
	    	// and these match the marker icons.
	    	entity.clientname = (i-start+1)+"、"+entity.clientname;
	    	rows_50.add(entity);
		}
		mAdapter.setList(rows_50);
		initOverlay();
	}

    public void setOnClickListener() {
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = new Intent(CRMNearbyActivity.this, CRMDetailActivity.class);
            	// Subtracts one from the list position to index rows_50, mirroring the i + 1 used
            	// when the marker handler selects a row.
            	intent.putExtra("crmno", rows_50.get(position-1).crmno);
            	startActivity(intent);
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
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
        	public boolean onMarkerClick(final Marker marker) {
        		// Any marker other than the user's own shows the matching customer name in an info
        		// window above it.
        		if(marker!=myMarker){
            		final TextView button = (TextView) LayoutInflater.from(CRMNearbyActivity.this).inflate(R.layout.baidu_info_window, null);
	            	for(int i=0;i<markerArray.size();i++){
	            		if(marker==markerArray.get(i)){
	            			// Cuts the number prefix and its separator off the numbered name built in
	            			// setPage.
	            			button.setText(rows_50.get(i).clientname.substring(rows_50.get(i).clientname.indexOf("、")+1));
	            			listview.setSelection(i+1);
	            			break;
	            		}
	            	}
	            	LatLng ll = marker.getPosition();
	                // The negative offset of -70 places the window above the marker icon instead
	                // of over it.
	                InfoWindow mInfoWindow = new InfoWindow(button, ll, -70);
                    mBaiduMap.showInfoWindow(mInfoWindow);
        		}
        		else{
        			// A tap on the user's own marker replaces it with a fresh one at the same
        			// position and scrolls the list back to the top.
        			myMarker.remove();
        			MarkerOptions ooA = new MarkerOptions().position(myLatLng).icon(bd).zIndex(1000);
        	        myMarker =  (Marker) (mBaiduMap.addOverlay(ooA));
        	        listview.setSelection(0);
        		}
        		// Returning true marks the tap as handled by this listener.
        		return true;
        	}
        });
        crmnearby_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page--;
				setPage(page);
			}
		});
        crmnearby_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page++;
				setPage(page);
			}
		});
    }
    
    /**
     * Released in onDestroy together with the other descriptors.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_my);
    
	public void initOverlay() {
        // Removes every overlay, including the previous user marker, so each page starts from an
        // empty map.
        mBaiduMap.clear();
        markerArray.clear();
        for(int i = 0; i< rows_50.size(); i++){
        	LatLng latLng = getLatLng(rows_50.get(i).latlong);
            // The icon index is capped at 9, the last of the ten numbered icons; a page never
            // holds more than ten rows, so icon i + 1 matches the "i + 1、" prefix.
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(baiduicon[i>9?9:i]).zIndex(i);
            Marker marker = (Marker) (mBaiduMap.addOverlay(markerOptions));
            markerArray.add(marker);
    	}
        // A z-index of 1000 keeps the user's marker above the customer markers, which use 0 to 9.
        MarkerOptions ooA = new MarkerOptions().position(myLatLng).icon(bd).zIndex(1000);
        myMarker =  (Marker) (mBaiduMap.addOverlay(ooA));
        
        // The zoom has to be computed after markerArray is filled, since getZoom measures those
        // markers.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(getZoom()));
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLatLng);
        mBaiduMap.setMapStatus(u);
    }
    
    private LatLng getLatLng(String latlong) {
		// The two parts SplitUtil returns are parsed as latitude and longitude, in that order;
		// Double.parseDouble throws if either part is not a number.
		return new LatLng(Double.parseDouble(SplitUtil.getIdBy1(latlong)),Double.parseDouble(SplitUtil.getNameBy1(latlong)));
	}
    
    @Override  
    protected void onPause() {  
        // Passes the activity's lifecycle on to the MapView.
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
        mMapView.onDestroy();  
        super.onDestroy();  
        // The bitmap descriptors are recycled only after the map view is destroyed.
        bdA.recycle();  
        bd.recycle();  
        for(int i=baiduicon.length-1;i>=0;i--){
        	baiduicon[i].recycle();
        }
    }
    
    private float getZoom(){
    	float[] zooms = {20f,19f,18f,17f,16f,15f,14f,13f,12f,11f,10f,9f,8f,7f,6f,5f,4f};
    	float[] distances = {10f,20f,50f,100f,200f,500f,1000f,2000f,5000f,10000f,20000f,25000f,50000f,100000f,200000f,500000f,1000000f};
    	double maxdistance = getMaxDistance();
    	for(int i=0;i<zooms.length;i++){
    		// Picks the first level whose range, five times its distance entry, exceeds the
    		// farthest marker. A farthest distance of 800 fails at 50, 100, 250 and 500, passes at
    		// 1000, and gives zoom 16.
    		if(maxdistance<5*distances[i]){
    			return zooms[i];
    		}
    	}
    	// Distances of five times the last entry or more get the widest zoom, 4.
    	return zooms[zooms.length-1];
    }
    
    private double getMaxDistance(){
    	double result=0;
    	// Returns 0 when there are no markers, which makes getZoom choose 20.
    	for(Marker marker:markerArray){
    		double temp=DistanceUtil.getDistance(marker.getPosition(), myLatLng);
    		if(result<temp) result=temp;
    	}
    	return result;
    }

    /**
     * Both are passed on to the route screen as its city and start address.
     */
    private String city="",location="";
    /**
     * Ten numbered marker icons; initOverlay uses index i for the row numbered i + 1.
     */
    private BitmapDescriptor[] baiduicon={BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_1),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_2),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_3),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_4),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_5),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_6),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_7),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_8),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_9),
			BitmapDescriptorFactory.fromResource(R.drawable.baidu_icon_10)};
}
