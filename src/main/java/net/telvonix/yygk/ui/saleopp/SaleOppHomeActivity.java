/*
 * Screen listing sales opportunities: either the user's own lists chosen by tab or, when opened
 * from a customer detail screen, one customer's opportunities. Intent data picks the mode and
 * request type, and onResume triggers the first load through the static fresh flag. onRefresh,
 * onLoadMore and tab changes all call getSaleOppFromService, whose POST reply is parsed into rows,
 * which the adapter shares by reference. page advances after each parsed reply, and the load-more
 * switch follows the reply's total, while pull-to-refresh is off during a request and back on in
 * both callbacks.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.PopupMenuItem;
import net.telvonix.yygk.entity.SaleOppItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleOppHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener
{
	private HeaderLayout headerLayout;
	private XListView listView;
	private Toast myToast;
	private SaleOppAdaper adaper;
	private List<SaleOppItem> rows = new ArrayList<SaleOppItem>();
	private List<PopupMenuItem> popupMenuItems = new ArrayList<PopupMenuItem>();
	private int page = 1;
	private int limit = 15;
	TextView title;
	/**
	 * Decides whether the custom header with tabs, search and add is built; false shows a fixed
	 * title and hides the tabs.
	 */
	private boolean module = true;  //true 为从 销售机会模块进入
	private String crmno = "";// CRM编号 
	private String type = "0"; //机会 类型  0=我的销售机会 1=授权给我的机会 2=我授权的机会  3=全部销售机会 4=客户的销售机会
	/**
	 * Static flag read in onResume: when true the list reloads from page one and the flag is
	 * cleared, and onCreate sets it so the first resume does the initial load.
	 */
	public static boolean fresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saleopp_home);

		getIntentData();
		initHeaderView();
		initView();
		fresh = true;
	}
	
	@Override
	protected void onResume()
	{  
		super.onResume();
		if (fresh)
		{
			onRefresh();
			fresh = false;
		}
	}

	private void getIntentData()
	{

		// Only the CRMDetailActivity origin switches to customer mode, taking crmno from the
		// intent and setting type to 4; otherwise crmno stays empty and type stays 0.
		String from = getIntent().getStringExtra("from");
		if (!TextUtils.isEmpty(from) && from.equals("CRMDetailActivity"))
		{
			module = false;
			crmno = getIntent().getStringExtra("crmno");
			type = "4";
		}
	}
	
	private void initHeaderView()
	{
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton(); // 返回键
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.saleopp_tab);
		radioGroup.setOnCheckedChangeListener(this);
		if(module)
		{
			inflaterCustomHeader();
		}else
		{
			headerLayout.showTitle("销售机会列表");
			radioGroup.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onRefresh()
	{
		listView.setPullRefreshEnable(false);// 执行加载时 禁用下拉刷新
		// Resetting page to 1 makes parseSaleOpp clear rows before adding the reply, so a refresh
		// replaces the list instead of appending to it.
		page = 1;
		getSaleOppFromService();
	}
	
	@Override
	public void onLoadMore()
	{
		// Requests the current page, which parseSaleOpp has already moved past the last page it
		// parsed.
		getSaleOppFromService();
	}
	
	/**
	 * 添加筛选栏
	 */
	private void inflaterCustomHeader()
	{
		// Item ids 0 to 3 follow the same codes as the type field.
		popupMenuItems.add(new PopupMenuItem("0", -1, "我的销售机会", 0));
		popupMenuItems.add(new PopupMenuItem("1", -1, "授权给我的机会", 0));
		popupMenuItems.add(new PopupMenuItem("2", -1, "我授权的机会", 0));
		popupMenuItems.add(new PopupMenuItem("3", -1, "全部销售机会", 0));
		LinearLayout centercontainer = headerLayout.getCenterContainer(); // 添加至中心区域
		View center = LayoutInflater.from(this).inflate(
				R.layout.header_centercontainer, null);
		LinearLayout layout = (LinearLayout)center.findViewById(R.id.header_center_title);
		title = (TextView) center.findViewById(R.id.header_titleView);
		title.setText("我的销售机会");
		center.findViewById(R.id.header_order).setVisibility(View.GONE);
		centercontainer.addView(center);

		LinearLayout rightcontainer = headerLayout.getRightContainer(); // 添加至右侧
		View right = LayoutInflater.from(this).inflate(
				R.layout.header_rightcontainer_layout, null);
		ImageView search = (ImageView) right.findViewById(R.id.rightcontainer_seach);
		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SaleOppHomeActivity.this, SaleOppSearchActivity.class);
				startActivity(intent);
			}
		});
		ImageView add = (ImageView) right.findViewById(R.id.rightcontainer_add);
		add.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SaleOppHomeActivity.this, SaleOppAddActivity.class);
				startActivity(intent);
			}
		});
		rightcontainer.addView(right);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The first tab maps to type 0 and the second to type 3; any other id leaves type and
		// title unchanged but still reloads from page one.
		switch(checkedId){
		case R.id.saleopp_tab_1:
			type = "0";
			title.setText("我的销售机会");
			break;
		case R.id.saleopp_tab_2:
			type = "3";
			title.setText("全部销售机会");
			break;
		}
		onRefresh();
	}

	private void initView()
	{
		listView = (XListView) findViewById(R.id.saleopp_listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adaper = new SaleOppAdaper(this);
		adaper.setDatas(rows);
		listView.setAdapter(adaper);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.setClass(SaleOppHomeActivity.this,
						SaleOppDetailActivity.class);
				// position 包含列表头部，需减一
				intent.putExtra("saleopportunitiesno", rows.get(position - 1).saleopportunitiesno);
				intent.putExtra("authority", 1);
				startActivity(intent);
			}
		});
		EmptyFiller.fill(this, listView, "暂无数据");
	}
	Lock lock = new ReentrantLock();
	private void getSaleOppFromService(){
		// Sends crmno, page, limit and type as POST body fields; crmno is empty outside customer
		// mode.
		showProgressDialog("正在加载数据……");
		RequestParams params = App.ctx.getParams_2();
		params.addBodyParameter("crmno", crmno);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("limit", limit + "");
		params.addBodyParameter("type", type);
		HttpUtils httpUtils = new HttpUtils();
		HttpRequestLog.e("request", App.ctx.getUrl("getSaleOpportunitiesList"), params);
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSaleOpportunitiesList"), params, new RequestCallBack< String >()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				// Both callbacks close the dialog, end the refresh animation and turn
				// pull-to-refresh back on, undoing what onRefresh switched off; a failure leaves
				// rows and page as they were.
				closeProgressDialog();
				listView.stopRefresh();
				listView.setPullRefreshEnable(true);
				myToast = Toast.makeText(ctx, R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
			}

			@Override
			public void onSuccess(ResponseInfo< String > arg0)
			{
				closeProgressDialog();
				listView.stopRefresh();
				listView.setPullRefreshEnable(true);
				Log.e("result", "getSaleOpportunitiesList: " + arg0.result);
				parseSaleOpp(arg0.result);
			}
		});
	}

	private void parseSaleOpp(String result)
	{
		// An empty reply is ignored, so rows, page and the adapter stay untouched.
		if (!TextUtils.isEmpty(result))
		{
	
			try
			{
				// Rows are cleared before the JSON is read, so a first page that fails to parse
				// leaves the list empty after the catch block's notify.
				if (page == 1)
				{
					rows.clear();
				}
				JSONObject jsonObject = new JSONObject(result);
				int total = Integer.parseInt(jsonObject.optString("total"));
				// Load-more stays on while the rows requested so far fall short of total: with
				// limit 15 and total 40, page 2 gives 30 and keeps it on, and page 3 gives 45 and
				// turns it off.
				listView.setPullLoadEnable(page * limit >= total ? false:true);
				JSONArray jsonArray = jsonObject.optJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject item = jsonArray.getJSONObject(i);
					SaleOppItem saleOppItem = new SaleOppItem();
					// optString turns a missing field into an empty string, so absent keys don't
					// stop the loop.
					saleOppItem.saleopportunitiesno = item.optString("saleopportunitiesno");
					saleOppItem.projectname = item.optString("projectname");
					saleOppItem.clientcompanyname = item.optString("clientcompanyname");
					saleOppItem.creatdate = item.optString("creatdate");
					saleOppItem.periodpromotion = item.optString("periodpromotion");
					saleOppItem.approvestatus = item.optString("approvestatus");
					saleOppItem.creatorid = item.optString("creatorid");
					rows.add(saleOppItem);
				}
				// page advances only after a full parse. On any exception, such as a non-numeric
				// total or a missing rows array, the error is printed, page stays put and the
				// adapter is told what rows now hold, so the next load asks for the same page.
				page ++ ;
				adaper.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				adaper.notifyDataSetChanged();
			}
		}
	}
	

	
}
