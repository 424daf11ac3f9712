/*
 * Lists one person's tasks behind a ranking entry and opens a task's detail view when a row is
 * clicked. The caller's type, person key, name and rank arrive as intent extras, and the month is
 * always the current one. Each successful reply is stored twice: the raw rows feed the adapter,
 * and a parallel list of TaskEntity objects, built in the same order, is what a clicked row passes
 * on to TaskDetailActivity.
 */
package net.telvonix.yygk.ui.worksupervise;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.entity.TaskEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.task.TaskDetailActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

/**
 * 重要工作督办 工作详情
 */
public class RankInfoActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * pkvalue identifies the ranked person and is sent to the server; pkname and order are used
     * only in the title.
     */
    private String pkvalue;
    private String order; // 排名第几
    private String type;
    private String pkname; // 人员名字
    private String date; // 月份

    /**
     * rows and taskEntitys are rebuilt together from one reply, so index i in one matches index i
     * in the other.
     */
    private List<RankInfoBean.RowsBean> rows; // 服务端返回得到的bean
    private List<TaskEntity> taskEntitys; // 处理后的bean

    private RankInfoAdapter adapter;
    private XListView xListView;
    /**
     * Formats the request month as year-month, e.g. "yyyy-MM"; the month picked in the ranking
     * screen is not carried over.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Extras are read back in initData under the same keys.
     */
    public static void enterActivity(Context context, String type, String pkvalue, String pkname, String order) {
        Intent intent = new Intent(context, RankInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("pkname", pkname);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_detail);
        // initData must run first because the title in initView reads type, order and pkname, and
        // initView must run before the request because its callbacks use xListView and adapter.
        initData();
        initView();
        getTaskRankInfo();
    }


    private void initData() {
        date = dateFormat.format(new Date());
        type = getIntent().getStringExtra("type");
        pkvalue = getIntent().getStringExtra("pkvalue");
        pkname = getIntent().getStringExtra("pkname");
        order = getIntent().getStringExtra("order");
    }


    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // The type code becomes the title word: "0" gives 高效, "1" gives 拖拉, and anything else
        // gives 失联.
        headerLayout.showTitle(getString(R.string.task_superviser_rank_info_title, type.equals("0") ? "高效" : type.equals("1") ? "拖拉" : "失联", order, pkname));
        headerLayout.showLeftBackButton();

        xListView = (XListView) findViewById(R.id.xlistview_rank_detail);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        xListView.setAdapter(adapter = new RankInfoAdapter(this));

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting 1 skips the single leading header position, so list position 1 maps
                // to taskEntitys.get(0).
                TaskEntity taskEntity = taskEntitys.get(position - 1);
                if (taskEntity != null) {
                    Intent intent = new Intent(RankInfoActivity.this, TaskDetailActivity.class);
                    intent.putExtra("TaskEntity", taskEntity);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getTaskRankInfo();
    }

    @Override
    public void onLoadMore() {

    }

    private void getTaskRankInfo() {
        showProgressDialog("");

        HttpUtils httpUtils = new HttpUtils();
        // The request starts from the common parameters returned by App.ctx.getParams_2() and adds
        // only the month, the rank type and the person key.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("date", date);
        params.addBodyParameter("type", type);
        params.addBodyParameter("pkvalue", pkvalue);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(
                "getTaskRankInfo", Constant.isFakeData), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Refresh and dialog state are reset before parsing, so a parse that shows
                        // nothing still ends the spinner.
                        closeProgressDialog();
                        xListView.stopRefresh();
                        parseTaskRankInfo(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        xListView.stopRefresh();
                        toast(getString(R.string.netnotavaliable));
                    }
                });
    }


    private void parseTaskRankInfo(String result) {
        RankInfoBean rankInfoBean = JSON.parseObject(result, RankInfoBean.class);
        if (rankInfoBean != null && "success".equals(rankInfoBean.result)) {
            rows = rankInfoBean.rows;
            // A successful reply with no rows leaves the adapter and taskEntitys holding their
            // previous contents.
            if (rows != null) {
                adapter.setDatas(rows);
                // 封装taskEntity
                taskEntitys = new ArrayList<>();
                for (RankInfoBean.RowsBean row : rows) {
                    TaskEntity infoBean = new TaskEntity();
                    infoBean.taskno = row.taskno;
                    infoBean.taskcontent = row.taskcontent;
                    // The plan date is the start and end joined by "~", unlike the adapter, which
                    // shows only the month and day parts.
                    infoBean.taskplandate = row.taskplanstarttime + "~" + row.taskplanendtime;
                    infoBean.taskexecutor = row.taskexecutor;
                    infoBean.taskexecutorid = row.taskexecutorid;
                    String taskdegree = row.taskdegree;
                    // Converts the degree code into the label TaskDetailActivity receives: "0"
                    // gives 重要, "1" gives 紧急, and any other value gives 督办.
                    infoBean.taskdegree = taskdegree.equals("0") ? "重要" : taskdegree.equals("1") ? "紧急" : "督办";
                    infoBean.taskprogress = row.taskprogress;
                    taskEntitys.add(infoBean);
                }
            }
        } else {
            toast(R.string.acquire_data_failed);
        }
    }
}
