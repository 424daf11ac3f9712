/*
 * Shows the logged-in user's message list and lets them open a message's dynamic or clear all
 * messages. getDataFromService posts the stored user id with page and limit to the getMessageList
 * endpoint, and parseResponse turns the "messages" array into beans held in rows. The adapter is
 * built on rows, so refilling that list and calling setListData redraws the screen. Tapping a
 * message copies its fields into a DynamicInfoBean, opens the detail screen and sets exit, so
 * onPause then finishes this activity. Every toast goes through myToast, so a new request or a
 * pause cancels the previous toast.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.entity.DynamicMessageInfoBean;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicMessageActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView listview;
	private DynamicMessageAdapter mDynamicMessageAdapter;
	private HeaderLayout mHeaderLayout;
	/**
	 * Page number sent with each request; only onRefresh writes it, and it resets it to 1, so
	 * every request here asks for page 1.
	 */
	private int page = 1;
	/**
	 * Page size sent as "limit", at most 15 messages per request.
	 */
	private int limit = 15;
	private int dayAbs = 7;
	private String maxKey = "0";
	private String userArea = "all";
	private App app;
	/**
	 * The same list instance is handed to the adapter and read by the click handler; parseResponse
	 * clears and refills it in place instead of replacing it.
	 */
	private List<DynamicMessageInfoBean> rows = new ArrayList<DynamicMessageInfoBean>();
	/**
	 * Holds the last toast shown, so later requests and onPause can cancel it instead of letting
	 * toasts queue up.
	 */
	private Toast myToast = null;
	/**
	 * Set only when a message opens the detail screen; onPause then finishes this activity, so
	 * going back from the detail screen does not return here.
	 */
	private boolean exit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamicmessage_activity_layout);
		app = (App) getApplication();
		initHeaderView();
		initListView();
		// Must run after initHeaderView and initListView, because the request uses mHeaderLayout
		// and its callbacks use listview.
		getDataFromService();
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("消息列表");
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.isShowRightText(true);
		mHeaderLayout.setRightText("清空");
		mHeaderLayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteDynamic();
			}
		});
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.dynamicmessage_list);
		listview.setPullRefreshEnable(true);
		// Load-more stays off, so data is fetched only in onCreate and on pull-to-refresh.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		mDynamicMessageAdapter = new DynamicMessageAdapter(this, rows);
		listview.setAdapter(mDynamicMessageAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a header row, so positions start at 1
				DynamicMessageInfoBean dynamicMessageInfoBean = rows
						.get(position - 1);
				// A null or empty trendOwner marks a dynamic that was deleted, the same test the
				// adapter uses to show its deleted text, so the tap shows a toast and does not
				// navigate.
				if (dynamicMessageInfoBean.trendOwner == null
						|| dynamicMessageInfoBean.trendOwner.equals("")) {
					myToast = Toast.makeText(DynamicMessageActivity.this,
							"此动态已被删除", Toast.LENGTH_SHORT);
					myToast.show();
					return;
				} else {
					exit = true;
					DynamicInfoBean dynamicInfoBean = new DynamicInfoBean();
					// Maps message fields onto the detail bean: the trend start time becomes the
					// title, owner name and id become name and id, and comment starts empty.
					dynamicInfoBean.title = dynamicMessageInfoBean.trendTaskStartTime;
					dynamicInfoBean.no = dynamicMessageInfoBean.trendNo;
					dynamicInfoBean.name = dynamicMessageInfoBean.trendOwner;
					dynamicInfoBean.id = dynamicMessageInfoBean.trendOwnerId;
					dynamicInfoBean.location = dynamicMessageInfoBean.trendLocation;
					dynamicInfoBean.content = dynamicMessageInfoBean.trendContent;
					dynamicInfoBean.comment = "";
					Intent intent = new Intent(DynamicMessageActivity.this,
							DynamicDetailActivity.class);
					intent.putExtra("DynamicInfoBean", dynamicInfoBean);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (myToast != null) {
			myToast.cancel();
		}
		// Closes this screen once the detail screen has come up.
		if (exit) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging before reloading; the request itself sends only page and limit.
		page = 1;
		maxKey = "0";
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		getDataFromService();
	}

	private void getDataFromService() {
		if (myToast != null) {
			myToast.cancel();
		}
		// Turns on the header progress state; both callbacks turn it off and call stopRefresh, so
		// a pull-to-refresh ends on success and on failure alike.
		mHeaderLayout.isRefresh(this, true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user id comes from the LoginUser preferences and is sent as an empty string when
		// none is stored.
		params.addBodyParameter("userid", getSharedPreferences("LoginUser", MODE_PRIVATE)
				.getString("userId", ""));
		params.addBodyParameter("page", Integer.toString(page));
		params.addBodyParameter("limit", Integer.toString(limit));
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getMessageList"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listview.stopRefresh();
						mHeaderLayout.isRefresh(DynamicMessageActivity.this,
								false);
						Log.d("DynamicMessageActivity", "response = "
								+ responseInfo.result);

						parseResponse(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listview.stopRefresh();
						mHeaderLayout.isRefresh(DynamicMessageActivity.this,
								false);
						myToast = Toast.makeText(DynamicMessageActivity.this,
								R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	private void parseResponse(String result) {
		// An empty or null body skips parsing and leaves the current list as it is.
		if (!TextUtils.isEmpty(result)) {
			try {
				// The list is cleared before parsing, so if the third item fails the list shows
				// only the first two; setListData still runs after the catch.
				rows.clear();

				// optJSONArray returns null when "messages" is missing, so length() then throws,
				// the catch shows request_failed, and the cleared list is shown empty.
				JSONArray jsonArray = new JSONObject(result)
						.optJSONArray("messages");

				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject itemObject = jsonArray.getJSONObject(j);
					DynamicMessageInfoBean infoBean = new DynamicMessageInfoBean();
					infoBean.trendNo = itemObject.optString("trendNo");
					infoBean.trendOwner = itemObject.optString("trendOwner");
					infoBean.trendOwnerId = itemObject
							.optString("trendOwnerId");
					infoBean.trendContent = itemObject.optString("trendContent");
					infoBean.trendLocation = itemObject
							.optString("trendLocation");
					infoBean.trendTaskStartTime = itemObject
							.optString("trendTaskStartTime");
					infoBean.commenter = itemObject.optString("commenter");
					infoBean.commenterId = itemObject.optString("commenterId");
					infoBean.isRead = itemObject.optString("isRead");
					infoBean.content = itemObject.optString("content");
					infoBean.time = itemObject.optString("time");

					rows.add(infoBean);
				}
			} catch (Exception e) {
				Log.e("DynamicMessageActivity", "parse response", e);
				myToast = Toast.makeText(DynamicMessageActivity.this,
						R.string.request_failed, Toast.LENGTH_SHORT);
				myToast.show();
			}
			mDynamicMessageAdapter.setListData(rows);
		}
	}

	private void deleteDynamic() {
		if (myToast != null) {
			myToast.cancel();
		}
		// Uses the header's isShowRefresh for the progress state; both callbacks turn it off
		// again.
		mHeaderLayout.isShowRefresh(this, true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", getSharedPreferences("LoginUser", MODE_PRIVATE)
				.getString("userId", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("deleteAllMsgs"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mHeaderLayout.isShowRefresh(
								DynamicMessageActivity.this, false);
						// Success means the text "success" appears anywhere in the body; on a
						// match the whole list is gone, so the screen closes.
						if (responseInfo.result.contains("success")) {
							myToast = Toast.makeText(
									DynamicMessageActivity.this, "清空成功",
									Toast.LENGTH_SHORT);
							myToast.show();
							finish();
						} else {
							myToast = Toast.makeText(
									DynamicMessageActivity.this, "清空失败",
									Toast.LENGTH_SHORT);
							myToast.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mHeaderLayout.isShowRefresh(
								DynamicMessageActivity.this, false);
						myToast = Toast.makeText(DynamicMessageActivity.this,
								R.string.request_failed, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}
}
