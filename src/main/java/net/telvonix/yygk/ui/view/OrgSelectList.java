/*
 * An activity that loads one level of an organization tree from the server, lets the user pick a
 * node, and returns that node's name and id to the caller. onCreate reads the "title", "currNo"
 * and "level" extras, then starts two POST requests: one caches the company list on App so the
 * current company name can be shown, the other loads the child nodes of currNo into the list.
 * Tapping a row finishes with RESULT_OK, and tapping a row's child button opens a nested instance
 * for that row. A RESULT_OK coming back from any started activity is passed on, so a pick made
 * deep in the tree reaches the first caller. When the company picker returns result code 10,
 * currNo is replaced and the list reloads.
 */
package net.telvonix.yygk.ui.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.yygk.ui.contact.CompanyList;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ReadNetData;

public class OrgSelectList extends BaseActivity {
	/**
	 * Request code for the company picker; onActivityResult only treats a return as a company
	 * change when this code comes with result code 10.
	 */
	private static final int COM_REQUEST_CODE = 100;
	private HeaderLayout mHeaderLayout;
	ListView deptListView;
	private View headerView;
	LinearLayout companySelect;
	TextView company;
	ProgressDialog progressDialog;
	App app;
	private Organize organize;
	private OrgSelectAdapter mAdapter;
	/**
	 * The click listeners read this field when they run, so index i always refers to the list
	 * installed by the latest successful refresh.
	 */
	private List<Company> rows = new ArrayList<Company>();
	/**
	 * Index of the checked row, or -1 until a row has been tapped.
	 */
	private int select = -1;
	private Toast myToast = null;

	String title="";
	String currNo="";
	String level="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.orgselectlist);
	      deptListView = (ListView) findViewById(R.id.dept_list);
	      app = (App) getApplicationContext();

	      // Must run first: initHeaderView calls level.equals and onRefresh posts currNo and
	      // level, so the "level" extra has to be present.
	      getIntentData();
	      initHeaderView();
	      initListView();
	      readCompany();
	      onRefresh();

	}

	private void getIntentData(){
		Intent in = getIntent();
		title = in.getStringExtra("title");
        currNo = in.getStringExtra("currNo");
        level = in.getStringExtra("level");
	}

	private void initHeaderView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle(title);
		mHeaderLayout.hideRightTextButton();

		companySelect = (LinearLayout) findViewById(R.id.create_group_company_select);
		// Only a top-level list ("0") shows the company picker; nested instances started from
		// jumpToChild pass "1", so the picker is hidden there.
		if(level.equals("0")){
			companySelect.setVisibility(View.VISIBLE);
		}else{
			companySelect.setVisibility(View.GONE);
		}

		companySelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OrgSelectList.this, CompanyList.class);
				intent.putExtra("currNo", currNo);
				startActivityForResult(intent, COM_REQUEST_CODE);
			}
		});
		company = (TextView) findViewById(R.id.create_group_compang_name);
	}

    private void initListView() {
		mAdapter = new OrgSelectAdapter(this, rows, new OrgSelectAdapter.ChildListener() {
			@Override
			public void jumpToChild(int i) {
				// Only rows whose leafage is "0" open a nested list, which posts that row's id as
				// currNo with level "1" and uses the row's name as its title.
				if (rows.get(i).getLeafage().equals("0")) {
					Intent intent = new Intent(OrgSelectList.this, OrgSelectList.class);
					intent.putExtra("currNo", rows.get(i).getId());
					intent.putExtra("level", "1");
					intent.putExtra("title", rows.get(i).getCompanyName());
					startActivityForResult(intent, 0);
				}
			}
		});
		deptListView.setAdapter(mAdapter);
		deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Unchecks the previous row first so that at most one row is checked at a time.
				if(select!=-1){
					rows.get(select).setCheck(false);
				}
				select = i;
				rows.get(select).setCheck(true);
				mAdapter.setList(rows);
				if (select == -1) {
					myToast = Toast.makeText(OrgSelectList.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
					myToast.show();

				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					// The caller reads the result from the "deptname" and "deptno" extras.
					bundle.putString("deptname", rows.get(select).getCompanyName());
					bundle.putString("deptno", rows.get(select).getId());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
    }

	/**
	 * Posts currNo and level to the "orgnaizinfo" endpoint under a spinner. On success the reply
	 * is parsed into an Organize, and its company list replaces rows and is handed to the adapter.
	 * The spinner is dismissed on both success and failure.
	 */
	public void onRefresh() {
		initProgress("正在加载数据...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		getSharedPreferences("LoginUser",MODE_PRIVATE);
		params.addBodyParameter("currNo", currNo);
		params.addBodyParameter("level", level);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orgnaizinfo"),params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
                Log.e("OrgSelectList","result= "+result);
                organize = ReadNetData.parseJsonToOrg(result);
				rows = organize.getCompanyList();
				mAdapter.setList(rows);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				Toast.makeText(OrgSelectList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a new dialog on every call. Back or an outside touch can close it while the request
	 * is still running.
	 */
	private void initProgress(String title) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is forwarded unchanged and this screen closes, so a selection bubbles up
		// through every nested instance in turn.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}else if(requestCode == COM_REQUEST_CODE && resultCode==10){
			currNo = data.getStringExtra("CompanyId");
			setCompanyName(currNo);
			onRefresh();
		}
	}

	/**
	 * Linear search over the cached companies. If no id matches, the label keeps its text; if
	 * several match, the last match wins.
	 */
	private void setCompanyName(String strCompanyId) {
		for (int i = 0; i < app.getCompanies().size(); i++) {
			if (strCompanyId.equals(app.getCompanies().get(i).getId())) {
				company.setText(app.getCompanies().get(i).getCompanyName());
			}
		}
	}

	/**
	 * Sends no parameters. It runs alongside onRefresh, so either reply may arrive first.
	 */
	private void readCompany(){
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orginfo"), null,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				parseCompany(str);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(OrgSelectList.this, "网络不稳定", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Caches the parsed companies on App so that setCompanyName can resolve ids later, then labels
	 * the current currNo.
	 */
	private void parseCompany(String json){
		app.setCompanies(ReadNetData.parseJsonToCom(json));
		setCompanyName(currNo);
	}
}
