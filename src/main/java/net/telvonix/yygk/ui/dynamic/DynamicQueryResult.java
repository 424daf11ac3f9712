/*
 * Runs a dynamic query and lists the results. getDataFromService reads the conditions from the
 * intent extras, percent-encodes the free text and stored user fields, and sends a GET to
 * getAllTrend on the server whose ip and port are stored under the "address" preferences.
 * parseResponse flattens the "items" groups, each with a title and an "events" array, into one
 * list of beans. It enables load-more from "total", keeps the returned maxKey, and advances page
 * only after a full parse. onRefresh resets page and maxKey. Tapping a result opens
 * DynamicSelfActivity for that person.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicQueryResult extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView mDynamicListView;
	private DynamicAdapter mDynamicAdapter;
	/**
	 * The same list instance backs the adapter; the first page replaces its contents and later
	 * pages append to it.
	 */
	private List<DynamicInfoBean> mDynamicList = new ArrayList<>();
	private HeaderLayout mHeaderLayout;
	private int limit = 15;
	private int page = 1;
	/**
	 * Sent back with every request; it is replaced by any non-empty maxKey in a response and reset
	 * to "0" on refresh.
	 */
	private String maxKey = "0";

	private int dayAbs = 7;
	/**
	 * Sent as the userArea parameter and never changed here.
	 */
	private String userArea = "all";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_result);
		initView();
		getDataFromService();
	}

	private void initView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle(R.string.query_result);
		mHeaderLayout.showLeftBackButton();

		mDynamicListView = (XListView) findViewById(R.id.dynamic_list);
		mDynamicListView.setPullRefreshEnable(true);
		// Load-more starts off; parseResponse turns it on while more pages remain.
		mDynamicListView.setPullLoadEnable(false);
		mDynamicListView.setXListViewListener(this);
		mDynamicAdapter = new DynamicAdapter(this, mDynamicList);
		mDynamicListView.setAdapter(mDynamicAdapter);

		mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a header row, so positions start at 1
				DynamicInfoBean bean = mDynamicList.get(position - 1);
				Intent intent = new Intent(DynamicQueryResult.this,
						DynamicSelfActivity.class);
				// The detail screen receives the person's name and id under singleName and
				// singleId.
				intent.putExtra("singleName", bean.name);
				intent.putExtra("singleId", bean.id);
				startActivity(intent);
			}
		});
	}

	private void getDataFromService() {
		mHeaderLayout.isShowRefresh(this, true);
		HttpUtils httpUtils = new HttpUtils();
		// query conditions passed in from DynamicQueryActivity
		String startDate = getIntent().getStringExtra("start");
		String endDate = getIntent().getStringExtra("end");
		String usrNam = getIntent().getStringExtra("name");
		String location = getIntent().getStringExtra("place");
		String content = getIntent().getStringExtra("content");
		try{
			// The free-text conditions are percent-encoded as UTF-8, which Java always supports,
			// so this catch is not reached in practice.
			usrNam = URLEncoder.encode(usrNam, "UTF-8");
			location = URLEncoder.encode(location, "UTF-8");
			content = URLEncoder.encode(content, "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		// Display name read from the "UesrInfo" preferences, empty when none is stored.
		String name = getSharedPreferences("UesrInfo", MODE_PRIVATE).getString("name", "");
		
		// The organisation number and user id come from the LoginUser preferences, each empty when
		// absent.
		SharedPreferences sharedPreferences2 = getSharedPreferences("LoginUser", MODE_PRIVATE);
		String orgNo = sharedPreferences2.getString("orgNo", "");
		String currentName = sharedPreferences2.getString("userId", "");
		try{
			name = URLEncoder.encode(name, "UTF-8");
			orgNo = URLEncoder.encode(orgNo, "UTF-8");
			currentName = URLEncoder.encode(currentName, "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}

		// Parameters are joined by hand into a GET URL. name, orgNo and currentName are
		// percent-encoded like the other free-text fields.
		String url = getUrl()
				+ "?userArea=" + userArea
				+ "&startDate=" + startDate
				+ "&endDate=" + endDate
				+ "&location=" + location
				+ "&keyword=" + content
				+ "&page=" + Integer.toString(page)
				+ "&limit=" + Integer.toString(limit)
				+ "&name=" + name
				+ "&maxKey=" + maxKey
				+ "&order=" + 0
				+ "&usrNam=" + usrNam
				+ "&orgNo=" + orgNo
				+ "&currentName=" + currentName;
		Log.d("debug", "query url is " + url);
		// Everything travels in the URL, so no RequestParams object is passed.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDynamicListView.stopRefresh();
				mHeaderLayout.isShowRefresh(DynamicQueryResult.this, false);
				parseResponse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDynamicListView.stopRefresh();
				mHeaderLayout.isShowRefresh(DynamicQueryResult.this, false);
				Toast.makeText(DynamicQueryResult.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parseResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				List<DynamicInfoBean> parsed = new ArrayList<>();
				JSONObject jsonObject = new JSONObject(result);
				// A missing or non-numeric total throws here, which lands in the catch, so page is
				// not advanced and load-more is unchanged. With limit 15 and total 40, page 2
				// gives 30 < 40 and enables load-more; page 3 gives 45 >= 40 and disables it.
				int total = Integer.parseInt(jsonObject.optString("total"));
				mDynamicListView.setPullLoadEnable(page*limit >= total ? false
						: true);
				// An empty maxKey in the response keeps the previous value.
				if(!TextUtils.isEmpty(jsonObject.optString("maxKey"))){
					maxKey = jsonObject.optString("maxKey");
				}
				JSONArray jsonArray = jsonObject.optJSONArray("items");

				for (int i = 0; i < jsonArray.length(); i++) {
					// Each item is a group; its title is copied onto every event bean built from
					// its "events" array.
					jsonObject = jsonArray.getJSONObject(i);
					JSONArray itemArray = jsonObject.optJSONArray("events");
					String title = jsonObject.optString("title");
					for (int j = 0; j < itemArray.length(); j++) {
						JSONObject itemObject = itemArray.getJSONObject(j);
						DynamicInfoBean infoBean = new DynamicInfoBean();
						infoBean.no = itemObject.optString("no");
						infoBean.name = itemObject.optString("name");
						infoBean.id = itemObject.optString("id");
						infoBean.title = title;
						infoBean.location = itemObject.optString("location");
						infoBean.content = itemObject.optString("content");
						// allDay and comment are set only when present, so otherwise the bean
						// keeps its own default values.
						if (itemObject.has("allDay")) {
							infoBean.allDay = itemObject.optString("allDay");
						}
						if (itemObject.has("comment")) {
							infoBean.comment = itemObject.optString("comment");
						}
						parsed.add(infoBean);
					}
				}
				// page advances only after the whole response has parsed, so a failed parse
				// requests the same page again.
				// Only the first page clears the list; later pages append.
				if(page == 1){
					mDynamicList.clear();
				}
				mDynamicList.addAll(parsed);
				page++;
			} catch (Exception e) {
				Log.e("debug", "failed to parse query result", e);
				Toast.makeText(DynamicQueryResult.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
			// Runs after a failure too, redrawing whatever the list holds.
			mDynamicAdapter.setListData(mDynamicList);
		}
	}

	/**
	 * Builds an http address from the stored ip and port strings and the fixed getAllTrend path.
	 */
	private String getUrl() {
		SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
		String tempIp = sharedPreferences.getString("ip", null);
		String tempPort = sharedPreferences.getString("port", null);
		return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/v1/getAllTrend";
	}

	@Override
	public void onRefresh() {
		// Starting again from page 1 makes the next parse clear the list before adding.
		page = 1;
		maxKey = "0";
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		// Requests the page that the last successful parse advanced to.
		getDataFromService();
	}
}
