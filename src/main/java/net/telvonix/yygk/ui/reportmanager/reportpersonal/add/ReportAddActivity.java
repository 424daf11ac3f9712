/*
 * Shows one daily report for editing. It reads the report number, user and date from the launching
 * intent, loads the report from the server through ActionUntil, and fills a header view plus a
 * list driven by ReportDetailAdapter. The three lists belong to this activity and are shared with
 * the adapter, so each change is made to a list first and then announced with
 * notifyDataSetChanged. Adding a work row either appends a blank SubLogBean locally or opens
 * ReportWorkItemActivity, which sets the static isNeedFresh flag so that onResume reloads.
 * Committing sends the location held in ReportListActivity.LOCATION, which tapping the place row
 * refreshes.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.ReportCalendarFragment;
import net.telvonix.yygk.ui.reportmanager.ReportListActivity;
import net.telvonix.yygk.ui.reportmanager.ReportListFragment;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommBean;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailAdapter;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailResp;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.SubLogBean;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.TaskDataBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.DeviceUUID;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.ParseCallBack;

public class ReportAddActivity extends BaseActivity implements View.OnClickListener,
        ReportDetailAdapter.OnDeleteItemListener {
    /**
     * Static so another screen can request a reload without a reference to this instance.
     * ReportWorkItemActivity sets it after a successful save, and onResume consumes it.
     */
    public static boolean isNeedFresh = false;
    private HeaderLayout headerLayout;
    private ListView listView;
    private TextView textDept, textName, textState, textInputDate, textWay, textPlace;
    private TextView textAddWork;
    private ReportDetailAdapter adapter;
    /**
     * Stays false unless the intent carries the "marketdialy" extra. When true, adding a row
     * appends a blank local entry instead of opening the item editor.
     */
    private boolean ismarketdialy;
    /**
     * The adapter keeps these list instances from initView, so they are cleared and refilled in
     * place and never reassigned.
     */
    private final List<SubLogBean> subLogBeanList = new ArrayList<>();
    private final List<TaskDataBean> taskDataBeanList = new ArrayList<>();
    private final List<ReportCommBean> reportCommBeanList = new ArrayList<>();

    /**
     * logNo starts from the intent and is replaced by the server's value in setDetailData, so the
     * later commit and add calls use the number the server returned.
     */
    private String logNo, userId, curDtm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_add);
        // initIntent must run first, because initView and the request in initData both use the
        // values it reads.
        initIntent();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the request is sent, so a later resume does not reload again
        // unless another screen sets it.
        if (isNeedFresh) {
            isNeedFresh = false;
            getReportDetail();
        }
    }


    private void initIntent() {
        logNo = getIntent().getStringExtra("logNo");
        userId = getIntent().getStringExtra("userId");
        curDtm = getIntent().getStringExtra("curDtm");
        if (getIntent().hasExtra("marketdialy")) {
            ismarketdialy = getIntent().getBooleanExtra("marketdialy", false);
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.isShowRightText(true);
        headerLayout.setRightText(getString(R.string.report_commit));
        headerLayout.setRightTextListener(this);
        textAddWork = (TextView) findViewById(R.id.textAddWork);
        textAddWork.setOnClickListener(this);
        // Inflated without a parent and added as a list header, so it scrolls together with the
        // rows.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_report_detail_head, null);
        textDept = (TextView) headView.findViewById(R.id.textDept);
        textName = (TextView) headView.findViewById(R.id.textName);
        textState = (TextView) headView.findViewById(R.id.textState);
        textInputDate = (TextView) headView.findViewById(R.id.textDate);
        textWay = (TextView) headView.findViewById(R.id.textWay);
        textPlace = (TextView) headView.findViewById(R.id.textPlace);
        // The input-way row is hidden on this screen, although setDetailData still fills textWay.
        headView.findViewById(R.id.llInputWay).setVisibility(View.GONE);
        headView.findViewById(R.id.lineInputWay).setVisibility(View.GONE);
        // The refresh icon on the right of the place text marks it as tappable; taps go through
        // onClick to initLatlong.
        textPlace.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locationrefresh, 0);
        textPlace.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new ReportDetailAdapter(mActivity, subLogBeanList, taskDataBeanList, reportCommBeanList, this);
        listView.setAdapter(adapter);
        listView.addHeaderView(headView);
    }

    private void initData() {
        getReportDetail();
    }


    private void getReportDetail() {
        showProgressDialog(getString(R.string.load_data));
        // The callback ignores error and passes ret straight to setDetailData, which shows an
        // error toast when ret is null. The progress dialog is closed in both cases.
        ActionUntil.getReportDetail(logNo, userId, curDtm, "", new ParseCallBack<ReportDetailResp>() {
            @Override
            public void done(ReportDetailResp ret, Exception error) {
                closeProgressDialog();
                setDetailData(ret);
            }
        });
    }

    private void setDetailData(ReportDetailResp resp) {
        if (resp != null) {
            // Only the sublog and task lists are reset here; reportCommBeanList is left as it is.
            subLogBeanList.clear();
            taskDataBeanList.clear();
            if (resp.info != null) {
                logNo = resp.info.logNo;
                headerLayout.showTitle(resp.info.usrNam + "日报");
                textDept.setText(resp.info.cstNam);
                textName.setText(resp.info.usrNam);
                // A logSta other than "00" or "99" leaves stateStr null, which clears the state
                // text; dayTyp is handled the same way below.
                String stateStr = null;
                if ("00".equals(resp.info.logSta)) {
                    stateStr = "编辑中";
                } else if ("99".equals(resp.info.logSta)) {
                    stateStr = "已提交";
                }
                textState.setText(stateStr);
                textInputDate.setText(resp.info.logDtm);
                String deviceStr = null;
                if ("0".equals(resp.info.dayTyp)) {
                    deviceStr = "电脑端";
                } else if ("1".equals(resp.info.dayTyp)) {
                    deviceStr = "手机端";
                }
                textWay.setText(deviceStr);
                textPlace.setText(resp.info.location);
            }
            if (resp.sublog != null) {
                subLogBeanList.addAll(resp.sublog);
            }

            if (resp.taskData != null) {
                taskDataBeanList.addAll(resp.taskData);
            }
            // A single notify after both lists are refilled updates all rows at once.
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    //提交日报
    private void commitReport() {
        // The location comes from a static field shared with ReportListActivity, not from this
        // screen's text. An empty value stops the commit before any request is sent.
        String location = ReportListActivity.LOCATION;
        if (TextUtils.isEmpty(location)) {
            Toast.makeText(mActivity, "位置信息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String phoneDevice = DeviceUUID.getExactDeviceId(mActivity);
        showProgressDialog(getString(R.string.upload_data));
        // Only the exact reply "1" counts as success. A null reply, an error or any other string
        // shows the failure toast and keeps this screen open. On success both list fragments are
        // flagged to reload and the activity finishes.
        ActionUntil.commitReport(logNo, phoneDevice, location, new ParseCallBack<String>() {
            @Override
            public void done(String ret, Exception error) {
                closeProgressDialog();
                String msg;
                if ("1".equals(ret)) {
                    msg = "保存成功";
                    ReportListFragment.isNeedFresh = true;
                    ReportCalendarFragment.isNeedFresh = true;
                    finish();
                } else {
                    msg = "保存失败";
                }
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textAddWork:  //添加新的工作明细
                // The new SubLogBean is added only locally. deleteReportItem removes a row like
                // this without a server call whenever its sublogNo is null.
                if (ismarketdialy) {//市场营销
                    subLogBeanList.add(new SubLogBean());
                    adapter.notifyDataSetChanged();
                } else {
                    // Only logNo is passed, with no item, so the editor starts in new-item mode. A
                    // successful save there sets isNeedFresh, and this list reloads on resume.
                    Intent intent = new Intent(mActivity, ReportWorkItemActivity.class);
                    intent.putExtra("logNo", logNo);
                    startActivity(intent);
                }
                break;
            // right_sure_text is the header's right-hand text, wired to this listener in initView.
            case R.id.right_sure_text:  //提交
                commitReport();
                break;
            case R.id.textPlace:
                initLatlong();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDelete(ViewGroup parent, View view, final int position) {
        // Nothing is deleted here. The position is handed to a confirmation dialog, and the row is
        // removed only after the user confirms.
        showDeleteDialog(position);
    }

    private void showDeleteDialog(final int pos) {
        new AlertDialog.Builder(mActivity).setMessage("确定删除此工作明细?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // pos is the value captured when the dialog was built, not a position read
                        // at tap time.
                        deleteReportItem(pos);
                    }
                })
                .create().show();
    }

    private void deleteReportItem(final int pos) {
        // pos is fixed when the dialog opens. A row without a number exists only locally and is
        // removed at once; any other row is removed only after the server replies "1".
        SubLogBean item = subLogBeanList.get(pos);
        if (item.sublogNo == null) {
            subLogBeanList.remove(pos);
            adapter.notifyDataSetChanged();
            return;
        }
        showProgressDialog(getString(R.string.upload_data));
        ActionUntil.deleteReport(item.sublogNo, new ParseCallBack<String>() {
            @Override
            public void done(String ret, Exception error) {
                closeProgressDialog();
                if ("1".equals(ret)) {
                    subLogBeanList.remove(pos);
                    adapter.notifyDataSetChanged();
                } else {
                    String msg = "删除明细失败";
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //定位
    private void initLatlong() {
        // A null location, or one without a province, changes nothing. Otherwise the location is stored as province, city and
        // district joined by "-", in the shared field that commit reads.
        LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Example: province P, city C and district D give the stored string "P-C-D".
                if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getProvince())) {
                    ReportListActivity.LOCATION = bdLocation.getProvince() + "-"
                            + bdLocation.getCity() + "-" + bdLocation.getDistrict();
                    // The place text is updated to the same string that commitReport will send.
                    textPlace.setText(ReportListActivity.LOCATION);
                    Log.d("abc", "location=" + ReportListActivity.LOCATION);
                }
            }
        });
    }

}
