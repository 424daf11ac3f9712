/*
 * Lists the action reports for one person or scope in a time range, fetched page by page from
 * getBoardNewWorkRecordList. Each load first asks LocationManager for a location fix and stores
 * the address, coordinates and city. It then stops locating and only after that posts the request,
 * so the location fields are filled before the map screen can be opened. Replies are parsed into
 * WorkRecordItem objects kept in rows and shown by CRMNewWorkRecordAdapter. Tapping a row opens
 * its detail, and when tab is 0 a header action opens CRMNewWorkRecordBaiduActivity with every
 * loaded row and the authority value taken from the from extra.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.WorkRecordDetailActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看行动简报列表
 */
public class CRMNewWorkRecordListActivity extends BaseActivity implements XListView.IXListViewListener {

    private App app;
    private CRMNewWorkRecordAdapter mAdapter;
    private XListView listview;
    HeaderLayout mHeaderLayout;
    private CustomProgressDialog progressDialog;
    /**
     * Loaded records: cleared on page 1 and extended on later pages. The same list goes to the
     * adapter and to the map screen.
     */
    private ArrayList<WorkRecordItem> rows = new ArrayList<WorkRecordItem>();
    private Toast myToast = null;
    private String location = ""; //当前定位地址
    /**
     * Latitude and longitude joined by a vertical bar, filled from the latest location fix.
     */
    private String latlong = "";
    private String city = "";
    private int from = 0;
    private String time = "";
    private int tab = 0;
    private String no = "";
    private String subordinate = "";
    private String starttime = "";
    private String endtime = "";
    private int page = 1;
    private int limit = 15;
    /**
     * Set to 0 when from is 0 and left at 1 otherwise; it must be decided before initView builds
     * the adapter with it.
     */
    private int authority = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newworkrecord_list_activity);
        app = (App) getApplication();
        // getIntentData runs first because the header depends on tab and the adapter depends on
        // authority.
        getIntentData();
        initHeaderView();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a visible error toast so it does not stay on screen after the activity leaves
        // the foreground.
        if (myToast != null) {
            myToast.cancel();
        }
    }


    private void getIntentData() {
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        no = intent.getStringExtra("no");
        tab = intent.getIntExtra("tab", 0);
        starttime = intent.getStringExtra("starttime");
        endtime = intent.getStringExtra("endtime");
        subordinate = intent.getStringExtra("subordinate");
        // A missing from extra also gives 0 through the default, so authority becomes 0 in that
        // case too.
        if (from == 0) authority = 0;
    }

    private void initData() {
        // When from is not 0 the right action is hidden here, and parseResponse sets its
        // visibility again from tab and the row count after each load.
        if (from != 0) mHeaderLayout.isShowRightText(false);
        onRefresh();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("行动汇报列表");
        // Only tab 0 gets the track action; it starts hidden and parseResponse shows it once rows
        // are loaded.
        if (tab == 0) {
            mHeaderLayout.setRightText("行动轨迹");
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CRMNewWorkRecordListActivity.this, CRMNewWorkRecordBaiduActivity.class);
                    // Passes the rows loaded so far, so the map shows only the pages already
                    // fetched and not the whole server total.
                    intent.putParcelableArrayListExtra("WorkRecordItem", rows);
                    intent.putExtra("city", city);
                    intent.putExtra("latlong", latlong);
                    intent.putExtra("location", location);
                    intent.putExtra("authority", authority);
                    startActivity(intent);
                }
            });
            mHeaderLayout.isShowRightText(false);
        }
    }

    private void initView() {
        listview = (XListView) findViewById(R.id.crm_newworkrecord_list_listview);
        // Load-more stays off until a reply reports a total above the rows fetched.
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        mAdapter = new CRMNewWorkRecordAdapter(this, authority);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        setViewListener();
    }

    private void setViewListener() {
        listview.setXListViewListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps a tap on an empty list from indexing into rows; position is
                // reduced by 1 because the list's first position is its header.
                if (rows.size() != 0) {
                    Intent intent = new Intent(CRMNewWorkRecordListActivity.this, WorkRecordDetailActivity.class);
                    intent.putExtra("crmno", rows.get(position - 1).crmno);
                    intent.putExtra("clientcompanyname", rows.get(position - 1).clientcompanyname);
                    intent.putExtra("recordno", rows.get(position - 1).recordno);
                    // The key is spelled positon, exactly as written, and carries 0.
                    intent.putExtra("positon", 0);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // Page 1 makes parseResponse clear the old rows before it adds the reply's rows.
        page = 1;
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // page already points to the next page because parseResponse advanced it after the last
        // good reply.
        getData();
    }

    private void getData() {
        // Clears an earlier error toast before a new attempt.
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");

        // The server request is sent from inside the location callback, so each load waits for a
        // fix first.
        LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null fix keeps the previous location, latlong and city values, and the request
                // is still sent.
                if (bdLocation != null) {
                    location = bdLocation.getAddrStr();
                    latlong = bdLocation.getLatitude() + "|" + bdLocation.getLongitude();
                    city = bdLocation.getCity();
                }
                // Locating is stopped after this fix, before the request is sent.
                LocationManager.getmInstance().stopLocation();
                getDataFromService();
            }
        });
    }

    private void getDataFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Prefixing with an empty string sends the text null for a missing extra instead of
        // passing a null value.
        params.addBodyParameter("starttime", "" + starttime);
        params.addBodyParameter("endtime", "" + endtime);
        params.addBodyParameter("no", "" + no);
        params.addBodyParameter("subordinate", "" + subordinate);
        params.addBodyParameter("tab", "" + tab);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        HttpRequestLog.e("request", app.getUrl("getBoardNewWorkRecordList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewWorkRecordList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                Log.e("result", "getBoardNewWorkRecordList = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure, rows and page are left unchanged, so the next load asks for the same
                // page again.
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                myToast = Toast.makeText(CRMNewWorkRecordListActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {
        // An empty reply skips parsing, the adapter update and the header update alike.
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsobj = new JSONObject(result);
                // A missing or non-numeric total makes parseInt throw NumberFormatException, which
                // the catch below absorbs, so no rows are added and page stays the same.
                int total = Integer.parseInt(jsobj.optString("total"));
                // Example: with limit 15 and total 20, load-more stays on after page 1 (15 < 20)
                // and turns off after page 2 (30 < 20 is false).
                listview.setPullLoadEnable(page * limit < total);
                // optJSONArray returns null when rows is absent; the loop then throws, and the
                // catch leaves page unchanged.
                JSONArray arr = jsobj.optJSONArray("rows");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject itemObject = arr.getJSONObject(i);
                    WorkRecordItem infoBean = new WorkRecordItem();
                    // optString gives an empty string for an absent field, so a record with
                    // missing keys is still added.
                    infoBean.crmno = itemObject.optString("crmno");
                    infoBean.clientcompanyname = itemObject.optString("clientcompanyname");
                    infoBean.clientaddress = itemObject.optString("clientaddress");
                    infoBean.recordno = itemObject.optString("recordno");
                    infoBean.recordtime = itemObject.optString("recordtime");
                    infoBean.recordcontent = itemObject.optString("recordcontent");
                    infoBean.status = itemObject.optString("status");
                    infoBean.commentnum = itemObject.optString("commentnum");
                    infoBean.recordcreatorid = itemObject.optString("recordcreatorid");
                    infoBean.recordcreator = itemObject.optString("recordcreator");
                    infoBean.reallatlong = itemObject.optString("reallatlong");
                    infoBean.location = itemObject.optString("location");
                    rows.add(infoBean);
                }
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setList(rows);

            // The track action is shown only for tab 0 with at least one loaded row, so the map
            // cannot be opened with an empty list.
            if (tab == 0 && rows.size() > 0) {
                mHeaderLayout.isShowRightText(true);
            } else {
                mHeaderLayout.isShowRightText(false);
            }
        }
    }
}
