/*
 * Shows a pageable, searchable list of projects for one organisation, type and date, fetched from
 * the "getProjectListForDelay" service and opened from a static launcher that passes those values
 * as extras. Refresh paths (resume, pull-down, Enter in the search box) reset the page to 1, and
 * load-more advances it. All of them call getDataFromService, which posts the current filters and
 * page. Its callback hands the JSON to dataParse, which replaces the adapter rows on page 1,
 * appends them otherwise, and enables load-more only while more rows remain. A failed request
 * rolls the page counter back.
 */
package net.telvonix.yygk.ui.projectboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.projectboard.adapter.ProjectTypeListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectTypeListBean;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class ProjectTypeListActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;
    private ProjectTypeListAdapter mAdapter;
    private XListView listview;
    private ClearEditText search_content;
    private int page = 1;
    private int limit = 15;
    private String orgno, type, date, title;

    /**
     * Packs the four values under the keys that onCreate reads back, so the keys here and there
     * must stay identical.
     */
    public static void goProjectTypeActivity(Context mContext, String orgno, String type, String date, String title) {
        Intent intent = new Intent(mContext, ProjectTypeListActivity.class);
        intent.putExtra("orgno", orgno);
        intent.putExtra("type", type);
        intent.putExtra("date", date);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projet_type_list);
        // The extras are read before initHeaderView runs because the header shows title.
        orgno = getIntent().getStringExtra("orgno");
        type = getIntent().getStringExtra("type");
        date = getIntent().getStringExtra("date");
        title = getIntent().getStringExtra("title");
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, so rows appended by earlier load-more
        // calls are replaced by a fresh first page.
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);
        mHeaderLayout.showRightImageButton(R.drawable.description, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showDecDialog(ctx);
            }
        });
    }

    private void initListView() {

        search_content = (ClearEditText) findViewById(R.id.search_content);
        search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP runs one search per Enter press rather than one on
                // key down and one on key up; returning false lets the event reach other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() ==
                        KeyEvent.ACTION_UP) {
                    hideSoftInputView();
                    onRefresh();
                }
                return false;
            }
        });
        listview = (XListView) findViewById(R.id.project_type_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until dataParse sees a total larger than the rows fetched so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ProjectTypeListAdapter();
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Adapter indexes are list positions minus one, so the first data row is list
                // position 1; a null item is ignored.
                ProjectTypeListBean.RowsBean bean = mAdapter.getItem(position - 1);
                if (bean != null) {
                    ProjectDetailActivity.jumpProjectDetailActivity(ProjectTypeListActivity.this, bean.getPrjno(), orgno, bean.getPrjnam());
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // The search text is not stored; each request reads it fresh, so refreshing applies
        // whatever is typed now.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onFailure undoes this if the request fails.
        page++;
        getDataFromService();
    }

    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("type", type);
        // The same search text goes with every page, so load-more keeps the current filter.
        params.addBodyParameter("search", search_content.getText().toString());
        params.addBodyParameter("date", date);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getProjectListForDelay"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // Example: loading page 3 fails, page returns to 2, and the next load-more asks
                // for page 3 again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(ProjectTypeListActivity.this, "请求服务器失败");
            }
        });

    }

    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                int total = object.optInt("total");
                // Example with limit 15 and total 40: after page 2, 30 < 40 keeps load-more on;
                // after page 3, 45 < 40 is false and it turns off.
                listview.setPullLoadEnable(page * limit < total);
                List<ProjectTypeListBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), ProjectTypeListBean.RowsBean.class);
                // Page 1 replaces the adapter contents, so a refresh or new search never mixes
                // with rows from older pages.
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            // Any parse error, including a missing "rows" array, is only printed, leaving the
            // adapter's current rows as they were.
            e.printStackTrace();
        }
    }
}
