/*
 * Pages through the user's field-attendance records in a pull-to-refresh XListView, fetching limit
 * rows per page from the outerSignList service. The page field is the shared cursor: onRefresh
 * resets it to 1, onLoadMore advances it, and a failed request moves it back. Page 1 replaces the
 * adapter's data, while later pages append to it. Tapping a row opens its detail screen. The
 * header's add button opens the create screen, and an OK result from it triggers a reload from
 * page 1.
 */
package net.telvonix.yygk.ui.ouersign;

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

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class OuterSignListActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "OuterSignListActivity";
    /**
     * Rows requested per page. It is also combined with page to decide whether more rows remain.
     */
    private static final int limit = 15;
    /**
     * 1-based index of the most recently requested page.
     */
    private int page = 1;
    XListView signListView;
    OuterSignAdapter signAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outersign_list);
        initView();
        getOutersignList();
    }

    private void initView() {
        HeaderLayout headerlayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerlayout.showLeftBackButton();
        headerlayout.showTitle(R.string.outersign_list);
        headerlayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OuterSignListActivity.this, OuterSignAddActivity.class);
                startActivityForResult(intent,0);
            }
        });
        signListView = (XListView) findViewById(R.id.outersign_list);
        signAdapter = new OuterSignAdapter();
        signListView.setAdapter(signAdapter);
        signListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the list position down by one, so row 1 maps to adapter item 0; the item
                // is used only when it is non-null.
                OuterSign item = signAdapter.getItem(position - 1);
                if (item != null) {
                    OuterSignDetailActivity.gotoSignInfoActivity(OuterSignListActivity.this, item.wqno, Utils.getOrgNo(), Utils.getUserId());
                }
            }
        });
        signListView.setXListViewListener(this);
    }

    private void getOutersignList() {
        // The blocking dialog is shown only for the first load or an add-triggered reload, not
        // while the list's own pull indicators are running.
        if(!signListView.getPullLoading()&&!signListView.getPullRefreshing()){
            showProgressDialog(null);
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        HttpRequestLog.e(TAG, Utils.getServiceUrl("outerSignList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("outerSignList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    int total = obj.optInt("total");
                    // If the rows array is missing, optJSONArray returns null and toString throws.
                    // The catch prints the error and leaves the list unchanged, and finally still
                    // ends the loading state.
                    List<OuterSign> outerSignList = JSON.parseArray(obj.optJSONArray("rows").toString(), OuterSign.class);
                    if(page==1){
                        signAdapter.setObjects(outerSignList);
                    }else{
                        signAdapter.addObjects(outerSignList);
                    }
                    // Load-more stays enabled only while the rows fetched so far fall short of
                    // total. For example, page 2 with total 31 gives 30 < 31 and enables it, while
                    // total 30 disables it.
                    signListView.setPullLoadEnable(page*limit<total);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loadFinish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.showCustomToast(OuterSignListActivity.this, R.string.request_failed);
                if (page > 1) {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again; page never drops below 1.
                    page--;
                }
                loadFinish();
            }
        });
    }

    @Override
    public void onRefresh() {
        page =1;
        getOutersignList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getOutersignList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result, which the add screen sets after a successful create, reloads the
        // list.
        if(resultCode==RESULT_OK){
            onRefresh();
        }
    }

    private void loadFinish() {
        // Stops the dialog and both pull indicators whichever kind of load ran. Errors here are
        // printed and ignored.
        try {
            closeProgressDialog();
            signListView.stopRefresh();
            signListView.stopLoadMore();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
