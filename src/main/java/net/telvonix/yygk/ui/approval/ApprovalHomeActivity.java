package net.telvonix.yygk.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.ApprovelGridItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作流审批主页面
 */
public class ApprovalHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener
{
	private final static String TAG = "ApprovalHomeActivity";
	/**
	 * Log tag used for the raw response log in getDataByNetwork.
	 */
	private static final String Tag = "ApprovalHome";

	private HeaderLayout mHeaderLayout;
	private LinearLayout rightContainer;

	/**
	 * 未阅
	 */
	private static final int UNDONE = 0;
	/**
	 * 已阅
	 */
	private static final int NOTREAD = 1;
	/**
	 * 我起
	 */
	private static final int CREATE = 2;

	/**
	 * Static, so the last selected tab (0, 1 or 2, matching the constants above) survives into
	 * later instances of this activity while the process lives; onResume restores the tab from it
	 * and each response is checked against it.
	 */
	public static int type = 0;
	
	private RadioButton approvalhome_undone,
	approvalhome_done,
	approvalhome_create;
	
	private ClearEditText approvalhome_content;
	private ImageView approvalhome_search;
	
	private GridView gridView;
	private ApprovalGridAdapter adapter;
	private ArrayList<ApprovelGridItem> rows = new ArrayList<ApprovelGridItem>();
	private CustomProgressDialog progressDialog;
	private Toast myToast = null;
	/**
	 * Endpoint name for the grid request; paired with listService, which is only handed on to
	 * ApprovalListActivity. Both are reassigned in onCheckedChanged.
	 */
	String service = "";
	String listService = "";
	private App app;//全局变量

	/**
	 * True only on the pending tab; passed as an extra to the search and list screens.
	 */
	private boolean todo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approvalhome_activity_layout);

		// Must be set before getDataByNetwork, because the request URL is built from service at
		// call time.
		service = "getWorkFlowTodoList";
		listService = "getWorkFlowTaskList";

		app = (App) getApplication();
		initHeaderView();
		initGridView();
		// The response is kept only if type is still UNDONE; for example, if an earlier instance
		// left type at 1, this result is discarded and onResume's fetch for type 1 fills the grid.
		getDataByNetwork(UNDONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(type==UNDONE)
		{
			// performClick on a RadioButton that is already checked does not change the check, so
			// onCheckedChanged (and its own fetch) runs only when the tab actually changes.
			approvalhome_undone.performClick();
		}
		else if (type == NOTREAD)
			approvalhome_done.performClick();
			else if(type==CREATE)
			approvalhome_create.performClick();

		// Fetches for the restored tab on every resume, so results are refreshed after returning
		// from the list screens.
		getDataByNetwork(type);
	}

	private void initHeaderView() {

		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);

		mHeaderLayout.showLeftBackButton();
		mHeaderLayout.showTitle("流程审批");

		rightContainer = mHeaderLayout.getRightContainer();
		LayoutInflater inflater = LayoutInflater.from(ApprovalHomeActivity.this);
		View rightContainerLayout = inflater
				.inflate(R.layout.eventhome_header_rightcontainer_layout, null);
		//搜索
		ImageView eventhome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);
		eventhome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApprovalHomeActivity.this, ApprovalSearchActivity.class);
				intent.putExtra("tblName", "");
				intent.putExtra("type", "0");
				intent.putExtra("todo", todo);
				startActivity(intent);
			}
		});
		// Of the three header icons, only the filter icon is left visible; it is given a different
		// image and opens ApprovalHomeListActivity.
		eventhome_rightcontainer_seach.setVisibility(View.GONE);
		//筛选
		ImageView eventhome_rightcontainer_filter = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_filter);
		eventhome_rightcontainer_filter.setImageResource(R.drawable.header_swift_1);
		eventhome_rightcontainer_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApprovalHomeActivity.this, ApprovalHomeListActivity.class);
				startActivity(intent);
				// Passing 0, 0 switches to the other screen without a transition animation.
				overridePendingTransition(0, 0);
			}
		});
		eventhome_rightcontainer_filter.setVisibility(View.VISIBLE);
		ImageView eventhome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);

		eventhome_rightcontainer_add.setVisibility(View.GONE);

		rightContainer.addView(rightContainerLayout);

		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.approvalhome_tabs);
		radioGroup.setOnCheckedChangeListener(this);

		approvalhome_undone = (RadioButton) findViewById(R.id.approvalhome_undone);
		approvalhome_done = (RadioButton) findViewById(R.id.approvalhome_done);
		approvalhome_create = (RadioButton) findViewById(R.id.approvalhome_create);
		approvalhome_content = (ClearEditText) findViewById(R.id.approvalhome_content);
		approvalhome_search = (ImageView) findViewById(R.id.approvalhome_search);
		approvalhome_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchParams = "";
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject();
					jsonObject.put("startUser", "");
					// The search text is URL-encoded before it goes into the JSON; type is fixed
					// at "1" whatever tab is selected.
					jsonObject.put("content", URLEncoder.encode(approvalhome_content.getText().toString(), "UTF-8"));
					jsonObject.put("pgmId", "");
					jsonObject.put("tblName", "");
					jsonObject.put("startDtm", "");
					jsonObject.put("endDtm", "");
					jsonObject.put("type", "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// jsonObject is null only if its constructor threw; an exception from a later put
				// leaves it non-null, and the partly filled object is still sent.
				if (jsonObject != null){
					searchParams = jsonObject.toString();
				}else {
					searchParams = "";
				}
				Intent intent = new Intent();
				Log.e("000", searchParams);
				intent.setClass(ApprovalHomeActivity.this, ApprovalListActivity.class);
				intent.putExtra("pgmName", "");
				intent.putExtra("pgmId", "");
				intent.putExtra("tblName", "");
				intent.putExtra("todo", todo);
				intent.putExtra("searchParams", searchParams);
				intent.putExtra("listService", listService);
				startActivity(intent);//通过startActivity发起请求
			}
		});
	}

	private void initGridView()
	{
		gridView = (GridView) findViewById(R.id.approvalhome_grid);

		// The adapter is not attached here; initListData attaches it once the first response has
		// been parsed.
		adapter = new ApprovalGridAdapter(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ApprovalHomeActivity.this, ApprovalListActivity.class);
				// position indexes rows, the same list last given to the adapter, so cell
				// positions and items line up.
				intent.putExtra("pgmName", rows.get(position).pgmName);
				intent.putExtra("pgmId", rows.get(position).pgmId);
				intent.putExtra("tblName", rows.get(position).tblName);
				intent.putExtra("todo", todo);
				intent.putExtra("searchParams", "");
				intent.putExtra("listService", listService);
				startActivity(intent);//通过startActivity发起请求
			}
		});
	}

	private void initListData(ArrayList<ApprovelGridItem> list)
	{
		// Re-setting the adapter after each setList makes the grid rebind to the new items.
		adapter.setList(list);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId)
		{
		case R.id.approvalhome_undone:
			type = 0;
			service = "getWorkFlowTodoList";
			listService = "getWorkFlowTaskList";
			todo = true;
			break;
		case R.id.approvalhome_done:
			type = 1;
			service = "getWorkFlowDoneList";
			listService = "getWorkFlowTaskDoneList";
			todo = false;
			break;
		case R.id.approvalhome_create:
			type = 2;
			service = "getWorkFlowStartList";
			listService = "getWorkFlowTaskStartList";
			todo = false;
			break;
		default:
			break;
		}
		// Runs even for an unknown id, refetching with the unchanged type and service.
		getDataByNetwork(type);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any pending toast so it does not keep showing after the screen is left.
		if (myToast != null) {
			myToast.cancel();
		}
	}

	/**
	 * 根据网络获取数据
	 * @param typearg
	 */
	private void getDataByNetwork(final int typearg)
	{

		// Created once and reused for every request.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(ApprovalHomeActivity.this);
		}
		progressDialog.show("正在获取数据...");
		if (myToast != null) {
			myToast.cancel();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// searchParams is always empty for the grid request; filtering happens only on the list
		// screen.
		params.addBodyParameter("userId", app.getUserId_2());
		params.addBodyParameter("langId", "CHZ");
		params.addBodyParameter("searchParams", "");
    	httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed before the tab check, so a discarded response still closes the
						// dialog.
						progressDialog.dismiss();
						Log.e(Tag, "result: " + responseInfo.result);
						// ignore responses for a tab that is no longer selected
						if (typearg == type) {
							parseJsonToGridItems(responseInfo.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						// Failures are not checked against the current tab; the toast is kept in
						// myToast so a later request or onPause can cancel it.
						myToast = Toast.makeText(ApprovalHomeActivity.this,R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				});
	}

	/**
	 * 解析数据
	 * @param result
	 */
	private void parseJsonToGridItems(String result)
	{
		try {
			// A response that is not a JSON array throws here, before rows is cleared, so the
			// catch rebinds the previous rows unchanged.
			JSONArray jsonArray = new JSONArray(result);
			JSONObject tempobj = null;
			// rows is cleared before parsing. If pgmId, pgmName or tblName is missing, getString
			// throws and the grid is re-bound to the partly filled list.
			rows.clear();
			// An empty array leaves rows empty and the grid blank.
			for (int i = 0; i < jsonArray.length(); i++) {
					tempobj = jsonArray.getJSONObject(i);
					ApprovelGridItem item = new ApprovelGridItem();
					item.pgmId = tempobj.getString("pgmId");
					item.pgmName = tempobj.getString("pgmName");
					item.tblName = tempobj.getString("tblName");
					// count is optional; when it is absent the item's count is not assigned here.
					if (tempobj.has("count")){
						item.count = tempobj.getString("count");
					}
					rows.add(item);
			}
			initListData(rows);
		} catch (JSONException e) {
			e.printStackTrace();
			// Rebinds whatever rows holds at the point of failure before the parse-error toast.
			initListData(rows);
			myToast = Toast.makeText(ApprovalHomeActivity.this, "数据解析失败", Toast.LENGTH_SHORT);
			myToast.show();
		}
	}
}
