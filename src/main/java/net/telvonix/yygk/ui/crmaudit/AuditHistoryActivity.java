/*
 * Shows the approval history of one customer, named by the crmno extra, in a pull-to-refresh list.
 * onCreate loads the list at once through onRefresh, each pull calls auditHistoryList again, and
 * loading more is disabled. The response is parsed into AuditHistoryResult; its rows go to the
 * adapter, and the column header shows only when there are rows.
 */
package net.telvonix.yygk.ui.crmaudit;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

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

/**
 * 客户审批记录
 *
 */
public class AuditHistoryActivity extends BaseActivity implements XListView.IXListViewListener{
    AuditHistoryNewAdpter adapter;
    private XListView listview;
    /**
     * Overwritten by getIntentdata; null if the extra is absent.
     */
    String crmno = "";
    RelativeLayout list_header;

    /**
     * Holds the last parsed response; the initial empty object is replaced after every successful
     * request.
     */
    AuditHistoryResult currentbean = new AuditHistoryResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audithistory);
        getIntentdata();
        initHeaderView();
        initView();
        onRefresh();
    }

    private void getIntentdata() {
        crmno = getIntent().getStringExtra("crmno");
    }

    private void initHeaderView(){
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("审批记录");
    }

    private void initView(){
        list_header =  (RelativeLayout) findViewById(R.id.list_header);
        listview = (XListView)findViewById(R.id.audithistory_listview);
        // Only pull-to-refresh is enabled, which is why onLoadMore has nothing to do.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        adapter = new AuditHistoryNewAdpter(this);
        listview.setAdapter(adapter);
        EmptyFiller.fill(this, listview, "暂无数据");
    }

    @Override
    public void onRefresh() {
        auditHistoryList();
    }

    @Override
    public void onLoadMore() {

    }



    private void auditHistoryList(){
        showProgressDialog("正在加载数据……");
        RequestParams params  = App.ctx.getParams_2();
        // String concatenation sends the text "null" when no crmno extra was passed.
        params.addBodyParameter("crmno",crmno+"");
        HttpUtils httpUtils = new HttpUtils();
        HttpRequestLog.e("request",App.ctx.getUrl("auditHistoryList"),params);
        httpUtils.send(HttpRequest.HttpMethod.POST,App.ctx.getUrl("auditHistoryList"),params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                // Both outcomes stop the refresh animation and re-enable pulling, so the user can
                // retry.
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
                Log.e("result", "auditHistoryList: "+responseInfo.result);
                currentbean = JSON.parseObject(responseInfo.result, AuditHistoryResult.class);
                // Only a result equal to "fail" counts as an error; any other value passes the
                // rows to setDatas.
                if(currentbean.result.equals("fail")) {
                    toast("获取数据失败！");
                } else {
                    adapter.setDatas(currentbean.getRows());
                    list_header.setVisibility(currentbean.getRows().size() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

}
