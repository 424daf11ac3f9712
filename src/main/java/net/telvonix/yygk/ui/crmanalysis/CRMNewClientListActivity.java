/*
 * Shows a paged list of new clients from the getBoardNewClientList endpoint in one of two modes,
 * chosen by the "from" intent extra. With from 0, the start and end dates arrive in the intent,
 * and the date pager and sort bar are hidden. Otherwise a day, week or month period is paged with
 * arrows, and the list can be sorted by visit count or by last visit time. Each load first waits
 * for one location fix and stores the address, coordinates and city, then posts the query for the
 * current page; parseResponse fills rows and advances page. The same rows list is handed to the
 * adapter and the map screen, and the follow toggle edits it in place.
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
import android.widget.RelativeLayout;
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
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.CRMDetailActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRMNewClientListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener
{
    private App app;
    private XListView listview;
    private CRMNewClientListAdapter mAdapter;
    private CustomProgressDialog progressDialog;
    private ArrayList<CRMEntity> rows = new ArrayList<>();
    private Toast myToast = null;
    /**
     * Filled by each location callback in getData and passed on to the map screen; latlong is
     * built as latitude, a "|" and longitude.
     */
    private String location = "";
    private String latlong = "";
    private String city = "";
    /**
     * 0 means dates come from the intent and the sort and pager bars are hidden; any other value
     * enables period paging and sorting.
     */
    private int from = 0;
    /**
     * Period size for paging: "day", "week" or "month"; any other value leaves starttime and
     * endtime unchanged but still reloads.
     */
    private String type = "day";
    /**
     * Anchor date string from the intent, parsed into calendar by initData when from is not 0.
     */
    private String time = "";
    //界面控件
    private LinearLayout crm_order_lnr, date_pageturn_lnr;
    private RelativeLayout crm_num_lnr, crm_time_lnr;
    private TextView crm_num, crm_time, date_pageturn_date;
    private ImageView crm_num_updown, crm_time_updown, date_pageturn_arrow_left, date_pageturn_arrow_right;

    /**
     * Stays 0 when from is 0, because the sort bar is hidden and nothing else changes it.
     */
    private int order = 0; // 1、2 按拜访数排序， 3、4 按最后拜访时间排序
    private String no = "";
    private String subordinate = "";
    private String starttime = "";
    private String endtime = "";
    /**
     * Created only when from is not 0; the pager arrows move it one period at a time.
     */
    private Calendar calendar;

    /**
     * 1-based number of the next page to request; parseResponse increments it after each parsed
     * response, and onRefresh resets it.
     */
    private int page = 1;
    private int limit = 15;

    HeaderLayout mHeaderLayout;

    /**
     * Passed to the detail and map screens: 0 for intent-supplied dates, 1 for the paged mode.
     */
    private int authority = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newclient_list_activity);
        app = (App) getApplication();
        // Must run before initData, which reads from and time; initView must also run first,
        // because initData hides its views.
        getIntentData();
        initHeaderView();
        initView();
        initData();

    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // A pending load message would otherwise keep showing after the user leaves.
        if (myToast != null)
        {
            myToast.cancel();
        }
    }

    /****
     * 获取界面跳转传过来的数据
     */
    private void getIntentData()
    {
        Intent intent = getIntent();
        // A missing extra gives 0, so the intent-supplied date mode is the default.
        from = intent.getIntExtra("from", 0);
        if (from == 0)
        {
            no = intent.getStringExtra("no");
            starttime = intent.getStringExtra("starttime");
            endtime = intent.getStringExtra("endtime");
            // Each branch fixes authority for later use by the detail and map screens.
            authority = 0;
            Log.e("starttime",starttime);
        } else
        {
            no = intent.getStringExtra("no");
            subordinate = intent.getStringExtra("subordinate");
            type = getIntent().getStringExtra("type");
            time = getIntent().getStringExtra("time");
            authority = 1;
        }
    }

    private void initData()
    {
        if (from != 0)
        {
            // The paged mode starts sorted by visit count with order 1, matching the first toggle
            // value in onClick.
            order = 1;
            calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseDate(time));
            mHeaderLayout.isShowRightText(false);
            // A shift of 0 keeps the anchor period, so this sets the dates and the label, then
            // starts the first load through onRefresh.
            updateStartAndEndTime(0);
        } else
        {
            date_pageturn_lnr.setVisibility(View.GONE);
            crm_order_lnr.setVisibility(View.GONE);
            // Dates were already set from the intent, so the list loads immediately.
            onRefresh();
        }
    }

    private void initHeaderView()
    {
        mHeaderLayout = findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("客户列表");
        mHeaderLayout.setRightText("地图展示");
        mHeaderLayout.setRightTextListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CRMNewClientListActivity.this, CRMNewClientBaiduActivity.class);
                // Sends only the rows loaded so far, not the full result set on the server.
                intent.putParcelableArrayListExtra("CRMEntitys", rows);
                intent.putExtra("city", city);
                intent.putExtra("latlong", latlong);
                intent.putExtra("location", location);
                intent.putExtra("authority", authority);
                startActivity(intent);
            }
        });
        // Hidden until parseResponse shows it, which happens only when from is 0 and at least one
        // row was loaded.
        mHeaderLayout.isShowRightText(false);

    }


    private void initView()
    {

        date_pageturn_lnr = findViewById(R.id.date_pageturn_lnr);
        date_pageturn_arrow_left = findViewById(R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = findViewById(R.id.date_pageturn_arrow_right);
        date_pageturn_date = findViewById(R.id.date_pageturn_date);

        crm_order_lnr = findViewById(R.id.crm_newclient_list_order_lnr);
        crm_num_lnr = findViewById(R.id.crm_newclient_list_num_lnr);
        crm_time_lnr = findViewById(R.id.crm_newclient_list_time_lnr);

        crm_num = findViewById(R.id.crm_newclient_list_num);
        crm_time = findViewById(R.id.crm_newclient_list_time);
        crm_num_updown = findViewById(R.id.crm_newclient_list_num_updown);
        crm_time_updown = findViewById(R.id.crm_newclient_list_time_updown);
        listview = findViewById(R.id.crm_newclient_list_listview);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until a response reports more rows than the pages fetched so far.
        listview.setPullLoadEnable(false);

        mAdapter = new CRMNewClientListAdapter(this, new CRMNewClientListAdapter.ItemClickListener()
        {
            @Override
            public void click(int position, int type)
            {
                // A follow-area tap toggles the state: "1" sends unfollow and "0" sends follow;
                // any other value does nothing.
                if (SplitUtil.getIdBy1(rows.get(position).following).equals("1"))
                {
                    updateCRMFollowingStatus(position, "unfollow", "取消关注");
                } else if (SplitUtil.getIdBy1(rows.get(position).following).equals("0"))
                {
                    updateCRMFollowingStatus(position, "follow", "关注");
                }
            }
        });
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");

        setViewListener();
    }

    private void setViewListener()
    {
        date_pageturn_arrow_left.setOnClickListener(this);
        date_pageturn_arrow_right.setOnClickListener(this);

        crm_num_lnr.setOnClickListener(this);
        crm_time_lnr.setOnClickListener(this);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The list reports positions one higher than the index into rows, so subtract one
                // before reading the entity.
                position = position - 1;
                Intent intent = new Intent(CRMNewClientListActivity.this, CRMDetailActivity.class);
                intent.putExtra("crmno", rows.get(position).crmno);
                intent.putExtra("authority", authority);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.crm_newclient_list_num_lnr:
                // Repeated taps alternate between 1 and 2; a first tap, or a switch from time
                // sorting, always starts at 1.
                if (order == 1)
                {
                    order = 2;
                    crm_num_updown.setImageDrawable(getResources().getDrawable(R.drawable.order_down));
                } else
                {
                    order = 1;
                    crm_num_updown.setImageDrawable(getResources().getDrawable(R.drawable.order_up));
                }
                crm_num.setTextColor(getResources().getColor(R.color.common_blue));
                crm_num_lnr.setBackgroundResource(R.drawable.shape_selector_check);
                crm_time.setTextColor(getResources().getColor(R.color.base_color_text_black));
                crm_time_lnr.setBackgroundResource(R.drawable.shape_selector_normal);
                crm_time_updown.setImageDrawable(getResources().getDrawable(R.drawable.order_null));
                // Each sort change reloads from the first page, so the earlier order is not mixed
                // in.
                onRefresh();
                break;
            case R.id.crm_newclient_list_time_lnr:
                // Same toggle for time sorting, alternating between 3 and 4.
                if (order == 3)
                {
                    order = 4;
                    crm_time_updown.setImageDrawable(getResources().getDrawable(R.drawable.order_down));
                } else
                {
                    order = 3;
                    crm_time_updown.setImageDrawable(getResources().getDrawable(R.drawable.order_up));
                }
                crm_num.setTextColor(getResources().getColor(R.color.base_color_text_black));
                crm_num_lnr.setBackgroundResource(R.drawable.shape_selector_normal);
                crm_num_updown.setImageDrawable(getResources().getDrawable(R.drawable.order_null));
                crm_time.setTextColor(getResources().getColor(R.color.common_blue));
                crm_time_lnr.setBackgroundResource(R.drawable.shape_selector_check);
                onRefresh();
                break;
            case R.id.date_pageturn_arrow_left:
                // The arrows move the period by one unit back or forward and reload.
                updateStartAndEndTime(-1);
                break;
            case R.id.date_pageturn_arrow_right:
                updateStartAndEndTime(1);
                break;
        }
    }

    /****
     * 更改起始时间,时间翻页
     */
    private void updateStartAndEndTime(int num)
    {
        // For example, with type "week" and num -1, calendar moves back one week, and starttime
        // and endtime become DateUtil's first and last day of that week.
        switch (type)
        {
            case "day":
                calendar.add(Calendar.DATE, num);
                Date currentData = calendar.getTime();
                starttime = DateFormatUtil.format.format(currentData);
                endtime = DateFormatUtil.format.format(currentData);
                // EEEE adds the weekday name in the device's default locale.
                date_pageturn_date.setText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(currentData));
                break;
            case "week":
                calendar.add(Calendar.WEEK_OF_YEAR, num);
                Date firstData = DateUtil.getFirstDayOfWeek(calendar).getTime();
                Date lastData = DateUtil.getLastDayOfWeek(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData);
                endtime = DateFormatUtil.format.format(lastData);
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                date_pageturn_date.setText(format.format(firstData) + " - " + format.format(lastData));
                break;
            case "month":
                calendar.add(Calendar.MONTH, num);
                firstData = DateUtil.getFirstDayOfMonth(calendar).getTime();
                lastData = DateUtil.getLastDayOfMonth(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData);
                endtime = DateFormatUtil.format.format(lastData);
                // The month label is formatted from calendar itself rather than from the first or
                // last day.
                date_pageturn_date.setText(DateFormatUtil.formatym.format(calendar.getTime()));
                break;
        }
        // Every period change restarts at page 1.
        onRefresh();
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore()
    {
        // Requests the page that parseResponse advanced to after the previous load.
        getData();
    }

    private void getData()
    {
        if (myToast != null)
        {
            myToast.cancel();
        }
        if (progressDialog == null)
        {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        // Each load starts a new location request, and the server query is sent only from its
        // callback, so no request goes out until a fix arrives.
        LocationManager.getmInstance().initLocation(this, new BDLocationListener()
        {
            @Override
            public void onReceiveLocation(BDLocation bdLocation)
            {
                // A null fix keeps the location values from the previous load.
                if (null != bdLocation)
                {
                    location = bdLocation.getAddrStr();
                    latlong = bdLocation.getLatitude() + "|" + bdLocation.getLongitude();
                    city = bdLocation.getCity();
                }
                // Stopped after the first fix, so one callback drives exactly one request.
                LocationManager.getmInstance().stopLocation();
                getDataFromService();
            }
        });
    }

    private void getDataFromService()
    {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();

        // Prefixing with "" turns a null extra into the text null instead of throwing.
        params.addBodyParameter("starttime", "" + starttime);
        params.addBodyParameter("endtime", "" + endtime);
        params.addBodyParameter("no", "" + no);
        params.addBodyParameter("subordinate", "" + subordinate);
        params.addBodyParameter("order", "" + order);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));

        HttpRequestLog.e("CRMHomeActivity", app.getUrl("getBoardNewClientList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewClientList"), params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                synchronized (httpUtils)
                {
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    progressDialog.dismiss();
                    Log.e("result","getBoardNewClientList = "+responseInfo.result);
                    parseResponse(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                myToast = Toast.makeText(CRMNewClientListActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String response)
    {
        if (!TextUtils.isEmpty(response))
        {
            try
            {
                // Only a first-page response clears the list; later pages append.
                if (page == 1)
                {
                    rows.clear();
                }
                JSONObject jobj = new JSONObject(response);
                // If "total" is absent, optString gives "", parseInt throws, and the catch below
                // shows request_failed; a first-page list is left already cleared.
                int total = Integer.parseInt(jobj.optString("total"));
                String areaaround = jobj.optString("areaaround");
                // Uses page before the increment: with limit 15 and total 40, page 1 gives 15<40
                // and page 2 gives 30<40, so load-more stays on; page 3 gives 45<40, so it turns
                // off.
                listview.setPullLoadEnable(page * limit < total);

                JSONArray root = jobj.optJSONArray("rows");
                for (int i = 0; i < root.length(); i++)
                {
                    JSONObject jobJ = root.getJSONObject(i);
                    CRMEntity infoBean = new CRMEntity();

                    infoBean.crmno = jobJ.optString("crmno");
                    infoBean.clientname = jobJ.optString("clientcompanyname");
                    infoBean.clientaddress = jobJ.optString("clientaddress");
                    infoBean.clientphone = jobJ.optString("clientphone");
                    infoBean.lastvisittime = jobJ.optString("lastvisittime");
                    infoBean.lastvisitnum = jobJ.optString("lastvisitnum");
                    infoBean.following = jobJ.optString("following");
                    infoBean.latlong = jobJ.optString("clientlatlong");
                    infoBean.distance = jobJ.optString("distance");
                    infoBean.timeconsuming = jobJ.optString("timeconsuming");
                    // The adapter uses the mode to choose between last visit time and total visit
                    // time for each row.
                    infoBean.type = from;
                    rows.add(infoBean);
                }
                page++;
            } catch (Exception e)
            {
                e.printStackTrace();
                myToast = Toast.makeText(CRMNewClientListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }
            // Runs after a parse failure too, so the adapter always reflects the current rows.
            mAdapter.setList(rows);
            if (from == 0 && rows.size() > 0)
            {
                mHeaderLayout.isShowRightText(true);
            }
        }

    }

    /**
     * 更新CRM关注状态 0未关注 1已关注
     */
    private void updateCRMFollowingStatus(final int position, final String handletype, final String tip)
    {
        if (progressDialog == null)
        {
            progressDialog = new CustomProgressDialog(this);
        }
        // The tip doubles as the dialog text and, below, as the test for which state to store.
        progressDialog.show(tip + "...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("crmno", rows.get(position).crmno);
        params.addBodyParameter("handletype", handletype);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("updateCRMFollowingStatus"), params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                progressDialog.dismiss();
                // Success is judged by the response text containing "success", not by parsing it.
                if (responseInfo.result.contains("success"))
                {
                    if (tip.equals("取消关注"))
                    {
                        // The stored value keeps the same form the server sends, so the "1"/"0"
                        // checks in the click handler and adapter keep working.
                        rows.get(position).following = "0|未关注";
                    } else
                    {
                        rows.get(position).following = "1|已关注";
                    }
                    mAdapter.setList(rows);
                    Toast.makeText(CRMNewClientListActivity.this, tip + "成功", Toast.LENGTH_SHORT).show();
                } else
                {
                    // The default text is used when the body is not JSON or lacks "msg".
                    String msg = tip + "失败";
                    try
                    {
                        JSONObject jobj = new JSONObject(responseInfo.result);
                        msg = jobj.getString("msg");
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    Toast.makeText(CRMNewClientListActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                progressDialog.dismiss();
                Toast.makeText(CRMNewClientListActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
