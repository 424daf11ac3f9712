/*
 * Shows a pickable list fetched from a server endpoint and returns the chosen row to the caller as
 * a result. The launching intent supplies everything: request_params become the POST body,
 * request_action picks the URL, rows names the JSON array key, response_params maps the logical
 * fields no, name and other to JSON field names, and title labels the header. getLinkData sends
 * the request, and parseLinkData appends parsed SelectInfo1 items to rows and pushes them to the
 * adapter. Pull-to-refresh and load-more rebuild the body with a new page number. Tapping an item
 * marks it checked, sets the no, name and other extras and finishes.
 */
package net.telvonix.yygk.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.TwoInfo1;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectForeignActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String Tag = "SelectForeign";
    private HeaderLayout mHeaderLayout;
    private XListView foreignListView;
    private SelectForeignAdapter mSelectAdapter;
    private CustomProgressDialog progressDialog;
    /**
     * Accumulates rows across pages; it is cleared only when a paged response arrives for page 1.
     */
    private List<SelectInfo1> rows = new ArrayList<SelectInfo1>();

    /**
     * Index into rows of the checked item, -1 while nothing is chosen.
     */
    private int select = -1;

    /**
     * Assumed page size, used only to decide whether another page exists; it is not sent in the
     * request.
     */
    private int limit = 15;
    private int page = 1;

    /**
     * True when the caller's request parameters contain a page key; it enables both pull gestures
     * and page-1 clearing.
     */
    private boolean canPage = false;

    private RequestParams params = new RequestParams();// 请求参数
    private String action = "";// 请求action（访问哪个接口）
    private String response_rows = "";// 获取List集合
    private HashMap<String, String> response = new HashMap<String, String>();// json数据，取出map的值
    private Toast myToast = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectforeign_activity_layout);
        //获取参数
        initHttpUtilsDate();
        // initView reads canPage, so it runs after initHttpUtilsDate has set it.
        initView();
        //请求网络获取数据
        getLinkData();

    }

    /**
     * 将数据填入HttpUtils所需要的参数中
     */
    private void initHttpUtilsDate() {
        Intent intent = getIntent();
        ArrayList<TwoInfo1> requestParams = intent.getParcelableArrayListExtra("request_params");
        for (TwoInfo1 temp : requestParams) {
            params.addBodyParameter(temp.key, temp.value);
            // Paging is switched on by the presence of a page key alone, whatever its value.
            canPage = canPage || temp.key.equals("page");

        }
        action = intent.getStringExtra("request_action");
        response_rows = intent.getStringExtra("rows");

        ArrayList<TwoInfo1> responseParams = intent.getParcelableArrayListExtra("response_params");
        // Maps logical names (no, name, other) to the field names used in each JSON row.
        for (TwoInfo1 temp : responseParams) {
            response.put(temp.key, temp.value);
        }

    }

    /**
     * 初始化View控件
     */
    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(getIntent().getStringExtra("title"));
        foreignListView = (XListView) findViewById(R.id.foreign_listview);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        foreignListView.setEmptyView(emptyView);
        mSelectAdapter = new SelectForeignAdapter(this);
        foreignListView.setAdapter(mSelectAdapter);
        foreignListView.setOnItemClickListener(this);
        foreignListView.setXListViewListener(this);
        foreignListView.setPullLoadEnable(canPage);
        foreignListView.setPullRefreshEnable(canPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending network-error toast so it does not stay visible after the activity
        // leaves the foreground.
        if (null != myToast) myToast.cancel();
    }

    /**
     * 联网获取数据
     */
    private void getLinkData() {
        // One dialog is reused across the first load, refreshes and page loads.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据...");
        HttpUtils httpUtils = new HttpUtils();
        App app = (App) getApplication();
        HttpRequestLog.e("request",app.getUrl(action),params);
        // Sends the current params field, which onRefresh and onLoadMore replace before calling
        // here.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(action), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        myToast = Toast.makeText(SelectForeignActivity.this, R.string.netnotavaliable,
                                Toast.LENGTH_SHORT);
                        myToast.show();
                        // Undoes onLoadMore's increment, so the next load-more asks for the same
                        // page again; page 1 is never decremented.
                        if (page > 1) {
                            page = page - 1;
                        }
                        progressDialog.dismiss();
                        // Both pull indicators are stopped whichever gesture started the request.
                        foreignListView.stopRefresh();
                        foreignListView.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(Tag, "result: " + responseInfo.result);
                        progressDialog.dismiss();

                        parseLinkData(responseInfo.result);
                        foreignListView.stopRefresh();
                        foreignListView.stopLoadMore();
                    }
                });
    }

    /**
     * 解析网络数据，存入Select实体类
     *
     * @param result 网络请求返回的数据
     */
    private void parseLinkData(String result) {
        JSONArray array = null;
        try {
            // With a rows key the response is an object holding the array; without one the
            // response itself is the array and load-more is turned off.
            if (!TextUtils.isEmpty(response_rows)) {
                JSONObject obj = new JSONObject(result);
                array = obj.optJSONArray(response_rows);
                if (canPage) {
                    if (page == 1) {
                        rows.clear();
                    }
                    Log.e("000000000000000000",obj.optInt("total")+"");
                    // Load-more stays enabled while fewer than total rows have been requested:
                    // page 2 with total 30 gives 30 >= 30, so it is disabled; with total 31 it
                    // stays on.
                    foreignListView.setPullLoadEnable(page * limit >= obj.optInt("total") ? false : true);
                }
            } else {
                array = new JSONArray(result);
                foreignListView.setPullLoadEnable(false);
            }
            // If the rows key is absent, array is null and the loop's exception is caught below.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                SelectInfo1 entity = new SelectInfo1();
                entity.no = obj.optString(response.get("no"));
                entity.name = obj.optString(response.get("name"));
                // other keeps its default empty string when the row lacks that field.
                if (obj.has(response.get("other"))) {
                    entity.other = obj.optString(response.get("other"));
                }
                rows.add(entity);
            }
            mSelectAdapter.setList(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择一项后返回数据
     */
    private void resetData() {
        if (select >= -1) {
            Intent intent = new Intent();
            // Sends the chosen row's fields back to the caller under the extras no, name and
            // other.
            intent.putExtra("no", rows.get(select).no);
            intent.putExtra("name", rows.get(select).name);
            intent.putExtra("other", rows.get(select).other);
            setResult(RESULT_OK, intent);
        }
        // Finishes whether or not a result was set.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the previous checkmark so at most one row is checked.
        if (select != -1)
            rows.get(select).check = false;
        // Adapter positions are shifted by one relative to rows: position 1 selects rows[0].
        select = position - 1;
        rows.get(select).check = true;
        mSelectAdapter.notifyDataSetChanged();
        // Selection is final: the activity returns the result straight away.
        resetData();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes parseLinkData clear rows before adding the fresh first page.
        page = 1;
        // Rebuilt from the intent without its page entry so the body carries exactly one page
        // value.
        params = getFilterPageParams();
        params.addBodyParameter("page", page + "");
        getLinkData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; onFailure steps it back if the request fails.
        page = page + 1;
        params = getFilterPageParams();
        params.addBodyParameter("page", page + "");
        getLinkData();
    }

    /**
     * Returns a fresh RequestParams with every original request parameter except page.
     */
    public RequestParams getFilterPageParams() {
        RequestParams params = new RequestParams();
        Intent intent = this.getIntent();
        ArrayList<TwoInfo1> requestParams = intent.getParcelableArrayListExtra("request_params");
        for (TwoInfo1 temp : requestParams) {
            if (!temp.key.equals("page")) {
                params.addBodyParameter(temp.key, temp.value);
            }
        }
        return params;
    }

}
