/*
 * Shows a paged, searchable list of monthly planned-versus-actual rows for one of four categories,
 * picked by the "id" intent extra and loaded by POST from the getMonthReturnInfo service. onCreate
 * reads the extras, maps the category to a header title and a type code, builds the views, and
 * sets the static fresh flag so the onResume that follows does the first load. Pull-to-refresh,
 * the search icon and load-more all go through getDataFromService, which sends the current page,
 * limit and search text. A request counter makes sure only the newest reply is parsed.
 * parseResponse clears the list on page 1, appends rows, advances page and passes the list to the
 * adapter.
 */
package net.telvonix.yygk.ui.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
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
import net.telvonix.yygk.entity.PopupMenuItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthReturnDetailActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Static and public, so it outlives any one instance; onResume reloads only while it is true
	 * and then clears it.
	 */
	public static boolean fresh = false;
	private static final String TAG = "ProjectHomeActivity";
	private HeaderLayout mHeaderLayout;
	private String idname;
	private String comNo,yearNo, monthNo, month, titlename;
	private List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
	private TextView totalContract,totalProduction,return_type,totalContractName,totalProductionName;
	private XListView listview;
	private App app;
	private ClearEditText projectsearch_content;
	private ImageView projectsearch_search;
	private MonthReturnAdapter mAdapter;
	private String type;
	private List<MonthReturnBean.RowsBean> beans = new ArrayList<MonthReturnBean.RowsBean>();
	/**
	 * One-based page to request next; parseResponse increments it after each fully parsed reply,
	 * and refresh and search reset it to 1.
	 */
	private int page = 1;
	private int limit = 20;
	/**
	 * Counts requests sent; each callback compares its captured number with this to tell whether a
	 * newer request has started since.
	 */
	private int requestSeq = 0;
	CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_return_detail_activity);
		progressDialog = new CustomProgressDialog(this);
		app = (App) getApplication();
		getIntentData();
		initHeaderView();
		initView();
		// Set after the views exist, so the onResume that follows creation performs the first load
		// with page 1.
		fresh = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (fresh) {
			Log.e("0000000", "onResume");
			page = 1;
			getDataFromService();
			fresh = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		comNo = intent.getStringExtra("comNo");
		yearNo = intent.getStringExtra("yearNo");
		monthNo = intent.getStringExtra("monthNo");
		month = intent.getStringExtra("month");
		idname = intent.getStringExtra("id");

	}

	private void initHeaderView() {
	    // Maps idname to type: contract to "0", production to "1", income to "2", return to "3";
	    // any other value leaves titlename and type null.
	    if ("contract".equals(idname)) {
		 titlename = "合同额";
		 type = "0";
	    } else if ("production".equals(idname)) {
		 titlename = "产值";
		 type = "1";
	    } else if ("income".equals(idname)) {
		 titlename = "收入";
		 type = "2";
	    } else if ("return".equals(idname)) {
		 titlename = "回款";
		 type = "3";
	    }
	    mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
	    mHeaderLayout.showLeftBackButton();
	    mHeaderLayout.showTitle(titlename);
	}
	private void initView() {
		projectsearch_content = (ClearEditText) findViewById(R.id.projectsearch_content);
		projectsearch_search = (ImageView) findViewById(R.id.projectsearch_search);
		projectsearch_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts at page 1 so parseResponse clears the old rows before adding the
				// filtered ones.
				page = 1;
				getDataFromService();
			}
		});
		totalContract = (TextView) findViewById(R.id.totalContract);
		totalProduction = (TextView) findViewById(R.id.totalProduction);
		totalContractName = (TextView) findViewById(R.id.type_name);
		totalProductionName = (TextView) findViewById(R.id.reality_type_name);

		if ("contract".equals(idname)) {
			totalContractName.setText("预计合同额：");
			totalProductionName.setText("合同额：");
		} else if ("production".equals(idname)) {
			totalContractName.setText("预计产值：");
			totalProductionName.setText("实际中标产值：");
		} else if ("income".equals(idname)) {
			totalContractName.setText("计划计收金额：");
			totalProductionName.setText("实际计收金额：");
		} else if ("return".equals(idname)) {
			totalContractName.setText("计划收款金额：");
			totalProductionName.setText("实际回款金额：");
		}

		listview = (XListView) findViewById(R.id.projecthome_list);
		listview.setPullRefreshEnable(true);
		// Load-more starts off; parseResponse turns it on only when the reply shows more rows
		// remain.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			}
		});

		mAdapter = new MonthReturnAdapter(this,type);
		listview.setAdapter(mAdapter);
		ListEmptyFiller.fill(this, listview, "暂无数据");
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		// Leaves page as parseResponse advanced it, so this requests the page after the last one
		// parsed.
		getDataFromService();
	}

	private void getDataFromService() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("comNo",comNo);
		params.addBodyParameter("yearNo",yearNo);
		params.addBodyParameter("monthNo",monthNo);
		params.addBodyParameter("type",type);
		params.addBodyParameter("search",projectsearch_content.getText().toString());
		params.addBodyParameter("page",Integer.toString(page));
		params.addBodyParameter("limit",Integer.toString(limit));
		// Example: if a search sends seq 3 while a refresh with seq 2 is still pending, the later
		// reply to 2 is not parsed because requestSeq is already 3.
		final int seq = ++requestSeq;
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getMonthReturnInfo"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is dismissed and refresh stopped for stale replies too; only
						// parsing depends on the sequence check.
						progressDialog.dismiss();
						Log.e(TAG, "result = " + responseInfo.result);
						if (seq == requestSeq) {
							parseResponse(responseInfo.result);
						}
						listview.stopRefresh();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						listview.stopRefresh();
						listview.stopLoadMore();
						Toast.makeText(MonthReturnDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void parseResponse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				// Clearing happens before parsing, so on page 1 even a malformed reply empties the
				// list, and setList below then shows it empty.
				if (page == 1) {
					beans.clear();
				}
				JSONObject jsonObject = new JSONObject(result);
				// A missing or non-numeric total throws NumberFormatException, caught below, so no
				// rows are added and page does not advance.
				int total = Integer.parseInt(jsonObject.optString("total"));
				totalContract.setText(jsonObject.optString("totalPlan"));
				totalProduction.setText(jsonObject.optString("totalReality"));
				// Example: page 2 with limit 20 gives 40; a total of 45 keeps load-more on, a
				// total of 40 turns it off.
				listview.setPullLoadEnable(page * limit >= total ? false : true);
				// optJSONArray gives null when rows is absent; length() then throws, the catch
				// below handles it, and page stays unchanged.
				JSONArray jsonArray = jsonObject.optJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					MonthReturnBean.RowsBean infoBean = new MonthReturnBean.RowsBean();
					infoBean.setProNam(itemObject.optString("proNam"));
					infoBean.setPlan(itemObject.optString("plan"));
					infoBean.setReality(itemObject.optString("reality"));
					infoBean.setManager(itemObject.optString("manager"));
					infoBean.setTime(itemObject.optString("time"));
					infoBean.setComplete(itemObject.optString("complete"));
					beans.add(infoBean);
				}
				// Reached only when every row parsed, so a failed reply makes the next load-more
				// ask for the same page again.
				page++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after a caught exception as well; an empty result skips everything, leaving the
			// list and page unchanged.
			mAdapter.setList(beans,type);
		}
	}
}
