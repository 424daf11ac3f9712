/*
 * Shows counts of new sales opportunities for one day, week or month, grouped either by department
 * or by person, chosen with a radio group. Both groupings share one list view, one request routine
 * and one page counter, but each has its own row list and adapter; otherPage holds the page of the
 * grouping not shown. Moving the date or pulling to refresh reloads the shown grouping from page 1
 * through getDataFromService, and parseResponse appends the reply's rows to the active tab's list.
 * Tapping a row opens a follow-up screen with the same date range.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增销售机会统计
 */
public class CRMNewSaleActivity extends BaseActivity implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        XListView.IXListViewListener{
    private RadioGroup plandetail_drift_tabs;// 切换部门与个人的tab
    private CRMNewClientDeptAdapter adapter_depts;// 部门列表adapter
    private CRMNewClientUserAdapter adapter_users;// 个人列表adapter
    private List<ThreeInfo> rows_depts;// 部门列表信息集合
    private List<ThreeInfo> rows_users;// 个人列表信息集合
    private CustomProgressDialog progressDialog;
    private Toast myToast;
    private App app;
    private XListView listview;
    private String type;
    private String starttime;
    private String endtime;
    private ImageView date_pageturn_arrow_left;
    private ImageView date_pageturn_arrow_right;
    private TextView date_pageturn_date;
    private Calendar calendar;
    private String time;
    /**
     * Also sent as the tab body parameter, and compared again when a reply arrives.
     */
    private int tab;//0：按部门统计，1：按个人统计
    private int page;// 页码
    /**
     * Swapped with page on each tab change, so each tab resumes from its own next page.
     */
    private int otherPage = 1;// 另一个tab的页码
    private int limit;// 每页显示条数
    /**
     * Incremented for every request; only the reply to the latest one is applied.
     */
    private int requestSeq = 0;

    /**
     * type and time are replaced from the intent in onCreate; the first request asks for page 1
     * with 15 rows.
     */
    public CRMNewSaleActivity() {
        rows_depts = new ArrayList<ThreeInfo>();
        rows_users = new ArrayList<ThreeInfo>();
        type = "day";
        time = "";
        tab = 0;
        page = 1;
        limit = 15;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newsale_activity);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initView();
        initDefaultData();
    }

    private void getIntentData() {
        // The default "day" is replaced by the extra exactly as received.
        type = getIntent().getStringExtra("type");
        time = getIntent().getStringExtra("time");
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新增销售机会统计");
    }


    /**
     * The calendar starts at now, or at the parsed time extra when one is given; a shift of 0
     * computes the current period's range and triggers the first load.
     */
    private void initDefaultData() {
        calendar = Calendar.getInstance();
        if(!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtil.parseDate(time));
        }
        updateStartAndEndTime(0);
    }

    private void initView() {
        date_pageturn_arrow_left = (ImageView)findViewById(R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = (ImageView)findViewById(R.id.date_pageturn_arrow_right);
        date_pageturn_date = (TextView)findViewById(R.id.date_pageturn_date);
        plandetail_drift_tabs = (RadioGroup) findViewById(R.id.crm_newsale_tabs);
        listview = (XListView) findViewById(R.id.crm_newsale_listview);
        // Pull-to-refresh is on from the start; load-more waits until parseResponse sees that
        // total exceeds the rows loaded.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        adapter_depts = new CRMNewClientDeptAdapter(this, rows_depts, true,"新增销售机会","个");
        adapter_users = new CRMNewClientUserAdapter(this, rows_users,"新增销售机会","个");
        // Departments are the initial tab (tab 0), so their adapter is attached first.
        listview.setAdapter(adapter_depts);
        EmptyFiller.fill(this,listview,"暂无数据");
        setViewListener();
    }

    private void setViewListener() {
        date_pageturn_arrow_left.setOnClickListener(this);
        date_pageturn_arrow_right.setOnClickListener(this);
        plandetail_drift_tabs.setOnCheckedChangeListener(this);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent();
                // Department rows open a breakdown with the period type and range; person rows
                // open CRMNewSaleListActivity with from 0 and the range, but without the type.
                if(tab == 0) {
                    intent.setClass(CRMNewSaleActivity.this,CRMNewSaleDepartActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("starttime",starttime);
                    intent.putExtra("endtime",endtime);
                    // Positions run one ahead of the index into the row lists, hence i-1 in both
                    // branches.
                    intent.putExtra("no",rows_depts.get(i-1).no);
                    intent.putExtra("depart",rows_depts.get(i-1).name);
                } else {
                    intent.setClass(CRMNewSaleActivity.this,CRMNewSaleListActivity.class);
                    intent.putExtra("from",0);
                    intent.putExtra("starttime",starttime);
                    intent.putExtra("endtime",endtime);
                    intent.putExtra("no",rows_users.get(i-1).no);
                }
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

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.crm_newsale_depart:
                // Example: with departments at page 3 and otherPage 1, picking persons gives page
                // 1 and otherPage 3, and picking departments again restores 3. The check stops a
                // repeated event for the same tab from swapping.
                if(tab != 0) { int p = page; page = otherPage; otherPage = p; }
                tab = 0;
                listview.setAdapter(adapter_depts);
                // A list never loaded is fetched; a filled one is shown as it is, without a
                // request.
                if(rows_depts.size() == 0) {
                    onRefresh();
                }
                break;
            case R.id.crm_newsale_user:
                if(tab != 1) { int p = page; page = otherPage; otherPage = p; }
                tab = 1;
                listview.setAdapter(adapter_users);
                if(rows_users.size() == 0) {
                    onRefresh();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Only page is reset; the active list is cleared in parseResponse when the page-1 reply
        // arrives, so old rows stay visible until then.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        getDataFromService();
    }

    /**
     * Shifts the calendar by num of the current unit and sets the range: one date for day, the
     * week's first to last day for week, or the month's first to last day for month, labelled by
     * year and month. A num of 0 only computes the range for the current date. It ends with
     * onRefresh, so only the visible tab reloads.
     */
    private void updateStartAndEndTime(int num) {
        switch (type) {
            case "day":
                calendar.add(Calendar.DATE,num);
                Date currentData = calendar.getTime();
                starttime = DateFormatUtil.format.format(currentData);
                endtime = DateFormatUtil.format.format(currentData);
                date_pageturn_date.setText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(currentData));
                break;
            case "week":
                calendar.add(Calendar.WEEK_OF_YEAR,num);
                Date firstData = DateUtil.getFirstDayOfWeek(calendar).getTime();
                Date lastData = DateUtil.getLastDayOfWeek(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData);
                endtime = DateFormatUtil.format.format(lastData);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                date_pageturn_date.setText(simpleDateFormat.format(firstData) + " - " + simpleDateFormat.format(lastData));
                break;
            case "month":
                calendar.add(Calendar.MONTH,num);
                Date firstData1 = DateUtil.getFirstDayOfMonth(calendar).getTime();
                Date lastData1 = DateUtil.getLastDayOfMonth(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData1);
                endtime = DateFormatUtil.format.format(lastData1);
                date_pageturn_date.setText(DateFormatUtil.formatym.format(calendar.getTime()));
                break;
        }
        onRefresh();
    }

    public void getDataFromService() {
        // The dialog is created on first use and reused afterwards.
        if(progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // Every call sends a request, even while an earlier one is pending; requestSeq decides
        // which reply is used.
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);
        params.addBodyParameter("tab",tab+"");
        params.addBodyParameter("no","");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        // The tab at send time is captured, so a reply arriving after the user switched tabs is
        // dropped instead of filling the other tab's list, as is a reply to an older request.
        final int tabarg = tab;
        final int seqarg = ++requestSeq;
        HttpRequestLog.e("CRMHomeActivity", app.getUrl("getBoardNewSaleOpportunityList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST,app.getUrl("getBoardNewSaleOpportunityList"),params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(tabarg == tab && seqarg == requestSeq) {
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    progressDialog.dismiss();
                    Log.e("result", "getBoardNewClientStatList  -- " + responseInfo.result);
                    parseResponse(responseInfo.result);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                myToast = Toast.makeText(CRMNewSaleActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {
        try {
            // A page-1 reply replaces the active tab's rows instead of adding to them.
            if (page == 1) {
                if (tab == 0) {
                    rows_depts.clear();
                } else {
                    rows_users.clear();
                }
            }
            // Unparsable text throws JSONException here; after the catch, the adapter still
            // receives the cleared or current list.
            JSONObject jsonObject = new JSONObject(result);
            // Without total the method returns at once, leaving page unchanged; the adapter is told
            // of the cleared list.
            if (!jsonObject.has("total")) {
                if(tab == 0) {
                    adapter_depts.setList(rows_depts);
                } else {
                    adapter_users.setList(rows_users);
                }
                return;
            }
            int total = Integer.parseInt(jsonObject.optString("total"));
            // With limit 15 and total 20, page 1 gives 15 < 20, so load-more is on; page 2 gives
            // 30 < 20, so it is off.
            listview.setPullLoadEnable(page * limit < total);
            // getJSONArray and getString throw when rows or a field is missing; rows added before
            // the bad element stay, and page is not advanced.
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempobj = jsonArray.getJSONObject(i);
                ThreeInfo entity = new ThreeInfo();
                entity.no = tempobj.getString("no");
                entity.name = tempobj.getString("name");
                // The displayed count comes from the number field.
                entity.value = tempobj.getString("number");
                if (tab == 0) {
                    rows_depts.add(entity);
                } else {
                    rows_users.add(entity);
                }
            }
            // Reached only when the whole array was read.
            page++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs both after a full parse and after a caught JSONException, so the view matches the
        // list in either case.
        if(tab == 0) {
            adapter_depts.setList(rows_depts);
        } else {
            adapter_users.setList(rows_users);
        }
    }
}
