/*
 * Shows the reports that match the filters from DailySearchActivity. They are fetched page by page
 * from the getLeadReportList endpoint and shown in an XRecyclerView through DailyRecyclerAdapter.
 * The filters are read from the intent once in onCreate, then sent unchanged with every request;
 * only page changes. A pull refresh resets page to 1, which makes parseResponse clear the
 * adapter's list before adding rows, while load more increments page so the new rows are appended.
 * Tapping a row opens a detail screen chosen by the report type code.
 */
package net.telvonix.yygk.ui.Daily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.weekreport.WeekReportInfoActivity;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class DailySearchResultActivity extends BaseActivity {

    private XRecyclerView recyclerView;
    private DailyRecyclerAdapter recyclerAdapter;

    private String startdate = "";
    private String enddate = "";
    private String selectuserid;
    private String selectusername;
    private String type = "";
    private String title = "";
    private String content = "";
    /**
     * Sort order sent with every request, fixed at "1".
     */
    private String order = "1";
    /**
     * Page numbers start at 1. The refresh and load-more listeners set this before loadData runs,
     * and a failed load more rolls it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_search_result);
        getIntentData();
        initView();

        // The first fetch comes from a programmatic refresh 200 ms after creation, which fires
        // onRefresh and so calls loadData with page 1.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.refresh();
            }
        }, 200);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        selectuserid = intent.getStringExtra("selectuserid");
        selectusername = intent.getStringExtra("selectusername");
        startdate = intent.getStringExtra("startdate");
        enddate = intent.getStringExtra("enddate");
        order = "1";
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
            // An empty name, or the logged-in user's own name, is shown as "我的" in front of the
            // type suffix.
            if (TextUtils.isEmpty(selectusername) || selectusername.equals(App.ctx.getLoginUser().getUserName())){
            selectusername = "我的";
        }
        // The title suffix follows the type code "00", "01" or "02"; any other code leaves the
        // title unset.
        if (type.equals("00")){
            mHeaderLayout.showTitle(selectusername+"日报");
        }
        if (type.equals("01")){
            mHeaderLayout.showTitle(selectusername+"周报");
        }
        if (type.equals("02")){
            mHeaderLayout.showTitle(selectusername+"月报");
        }

        recyclerView = (XRecyclerView) findViewById(R.id.activity_daily_search_result_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        // Load more starts disabled, and parseResponse turns it on only while the list holds fewer
        // rows than the server's total.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(recyclerAdapter = new DailyRecyclerAdapter(this));

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });

        recyclerAdapter.setOnItemClickListener(new DailyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DailyListItemBean bean) {
                Intent intent;
                // Each type opens its own detail screen. Daily reports open by creator time and
                // creator id, weekly reports by report number and status id, and monthly reports
                // by report number; any other code does nothing.
                switch (type){
                    case "00":
                        intent = new Intent();
                        intent.setClass(DailySearchResultActivity.this, ReportDetailActivity.class);
                        intent.putExtra("curDtm", bean.getTime());
                        intent.putExtra("userId", bean.getCreatorid());
                        startActivity(intent);
                        break;
                    case "01":
                        WeekReportInfoActivity.goMyActivity(DailySearchResultActivity.this,bean.getReportno(), SplitUtil.getIdBy1(bean.getStatus()),"1");
                        break;
                    case "02":
                        MonthReportDetailActivity.goMyActivity(DailySearchResultActivity.this, bean.getReportno());
                        break;
                }
            }
        });
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the parameters built by App, adds the fixed filters and current page, and
        // asks for 20 rows per page.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        params.addBodyParameter("selectuserid", selectuserid);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("order", order);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", "20");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLeadReportList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                // Stops both indicators, since either a refresh or a load more may be in progress.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the increment from onLoadMore so that a retry asks for the same page;
                // page 1 is never lowered.
                if (page > 1) page--;
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Clearing happens only after the reply parses as JSON, so an unparsable reply on
                // a refresh leaves the earlier rows in place.
                if (page == 1) recyclerAdapter.beanList.clear();
                recyclerAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), DailyListItemBean.class));
                // With a total of 45, pages 1 and 2 hold 40 rows, so load more stays on; after
                // page 3 the list holds 45 and load more turns off. A missing total reads as 0,
                // which turns load more off.
                recyclerView.setLoadingMoreEnabled(!(recyclerAdapter.beanList.size() >= jsonObject.optInt("total")));
            } catch (Exception e) {
                // Any failure here is only printed, and no message is shown.
                e.printStackTrace();
            }
        }
    }
}
