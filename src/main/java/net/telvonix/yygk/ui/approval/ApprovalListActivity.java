/*
 * Lists workflow tasks for a program, a search or a home tab, pages them from a server service,
 * and opens a detail screen on tap. onCreate reads the intent extras and wires up the list view
 * but loads nothing. onResume calls onRefresh, which resets page to 1 and calls getData, so each
 * return to the screen reloads the first page. getData posts the filters and page to listService.
 * parse then appends rows, clearing them first on page 1, and enables pull-to-load-more only while
 * fewer rows are held than the server's total. onLoadMore advances page, and a failed request
 * steps it back.
 */
package net.telvonix.yygk.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 某个流程程序（或搜索结果）的待办/已办/我发起列表，点击进入流程详情
 */
public class ApprovalListActivity extends BaseActivity implements XListView.IXListViewListener {

    protected HeaderLayout mHeaderLayout;
    private XListView listView;
    private TaskAdapter adapter;
    /**
     * Rows gathered across all loaded pages; the adapter is handed this same list on each parse.
     */
    private List<JSONObject> rows = new ArrayList<JSONObject>();
    private String pgmName = "";
    private String pgmId = "";
    private String tblName = "";
    private String searchParams = "";
    /**
     * Service name passed to App.ctx.getUrl; a non-empty listService extra overrides it.
     */
    protected String listService = "getWorkFlowTaskList";
    /**
     * Forwarded unchanged to the detail screen; the extra defaults to true when it is absent.
     */
    private boolean todo = true;
    /**
     * Page number sent to the server, counting from 1; page 1 replaces rows and later pages append
     * to them.
     */
    private int page = 1;
    /**
     * Number of rows requested per page.
     */
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_list_activity);
        Intent intent = getIntent();
        // getExtra turns absent extras into empty strings, so these request fields are empty
        // rather than null.
        pgmName = getExtra(intent, "pgmName");
        pgmId = getExtra(intent, "pgmId");
        tblName = getExtra(intent, "tblName");
        searchParams = getExtra(intent, "searchParams");
        if (!TextUtils.isEmpty(intent.getStringExtra("listService"))) {
            listService = intent.getStringExtra("listService");
        }
        todo = intent.getBooleanExtra("todo", true);

        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(TextUtils.isEmpty(pgmName) ? "流程审批" : pgmName);

        listView = (XListView) findViewById(R.id.approval_listview);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; parse turns it on once the server reports more rows than are
        // held.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0行是XListView的头部
                int index = position - listView.getHeaderViewsCount();
                // Positions outside rows, such as the header row, are ignored.
                if (index >= 0 && index < rows.size()) {
                    openDetail(rows.get(index));
                }
            }
        });
    }

    /**
     * onCreate does no loading, so the first resume performs the initial load and each later
     * resume reloads from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 审批完成回到列表时刷新
        onRefresh();
    }

    /**
     * Returns the string extra, or "" when the key is absent.
     */
    private static String getExtra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    /**
     * Builds the detail intent from the tapped row and falls back to this screen's own pgmName and
     * pgmId when the row lacks them.
     */
    private void openDetail(JSONObject row) {
        Intent intent = new Intent(this, ApprovalDetailActivity.class);
        intent.putExtra("title", row.optString("pgmName", pgmName));
        intent.putExtra("module", "");
        intent.putExtra("pgmId", row.optString("pgmId", pgmId));
        // 列表返回的表名字段叫tblName或tblNam，详情读取的是tblNam
        intent.putExtra("tblNam", row.has("tblNam") ? row.optString("tblNam") : row.optString("tblName", tblName));
        intent.putExtra("pkValue", row.optString("pkValue"));
        intent.putExtra("currentnode", row.optString("nodeName"));
        intent.putExtra("toDoListNo", row.optString("toDoListNo"));
        intent.putExtra("todo", todo);
        startActivity(intent);
    }

    /**
     * Posts the current filters and page to listService. Both callbacks stop the refresh and
     * load-more indicators before doing anything else.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        params.addBodyParameter("langId", "CHZ");
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblName", tblName);
        params.addBodyParameter("searchParams", searchParams);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(listService), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.stopRefresh();
                listView.stopLoadMore();
                parse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Undoes the advance made by onLoadMore, so the next load-more asks for the same
                // page again; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(ApprovalListActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * 返回 {total, rows:[...]}
     */
    private void parse(String result) {
        // Clears only on the first page, so a refresh replaces the list while load-more appends to
        // it.
        if (page == 1) {
            rows.clear();
        }
        // If the body is not valid JSON, total stays 0, so load-more switches off and rows keep
        // what was there after the optional clear.
        int total = 0;
        try {
            JSONObject object = new JSONObject(result);
            total = object.optInt("total");
            JSONArray array = object.optJSONArray("rows");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    rows.add(array.optJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a total of 40, holding 30 rows keeps load-more on; once 40 are held, 40 < 40 is
        // false and it turns off.
        listView.setPullLoadEnable(rows.size() < total);
        adapter.setDatas(rows);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    /**
     * Renders one task row. The title shows content and falls back to pgmName; node, starter and
     * start time come straight from the row.
     */
    class TaskAdapter extends BaseListAdapter<JSONObject> {

        TaskAdapter() {
            super(ApprovalListActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row view is inflated only when there is no recycled view. All four texts are set
            // on every call, so a reused view never keeps old values.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.approval_list_item, parent, false);
            }
            JSONObject row = datas.get(position);
            ((TextView) convertView.findViewById(R.id.approval_item_title)).setText(row.optString("content", row.optString("pgmName")));
            ((TextView) convertView.findViewById(R.id.approval_item_node)).setText(row.optString("nodeName"));
            ((TextView) convertView.findViewById(R.id.approval_item_user)).setText(row.optString("startUsrNam"));
            ((TextView) convertView.findViewById(R.id.approval_item_time)).setText(row.optString("startDtm"));
            return convertView;
        }
    }
}
