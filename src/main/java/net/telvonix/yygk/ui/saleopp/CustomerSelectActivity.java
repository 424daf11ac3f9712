/*
 * Searches customer records page by page and returns the one the user taps. The search button and
 * pull-to-refresh both restart at page 1, which also captures the current search text. Load-more
 * requests the next page with that same text. Each response appends to the shared rows list
 * (clearing it on page 1), decides whether more pages can be loaded, and advances page. A tap
 * marks the row, returns it as a CRMEntity result and closes the screen.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerSelectActivity extends BaseActivity implements XListView.IXListViewListener {

    HeaderLayout headerLayout;
    XListView listView;
    CustomerSelectAdapter adapter;
    List<CRMEntity> rows = new ArrayList<CRMEntity>();
    /**
     * Next page to request, starting at 1. parseResponse increments it after each parsed response,
     * and onRefresh resets it.
     */
    int page = 1;
    /**
     * Page size sent with each request and used to decide whether more pages exist.
     */
    int limit = 15;
    /**
     * Search text of the query being paged, taken when page 1 is requested.
     */
    String query = "";
    /**
     * Index in rows of the chosen customer, or -1 while none is chosen.
     */
    int selected = -1;

    private ImageView crmsearch_search;
    private EditText crmsearch_content;
    TextView crmsearch_type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);
        initHeaderView();
        initView();
        getDataFromService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("客户选择");
    }

    private void initView() {
        //查询按钮
        crmsearch_search = (ImageView) findViewById(R.id.crmsearch_search);
        crmsearch_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching is a refresh: page goes back to 1, so the new text is read and the
                // list replaced.
                onRefresh();
            }
        });

        crmsearch_type = (TextView) findViewById(R.id.crmsearch_type);
        //查询内容
        crmsearch_content = (EditText) findViewById(R.id.crmsearch_content);
        listView = (XListView) findViewById(R.id.customer_select_listview);
        // Load-more starts off and is switched on by parseResponse once total shows more pages.
        // Pull-to-refresh reaches onRefresh through the listener set below.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new CustomerSelectAdapter(this);
        listView.setAdapter(adapter);
        adapter.setDatas(rows);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one row is checked at a time, so the previous choice is cleared before the
                // tapped row is marked (position minus one, as position 1 is rows[0]). The screen
                // then closes at once with that row.
                if (selected != -1) {
                    rows.get(selected).ck = false;
                }
                selected = position - 1;
                rows.get(selected).ck = true;
                adapter.setDatas(rows);
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        // Returns the chosen entity under the CRMEntity key with RESULT_OK; with nothing chosen it
        // only prompts.
        if (selected == -1) {
            toast("请选择客户");
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("CRMEntity", rows.get(selected));
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // There is no reset here: page already points past the last parsed page, so this fetches
        // the next one.
        getDataFromService();
    }

    private void getDataFromService() {
        showProgressDialog("正在加载数据");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The search box is read when page 1 is requested; load-more pages reuse that query.
        if (page == 1) {
            query = crmsearch_content.getText().toString();
        }
        params.addBodyParameter("content", query);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        // Both callbacks call stopRefresh, so the pull-refresh header leaves its loading state
        // after success or failure.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("searchCRMList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("result", responseInfo.result);
                parseResponse(responseInfo.result);
                listView.stopRefresh();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.showCustomToast(CustomerSelectActivity.this, getString(R.string.netnotavaliable, 0));
                listView.stopRefresh();
            }
        });
    }

    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Only page 1 replaces the list; later pages append.
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // total must be numeric text. Otherwise parseInt throws, the catch skips the rest
                // including page++, and the adapter is redrawn with rows as they stand.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // More pages remain while page times limit is below total. With limit 15 and total
                // 40, page 2 gives 30 and keeps load-more on, while page 3 gives 45 and turns it
                // off.
                listView.setPullLoadEnable(page * limit >= total ? false : true);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    CRMEntity infoBean = new CRMEntity();
                    infoBean.crmno = itemObject.optString("crmno");
                    infoBean.clientname = itemObject.optString("clientcompanyname");
                    infoBean.clientaddress = itemObject.optString("clientaddress");
                    infoBean.clientphone = itemObject.optString("clientphone");
                    infoBean.lastvisittime = itemObject.optString("lastvisittime");
                    infoBean.lastvisitnum = itemObject.optString("lastvisitnum");
                    infoBean.following = itemObject.optString("following");
                    infoBean.latlong = itemObject.optString("clientlatlong");
                    infoBean.distance = itemObject.optString("distance");
                    infoBean.attribute = itemObject.optString("attribute");
                    infoBean.type = 0;
                    rows.add(infoBean);
                }
                // Advanced only after the whole page has parsed, so after a failed parse the next
                // load-more asks for the same page again.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty body skips this redraw and leaves page unchanged.
            adapter.setDatas(rows);
        }
    }
}
