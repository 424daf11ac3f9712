/*
 * Shows a paged list of rows for one selected key (pkvalue) over a date range, above a summary
 * header whose fields depend on whether type is the bidding type. The launch extras fix the query,
 * and initData derives the first date range from subtype. Every reload goes through
 * getMarketProductList, which posts the current dates, page and ids and hands the body to
 * parseMarketProductList. page and list are shared state: reset paths set page to 1 before
 * calling, load-more raises it, and failures step it back. The swipe spinner can only be pulled
 * while the list sits at its very top.
 */
package net.telvonix.yygk.ui.marketanalysis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketanalysis.adapter.MarketProductListAdapter;
import net.telvonix.yygk.ui.marketanalysis.bean.MarketProductListResp;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.MonthSegmentChooseView;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 营销信息录入-产供销-市场分析-月统计-重点产品列表
 * sub_type 00-年内月度分析；01-历年年度同比分析；02-近三年投标地域分析；03-近三年投标金额段分析
 */
public class MarketProductListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Values sent as subtype.
     */
    private static final String TAG = "AreaSaleList";

    /**
     * Subtype "00" keeps the initial range inside the current month; the three others start it at
     * January of the current year.
     */
    public static final String SUB_TYPE_MONTH = "00";//子月度
    public static final String SUB_TYPE_YEAR = "01";//子年度
    public static final String SUB_TYPE_BIDDING_AREA = "02";//子投标地域
    public static final String SUB_TYPE_BIDDING_MONEY = "03";//子投标金额段

    private String pkvalue;//主键
    private String pkname;//国内签单...
    private String selectorgno;//PM....
    private String projectno;//项目ID
    private String type;
    private String subtype;//00-年内月度分析；01-历年年度同比分析；02-近三年投标地域分析；03-近三年投标金额段分析；

    /**
     * 1-based page sent with each request; a successful page-1 response replaces the rows, any
     * higher page appends to them.
     */
    private int page = 1;
    private MonthSegmentChooseView timeChooseView;
    private XListView listview;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows gathered across pages and handed to the adapter after each success; cleared only when a
     * page-1 response succeeds.
     */
    private List<MarketProductListResp.RowsBean> list = new ArrayList<>();
    private MarketProductListAdapter mAdapter;

    /**
     * In the bidding layout only tvCount and tvContractTotal are assigned, so
     * parseMarketProductList writes the other three only for non-bidding types.
     */
    private TextView tvCount, tvContractTotal, tvOutputTotal, tvContractTotalReal, tvOutputTotalReal;//header view
    private String startdate, enddate;

    /**
     * The extra keys written here must match the ones initData reads.
     */
    public static void goActivity(Context ctx, String pkvalue, String pkname, String selectorgno, String projectno, String type, String subtype) {
        Intent i = new Intent(ctx, MarketProductListActivity.class);
        i.putExtra("pkvalue", pkvalue);
        i.putExtra("pkname", pkname);
        i.putExtra("selectorgno", selectorgno);
        i.putExtra("projectno", projectno);
        i.putExtra("type", type);
        i.putExtra("subtype", subtype);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_product_list);
        // initData must run before initView, which reads type and startdate, and initView before
        // the first fetch, which needs swipeRefreshLayout.
        initData();
        initView();
        getMarketProductList();
    }

    private void initData() {
        Intent intent = getIntent();
        pkvalue = intent.getStringExtra("pkvalue");
        pkname = intent.getStringExtra("pkname");
        selectorgno = intent.getStringExtra("selectorgno");
        projectno = intent.getStringExtra("projectno");
        type = intent.getStringExtra("type");
        subtype = intent.getStringExtra("subtype");
        // enddate is the current year-month from getYM; startdate is the year from getY plus "-01"
        // for subtypes 01, 02 and 03, and equals enddate for 00 or any other value.
        enddate = DateFormatUtil.getYM();
        startdate = (TextUtils.equals(subtype, SUB_TYPE_YEAR) || TextUtils.equals(subtype, SUB_TYPE_BIDDING_MONEY) || TextUtils.equals(subtype, SUB_TYPE_BIDDING_AREA)) ? (DateFormatUtil.getY() + "-01") : DateFormatUtil.getYM();
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(pkname);
        mHeaderLayout.showLeftBackButton();
        timeChooseView = (MonthSegmentChooseView) findViewById(R.id.timechooseview_area_sale);
        timeChooseView.setStartDate(startdate);
        timeChooseView.setSearchListener(new MonthSegmentChooseView.DateSearchListener() {
            @Override
            public void search(String startDate, String endDate) {
                // A new range resets page to 1 so the response replaces the list instead of
                // appending to it.
                MarketProductListActivity.this.startdate = startDate;
                page = 1;
                MarketProductListActivity.this.enddate = endDate;
                getMarketProductList();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_market_product_list);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.framelayout_market_product_list);
        //listview header
        if (!type.equals(MarketHomeActivity.TYPE_BIDDING)) {//购销、分销
            View headerView = LayoutInflater.from(this).inflate(R.layout.header_area_sale_list_distribution, null);
            tvCount = (TextView) headerView.findViewById(R.id.tv_count);
            tvContractTotal = (TextView) headerView.findViewById(R.id.tv_contract_total);
            tvContractTotalReal = (TextView) headerView.findViewById(R.id.tv_contract_total_real);
            tvOutputTotal = (TextView) headerView.findViewById(R.id.tv_output_total);
            tvOutputTotalReal = (TextView) headerView.findViewById(R.id.tv_output_total_real);
            frameLayout.addView(headerView);
        } else {//投标
            View headerView = LayoutInflater.from(this).inflate(R.layout.header_area_sale_list_bidding, null);
            tvCount = (TextView) headerView.findViewById(R.id.tv_count_bidding_product_header);
            tvContractTotal = (TextView) headerView.findViewById(R.id.tv_contract_bidding_product_header);
            frameLayout.addView(headerView);
        }
        //listview
        listview = (XListView) findViewById(R.id.xlistview_area_sale);
        // XListView's own pull-refresh stays off because refreshing comes from the
        // SwipeRefreshLayout; load-more starts off and is switched on by parseMarketProductList
        // while rows remain.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new MarketProductListAdapter(this, type);
        listview.setAdapter(mAdapter);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getMarketProductList();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt takes an index among visible children, so it returns the top row only
                // when firstVisibleItem is 0, which is the only case the check below relies on.
                View firstView = view.getChildAt(firstVisibleItem);
                // The swipe gesture is allowed only when the first row is fully at the top, so
                // pulling down mid-list scrolls the list instead of starting a refresh.
                if (firstVisibleItem == 0 && firstView != null && firstView.getTop() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Same reset as the swipe listener: back to page 1, then a full reload.
        page = 1;
        getMarketProductList();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; onFailure and a non-success response step it back so
        // the same page is asked for again.
        page++;
        getMarketProductList();
    }

    private void getMarketProductList() {
        // A swipe gesture has already shown the spinner; other callers get it shown here.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Organisation and user ids come from the LoginUser preferences, sent as "" when absent.
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("pkvalue", pkvalue);//主键
        params.addBodyParameter("page", Integer.toString(page));
        // Fixed page size of 20 rows per request.
        params.addBodyParameter("limit", Integer.toString(20));
        params.addBodyParameter("selectorgno", selectorgno);//PM，TEC,
        params.addBodyParameter("projectno", projectno);//项目ID
        params.addBodyParameter("type", type);// 01国内，02海外，03投标,
        params.addBodyParameter("subtype", subtype);// sub_type 00-年内月度分析；01-历年年度同比分析；02-近三年投标地域分析；03-近三年投标金额段分析；
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getMarketProductList", Constant.isFakeData), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks stop all three loading indicators first so no spinner is left
                // running whatever the outcome.
                swipeRefreshLayout.setRefreshing(false);
                listview.stopRefresh();
                listview.stopLoadMore();
                parseMarketProductList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipeRefreshLayout.setRefreshing(false);
                listview.stopRefresh();
                listview.stopLoadMore();
                Utils.toast(R.string.request_failed);
                // Rolls back a failed load-more: at page 3 a failure leaves page 2, and the next
                // load-more asks for 3 again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void parseMarketProductList(String result) {
        Log.e(TAG, "----result: " + result);
        MarketProductListResp resp = JSON.parseObject(result, MarketProductListResp.class);
        // An empty body, a missing result or any value other than success only toasts, steps a
        // load-more page back and leaves the header and the rows unchanged.
        if (resp == null || !"success".equals(resp.getResult())) {
            Utils.toast(R.string.acquire_data_failed);
            if (page > 1) {
                page--;
            }
        } else {//header
            if (!type.equals(MarketHomeActivity.TYPE_BIDDING)) {//购销、分销
                tvCount.setText(resp.getCount());
                tvContractTotal.setText(resp.getContracttotal());
                tvOutputTotal.setText(resp.getOutputtotal());
                tvContractTotalReal.setText(resp.getRealcontracttotal());
                tvOutputTotalReal.setText(resp.getRealoutputtotal());
            } else {//投标
                tvCount.setText(resp.getCount());
                tvContractTotal.setText(resp.getContracttotal());
            }
            // Only a page-1 response clears the list, so a refresh or new range replaces the old
            // rows.
            if (page == 1) {
                list.clear();
            }
            list.addAll(resp.getRows());
            mAdapter.setDatas(list);
            // Load-more stays on while fewer rows are held than the count; count must parse as an
            // integer. With count "45", after two pages the list holds 40 and load-more stays on,
            // after the third it holds 45 and turns off.
            listview.setPullLoadEnable(list.size() >= Integer.valueOf(resp.getCount()) ? false : true);
        }
    }

}
