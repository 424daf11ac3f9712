/*
 * Lets the user pick either one department row or the current organization, and returns the choice
 * to the calling activity as its result. onCreate reads the title, currNo, level and
 * isTaskSupervise extras, then starts two requests. readCompany loads every company into App and
 * resolves the name shown in the header row; onRefresh loads the department rows for currNo.
 * Tapping the header checkbox returns that organization with type "1", and tapping a row returns
 * the row with type "0". Tapping the header's name row opens a company picker, whose result
 * switches currNo and reloads both the header name and the list.
 */
package net.telvonix.yygk.ui.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.entity.Organize;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.contact.CompanyList_CheckBox_Left;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ReadNetData;

/**
 * 描述: 部门机构 单选选择框
 */

public class DeptAndOrgSelectList extends BaseActivity {
	private HeaderLayout mHeaderLayout;
	private LinearLayout llContainerOrg;// 描述: 机构布局
	private CheckBox cbOrg;// 描述: 机构勾选
	private LinearLayout llselect;// 描述: 机构
	private TextView tvOrg;// 描述: 机构名称
	/**
	 * Request code that marks results coming back from the company picker in onActivityResult.
	 */
	private static final int COM_REQUEST_CODE = 100;

	private OrgSelectAdapter mAdapter;
	ListView deptListView;
	App app;
	private Organize organize;
	ProgressDialog progressDialog;
	private List<Company> rows = new ArrayList<Company>();
	/**
	 * Index of the checked row in rows, or -1 while no row has been tapped.
	 */
	private int select = -1;
	private Toast myToast = null;

	String title = "";
	String currNo = "";
	String level = "";
	/**
	 * deptname and deptno hold the organization last matched by setCompanyName; the header
	 * checkbox returns them, so they keep their initial values until a company id matches.
	 */
	private String deptname = "";
	private String deptno = "";
	/**
	 * Chooses which endpoint onRefresh posts to; it stays false when the caller does not pass the
	 * extra.
	 */
	private boolean isTaskSupervise = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dept_orgselectlist);
		deptListView = (ListView) findViewById(R.id.listview_select_dept_org);
		app = (App) getApplicationContext();
		// The intent extras must be read first because the header title and both requests use
		// them; readCompany and onRefresh then run in parallel and may finish in either order.
		getIntentData();
		initHeaderView();
		initListView();
		readCompany();
		onRefresh();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		currNo = intent.getStringExtra("currNo");
		level = intent.getStringExtra("level");
		if (intent.hasExtra("isTaskSupervise")) {
			isTaskSupervise = intent.getBooleanExtra("isTaskSupervise", false);
		}
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle(title);
		// ==========================头部================================
		llContainerOrg = (LinearLayout) findViewById(R.id.ll_container_org);
		cbOrg = (CheckBox) findViewById(R.id.cb_select_dept_org);
		llselect = (LinearLayout) findViewById(R.id.ll_select_dept_org);
		tvOrg = (TextView) findViewById(R.id.tv_select_dept_org_name);
		cbOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type "1" tells the caller that the whole organization was chosen rather than a
				// department row.
				finishActivity(deptname, deptno, "1");
			}
		});
		llselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DeptAndOrgSelectList.this,
						CompanyList_CheckBox_Left.class);
				intent.putExtra("currNo", currNo);
				startActivityForResult(intent, COM_REQUEST_CODE);
			}
		});
	}

	// ============================列表初始化==============================
	private void initListView() {
		mAdapter = new OrgSelectAdapter(this, rows, false);
		deptListView.setAdapter(mAdapter);
		deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Clears the flag on the previously tapped row before marking the new one, so at
				// most one row in rows is checked; the adapter is refreshed before the choice is
				// returned.
				if (select != -1) {
					rows.get(select).setCheck(false);
				}
				select = i;
				rows.get(select).setCheck(true);
				mAdapter.setList(rows);
				if (select == -1) {
					myToast = Toast.makeText(DeptAndOrgSelectList.this,
							"当前未选择，请选择", Toast.LENGTH_SHORT);
					myToast.show();
				} else {
					finishActivity(rows.get(select).getCompanyName(), rows.get(select).getId(), "0");
				}
			}
		});
	}

	/**
	 * Packs the choice into the result bundle under deptname, deptno and type, sets RESULT_OK and
	 * closes, so each selection path ends the activity.
	 */
	private void finishActivity(String deptname, String deptno, String type) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("deptname", deptname);
		bundle.putString("deptno", deptno);
		bundle.putString("type", type);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	// =============================接口============================
	public void onRefresh() {
		showProgressDialog("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		getSharedPreferences("LoginUser", MODE_PRIVATE);
		params.addBodyParameter("currNo", currNo);
		params.addBodyParameter("level", level);
		// Posts currNo and level; isTaskSupervise picks orgnaizinfo2 over orgnaizinfo.
		httpUtils.send(HttpRequest.HttpMethod.POST, isTaskSupervise ? app.getUrl("orgnaizinfo2") : app.getUrl("orgnaizinfo"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.e("OrgSelectList", "result= " + result);
						organize = ReadNetData
								.parseJsonToOrg(result);
						// rows is replaced by the parsed list rather than refilled, and the item
						// listener reads the field, so later taps index the new list.
						rows = organize.getCompanyList();
						mAdapter.setList(rows);
						closeProgressDialog();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						closeProgressDialog();
						toast(R.string.acquire_data_failed);

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COM_REQUEST_CODE && resultCode == RESULT_OK) {
			// 更新应用当前公司变量==========
			currNo = data.getStringExtra("CompanyId");
			setCompanyName(currNo);
			onRefresh();
		}
	}

	/**
	 * Does a linear scan of the companies cached in App. On a match it sets deptname, deptno and
	 * the header label; with no match it leaves them unchanged.
	 */
	private void setCompanyName(String currCompanyNo) {
		for (int i = 0; i < app.getCompanies().size(); i++) {
			if (currCompanyNo.equals(app.getCompanies().get(i).getId())) {
				deptname = app.getCompanies().get(i).getCompanyName();
				deptno = currCompanyNo;
				tvOrg.setText(deptname);
			}
		}
	}

	private void readCompany() {
		HttpUtils httpUtils = new HttpUtils();
		// Requests the full company list with no body parameters; on success parseCompany caches
		// it and resolves the header name, and on failure only a toast is shown.
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orginfo"), null,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						parseCompany(result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(DeptAndOrgSelectList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void parseCompany(String body) {
		// The cache must be stored before setCompanyName runs, since that scan reads
		// app.getCompanies().
		app.setCompanies(ReadNetData.parseJsonToCom(body));
		setCompanyName(currNo);
	}
}
