/*
 * Shows a list of new projects for one orgno and month, fetched by POST from the getNewProjectList
 * service. The list is fetched again whenever the screen resumes, is pulled to refresh, or the
 * month picker changes. The static launcher puts orgno and date into the Intent, and onCreate
 * reads them back before building the header and list, so both fields are set before the first
 * request in onResume. getDataFromService sends userid, orgno and date, and both callbacks close
 * the progress dialog and stop the list's indicators before handling the outcome. dataParse
 * replaces the adapter's whole contents on success; tapping a row opens the project detail screen.
 */
package net.telvonix.yygk.ui.projectboard;

import android.content.Context;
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
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.projectboard.adapter.ProjectNewListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectNewListBean;
import net.telvonix.yygk.ui.view.DateChoose_Year_Month;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class ProjectNewListActivity extends BaseActivity implements XListView.IXListViewListener {


    private HeaderLayout mHeaderLayout;
    private DateChoose_Year_Month dateChoose_yearMonth;
    private XListView listview;
    private String orgno;
    private String date;
    private ProjectNewListAdapter mAdapter;

    /**
     * 跳转到当前activity
     *
     * @param context
     * @param orgno
     */
    public static void goProjectNewListActivity(Context context, String orgno, String date) {
        Intent intent = new Intent(context, ProjectNewListActivity.class);
        // The extra keys "orgno" and "date" must match the ones onCreate reads back.
        intent.putExtra("orgno", orgno);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projet_check_list);
        orgno = getIntent().getStringExtra("orgno");
        date = getIntent().getStringExtra("date");
        initHeaderView();
        initListView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, including right after onCreate and on return from the detail
        // screen, so the list shows current server data each time.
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
        mHeaderLayout.showTitle("新开工项目");


    }

    /**
     * 项目列表
     **/
    private void initListView() {
        dateChoose_yearMonth = (DateChoose_Year_Month) findViewById(R.id.datechoose_yearmonth);
        listview = (XListView) findViewById(R.id.project_check_list);
        listview.setPullRefreshEnable(true);
        // Load more is off, so only pull-to-refresh and the date picker start reloads from this
        // screen.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ProjectNewListAdapter();
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the click position to get the adapter index, so position 3
                // reads adapter item 2. The null check skips the jump when the adapter gives no
                // item.
                ProjectNewListBean.RowsBean bean = mAdapter.getItem(position - 1);
                if (bean != null) {
                    // 跳转到项目详情页面
                    ProjectDetailActivity.jumpProjectDetailActivity(ProjectNewListActivity.this, bean.getPrjno(), orgno
                            , bean.getPrjnam());
                }
            }
        });
        // Seeds the picker with the launch date before the listener is attached.
        dateChoose_yearMonth.setDate(date);
        dateChoose_yearMonth.setOnDateChangeListener(new DateChoose_Year_Month.onDateChangeListener() {
            @Override
            public void dateChange(String date) {
                // Stores the picked date first so the request below sends it.
                ProjectNewListActivity.this.date = date;
                getDataFromService();
            }
        });

    }

    @Override
    public void onRefresh() {
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Reloads the whole list, the same as refresh, because the request carries no paging
        // parameters.
        getDataFromService();
    }


    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("date", date);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getNewProjectList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both indicators are stopped whichever one was active, so neither kind of pull
                // leaves a spinner running.
                listview.stopRefresh();
                listview.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                Utils.showCustomToast(ProjectNewListActivity.this, "请求服务器失败");
            }
        });
    }


    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // optString returns "" for a missing key, so a response without result falls to the
            // toast branch.
            if ("success".equals(object.optString("result"))) {
                // If rows is absent, optJSONArray gives null and toString throws; the catch below
                // logs it and the list keeps its old contents. Malformed JSON also ends in the
                // catch, with no toast shown.
                List<ProjectNewListBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), ProjectNewListBean.RowsBean.class);
                mAdapter.setObjects(listBeen);
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
