/*
 * Shows a paged list of visitor records fetched from the server, filtered by the selected tab, and
 * lets door-keeper users scan a visitor QR code to release that visitor. Every list load goes
 * through getVisitorList, which reads the shared page counter and the selected tab, appends rows
 * to the adapter and advances page only on a successful reply. onRefresh resets page and empties
 * the adapter before loading, and it runs on every resume and every tab change, so each of these
 * starts again from page one. Whether the reply marks the user as door keeper decides if the scan
 * bar is shown and how the second tab is labelled.
 */
package net.telvonix.yygk.ui.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.zxing.activity.CaptureActivity;

public class VisitorListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Request code that ties the scanner's result in onActivityResult to the scan launched from
     * the bottom bar.
     */
    private static final int REQUEST_SCAN = 0x01;

    private TabLayout visitortab;
    private XListView visitorlistvew;
    private ImageView visitorscan;
    private LinearLayout visitorbottom;

    VisitorListAdapter adapter;
    /**
     * Rows requested per page, sent as the limit parameter of each list request.
     */
    int limit = 20;
    /**
     * Next page to request, counting from 1; reset to 1 by onRefresh and advanced after each
     * successful load.
     */
    int page = 1;

    /**
     * Set from each list reply; true when the server reports the user as door keeper.
     */
    boolean isGuard = false;

    public static void jumpToSelf(Context ctx){
        Intent intent = new Intent(ctx, VisitorListActivity.class);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen comes to the front, which also covers
        // the first load after onCreate.
        onRefresh();
    }

    private void initHeaderView(){
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("访客管理");
    }

    private void initView(){
        visitortab = (TabLayout) findViewById(R.id.visitor_tab);
        visitorlistvew = (XListView) findViewById(R.id.visitor_listvew);
        visitorbottom = (LinearLayout) findViewById(R.id.visitor_bottom);
        visitorscan = (ImageView) findViewById(R.id.visitor_scan);
        visitorlistvew.setPullRefreshEnable(true);
        // Loading more stays off until a reply shows that more rows exist than are shown.
        visitorlistvew.setPullLoadEnable(false);
        adapter = new VisitorListAdapter(VisitorListActivity.this);
        visitorlistvew.setAdapter(adapter);
        setListener();
    }

    private void setListener(){
        visitorlistvew.setXListViewListener(this);
        visitortab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs changes the type parameter, so the list is rebuilt from page one.
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        visitorbottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VisitorListActivity.this, CaptureActivity.class);
                // Tells the scanner which screen launched it.
                intent.putExtra("from", "VisitorListActivity");
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
        visitorlistvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is reduced by one to index the adapter, on the basis that the list's
                // first row is not an adapter row.
                VisitorDetailActivity.jumpToSelf(VisitorListActivity.this,adapter.getItem(position-1).getVisitNo());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed scan for REQUEST_SCAN is handled; a cancelled scan leaves the list as
        // it is.
        if(requestCode == REQUEST_SCAN && resultCode == RESULT_OK){
            String result = data.getStringExtra("qrcode");
            letVisitorGo(result);
        }
    }

    public void onRefresh() {
        page = 1;
        // Empties the adapter's own backing list; the shown rows change when the next addDatas
        // notifies the adapter.
        adapter.getDatas().clear();
        getVisitorList();
    }

    public void onLoadMore() {
        getVisitorList();
    }

    private void getVisitorList(){
        showProgressDialog("正在加载数据…");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The selected tab index is the type filter, e.g. "0" for the first tab and "1" for the
        // second.
        params.addBodyParameter("type",visitortab.getSelectedTabPosition() + "");
        params.addBodyParameter("page",page + "");
        params.addBodyParameter("limit",limit + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getVisitorList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Success is judged by the raw body containing "success" anywhere, before any
                // parsing.
                if(responseInfo.result.contains("success")){
                    visitorlistvew.stopRefresh();
                    Log.e("result",responseInfo.result);
                    VisitorListResp resp = JSON.parseObject(responseInfo.result, VisitorListResp.class);
                    isGuard = resp.getIsDoorKeeper().equals("1");
                    visitorbottom.setVisibility(isGuard ? View.VISIBLE : View.GONE);
                    // Only the label of the second tab depends on the door-keeper flag.
                    visitortab.getTabAt(1).setText(isGuard ? "全部访客" : "我的访客");
                    adapter.addDatas(resp.getRows());
                    // Load-more stays on while fewer rows are held than the total; with total 45
                    // and limit 20 it is on after 20 and 40 rows and off after 45.
                    visitorlistvew.setPullLoadEnable(adapter.getCount() < Integer.parseInt(resp.getTotal()));
                    // Advanced only here, so a page whose request did not succeed is requested
                    // again on the next load.
                    page++;
                }else{
                    toast("获取数据异常");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                visitorlistvew.stopRefresh();
                e.printStackTrace();
                toast("网络请求失败");
            }
        });
    }

    /**
     * Sends the scanned code as the visit number and, if the server accepts it, opens the detail
     * screen for that visit; any other reply is shown as an expired code.
     */
    private void letVisitorGo(final String visitNo){
        showProgressDialog("正在验证中…");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("visitNo",visitNo);//访客编码
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("letVisitorGo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("result",responseInfo.result);
                if(responseInfo.result.contains("success")){
                    toast("扫码成功");
                    VisitorDetailActivity.jumpToSelf(VisitorListActivity.this,visitNo);
                }else{
                    toast("二维码已过期");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                e.printStackTrace();
                toast("网络请求失败");
            }
        });
    }

}
