/*
 * Shows, for one department, how many new action reports each member logged in a time range,
 * fetched page by page from the getBoardNewWorkRecordStatList endpoint. onCreate reads the intent
 * extras, builds the header and list, then calls onRefresh. Pull-to-refresh resets the page to 1,
 * and load-more reuses the current page counter; both go through getDataFromService. Replies are
 * parsed into ThreeInfo rows held in rows_users, which the adapter shows. Tapping a member opens
 * CRMNewWorkRecordListActivity with that member's no, the same time range, and the from and tab
 * extras.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.ThreeInfo;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指定部门各人员新增行动汇报(打开行动汇报记录列表)
 */
public class CRMNewWorkRecordDepartActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listview;
    private CRMNewClientUserAdapter adapter_users;
    private CustomProgressDialog progressDialog;
    private Toast myToast;
    private App app;

    private String type = "day";
    private String starttime;
    private String endtime;
    private String title = "";
    private String no = "";
    private String from = "";
    private String tab = "";

    private int page = 1;
    private int limit = 15;
    /**
     * Counts the requests sent; each load takes the next value, so only the newest reply is
     * applied.
     */
    private int requestSeq = 0;

    /**
     * Cleared on page 1, appended to on later pages, and handed to the adapter after each parse.
     */
    private List<ThreeInfo> rows_users = new ArrayList<>();

    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newclient_depart_activity);
        app = (App) getApplicationContext();
        // Extras are read before the header is built because the header title comes from the
        // depart extra.
        getIntentData();
        initHeaderView();
        initView();
        // Starts the first load at page 1 as soon as the views exist.
        onRefresh();
    }

    /**
     * 接受跳转的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        starttime = intent.getStringExtra("starttime");
        endtime = intent.getStringExtra("endtime");
        no = intent.getStringExtra("no");
        title = intent.getStringExtra("depart");
        from = intent.getStringExtra("from");
        tab = intent.getStringExtra("tab");
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
        LinearLayout date_pageturn_lnr = (LinearLayout) findViewById(R.id.date_pageturn_lnr);
        // The date paging bar from the shared layout is hidden because the time range is fixed by
        // the starttime and endtime extras.
        date_pageturn_lnr.setVisibility(View.GONE);
    }

    private void initView() {
        listview = (XListView) findViewById(R.id.crm_newclient_depart_listview);
        // Load-more starts off; parseResponse turns it on only when the server reports more rows
        // than have been loaded so far.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);

        adapter_users = new CRMNewClientUserAdapter(this, rows_users,"新增","条行动汇报");
        listview.setAdapter(adapter_users);
        ListEmptyFiller.fill(this, listview, "暂无数据");

        setViewListener();
    }

    private void setViewListener() {
        listview.setXListViewListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CRMNewWorkRecordDepartActivity.this, CRMNewWorkRecordListActivity.class);
                // from and tab are passed on unchanged so the list screen keeps the caller's
                // context, and subordinate is sent empty.
                intent.putExtra("from", from);
                intent.putExtra("tab", tab);
                intent.putExtra("starttime", starttime);
                intent.putExtra("endtime", endtime);
                // position 0 is the list header
                intent.putExtra("no", rows_users.get(position-1).no);
                intent.putExtra("subordinate", "");
                startActivity(intent);
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // Resetting to the first page makes parseResponse clear the old rows before adding new
        // ones.
        page = 1;
        getDataFromService();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Uses page as the last successful parse left it, which is already the next page to fetch.
        getDataFromService();
    }

    public void getDataFromService() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        // Example: if a refresh with seq 3 starts while a load with seq 2 is pending, the reply
        // for seq 2 finds requestSeq at 3 and is ignored.
        final int seq = ++requestSeq;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("starttime", starttime);
        params.addBodyParameter("endtime", endtime);
        // tab is always sent as 0 here, whatever tab extra this screen received; that extra is
        // only passed on to the list screen.
        params.addBodyParameter("tab", "0");
        params.addBodyParameter("no", no);
        params.addBodyParameter("subordinate", "");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);

        HttpRequestLog.e("CRMHomeActivity", app.getUrl("getBoardNewWorkRecordStatList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewWorkRecordStatList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A superseded reply returns before it touches the list or the dialog, leaving
                // both to the newer request's callback.
                if (seq != requestSeq) return;
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                Log.e("result", "getBoardNewWorkRecordStatList  -- " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Both list indicators are stopped whichever gesture started the load, and the
                // rows stay as they were.
                listview.stopRefresh();
                listview.stopLoadMore();
                progressDialog.dismiss();
                myToast = Toast.makeText(CRMNewWorkRecordDepartActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * The page counter advances only after a response parses fully, so a failed page is asked for
     * again on the next load. When "total" is missing, the method returns after the adapter is
     * updated.
     */
    private synchronized void parseResponse(String result) {
        try {
            // Rows are cleared before parsing, so a page-1 reply that is not valid JSON leaves the
            // list empty.
            if (page == 1) {
                rows_users.clear();
            }
            JSONObject object = new JSONObject(result);
            if (!object.has("total")) {
                adapter_users.setList(rows_users);
                return;
            }
            int total = Integer.parseInt(object.optString("total"));
            // Example: with limit 15 and total 40, page 1 (15 < 40) and page 2 (30 < 40) keep
            // load-more on, and page 3 (45 < 40 is false) turns it off.
            listview.setPullLoadEnable(page * limit < total);
            JSONArray tempobjs = object.getJSONArray("rows");
            JSONObject tempobj;
            for (int i = 0; i < tempobjs.length(); i++) {
                tempobj = tempobjs.getJSONObject(i);
                ThreeInfo entity = new ThreeInfo();
                // getString throws on a missing key, which ends the loop; rows added before that
                // point stay in the list.
                entity.no = tempobj.getString("no");
                entity.name = tempobj.getString("name");
                entity.value = tempobj.getString("number");
                rows_users.add(entity);
            }
            page++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a successful parse and after a caught JSON error, so the adapter shows the
        // current rows_users either way.
        adapter_users.setList(rows_users);
    }
}
