/*
 * Shows the user's leave requests in a pull-to-refresh list paged from getMyLeaveList. onResume
 * calls onRefresh, which resets page to 1 and fetches, and onLoadMore fetches the current page.
 * parseResponse clears rows on page 1, appends the parsed items and enables load-more while more
 * remain. It then advances page and hands rows to the adapter. The header button opens
 * LeaveApplicationActivity, and tapping a row opens LeaveDetailActivity with that row's leaveno.
 */
package net.telvonix.yygk.ui.leave;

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
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的请假申请列表，右上角新建，点击进入详情
 */
public class LeaveListActivity extends BaseActivity implements XListView.IXListViewListener {

    private HeaderLayout mHeaderLayout;
    private XListView listview;
    private LeaveListAdapter mAdapter;
    /**
     * Single list shared across pages; the adapter is given this same list on every parse.
     */
    private List<LeaveItemBean> rows = new ArrayList<LeaveItemBean>();
    /**
     * Next page to request. It starts at 1 and advances only after a parse that does not throw.
     */
    private int page = 1;
    /**
     * Page size, sent to the server and used again in the load-more check.
     */
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_list);
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("我的请假申请");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LeaveListActivity.this, LeaveApplicationActivity.class));
            }
        });
        listview = (XListView) findViewById(R.id.leave_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until a response shows more rows than have been fetched.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new LeaveListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts any header rows the list adds; subtracting them gives the index
                // in rows, and the range check ignores taps on header or footer rows.
                int index = position - listview.getHeaderViewsCount();
                if (index >= 0 && index < rows.size()) {
                    Intent intent = new Intent(LeaveListActivity.this, LeaveDetailActivity.class);
                    intent.putExtra("leaveno", rows.get(index).leaveno);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so returning from a new application or a detail screen
        // shows current data.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Page 1 tells parseResponse to clear rows before appending.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Uses page as already advanced by the last successful parse, so this requests the
        // following page.
        getDataFromService();
    }

    private void getDataFromService() {
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getMyLeaveList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both indicators are stopped because either gesture may have started this
                        // request.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        // page and rows are left unchanged, so pulling again requests the same
                        // page.
                        Utils.showCustomToast(LeaveListActivity.this, R.string.netnotavaliable);
                    }
                });
    }

    /**
     * 返回 {total, rows:[{leaveno, leavename, leavetime, leavetype, approvenode}]}
     */
    private void parseResponse(String result) {
        // An empty body returns before the adapter update, leaving rows and page as they were.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // The clear runs before parsing. A malformed page-1 body therefore empties the list
            // without advancing page, and the adapter then shows it empty.
            if (page == 1) {
                rows.clear();
            }
            JSONObject jsonObject = new JSONObject(result);
            // A missing total reads as 0, which turns load-more off.
            int total = jsonObject.optInt("total");
            JSONArray jsonArray = jsonObject.optJSONArray("rows");
            // A missing rows array skips the loop, and page still advances.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                LeaveItemBean bean = new LeaveItemBean();
                bean.leaveno = item.optString("leaveno");
                bean.leavename = item.optString("leavename");
                bean.leavetime = item.optString("leavetime");
                bean.leavetype = item.optString("leavetype");
                bean.approvenode = item.optString("approvenode");
                rows.add(bean);
            }
            // With limit 15 and total 40: after page 1, 15 < 40 keeps load-more on; after page 2,
            // 30 < 40 keeps it on; after page 3, 45 < 40 turns it off.
            listview.setPullLoadEnable(page * limit < total);
            page++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the list shows whatever rows holds at that point.
        mAdapter.setDatas(rows);
    }

    /**
     * Binds one request per row: type, name, time and current approval node.
     */
    class LeaveListAdapter extends BaseListAdapter<LeaveItemBean> {

        LeaveListAdapter() {
            super(LeaveListActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.leave_list_item, parent, false);
            }
            LeaveItemBean bean = datas.get(position);
            ((TextView) convertView.findViewById(R.id.leave_item_type)).setText(bean.leavetype);
            ((TextView) convertView.findViewById(R.id.leave_item_name)).setText(bean.leavename);
            ((TextView) convertView.findViewById(R.id.leave_item_time)).setText(bean.leavetime);
            ((TextView) convertView.findViewById(R.id.leave_item_node)).setText(bean.approvenode);
            return convertView;
        }
    }
}
