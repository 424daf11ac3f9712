/*
 * Lists the current user's business trip applications page by page from the getMyEvectionList
 * service. onResume and pull to refresh both restart at page 1. Load more requests the current
 * page, which parseResponse advanced after the previous success. The loading flag allows only one
 * request at a time. rows, shared by the parser, the adapter and the click handler, holds every
 * page loaded so far; tapping an item opens BusinessDetailActivity for its evectionno, and the
 * header button opens NewBusinessActivity.
 */
package net.telvonix.yygk.ui.businesstrip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.Evection;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessTripActivity extends BaseActivity implements
        XListView.IXListViewListener {
    public static final int SNAP_VELOCITY = 200;

    private HeaderLayout mHeaderLayout;

    private App app;
    private static final String TAG = "BusinessTripActivity";

    private XListView listview;
    private BusinessTripAdapter_new mAdapter;
    private List<Evection> rows = new ArrayList<Evection>();
    private ProgressDialog progressDialog;


    private RadioGroup tabGroup;
    private HeaderLayout title;
    /**
     * Next page to request, counting from 1; parseResponse increments it after each fully parsed
     * reply.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * True while a request is in flight; cleared in both callbacks so the next load can start.
     */
    private boolean loading = false;
    public static boolean fresh = false;

    /**
     * The last toast shown, kept so it can be cancelled on pause or before a new request.
     */
    private Toast myToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_trip);
        app = (App) getApplication();
        initHeaderView();
        initProgress();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes to the front. If a request is still in
        // flight, getDataFromService skips, and that earlier reply fills the list.
        page = 1;
        rows.clear();
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null)
            myToast.cancel();
    }

    private void initHeaderView(){
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("我的出差申请");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BusinessTripActivity.this,NewBusinessActivity.class);
                startActivity(intent);
            }
        });
    }
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在加载数据...");
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.businesstrip_list);
        listview.setPullRefreshEnable(true);
        // Stays off until the first reply shows that more items exist than have been loaded.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new BusinessTripAdapter_new(this, 0);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Log.e("ItemClick", "ItemClick");
                Intent intent=new Intent(BusinessTripActivity.this,BusinessDetailActivity.class);
                // List positions are offset by one from rows, so position 1 maps to rows[0].
                intent.putExtra("evectionno",rows.get(position-1).evectionno);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // 获取下一页数据，不用重置page
        getDataFromService();
    }

    private void getDataFromService() {
        // A pending toast is cancelled first so an old message does not stay over the new load.
        if (myToast != null)
            myToast.cancel();
        if (!loading) {
            loading = true;
            // A new dialog is built for each request before it is shown.
            initProgress();
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            // The paging values are added to the parameters that App supplies.
            RequestParams params = app.getParams_2();
            params.addBodyParameter("page", Integer.toString(page));
            params.addBodyParameter("limit", Integer.toString(limit));
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    app.getUrl("getMyEvectionList"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The reply is parsed before the refresh indicator stops, and loading
                            // is cleared last, so no second request starts mid-parse.
                            progressDialog.dismiss();
                            Log.e(TAG, "result = " + responseInfo.result);
                            parseResponse(responseInfo.result);
                            listview.stopRefresh();
                            loading = false;
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            listview.stopRefresh();
                            loading = false;
                            progressDialog.dismiss();
                            myToast = Toast.makeText(BusinessTripActivity.this,
                                    R.string.netnotavaliable, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }
    }

    private void parseResponse(String result) {
        // An empty reply changes nothing: page stays the same and the adapter is not refreshed.
        if (!TextUtils.isEmpty(result)) {
            try {
                // A page-1 reply replaces the list; later pages append to it.
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // 判断是否可以加载
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Example: with limit 15, page 2 and total 40, 30 < 40 keeps load more on; with
                // total 30 it turns off.
                listview.setPullLoadEnable((page * limit < total));

                // optJSONArray returns null when rows is absent, and the length call then throws
                // into the same catch.
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    Evection infoBean = new Evection();
                    infoBean.evectionno = itemObject.optString("evectionno");
                    infoBean.evectionreason = itemObject.optString("evectionreason");
                    infoBean.evectionplace = itemObject.optString("evectionplace");
                    infoBean.evectiontime = itemObject.optString("evectiontime");
                    infoBean.approvenode = itemObject.optString("approvenode");
                    infoBean.evectionway = itemObject.optString("evectionway");
                    rows.add(infoBean);
                }
                // page advances only when the whole reply parsed, so a failed page is requested
                // again on the next load more.
                page++;
            } catch (Exception e) {
                Log.e(TAG, "parse error", e);
                myToast = Toast.makeText(BusinessTripActivity.this,
                        "数据解析失败", Toast.LENGTH_SHORT);
                myToast.show();
            }
            // 刷新列表
            mAdapter.setList(rows);
        }
    }
}
