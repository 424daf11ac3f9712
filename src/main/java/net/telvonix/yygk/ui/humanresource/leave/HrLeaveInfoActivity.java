/*
 * Shows one departed employee's record. goActivity puts a leave number into the Intent, and
 * onCreate reads it back. initView binds the views and builds the three list adapters, then
 * getHRLeaveInfo posts the number to the "getHRLeaveInfo" endpoint. On success the response string
 * goes to parseHRLeaveInfo, which decodes it with fastjson into EmployeeInfoBean and hands it to
 * updateLeaveInfoUI only when result is "success". initView has to run before the request because
 * the callbacks write into the views and adapters it assigns.
 */
package net.telvonix.yygk.ui.humanresource.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.humanresource.EmployeeInfoBean;
import net.telvonix.yygk.ui.humanresource.employee.EmergencyContactListAdapter;
import net.telvonix.yygk.ui.view.CircleImageView;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 离职员工信息(人力资源)
 */
public class HrLeaveInfoActivity extends BaseActivity {

    /**
     * Basic-info views, filled by updateLeaveInfoUI from the top-level fields of the bean.
     */
    private TextView tvName, tvGender, tvPosition, tvCompanyAge, tvEducation, tvAge, tvPhone;
    private CircleImageView civ;
    /**
     * Leave-data views; every one except tvLeaveDate is filled from the nested interview object,
     * so they keep their layout text when that object is null.
     */
    private TextView tvLeaveDate, tvInterviewer, tvInterviewTime, tvRecord,
            tvLaterHire, tvReason, tvOpinion;
    /**
     * Adapters are created once in initView and reused; each response refills them through
     * setDatas rather than replacing them.
     */
    private EmergencyContactListAdapter adaper_emergencycontact;//紧急联系人列表适配器
    private HrLeaveReasonListAdapter adapter_companyreason;
    private HrLeaveReasonListAdapter adapter_outreason;
    private ExpandListView listview_emergencycontact;//紧急联系人列表
    private ExpandListView listview_companyreason;
    private ExpandListView listview_outreason;

    private TextView tvContract;//合同
    private TextView tvPlace;//用工地点

    /**
     * Key of the record to load, taken from the "leaveno" extra and sent as the request body
     * parameter.
     */
    private String leaveno;


    /**
     * The extra key written here must match the one onCreate reads back.
     */
    public static void goActivity(Context context, String leaveno) {
        Intent intent = new Intent(context, HrLeaveInfoActivity.class);
        intent.putExtra("leaveno", leaveno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_info);
        // Read before getHRLeaveInfo, which sends this value.
        leaveno = getIntent().getStringExtra("leaveno");
        initView();
        getHRLeaveInfo();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("离职员工信息");
        headerLayout.showLeftBackButton();
        //基本信息
        tvName = (TextView) findViewById(R.id.tv_employee_info_name);
        tvGender = (TextView) findViewById(R.id.tv_employee_info_gender);
        tvPosition = (TextView) findViewById(R.id.tv_employee_info_position);
        tvCompanyAge = (TextView) findViewById(R.id.tv_employee_info_companyage);
        tvEducation = (TextView) findViewById(R.id.tv_employee_info_degree);
        tvAge = (TextView) findViewById(R.id.tv_employee_info_age);
        tvPhone = (TextView) findViewById(R.id.tv_employee_info_phone);

        // The shared employee-info layout has location and contract rows that this screen never
        // fills, so they are hidden.
        findViewById(R.id.ll_employee_info_location).setVisibility(View.GONE);
        findViewById(R.id.ll_employee_info_contract).setVisibility(View.GONE);

        civ = (CircleImageView) findViewById(R.id.civ_employee_info);//头像
        //离职员工资料
        tvLeaveDate = (TextView) findViewById(R.id.tv_leave_info_leave_date);
        tvInterviewer = (TextView) findViewById(R.id.tv_leave_info_interviewer);
        tvInterviewTime = (TextView) findViewById(R.id.tv_leave_info_time);
        tvRecord = (TextView) findViewById(R.id.tv_leave_info_record);
        tvLaterHire = (TextView) findViewById(R.id.tv_leave_info_laterhire);
        tvReason = (TextView) findViewById(R.id.tv_leave_info_reason);
        tvOpinion = (TextView) findViewById(R.id.tv_leave_info_opinion);
        //ListView相关
        listview_emergencycontact = (ExpandListView) findViewById(R.id.listview_leave_info_emergency_contact);
        listview_companyreason = (ExpandListView) findViewById(R.id.listview_leave_info_companyreason);
        listview_outreason = (ExpandListView) findViewById(R.id.listview_leave_info_outreason);

        // Each adapter is assigned inline so that the field holds the same instance the list view
        // renders, and later setDatas calls update what is on screen.
        listview_emergencycontact.setAdapter(adaper_emergencycontact
                = new EmergencyContactListAdapter(this, 2));
        listview_companyreason.setAdapter(adapter_companyreason = new HrLeaveReasonListAdapter(HrLeaveInfoActivity.this));
        listview_outreason.setAdapter(adapter_outreason = new HrLeaveReasonListAdapter(HrLeaveInfoActivity.this));
    }

    /**
     * 离职员工信息(人力资源)
     */
    private void getHRLeaveInfo() {
        // The dialog opened here is closed in both callbacks, so success and failure both dismiss
        // it.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("leaveno", leaveno);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getHRLeaveInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseHRLeaveInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows request_failed and leaves every view as laid out,
                // while a bad server answer gets the separate acquire_data_failed toast in
                // parseHRLeaveInfo.
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseHRLeaveInfo(String s) {
        EmployeeInfoBean bean = JSON.parseObject(s, EmployeeInfoBean.class);
        // The UI is filled only when the decoded bean exists and its result equals "success"; any
        // other result string counts as a failure.
        if (bean != null && "success".equals(bean.result))
            updateLeaveInfoUI(bean);
        else
            toast(R.string.acquire_data_failed);
    }

    private void updateLeaveInfoUI(EmployeeInfoBean bean) {
        if (bean != null) {
            //基本信息
            tvName.setText(bean.username);
            tvGender.setText(bean.gender);
            // Position and organisation share one line, so position "A" and org "B" show as "A ·
            // B".
            tvPosition.setText(bean.position + " · " + bean.org);
            tvCompanyAge.setText(bean.companyage);
            tvEducation.setText(bean.education);
            // The age string gets the unit suffix appended, so "30" shows as "30岁".
            tvAge.setText(bean.age + "岁");
            tvPhone.setText(bean.tel);
            // The avatar lookup is wrapped so that an exception there is only logged and the rest
            // of the record still gets filled in.
            try {
                AVUser au = CacheService.lookupUserByUserId(bean.userid);
                UserService.displayAvatar(au, civ);//头像
            } catch (Exception e) {
                e.printStackTrace();
            }
            //离职资料
            tvLeaveDate.setText(bean.leavedate);
            List<EmployeeInfoBean.EmergencyContactBean> emergencyContactBeanList = bean.emergencycontact;//紧急联系人
            // Each of the three lists is shown only when its data is non-null and non-empty;
            // otherwise it is set to GONE so the empty section takes no space.
            if (emergencyContactBeanList != null && emergencyContactBeanList.size() > 0) {
                listview_emergencycontact.setVisibility(View.VISIBLE);
                adaper_emergencycontact.setDatas(emergencyContactBeanList);
            } else
                listview_emergencycontact.setVisibility(View.GONE);

            List<String> companyreasonList = bean.companyreason;//公司方面的离职原因
            if (companyreasonList != null && companyreasonList.size() > 0) {
                listview_companyreason.setVisibility(View.VISIBLE);
                adapter_companyreason.setDatas(companyreasonList);
            } else
                listview_companyreason.setVisibility(View.GONE);

            List<String> outreasonList = bean.outreason;//外部的离职原因
            if (outreasonList != null && outreasonList.size() > 0) {
                listview_outreason.setVisibility(View.VISIBLE);
                adapter_outreason.setDatas(outreasonList);
            } else
                listview_outreason.setVisibility(View.GONE);

            // The interview block comes last because of the early return below, which would
            // otherwise skip any fields after it.
            EmployeeInfoBean.InterviewBean interview = bean.interview;//离职面谈
            if (interview == null)
                return;
            tvInterviewer.setText(interview.interviewer);
            tvInterviewTime.setText(interview.time);
            tvRecord.setText(interview.record);
            String laterhire = interview.laterhire;
            tvLaterHire.setText(laterhire);//是否会再次向公司推荐
            // A null answer clears the icon but leaves the text colour as it was.
            if (laterhire == null) {
                tvLaterHire.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (!laterhire.contains("不")) {//不含“不”即为肯定回答
                tvLaterHire.setTextColor(getResources().getColor(R.color.green_15b65d));
                tvLaterHire.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_yes),
                        null, null, null);
            } else {
                tvLaterHire.setTextColor(getResources().getColor(R.color.red_b61515));
                tvLaterHire.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_no),
                        null, null, null);
            }
            tvReason.setText(interview.reason);
            tvOpinion.setText(interview.opinion);
        }
    }
}
