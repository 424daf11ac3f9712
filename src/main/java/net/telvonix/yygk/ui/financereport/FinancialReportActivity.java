/*
 * Shows monthly financial reports in a pull-to-refresh list. onCreate sets the date to the
 * previous month, wires up the header, the month picker and the list, then fetches. Every fetch
 * posts the current date to the getFinancialReport endpoint, and a successful response goes to
 * parseFinancialReport, which fills the adapter. Success and failure both close the progress
 * dialog and stop the list's refresh animation. Picking a new month or pulling down runs the same
 * fetch again with the shared date field.
 */
package net.telvonix.yygk.ui.financereport;

import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChoose_Year_Month;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;

/**
 * 财务报告
 */

public class FinancialReportActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Month sent to the server as yyyy-MM. It is set by initDate and by the month picker.
     */
    private String date;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
    private XListView xListView;
    private FinancialReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_report);
        initDate();
        initView();
        getFinancialReport();
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);    //date为上个月的日期
        String year = Integer.toString(calendar.get(Calendar.YEAR));
        // Calendar months are zero-based, so one is added. For example, running in January gives
        // the previous year and month 12.
        String month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        // Pads single-digit months so the value always has the form yyyy-MM, e.g. 3 becomes 03.
        if (month.length() < 2)
            month = "0" + month;
        date = year + "-" + month;
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(R.string.financial_report_title);
        headerLayout.showLeftBackButton();

        DateChoose_Year_Month dateChoose = (DateChoose_Year_Month) findViewById(R.id.date_choose_financial_report);
        dateChoose.showLabel("报告日期");
        dateChoose.setOnDateChangeListener(new DateChoose_Year_Month.onDateChangeListener() {
            @Override
            public void dateChange(String newDate) {
                date = newDate;
                getFinancialReport();
            }
        });
        // Shows the starting month in the picker, so initDate must run before initView.
        dateChoose.setDate(date);

        xListView = (XListView) findViewById(R.id.xlistview_financial_report);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, because onLoadMore does nothing.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        adapter = new FinancialReportAdapter(this);
        xListView.setAdapter(adapter);
    }

    private void getFinancialReport() {
        // Each call opens a progress dialog, and the callback closes it on both success and
        // failure.
        showProgressDialog("");
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("date", date);
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getFinancialReport", Constant.isFakeData), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Stopping both refresh and load-more resets the list header whichever gesture
                // started the fetch.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseFinancialReport(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                toast(getString(R.string.netnotavaliable));
            }
        });
    }

    private void parseFinancialReport(String result) {
        // If parsing yields null or the result is anything other than success, a failure toast is
        // shown and the list keeps its current rows.
        FinancialReportBean financialReportBean = JsonParseUtil.parseObjectOrNull(result, FinancialReportBean.class);
        if (financialReportBean == null || !"success".equals(financialReportBean.result)) {
            toast(R.string.acquire_data_failed);
        } else {
            List<FinancialReportBean.RowsBean> datas = financialReportBean.rows;
            // A missing rows array keeps the previous data instead of clearing the list.
            if (datas != null) {
                adapter.setDatas(datas);
            }
        }
    }

    @Override
    public void onRefresh() {
        getFinancialReport();
    }

    @Override
    public void onLoadMore() {
        //预留接口
    }
}
