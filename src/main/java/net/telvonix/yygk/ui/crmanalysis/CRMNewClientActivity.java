/*
 * Shows counts of new clients for one day, week or month, either per department or per
 * salesperson, and opens a detail screen when a row is tapped. The period type and start date come
 * from the intent. The arrows shift the calendar by one period, and updateStartAndEndTime turns it
 * into the starttime/endtime strings and reloads page one. getDataFromService posts the range, tab
 * and paging to the server, and parseResponse fills rows_depts or rows_users and hands the list to
 * the matching adapter. A request counter and the tab at send time let late replies be dropped.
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
 * @category 新增客户统计
 */
public class CRMNewClientActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    private App app;
    private XListView listview;
    private CustomProgressDialog progressDialog;
    private Toast myToast;

    /**
     * The rows of the two tabs are kept apart. Each list goes to its own adapter, and
     * parseResponse refills it in place.
     */
    private List<ThreeInfo> rows_depts = new ArrayList<>();
    private List<ThreeInfo> rows_users = new ArrayList<>();
    private CRMNewClientDeptAdapter adapter_depts;
    private CRMNewClientUserAdapter adapter_users;

    /**
     * from is only passed on to the detail screens. type picks the period (day, week or month),
     * and time, when given, is the date the calendar starts at.
     */
    private int from = 0;
    private String type = "day";
    private String time = "";

    //分页相关参数
    private int tab = 0;//0，部门；1，业务员；
    /**
     * page is the next page to ask for, starting at 1. parseResponse advances it after each reply
     * that carries a total.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Raised once per request. A reply is used only if its number still matches, so only the
     * newest request fills the list.
     */
    private int requestSeq = 0;
    private String starttime;
    private String endtime;


    private ImageView date_pageturn_arrow_left, date_pageturn_arrow_right;
    private TextView date_pageturn_date;

    private RadioGroup plandetail_drift_tabs;
    /**
     * Anchor date of the shown period; only updateStartAndEndTime moves it.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newclient_activity);

        app = (App) getApplicationContext();

        // 获得传递来的数据
        getIntentData();

        initHeaderView();

        // initView must run before initDefaultData: the first range computation writes the date
        // label and starts a load that needs the list view and adapters. getIntentData must come
        // first because it sets the type and time that this computation reads.
        initView();

        initDefaultData();

    }


    private void getIntentData() {
        from = getIntent().getIntExtra("from", 0);
        type = getIntent().getStringExtra("type");
        time = getIntent().getStringExtra("time");
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新增客户统计");
    }


    private void initDefaultData() {
        calendar = Calendar.getInstance();
        // Without a time extra the calendar stays at the current moment.
        if (!TextUtils.isEmpty(time))
            calendar.setTime(DateUtil.parseDate(time));

        // A shift of 0 computes the range of the current period without moving it, and triggers
        // the first load.
        updateStartAndEndTime(0);

    }

    private void initView() {

        date_pageturn_arrow_left = (ImageView) findViewById(R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = (ImageView) findViewById(R.id.date_pageturn_arrow_right);
        date_pageturn_date = (TextView) findViewById(R.id.date_pageturn_date);

        plandetail_drift_tabs = (RadioGroup) findViewById(R.id.plandetail_drift_tabs);
        listview = (XListView) findViewById(R.id.crm_newclient_listview);
        // Load-more starts off; parseResponse switches it on once a total shows that more pages
        // remain.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);

        adapter_depts = new CRMNewClientDeptAdapter(this, rows_depts, false);
        adapter_users = new CRMNewClientUserAdapter(this, rows_users);

        // The department tab (tab 0) is shown first.
        listview.setAdapter(adapter_depts);

        ListEmptyFiller.fill(this, listview, "暂无数据");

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
                Intent intent = new Intent();

                // Department rows open the department breakdown with that department's no and
                // name. Salesperson rows open that person's client list. Both get from and the
                // current range.
                if (tab == 0) {
                    intent.setClass(CRMNewClientActivity.this, CRMNewClientDepartActivity.class);

                    intent.putExtra("from", from);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("endtime", endtime);

                    // The click position is one past the row index because the list puts a row
                    // before the data, so i - 1 picks the tapped entry.
                    intent.putExtra("no", rows_depts.get(i - 1).no);
                    intent.putExtra("depart", rows_depts.get(i - 1).name);

                } else {
                    intent.setClass(CRMNewClientActivity.this, CRMNewClientListActivity.class);

                    intent.putExtra("from", from);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("endtime", endtime);

                    intent.putExtra("no", rows_users.get(i - 1).no);
                }

                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_pageturn_arrow_left:
                // Each arrow moves one whole period back or forward and reloads.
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
            case R.id.crm_newclient_depart:
                // Switching tabs swaps the adapter and reloads from page one. The tab value also
                // lets getDataFromService drop replies meant for the other tab.
                tab = 0;
                listview.setAdapter(adapter_depts);
                onRefresh();
                break;
            case R.id.crm_newclient_user:
                tab = 1;
                listview.setAdapter(adapter_users);
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, so parseResponse clears the tab's list before adding rows.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps page where parseResponse left it, so it asks for the next slice.
        getDataFromService();
    }

    private void updateStartAndEndTime(int num) {
        // type decides both the shift unit and the range. With any other value nothing moves, but
        // the reload below still happens.
        switch (type) {
            case "day":
                // For a day, start and end are the same date; one step left from a Wednesday gives
                // that Tuesday for both.
                calendar.add(Calendar.DATE, num);
                Date currentData = calendar.getTime();
                starttime = DateFormatUtil.format.format(currentData);
                endtime = DateFormatUtil.format.format(currentData);
                date_pageturn_date.setText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(currentData));
                break;
            case "week":
                // For a week the calendar moves by whole weeks, and the range runs from DateUtil's
                // first to last day of that week. The label shows both ends as yyyy.MM.dd.
                calendar.add(Calendar.WEEK_OF_YEAR, num);
                Date firstDayOfWeek = DateUtil.getFirstDayOfWeek(calendar).getTime();
                Date lastDayOfWeek = DateUtil.getLastDayOfWeek(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstDayOfWeek);
                endtime = DateFormatUtil.format.format(lastDayOfWeek);
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                date_pageturn_date.setText(format.format(firstDayOfWeek) + " - " + format.format(lastDayOfWeek));
                break;
            case "month":
                // For a month the range runs from the first to the last day of the shifted month,
                // and the label shows the month itself.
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
        // Every change of range reloads from page one.
        onRefresh();
    }

    /**
     * 加载新增客户数据
     */
    public void getDataFromService() {
        // One dialog is created on first use and reused for later loads.
        if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();

        // app.getParams_2 supplies the base parameters, and the range, tab and paging are added to
        // them; no is sent empty.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);
        params.addBodyParameter("tab", tab + "");
        params.addBodyParameter("no", "");
        // page and limit are sent as decimal text, for example "2" and "15".
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));

        // This records which tab the request was made for. A reply that arrives after the user has
        // switched tabs is then ignored instead of filling the wrong list. When that happens, the
        // refresh stop and the dialog dismiss are left to the reply for the newer request.
        // A reply to any request older than the latest one is ignored the same way.
        final int tabarg = tab;
        final int seqarg = ++requestSeq;
        // The request is logged under the CRMHomeActivity tag before it is sent.
        HttpRequestLog.e("CRMHomeActivity", app.getUrl("getBoardNewClientStatList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewClientStatList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (tabarg == tab && seqarg == requestSeq) {
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    progressDialog.dismiss();
                    Log.e("result", "getBoardNewClientStatList  -- " + responseInfo.result);
                    parseResponse(responseInfo.result);
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failures are handled whatever the tab or request number: both list indicators
                // stop, the dialog closes and a network-unavailable toast appears.
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                myToast = Toast.makeText(CRMNewClientActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String response) {

        try {

            // Only a first-page reply clears the current tab's list, so later pages append to what
            // is shown.
            if (page == 1) {
                if (tab == 0) {
                    rows_depts.clear();
                } else {
                    rows_users.clear();
                }
            }

            JSONObject object = new JSONObject(response);
            // A reply without "total" returns here, before page is advanced; the adapter is told of
            // the cleared list.
            if (!object.has("total")) {
                if (tab == 0) {
                    adapter_depts.setList(rows_depts);
                } else {
                    adapter_users.setList(rows_users);
                }
                return;
            }
            int total = Integer.parseInt(object.optString("total"));
            // Load-more stays on while fewer rows than total have been asked for. With limit 15
            // and total 40, pages 1 and 2 leave it on (15 and 30 are below 40), and page 3 turns
            // it off (45 >= 40).
            listview.setPullLoadEnable(page * limit >= total ? false : true);

            JSONArray rowsArray = object.getJSONArray("rows");
            for (int i = 0; i < rowsArray.length(); i++) {
                JSONObject tempobj = rowsArray.getJSONObject(i);
                ThreeInfo entity = new ThreeInfo();
                // Each row maps no, name and number into a ThreeInfo. If a row lacks one of these
                // keys, getString throws: the rows already added stay, page is not advanced, and
                // control goes through the catch to the adapter update.
                entity.no = tempobj.getString("no");
                entity.name = tempobj.getString("name");
                entity.value = tempobj.getString("number");

                if (tab == 0) {
                    rows_depts.add(entity);
                } else {
                    rows_users.add(entity);
                }

            }

            // Advanced only after a full parse, so the next onLoadMore asks for the following
            // page.
            page++;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The current tab's adapter gets its list even when parsing failed, so the screen shows
        // whatever rows were kept.
        if (tab == 0) {
            adapter_depts.setList(rows_depts);
        } else {
            adapter_users.setList(rows_users);
        }

    }



}
