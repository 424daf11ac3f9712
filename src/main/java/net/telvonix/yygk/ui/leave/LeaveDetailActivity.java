/*
 * Shows one submitted leave application, keyed by the leaveno extra. onCreate builds the views,
 * attaches the workflow command bar, starts the detail request and places the approval history
 * fragment. The detail is posted to getLeaveInfo at the host and port kept in preferences.
 * fastjson parses the reply into the header fields and the detail list, and the header's refresh
 * indicator runs while the request is out.
 */
package net.telvonix.yygk.ui.leave;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

public class LeaveDetailActivity extends BaseActivity{

    private TextView leaveTypeTextView; //假别
    private TextView leavePeriodTextView;   //考勤期间
    private TextView totalDayTextView;  //年休假总天数
    private TextView leftDayTextView;   //年休假可休天数
    private TextView usedDayTextView;   //年休假已休天数
    private TextView nameTextView;  //请假人
    private TextView idTextView;    //请假人id
    /**
     * Apply time and current workflow status, filled from leavetime and status.
     */
    private TextView dtmTextView;
    private TextView stateTextView;

    /**
     * Starts empty; parseDetailResult hands it the rows once the reply arrives.
     */
    private LeaveDetailAdapter detailAdapter;
    private ListView leaveDetailListView;

    private String pkValue;
    private HeaderLayout mHeaderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detail);
        // The leave number keys both the detail request and the approval history fragment.
        pkValue = getIntent().getStringExtra("leaveno");
        // initView must run first: showOperatorPop and getLeaveDetail both use mHeaderLayout,
        // which initView assigns.
        initView();
        showOperatorPop();
        getLeaveDetail(); //请假基本详情
        getHistoryDetail(); //审批历史
    }

    private void initView(){
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("我的休假申请");
        leaveTypeTextView = (TextView)findViewById(R.id.leave_type);
        leavePeriodTextView = (TextView)findViewById(R.id.leave_period);
        View dayView = findViewById(R.id.day_layout);
        totalDayTextView = (TextView)dayView.findViewById(R.id.total_day);
        leftDayTextView = (TextView)dayView.findViewById(R.id.left_day);
        usedDayTextView = (TextView)dayView.findViewById(R.id.used_day);
        nameTextView = (TextView)findViewById(R.id.leave_name);
        idTextView = (TextView)findViewById(R.id.leave_id);
        dtmTextView = (TextView)findViewById(R.id.leave_apply_dtm);
        stateTextView = (TextView)findViewById(R.id.leave_node);
        leaveDetailListView = (ListView)findViewById(R.id.leave_detail_list);
        detailAdapter = new LeaveDetailAdapter(this);
        leaveDetailListView.setAdapter(detailAdapter);
        leaveDetailListView.setFocusable(false);
    }


    private void getHistoryDetail(){
        // Uses the same two code strings that showOperatorPop gives WorkFlowUtil, with pkValue
        // selecting the record. replace puts the fragment into wf_his_container rather than
        // stacking another one.
        ApprovalDetailSPFragment spDetailFragment = ApprovalDetailSPFragment.newInstance(
                "HRVACATIONAPPMST", "B1HRM13104", pkValue, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.wf_his_container, spDetailFragment).commit();
    }

    /** 请求请假详情 */
    private void getLeaveDetail(){
        // The indicator is switched on here, and both callbacks switch it off first, so it stops
        // on success and on failure.
        mHeaderLayout.isShowRefresh(LeaveDetailActivity.this, true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Organisation and user ids sent with the leave number come from the LoginUser
        // preferences.
        SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("leaveno", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHeaderLayout.isShowRefresh(LeaveDetailActivity.this, false);
                parseDetailResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mHeaderLayout.isShowRefresh(LeaveDetailActivity.this, false);
                Utils.showCustomToast(LeaveDetailActivity.this, R.string.request_failed);
            }
        });
    }

    /** 解析请假详情*/
    private void parseDetailResult(String result){
        System.out.println("leave detail result is: " + result);
        try {
            // fastjson binds the body to LeaveTotalDetailInfo, whose result and info fields are
            // read below; a malformed body throws into the catch.
            LeaveTotalDetailInfo totalInfo = JSON.parseObject(result, LeaveTotalDetailInfo.class);
            // Fields are filled only when result is "success" and info is present. Otherwise the
            // screen stays empty and no message is shown; a parse exception shows a failure toast.
            if("success".equals(totalInfo.result) && totalInfo.info != null){
                LeaveInfo info = totalInfo.info;
                leaveTypeTextView.setText(info.leavetype);
                leavePeriodTextView.setText(info.checkperiod);
                nameTextView.setText(info.leavename);
                idTextView.setText(info.leaveid);
                dtmTextView.setText(info.leavetime);
                stateTextView.setText(info.status);
                totalDayTextView.setText(info.leavetotaldays);
                leftDayTextView.setText(info.leaveleft);
                usedDayTextView.setText(info.leaveused);

                // An empty or absent list leaves the adapter's earlier rows in place.
                if(info.leaves != null && info.leaves.size() > 0){
                    detailAdapter.setLeaves(info.leaves);
                }
            }
        } catch (Exception e) {
            System.out.println("parse error " + e.getMessage());
            Utils.showCustomToast(LeaveDetailActivity.this, R.string.request_failed);
        }

    }

    private void showOperatorPop() {
        // Reads the leave number from the intent again; it is the same extra stored in the pkValue
        // field.
        String pkValue = getIntent().getStringExtra("leaveno");
        // The list screen's class name goes to WorkFlowUtil with the same form codes and key used
        // by getHistoryDetail.
        String clazz = LeaveListActivity.class.getName();
        WorkFlowUtil workFlowUtil = new WorkFlowUtil(LeaveDetailActivity.this, mHeaderLayout, "B1HRM13104", "HRVACATIONAPPMST", pkValue, clazz, "", mHeaderLayout);
        workFlowUtil.ShowCommandAndJump();
    }

    private String getUrl(){
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getLeaveInfo";
    }
}
