/*
 * Lets the user create a leave application. On start it fetches leave types and attendance
 * periods, preselects the first type and the last period, then fetches the day balances for that
 * pair; picking another type or period in LeaveTypeSelectActivity fetches the balances again.
 * Submitting validates the form and the detail rows from the LeaveEdit, posts them as a JSON
 * array, and on success hands the returned key to WorkFlowUtil. Server URLs are built from the ip
 * and port in the "address" preferences, and orgno and userid come from the "LoginUser"
 * preferences.
 */
package net.telvonix.yygk.ui.leave;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveApplicationActivity extends BaseActivity implements View.OnClickListener {

    private HeaderLayout mHeaderLayout;
    private ScrollView scrollView;// 主视图,ScrollView

    private View dateView = null;

    private EditText nameEditText;
    private TextView typeTextView;
    private TextView periodTextView;

    private TextView totalDayTextView;
    private TextView leftDayTextView;
    private TextView usedDayTextView;

    /**
     * The LeaveApplyItemLayout placed in listContainer; it supplies the detail rows and also
     * receives every activity result.
     */
    private LeaveEdit leaveEdit;
    private FrameLayout listContainer;

    /**
     * Refilled by isDataValid on each submit attempt and read by objectToJson, so it must be
     * rebuilt before the JSON is built.
     */
    private List<LeaveDetail> leaves = new ArrayList<LeaveDetail>();
    /**
     * Filled once by parseTypeAndPeriod; the index returned by the selector screen is used
     * directly as a position in this list or in periods.
     */
    private List<LeaveType> types = new ArrayList<LeaveType>();
    private List<LeaveType> periods = new ArrayList<LeaveType>();

    private ProgressDialog progressDialog;

    private int pos = -1;
    /**
     * Ids sent with the balance and submit requests; they stay empty if the server returns no
     * types or periods.
     */
    public String typeId = "";
    public String periodId = "";

    private float totalLeaveDays = 0;//累计请假天数

    /**
     * Key of the created application, taken from the submit response and passed on in showPop.
     */
    private String pkValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_apply);
        // The dialog must exist before getLeaveType calls show on it.
        initProgress("正在加载数据...");
        initView();
        getLeaveType();
    }

    private void initView() {
        // 头文件
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新建请假申请");
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.isShowRightText(true);
        // The right text is the submit control; onClick handles its id, R.id.right_sure_text, by
        // calling submitApplication.
        mHeaderLayout.setRightTextListener(this);

        scrollView = (ScrollView) findViewById(R.id.detail_scrollview);
        nameEditText = (EditText) findViewById(R.id.leave_name);
        typeTextView = (TextView) findViewById(R.id.leave_type);
        periodTextView = (TextView) findViewById(R.id.leave_period);
        periodTextView.setOnClickListener(this);
        typeTextView.setOnClickListener(this);
        totalDayTextView = (TextView) findViewById(R.id.total_day);
        leftDayTextView = (TextView) findViewById(R.id.left_day);
        usedDayTextView = (TextView) findViewById(R.id.used_day);
        LinearLayout addLayout = (LinearLayout) findViewById(R.id.add_detail_layout);
        addLayout.setOnClickListener(this);
        listContainer = (FrameLayout) findViewById(R.id.listContainer);
        LeaveApplyItemLayout leaveApplyItemLayout = new LeaveApplyItemLayout(this);
        listContainer.addView(leaveApplyItemLayout);
        leaveEdit = leaveApplyItemLayout;
        // The form starts with one detail row, made by the same add call the add-detail layout
        // triggers.
        leaveEdit.add();
    }

    private void initProgress(String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Loading can be dismissed by the user; the callbacks still dismiss the dialog, each
        // guarded by isFinishing.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(title);
    }

    private void getLeaveType() {
        // Showing a dialog for a finishing activity would fail, so the show is skipped then.
        if (!isFinishing()) {
            progressDialog.show();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        // Missing login values are sent as empty strings.
        params.addBodyParameter("userid", sp.getString("userId", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed inside parseTypeAndPeriod, not here.
                parseTypeAndPeriod(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (!isFinishing()) {
                    progressDialog.dismiss();
                }
                Utils.showCustomToast(LeaveApplicationActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * Any parse failure shows a toast: the lists may stay empty and no day balances are fetched. A
     * missing array leaves typeArr or periodArr null, and the failure lands in the catch. The
     * lists are appended to, not cleared, so this runs once per activity.
     */
    private void parseTypeAndPeriod(String result) {
        System.out.println("type and period is " + result);
        if (!isFinishing()) {
            progressDialog.dismiss();
        }
        try {
            JSONObject object = new JSONObject(result);
            JSONArray typeArr = object.optJSONArray("leavetype");
            JSONArray periodArr = object.optJSONArray("checkperiod");
            for (int i = 0; i < typeArr.length(); i++) {
                JSONObject obj = typeArr.optJSONObject(i);
                LeaveType type = new LeaveType();
                type.name = obj.optString("NAME");
                type.id = obj.optString("ID");
                types.add(type);
            }
            for (int i = 0; i < periodArr.length(); i++) {
                JSONObject obj = periodArr.optJSONObject(i);
                LeaveType period = new LeaveType();
                period.name = obj.optString("NAME");
                period.id = obj.optString("ID");
                periods.add(period);
            }
            // The first type is preselected and the last period is, e.g. with three periods the
            // one at index 2.
            if (types.size() > 0) {
                typeId = types.get(0).id;
                typeTextView.setText(types.get(0).name);
            }
            int size = periods.size();
            if (size > 0) {
                periodId = periods.get(size - 1).id;
                periodTextView.setText(periods.get(size - 1).name);
            }
            // Balances are fetched only after both ids are set, and only when parsing succeeded.
            getLeavesDays();
        } catch (Exception e) {
            Utils.showCustomToast(LeaveApplicationActivity.this, R.string.request_failed);
        }
    }

    private void getLeavesDays() {
        // The header refresh indicator shows while balances load; each callback turns it off.
        mHeaderLayout.isShowRefresh(this, true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("leavetype", typeId);
        params.addBodyParameter("checkperiod", periodId);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseDayResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mHeaderLayout.isShowRefresh(LeaveApplicationActivity.this, false);
                // An empty left-days text becomes "0", because isDataValid parses it as a float
                // for annual leave and an empty string would throw.
                if (TextUtils.isEmpty(leftDayTextView.getText().toString())) {
                    leftDayTextView.setText("0");
                }
                Utils.showCustomToast(LeaveApplicationActivity.this, R.string.request_failed);
            }
        });
    }

    private void parseDayResult(String result) {
        mHeaderLayout.isShowRefresh(this, false);
        System.out.println("day result is " + result);
        // optString yields an empty string for a missing key; after a parse failure the fields
        // keep their previous text.
        try {
            JSONObject object = new JSONObject(result);
            totalDayTextView.setText(object.optString("currentperioddays"));
            leftDayTextView.setText(object.optString("lefttotaldays"));
            usedDayTextView.setText(object.optString("useddays"));
        } catch (Exception e) {
            // DO NOTHING
        }
        // Every balance field left empty is set to "0", so later parsing of the left days finds a
        // number.
        if (TextUtils.isEmpty(totalDayTextView.getText().toString())) {
            totalDayTextView.setText("0");
        }

        if (TextUtils.isEmpty(leftDayTextView.getText().toString())) {
            leftDayTextView.setText("0");
        }

        if (TextUtils.isEmpty(usedDayTextView.getText().toString())) {
            usedDayTextView.setText("0");
        }
    }

    /**
     * Shows one dialog for the first problem found and returns false. When it returns true, leaves
     * holds exactly the rows to submit and totalLeaveDays holds their day total.
     */
    private boolean isDataValid() {
        // One dialog is built and shown for whichever check fails first, in order: name, type,
        // period, then each detail row.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton("确定", null)
                .create();
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            dialog.setMessage("请填写休假单名称！");
            dialog.show();
        } else if (TextUtils.isEmpty(typeTextView.getText().toString())) {
            dialog.setMessage("请选择休假类别！");
            dialog.show();
        } else if (TextUtils.isEmpty(periodTextView.getText().toString())) {
            dialog.setMessage("请选择考勤期间！");
            dialog.show();
        } else {
            // Rows are rebuilt from leaveEdit on each call, so earlier attempts do not pile up.
            leaves.clear();
            leaves.addAll(leaveEdit.getLeaves());
            // Reset before summing, since validation runs again on every submit tap.
            totalLeaveDays = 0;
            for (int i = 0; i < leaves.size(); i++) {
                LeaveDetail detail = leaves.get(i);
                // All six fields of a row are required; the message counts rows from 1.
                if (TextUtils.isEmpty(detail.leavestarttime)
                        || TextUtils.isEmpty(detail.leaveendtime)
                        || TextUtils.isEmpty(detail.leavedays)
                        || TextUtils.isEmpty(detail.leavereason)
                        || TextUtils.isEmpty(detail.worktransfer)
                        || TextUtils.isEmpty(detail.phonenum)) {
                    dialog.setMessage("休假明细（" + (i + 1) + "）的信息不完整！");
                    dialog.show();
                    return false;
                } else if (detail.leaveendtime.compareTo(detail.leavestarttime) <= 0) {
                    dialog.setMessage("休假明细（" + (i + 1) + "）的结束时间必须大于开始时间！");
                    dialog.show();
                    return false;
                } else if (Float.parseFloat(detail.leavedays) == 0) {
                    dialog.setMessage("休假明细（" + (i + 1) + "）的休假天数必须大于0！");
                    dialog.show();
                    return false;
                }
                // Running total of the rows' days, e.g. rows of "1.5" and "2" give 3.5.
                totalLeaveDays += Float.parseFloat(detail.leavedays);
            }
            // Only for annual leave is the total checked against the left balance, e.g. 3.5
            // against "3" is rejected.
            if ("年假".equals(typeTextView.getText().toString())) {
                if (totalLeaveDays > Float.parseFloat(leftDayTextView.getText().toString())) {
                    dialog.setMessage("您申请的休假天数不能大于年假结余天数！");
                    dialog.show();
                    return false;
                }
            }
            return true;
        }
        // Reached only when the name, type or period check failed.
        return false;
    }

    private void submitApplication() {
        if (isDataValid()) {
            mHeaderLayout.isShowRefresh(this, true);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
            params.addBodyParameter("orgno", sp.getString("orgNo", ""));
            params.addBodyParameter("userid", sp.getString("userId", ""));
            params.addBodyParameter("leavetype", typeId);
            params.addBodyParameter("checkperiod", periodId);
            params.addBodyParameter("leavename", nameEditText.getText().toString());
            // objectToJson reads leaves as filled by the isDataValid call above, so this must
            // follow it.
            params.addBodyParameter("leaves", objectToJson());

            SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
            String tempIp = sharedPreferences.getString("ip", null);
            String tempPort = sharedPreferences.getString("port", null);
            // The URL is built here rather than through getUrl, from the same preferences.
            String url = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/addNewLeave";
            // The submit text is hidden so it cannot be tapped again until the response arrives;
            // every failure path shows it again.
            mHeaderLayout.isShowRightText(false);
            HttpRequestLog.e("requst", url, params);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mHeaderLayout.isShowRefresh(LeaveApplicationActivity.this, false);
                    Log.e("result", responseInfo.result);
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result);
                        // Only a result of "success" counts as created; any other body or a parse
                        // error shows the failure toast.
                        if ("success".equals(obj.optString("result"))) {
                            pkValue = obj.optString("pkValue");
                            showPop();
                        } else {
                            mHeaderLayout.isShowRightText(true);
                            Utils.showCustomToast(LeaveApplicationActivity.this, "新建失败");
                        }
                    } catch (Exception e) {
                        mHeaderLayout.isShowRightText(true);
                        Utils.showCustomToast(LeaveApplicationActivity.this, "新建失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mHeaderLayout.isShowRightText(true);
                    mHeaderLayout.isShowRefresh(LeaveApplicationActivity.this, false);
                    Utils.showCustomToast(LeaveApplicationActivity.this, R.string.request_failed);
                }
            });
        }
    }

    private String objectToJson() {
        JSONArray array = new JSONArray();
        // If a put throws, the catch returns the array built up to that point.
        try {
            for (LeaveDetail detail : leaves) {
                JSONObject object = new JSONObject();
                object.put("leavestarttime", getSafeString(detail.leavestarttime));
                object.put("leaveendtime", getSafeString(detail.leaveendtime));
                object.put("leavedays", getSafeString(detail.leavedays));
                object.put("leavereason", getSafeString(detail.leavereason));
                object.put("worktransfer", getSafeString(detail.worktransfer));
                object.put("phonenum", getSafeString(detail.phonenum));
                array.put(object);
            }
        } catch (Exception e) {
            // DO NOTHING
        }
        System.out.println("params is " + array.toString());
        return array.toString();
    }

    private String getSafeString(String text) {
        // Maps null to an empty string; put with a null value would remove the key, so this keeps
        // all six keys in each object.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    @Override
    public void onClick(View view) {
        // The intent is built on every click but used only by the type and period cases.
        Intent intent = new Intent(LeaveApplicationActivity.this, LeaveTypeSelectActivity.class);
        switch (view.getId()) {
            case R.id.leave_type:
                // The list is passed as Serializable, and request codes 1 and 2 are matched again
                // in onActivityResult.
                intent.putExtra("TypePeriod", (Serializable) types);
                intent.putExtra("title", "休假类型");
                startActivityForResult(intent, 1);
                break;
            case R.id.leave_period:
                intent.putExtra("TypePeriod", (Serializable) periods);
                intent.putExtra("title", "考勤期间");
                startActivityForResult(intent, 2);
                break;
            case R.id.add_detail_layout:
                leaveEdit.add();
                // The scroll is posted so it runs after the new row is laid out; scrolling at once
                // would use the old content height.
                new Handler().post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
            case R.id.right_sure_text:
                submitApplication();
                break;
        }
    }

    private String getUrl(boolean isType) {
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        // True selects the type and period list endpoint, false the leave days endpoint.
        if (isType) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getLeaveTypeAndCheckPeriodList";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getLeaveDays";
        }
        return tempUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to leaveEdit first, whatever its request code, before codes 1 and 2
        // are handled here.
        leaveEdit.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // An index of -1 means nothing was picked; the balances are still fetched again.
                int i = data.getIntExtra("index", -1);
                if (i > -1) {
                    typeId = types.get(i).id;
                    typeTextView.setText(types.get(i).name);
                }
                getLeavesDays();
            } else if (requestCode == 2) {
                int i = data.getIntExtra("index", -1);
                if (i > -1) {
                    periodId = periods.get(i).id;
                    periodTextView.setText(periods.get(i).name);
                }
                getLeavesDays();
            }
        }
    }

    /**
     * 流程
     */
    private void showPop() {
        // Passes this record's key and the LeaveListActivity class name to WorkFlowUtil, together
        // with two fixed codes and an empty last argument.
        String clazz = LeaveListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, mHeaderLayout, "B1HRM13104", "HRVACATIONAPPMST", pkValue, clazz, "");
        util.ShowCommandAndJump();
    }
}
