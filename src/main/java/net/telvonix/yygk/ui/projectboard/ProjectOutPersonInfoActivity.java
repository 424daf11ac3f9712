/*
 * Shows a paged, searchable list of out-person records for one orgno and month, with the total
 * count above it and a header title supplied by the launcher. The page and limit fields hold the
 * paging state. onResume, pull-to-refresh, pressing Enter in the search box and changing the month
 * all reset page to 1, while onLoadMore advances it. getDataFromService posts userid, orgno, date,
 * the current search text, page and limit to the getOutPersonList service. dataParse shows the
 * total, enables load more only while rows remain, and replaces or appends the adapter's items
 * depending on page; a failed request rolls page back.
 */
package net.telvonix.yygk.ui.projectboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.projectboard.adapter.ProjectOutPersonListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectOutPersonBean;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.DateChoose_Year_Month;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class ProjectOutPersonInfoActivity extends BaseActivity implements XListView.IXListViewListener {


    private HeaderLayout mHeaderLayout;
    private DateChoose_Year_Month dateChoose_yearMonth;
    private XListView listview;
    private String orgno;
    private String date;
    private ProjectOutPersonListAdapter mAdapter;
    /**
     * Current page, counted from 1; every path that starts a fresh list sets it back to 1 before
     * fetching.
     */
    private int page = 1;
    /**
     * Rows requested per page; dataParse also uses it with total to decide whether more pages
     * exist.
     */
    private int limit = 15;
    private ClearEditText search_content;
    private TextView totalPersonTxt;
    private String title;

    /**
     * 跳转到当前activity
     *
     * @param context
     * @param orgno   机构编号
     */
    public static void goProjectOutPersonInfoActivity(Context context, String orgno, String date, String title) {
        Intent intent = new Intent(context, ProjectOutPersonInfoActivity.class);
        intent.putExtra("orgno", orgno);
        intent.putExtra("date", date);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projet_out_person_list);
        orgno = getIntent().getStringExtra("orgno");
        date = getIntent().getStringExtra("date");
        // The title extra feeds the header, so it must be read before initHeaderView runs.
        title = getIntent().getStringExtra("title");
        initHeaderView();
        initListView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 头部标题
     **/
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);


    }

    private void initListView() {
        totalPersonTxt = (TextView) findViewById(R.id.totalPerson);
        search_content = (ClearEditText) findViewById(R.id.search_content);
        search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on key release, so one Enter press runs one search rather than one
                // for down and one for up. Returning false lets the edit text handle the key as
                // usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    hideSoftInputView();
                    onRefresh();
                }
                return false;
            }
        });
        dateChoose_yearMonth = (DateChoose_Year_Month) findViewById(R.id.datechoose_yearmonth);
        listview = (XListView) findViewById(R.id.project_check_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ProjectOutPersonListAdapter();
        listview.setAdapter(mAdapter);
        // Passes orgno to the adapter's public field before any data arrives.
        mAdapter.orgNo = orgno;
        dateChoose_yearMonth.setDate(date);
        dateChoose_yearMonth.setOnDateChangeListener(new DateChoose_Year_Month.onDateChangeListener() {
            @Override
            public void dateChange(String date) {
                ProjectOutPersonInfoActivity.this.date = date;
                // A new month starts a new result set, so paging restarts at 1.
                page = 1;
                getDataFromService();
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
        // Incremented before the request so dataParse sees page > 1 and appends; onFailure undoes
        // the increment.
        page++;
        getDataFromService();
    }


    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("date", date);
        // Sends the current search text, possibly empty, on every request including load more, so
        // later pages keep the same filter.
        params.addBodyParameter("search", search_content.getText().toString());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getOutPersonList"), params, new RequestCallBack<String>() {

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
                Utils.showCustomToast(ProjectOutPersonInfoActivity.this, "请求服务器失败");
                // Undoes the onLoadMore increment so a retry loads the same page; page 1 is never
                // lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }


    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                // optInt yields 0 when total is missing, which also turns load more off.
                int total = object.optInt("total");
                // Enables load more while fetched rows fall short of total. With limit 15 and
                // total 40, page 2 gives 30 < 40 (enabled) and page 3 gives 45 ≥ 40 (disabled).
                listview.setPullLoadEnable(page * limit < total);
                List<ProjectOutPersonBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), ProjectOutPersonBean.RowsBean.class);
                totalPersonTxt.setText("" + total);
                // Page 1 replaces the list so a refresh or new search drops old rows; later pages
                // are appended.
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            // A missing rows array or malformed JSON ends here: the error is logged and the list
            // and total are left as they were.
            e.printStackTrace();
        }
    }
}
