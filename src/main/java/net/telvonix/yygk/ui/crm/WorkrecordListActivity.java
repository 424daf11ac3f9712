/*
 * Shows a paged, pull-to-refresh list of work records for one sale opportunity or, if there is
 * none, for one crmno, using WorkrecordAdapter_new over the shared rows list. Each onResume runs
 * onRefresh, which resets to page 1, while onLoadMore asks for the current page. Each request
 * posts type, number, authority and paging values to getWorkRecord. parseWordRecordResponse then
 * fills rows, advances page and turns load-more on or off from the reported total.
 */
package net.telvonix.yygk.ui.crm;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.FileParseUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkrecordListActivity extends BaseActivity implements XListView.IXListViewListener {
	private String crmno, saleopportunitiesno;
	private XListView listView;
	private List<WorkRecordItem> rows = new ArrayList<WorkRecordItem>();
	private WorkrecordAdapter_new adapter;
	private Toast myToast;
	/**
	 * page is the next page to request. It starts at 1 and moves forward only after a response has
	 * been parsed. limit is the page size sent to the server and is also used in the load-more
	 * check.
	 */
	private int page = 1;
	private int limit = 15;
	private HeaderLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workrecord_list);
		getIntentData();
		initHeaderView();
		initView();
	}

	private void getIntentData() {
		crmno = getIntent().getStringExtra("crmno");
		saleopportunitiesno = getIntent().getStringExtra("saleopportunitiesno");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here also reloads the list after the user returns from the edit or detail
		// screens that the adapter opens.
		onRefresh();
	}

	private void initHeaderView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle("行动汇报列表");
	}

	@Override
	public void onRefresh() {
		page = 1;
		getWordRecordFromService();
	}

	@Override
	public void onLoadMore() {
		getWordRecordFromService();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.workrecord_listview);
		listView.setPullRefreshEnable(true);
		// Load-more starts off. The first response turns it on only when the reported total
		// exceeds what has been loaded.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new WorkrecordAdapter_new(this);
		// The adapter holds this same rows list, so parseWordRecordResponse only has to change
		// rows and call notifyDataSetChanged.
		adapter.setDatas(rows);
		listView.setAdapter(adapter);
		EmptyFiller.fill(this, listView, "暂无数据");
	}

	private void getWordRecordFromService() {
		// Cancels the previous network-error toast so it does not linger over the new load.
		if (myToast != null)
			myToast.cancel();
		showProgressDialog("加载数据中...");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = App.ctx.getParams_2();
		// A non-empty sale opportunity number takes precedence with type "2". Otherwise crmno is
		// sent with type "1".
		if (!TextUtils.isEmpty(saleopportunitiesno)) {
			params.addBodyParameter("type", "2");
			params.addBodyParameter("no", saleopportunitiesno);
		} else {
			params.addBodyParameter("type", "1");
			params.addBodyParameter("no", crmno);
		}
		params.addBodyParameter("authority", "1");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("limit", limit + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkRecord"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both callbacks close the dialog and stop the pull indicators, so the list can be
				// pulled again.
				closeProgressDialog();
				Log.e("result", "getWorkRecord = " + responseInfo.result);
				parseWordRecordResponse(responseInfo.result);
				listView.stopRefresh();
				listView.stopLoadMore();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				closeProgressDialog();
				myToast = Toast.makeText(WorkrecordListActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	private void parseWordRecordResponse(String result) {
		// An empty body leaves both rows and page untouched.
		if (!TextUtils.isEmpty(result)) {
			try {
				// Rows are cleared before parsing starts. On page 1, a body that then fails to
				// parse leaves an empty list once the catch block refreshes the adapter.
				if (page == 1) {
					rows.clear();
				}
				JSONObject jsonObject = new JSONObject(result);
				int total = Integer.parseInt(jsonObject.optString("total"));
				// Example with limit 15 and total 40: after page 1, 15 < 40 keeps load-more on.
				// After page 2, 30 < 40 keeps it on. After page 3, 45 >= 40 turns it off. Parsed
				// entries are appended to rows, not merged with it.
				listView.setPullLoadEnable(!(page * limit >= total));
				JSONArray jsonArray = jsonObject.optJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					WorkRecordItem workRecordItem = new WorkRecordItem();
					workRecordItem.crmno = itemObject.optString("crmno");
					workRecordItem.clientcompanyname = itemObject.optString("clientcompanyname");
					workRecordItem.recordno = itemObject.optString("recordno");
					workRecordItem.recordtime = itemObject.optString("recordtime");
					workRecordItem.recordcontent = itemObject.optString("recordcontent");
					workRecordItem.status = itemObject.optString("status");
					workRecordItem.commentnum = itemObject.optString("commentnum");
					workRecordItem.recordcreatorid = itemObject.optString("recordcreatorid");
					workRecordItem.recordcreator = itemObject.optString("recordcreator");
					workRecordItem.location = itemObject.optString("location");
					workRecordItem.recordcst = itemObject.optString("recordcst");
					// The raw attachments string is kept next to the parsed list. A record without
					// an attachments array is parsed as having an empty one.
					workRecordItem.attachments = itemObject.optString("attachments");
					JSONArray attachmentArray = itemObject.optJSONArray("attachments");
					workRecordItem.attachment_rows = FileParseUtil.parseJsonToFileList(attachmentArray != null
							? attachmentArray : new JSONArray());
					workRecordItem.saleopportunitiesno = itemObject.optString("saleopportunitiesno");
					workRecordItem.projectname = itemObject.optString("projectname");
					rows.add(workRecordItem);
				}
				// page moves forward only after every entry has been added, so a parse failure
				// makes the next load-more request the same page again.
				page++;
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				// The adapter is refreshed on failure too, so the list matches whatever rows now
				// holds.
				adapter.notifyDataSetChanged();
			}
		}
	}

}
