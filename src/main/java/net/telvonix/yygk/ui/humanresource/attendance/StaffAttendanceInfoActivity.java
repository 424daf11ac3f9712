/*
 * Shows one staff member's profile and attendance breakdown. onCreate reads staffno and pkvalue
 * from the launching intent, builds the views, then sends two independent POST requests. The
 * base-info reply fills name, avatar and emergency contacts. The attendance reply fills six counts
 * and their percentage bars. Tab and date-control listeners rewrite the shared type and date
 * fields and then request attendance again. Each request shows a progress dialog that both its
 * success and failure callbacks close.
 */
package net.telvonix.yygk.ui.humanresource.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.humanresource.EmployeeInfoBean;
import net.telvonix.yygk.ui.humanresource.employee.EmergencyContactListAdapter;
import net.telvonix.yygk.ui.view.CircleImageView;
import net.telvonix.yygk.ui.view.DateChooseView_Previous_Late_Arr;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 员工考勤信息
 */
public class StaffAttendanceInfoActivity extends BaseActivity {
    /**
     * Values sent as the type parameter: tab 0 selects TYPE_MONTH and tab 1 selects TYPE_YEAR.
     */
    private final static String TYPE_MONTH = "00";
    private final static String TYPE_YEAR = "01";
    /**
     * Both are read from the extras that goActivity puts in the intent. staffno goes with both
     * requests, but pkvalue goes only with the attendance request.
     */
    private String staffno, pkvalue;
    /**
     * type and date are the query state that getHRStaffAttendanceInfo reads each time it runs.
     * Only the tab and date listeners assign date, so it has no value until one of them fires.
     */
    private String type = TYPE_MONTH;
    private String date;
    private SimpleDateFormat dateFormat_month = new SimpleDateFormat("yyyy-MM");
    private SimpleDateFormat dateFormat_year = new SimpleDateFormat("yyyy");

    private TextView tvName, tvGender, tvPosition, tvCompanyAge, tvEducation, tvAge, tvPhone, tvDate;
    private CircleImageView civ;
    private EmergencyContactListAdapter adapter;
    private ListView listView;
    private DateChooseView_Previous_Late_Arr dateChoose;
    /**
     * Each view pairs with a RowsBean field: Cq with attendance, Qq with absenteeism, Cc with
     * business, Cd with late, Wq with field, and Qj with leave; the ProgressBars follow the same
     * pairing.
     */
    private TextView tvCq, tvQq, tvCc, tvCd, tvWq, tvQj;
    private ProgressBar pbCq, pbQq, pbCc, pbCd, pbWq, pbQj;
    private TextView tvContract, tvPlace;

    /**
     * Static launcher. The extra keys here must match the ones onCreate reads back.
     */
    public static void goActivity(Context ctx, String staffno, String pkvalue) {
        Intent intent = new Intent(ctx, StaffAttendanceInfoActivity.class);
        intent.putExtra("staffno", staffno);
        intent.putExtra("pkvalue", pkvalue);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance_info);
        staffno = getIntent().getStringExtra("staffno");
        pkvalue = getIntent().getStringExtra("pkvalue");
        // initView must run before either request, because the callbacks write into the views it
        // looks up and the adapter it creates.
        initView();
        getHRStaffBaseInfo();
        getHRStaffAttendanceInfo();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("员工综合评估");
        headerLayout.showLeftBackButton();

        tvName = (TextView) findViewById(R.id.tv_employee_info_name);
        tvGender = (TextView) findViewById(R.id.tv_employee_info_gender);
        tvPosition = (TextView) findViewById(R.id.tv_employee_info_position);
        tvCompanyAge = (TextView) findViewById(R.id.tv_employee_info_companyage);
        tvEducation = (TextView) findViewById(R.id.tv_employee_info_degree);
        tvAge = (TextView) findViewById(R.id.tv_employee_info_age);
        tvPhone = (TextView) findViewById(R.id.tv_employee_info_phone);
        // The location and contract rows of the shared profile layout are hidden on this screen.
        View vPlace = findViewById(R.id.tv_employee_info_location);
        vPlace.setVisibility(View.GONE);
        View vContract = findViewById(R.id.tv_employee_info_contract);
        vContract.setVisibility(View.GONE);

        civ = (CircleImageView) findViewById(R.id.civ_employee_info);
        listView = (ListView) findViewById(R.id.listview_staff_attendance_info_emergency_contact);
        // The adapter is kept in a field so that updateBaseInfoUI can later hand it the contact
        // list.
        listView.setAdapter(adapter = new EmergencyContactListAdapter(this, 1));
        tvDate = (TextView) findViewById(R.id.tv_staff_attendance_info_date);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout_staff_attendance_info);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // A position other than 0 or 1 leaves type unchanged, but it still falls through
                // to a new request.
                if (position == 0) {
                    type = TYPE_MONTH;
                    dateChoose.setDateFormat("month");
                } else if (position == 1) {
                    type = TYPE_YEAR;
                    dateChoose.setDateFormat("year");
                }
                // Every tab switch sends a fresh request using the new type, and the date that
                // setDateFormat has reset the control to.
                date = dateChoose.getDate();
                getHRStaffAttendanceInfo();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        dateChoose = (DateChooseView_Previous_Late_Arr) findViewById(R.id.datachoose_staff_attendance_info);
        dateChoose.setOnDateChangeListener(new DateChooseView_Previous_Late_Arr.onDateChangeListener() {
            @Override
            public void dateChange(String date) {
                // The parameter shadows the field, so the outer instance is named explicitly
                // before the new date is used to request again.
                StaffAttendanceInfoActivity.this.date = date;
                getHRStaffAttendanceInfo();
            }
        });

        tvCq = (TextView) findViewById(R.id.tv_num_cq);
        tvQq = (TextView) findViewById(R.id.tv_num_qq);
        tvCc = (TextView) findViewById(R.id.tv_num_cc);
        tvCd = (TextView) findViewById(R.id.tv_num_cd);
        tvWq = (TextView) findViewById(R.id.tv_num_wq);
        tvQj = (TextView) findViewById(R.id.tv_num_qj);

        pbCq = (ProgressBar) findViewById(R.id.pb_num_cq);
        pbQq = (ProgressBar) findViewById(R.id.pb_num_qq);
        pbCc = (ProgressBar) findViewById(R.id.pb_num_cc);
        pbCd = (ProgressBar) findViewById(R.id.pb_num_cd);
        pbWq = (ProgressBar) findViewById(R.id.pb_num_wq);
        pbQj = (ProgressBar) findViewById(R.id.pb_num_qj);

    }

    /*=========================获取员工基本信息的网络请求===========================*/

    private void getHRStaffBaseInfo() {
        // The request carries the common parameters from getParams_2 plus staffno. The dialog is
        // closed in both callbacks, so neither outcome leaves it showing.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("staffno", staffno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRStaffBaseInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseHRStaffBaseInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseHRStaffBaseInfo(String result) {
        // A null bean, or any result other than "success", shows a failure toast and leaves the
        // views as they were.
        EmployeeInfoBean staffBaseInfoBean = JSON.parseObject(result, EmployeeInfoBean.class);
        if (staffBaseInfoBean == null || !"success".equals(staffBaseInfoBean.result)) {
            toast(R.string.acquire_data_failed);
            return;
        }
        updateBaseInfoUI(staffBaseInfoBean);
    }

    private void updateBaseInfoUI(EmployeeInfoBean bean) {
        if (bean != null) {
            tvName.setText(bean.username);
            tvGender.setText(bean.gender);
            // Joins the two fields with a middle dot, for example position "Engineer" and org
            // "R&D" display as "Engineer · R&D".
            tvPosition.setText(bean.position + " · " + bean.org);
            tvCompanyAge.setText(bean.companyage + "年");
            tvEducation.setText(bean.education);
            tvAge.setText(bean.age + "岁");
            tvPhone.setText(bean.tel);
            tvDate.setText(bean.date);

            // Errors in the avatar lookup are caught and printed, so the contact list below still
            // gets filled.
            try {
                AVUser user = CacheService.lookupUserByUserId(bean.userid);
                UserService.displayAvatar(user, civ);
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<EmployeeInfoBean.EmergencyContactBean> contactBeanList = bean.emergencycontact;
            // The contact list is hidden when the reply has no contacts, whether the list is null
            // or empty.
            if (contactBeanList != null && contactBeanList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                adapter.setDatas(contactBeanList);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }


    /*============================获取员工考勤信息的网络请求================*/

    private void getHRStaffAttendanceInfo() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("staffno", staffno);
        // Every tab switch or date change comes back here with the current type and date, so the
        // server is queried again each time.
        params.addBodyParameter("type", type);//查询类型：00月，01年
        params.addBodyParameter("date", date);
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRStaffAttendanceInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseHRStaffAttendanceInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseHRStaffAttendanceInfo(String result) {
        // The reply is parsed straight into a RowsBean rather than an AttendanceMainBean, so the
        // six counts and result must sit at the top level of the JSON.
        AttendanceMainBean.RowsBean attendanceInfoBean = JSON.parseObject(result, AttendanceMainBean.RowsBean.class);
        if (attendanceInfoBean == null || !"success".equals(attendanceInfoBean.result)) {
            toast(R.string.acquire_data_failed);
            return;
        }
        updateAttendanceInfoUI(attendanceInfoBean);
    }

    private void updateAttendanceInfoUI(AttendanceMainBean.RowsBean bean) {
        if (bean != null) {
            // The counts are displayed exactly as the server sent them.
            tvCq.setText(bean.attendance);
            tvQq.setText(bean.absenteeism);
            tvCc.setText(bean.business);
            tvCd.setText(bean.late);
            tvWq.setText(bean.field);
            tvQj.setText(bean.leave);
            // Integer.valueOf throws NumberFormatException on null or non-integer text, so every
            // count must be an integer string before the bars can be computed.
            int total = Integer.valueOf(bean.attendance) + Integer.valueOf(bean.absenteeism) + Integer.valueOf(bean.business) + Integer.valueOf(bean.late)
                    + Integer.valueOf(bean.field) + Integer.valueOf(bean.leave);
            // no records in the period: nothing to divide by
            if (total == 0) {
                pbCq.setProgress(0);
                pbQq.setProgress(0);
                pbCc.setProgress(0);
                pbCd.setProgress(0);
                pbWq.setProgress(0);
                pbQj.setProgress(0);
                return;
            }
            // Each bar is count * 100 / total in integer division, which truncates. For example,
            // counts 20, 1, 2, 3, 0 and 4 give a total of 30 and bars of 66, 3, 6, 10, 0 and 13.
            // Those bars sum to 98, so they need not add up to 100.
            pbCq.setProgress(Double.valueOf(bean.attendance).intValue() * 100 / total);
            pbQq.setProgress(Double.valueOf(bean.absenteeism).intValue() * 100 / total);
            pbCc.setProgress(Double.valueOf(bean.business).intValue() * 100 / total);
            pbCd.setProgress(Double.valueOf(bean.late).intValue() * 100 / total);
            pbWq.setProgress(Double.valueOf(bean.field).intValue() * 100 / total);
            pbQj.setProgress(Double.valueOf(bean.leave).intValue() * 100 / total);
        }
    }


}
