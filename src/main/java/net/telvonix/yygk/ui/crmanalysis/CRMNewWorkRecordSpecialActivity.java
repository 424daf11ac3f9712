/*
 * Shows counts of newly added action reports for one day, week or month, per user or per
 * department, and lets the user move through periods and open a detail list. The kind of period
 * comes from the launching intent. A shared calendar holds the shown date, and each arrow click
 * shifts it, recomputes starttime and endtime, and reloads. Switching the radio tab chooses which
 * of two lists and adapters is shown and reloads page 1. getDataFromService posts the range and
 * paging to getBoardNewWorkRecordStatList, and parseResponse fills the current tab's list and
 * advances page for load-more.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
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
 * 新增行动汇报统计
 */
public class CRMNewWorkRecordSpecialActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    private ImageView date_pageturn_arrow_left;
    private ImageView date_pageturn_arrow_right;
    private TextView date_pageturn_date;

    private App app;
    private RadioGroup crm_newworkrecord_spec_tabs;
    private RadioButton crm_newworkrecord_spec_user;
    private XListView listview;
    private CustomProgressDialog progressDialog;
    private Toast myToast;

    /**
     * Holds the date being shown; updateStartAndEndTime shifts it in place, so each arrow click
     * moves relative to the previous one.
     */
    private Calendar calendar;
    /**
     * Formatted bounds of the shown period, sent with each request and passed to the detail
     * screen; for "day" both hold the same date.
     */
    private String starttime;
    private String endtime;
    /**
     * Rows for tab 1, shown through adapter_client; rows_users holds the tab 0 rows for
     * adapter_users. The same list objects are passed to the adapters at creation and again after
     * each parse.
     */
    private List<ThreeInfo> rows_client = new ArrayList<ThreeInfo>();
    private List<ThreeInfo> rows_users = new ArrayList<ThreeInfo>();
    private CRMNewClientDeptAdapter adapter_client;
    private CRMNewClientUserAdapter adapter_users;
    /**
     * Replaced by the intent extra; updateStartAndEndTime handles only "day", "week" and "month".
     */
    private String type = "day";
    private String time = "";
    private String no = "";
    /**
     * 0 selects the user list and 1 the client list; set in onCheckedChanged and read by the
     * request, the parser and item clicks.
     */
    private int tab = 0;
    /**
     * Next page to request, starting at 1; onRefresh resets it and parseResponse advances it after
     * a reply that has a total.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Incremented by each request; a success callback whose captured number no longer matches is
     * ignored, so only the latest reply fills the list.
     */
    private int requestSeq = 0;
    private int authority = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newworkrecord_spec_activity);
        app = (App) getApplicationContext();
        // Intent extras must be read before initDefaultData, which uses type and time.
        getIntentData();
        initHeaderView();
        initView();
        // Runs last because it needs the views from initView and the extras from getIntentData.
        initDefaultData();
    }

    private void getIntentData() {
        type = getIntent().getStringExtra("type");
        time = getIntent().getStringExtra("time");
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新增行动汇报统计");
    }

    private void initDefaultData() {
        calendar = Calendar.getInstance();
        // With no time extra the calendar stays at the current date; otherwise it starts at the
        // parsed date.
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtil.parseDate(time));
        }
        // Offset 0 only fills the range and label; it does not load, because num is zero.
        updateStartAndEndTime(0);
        // The click is expected to check the user tab and so fire onCheckedChanged, which sets tab
        // 0 and loads the first page.
        crm_newworkrecord_spec_user.performClick();
    }

    private void initView() {
        date_pageturn_arrow_left = (ImageView) findViewById(R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = (ImageView) findViewById(R.id.date_pageturn_arrow_right);
        date_pageturn_date = (TextView) findViewById(R.id.date_pageturn_date);
        crm_newworkrecord_spec_tabs = (RadioGroup) findViewById(R.id.crm_newworkrecord_spec_tabs);
        crm_newworkrecord_spec_user = (RadioButton) findViewById(R.id.crm_newworkrecord_spec_user);
        listview = (XListView) findViewById(R.id.crm_newworkrecord_spec_listview);
        // Load-more starts disabled; parseResponse turns it on only while more rows remain.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        adapter_client = new CRMNewClientDeptAdapter(this, rows_client, false, "新增", "条行动汇报");
        adapter_users = new CRMNewClientUserAdapter(this, rows_users, "新增", "条行动汇报");
        listview.setAdapter(adapter_users);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        setViewListener();
    }

    private void setViewListener() {
        date_pageturn_arrow_left.setOnClickListener(this);
        date_pageturn_arrow_right.setOnClickListener(this);
        crm_newworkrecord_spec_tabs.setOnCheckedChangeListener(this);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                Log.e("000", " -- " + tab);
                // Position i counts the list's header row, so i - 1 indexes the rows; the user tab
                // opens that row's records with an empty subordinate flag.
                if (tab == 0) {
                    intent.setClass(CRMNewWorkRecordSpecialActivity.this, CRMNewWorkRecordListActivity.class);
                    intent.putExtra("tab", tab);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("no", rows_users.get(i - 1).no);
                    intent.putExtra("subordinate", "");
                    startActivity(intent);
                } else if (tab == 1) {
                    intent.setClass(CRMNewWorkRecordSpecialActivity.this, CRMNewWorkRecordListActivity.class);
                    intent.putExtra("tab", tab);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("no", rows_client.get(i - 1).no);
                    intent.putExtra("subordinate", "1");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The arrows move the calendar back or forward by one day, week or month, depending on
        // type, and reload.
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
            case R.id.crm_newworkrecord_spec_user:
                Log.e("000", "crm_newworkrecord_spec_user tab -- " + tab);
                tab = 0;
                // Swapping the adapter before onRefresh makes the reply land in the list on
                // screen; tab also decides which rows list parseResponse fills.
                listview.setAdapter(adapter_users);
                onRefresh();
                break;
            case R.id.crm_newworkrecord_spec_client:
                Log.e("000", "crm_newworkrecord_spec_client tab -- " + tab);
                tab = 1;
                listview.setAdapter(adapter_client);
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page makes parseResponse clear the current tab's rows before adding the new
        // ones.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Keeps page where parseResponse left it, so the next page is requested and appended.
        getDataFromService();
    }

    /**
     * Shifts the calendar by num units of type, sets starttime and endtime to the bounds of the
     * resulting period and updates the label. For example, with type "week" and num -1 the
     * calendar moves back one week and the range becomes that week's first to last day as DateUtil
     * computes them. A type other than the three handled leaves range and label unchanged.
     */
    private void updateStartAndEndTime(int num) {
        Date firstData;
        Date lastData;
        switch (type) {
            case "day":
                calendar.add(Calendar.DATE, num);
                Date currentData = calendar.getTime();
                starttime = DateFormatUtil.format.format(currentData);
                endtime = DateFormatUtil.format.format(currentData);

                // The day label adds the weekday name, formatted in the default locale.
                date_pageturn_date.setText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(currentData));
                break;
            case "week":
                calendar.add(Calendar.WEEK_OF_YEAR, num);
                firstData = DateUtil.getFirstDayOfWeek(calendar).getTime();
                lastData = DateUtil.getLastDayOfWeek(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData);
                endtime = DateFormatUtil.format.format(lastData);

                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                date_pageturn_date.setText(simpleDateFormat1.format(firstData) + " - " + simpleDateFormat1.format(lastData));
                break;
            case "month":
                calendar.add(Calendar.MONTH, num);
                firstData = DateUtil.getFirstDayOfMonth(calendar).getTime();
                lastData = DateUtil.getLastDayOfMonth(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData);
                endtime = DateFormatUtil.format.format(lastData);

                // The month label shows the calendar's year and month, not the range bounds.
                date_pageturn_date.setText(DateFormatUtil.formatym.format(calendar.getTime()));
                break;
        }
        // Only real moves reload; the initial call with 0 leaves loading to the tab click.
        if (num != 0) {
            onRefresh();
        }
    }

    public void getDataFromService() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
        // Captured for this request so its callback can tell whether a newer request has started
        // since.
        final int seq = ++requestSeq;
        HttpUtils httpUtils = new HttpUtils(60 * 1000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);
        params.addBodyParameter("tab", "0");
        // The user tab scopes the query to the logged-in user's department number; the client tab
        // sends an empty no.
        params.addBodyParameter("no", tab == 0 ? App.ctx.getLoginUser().getDeptNo() : "");
        params.addBodyParameter("subordinate", "1");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");

        HttpRequestLog.e("CRMHomeActivity", app.getUrl("getBoardNewWorkRecordStatList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewWorkRecordStatList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A stale reply returns before touching the list or dialog; the newer
                        // request's callback stops the list animations and dismisses the dialog
                        // instead.
                        if (seq != requestSeq) return;
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        progressDialog.dismiss();
                        Log.e("result", "getBoardNewWorkRecordStatList  -- " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure stops both list animations, hides the dialog and shows a network
                        // toast, leaving the rows unchanged.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        progressDialog.dismiss();
                        myToast = Toast.makeText(CRMNewWorkRecordSpecialActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private synchronized void parseResponse(String result) {
        try {
            // A first page replaces the current tab's rows; later pages append.
            if (page == 1) {
                if (tab == 0) {
                    rows_users.clear();
                } else if (tab == 1) {
                    rows_client.clear();
                }
            }
            JSONObject jsonObject = new JSONObject(result);
            // A reply without "total" ends here, without advancing page; the adapter is told of the
            // cleared list.
            if (!jsonObject.has("total")) {
                if (tab == 0) {
                    adapter_users.setList(rows_users);
                } else
                    adapter_client.setList(rows_client);
                return;
            }
            int total = Integer.parseInt(jsonObject.optString("total"));
            // Load-more stays on while the rows requested so far are fewer than total. With limit
            // 15 and total 40, page 1 (15) and page 2 (30) enable it, and page 3 (45) disables it.
            listview.setPullLoadEnable(page*limit < total);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempobj = jsonArray.getJSONObject(i);
                ThreeInfo entity = new ThreeInfo();
                entity.no = tempobj.getString("no");
                entity.name = tempobj.getString("name");
                // The row's count is read from the "number" field.
                entity.value = tempobj.getString("number");
                if (tab == 0) {
                    rows_users.add(entity);
                } else if (tab == 1) {
                    rows_client.add(entity);
                }
            }
            // Advanced only after every row in the reply has been parsed.
            page++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a full parse and after a JSON error, giving the current rows to the visible
        // tab's adapter.
        if (tab == 0) {
            adapter_users.setList(rows_users);
        } else
            adapter_client.setList(rows_client);
    }
}
