/*
 * Shows the user's week reports in a pull-to-refresh list that loads one page at a time. The page
 * counter is shared by onRefresh, onLoadMore and the response handlers: a refresh sets it to 1, a
 * load-more raises it before the request, and a failed request lowers it again. Page 1 replaces
 * the adapter contents, while later pages are appended. Tapping a row opens its detail screen, and
 * a long press offers to delete a report when its status id is "00" and the current user is its
 * reporter. The header buttons open the search screen and start a new report.
 */
package net.telvonix.yygk.ui.weekreport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reception.bean.ReceptionListBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.ui.weekreport.adapter.WeekReportListAdapter;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportListBean;
import net.telvonix.yygk.ui.weekreport.reportanalysis.ReportSearchActivity;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 周报列表
 */
public class WeekReportListActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listview;
    private HeaderLayout mHeaderLayout;
    private WeekReportListAdapter mAdapter;

    /**
     * Page number starting at 1, sent to the server and rolled back after a failed request so the
     * next load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Page size, used both as the request limit and to decide whether another page exists.
     */
    private int limit = 15;

    ReceptionListBean listBeen = new ReceptionListBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_report_list);
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume, including the first start, so changes made in
        // the detail screen appear when the user returns.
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
        mHeaderLayout.showTitle("周报列表");
        LinearLayout rightcontainer = mHeaderLayout.getRightContainer();
        View right = LayoutInflater.from(this).inflate(R.layout.header_rightcontainer_layout, null);

        ImageView search = (ImageView) right.findViewById(R.id.rightcontainer_seach);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeekReportListActivity.this, ReportSearchActivity.class);
                intent.putExtra("from", "0");
                startActivity(intent);
            }
        });

        ImageView add = (ImageView) right.findViewById(R.id.rightcontainer_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with an empty report number and status, which is how a
                // new report is started.
                WeekReportInfoActivity.goMyActivity(WeekReportListActivity.this, "", "", "1");
            }
        });
        rightcontainer.addView(right);
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.week_report_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until dataParse finds that the server holds more rows than have been
        // loaded.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new WeekReportListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is lowered by one before the adapter is indexed; a null row is
                // ignored.
                WeekReportListBean.RowsBean rowsBean = mAdapter.getItem(position - 1);
                if (rowsBean != null) {
                    WeekReportInfoActivity.goMyActivity(WeekReportListActivity.this, rowsBean.getReportno(), SplitUtil.getIdBy1(rowsBean.getStatus()), "1");
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final WeekReportListBean.RowsBean rowsBean = mAdapter.getItem(position - 1);
                // Deletion is offered only for reports whose status id is "00" and whose reporter
                // is the logged-in user.
                if ("00".equals(SplitUtil.getIdBy1(rowsBean.getStatus())) && Utils.getUserId().equals(rowsBean.getReporterid())) {
                    AlertDialog ad = new AlertDialog.Builder(WeekReportListActivity.this).setMessage("是否删除?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteWeekReport(rowsBean.getReportno());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
                    ad.show();
                }
                // Always returns true, which consumes the long press so the row's click handler
                // does not also run.
                return true;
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
        // The page is raised before the request; if the request fails, the page is lowered again.
        page++;
        getDataFromService();
    }

    /**
     * 从服务器获取周报列表数据
     */
    protected void getDataFromService() {
        // Sends the user, organisation, page and limit. Both callbacks close the progress dialog
        // and stop the refresh and load-more indicators before anything else.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWeekReportList"), params,
                new RequestCallBack<String>() {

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
                        // Page 1 is never lowered, so a failed refresh is simply retried at page
                        // 1.
                        if (page > 1) {
                            page--;
                        }
                        Utils.showCustomToast(WeekReportListActivity.this, "请求服务器失败");
                    }
                }
        );
    }

    /**
     * 周报列表解析
     */
    protected void dataParse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultcode = jsonObject.optString("result");
            if ("success".equals(resultcode)) {
                int total = jsonObject.optInt("total");
                // Example: with limit 15 and total 40, page 2 gives 30 < 40 and keeps load-more
                // on, while page 3 gives 45 and turns it off.
                listview.setPullLoadEnable(page * limit < total);
                // A missing rows array throws inside the try and is handled like any other parse
                // error, rolling the page back.
                List<WeekReportListBean.RowsBean> newDatalist = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), WeekReportListBean.RowsBean.class);
                // The first page replaces the adapter's rows; later pages are appended after them.
                if (page == 1) {
                    mAdapter.setObjects(newDatalist);
                } else {
                    mAdapter.addObjects(newDatalist);
                }
            } else {
                Utils.toast("获取数据失败");
                if (page > 1) {
                    page--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (page > 1) {
                page--;
            }
        }
    }

    /**
     * Posts a delete request for the report; on success it reloads from page 1 through onRefresh.
     */
    private void deleteWeekReport(String reportno) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("reportno", reportno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("deleteReport"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("result");
                    if ("success".equals(result)) {
                        Utils.toast("删除成功！");
                        onRefresh();
                    } else {
                        Utils.toast("删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is dismissed on both outcomes, and a network failure only shows a
                // toast.
                progressDialog.dismiss();
                Utils.toast("无法连接网络");
            }
        });
    }
}
