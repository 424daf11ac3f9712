/*
 * Lists work reports of one type (daily, weekly or monthly) fetched page by page from the server,
 * with tabs choosing the type and a pull-to-refresh list showing the rows. Selecting a tab sets
 * the shared type field and triggers a refresh. A refresh resets page to 1 and calls loadData,
 * while load-more increments page first. loadData posts the type and page, and parseResponse
 * clears the adapter's list on page 1, appends the returned rows and enables load-more only while
 * fewer rows are held than the server's total. Item taps open a detail screen chosen by the
 * current type, and returned results either reload the list or switch tabs.
 */
package net.telvonix.yygk.ui.Daily;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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

public class DailyActivity extends BaseActivity {

    /**
     * Type codes sent as the request's type parameter and compared with the type extra returned to
     * onActivityResult.
     */
    public static final String TYPE_DAY="00";//日报
    public static final String TYPE_WEEK="01";//周报
    public static final String TYPE_MONTH="02";//月报

    /**
     * Request codes matched in onActivityResult; REQUEST_ADD may switch tabs, and REQUEST_DETAIL
     * reloads the first page.
     */
    private static final int REQUEST_ADD=123;
    private static final int REQUEST_DETAIL=124;
    private TabLayout tabLayout;
    private XRecyclerView recyclerView;
    /**
     * One-based page number sent to the server; a refresh sets it to 1, load-more increments it
     * before loading, and a failed load-more rolls it back.
     */
    private int page=1;
    private String type=TYPE_DAY;
    private DailyRecyclerAdapter recyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        initHeaderView();
        initView();
        initEvent();
        // Starts the first load 200 ms after creation through the list's refresh, which runs
        // onRefresh and so resets page before loading.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.refresh();
            }
        },200);
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("工作报告");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DailyActivity.this,DailySearchActivity.class));
            }
        });
    }

    private void initView(){
        tabLayout= (TabLayout) findViewById(R.id.activity_daily_tabLayout);
        recyclerView= (XRecyclerView) findViewById(R.id.activity_daily_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        // Load-more starts disabled and is turned on by parseResponse only when the server reports
        // more rows than are held.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(recyclerAdapter=new DailyRecyclerAdapter(this));
    }

    private void initEvent(){
        findViewById(R.id.activity_daily_analysisText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DailyActivity.this,DailyCountActivity.class));
            }
        });
        findViewById(R.id.activity_daily_commentText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DailyActivity.this,DailyCommentActivity.class));
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the tab label to a type code; a label not listed leaves type unchanged, but
                // the list is still refreshed.
                switch (tab.getText().toString()){
                    case "日报":
                        type=TYPE_DAY;
                        break;
                    case "周报":
                        type=TYPE_WEEK;
                        break;
                    case "月报":
                        type=TYPE_MONTH;
                        break;
                }
                recyclerView.refresh();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadData();
            }
            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });
        // Handles taps forwarded by the adapter, choosing the detail screen by the currently
        // selected tab's type rather than by a field of the row.
        recyclerAdapter.setOnItemClickListener(new DailyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DailyListItemBean bean) {
                if (bean==null){
                    Log.e("","----报告数据为空，无法跳转");
                    return;
                }
                switch (type){
                    case TYPE_DAY:
                        Intent intent=new Intent();
                        intent.setClass(DailyActivity.this, ReportDetailActivity.class);
                        intent.putExtra("curDtm", bean.getTime());//报告日期
                        intent.putExtra("userId", bean.getCreatorid());//用户id
                        startActivity(intent);
                        break;
                    case TYPE_WEEK:
                        WeekReportInfoActivity.goMyActivity(DailyActivity.this, bean.getReportno(),
                                SplitUtil.getIdBy1(bean.getStatus()),"1");
                        break;
                    case TYPE_MONTH:
                        MonthReportDetailActivity.goMyActivity(DailyActivity.this, bean.getReportno());
                        break;
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Every field other than type and page is sent empty or fixed, so the list is unfiltered,
        // uses order 1 and returns at most 20 rows per page.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=App.ctx.getParams_2();
        params.addBodyParameter("type",type);
        params.addBodyParameter("selectuserid","");
        params.addBodyParameter("startdate","");
        params.addBodyParameter("enddate","");
        params.addBodyParameter("order","1");
        params.addBodyParameter("title","");
        params.addBodyParameter("content","");
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("limit","20");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLeadReportList"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both completion calls are made because the request may have been started
                        // by either a refresh or a load-more.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        parseResponse(responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Rolling back keeps the next load-more on the page that failed; page 1 is
                        // never decremented, so page cannot drop below 1.
                        if (page>1){
                            page--;
                        }
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        Utils.toast(R.string.request_failed);
                    }
        });
    }

    /**
     * An empty body leaves the list unchanged, and any parse error is printed and swallowed,
     * keeping whatever rows were already added.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject=new JSONObject(result);
                if (page==1){
                    recyclerAdapter.beanList.clear();
                }
                recyclerAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), DailyListItemBean.class));
                // For example, with total 45 and 20 rows per page, 20 and 40 held rows keep
                // load-more on and 45 turns it off; a missing total reads as 0 and turns it off.
                recyclerView.setLoadingMoreEnabled(recyclerAdapter.beanList.size()>=jsonObject.optInt("total")?false:true);
                // Jumps back to the top only when page 1 is loaded; appended pages keep the position.
                if (page==1){
                    recyclerView.scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only RESULT_OK results are handled; for REQUEST_ADD the returned intent is expected to carry
     * a type code in its extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case REQUEST_ADD:
                    String tempType=data.getExtras().getString("type");
                    // A report of the current type reloads page 1 directly; another type selects
                    // the matching tab instead, and that tab's listener sets the type field and
                    // refreshes.
                    if (tempType.equals(type)){
                        page=1;
                        loadData();
                    }else{
                        // This local type shadows the field and holds the tab label, so 01 becomes
                        // 周报; any other code leaves it empty.
                        String type="";
                        if (tempType.equals(TYPE_DAY)){
                            type="日报";
                        }else if (tempType.equals(TYPE_WEEK)){
                            type="周报";
                        }else if (tempType.equals(TYPE_MONTH)){
                            type="月报";
                        }
                        for (int i=0;i<tabLayout.getTabCount();i++){
                            if (TextUtils.equals(tabLayout.getTabAt(i).getText(),type)){
                                tabLayout.getTabAt(i).select();
                                break;
                            }
                        }
                    }
                    break;
                case REQUEST_DETAIL:
                    page=1;
                    loadData();
                    break;
            }
        }
    }

}
