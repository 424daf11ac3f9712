/*
 * Shows, for one department entry, a paged list of per-member new-client counts fetched by POST
 * from the getBoardNewClientStatList endpoint. Intent extras pick one of two modes: with from
 * equal to 2 a date bar lets the user step the range by day, week or month from an anchor date,
 * otherwise a fixed starttime and endtime are used and the bar is hidden. Each range change or
 * pull-down resets to page 1 and refetches, while load-more asks for the next page. parseResponse
 * appends rows to the list shared with the adapter and advances page. Tapping a row opens
 * CRMNewClientListActivity for that row's no over the current range.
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
 * 新增客户统计查询详情列表
 * <p>CRM x月新增客户数统计 x月新增目标分配情况  按部门查看</p>
 */

public class CRMNewClientDepartActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private App app;
    /**
     * Backing list handed to the adapter at creation and passed again through setList; it is
     * cleared only when page 1 is parsed, so later pages append to it.
     */
    private List<ThreeInfo> rows_users = new ArrayList<>();
    private XListView listview;

    private LinearLayout date_pageturn_lnr;
    private ImageView date_pageturn_arrow_left, date_pageturn_arrow_right;
    private TextView date_pageturn_date;
    private CustomProgressDialog progressDialog;
    private Toast myToast;


    private Calendar calendar;
    /**
     * starttime and endtime are the request range, taken from extras or recomputed by
     * updateStartAndEndTime; time is the anchor date for mode 2 and type selects the step unit.
     */
    private String starttime, endtime, time = "", type = "day";
    private CRMNewClientUserAdapter adapter_users;
    /**
     * page is the next page to request, starting at 1; limit is the page size sent to the server
     * and also used to decide whether more pages remain.
     */
    private int from = 0, page = 1, limit = 15;
    /**
     * Incremented by each request; a success callback whose captured number no longer matches is
     * dropped, so only the newest response fills the list.
     */
    private int requestSeq = 0;
    private String title = "", no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newclient_depart_activity);
        app = (App) getApplicationContext();
        // Extras must be read before the header is built because the title comes from the depart
        // extra, and the list must exist before initDefaultData starts the first load.
        getIntentData();
        initHeaderView();
        initView();
        initDefaultData();
    }


    private void getIntentData() {
        from = getIntent().getIntExtra("from", 0);
        // Mode 2 gets an anchor date and derives its range later; other modes take the range
        // ready-made.
        if (from == 2) {
            from = getIntent().getIntExtra("from", 0);
            type = getIntent().getStringExtra("type");
            time = getIntent().getStringExtra("time");
            no = getIntent().getStringExtra("no");
            title = getIntent().getStringExtra("depart");
        } else {
            from = getIntent().getIntExtra("from", 0);
            type = getIntent().getStringExtra("type");
            starttime = getIntent().getStringExtra("starttime");
            endtime = getIntent().getStringExtra("endtime");
            no = getIntent().getStringExtra("no");
            title = getIntent().getStringExtra("depart");
        }
    }

    private void initDefaultData() {
        if (from != 2) {
            onRefresh();
        } else {
            // The calendar is created only in mode 2, the only mode whose date bar and arrows are
            // visible; with an empty time it starts at the current moment.
            calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(time))
                calendar.setTime(DateUtil.parseDate(time));

            // Passing 0 computes the range for the anchor's own day, week or month without moving
            // it, then loads page 1.
            updateStartAndEndTime(0);
        }
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
        //指定日期
        date_pageturn_lnr = (LinearLayout) findViewById(R.id.date_pageturn_lnr);
        date_pageturn_arrow_left = (ImageView) findViewById(R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = (ImageView) findViewById(R.id.date_pageturn_arrow_right);
        date_pageturn_date = (TextView) findViewById(R.id.date_pageturn_date);


        date_pageturn_arrow_left.setOnClickListener(this);
        date_pageturn_arrow_right.setOnClickListener(this);
        // Outside mode 2 the range is fixed, so the date bar is hidden.
        if (from != 2)
            date_pageturn_lnr.setVisibility(View.GONE);
    }

    private void initView() {
        listview = (XListView) findViewById(R.id.crm_newclient_depart_listview);
        // Load-more stays off until parseResponse learns from total that further pages exist.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        adapter_users = new CRMNewClientUserAdapter(this, rows_users);
        listview.setAdapter(adapter_users);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        setViewListener();
    }


    private void setViewListener() {

        listview.setXListViewListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CRMNewClientDepartActivity.this, CRMNewClientListActivity.class);
                intent.putExtra("from", 0);
                intent.putExtra("starttime", starttime);
                intent.putExtra("endtime", endtime);
                // Subtracting one turns the clicked list position into the index in rows_users;
                // the child screen gets the same range this screen used.
                intent.putExtra("no", rows_users.get(position - 1).no);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_pageturn_arrow_left:
                updateStartAndEndTime(-1);
                break;
            case R.id.date_pageturn_arrow_right:
                updateStartAndEndTime(1);
                break;
        }
    }

    /**
     * Moves the calendar by num units of the current type, recomputes starttime, endtime and the
     * bar label, then reloads from page 1. For example with type month, an anchor in March and num
     * -1, the calendar moves to February and the range runs from DateUtil's first to last day of
     * February. For day, start and end are the same date. Any other type leaves the range
     * unchanged but still reloads.
     */
    private void updateStartAndEndTime(int num) {
        Date start, end;
        switch (type) {
            case "day":
                calendar.add(Calendar.DATE, num);
                start = calendar.getTime();
                starttime = DateFormatUtil.format.format(start);
                endtime = DateFormatUtil.format.format(start);
                date_pageturn_date.setText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(start));
                break;
            case "week":
                calendar.add(Calendar.WEEK_OF_YEAR, num);
                start = DateUtil.getFirstDayOfWeek(calendar).getTime();
                end = DateUtil.getLastDayOfWeek(calendar).getTime();
                starttime = DateFormatUtil.format.format(start);
                endtime = DateFormatUtil.format.format(end);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                date_pageturn_date.setText(sdf.format(start) + " - " + sdf.format(end));
                break;
            case "month":
                calendar.add(Calendar.MONTH, num);
                start = DateUtil.getFirstDayOfMonth(calendar).getTime();
                end = DateUtil.getLastDayOfMonth(calendar).getTime();
                starttime = DateFormatUtil.format.format(start);
                endtime = DateFormatUtil.format.format(end);
                date_pageturn_date.setText(DateFormatUtil.formatym.format(calendar.getTime()));
                break;
        }
        onRefresh();
    }


    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh this keeps page, which parseResponse has already advanced past the last
        // loaded page.
        getDataFromService();
    }

    public void getDataFromService() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }

        progressDialog.show("正在加载数据...");
        // Capturing the incremented counter lets the callback tell whether a newer request has
        // started since.
        final int seq = ++requestSeq;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);
        params.addBodyParameter("tab", "");
        params.addBodyParameter("no", no);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        HttpRequestLog.e("CRMHomeActivity", app.getUrl("getBoardNewClientStatList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewClientStatList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // A stale response returns before touching the list or dialog; the newer request's
                // callback dismisses them.
                if (seq != requestSeq) return;
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                Log.e("result", "getBoardNewClientStatList  -- " + stringResponseInfo.result);
                parseResponse(stringResponseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                myToast = Toast.makeText(CRMNewClientDepartActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {

        try {
            // Page 1 means a fresh load, so previous rows are dropped before the new ones are
            // added.
            if (page == 1) {
                rows_users.clear();
            }
            JSONObject jsonObject = new JSONObject(result);
            // Without total the reply is treated as empty: the list, already cleared on page 1, is
            // pushed to the adapter and page is not advanced.
            if (!jsonObject.has("total")) {
                adapter_users.setList(rows_users);
                return;
            }
            int total = Integer.parseInt(jsonObject.optString("total"));
            // Load-more stays enabled only while the rows loaded so far fall short of total; with
            // limit 15 and total 40, page 1 (15) and page 2 (30) keep it on, and page 3 (45) turns
            // it off.
            listview.setPullLoadEnable(page * limit >= total ? false : true);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempobj = jsonArray.getJSONObject(i);
                ThreeInfo entity = new ThreeInfo();
                entity.no = tempobj.getString("no");
                entity.name = tempobj.getString("name");
                // The server's number field becomes the row's value.
                entity.value = tempobj.getString("number");
                rows_users.add(entity);
            }
            // page advances only after the whole array is parsed, so a JSONException leaves it at
            // the same page for the next attempt.
            page++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and a JSON error, so rows added before the error still show.
        adapter_users.setList(rows_users);
    }

}
