/*
 * Shows a paged list of project payback rows for one org number, plus two header totals, fetched
 * by POST from the getPaybackPrjList service. The launcher puts orgno, type, date and title in the
 * intent, and onCreate reads them, builds the views and requests page 1. Pulling down on the list
 * or the swipe layout, pressing Enter in the search box, or picking a new month all reset page to
 * 1 and request again, while load-more raises page. Each request gets a sequence number, and only
 * the newest one's reply stops the spinners and reaches dataParse, which replaces or appends
 * adapter rows.
 */
package net.telvonix.yygk.ui.projectboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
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
import net.telvonix.yygk.ui.projectboard.adapter.ProjectPayBackInfoListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectPayBackListBean;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.DateChoose_Year_Month;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/*
项目收款详情
*/
public class ProjectPayBackInfoActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Launch parameters read from the intent in onCreate and sent with every request; date is
     * replaced whenever the month picker changes.
     */
    private String orgno;
    private String type;
    private String date;

    private RelativeLayout searchLyt;
    private ClearEditText search_content;
    private DateChoose_Year_Month dateChoose_yearMonth;
    private TextView tvShouldReturn;
    private TextView tvReaReturn;
    private XListView listView;
    private ProjectPayBackInfoListAdapter mAdapter;

    /**
     * Current 1-based page: every refresh path resets it to 1, onLoadMore raises it, and onFailure
     * lowers it by one after a failed later page.
     */
    private int page = 1;
    /**
     * Each getDataFromService call increments this; the callbacks compare their captured copy
     * against it to drop replies that a newer request has overtaken.
     */
    private int requestSeq;//最近一次请求的序号
    private int limit = 15;
    private String title;
    private static final String TAG = "ProjectPayBackInfo";
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Puts the extras under the same keys onCreate reads back; type decides whether the search box
     * or the month picker is shown.
     */
    public static void goProjectPayBackInfoActivity(Context context,String orgNo,String type,String date,String title) {
        Intent intent = new Intent(context, ProjectPayBackInfoActivity.class);
        intent.putExtra("orgno", orgNo);
        intent.putExtra("type", type);
        intent.putExtra("date", date);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_pay_back_info);
        orgno = getIntent().getStringExtra("orgno");
        type = getIntent().getStringExtra("type");
        date = getIntent().getStringExtra("date");
        title = getIntent().getStringExtra("title");
        // initView must run first because getDataFromService reads swipeRefreshLayout and
        // search_content.
        initView();
        getDataFromService();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_project_board);
        searchLyt = (RelativeLayout) findViewById(R.id.approvalhome_searchlayout);
        search_content = (ClearEditText) findViewById(R.id.search_content);
        search_content.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-up of Enter, so one press gives one refresh; returning
                // false lets the key continue to its normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    hideSoftInputView();
                    onRefresh();
                }
                return false;
            }
        });
        dateChoose_yearMonth = (DateChoose_Year_Month) findViewById(R.id.datechoose_yearmonth);
        tvShouldReturn = (TextView) findViewById(R.id.tv_should_return_project);
        tvReaReturn = (TextView) findViewById(R.id.tv_real_return_money);
        listView = (XListView) findViewById(R.id.listview_project_payback);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        mAdapter = new ProjectPayBackInfoListAdapter();
        listView.setAdapter(mAdapter);
        // The adapter receives the org number directly through its field.
        mAdapter.orgNo = orgno;
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataFromService();
            }
        });
        listView.setOnScrollListener(onScrollListener);
        // Types "10" and "11" get a free-text search box instead of the month picker;
        // getDataFromService makes the same split when it fills the search parameter.
        if ("10".equals(type) || "11".equals(type)){
            searchLyt.setVisibility(View.VISIBLE);
            dateChoose_yearMonth.setVisibility(View.GONE);
        }else {
            searchLyt.setVisibility(View.GONE);
            dateChoose_yearMonth.setVisibility(View.VISIBLE);
            dateChoose_yearMonth.setDate(date);
            dateChoose_yearMonth.setOnDateChangeListener(new DateChoose_Year_Month.onDateChangeListener() {
                @Override
                public void dateChange(String data) {
                    // The picked month replaces date, and the list restarts from page 1.
                    date = data;
                    page = 1;
                    getDataFromService();
                }
            });
        }

    }


    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request; onFailure undoes it so that a failed load-more
        // can be retried for the same page.
        page++;
        getDataFromService();
    }

    private void getDataFromService() {
        // Avoids re-triggering the spinner when the swipe gesture has already started it.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Captures this request's number. For example, if a month change starts request 3 while
        // request 2 is still pending, request 2's reply sees 2 != 3 and is ignored.
        final int seq = ++requestSeq;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("date", date);
        params.addBodyParameter("type", type);
        if ("10".equals(type) || "11".equals(type)){
            // The search text is read when the request is sent, so Enter uses whatever is in the
            // box at that moment.
            params.addBodyParameter("search", search_content.getText().toString());
        }else {
            params.addBodyParameter("search", "");
        }
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getPaybackPrjList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (seq != requestSeq) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                listView.stopRefresh();
                listView.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (seq != requestSeq) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                listView.stopRefresh();
                listView.stopLoadMore();
                // Example: load-more moved page from 2 to 3 and the request failed, so page goes
                // back to 2 and the next load-more asks for 3 again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                toast(R.string.request_failed);
            }
        });
    }

    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                int total = object.optInt("rowstotal");
                // Load-more stays available only while page times limit is below rowstotal. With
                // limit 15 and a total of 40, page 2 gives 30 < 40 (on) and page 3 gives 45 (off).
                listView.setPullLoadEnable(page * limit < total);
                List<ProjectPayBackListBean.PrjrowsBean> listBeen = JSON.parseArray(object.optJSONArray("prjrows").toString(), ProjectPayBackListBean.PrjrowsBean.class);
                tvShouldReturn.setText(object.optString("ystotal"));
                tvReaReturn.setText(object.optString("sstotal"));
                // Page 1 replaces the adapter rows, which covers refresh, search and month change;
                // later pages append.
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * firstVisibleItem: 这个主要是判断滚动到顶部
         *
         * 回顾一下，getChildAt(0)一般指的是显示在 ListView 窗口中最顶部的一行数据，
         * 获取到了行数据对象的实例，
         * 然后调用 getTop() 方法就可以得到这行数据相对于 ListView 顶部的偏移值了，
         * 如果判断到此偏移值为 0 就说明 ListView 已经滚动到了顶部。
         *
         * @param view
         * @param firstVisibleItem
         * @param visibleItemCount
         * @param totalItemCount
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The swipe layout is enabled only when the first item sits at the top edge, with a
            // null child also counting as the top. Dragging down anywhere else therefore scrolls
            // the list instead of starting a refresh.
            View childView = view.getChildAt(firstVisibleItem);
            if ((childView == null || childView.getTop() == 0) && firstVisibleItem == 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    };
}
