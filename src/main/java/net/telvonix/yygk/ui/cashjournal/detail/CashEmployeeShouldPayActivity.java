/*
 * Shows one employee's reimbursement totals (expense total, other deductions, actual payment) and
 * its rows, fetched from getShouldPayExpenseInfo using the employee id and pkvalue passed in by
 * intent. Nothing is paged: load more is switched off and onLoadMore does nothing. Each refresh
 * repeats the whole request and rebuilds the list from the response.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import net.telvonix.yygk.ui.cashjournal.bean.CashShouldPayBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

public class CashEmployeeShouldPayActivity extends BaseActivity implements XListView.IXListViewListener {

    private HeaderLayout headerLayout;
    private String peoUserid, pkvalue, title;
    private TextView totalText, otherText, realText;
    private XListView xListView;
    private CashShouldPayAdapter adapter;
    private CashShouldPayBean bean;
    private List<CashShouldPayBean.RowsBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_should_pay);
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        peoUserid = getIntent().getStringExtra("peoUserid");
        pkvalue = getIntent().getStringExtra("pkvalue");
        title = getIntent().getStringExtra("title");
    }

    /**
     * The name argument is stored as the "title" extra and is used only to build the header text.
     */
    public static void jumpToActivity(Activity activity, String peoUserid, String pkvalue, String name) {
        Intent intent = new Intent(activity, CashEmployeeShouldPayActivity.class);
        intent.putExtra("peoUserid", peoUserid);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("title", name);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        // If the title extra is missing, Java string concatenation puts the text "null" in front
        // of the suffix.
        headerLayout.showTitle(title + "的报销单");

        totalText = (TextView) findViewById(R.id.total);
        otherText = (TextView) findViewById(R.id.other);
        realText = (TextView) findViewById(R.id.real);
        xListView = (XListView) findViewById(R.id.cash_should_pay_list);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        // The adapter is attached before any data arrives; parseResult fills it later through
        // setObjects.
        adapter = new CashShouldPayAdapter();
        xListView.setAdapter(adapter);
    }

    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("peoUserid", peoUserid);
        params.addBodyParameter("pkvalue", pkvalue);
        http.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getShouldPayExpenseInfo"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseResult(responseInfo.result);
                        closeProgressDialog();
                        // Only stopRefresh is needed, because load more is never enabled on this
                        // screen.
                        xListView.stopRefresh();
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        toast(R.string.request_failed);
                        closeProgressDialog();
                        xListView.stopRefresh();
                    }
                });
    }

    private void parseResult(String string) {
        // The list is cleared before parsing whatever the outcome; the totals and the adapter are
        // updated only on a successful parse with result "success".
        list.clear();
        bean = new CashShouldPayBean();
        bean = JsonParseUtil.parseObjectOrNull(string, CashShouldPayBean.class);
        if (bean != null && "success".equals(bean.getResult())) {
            totalText.setText(StringUtils.splitNumberStringWithComma(bean.getExpenseTotal()));
            otherText.setText(StringUtils.splitNumberStringWithComma(bean.getOtherDeductions()));
            realText.setText(StringUtils.splitNumberStringWithComma(bean.getTruePaymentNum()));
            list.addAll(bean.getRows());
            adapter.setObjects(list);
        }
    }


    @Override
    public void onRefresh() {
        // A pull to refresh simply sends the same request again, since there are no page or filter
        // fields to reset.
        getDataFromService();
    }

    @Override
    public void onLoadMore() {

    }
}
