/*
 * Shows a paged, pull-to-refresh list of payment orders for one organization, fetched by POST from
 * "getPaymentOrderList" and filtered by subject key, date range, project and supplier taken from
 * the launching Intent. onCreate reads the extras, wires the views, then loads page 1. The date
 * chooser, the search screen's result and pull-to-refresh all reset page to 1 and reload, while
 * load-more increments it. Each response is parsed into a CashPayBean: page 1 clears the shared
 * cashList before rows are appended, and load-more stays enabled only while page × limit is below
 * the server's total. Tapping a row opens one of two detail screens, chosen by the row's order
 * type.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.cashjournal.bean.CashPayBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.CommonTimeChooseView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

/**
 * Describe: 付款单列表
 */
public class CashPayListActivity extends BaseActivity implements XListView.IXListViewListener {

    private HeaderLayout headerLayout;
    private XListView xListView;
    private CashPayAdapter cashPayAdapter;
    /**
     * Rows accumulated across all loaded pages; the same list is handed to the adapter and indexed
     * by the item click listener, so both always see the same order.
     */
    private List<CashPayBean.RowsBean> cashList = new ArrayList<>();
    private TextView total, compNameText, titleTotal; // 总计、组织名称、上方总计
    private CommonTimeChooseView commonTimeChooseView;
    /**
     * 1-based page sent to the server; reset to 1 whenever filters change or the list is
     * refreshed, and stepped back by onFailure after a failed load-more.
     */
    private int page = 1; // 页数
    /**
     * Sent as the page size and also used in parseResult to decide whether another page exists.
     */
    private int limit = 15; //一页 展示条数
    private CashPayBean cashPayBean;
    private String pkvalue; // 科目编号
    /**
     * Current filter values sent with every request; startdate, enddate, prjnam and supplier are
     * overwritten by the date chooser and by the search screen's result.
     */
    private String companyName, companyNo, startdate, enddate, prjnam, supplier;
    /**
     * Matched in onActivityResult to pick out the search screen's reply.
     */
    private final int REQUEST_SEARCH = 1;
    private String title; // 标题
    private String orderTpy; // 工单类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_pay_list);
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        companyNo = getIntent().getStringExtra("companyNo");
        companyName = getIntent().getStringExtra("companyName");
        title = getIntent().getStringExtra("title");
        pkvalue = getIntent().getStringExtra("pkvalue");
        startdate = getIntent().getStringExtra("startdate");
        enddate = getIntent().getStringExtra("enddate");
        prjnam = getIntent().getStringExtra("prjnam");
        supplier = getIntent().getStringExtra("supplier");
    }

    /**
     * Packs the eight values under the same keys getIntentData reads back, so a key renamed here
     * must also be renamed there.
     */
    public static void jumpToActivity(Activity mActivity, String companyNo, String companyName, String title,
                                      String pkvalue, String startdate, String enddate, String prjnam, String supplier) {
        Intent intent = new Intent(mActivity, CashPayListActivity.class);
        intent.putExtra("companyNo", companyNo);
        intent.putExtra("companyName", companyName);
        intent.putExtra("title", title);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("startdate", startdate);
        intent.putExtra("enddate", enddate);
        intent.putExtra("prjnam", prjnam);
        intent.putExtra("supplier", supplier);
        mActivity.startActivity(intent);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(title + "付款单列表");
        headerLayout.isShowBackButton(true);
        headerLayout.showRightImageButton(R.drawable.cash_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CashPayListActivity.this, CashSearchActivity.class);
                // The search screen's reply is expected to carry startDate, endDate, project and
                // supplier extras, read in onActivityResult.
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });
        xListView = (XListView) findViewById(R.id.cash_pay_list);
        // Load-more stays off until parseResult learns that the server holds more rows than the
        // first page.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        cashPayAdapter = new CashPayAdapter();
        xListView.setAdapter(cashPayAdapter);
        total = (TextView) findViewById(R.id.cash_pay_total);
        compNameText = (TextView) findViewById(R.id.cash_output_company);
        titleTotal = (TextView) findViewById(R.id.cash_output_total);
        compNameText.setText(companyName);
        initTimeChoose();
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the first data row gives position 1 and reads cashList index 0.
                // Order types "0" and "1" open the purchase detail screen, "2" and "3" open the
                // other-payment screen, and any other type does nothing.
                if(cashList.size()>0){
                    //position 从1开始
                    if(cashList.get(position-1).getOrderTyp().equals("0") || cashList.get(position-1).getOrderTyp().equals("1")){
                        // This target takes the order type first and the order number second; the
                        // call below takes them the other way round.
                        CashOutputPurchaseDetailActivity.jumpToActivity(CashPayListActivity.this,cashList.get(position-1).getOrderTyp(), cashList.get(position-1).getOrderNo());
                    }else if(cashList.get(position-1).getOrderTyp().equals("2") ||cashList.get(position-1).getOrderTyp().equals("3")){
                        CashOutputOtherPayActvityt.jumpToActivity(CashPayListActivity.this, cashList.get(position-1).getOrderNo(), cashList.get(position-1).getOrderTyp());
                    }

                }
            }
        });
    }


    /**
     * 初始化时间选择控件
     */
    private void initTimeChoose() {
        commonTimeChooseView = (CommonTimeChooseView) findViewById(R.id.cash_pay_list_choose);
        commonTimeChooseView.setStartDate(startdate);
        commonTimeChooseView.setEndDate(enddate);
        // A new date range replaces the stored dates and reloads from page 1, so the list is
        // rebuilt rather than appended to.
        commonTimeChooseView.setSearchListener(new CommonTimeChooseView.DateSearchListener() {
            @Override
            public void search(String startDate, String endDate) {
                CashPayListActivity.this.startdate = startDate;
                CashPayListActivity.this.enddate = endDate;
                page = 1;
                getDataFromService();
            }
        });
    }



    /**
     * Sends every current filter field plus page and limit as POST body parameters, with the user
     * id taken from App.ctx. Both callbacks close the progress dialog and stop both pull
     * indicators, because either gesture may have started the request.
     */
    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", companyNo);
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("prjnam", prjnam);
        params.addBodyParameter("supplier", supplier);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        httpUtils.send(HttpRequest.HttpMethod.POST,  App.ctx.getUrl("getPaymentOrderList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parsing runs before the dialog closes, so the list is already updated when the
                // dialog disappears.
                parseResult(responseInfo.result);
                closeProgressDialog();
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                toast(R.string.request_failed);
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; a failed page 1 leaves page at 1.
                if (page > 1) page -= 1;
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }
        });
    }

    private void parseResult(String responseInfo) {
        // Clearing only on page 1 makes refresh and filter changes replace the list, while later
        // pages are appended.
        if (page == 1) cashList.clear();
        cashPayBean = new CashPayBean();
        cashPayBean = JsonParseUtil.parseObjectOrNull(responseInfo, CashPayBean.class);
        if (cashPayBean != null && "success".equals(cashPayBean.getResult())) { //解析成功
            // The bottom total is comma-grouped by StringUtils, while the upper total shows the
            // server string unchanged.
            total.setText(StringUtils.splitNumberStringWithComma(cashPayBean.getPaymentTotal()));
            titleTotal.setText(cashPayBean.getPaymentTotal());
            // Example with limit 15 and a total of 40: page 2 gives 30 < 40, so load-more stays
            // on; page 3 gives 45, so it turns off.
            xListView.setPullLoadEnable(page * limit < Integer.valueOf(cashPayBean.getTotal()));
            cashList.addAll(cashPayBean.getRows());
            // The adapter receives the whole accumulated list, not just the new page.
            cashPayAdapter.setObjects(cashList);
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // If this request fails, onFailure lowers page again.
        page += 1;
        getDataFromService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK reply from the search screen that carries data; a cancelled search
        // keeps the current filters.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            startdate = data.getStringExtra("startDate");
            // Keeps the date chooser showing the same range that the next request will use.
            commonTimeChooseView.setStartDate(startdate);
            enddate = data.getStringExtra("endDate");
            commonTimeChooseView.setEndDate(enddate);
            // An extra missing from the reply comes back from getStringExtra as null and replaces
            // the previous filter value.
            prjnam = data.getStringExtra("project");
            supplier = data.getStringExtra("supplier");
            page = 1;
            getDataFromService();
        }
    }
}
