/*
 * Shows counts of newly added action reports for a day, week or month, with arrow buttons that
 * step the period back or forward. When the from extra is 0 it lists per-row counts from
 * getBoardNewWorkRecordStatList on the user tab (0) or the client tab (1). Otherwise it lists
 * individual records (tab 2) from getBoardNewWorkRecordList. onCreate reads the extras, builds the
 * views, fixes the period and clicks one tab; its onCheckedChanged swaps the adapter and
 * refreshes, and each parser fills the shared row list and hands it to that tab's adapter. page
 * and requestSeq are shared by both request paths, and tapping a row opens a drill-down screen for
 * the current tab.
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
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.WorkRecordDetailActivity;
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
 * 行动汇报统计--新增行动汇报
 */
public class CRMNewWorkRecordActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    private ImageView date_pageturn_arrow_left, date_pageturn_arrow_right;
    private TextView date_pageturn_date;
    private XListView listview;
    private RadioGroup crm_newworkrecord_tabs;
    private RadioButton crm_newworkrecord_workrecord, crm_newworkrecord_user;

    private CustomProgressDialog progressDialog;
    /**
     * Anchor date of the shown period; each arrow click moves it by one day, week or month, and
     * the range is recomputed from it.
     */
    private Calendar calendar;
    private Toast myToast;

    /**
     * Rows of the client tab (1) and the user tab (0). Each list is cleared on page 1 and appended
     * to on later pages, then handed to its adapter by reference.
     */
    private List<ThreeInfo> rows_client = new ArrayList<ThreeInfo>(), rows_users = new ArrayList<ThreeInfo>();
    /**
     * Rows of the record tab (2), filled the same way by parseWorkRecordResponse.
     */
    private List<WorkRecordItem> rows_record = new ArrayList<WorkRecordItem>();

    /**
     * from comes from the intent and picks the mode (0 means the stats tabs). tab is 0 for users,
     * 1 for clients and 2 for records. page is the next page to request, starting at 1 and
     * advanced only after a parsed response. limit is the page size.
     */
    private int from = 0, tab = 0, page = 1, limit = 15;
    /**
     * Incremented by every request from either path. A callback whose captured value no longer
     * matches knows a newer request has been sent and drops its result.
     */
    private int requestSeq = 0;
    /**
     * Stays 1 unless from is 0, in which case getIntentData sets it to 0; it is read once, when
     * adapter_record is built.
     */
    private int authority = 1;
    /**
     * type selects the period unit (day, week or month), and time is the optional starting date.
     * no is sent only by the record request and stays empty when from is 0. starttime and endtime
     * hold the formatted range sent with each request.
     */
    private String type = "day", time = "", subordinate, no = "", starttime, endtime;

    private CRMNewClientDeptAdapter adapter_client;//新增行动汇报 tab 客户
    private CRMNewClientDeptAdapter adapter_users;//新增行动汇报 tab 人员
    private CRMNewWorkRecordAdapter adapter_record;

    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: authority must be read before initView builds adapter_record with it,
        // and initView must find the views before initDefaultData writes the date label and clicks
        // a tab.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newworkrecord_activity);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initView();
        initDefaultData();
    }

    private void getIntentData() {
        // Only a nonzero from takes the no extra, while from 0 lowers authority to 0.
        from = getIntent().getIntExtra("from", 0);
        type = getIntent().getStringExtra("type");
        time = getIntent().getStringExtra("time");
        subordinate = getIntent().getStringExtra("subordinate");
        if (from != 0) {
            no = getIntent().getStringExtra("no");
        } else {
            authority = 0;
        }
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新增行动汇报统计");
    }

    private void initDefaultData() {
        // Sets the anchor date and the first range, then programmatically clicks the one visible
        // tab, which fires onCheckedChanged and starts the first load.
        calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtil.parseDate(time));
        }
        // num 0 only computes the range and does not refresh, since the tab click below loads the
        // data.
        updateStartAndEndTime(0);

        // from 0 shows the user tab and hides the record tab; any other from hides the user tab
        // and opens the record tab.
        if (from == 0) {
            crm_newworkrecord_workrecord.setVisibility(View.GONE);
            crm_newworkrecord_user.performClick();
        } else {
            crm_newworkrecord_user.setVisibility(View.GONE);
            crm_newworkrecord_workrecord.performClick();
        }
    }

    private void initView() {
        date_pageturn_arrow_left = (ImageView) findViewById(R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = (ImageView) findViewById(R.id.date_pageturn_arrow_right);
        date_pageturn_date = (TextView) findViewById(R.id.date_pageturn_date);

        crm_newworkrecord_tabs = (RadioGroup) findViewById(R.id.crm_newworkrecord_tabs);
        crm_newworkrecord_workrecord = (RadioButton) findViewById(R.id.crm_newworkrecord_workrecord);
        crm_newworkrecord_user = (RadioButton) findViewById(R.id.crm_newworkrecord_user);

        listview = (XListView) findViewById(R.id.crm_newworkrecord_listview);
        // Load-more starts off; each parser turns it on once the total shows that more pages
        // remain.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);

        adapter_client = new CRMNewClientDeptAdapter(this, rows_client, false, "新增", "条行动汇报");
        adapter_users = new CRMNewClientDeptAdapter(this, rows_users, false, "新增", "条行动汇报");
        // authority must already be set by getIntentData at this point.
        adapter_record = new CRMNewWorkRecordAdapter(this, authority);

        // The user adapter is attached first; the tab click in initDefaultData may replace it.
        listview.setAdapter(adapter_users);
        ListEmptyFiller.fill(this, listview, "暂无数据");

        setViewListener();
    }

    private void setViewListener() {
        date_pageturn_arrow_left.setOnClickListener(this);
        date_pageturn_arrow_right.setOnClickListener(this);
        crm_newworkrecord_tabs.setOnCheckedChangeListener(this);
        listview.setXListViewListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                Log.e("000", " -- " + tab);
                if (tab == 0) {
                    intent.setClass(CRMNewWorkRecordActivity.this, CRMNewWorkRecordDepartActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("tab", tab);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("endtime", endtime);
                    // position is one more than the row index, because the list counts a leading
                    // row before the data, so position - 1 picks the clicked entry.
                    intent.putExtra("no", rows_users.get(position - 1).no);
                    intent.putExtra("depart", rows_users.get(position - 1).name);
                    intent.putExtra("subordinate", "");
                    startActivity(intent);
                } else if (tab == 1) {
                    intent.setClass(CRMNewWorkRecordActivity.this, CRMNewWorkRecordListActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("tab", tab);
                    intent.putExtra("starttime", starttime);
                    intent.putExtra("endtime", endtime);
                    intent.putExtra("no", rows_client.get(position - 1).no);
                    // For a nonzero from, the subordinate extra is from minus one as text, so from
                    // 2 sends "1"; from 0 sends an empty string.
                    intent.putExtra("subordinate", from == 0 ? "" : "" + (from - 1));
                    startActivity(intent);
                } else if (tab == 2) {
                    // Record rows open the detail screen with the record's ids; the extra key
                    // positon is used as spelled.
                    intent.setClass(CRMNewWorkRecordActivity.this, WorkRecordDetailActivity.class);
                    intent.putExtra("crmno", rows_record.get(position - 1).crmno);
                    intent.putExtra("clientcompanyname", rows_record.get(position - 1).clientcompanyname);
                    intent.putExtra("recordno", rows_record.get(position - 1).recordno);
                    intent.putExtra("positon", 0);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The arrows step the period one unit backwards or forwards, and updateStartAndEndTime
        // then refreshes.
        switch (view.getId()) {
            case R.id.date_pageturn_arrow_left:
                updateStartAndEndTime(-1);
                break;
            case R.id.date_pageturn_arrow_right:
                updateStartAndEndTime(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets tab before onRefresh, because getNetData and the parsers pick the endpoint
        // and the target list from it.
        switch (checkedId) {
            case R.id.crm_newworkrecord_workrecord:
                tab = 2;
                listview.setAdapter(adapter_record);
                onRefresh();
                break;
            case R.id.crm_newworkrecord_user:
                Log.e("000", "crm_newworkrecord_user tab -- " + tab);
                tab = 0;
                listview.setAdapter(adapter_users);
                onRefresh();
                break;
            case R.id.crm_newworkrecord_client:
                Log.e("000", "crm_newworkrecord_client tab -- " + tab);
                tab = 1;
                listview.setAdapter(adapter_client);
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 so the parser clears the current tab's list before adding rows.
        page = 1;
        getNetData();
    }

    @Override
    public void onLoadMore() {
        // Requests the page that the last parse advanced to, and the parser appends the new rows
        // to the list.
        getNetData();
    }

    public void getNetData() {
        // Tab 2 uses the record list endpoint; tabs 0 and 1 use the stats endpoint.
        if (tab == 2) {
            getWorkRecordDataFromService();
        } else {
            getDataFromService();
        }
    }

    /**
     * Moves calendar by num units of type, then derives starttime, endtime and the label. Example:
     * with type week and num -1 it moves back one week, and the range becomes that week's first to
     * last day as DateUtil computes them; for day both ends are the same date. Any other type
     * changes nothing. A nonzero num then refreshes page 1 of the current tab.
     */
    private void updateStartAndEndTime(int num) {
        Date fristData, lastData;
        switch (type) {
            case "day":
                calendar.add(Calendar.DATE, num);
                Date currentData = calendar.getTime();
                starttime = DateFormatUtil.format.format(currentData);
                endtime = DateFormatUtil.format.format(currentData);
                date_pageturn_date.setText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(currentData));
                break;
            case "week":
                calendar.add(Calendar.WEEK_OF_YEAR, num);
                fristData = DateUtil.getFirstDayOfWeek(calendar).getTime();
                lastData = DateUtil.getLastDayOfWeek(calendar).getTime();
                starttime = DateFormatUtil.format.format(fristData);
                endtime = DateFormatUtil.format.format(lastData);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                date_pageturn_date.setText(simpleDateFormat.format(fristData) + " - " + simpleDateFormat.format(lastData));
                break;
            case "month":
                calendar.add(Calendar.MONTH, num);
                fristData = DateUtil.getFirstDayOfMonth(calendar).getTime();
                lastData = DateUtil.getLastDayOfMonth(calendar).getTime();
                starttime = DateFormatUtil.format.format(fristData);
                endtime = DateFormatUtil.format.format(lastData);
                // The month label is formatted from the moved anchor date, not from the first day
                // of the month.
                date_pageturn_date.setText(DateFormatUtil.formatym.format(calendar.getTime()));
                break;
        }
        if (num != 0) {
            onRefresh();
        }
    }

    public void getDataFromService() {
        // The progress dialog is created once and reused by both request paths.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");

        HttpUtils httpUtils = new HttpUtils(1000 * 60);

        RequestParams params = app.getParams_2();
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);
        // With from 0 the current tab (0 or 1) goes to the server; otherwise tab is sent as 0, and
        // no is always empty in this request.
        params.addBodyParameter("tab", from == 0 ? tab + "" : "0");
        params.addBodyParameter("no", "");
        params.addBodyParameter("subordinate", subordinate);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        // tab value sent with this request; stale responses for another tab or an older request
        // are ignored
        final int tabarg = from == 0 ? tab : 0;
        final int seqarg = ++requestSeq;
        HttpRequestLog.e("CRMHomeActivity", app.getUrl("getBoardNewWorkRecordStatList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewWorkRecordStatList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both checks must pass: the tab value still equals the one sent, and no
                        // later request has started. Otherwise this callback does nothing, and the
                        // newer request's callback closes the refresh state and the dialog.
                        if ((from == 0 ? tab : 0) == tabarg && seqarg == requestSeq) {
                            listview.stopRefresh();
                            listview.stopLoadMore();
                            progressDialog.dismiss();
                            Log.e("result", "getBoardNewWorkRecordStatList  -- " + responseInfo.result);
                            if (tab != 2) {
                                parseResponse(responseInfo.result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failures close the dialog and the refresh state and show a toast without
                        // checking requestSeq; page and the rows are left untouched.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        progressDialog.dismiss();
                        myToast = Toast.makeText(CRMNewWorkRecordActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Fills the current tab's list from a stats response, replacing it on page 1 and appending
     * otherwise, then hands the list to that tab's adapter.
     */
    private synchronized void parseResponse(String result) {
        try {
            if (page == 1) {
                if (tab == 0) {
                    rows_users.clear();
                } else if (tab == 1) {
                    rows_client.clear();
                }
            }
            JSONObject jsonObject = new JSONObject(result);
            // A response without total returns here. page does not advance and the adapter is
            // told of the cleared list.
            if (!jsonObject.has("total")) {
                if (tab == 0) {
                    adapter_users.setList(rows_users);
                } else {
                    adapter_client.setList(rows_client);
                }
                return;
            }
            int total = Integer.parseInt(jsonObject.optString("total"));
            // Load-more stays on while the fetched rows fall short of total. With limit 15 and
            // total 40, page 1 gives 15 < 40 (on) and page 3 gives 45 < 40 (off).
            listview.setPullLoadEnable(page * limit < total);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempobj = jsonArray.getJSONObject(i);
                ThreeInfo entity = new ThreeInfo();
                entity.no = tempobj.getString("no");
                entity.name = tempobj.getString("name");
                // The server's number field becomes the entry's value.
                entity.value = tempobj.getString("number");
                if (tab == 0) {
                    rows_users.add(entity);
                } else if (tab == 1) {
                    rows_client.add(entity);
                }
            }
            // page advances only after the whole array is read. A JSONException skips this step,
            // so the same page is requested again next time, while rows already added stay in the
            // list.
            page++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after success or after a JSONException, so the adapter always gets the list, even
        // when it is only partly filled.
        if (tab == 0) {
            adapter_users.setList(rows_users);
        } else {
            adapter_client.setList(rows_client);
        }
    }

    /**
     * Posts the record list query for tab 2. It sends the no from the intent and a fixed tab of 0,
     * with the same page, limit and range as the stats request.
     */
    private void getWorkRecordDataFromService() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);
        params.addBodyParameter("no", no);
        params.addBodyParameter("subordinate", subordinate);
        params.addBodyParameter("tab", "0");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        final int seq = ++requestSeq;
        HttpRequestLog.e("request", app.getUrl("getBoardNewWorkRecordList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewWorkRecordList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only the newest request is handled; the tab check below still guards parsing.
                if (seq != requestSeq) return;
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                Log.e("result", "getBoardNewWorkRecordList = " + responseInfo.result);
                if (tab == 2) {
                    parseWorkRecordResponse(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String arg1) {
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                myToast = Toast.makeText(CRMNewWorkRecordActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * An empty result leaves the list and the adapter unchanged. Otherwise page 1 clears
     * rows_record, and rows are appended with optString, so missing fields become empty strings.
     * Load-more follows the same page * limit < total rule as the stats parser.
     */
    private synchronized void parseWorkRecordResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page == 1) {
                    rows_record.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                int total = Integer.parseInt(jsonObject.optString("total"));
                listview.setPullLoadEnable(page * limit < total);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    WorkRecordItem infoBean = new WorkRecordItem();
                    infoBean.crmno = obj.optString("crmno");
                    infoBean.clientcompanyname = obj.optString("clientcompanyname");
                    infoBean.clientaddress = obj.optString("clientaddress");
                    infoBean.recordno = obj.optString("recordno");
                    infoBean.recordtime = obj.optString("recordtime");
                    infoBean.recordcontent = obj.optString("recordcontent");
                    infoBean.status = obj.optString("status");
                    infoBean.commentnum = obj.optString("commentnum");
                    infoBean.recordcreatorid = obj.optString("recordcreatorid");
                    infoBean.recordcreator = obj.optString("recordcreator");
                    infoBean.reallatlong = obj.optString("reallatlong");
                    infoBean.location = obj.optString("location");
                    rows_record.add(infoBean);
                }
                // Any exception stops parsing before this line and leaves page unchanged; rows
                // added before it are still passed to the adapter.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter_record.setList(rows_record);
        }
    }
}
