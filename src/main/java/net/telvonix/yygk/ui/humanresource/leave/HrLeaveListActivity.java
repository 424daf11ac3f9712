/*
 * Shows a paged list of departed employees for a pkvalue and a date, both taken from the Intent
 * extras that goActivity sets. Date changes, pull-to-refresh and load-more all go through
 * getHRLeaveList, which posts pkvalue, date, a page size of 20 and the current page. page is
 * shared state: it is reset to 1 for a new query, incremented for load-more and rolled back when a
 * later page fails. parseHRLeaveList replaces or appends rows in adapterList and enables load-more
 * while fewer rows than the server's total are held. Tapping a row opens HrLeaveInfoActivity with
 * that row's leaveno.
 */
package net.telvonix.yygk.ui.humanresource.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.humanresource.recruit.RecruitListAdapter;
import net.telvonix.yygk.ui.humanresource.recruit.RecruitListBean;
import net.telvonix.yygk.ui.view.DateChooseView_Previous_Late;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 人力资源-离职人员名单
 */
public class HrLeaveListActivity extends BaseActivity implements XListView.IXListViewListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_leave_list);
        // The extras are read before initView because the date chooser and the first request both
        // use them.
        pkvalue = getIntent().getStringExtra("pkvalue");
        date = getIntent().getStringExtra("date");
        initView();
        getHRLeaveList();
    }

    private XListView xListView;
    private RecruitListAdapter adapter;

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("离职人员名单");
        headerLayout.showLeftBackButton();
        DateChooseView_Previous_Late datechoose_hr = (DateChooseView_Previous_Late) findViewById(R.id.datechoose_leave_list);
        datechoose_hr.setDate(date);
        datechoose_hr.setOnDateChangeListener(new DateChooseView_Previous_Late.onDateChangeListener() {
            @Override
            public void dateChange(String date) {
                HrLeaveListActivity.this.date = date;
                // A new date restarts at page 1, so the response replaces the list instead of
                // being appended to the old date's rows.
                page = 1;
                getHRLeaveList();
            }
        });
        xListView = (XListView) findViewById(R.id.xlistview_leave_list);
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until the first response shows there are more rows than were
        // received.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter = new RecruitListAdapter(this));
        // Clicks read from adapterList, the same list that is passed to the adapter, so positions
        // match the rows on screen after the header offset.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 含下拉刷新头部，故减一
                RecruitListBean.RowsBean rowsBean = adapterList.get(position - 1);
                // A null row is skipped instead of opening the detail screen.
                if (rowsBean != null)
                    HrLeaveInfoActivity.goActivity(HrLeaveListActivity.this, rowsBean.leaveno);
            }
        });
    }

    /**
     * 1-based page number; page 1 means a fresh list in parseHRLeaveList.
     */
    private int page = 1;

    @Override
    public void onRefresh() {
        page = 1;
        getHRLeaveList();
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request, and both failure paths undo the step.
        page++;
        getHRLeaveList();
    }

    private String pkvalue, date;

    private void getHRLeaveList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("date", date);
        params.addBodyParameter("limit", String.valueOf(20));
        params.addBodyParameter("page", String.valueOf(page));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRLeaveList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both indicators are stopped whichever gesture started the request, since one
                // method serves both.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseHRLeaveList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // The rollback lets a retry ask for the same page: if page 3 fails, page returns
                // to 2 and the next load-more asks for 3 again, while page 1 is never lowered.
                if (page > 1) {
                    page -= 1;
                }
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private List<RecruitListBean.RowsBean> adapterList = new ArrayList<>();

    private void parseHRLeaveList(String s) {
        RecruitListBean bean = JSON.parseObject(s, RecruitListBean.class);
        if (bean != null && "success".equals(bean.result)) {
            // Page 1 clears the old rows first; later pages append to the list.
            if (page == 1)
                adapterList.clear();
            adapterList.addAll(bean.rows);
            adapter.setDatas(adapterList);
            // total arrives as a string and is parsed here; with total "45", load-more stays on
            // after pages 1 and 2 (40 rows) and turns off after page 3 brings 45.
            xListView.setPullLoadEnable(adapterList.size() < Integer.valueOf(bean.total));
        } else {
            if (page > 1) {
                page -= 1;
            }
            toast(R.string.acquire_data_failed);
        }
    }

    public static void goActivity(Context context, String pkvalue, String date) {
        Intent intent = new Intent(context, HrLeaveListActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }
}
