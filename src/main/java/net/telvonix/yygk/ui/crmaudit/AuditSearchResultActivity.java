/*
 * Shows a paged list of audit records that match the criteria passed in by AuditSearchActivity.
 * onCreate builds the list and then calls onRefresh, which resets page to 1. Each request reads
 * the four filters again from the launching Intent, so refresh and load-more keep the same search.
 * On success searchAuditCRMList replaces the rows for page 1 or appends them for later pages, then
 * advances page. Tapping a row opens CRMAuditDetailActivity with that record's crmno.
 */
package net.telvonix.yygk.ui.crmaudit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

public class AuditSearchResultActivity extends BaseActivity implements XListView.IXListViewListener{

    private XListView listview;
    /**
     * page is the next page to request: it starts at 1, onRefresh resets it, and it advances only
     * after a successful response that is not a fail result, so a failed load-more asks for the
     * same page again.
     */
    int page=1;
    int limit=15;
    AuditListResult currentbean=new AuditListResult();
    AuditAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auditsearch_result);
        initHeaderView();
        initView();
        onRefresh();
    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("客户搜索结果");
        headerLayout.showLeftBackButton();
    }

    private void initView() {
        listview=(XListView)findViewById(R.id.auditsearch_listview);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until a response shows there are more records than have been fetched
        // so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(AuditSearchResultActivity.this,CRMAuditDetailActivity.class);
                // The adapter index is the position minus one, because XListView counts its
                // refresh header as position 0.
                intent.putExtra("crmno",adapter.getDatas().get(position-1).crmno);
                startActivity(intent);
            }
        });
        adapter=new AuditAdapter(this);
        adapter.setShowStatus(true);
        listview.setAdapter(adapter);
        EmptyFiller.fill(this, listview, "暂无数据");
    }
    @Override
    public void onRefresh() {
        page = 1;
        searchAuditCRMList();
    }

    @Override
    public void onLoadMore() {
        searchAuditCRMList();
    }

    private void searchAuditCRMList(){
        showProgressDialog("正在加载数据……");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("limit",""+limit);
        params.addBodyParameter("clientcompanyname", getIntent().getStringExtra("clientcompanyname"));
        params.addBodyParameter("creator", getIntent().getStringExtra("creator"));
        params.addBodyParameter("starttime", getIntent().getStringExtra("starttime"));
        params.addBodyParameter("endtime", getIntent().getStringExtra("endtime"));

        HttpUtils httpUtils=new HttpUtils();
        HttpRequestLog.e("request", App.ctx.getUrl("searchAuditCRMList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("searchAuditCRMList"),params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Both callbacks close the dialog and stop the refresh animation first, so the
                // screen does not stay in a waiting state however the request ends.
                closeProgressDialog();
                listview.stopRefresh();
                listview.setPullRefreshEnable(true);
                toast(R.string.netnotavaliable);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.setPullRefreshEnable(true);
                Log.e("result", "searchAuditCRMList: "+ responseInfo.result);
                currentbean = JSON.parseObject(responseInfo.result, AuditListResult.class);
                // A fail result shows a failed-to-fetch toast and leaves page and the current rows
                // unchanged.
                if (currentbean.result.equals("fail")) {
                    toast("获取数据失败！");
                    return;
                } else {
                    // Load-more stays on while the rows fetched so far fall short of total: with
                    // total 40 and limit 15, pages 1 and 2 give 15 and 30, both below 40, while
                    // page 3 gives 45 and turns it off.
                    listview.setPullLoadEnable((page * limit) < currentbean.total );
                    // 数据填充
                    if (page == 1) {
                        adapter.setDatas(currentbean.getRows(),false);
                    } else {
                        adapter.addDatas(currentbean.getRows());
                    }
                    // 页数增加
                    page++;
                }
            }
        });
    }
}
