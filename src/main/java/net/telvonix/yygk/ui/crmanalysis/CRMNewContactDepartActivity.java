/*
 * Lists new-contact counts per salesperson within one department and opens the contact list for a
 * tapped person. When from is 2 it reads the period kind and a date from the intent and shows
 * arrow buttons that move a Calendar. For any other from it takes a fixed starttime and endtime
 * from the intent and hides the date bar. Either way onRefresh loads page 1 from the same endpoint
 * as the summary screen, sending the department's no with an empty tab, and stale replies are
 * dropped by comparing a request counter.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import net.telvonix.yygk.entity.ThreeInfo;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 部门新增联系人
 */
public class CRMNewContactDepartActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private App app;
	private XListView listview;
    private CustomProgressDialog progressDialog;
    private Toast myToast;
	
	/**
	 * Only salesperson rows are shown here, so one list and one adapter are enough.
	 */
	private List<ThreeInfo> rows_users = new ArrayList<>();
	private CRMNewClientUserAdapter adapter_users;
	
	/**
	 * Date seed, read only when from is 2.
	 */
	private String time = "";
	/**
	 * Value 2 means this screen builds the period itself from type and time; the value is also
	 * forwarded to the contact list.
	 */
	private int from = 0;
	private String type = "day";
	/**
	 * Department name from the intent, used as the header title.
	 */
	private String title = "";
	
	// 分页相关参数
	private int page = 1;
	private int limit = 15;
	/**
	 * Department number sent with each request to limit the rows to that department.
	 */
	private String no = "";
	private String starttime;
	private String endtime;
	/**
	 * Raised once per request so that only the newest reply is applied.
	 */
	private int requestSeq = 0;
	
	/**
	 * Created only on the from == 2 path; updateStartAndEndTime uses it and so depends on that
	 * path having run.
	 */
	private Calendar calendar;
	private LinearLayout date_pageturn_lnr;
	private ImageView date_pageturn_arrow_left, date_pageturn_arrow_right;
	private TextView date_pageturn_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crm_newclient_depart_activity);

		app = (App) getApplicationContext();

		// 获得传递来的数据
		getIntentData();
		// Called after getIntentData because both the title and whether the date bar is hidden
		// come from the intent.
		initHeaderView();
		initView();

		// Runs after initView since both branches end in a request that uses the list view and
		// adapter.
		initDefaultData();
	}

	private void getIntentData() {
		from = getIntent().getIntExtra("from", 0);
		// With from equal to 2 a date is passed instead of a range, and the range is built later
		// from type and time.
		if (from == 2) {
			type = getIntent().getStringExtra("type");
			time = getIntent().getStringExtra("time");
			no = getIntent().getStringExtra("no");
			title = getIntent().getStringExtra("depart");
			time = getIntent().getStringExtra("time");
		} else {
			type = getIntent().getStringExtra("type");
			starttime = getIntent().getStringExtra("starttime");
			endtime = getIntent().getStringExtra("endtime");
	        no = getIntent().getStringExtra("no");
	        title = getIntent().getStringExtra("depart");
		}
	}
	
	
	private void initDefaultData() {
		if (from != 2) {
			// The range from the intent is used as given, so page 1 loads at once.
			onRefresh();
		} else {
			calendar = Calendar.getInstance();
			if (!TextUtils.isEmpty(time)) {
				calendar.setTime(DateUtil.parseDate(time));
			}
			// A shift of zero formats the starting period without moving the calendar, then loads
			// page 1.
			updateStartAndEndTime(0);
		}
	}

	private void initHeaderView() {
		HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle(title);

		date_pageturn_lnr = (LinearLayout) findViewById(R.id.date_pageturn_lnr);
		date_pageturn_arrow_left = (ImageView) findViewById(R.id.date_pageturn_arrow_left);
		date_pageturn_arrow_right = (ImageView) findViewById(R.id.date_pageturn_arrow_right);
		date_pageturn_date = (TextView) findViewById(R.id.date_pageturn_date);

		date_pageturn_arrow_left.setOnClickListener(this);
		date_pageturn_arrow_right.setOnClickListener(this);
		// Without a date of its own, the screen shows the fixed range it was given, so the paging
		// bar is hidden.
		if (from != 2) {
			date_pageturn_lnr.setVisibility(View.GONE);
		}
	}

	private void initView() {
		listview = (XListView) findViewById(R.id.crm_newclient_depart_listview);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		adapter_users = new CRMNewClientUserAdapter(this, rows_users, "新增联系人", "个");
		listview.setAdapter(adapter_users);
		ListEmptyFiller.fill(this, listview, "暂无数据");

		setViewListener();
	}

	private void setViewListener() {
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(CRMNewContactDepartActivity.this, CRMNewContactListActivity.class);
				intent.putExtra("from", from);
				intent.putExtra("starttime", starttime);
				intent.putExtra("endtime", endtime);				
				// Click positions are one above list indexes, so position 1 maps to
				// rows_users.get(0).
				intent.putExtra("no", rows_users.get(i- 1).no);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.date_pageturn_arrow_left:
			updateStartAndEndTime(-1);
			break;
		case R.id.date_pageturn_arrow_right:
			updateStartAndEndTime(1);
			break;
		}
	}

	private void updateStartAndEndTime(int num) {
		switch (type) {
		case "day":
			calendar.add(Calendar.DATE, num);
			Date currentData = calendar.getTime();
			starttime = DateFormatUtil.format.format(currentData);
			endtime = DateFormatUtil.format.format(currentData);
			date_pageturn_date.setText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(currentData));
			break;
		case "week":
			calendar.add(Calendar.WEEK_OF_YEAR, num);
			Date firstDayOfWeek = DateUtil.getFirstDayOfWeek(calendar).getTime();
			Date lastDayOfWeek = DateUtil.getLastDayOfWeek(calendar).getTime();
			starttime = DateFormatUtil.format.format(firstDayOfWeek);
			endtime = DateFormatUtil.format.format(lastDayOfWeek);
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			date_pageturn_date.setText(format.format(firstDayOfWeek) + " - " + format.format(lastDayOfWeek));
			break;
		case "month":
			calendar.add(Calendar.MONTH, num);
			Date firstDayOfMonth = DateUtil.getFirstDayOfMonth(calendar).getTime();
			Date lastDayOfMonth = DateUtil.getLastDayOfMonth(calendar).getTime();
			starttime = DateFormatUtil.format.format(firstDayOfMonth);
			endtime = DateFormatUtil.format.format(lastDayOfMonth);
			date_pageturn_date.setText(DateFormatUtil.formatym.format(calendar.getTime()));
			break;
		default:
			break;
		}
		// Every period change reloads from page 1.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDataFromService();
	}

	@Override
	public void onLoadMore() {
		getDataFromService();
	}

	/**
	 * 加载新增联系人数据
	 */
	public void getDataFromService() {
        if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
		// Taken when the request is built, so any later call raises requestSeq and makes this
		// reply stale.
		final int seq = ++requestSeq;
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = app.getParams_2();
		params.addBodyParameter("starttime", starttime);
		params.addBodyParameter("endtime", endtime);
		// tab is sent empty here and no carries the department.
		params.addBodyParameter("tab", "");
		params.addBodyParameter("no", no);
		params.addBodyParameter("page", Integer.toString(page));
		params.addBodyParameter("limit", Integer.toString(limit));

		HttpRequestLog.e("CRMHomeActivity", app.getUrl("getBoardNewContactMainList"), params);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewContactMainList"), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply to an older request returns before touching the list, dialog or
				// indicators, which are left to the newest reply.
				if (seq != requestSeq) return;
				listview.stopRefresh();
				listview.stopLoadMore();
                progressDialog.dismiss();
				Log.e("result", "getBoardNewClientStatList  -- " + responseInfo.result);

				parseResponse(responseInfo.result);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Failure does not check the sequence: it stops both indicators, closes the dialog
				// and shows a toast, leaving the rows unchanged.
				listview.stopRefresh();
				listview.stopLoadMore();
                progressDialog.dismiss();
                myToast = Toast.makeText(CRMNewContactDepartActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
			}
		});
	}

	private void parseResponse(String response) {

		try {

			// Page 1 replaces the rows; later pages append to them.
			if (page == 1) {
				rows_users.clear();
			}

			JSONObject object = new JSONObject(response);
			// A missing "total" leaves page unchanged; the adapter is told of the cleared list.
			if (!object.has("total")) {
				adapter_users.setList(rows_users);
				return;
			}
			int total = Integer.parseInt(object.optString("total"));
			// With limit 15 and total 40, pages 1 and 2 keep load-more on (15 and 30 < 40), and
			// page 3 turns it off (45 >= 40).
			listview.setPullLoadEnable(page * limit >= total ? false : true);
			JSONArray rowsArray = object.getJSONArray("rows");
			for (int i = 0; i < rowsArray.length(); i++) {
				JSONObject tempobj = rowsArray.getJSONObject(i);
				ThreeInfo entity = new ThreeInfo();
				entity.no = tempobj.getString("no");
				entity.name = tempobj.getString("name");
				entity.value = tempobj.getString("number");
				rows_users.add(entity);

			}

			// Advanced only after a whole page parses, so a JSONException partway through makes
			// the next load-more repeat the same page.
			page++;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a successful parse and after a caught JSONException, so the adapter gets
		// the list as it stands in both cases.
		adapter_users.setList(rows_users);

	}

}
