/*
 * Shows a paged, searchable list of sales opportunities for the crmno passed in the launching
 * intent, and returns the tapped one to the caller. onCreate reads crmno and builds the list, then
 * requests page 1. Each request posts crmno, page, limit and the search text, and parseSaleOpp
 * appends the returned rows and advances page. A search tap or refresh resets page to 1 so the
 * next parse clears rows first. Tapping a row marks it, puts its fields into the result intent and
 * finishes.
 */
package net.telvonix.yygk.ui.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.SaleOppItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.saleopp.SaleOppSelectAdaper;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

//销售机会选择 CRM
public class SelectSaleOpportActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {

    private HeaderLayout mHeaderLayout;
    ClearEditText search_content;
    ImageView search_btn;
    private XListView listView;
    private SaleOppSelectAdaper adaper;

    private static final String Tag = "SelectSaleOpport";
    private String crmno;
    private List<SaleOppItem> rows = new ArrayList<>();
    /**
     * Index into rows of the tapped opportunity, or -1 before any tap; onItemClick uses it to
     * uncheck the previous choice.
     */
    private int select = -1;
    /**
     * Page size sent with each request; parseSaleOpp compares page * limit with the server total
     * to decide whether more pages exist.
     */
    private int limit = 30;
    /**
     * Next page to request, starting at 1; parseSaleOpp increments it after each successful parse,
     * so onLoadMore only needs to call getLinkData.
     */
    private int page = 1;
    private boolean canPage = true;
    private CustomProgressDialog progressDialog;
    private HashMap<String, String> response = new HashMap<>();
    /**
     * Kept so onPause can cancel the network-error toast.
     */
    private Toast myToast = null;
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectopport_activity_layout);
        // The views must exist before getLinkData runs, since the request reads the search box
        // text and the parse updates the list.
        initView();
        initHttpUtilsDate();
        getLinkData();
    }

    /**
     * Must run before getLinkData, which sends crmno with every request.
     */
    private void initHttpUtilsDate() {
        crmno = getIntent().getStringExtra("crmno");
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("销售机会选择");
        search_content = (ClearEditText) findViewById(R.id.search_content);
        search_btn = (ImageView) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        listView = (XListView) findViewById(R.id.foreign_listview);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        // The empty view shows while rows has no items.
        listView.setEmptyView(emptyView);
        adaper = new SaleOppSelectAdaper(this);

        // The adapter holds the same rows list that parseSaleOpp clears and fills, so
        // notifyDataSetChanged is enough to redraw it.
        adaper.setDatas(rows);
        listView.setAdapter(adaper);
        listView.setOnItemClickListener(this);
        // Pull-to-load starts enabled and is turned off by parseSaleOpp once page * limit reaches
        // the server total; pull-to-refresh stays off, so reloading happens only through
        // onRefresh, as the search button does.
        listView.setPullLoadEnable(canPage);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending error toast so it does not stay on screen after leaving.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void getLinkData() {
        // The progress dialog is closed in both the failure and success callbacks.
        showProgressDialog("正在加载数据……");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("crmno", crmno);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        // The trimmed search text is read on every request, including load-more pages.
        params.addBodyParameter("search", search_content.getText().toString().trim());
        // type is always sent as 4 here, independent of the type field.
        params.addBodyParameter("type", "4");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSaleOpportunitiesList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure page is left unchanged, so the next request asks for the same page
                // again.
                closeProgressDialog();
                myToast = Toast.makeText(ctx, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("result", "getSaleOpportunitiesList: " + responseInfo.result);
                parseSaleOpp(responseInfo.result);
            }
        });
    }

    private void parseSaleOpp(String result) {
        // An empty response is ignored and page is not advanced.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Page 1 means a fresh load or search, so earlier results are dropped before
                // appending.
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric total throws here; the catch below prints it and page
                // is not incremented, though on page 1 rows has already been cleared.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Example: with limit 30 and total 45, after page 1 the check is 30 < 45 and
                // load-more stays on; after page 2 it is 60 >= 45 and load-more turns off.
                listView.setPullLoadEnable(page * limit >= total ? false : true);
                // If rows is missing, optJSONArray returns null and the loop throws, which the
                // catch also absorbs.
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    SaleOppItem item = new SaleOppItem();
                    item.saleopportunitiesno = itemObject.optString("saleopportunitiesno");
                    item.crmno = itemObject.optString("crmno");
                    item.projectname = itemObject.optString("projectname");
                    item.clientcompanyname = itemObject.optString("clientcompanyname");
                    item.creatdate = itemObject.optString("creatdate");
                    item.periodpromotion = itemObject.optString("periodpromotion");
                    item.approvestatus = itemObject.optString("approvestatus");
                    item.creatorid = itemObject.optString("creatorid");
                    item.total=itemObject.optString("total");
                    rows.add(item);
                }
                // Advanced only after the whole page has parsed, so onLoadMore requests the
                // following page.
                page++;
                adaper.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void resetData() {
        if (select >= -1) {
            // Returns the selected opportunity's number, project name, crmno, client company name
            // and amount under the keys no, name, crmno, clientcompanyname and other.
            Intent intent = new Intent();
            intent.putExtra("no", rows.get(select).saleopportunitiesno);
            intent.putExtra("name", rows.get(select).projectname);
            intent.putExtra("crmno", rows.get(select).crmno);
            //客户名称和销售机会金额
            intent.putExtra("clientcompanyname", rows.get(select).clientcompanyname);
            intent.putExtra("other", rows.get(select).total);
            setResult(Activity.RESULT_OK, intent);
        }

        // Finishes whether or not a result was set.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Runs before the header check, so a tap on the header row also clears the previous check
        // while select keeps its old value.
        if (select != -1)
            rows.get(select).ck = false;

        // List positions are offset by one from rows, so position 1 maps to rows index 0. A click
        // on position 0 is the header row and is ignored.
        if (position < 1)
            return;
        select = position - 1;
        rows.get(select).ck = true;
        // Redraws the checkmark before the screen finishes with the result.
        adaper.notifyDataSetChanged();
        resetData();
    }

    @Override
    public void onRefresh() {
        // Resetting page makes parseSaleOpp clear rows when the response arrives, so a new search
        // replaces the list rather than extending it.
        page = 1;
        getLinkData();
    }

    @Override
    public void onLoadMore() {
        // page已在parseSaleOpp中递增
        getLinkData();
    }

    @Override
    public void onClick(View v) {
        // Same as the search button: reload from page 1.
        onRefresh();
    }
}
