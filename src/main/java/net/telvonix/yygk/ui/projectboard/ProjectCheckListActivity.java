/*
 * Lists assessment projects for one organisation and type passed in through
 * goProjectCheckListActivity, loading them from "getCheckProjectList" 15 at a time. Types "10" and
 * "11" show a search box whose text is sent as the search parameter; every other type shows a
 * month picker and sends an empty search. Every load first sets the page field and then calls
 * getDataFromService. dataParse replaces the list for page 1 and appends later pages, and leaves
 * load-more on while page × limit is below the server total. A failed load-more steps the page
 * back, so the next attempt asks for the same page again. Tapping a row opens that project's
 * detail screen.
 */
package net.telvonix.yygk.ui.projectboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.projectboard.adapter.ProjectCheckListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectCheckListBean;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.DateChoose_Year_Month;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 考核项目
 */
public class ProjectCheckListActivity extends BaseActivity implements XListView.IXListViewListener {

    private HeaderLayout mHeaderLayout;

    private RelativeLayout searchLyt;
    private ClearEditText search_content;
    private DateChoose_Year_Month dateChoose_yearMonth;//年-月弹出框
    private String date;//月份

    private XListView listview;
    private ProjectCheckListAdapter mAdapter;

    /**
     * The 1-based page being requested. Refresh, resume and a month change set it to 1; onLoadMore
     * raises it; a failure lowers it again when it is above 1.
     */
    private int page=1;
    private int limit=15;

    private String orgno;
    private String type;
    private String title;



    /**
     * The extras are read back in onCreate under the same four keys.
     */
    public static void goProjectCheckListActivity(Context ctx, String orgno, String type, String date, String title) {
        Intent mIntent = new Intent(ctx, ProjectCheckListActivity.class);
        mIntent.putExtra("orgno", orgno);
        mIntent.putExtra("type", type);
        mIntent.putExtra("date", date);
        mIntent.putExtra("title", title);
        ctx.startActivity(mIntent);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projet_check_list);
        orgno=getIntent().getStringExtra("orgno");
        type=getIntent().getStringExtra("type");
        date=getIntent().getStringExtra("date");
        // The title must be read before initHeaderView, which shows it.
        title=getIntent().getStringExtra("title");
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show after onCreate as well as on every return, so the first page
        // always reloads; onCreate itself does not fetch.
        page=1;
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
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        dateChoose_yearMonth = (DateChoose_Year_Month)  findViewById(R.id.datechoose_yearmonth);
        searchLyt = (RelativeLayout) findViewById(R.id.approvalhome_searchlayout);
        search_content = (ClearEditText) findViewById(R.id.search_content);
        search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release of Enter triggers a search, so one press runs one refresh.
                // Returning false lets the key event go on to its default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    hideSoftInputView();
                    onRefresh();
                }
                return false;
            }
        });
        listview = (XListView) findViewById(R.id.project_check_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ProjectCheckListAdapter();
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is the click position minus one, so position 1 maps to item 0.
                // A null item is ignored.
                ProjectCheckListBean.RowsBean bean= mAdapter.getItem(position - 1);
                if (bean!=null) {
                    ProjectDetailActivity.jumpProjectDetailActivity(ProjectCheckListActivity.this, bean.getPrjno(), orgno, bean.getPrjnam());
                }
            }
        });

        // Search mode and month mode never show together; getDataFromService chooses the search
        // parameter by this same type test.
        if ("10".equals(type) || "11".equals(type)) {//类型10、11使用搜索方式
            searchLyt.setVisibility(View.VISIBLE);
            dateChoose_yearMonth.setVisibility(View.GONE);
        } else {
            searchLyt.setVisibility(View.GONE);
            dateChoose_yearMonth.setVisibility(View.VISIBLE);
            // The picker starts at the month the caller passed in, so the list matches the home
            // screen's selection.
            dateChoose_yearMonth.setDate(date);
            dateChoose_yearMonth.setOnDateChangeListener(new DateChoose_Year_Month.onDateChangeListener() {
                @Override
                public void dateChange(String date) {
                    ProjectCheckListActivity.this.date = date;
                    // A new month starts again from page 1, which makes dataParse replace the list
                    // instead of appending to it.
                    page=1;
                    getDataFromService();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        page=1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }

    /**
     * 得到数据
     */
    protected void getDataFromService() {
        // The dialog is shown for every load, pull-to-refresh and load-more included.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();

        rp.addBodyParameter("userid", Utils.getUserId());
        rp.addBodyParameter("orgno", orgno);
        rp.addBodyParameter("type", type);
        rp.addBodyParameter("date", date);
        if ("10".equals(type) || "11".equals(type)) {//类型10、11使用搜索方式
            rp.addBodyParameter("search", search_content.getText().toString());
        } else {
            rp.addBodyParameter("search", "");
        }

        rp.addBodyParameter("page", String.valueOf(page));
        rp.addBodyParameter("limit", String.valueOf(limit));

        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl("getCheckProjectList"), rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both indicators are stopped whichever one started the load, so neither
                        // stays spinning.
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
                        Utils.showCustomToast(ProjectCheckListActivity.this, "请求服务器失败");
                        // Undoes onLoadMore's increment; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * 数据解析
     *
     * @param result
     */
    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String resultTag = object.optString("result");
            if ("success".equals(resultTag)) {
                int total = object.optInt("total");
                // For example, with limit 15 and total 40, page 2 gives 30 < 40, so load-more
                // stays on. Page 3 gives 45, so it turns off. A missing total reads as 0, which
                // also turns it off.
                listview.setPullLoadEnable(page * limit < total ? true : false);
                // A reply without a rows array makes toString throw here. The catch below prints
                // the error and leaves the list unchanged.
                List<ProjectCheckListBean.RowsBean> listBeen =
                        JSON.parseArray(object.optJSONArray("rows").toString(),
                                ProjectCheckListBean.RowsBean.class);
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                // A non-success reply rolls back a load-more page, just as a network failure does.
                Utils.toast("获取数据失败");
                if (page > 1) {
                    page--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
