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

public class DailyCommentActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    /**
     * Public one-based page number shared by loadData, the loading callbacks and parseResponse; a
     * failed load-more decrements it.
     */
    public int page=1;
    private XRecyclerView recyclerView;
    private DailyCommentRecyclerAdapter recyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_tablayout_viewpager);
        initView();
        // The first page is requested without the refresh header, because loadData is called
        // directly rather than through the list's refresh.
        loadData();
    }

    private void initView(){
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("报告点评");
        recyclerView= (XRecyclerView) findViewById(R.id.fragment_daily_comment_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        // Load-more stays off until parseResponse finds fewer rows held than the server's count.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(recyclerAdapter=new DailyCommentRecyclerAdapter(this));
        recyclerView.setLoadingListener(this);
        recyclerAdapter.setOnItemClickListener(new DailyCommentRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DailyListItemBean bean) {
                // Unlike the report list, the screen is chosen by each row's own type code, so
                // rows of mixed types can appear; a code other than the three types does nothing.
                switch (bean.getType()){
                    case DailyActivity.TYPE_DAY:
                        Intent intent=new Intent();
                        intent.setClass(DailyCommentActivity.this, ReportDetailActivity.class);
                        intent.putExtra("curDtm", bean.getTime());//报告日期
                        intent.putExtra("userId", bean.getCreatorid());//用户id
                        startActivity(intent);
                        break;
                    case DailyActivity.TYPE_WEEK:
                        WeekReportInfoActivity.goMyActivity(DailyCommentActivity.this, bean.getReportno(),
                                SplitUtil.getIdBy1(bean.getStatus()),"1");
                        break;
                    case DailyActivity.TYPE_MONTH:
                        MonthReportDetailActivity.goMyActivity(DailyCommentActivity.this, bean.getReportno());
                        break;
                }
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Unlike the report list, no date, user or text filters are sent.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=App.ctx.getParams_2();
        params.addBodyParameter("type","0");
        params.addBodyParameter("order","1");
        params.addBodyParameter("limit","20");
        params.addBodyParameter("page", Integer.toString(page));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLeadCommentReportList"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both completions are signalled because either a refresh or a load-more
                        // may have started this request.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        parseResponse(responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Keeps the next load-more on the failed page; page 1 is left unchanged.
                        if (page>1){
                            page--;
                        }
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        Utils.toast(R.string.request_failed);
                    }
                }
        );
    }

    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject=new JSONObject(result);
                if(page==1){
                    recyclerAdapter.beanList.clear();
                }
                recyclerAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), DailyListItemBean.class));
                recyclerView.setLoadingMoreEnabled(recyclerAdapter.beanList.size()>=Integer.valueOf(jsonObject.optString("todocount"))?false:true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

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
}
