/*
 * Shows one company's employee borrowing and reimbursement totals with a paged list that switches
 * between a should-pay mode (type "0") and a borrow mode (type "1") through a radio group. The
 * dates, pkvalue and company name come from intent extras, and the user can change them through
 * the date chooser or the search box. Every change goes through onRefresh, which resets to page 1
 * and posts all current filters to getBorrowAndExpenseInfo. parseResult fills the totals, appends
 * rows to beanList and turns pull-to-load-more on while rows remain on the server. In should-pay
 * mode, tapping a row opens CashEmployeeShouldPayActivity for that person.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import net.telvonix.yygk.ui.cashjournal.bean.CashEmployeeBean;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.CommonTimeChooseView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

public class CashEmployeeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    private CommonTimeChooseView commonTimeChooseView;
    private TextView borrowText, bxText, totalText, companyName;
    private RadioGroup radioGroup;
    private RadioButton shouldPayBtn, borrowBtn;
    private ClearEditText editText;
    private XListView xListView;
    private CashEmployeeAdapter adapter;
    private CashEmployeeBean bean;
    /**
     * Request filter sent as the "type" body parameter: "0" in should-pay mode and "1" in borrow
     * mode, set in onCheckedChanged.
     */
    private String type = "0";
    private String startDate, endDate, pkvalue, companyNameValue;
    private List<CashEmployeeBean.RowsBean> beanList = new ArrayList<>();
    /**
     * page is 1-based and counts requests of limit rows each; onRefresh resets it to 1 and
     * onLoadMore increments it.
     */
    private int page = 1, limit = 15;
    private RelativeLayout listTitle;
    private HeaderLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_employee);
        // getIntentData must run before initView, because initView writes companyNameValue into
        // the header and hands startDate and endDate to the date chooser.
        getIntentData();
        initView();
        onRefresh();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("员工借款/报销明细");
        headerLayout.isShowBackButton(true);
        listTitle = (RelativeLayout) findViewById(R.id.list_title);
        borrowText = (TextView) findViewById(R.id.cash_employee_borrow);
        bxText = (TextView) findViewById(R.id.cash_employee_bx);
        totalText = (TextView) findViewById(R.id.cash_employee_total);
        editText = (ClearEditText) findViewById(R.id.cash_employee_edit);
        companyName = (TextView) findViewById(R.id.sale_company);
        xListView = (XListView) findViewById(R.id.cash_employee_list);
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows open a detail screen only in should-pay mode. The index is shifted by one,
                // so the tap at list position 1 reads beanList index 0.
                if (shouldPayBtn.isChecked() && beanList.size() > 0) {
                    CashEmployeeShouldPayActivity.jumpToActivity(CashEmployeeActivity.this, beanList.get(position - 1).getPeoUserid(), beanList.get(position - 1).getPkvalue(), beanList.get(position - 1).getPeoNam());
                }
            }
        });
        // This adapter is not attached to xListView here; the only setAdapter calls are in
        // onCheckedChanged.
        adapter = new CashEmployeeAdapter(R.layout.layout_cash_employee_should_pay);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action starts a new query from page 1 and consumes
                // the event; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                    flag = true;
                }
                return flag;
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.group);
        radioGroup.setOnCheckedChangeListener(this);
        shouldPayBtn = (RadioButton) findViewById(R.id.should_pay_button);
        // This runs after the change listener is registered, so if the button was not already
        // checked it goes through onCheckedChanged, which attaches the adapter and sends a
        // request.
        shouldPayBtn.setChecked(true);
        borrowBtn = (RadioButton) findViewById(R.id.borrow_button);
        initTimeChooseView();
        companyName.setText(companyNameValue);
    }

    private void getIntentData() {
        startDate = getIntent().getStringExtra("startdate");
        endDate = getIntent().getStringExtra("enddate");
        pkvalue = getIntent().getStringExtra("pkvalue");
        companyNameValue = getIntent().getStringExtra("companyName");
    }

    /**
     * The extra keys here must match the ones read in getIntentData, or the new screen starts with
     * null filters.
     */
    public static void jumpToActivity(Activity activity, String startdate, String endDate, String pkvalue, String compName) {
        Intent intent = new Intent(activity, CashEmployeeActivity.class);
        intent.putExtra("startdate", startdate);
        intent.putExtra("enddate", endDate);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("companyName", compName);
        activity.startActivity(intent);
    }

    private void initTimeChooseView() {
        commonTimeChooseView = (CommonTimeChooseView) findViewById(R.id.cash_employee_time_choose);
        commonTimeChooseView.setStartDate(startDate);
        commonTimeChooseView.setEndDate(endDate);
        commonTimeChooseView.setSearchListener(new CommonTimeChooseView.DateSearchListener() {
            @Override
            public void search(String startDate, String endDate) {
                // The chosen dates are stored in the fields, so later load-more and mode-switch
                // requests keep using them.
                CashEmployeeActivity.this.startDate = startDate;
                CashEmployeeActivity.this.endDate = endDate;
                onRefresh();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("startdate", startDate);
        params.addBodyParameter("enddate", endDate);
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        // The search text is read when the request is built, so load more and date changes use
        // whatever is in the box, even if it was never submitted.
        params.addBodyParameter("search", editText.getText().toString());
        http.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getBorrowAndExpenseInfo"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseResult(responseInfo.result);
                        closeProgressDialog();
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        toast(R.string.request_failed);
                        // A failed load-more undoes onLoadMore's increment. If the request for
                        // page 3 fails, page returns to 2, so the next pull asks for page 3 again.
                        if (page > 1) page--;
                        closeProgressDialog();
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                    }
                });
    }

    private void parseResult(String result) {
        // Only a first-page response replaces the list; later pages append to it.
        if (page == 1) beanList.clear();
        bean = new CashEmployeeBean();
        bean = JsonParseUtil.parseObjectOrNull(result, CashEmployeeBean.class);
        // A null parse or a result other than "success" leaves the totals, the rows and the
        // load-more state unchanged.
        if (bean != null && "success".equals(bean.getResult())) {
            borrowText.setText(StringUtils.splitNumberStringWithComma(bean.getBorrowTotal()));
            bxText.setText(StringUtils.splitNumberStringWithComma(bean.getExpenseTotal()));
            totalText.setText(StringUtils.splitNumberStringWithComma(bean.getTotal()));
            beanList.addAll(bean.getRows());
            // Load more stays on while fewer than count rows have been fetched. With limit 15 and
            // count 40, page 2 gives 30 < 40 so it stays on, and page 3 gives 45 >= 40 so it turns
            // off.
            xListView.setPullLoadEnable(limit * page >= Integer.valueOf(bean.getCount()) ? false : true);
            adapter.setObjects(beanList);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each mode gets a new adapter because the row layout differs, and the list title header
        // is shown only in should-pay mode.
        switch (checkedId) {
            case R.id.should_pay_button:
                type = "0";
                listTitle.setVisibility(View.VISIBLE);
                adapter = new CashEmployeeAdapter(R.layout.layout_cash_employee_should_pay);
                xListView.setAdapter(adapter);
                onRefresh();
                break;
            case R.id.borrow_button:
                type = "1";
                listTitle.setVisibility(View.GONE);
                adapter = new CashEmployeeAdapter(R.layout.layout_cash_employee_borrow);
                xListView.setAdapter(adapter);
                onRefresh();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Resetting page to 1 here is what makes parseResult clear beanList before the new rows
        // arrive.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }
}
