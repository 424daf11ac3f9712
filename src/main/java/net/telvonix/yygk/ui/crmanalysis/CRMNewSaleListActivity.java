/*
 * Lists the sale opportunities created within a date range for the person or unit given by the no
 * extra (plus subordinate in pager mode), 15 at a time, and a tap opens SaleOppDetailActivity.
 * With from == 0, which is what CRMNewSaleDepartActivity sends, the range arrives ready and the
 * date pager is hidden; any other value reads type and time and steps the range by day, week or
 * month. Every load first waits for one location fix from LocationManager, stores address,
 * "lat|long" and city, stops location, and only then posts the request. page is shared by
 * onRefresh, onLoadMore and parseResponse, which clears rows on page 1 and advances page after a
 * parse.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.SaleOppItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.saleopp.SaleOppAdaper;
import net.telvonix.yygk.ui.saleopp.SaleOppDetailActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRMNewSaleListActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {

    private App app;
    private LinearLayout date_pageturn_lnr;
    private ImageView date_pageturn_arrow_left, date_pageturn_arrow_right;
    private TextView date_pageturn_date;
    private Calendar calendar;
    private XListView listview;
    private SaleOppAdaper mAdapter;
    HeaderLayout mHeaderLayout;
    private CustomProgressDialog progressDialog;
    /**
     * Handed to the adapter through setDatas after each parse; item clicks index into it.
     */
    private ArrayList<SaleOppItem> rows = new ArrayList<> ();

    /**
     * Start empty; in from == 0 mode they come from the extras, otherwise updateStartAndEndTime
     * derives them.
     */
    private String starttime = "", endtime = "";
    /**
     * Filled by the location callback; they keep their previous values when the callback gets no
     * location.
     */
    private String location = "", latlong = "", city = "";
    private Toast myToast = null;

    /**
     * order is set to 1 by initData in pager mode.
     */
    private int from = 0, order = 0;
    private String type = "day", time = "";
    /**
     * subordinate is read only when from != 0 and otherwise stays "".
     */
    private String no = "", subordinate = "";
    private int page = 1, limit = 15;
    /**
     * Passed to the detail screen: 0 when opened with from == 0, 1 otherwise.
     */
    private int authority = 1;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.crm_newsale_list_activity);
        app = (App) getApplication ();
        getIntentData ();
        initHeaderView ();
        // initView and initHeaderView must run before initData, which uses the pager views and
        // mHeaderLayout.
        initView ();
        initData ();
    }

    @Override
    protected void onResume () {
        super.onResume ();
    }

    @Override
    protected void onPause () {
        super.onPause ();
        // Hides a pending error toast when the screen leaves the foreground.
        if (myToast != null) {
            myToast.cancel ();
        }
    }

    /**
     * 获得界面传递的数据
     */
    private void getIntentData () {
        Intent intent = getIntent ();
        from = intent.getIntExtra ("from", 0);

        // Ready-range mode: the dates come from the extras and the pager will be hidden.
        if (from == 0) {
            no = intent.getStringExtra ("no");
            starttime = intent.getStringExtra ("starttime");
            endtime = intent.getStringExtra ("endtime");
            authority = 0;
            Log.e ("starttime", starttime);
        } else {
            no = intent.getStringExtra ("no");
            subordinate = intent.getStringExtra ("subordinate");
            // Pager mode: type picks the step unit and time the starting date.
            type = getIntent ().getStringExtra ("type");
            time = getIntent ().getStringExtra ("time");
            authority = 1;
        }
    }

    private void initData () {
        // The calendar starts at the passed time and the header's right text is hidden; a step of
        // 0 only derives the range and label, then refreshes.
        if (from != 0) {
            order = 1;
            calendar = Calendar.getInstance ();
            calendar.setTime (DateUtil.parseDate (time));
            mHeaderLayout.isShowRightText (false);
            updateStartAndEndTime (0);
        } else {
            // The pager is hidden and the list is fetched at once with the passed range.
            date_pageturn_lnr.setVisibility (View.GONE);
            onRefresh ();
        }
    }

    /**
     * 初始化头
     */
    private void initHeaderView () {
        mHeaderLayout = (HeaderLayout) findViewById (R.id.headerLayout);
        mHeaderLayout.showLeftBackButton ();
        mHeaderLayout.showTitle ("新增销售机会统计");
    }

    private void initView () {
        date_pageturn_lnr = (LinearLayout) findViewById (R.id.date_pageturn_lnr);
        date_pageturn_arrow_left = (ImageView) findViewById (R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = (ImageView) findViewById (R.id.date_pageturn_arrow_right);
        date_pageturn_date = (TextView) findViewById (R.id.date_pageturn_date);

        listview = (XListView) findViewById (R.id.crm_newsale_list_listview);
        listview.setPullRefreshEnable (true);
        // Load-more stays off until a reply's total shows more rows remain.
        listview.setPullLoadEnable (false);

        mAdapter = new SaleOppAdaper (this);
        listview.setAdapter (mAdapter);
        EmptyFiller.fill (this, listview, "暂无数据");

        setViewListener ();
    }

    /**
     * 设置监听
     */
    private void setViewListener () {
        date_pageturn_arrow_left.setOnClickListener (this);
        date_pageturn_arrow_right.setOnClickListener (this);
        listview.setXListViewListener (this);

        listview.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent ();
                intent.setClass (CRMNewSaleListActivity.this, SaleOppDetailActivity.class);
                // Position 0 is the list header, so tapped position i maps to rows index i - 1.
                intent.putExtra ("saleopportunitiesno", rows.get (i - 1).saleopportunitiesno);
                intent.putExtra ("authority", authority);
                startActivity (intent);
            }
        });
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
     * 按日、周、月翻页并刷新
     */
    private void updateStartAndEndTime (int num) {
        Date firstData;
        Date lastData;
        switch (type) {
            case "day":
                // Day mode: start and end are the same formatted date, so the range is one day.
                calendar.add (Calendar.DATE, num);
                Date currentData = calendar.getTime ();
                starttime = DateFormatUtil.format.format (currentData);
                endtime = DateFormatUtil.format.format (currentData);
                date_pageturn_date.setText (new SimpleDateFormat ("yyyy-MM-dd EEEE").format (currentData));
                break;
            case "week":
                calendar.add (Calendar.WEEK_OF_YEAR, num);
                // Week mode: num -1 moves back seven days, and the range becomes DateUtil's first
                // to last day of that week.
                firstData = DateUtil.getFirstDayOfWeek (calendar).getTime ();
                lastData = DateUtil.getLastDayOfWeek (calendar).getTime ();
                starttime = DateFormatUtil.format.format (firstData);
                endtime = DateFormatUtil.format.format (lastData);
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat ("yyyy.MM.dd");
                date_pageturn_date.setText (simpleDateFormat1.format (firstData) + " - " +simpleDateFormat1
                        .format (lastData));
                break;
            case "month":
                // Calendar clamps the day when the month is shorter, e.g. March 31 minus one month
                // gives the last day of February.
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
        // Reloads from page 1 for every type, including unknown ones.
        onRefresh ();
    }

    @Override
    public void onRefresh () {
        // Resetting page makes parseResponse clear the old rows when the reply comes.
        page = 1;
        getData ();
    }

    @Override
    public void onLoadMore () {
        // Uses the page that parseResponse advanced after the last parse.
        getData ();
    }

    /**
     * 定位后请求数据
     */
    private void getData () {
        // Hides an error toast from an earlier load before starting this one.
        if (myToast != null) {
            myToast.cancel ();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog (this);
        }
        progressDialog.show ("正在加载数据...");

        // Each load, including load-more, waits for this callback before the request is sent, and
        // the dialog stays up during the wait.
        LocationManager.getmInstance ().initLocation (this, new BDLocationListener () {
            @Override
            public void onReceiveLocation (BDLocation bdLocation) {
                if (bdLocation != null) {
                    location = bdLocation.getAddrStr ();
                    // A latitude of 30.5 and a longitude of 114.3 are stored as "30.5|114.3".
                    latlong = bdLocation.getLatitude () + "|" + bdLocation.getLongitude ();
                    city = bdLocation.getCity ();
                }
                // Location is stopped after the first callback, so each load uses one fix and
                // sends one request.
                LocationManager.getmInstance ().stopLocation ();
                getDataFromService ();
            }
        });
    }

    /**
     * 请求销售机会列表
     */
    private void getDataFromService () {
        // Joining with "" turns each value into a String; a null field is sent as the text "null".
        HttpUtils httpUtils = new HttpUtils ();
        RequestParams params = app.getParams_2 ();
        params.addBodyParameter ("starttime", "" + starttime);
        params.addBodyParameter ("endtime", "" + endtime);
        params.addBodyParameter ("no", "" + no);
        params.addBodyParameter ("subordinate", "" + subordinate);
        params.addBodyParameter ("page", Integer.toString (page));
        params.addBodyParameter ("limit", Integer.toString (limit));

        HttpRequestLog.e ("CRMHomeActivity", app.getUrl ("getSaleOpportunitiesListWithUserid"), params);
        httpUtils.send (HttpRequest.HttpMethod.POST, app.getUrl ("getSaleOpportunitiesListWithUserid"), params,
                new RequestCallBack<String> () {
                    @Override
                    public void onSuccess (final ResponseInfo<String> responseInfo) {
                        synchronized (httpUtils) {
                            listview.stopRefresh ();
                            listview.stopLoadMore ();
                            // Unlike the department screen, no sequence check is made here, so any
                            // success reply is parsed into rows.
                            progressDialog.dismiss ();
                            Log.e ("result", "getSaleOpportunitiesListWithUserid = " + responseInfo.result);
                            parseResponse (responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure (HttpException error, String msg) {
                        // page is left unchanged, so a retry asks for the same page again.
                        listview.stopRefresh ();
                        listview.stopLoadMore ();
                        progressDialog.dismiss ();
                        myToast = Toast.makeText (CRMNewSaleListActivity.this, R.string.netnotavaliable, Toast
                                .LENGTH_SHORT);
                        myToast.show ();
                    }
                });
    }

    /**
     * 解析结果
     */
    private void parseResponse (String result) {
        // An empty or null reply skips parsing and setDatas and leaves the list as it was.
        if (!TextUtils.isEmpty (result)) {
            try {
                // Cleared before parsing, so on page 1 a reply that fails to parse still empties
                // the list.
                if (page == 1) {
                    rows.clear ();
                }
                JSONObject jsonObject = new JSONObject (result);
                // A missing total gives "" from optString, and parseInt then throws
                // NumberFormatException, which the catch below takes.
                int total = Integer.parseInt (jsonObject.optString ("total"));
                // With limit 15 and total 20, page 1 gives 15 < 20 and load-more stays on; page 2
                // gives 30 >= 20 and it turns off.
                listview.setPullLoadEnable (page * limit >= total ? false : true);
                // optJSONArray returns null when rows is missing, and the length call then throws
                // into the catch, so page is not advanced.
                JSONArray jsonArray = jsonObject.optJSONArray ("rows");
                for (int i = 0; i < jsonArray.length (); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject (i);
                    SaleOppItem item = new SaleOppItem ();
                    // optString gives "" for a missing field instead of throwing, so an item with
                    // gaps is still added.
                    item.saleopportunitiesno = itemObject.optString ("saleopportunitiesno");
                    item.projectname = itemObject.optString ("projectname");
                    item.clientcompanyname = itemObject.optString ("clientcompanyname");
                    item.creatdate = itemObject.optString ("creatdate");
                    item.periodpromotion = itemObject.optString ("periodpromotion");
                    item.approvestatus = itemObject.optString ("approvestatus");
                    item.creatorid = itemObject.optString ("creatorid");
                    rows.add (item);
                }
                // Advanced only after the whole page has parsed.
                page++;
            } catch (Exception e) {
                e.printStackTrace ();
            }
            // Runs after a full parse and after any caught exception, whenever the reply was not
            // empty.
            mAdapter.setDatas (rows);
        }
    }
}
