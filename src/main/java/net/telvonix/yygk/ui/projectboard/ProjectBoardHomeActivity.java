/*
 * Shows the project board home screen. It posts the organisation, user and selected month to the
 * "getProjectFirstView" service on create, whenever the month changes and on pull-to-refresh, then
 * fills four summary totals and a per-organisation list from the reply. Tapping a cell in the list
 * is routed by its ftype code to one of several drill-down screens, which receive the row's orgno
 * and the current month. Each request takes a new sequence number, and a reply whose number is no
 * longer the latest is dropped, so only the newest request updates the screen or stops the
 * spinner. A scroll listener allows pull-to-refresh only while the list is at its top.
 */
package net.telvonix.yygk.ui.projectboard;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.projectboard.adapter.ProjectBoardHomeListAdapter;
import net.telvonix.yygk.ui.view.DateChoose_Year_Month;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 项目看板-首页
 */

public class ProjectBoardHomeActivity extends BaseActivity {

    private static final String TAG = "ProjectBoardHome";

    private SwipeRefreshLayout swipeRefreshLayout;
    private DateChoose_Year_Month dateChoose_yearMonth;//年-月弹出框

    private TextView tvTotalBuilding;//在建工程数
    private TextView tvTotalRisk;//风险项目数
    private TextView tvTotalPlanMoney;//计划回款
    private TextView tvTotalTrueMoney;//已回款


    private ListView listView;
    private ProjectBoardHomeListAdapter mAdapter;

    private ProjectFirstViewBean projectFirstViewBean;//项目看板首页数据

    private String date;//日期

    /**
     * Incremented by every getDataFromService call and captured by that call's callbacks. A
     * callback acts only while its captured value still equals this field. So if the month changes
     * twice quickly, the first reply is ignored. Starts at 0, so the first request is number 1.
     */
    private int requestSeq;//最近一次请求的序号

    /**
     * Produces a four-digit year, a hyphen and a two-digit month; this is the same form the date
     * picker hands back and the service receives.
     */
    private DateFormat dateFormat=new SimpleDateFormat("yyyy-MM");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_board_home);
        // initView must run first, because getDataFromService uses swipeRefreshLayout and the date
        // that initView sets.
        initView();
        getDataFromService();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(R.string.project_board_home_title);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_project_board);


        dateChoose_yearMonth = (DateChoose_Year_Month) findViewById(R.id.datechoose_yearmonth);
        tvTotalBuilding = (TextView) findViewById(R.id.tv_under_construction);
        tvTotalRisk = (TextView) findViewById(R.id.tv_danger_project);
        tvTotalPlanMoney = (TextView) findViewById(R.id.tv_plan_return_money);
        tvTotalTrueMoney = (TextView) findViewById(R.id.tv_real_return_money);

        listView = (ListView) findViewById(R.id.listview_project_board);
        mAdapter = new ProjectBoardHomeListAdapter();
        listView.setAdapter(mAdapter);

        // The default month is the current one, so the first request from onCreate asks for this
        // month's figures.
        date=dateFormat.format(new Date());
        dateChoose_yearMonth.setOnDateChangeListener(new DateChoose_Year_Month.onDateChangeListener() {
            @Override
            public void dateChange(String date) {
                ProjectBoardHomeActivity.this.date=date;
                getDataFromService();
            }
        });

        mAdapter.setOnItemClickListener(new ProjectBoardHomeListAdapter.OnItemClickListener() {
            @Override
            public void onItem(ProjectFirstViewBean.RowsBean bean, String ftype, String title) {
                // The ftype picks both the target screen and a two-digit code. BP, RN and DN open
                // the type list with "00", "01" and "02". PN and TN open the check list with "00"
                // and "01". PM and TM open payback info with "00" and "01". An ftype matching none
                // of these does nothing.
                if ("BP".equals(ftype)) {
                    ProjectTypeListActivity.goProjectTypeActivity(ctx, bean.getOrgno(), "00", date, title);
                } else if ("RN".equals(ftype)) {
                    ProjectTypeListActivity.goProjectTypeActivity(ctx, bean.getOrgno(), "01", date, title);
                } else if ("DN".equals(ftype)) {
                    ProjectTypeListActivity.goProjectTypeActivity(ctx, bean.getOrgno(), "02", date, title);
                } else if ("PN".equals(ftype)) {
                    ProjectCheckListActivity.goProjectCheckListActivity(ctx, bean.getOrgno(), "00", date, title);
                } else if ("TN".equals(ftype)) {
                    ProjectCheckListActivity.goProjectCheckListActivity(ctx, bean.getOrgno(), "01", date, title);
                } else if ("NN".equals(ftype)) {
                    ProjectNewListActivity.goProjectNewListActivity(ctx, bean.getOrgno(), date);
                } else if ("PM".equals(ftype)) {
                    ProjectPayBackInfoActivity.goProjectPayBackInfoActivity(ctx, bean.getOrgno(), "00", date, title);
                } else if ("TM".equals(ftype)) {
                    ProjectPayBackInfoActivity.goProjectPayBackInfoActivity(ctx, bean.getOrgno(), "01", date, title);
                } else if ("ON".equals(ftype)) {
                    ProjectOutPersonInfoActivity.goProjectOutPersonInfoActivity(ctx, bean.getOrgno(), date, title);
                }  else if ("ORG".equals(ftype)) {
                    OrgProjectDynamicsActivity.goMyActivity(ctx, 0, date, bean.getOrgno(), bean.getOrgnam());
                }
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        // A pull calls the same loader; because the gesture has already started the spinner,
        // getDataFromService leaves it as is.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromService();
            }
        });

        listView.setOnScrollListener(onScrollListener);
    }

    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //判断列表第一个item是否显示
            boolean enable = false;
            View firstView = absListView.getChildAt(firstVisibleItem);
            // Because && binds tighter than ||, this reads as (child present and not at top) or
            // (first visible item not 0). For example, firstVisibleItem 3 disables refresh. Index
            // 0 with a null child or a child whose top is 0 enables it.
            if (firstView != null && firstView.getTop() != 0 || firstVisibleItem != 0) {
                enable = false;
            } else {
                enable = true;
            }
            swipeRefreshLayout.setEnabled(enable);
        }
    };

    private void getDataFromService() {
        // Programmatic starts such as onCreate or a month change turn the spinner on here; a pull
        // gesture has already turned it on.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Pre-increment, so seq holds this request's own new number.
        final int seq = ++requestSeq;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("date", date);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getProjectFirstView"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A newer request has started, so this reply is skipped and the spinner stays for
                // the newer one.
                if (seq != requestSeq) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                parseListResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the latest request clears the spinner and shows the failure toast.
                swipeRefreshLayout.setRefreshing(false);
                toast(R.string.request_failed);
            }
        });
    }

    private void parseListResult(String result) {
        Log.e(TAG, "----result: " + result);
        // A reply that parses to null, or whose result is not "success", only shows a toast; the
        // previous totals and rows stay on screen.
        projectFirstViewBean = JSON.parseObject(result, ProjectFirstViewBean.class);
        if (projectFirstViewBean == null || !"success".equals(projectFirstViewBean.getResult())) {
            toast(R.string.acquire_data_failed);
        } else {
            tvTotalBuilding.setText(projectFirstViewBean.getTotalbuildingprj());
            tvTotalRisk.setText(projectFirstViewBean.getTotalriskprj());
            tvTotalPlanMoney.setText(projectFirstViewBean.getTotalplanmoney());
            tvTotalTrueMoney.setText(projectFirstViewBean.getTotaltruemoney());

            // Replaces the whole list with the rows of the selected month.
            mAdapter.setObjects(projectFirstViewBean.getRows());
        }
    }
}
