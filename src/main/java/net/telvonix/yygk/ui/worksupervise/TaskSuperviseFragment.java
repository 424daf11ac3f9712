/*
 * Shows a filterable, paged list of supervised tasks and keeps the ranking tab's organisation
 * selection in step with it. The filters are the organisation chosen in the header, four
 * task-level checkboxes, a time-range group and a status group. Any change to a filter, or a
 * pull-to-refresh, resets page to 1 and calls getDataFromService, which POSTs every filter value.
 * parseListResult then fills two parallel lists: adapterList for display and taskEntitys for
 * opening the detail screen. The fragment must live inside WorkSuperviseActivity, because it casts
 * its host to reach rankFragment.
 */
package net.telvonix.yygk.ui.worksupervise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.entity.TaskEntity;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.task.TaskDetailActivity;
import net.telvonix.yygk.ui.view.DeptAndOrgSelectList;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * Description ：任务监督
 */

public class TaskSuperviseFragment extends BaseFragment implements XListView.IXListViewListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the organisation picker; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE = 0;
    private static final String TAG = "TaskSuperviseFragment";

    private RadioGroup rgTime;
    private CheckBox cbChairman, cbOrg, cbDept, cbPersonal;
    private ImageView ivChairman, ivOrg, ivDept, ivPersonal;

    private RadioGroup rgExecuteStatus;
    private RadioButton rbStatusExecuting, rbStatusDone, rbStatusTotal;

    private XListView xListView;
    private ImportantTaskAdapter adapter;
    private List<TaskEntity> taskEntitys;

    /**
     * frameworkname is the label shown in tvFramework. frameworkno is sent as currNo in the form
     * "prefix|number", where the prefix is 0 for a department and 1 for an organisation.
     */
    private String frameworkname = "";
    private String frameworkno = "";
    /**
     * Pipe-joined TASK_LEVEL_* codes, rebuilt by onCheckedChanged from the checked boxes; it
     * starts as the chairman code alone.
     */
    private String taskLevel = "03";
    private String type_dutation = "1";
    //  0执行中  1已完成 2合计
    private String taskstatus = "0";

    public static final String TYPE_ORG = "1";
    public static final String TYPE_DEPT = "0";

    private static final String STATUS_EXECUTING = "0";
    private static final String STATUS_DONE = "1";
    private static final String STATUS_TOTAL = "2";

    private static final String DURATION_WEEK = "0";
    private static final String DURATION_MONTH = "1";
    private static final String DURATION_TOTAL = "2";

    public static final String TASK_LEVEL_PERSONAL = "00";
    public static final String TASK_LEVEL_DEPT = "01";
    public static final String TASK_LEVEL_ORG = "02";
    public static final String TASK_LEVEL_CHAIRMAN = "03";

    private int checkCount;

    private TaskBean taskBean;
    /**
     * 1-based page number, 20 rows per request. Each filter change or refresh resets it to 1, and
     * onLoadMore raises it.
     */
    private int page = 1;
    /**
     * All rows loaded so far across pages. It is cleared only when a page-1 response arrives.
     */
    private List<TaskBean.RowsBean> adapterList = new ArrayList<TaskBean.RowsBean>();

    private View view;
    private View headerView;
    private TextView tvFramework;

    public static TaskSuperviseFragment getInstance() {
        return new TaskSuperviseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because initView adds it to the list as a header rather than
        // to the container.
        headerView = inflater.inflate(R.layout.layout_task_supervise_header, null);
        view = inflater.inflate(R.layout.fragment_task_supervise, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: initEvent attaches listeners to the views it finds, and
        // getDataFromService reads the frameworkno it sets.
        initView();
        initEvent();
        getDataFromService();
    }

    private void initView() {
        tvFramework = (TextView) headerView.findViewById(R.id.tv_dept_work_supervise);

        rgTime = (RadioGroup) headerView.findViewById(R.id.rg_task_supervisor);

        cbChairman = (CheckBox) headerView.findViewById(R.id.cb_type_chairman);
        cbOrg = (CheckBox) headerView.findViewById(R.id.cb_type_org);
        cbDept = (CheckBox) headerView.findViewById(R.id.cb_type_dept);
        cbPersonal = (CheckBox) headerView.findViewById(R.id.cb_type_personal);

        ivChairman = (ImageView) headerView.findViewById(R.id.iv_type_chairman);
        ivOrg = (ImageView) headerView.findViewById(R.id.iv_type_org);
        ivDept = (ImageView) headerView.findViewById(R.id.iv_type_dept);
        ivPersonal = (ImageView) headerView.findViewById(R.id.iv_type_personal);

        rgExecuteStatus = (RadioGroup) headerView.findViewById(R.id.rg_tasklevel_task_supervisor);
        rbStatusExecuting = (RadioButton) headerView.findViewById(R.id.rb_status_executing);
        rbStatusDone = (RadioButton) headerView.findViewById(R.id.rb_status_done);
        rbStatusTotal = (RadioButton) headerView.findViewById(R.id.rb_status_total);

        String userId = Utils.getUserId();
        // For these two user ids a fixed organisation label and number are used; everyone else
        // gets their own organisation, prefixed as an organisation with 0.
        if (userId.equals("DEMOA") || userId.equals("DEMOB")) {
            tvFramework.setText("示例集团");
            frameworkname = tvFramework.getText().toString();
            frameworkno = "1|16";
        } else {
            tvFramework.setText(Utils.getCstName());
            frameworkname = tvFramework.getText().toString();
            frameworkno = "0|" + Utils.getCstNo();
        }
        // 同步排行页的组织机构
        tvFramework.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((WorkSuperviseActivity) getActivity()).rankFragment.changeFrameWork(frameworkname, frameworkno);
            }
        }, 500);
        xListView = (XListView) view.findViewById(R.id.xlistview_task_supervise);
        xListView.setPullRefreshEnable(true);
        // Load-more starts off; parseListResult turns it on only while rows remain on the server.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        adapter = new ImportantTaskAdapter(getActivity());
        xListView.setAdapter(adapter);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two list positions are header rows, so data rows start at position 2.
                // For example, tapping position 2 opens taskEntitys index 0.
                if (position < 2) // 跳过列表头部
                    return;
                Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                // Uses taskEntitys rather than the adapter rows, so the two lists must stay
                // index-aligned.
                intent.putExtra("TaskEntity", (Parcelable) taskEntitys.get(position - 2));
                intent.putExtra("type", "0");
                TaskSuperviseFragment.this.startActivity(intent);

            }
        });
        xListView.addHeaderView(headerView);
    }

    private void initEvent() {
        tvFramework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the department/organisation picker for a result; the choice comes back in
                // onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(getActivity(), DeptAndOrgSelectList.class);
                intent.putExtra("currNo", App.ctx.getOrgNo());
                intent.putExtra("level", "0");
                intent.putExtra("title", getString(R.string.work_supervisor_tab_choose_framework));
                intent.putExtra("isTaskSupervise", true);
                TaskSuperviseFragment.this.startActivityForResult(intent, REQUEST_CODE);
            }
        });

        cbChairman.setOnCheckedChangeListener(this);
        cbOrg.setOnCheckedChangeListener(this);
        cbDept.setOnCheckedChangeListener(this);
        cbPersonal.setOnCheckedChangeListener(this);

        rgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new time range invalidates paging, so the request restarts from page 1.
                page = 1;
                switch (checkedId) {
                    case R.id.rb_time_week:
                        type_dutation = DURATION_WEEK;
                        getDataFromService();
                        break;
                    case R.id.rb_time_month:
                        type_dutation = DURATION_MONTH;
                        getDataFromService();
                        break;
                    case R.id.rb_time_total:
                        type_dutation = DURATION_TOTAL;
                        getDataFromService();
                        break;
                }
            }
        });

        rgExecuteStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new status changes which total parseListResult compares against, so paging
                // restarts.
                page = 1;
                switch (checkedId) {
                    case R.id.rb_status_executing:
                        taskstatus = STATUS_EXECUTING;
                        getDataFromService();
                        break;
                    case R.id.rb_status_done:
                        taskstatus = STATUS_DONE;
                        getDataFromService();
                        break;
                    case R.id.rb_status_total:
                        taskstatus = STATUS_TOTAL;
                        getDataFromService();
                        break;
                }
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
        // Incremented before the request; onFailure steps it back so the same page is asked for
        // again.
        page++;
        getDataFromService();
    }


    private void getDataFromService() {
        // Every call rebuilds the request from the current field values, so callers only need to
        // set fields and page first.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // orgno and userid come from the stored login preferences; a missing entry is sent as an
        // empty string.
        SharedPreferences sp = getActivity().getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("currNo", frameworkno);
        params.addBodyParameter("taskLevel", taskLevel);
        params.addBodyParameter("type", type_dutation);
        params.addBodyParameter("taskstatus", taskstatus);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(20));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTaskAnalysis", Constant.isFakeData), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseListResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Rolls back the load-more increment, for example from page 3 to 2, so a later
                // load-more retries page 3. On page 1 nothing is rolled back.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }
        });
    }

    private void parseListResult(String result) {
        Log.e(TAG, "----result: " + result);
        // A null parse result, or any result value other than "success", shows the failure toast.
        // A missing total or rows returns without changing anything.
        taskBean = JSON.parseObject(result, TaskBean.class);
        if (taskBean != null && "success".equals(taskBean.getResult())) {
            TaskBean.TotalBean total = taskBean.getTotal();
            List<TaskBean.RowsBean> rows = taskBean.getRows();
            if (null == total || null == rows)
                return;
            // The three status buttons show the server's counts for each status, whichever status
            // is selected.
            rbStatusExecuting.setText(getActivity().getString(R.string.task_supervise_status_executing, total.getDoingTotal()));
            rbStatusDone.setText(getActivity().getString(R.string.task_supervise_status_done, total.getDoneTotal()));
            rbStatusTotal.setText(getActivity().getString(R.string.task_supervise_status_total, total.getAllTotal()));
            // Page 1 replaces the accumulated rows, and later pages append to them.
            if (page == 1) {
                adapterList.clear();
            }
            adapterList.addAll(rows);
            adapter.setDatas(adapterList);

            // 与列表数据保持同步，加载更多时追加
            if (page == 1 || taskEntitys == null) {
                taskEntitys = new ArrayList<TaskEntity>();
            }
            for (TaskBean.RowsBean row : rows) {
                TaskEntity infoBean = new TaskEntity();
                infoBean.taskno = row.getTaskno();
                infoBean.taskcontent = row.getTaskcontent();
                infoBean.taskplandate = row.getTaskplandate();
                infoBean.taskexecutor = row.getTaskexecutor();
                String taskdegree = row.getTaskdegree();
                // Degree code "0" and "1" get their own labels; any other value gets the third
                // label.
                infoBean.taskdegree = taskdegree.equals("0") ? "重要" : (taskdegree.equals("1") ? "紧急" : "督办");
                infoBean.taskprogress = row.getTaskprogress();
                taskEntitys.add(infoBean);
            }
            int countFromService = 0;
            // Picks the server total matching the selected status, because adapterList holds only
            // rows of that status.
            if (taskstatus.equals(STATUS_EXECUTING)) {
                countFromService = Integer.valueOf(total.getDoingTotal());
            } else if (taskstatus.equals(STATUS_DONE)) {
                countFromService = Integer.valueOf(total.getDoneTotal());
            } else if (taskstatus.equals(STATUS_TOTAL)) {
                countFromService = Integer.valueOf(total.getAllTotal());
            }
            // Load-more stays on while fewer rows are loaded than the server reports. For example,
            // 40 of 45 keeps it on, and 45 of 45 turns it off.
            if (adapterList.size() < countFromService) {
                xListView.setPullLoadEnable(true);
            } else {
                xListView.setPullLoadEnable(false);
            }
        } else {
            toast(R.string.acquire_data_failed);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result Intent, such as from backing out of the picker, leaves the filters
        // untouched.
        if (data != null) {
            Bundle bundle = data.getExtras();

            switch (requestCode) {
                case REQUEST_CODE:
                    String deptno = bundle.getString("deptno");
                    String deptname = bundle.getString("deptname");
                    String type = bundle.getString("type");
                    tvFramework.setText(deptname);
                    frameworkname = tvFramework.getText().toString();
                    // Builds currNo with the same "prefix|number" form as initView: "0|" for a
                    // department and "1|" otherwise.
                    if (type.equals(TYPE_DEPT)) { //dept
                        frameworkno = "0|" + deptno;
                    } else { // org
                        frameworkno = TYPE_ORG + "|" + deptno;
                    }
                    page = 1;
                    getDataFromService();
                    ((WorkSuperviseActivity) getActivity()).rankFragment.changeFrameWork(frameworkname, frameworkno);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Counts the boxes checked after this change to find out whether the user just cleared the
        // last one.
        checkCount = 0;
        if (cbChairman.isChecked()) {
            checkCount++;
        }
        if (cbOrg.isChecked()) {
            checkCount++;
        }
        if (cbDept.isChecked()) {
            checkCount++;
        }
        if (cbPersonal.isChecked()) {
            checkCount++;
        }
        if (checkCount == 0) { // 不能全部取消
            // Re-checks the box just cleared, so at least one level stays selected and the
            // substring below always has a leading pipe to drop.
            buttonView.setChecked(true);
        }
        // Rebuilds the level filter in a fixed order: chairman, organisation, department,
        // personal. Each checked box adds "|code" and switches its icon to the selected image.
        taskLevel = "";
        if (cbChairman.isChecked()) {
            taskLevel += "|" + TASK_LEVEL_CHAIRMAN;
            ivChairman.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_select));
        } else {
            ivChairman.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_not_select));
        }
        if (cbOrg.isChecked()) {
            taskLevel += "|" + TASK_LEVEL_ORG;
            ivOrg.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_select));
        } else {
            ivOrg.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_not_select));
        }
        if (cbDept.isChecked()) {
            taskLevel += "|" + TASK_LEVEL_DEPT;
            ivDept.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_select));
        } else {
            ivDept.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_not_select));
        }
        if (cbPersonal.isChecked()) {
            taskLevel += "|" + TASK_LEVEL_PERSONAL;
            ivPersonal.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_select));
        } else {
            ivPersonal.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_not_select));
        }
        // Drops the leading pipe. For example, chairman plus department gives "|03|01", which
        // becomes "03|01".
        taskLevel = taskLevel.substring(1);
        page = 1;
        getDataFromService();
    }


    /**
     * Lets another screen set the organisation and reload from page 1. Unlike onActivityResult, it
     * does not forward the change to the ranking tab.
     */
    public void changeFrameWork(String frameworkname, String frameworkno) {
        this.frameworkname = frameworkname;
        tvFramework.setText(frameworkname);
        this.frameworkno = frameworkno;
        page = 1;
        getDataFromService();
    }
}
