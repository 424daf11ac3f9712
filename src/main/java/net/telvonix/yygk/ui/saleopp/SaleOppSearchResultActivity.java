/*
 * Shows the results of a sale-opportunity search and opens the detail screen for a tapped row.
 * onCreate reads the five criteria from the launching intent and sets up the header and list. It
 * then posts the criteria, with page and limit, to the searchSaleOpportunityList service while a
 * progress dialog shows. parseResponse turns the returned rows into SaleOppItem objects in the
 * rows list given to the adapter, advances page and refreshes the list. Pull-to-refresh and
 * pull-to-load start disabled, and the load flag is recomputed from the returned total.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.SaleOppItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleOppSearchResultActivity extends BaseActivity {

    /**
     * Handed to the adapter and indexed by the item click handler, so its order must match the
     * order of the list rows.
     */
    private List<SaleOppItem> rows = new ArrayList<SaleOppItem>();
    private HeaderLayout mHeaderLayout;
    private XListView listView;
    private SaleOppAdaper adaper;
    private App app;
    private CustomProgressDialog progressDialog;
    private String projectname = "";
    private String crmno = "";
    private String periodpromotion = "";
    private String startdate = "";
    private String enddate = "";
    /**
     * Next page to request. On page 1 the list is cleared before rows are added, and each fully
     * parsed response increments it.
     */
    private int page = 1;
    /**
     * Rows asked for per request; together with page it decides whether more rows remain.
     */
    private int limit = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saleopp_result_activity);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initDynamicView();
        getDataFromService();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a still-showing dialog from outliving its
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Copies the criteria sent by the search screen, which always puts all five extras, possibly
     * as empty strings; an absent extra would come back as null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        projectname=intent.getStringExtra("projectname");
        crmno=intent.getStringExtra("crmno");
        periodpromotion=intent.getStringExtra("periodpromotion");
        startdate=intent.getStringExtra("startdate");
        enddate=intent.getStringExtra("enddate");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("查询结果");
        mHeaderLayout.showLeftBackButton();
    }

    private void initDynamicView() {
        listView = (XListView) findViewById(R.id.saleopp_result_listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adaper = new SaleOppAdaper(this);
        adaper.setDatas(rows);
        listView.setAdapter(adaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // the list view's header occupies position 0
                SaleOppItem bean = rows.get(position - 1);
                Intent intent = new Intent(SaleOppSearchResultActivity.this, SaleOppDetailActivity.class);
                intent.putExtra("saleopportunitiesno", bean.saleopportunitiesno);
                intent.putExtra("authority", 1);
                startActivity(intent);
            }
        });
        EmptyFiller.fill(this, listView, "暂无数据");
    }

    private void getDataFromService() {
        // The dialog is created once and reused, and both request callbacks dismiss it.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("projectname", projectname);
        params.addBodyParameter("crmno", crmno);
        params.addBodyParameter("periodpromotion", periodpromotion);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("page",page + "");
        params.addBodyParameter("limit", limit + "");

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchSaleOpportunityList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("Response", "Response is " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(SaleOppSearchResultActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing total makes optString return an empty string, so parseInt throws. The
                // catch then skips the rest, leaving page unchanged and the adapter not notified.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Loading more is turned off once the pages fetched cover the total. With limit
                // 1000 on page 1, a total of 250 gives 1000 >= 250 and disables it, while a total
                // of 2500 enables it.
                listView.setPullLoadEnable(page * limit >= total ? false : true);

                // A missing rows array gives null here, and the length call then throws into the
                // same catch.
                JSONArray jsonArray = jsonObject.optJSONArray("rows");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    SaleOppItem item = new SaleOppItem();
                    item.saleopportunitiesno = itemObject.optString("saleopportunitiesno");
                    item.projectname = itemObject.optString("projectname");
                    item.clientcompanyname = itemObject.optString("clientcompanyname");
                    item.creatdate = itemObject.optString("creatdate");
                    item.periodpromotion = itemObject.optString("periodpromotion");
                    item.approvestatus = itemObject.optString("approvestatus");
                    item.creatorid=itemObject.optString("creatorid");
                    rows.add(item);
                }
                // Incremented only after every row is parsed, so the next request asks for the
                // following page.
                page++;
                adaper.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
