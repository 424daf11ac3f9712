/*
 * Shows, for the unit given by the "no" extra, a paged list of per-user counts of new sale
 * opportunities within a start/end date range, and a tap opens CRMNewSaleListActivity for that
 * user. The launching intent picks the mode: with from == 2 the range is built from type and time
 * and can be stepped with the date pager, otherwise it arrives ready in the starttime and endtime
 * extras and the pager is hidden. Pull-to-refresh, load-more and pager steps all go through
 * getDataFromService, which posts the range, no, page and limit and passes the reply to
 * parseResponse. The page field is shared by these paths: onRefresh sets it to 1, and
 * parseResponse clears the list on page 1 and advances page after a full parse.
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

public class CRMNewSaleDepartActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private App app;                                                        // 应用类
    private Calendar calendar;
    /**
     * Built over rows_users itself; parseResponse changes that list and hands the same list back
     * through setList.
     */
    private CRMNewClientUserAdapter adapter_users;
    private CustomProgressDialog progressDialog;
    private XListView listview;
    /**
     * Grows across pages and is cleared only when a page-1 reply is parsed.
     */
    private List<ThreeInfo> rows_users = new ArrayList<>();

    private LinearLayout date_pageturn_lnr;
    private ImageView date_pageturn_arrow_left, date_pageturn_arrow_right;   //前一天 后一天
    private TextView date_pageturn_date;

    /**
     * In date-pager mode starttime and endtime are unset until updateStartAndEndTime(0) fills them
     * from initDefaultData, which runs before the first request.
     */
    private String time = "", starttime, endtime, no = "";  // starttime是开始时间  endtime是结束时间
    private Toast myToast;

    private int from = 0;                                                    // 2 时显示日期翻页
    /**
     * Selects the pager step: "day", "week" or "month"; any other value leaves the range as it is
     * but still refreshes.
     */
    private String type = "day";
    private String title = "";
    /**
     * page is the 1-based page to ask for next; limit is the page size and is also used to decide
     * whether more rows remain.
     */
    private int page = 1, limit = 15;
    /**
     * Counter stamped on each request; a success reply whose stamp is no longer the latest is
     * dropped, so a slow reply for an older range cannot overwrite the list for a newer one.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.crm_newclient_depart_activity);

        app = (App) getApplicationContext ();                       // 获得全局对象

        // Must run first: initHeaderView reads title, setViewListener reads from to hide the
        // pager, and initDefaultData needs from, type and time.
        getIntentData ();                                           // 获取界面传递的数据
        initHeaderView ();
        initView ();
        initDefaultData ();
    }

    private void getIntentData () {
        // Defaults to 0 when the extra is absent, which selects the ready-range mode.
        from = getIntent ().getIntExtra ("from", 0);

        if (from == 2) {
            this.type = getIntent ().getStringExtra ("type");
            this.time = getIntent ().getStringExtra ("time");

            this.no = getIntent ().getStringExtra ("no");
            this.title = getIntent ().getStringExtra ("depart");
            this.time = getIntent ().getStringExtra ("time");
        } else {
            this.type = getIntent ().getStringExtra ("type");
            this.starttime = getIntent ().getStringExtra ("starttime");
            this.endtime = getIntent ().getStringExtra ("endtime");
            this.no = getIntent ().getStringExtra ("no");
            this.title = getIntent ().getStringExtra ("depart");
        }
    }

    /**
     * In ready-range mode the list is fetched at once with the passed range; in pager mode the
     * calendar starts at the passed time, or at now when time is empty.
     */
    private void initDefaultData () {
        if (from != 2) {
            onRefresh ();
        } else {
            calendar = Calendar.getInstance ();
            if (!TextUtils.isEmpty (time)) {
                calendar.setTime (DateUtil.parseDate (time));
            }
            // A step of 0 keeps the date and only derives starttime, endtime and the pager label,
            // then refreshes.
            updateStartAndEndTime (0);
        }
    }

    // 初始化头
    private void initHeaderView () {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById (R.id.headerLayout);
        mHeaderLayout.showLeftBackButton ();
        mHeaderLayout.showTitle (title);
    }

    /*初始化控件*/
    private void initView () {
        listview = (XListView) findViewById (R.id.crm_newclient_depart_listview);
        // Load-more stays off until a reply's total shows that more rows remain.
        listview.setPullLoadEnable (false);
        listview.setPullRefreshEnable (true);
        adapter_users = new CRMNewClientUserAdapter (this, rows_users, "新增销售机会", "个");
        listview.setAdapter (adapter_users);
        EmptyFiller.fill (this, listview, "暂无数据");
        setViewListener ();
    }

    /*设置监听*/
    private void setViewListener () {
        listview.setXListViewListener (this);

        listview.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent (CRMNewSaleDepartActivity.this, CRMNewSaleListActivity.class);
                intent.putExtra ("from", 0);
                intent.putExtra ("starttime", starttime);
                intent.putExtra ("endtime", endtime);
                // Position 0 is taken by the list header, so tapped position i maps to rows_users
                // index i - 1; the current range goes along with from 0, so the next screen opens
                // with no pager.
                intent.putExtra ("no", rows_users.get (i - 1).no);
                startActivity (intent);
            }
        });

        // 日期控件
        date_pageturn_lnr = (LinearLayout) findViewById (R.id.date_pageturn_lnr);
        date_pageturn_arrow_left = (ImageView) findViewById (R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = (ImageView) findViewById (R.id.date_pageturn_arrow_right);
        date_pageturn_date = (TextView) findViewById (R.id.date_pageturn_date);
        date_pageturn_arrow_left.setOnClickListener (this);
        date_pageturn_arrow_right.setOnClickListener (this);

        // The pager is shown only in from == 2 mode.
        if (from != 2) {
            date_pageturn_lnr.setVisibility (View.GONE);
        }
    }

    @Override
    public void onClick (View view) {
        switch (view.getId ()) {
            case R.id.date_pageturn_arrow_left:
                updateStartAndEndTime (-1);
                break;
            case R.id.date_pageturn_arrow_right:
                updateStartAndEndTime (1);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the calendar by num units of type, derives starttime and endtime, updates the pager
     * label and reloads from page 1.
     */
    private void updateStartAndEndTime (int num) {
        Date firstData;
        Date lastData;
        switch (type) {
            case "day":
                // Day mode: start and end are the same date, so the range covers one day; num 1
                // from a Monday gives Tuesday for both.
                calendar.add (Calendar.DATE, num);
                Date currentData = calendar.getTime ();
                starttime = DateFormatUtil.format.format (currentData);
                endtime = DateFormatUtil.format.format (currentData);
                // EEEE prints the full weekday name in the default locale.
                date_pageturn_date.setText (new SimpleDateFormat ("yyyy-MM-dd EEEE").format (currentData));
                break;
            case "week":
                calendar.add (Calendar.WEEK_OF_YEAR, num);
                // Week mode: the range runs from DateUtil's first to last day of the week the
                // calendar now falls in.
                firstData = DateUtil.getFirstDayOfWeek (calendar).getTime ();
                lastData = DateUtil.getLastDayOfWeek (calendar).getTime ();
                starttime = DateFormatUtil.format.format (firstData);
                endtime = DateFormatUtil.format.format (lastData);
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat ("yyyy.MM.dd");
                date_pageturn_date.setText (simpleDateFormat1.format (firstData) + " - " + simpleDateFormat1
                        .format (lastData));
                break;
            case "month":
                // Calendar clamps the day when the month is shorter, e.g. January 31 plus one
                // month gives the last day of February.
                calendar.add (Calendar.MONTH, num);
                firstData = DateUtil.getFirstDayOfMonth (calendar).getTime ();
                lastData = DateUtil.getLastDayOfMonth (calendar).getTime ();
                starttime = DateFormatUtil.format.format (firstData);
                endtime = DateFormatUtil.format.format (lastData);
                date_pageturn_date.setText (DateFormatUtil.formatym.format (calendar.getTime ()));
                break;
            default:
                break;
        }
        // Runs for every type, including unknown ones.
        onRefresh ();
    }


    @Override
    public void onRefresh () {
        // Resetting page makes parseResponse clear the old rows when the reply comes.
        page = 1;
        getDataFromService ();
    }

    @Override
    public void onLoadMore () {
        // page is not changed here; it already points past the last page that parsed.
        getDataFromService ();
    }

    /**
     * 获取统计数据
     */
    public void getDataFromService () {
        // Created once and reused for later loads.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog (this);
        }
        progressDialog.show ("正在加载数据...");
        // Taken before sending; the callback compares it with requestSeq when the reply arrives.
        final int seq = ++requestSeq;

        HttpUtils httpUtils = new HttpUtils ();
        // Starts from the app's base parameters and adds the range, unit and paging fields; tab is
        // sent empty.
        RequestParams params = app.getParams_2 ();
        params.addBodyParameter ("starttime", starttime);
        params.addBodyParameter ("endtime", endtime);
        params.addBodyParameter ("tab", "");
        params.addBodyParameter ("no", no);
        params.addBodyParameter ("page", Integer.toString (page));
        params.addBodyParameter ("limit", Integer.toString (limit));

        HttpRequestLog.e ("CRMHomeActivity", app.getUrl ("getBoardNewSaleOpportunityList"), params);
        httpUtils.send (HttpRequest.HttpMethod.POST, app.getUrl ("getBoardNewSaleOpportunityList"), params,
                new RequestCallBack<String> () {
                    @Override
                    public void onSuccess (ResponseInfo<String> responseInfo) {
                        // A stale reply returns before stopping the refresh or dismissing the
                        // dialog; the latest request's reply does those.
                        if (seq != requestSeq) return;
                        listview.stopRefresh ();
                        listview.stopLoadMore ();
                        progressDialog.dismiss ();
                        Log.e ("result", "getBoardNewClientStatList  -- " + responseInfo.result);

                        parseResponse (responseInfo.result);
                    }

                    @Override
                    public void onFailure (HttpException e, String msg) {
                        // page is left unchanged on failure, so a retry asks for the same page
                        // again.
                        listview.stopRefresh ();
                        listview.stopLoadMore ();
                        progressDialog.dismiss ();
                        myToast = Toast.makeText (CRMNewSaleDepartActivity.this, R.string.netnotavaliable, Toast
                                .LENGTH_SHORT);
                        myToast.show ();
                    }
                });
    }

    /*解析结果*/
    private void parseResponse (String result) {
        try {
            // Cleared before parsing, so on page 1 a reply that fails to parse still leaves the
            // list empty.
            if (page == 1) {
                rows_users.clear ();
            }
            JSONObject jsonObject = new JSONObject (result);

            // Without a total, the method returns before page is advanced, after setList is
            // called.
            if (!jsonObject.has ("total")) {
                adapter_users.setList (rows_users);
                return;
            }
            // With limit 15 and total 40, page 1 gives 15 < 40 and load-more stays on; page 3
            // gives 45 >= 40 and it turns off.
            int total = Integer.parseInt (jsonObject.optString ("total"));
            listview.setPullLoadEnable (page * limit >= total ? false : true);

            // getJSONArray throws if rows is missing; the catch below skips the page increment,
            // but setList still runs.
            JSONArray jsonArray = jsonObject.getJSONArray ("rows");
            for (int i = 0; i < jsonArray.length (); i++) {
                JSONObject tempobj = jsonArray.getJSONObject (i);
                ThreeInfo entity = new ThreeInfo ();
                // getString throws on a missing field, which ends the loop; rows already added
                // from this page stay in the list and page is not advanced.
                entity.no = tempobj.getString ("no");
                entity.name = tempobj.getString ("name");
                // The reply's "number" field is the count that the adapter shows.
                entity.value = tempobj.getString ("number");
                rows_users.add (entity);
            }
            // Advanced only after every row of the page has parsed.
            page++;
        } catch (JSONException e) {
            e.printStackTrace ();
        }
        // Runs after a full parse and after a caught JSONException.
        adapter_users.setList (rows_users);
    }

}
