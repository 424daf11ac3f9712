/*
 * Shows an HR dashboard for one organisation. On create it binds the views and posts
 * getCurrentUserInfo to learn the current org and the orgs it may switch to. It then posts
 * getHRManagerIndex for that org and fills five sections from the parsed HrManagerIndexBean: staff
 * counts, recruitment tabs, departures by month or year, attendance bars, and report files by year
 * and type. The parsed parts are cached in fields, so tab, radio and popup handlers redraw without
 * a new request. Picking another org comes back through onActivityResult and reloads the index.
 */
package net.telvonix.yygk.ui.humanresource;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.ui.humanresource.attendance.AttendanceHomeActivity;
import net.telvonix.yygk.ui.humanresource.employee.CompanyEmployeeAnalyzeActivity;
import net.telvonix.yygk.ui.humanresource.employee.ContractEndListActivity;
import net.telvonix.yygk.ui.humanresource.leave.HrLeaveHomeActivity;
import net.telvonix.yygk.ui.humanresource.recruit.RecruitHomeActivity;
import net.telvonix.yygk.ui.marketanalysis.SelectOrgByMarketAnalysisActivity;
import net.telvonix.yygk.ui.marketanalysis.bean.OrgInfoResp;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.CircleView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.recycler.OnItemClickListener;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 人力资源 首页
 */
public class HrHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its right-hand text shows the shortened name of the selected org, and tapping that text
     * opens the org picker.
     */
    private HeaderLayout mHeaderLayout;
    private ScrollView scrollView;

    // 人员信息
    private TextView tvTotal;
    private TextView tvContract;
    private TextView tvInductionYear;
    private TextView tvDepartureYear;
    private TextView tvInductionMonth;
    private TextView tvDepartureMonth;

    /**
     * 人才招聘
     */
    private TabLayout tlEmploy;
    private TextView tvTalentPool;
    private TextView tvInterviewNum;
    private TextView tvHireNum;
    private TextView tvRegisterNum;
    private TextView tvConversionPercent;
    private ProgressBar pbConversionPercent;

    /**
     * 离职状况
     */
    private CircleView cvDismission;
    private CircleView cvFire;
    private TextView tvDismissionNumTotal;
    private TextView tvDismissionNum;
    private TextView tvDismissionRate;
    private TextView tvFireNum;
    private TextView tvFireRate;

    /**
     * 考勤总分析
     */
    private TextView tvCq;
    private TextView tvQq;
    private TextView tvCc;
    private TextView tvCd;
    private TextView tvWq;
    private TextView tvQj;

    private ProgressBar pbCq;
    private ProgressBar pbQq;
    private ProgressBar pbCc;
    private ProgressBar pbCd;
    private ProgressBar pbWq;
    private ProgressBar pbQj;

    /**
     * 人力资源报告
     */
    private LinearLayout llHrReport;
    private TextView tvReportYear;
    private TabLayout tlReport;
    private RecyclerView recyclerView;
    private HrReportListAdapter hrReportAdapter;
    /**
     * The reports currently held by hrReportAdapter. Item clicks index into this list, so it is
     * always replaced together with the adapter's data.
     */
    private List<FileEntity> adapterDatas;

    /**
     * One entry per recruitment tab, in tab order, so a tab's position is its index here.
     */
    private List<HrManagerIndexBean.EmployBean> employList;

    /**
     * Starts empty so a header tap before the first response passes an empty list instead of null.
     */
    private List<OrgInfoResp.RowsBean> orgInfos = new ArrayList<>();

    private String select_orgno;    //保存选中的orgno
    private String select_orgname;  //保存选中的orgname

    /**
     * The cached sections of the last index response, read again by the redraw methods when the
     * user switches tab or period.
     */
    private HrManagerIndexBean.AttendanceBean attendance;
    private  HrManagerIndexBean.DepartureBean departure;
    private HrManagerIndexBean.MonthYearBean departureMonth;
    private HrManagerIndexBean.MonthYearBean departureYear;

    private List<HrManagerIndexBean.ReportBean> report;
    private List<String> reportYearList;        //存放人力资源报告中年的集合
    /**
     * Position in report of the year picked from the popup. Reset to the first year on each load.
     */
    private int index_hrreport_year;

    /**
     * Values for updateDepartureUI's type argument.
     */
    private static final int TYPE_DEPARTURE_MONTH = 1;
    private static final int TYPE_DEPARTURE_YEAR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_human_resource);

        // The views must be bound before the request starts, because its callbacks write straight
        // into them.
        initView();

        getCurrentUserInfo();
    }

    private void initView() {
        mHeaderLayout = findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("人力资源");
        mHeaderLayout.showLeftBackButton();
        // Blank until parseListResult knows the org name.
        mHeaderLayout.setRightTextWithLimitLength("", 6);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's answer arrives in onActivityResult, keyed by
                // REQUEST_SELECT_ORG_BY_MARKET_ANALYSIS.
                SelectOrgByMarketAnalysisActivity.goMyActivity(HrHomeActivity.this
                        , orgInfos, select_orgno);
            }
        });

        scrollView = findViewById(R.id.scrollview_human_resource);

        tvTotal = findViewById(R.id.tv_hr_total);
        tvContract = findViewById(R.id.tv_hr_contract);
        tvInductionYear = findViewById(R.id.tv_hr_induction_year);
        tvDepartureYear = findViewById(R.id.tv_hr_departure_year);
        tvInductionMonth = findViewById(R.id.tv_hr_induction_month);
        tvDepartureMonth = findViewById(R.id.tv_hr_departure_month);

        findViewById(R.id.rl_company_employee).setOnClickListener(this);
        findViewById(R.id.rl_employee_contract).setOnClickListener(this);

        tlEmploy = findViewById(R.id.tablayout_hr_employ);
        tvTalentPool = findViewById(R.id.tv_hr_talent_pool);
        tvInterviewNum = findViewById(R.id.tv_hr_interview_num);
        tvHireNum = findViewById(R.id.tv_hr_hire_num);
        tvRegisterNum = findViewById(R.id.tv_hr_register_num);
        tvConversionPercent = findViewById(R.id.tv_hr_conversion_percent);
        pbConversionPercent = findViewById(R.id.pb_hr_conversion_percent);

        findViewById(R.id.ll_hr_employ).setOnClickListener(this);
        tlEmploy.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tabs are added in employList order in updateUI, so the position selects the
                // matching entry.
                updateEmployUI(position);
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_tablayout);
                // The selected state is shown by enabling the text inside the custom view inflated
                // from bg_tab_tablayout; the unselected tab is disabled below.
                textView.setEnabled(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_tablayout);
                textView.setEnabled(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        cvDismission = findViewById(R.id.circleview_hr_dismission);
        cvFire = findViewById(R.id.circleview_hr_fire);
        tvDismissionNumTotal = findViewById(R.id.tv_hr_dismission_num_total);
        tvDismissionNum = findViewById(R.id.tv_hr_dismission_num);
        tvDismissionRate = findViewById(R.id.tv_hr_dismission_num_rate);
        tvFireNum = findViewById(R.id.tv_hr_fire_num);
        tvFireRate = findViewById(R.id.tv_hr_fire_num_rate);
        findViewById(R.id.ll_hr_dismission).setOnClickListener(this);
        ((RadioGroup) (findViewById(R.id.rg_hr_dimission_info)))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // i is the id of the newly checked radio button.
                        if (i == R.id.rb_hr_resign_info_month) {
                            updateDepartureUI(TYPE_DEPARTURE_MONTH);
                        } else if (i == R.id.rb_hr_resign_info_year) {
                            updateDepartureUI(TYPE_DEPARTURE_YEAR);
                        }
                    }
                });

        findViewById(R.id.layout_attendance_analysis).setOnClickListener(this);
        tvCq = findViewById(R.id.tv_num_cq);
        tvQq = findViewById(R.id.tv_num_qq);
        tvCc = findViewById(R.id.tv_num_cc);
        tvCd = findViewById(R.id.tv_num_cd);
        tvWq = findViewById(R.id.tv_num_wq);
        tvQj = findViewById(R.id.tv_num_qj);
        pbCq = findViewById(R.id.pb_num_cq);
        pbQq = findViewById(R.id.pb_num_qq);
        pbCc = findViewById(R.id.pb_num_cc);
        pbCd = findViewById(R.id.pb_num_cd);
        pbWq = findViewById(R.id.pb_num_wq);
        pbQj = findViewById(R.id.pb_num_qj);

        llHrReport = findViewById(R.id.ll_hr_report);
        tvReportYear = findViewById(R.id.tv_hr_report_year);
        tvReportYear.setOnClickListener(this);
        tlReport = findViewById(R.id.tablayout_hr_report);
        recyclerView = findViewById(R.id.recyclerview_hr_report);
        // Report files scroll sideways in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        hrReportAdapter = new HrReportListAdapter(this);
        recyclerView.setAdapter(hrReportAdapter);
        hrReportAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FileEntity fileEntity = adapterDatas.get(position);
                int configRightsResult = -100;
                FileOpenUtil.openFileDialog(mActivity, fileEntity, "hrreport", configRightsResult);
            }
        });
        tlReport.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                report.get(index_hrreport_year).type.get(tabPosition);
                // The tab position indexes the type list of the year at index_hrreport_year, so
                // that index must match the year whose tabs are on screen.
                adapterDatas = report.get(index_hrreport_year).type.get(tabPosition).reports;
                hrReportAdapter.setData(adapterDatas);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void getCurrentUserInfo() {
        HttpUtils httpUtils = new HttpUtils();
        // Only the shared parameters from App are sent; the server answers for the logged-in user.
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCurrentUserInfo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Parsing also starts the index request for the returned org, so the two
                        // requests run one after the other.
                        parseListResult(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.toast(R.string.request_failed);
                    }
                });
    }

    private void parseListResult(String result){
        OrgInfoResp orgInfoResp = JSON.parseObject(result, OrgInfoResp.class);
        // A null parse or any result other than "success" stops here, and no index request is
        // made.
        if (orgInfoResp == null || !"success".equals(orgInfoResp.getResult())) {
            toast(R.string.acquire_data_failed);
            return;
        }

        select_orgname = orgInfoResp.getCurrent().getOrgname();
        select_orgno = orgInfoResp.getCurrent().getOrgno();
        // The org name is cut to at most 3 characters and "···" is always appended: "ABCDE"
        // (length 5) shows "ABC···", "AB" shows "AB···".
        int maxLength = 3;
        int length = select_orgname.length();
        mHeaderLayout.setRightText(select_orgname.substring(0,length<=3?
                length: maxLength) + "···");
        // Replaces the list handed to the picker and the detail screens.
        orgInfos = orgInfoResp.getRows();

        getHRManagerIndex(select_orgno);
    }


    private void getHRManagerIndex(String pkvalue) {
        // The dialog is closed in both callbacks, whichever way the request ends.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // pkvalue carries the org number whose figures are wanted.
        params.addBodyParameter("pkvalue", pkvalue);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRManagerIndex"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseHRManagerIndex(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseHRManagerIndex(String result) {
        HrManagerIndexBean hrManagerIndexBean = JSON.parseObject(result, HrManagerIndexBean.class);
        if (hrManagerIndexBean != null && "success".equals(hrManagerIndexBean.result)) {
            updateUI(hrManagerIndexBean);
            // Scrolls back up so a reload for a new org starts at the top.
            scrollToTop();
        } else {
            toast(R.string.acquire_data_failed);
        }
    }

    private void updateUI(HrManagerIndexBean hrManagerIndexBean) {
        if (hrManagerIndexBean != null) {

            // 人员信息
            HrManagerIndexBean.EmployeeBean employee = hrManagerIndexBean.employee;
            // If employee is missing, the texts keep whatever they showed before.
            if (employee != null) {
                tvTotal.setText(employee.total);
                tvContract.setText(employee.contract);
                tvInductionYear.setText(employee.inductionYear);
                tvDepartureYear.setText(employee.departureYear);
                tvInductionMonth.setText(employee.inductionMonth);
                tvDepartureMonth.setText(employee.departureMonth);
            }

            /**
             * 人才招聘
             */
            employList = hrManagerIndexBean.employ;
            // Tabs are rebuilt only for a non-empty list; otherwise the old tabs stay, and
            // updateEmployUI does nothing because employList is now empty or null.
            if (employList != null && employList.size() > 0) {
                tlEmploy.removeAllTabs();

                for (HrManagerIndexBean.EmployBean employBean : employList) {
                    // Inflated without a parent, because the tab is handed to setCustomView rather
                    // than attached here.
                    View view = LayoutInflater.from(this).inflate(R.layout.bg_tab_tablayout, null);
                    TextView textView = view.findViewById(R.id.tv_tab_tablayout);
                    textView.setText(employBean.typNam);
                    TabLayout.Tab tab = tlEmploy.newTab().setCustomView(view);
                    tlEmploy.addTab(tab);
                }
            }
            // Shows the first recruitment type's figures after every load.
            updateEmployUI(0);

            /**
             * 离职状况
             */
            departure = hrManagerIndexBean.departure;
            if (departure != null) {
                departureMonth = departure.month;
                departureYear = departure.year;
                ((RadioGroup) (findViewById(R.id.rg_hr_dimission_info))).check(R.id.rb_hr_resign_info_month);
                updateDepartureUI(TYPE_DEPARTURE_MONTH);
            }

            /**
             * 考勤总分析
             */
            attendance = hrManagerIndexBean.attendance;
            // A missing attendance block leaves the previous numbers and bars in place.
            updateAttendanceUI();


            /**
             * 人力资源报告
             */
            report = hrManagerIndexBean.report;
            if (report != null && report.size() > 0) {
                llHrReport.setVisibility(View.VISIBLE);
                tvReportYear.setText(report.get(0).year);
                // Year labels are built in the same order as report, so a popup position is also
                // an index into report.
                reportYearList = new ArrayList<>();
                for (HrManagerIndexBean.ReportBean item : report) {
                    reportYearList.add(item.year);
                }

                // Reset so the report tab listener reads from the first year after a reload.
                index_hrreport_year = 0;
                updateHrReportUI(0);
            } else {
                // The whole report section is hidden when there are no reports.
                llHrReport.setVisibility(View.GONE);
            }
        }
    }

    private void updateEmployUI(int index) {
        if (employList != null && employList.size() > 0) {
            // index must be within employList; callers pass 0 or a tab position.
            HrManagerIndexBean.EmployBean employBean = employList.get(index);
            tvTalentPool.setText(employBean.talentPool);
            tvInterviewNum.setText(employBean.interviewNum);
            tvHireNum.setText(employBean.employedNum);
            tvRegisterNum.setText(employBean.dutyNum);
            // percent must be a numeric string: "42.7" shows "42.7%" and sets the bar to (int)
            // 42.7 = 42.
            tvConversionPercent.setText(employBean.percent + "%");
            pbConversionPercent.setProgress((int) Double.valueOf(employBean.percent).doubleValue());
        }
    }

    /**
     * 离职状况 月、年
     *
     * @param type 1月，2年
     */
    private void updateDepartureUI(int type) {
        if (departure != null) {

            HrManagerIndexBean.MonthYearBean monthYearBean = null;
            // A period that is missing from the response gives no bean, and the method returns
            // leaving the previous figures.
            if (type == TYPE_DEPARTURE_MONTH && departureMonth != null) {
                monthYearBean = departureMonth;
            } else if (type == TYPE_DEPARTURE_YEAR && departureYear != null) {
                monthYearBean = departureYear;
            }
            if (monthYearBean == null) {
                return;
            }
            tvDismissionNumTotal.setText(monthYearBean.total);
            tvDismissionNum.setText("总计：" + monthYearBean.departNum + "人");
            tvDismissionRate.setText("占比：" + monthYearBean.departPercent + "%");
            // departPercent "12.5" gives 12 for the circle, drawn in blue on a grey background;
            // eliminatePercent below uses orange.
            cvDismission.setValue((int) Double.valueOf(monthYearBean.departPercent).doubleValue()
                    , R.color.text_blue_3399FF, R.color.gray_f6f6f6);

            tvFireNum.setText("淘汰：" + monthYearBean.eliminateNum + "人");
            tvFireRate.setText("占比：" + monthYearBean.eliminatePercent + "%");
            cvFire.setValue((int) Double.valueOf(monthYearBean.eliminatePercent).doubleValue()
                    , R.color.text_orange_F39800, R.color.gray_f6f6f6);
        }
    }

    private void updateAttendanceUI() {
        if (attendance != null) {
            tvCq.setText(attendance.attendance);
            tvQq.setText(attendance.absenteeism);
            tvCc.setText(attendance.business);
            tvCd.setText(attendance.late);
            tvWq.setText(attendance.field);
            tvQj.setText(attendance.leave);

            // Each count must be an integer string, because Integer.valueOf parses it here.
            int total =
                    Integer.valueOf(attendance.attendance) +
                            Integer.valueOf(attendance.absenteeism) +
                            Integer.valueOf(attendance.business) +
                            Integer.valueOf(attendance.late) +
                            Integer.valueOf(attendance.field) +
                            Integer.valueOf (attendance.leave);
            // no records: nothing to divide by
            if (total == 0) {
                pbCq.setProgress(0);
                pbQq.setProgress(0);
                pbCc.setProgress(0);
                pbCd.setProgress(0);
                pbWq.setProgress(0);
                pbQj.setProgress(0);
                return;
            }

            // Multiplying before dividing keeps integer precision: counts 18, 1, 0, 1, 0, 0 give
            // total 20, so the bars read 90, 5, 0, 5, 0, 0; integer division truncates, so 1 of 3
            // shows 33.
            pbCq.setProgress(Double.valueOf(attendance.attendance).intValue() * 100 / total);
            pbQq.setProgress(Double.valueOf(attendance.absenteeism).intValue() * 100 / total);
            pbCc.setProgress(Double.valueOf(attendance.business).intValue() * 100 / total);
            pbCd.setProgress(Double.valueOf(attendance.late).intValue() * 100 / total);
            pbWq.setProgress(Double.valueOf(attendance.field).intValue() * 100 / total);
            pbQj.setProgress(Double.valueOf(attendance.leave).intValue() * 100 / total);
        }
    }


    /**
     * Rebuilds the type tabs for the year at index_year. That year's type list must be non-empty,
     * because its first entry is read below.
     */
    private void updateHrReportUI(int index_year) {
        tlReport.removeAllTabs();

        HrManagerIndexBean.ReportBean reportBean = report.get(index_year);
        List<HrManagerIndexBean.TypeBean> typeBeans = reportBean.type;
        for (HrManagerIndexBean.TypeBean typeBean : typeBeans) {
            tlReport.addTab(tlReport.newTab().setText(typeBean.typNam));
        }

        // the first type tab is selected after rebuilding the tabs
        adapterDatas = typeBeans.get(0).reports;
        hrReportAdapter.setData(adapterDatas);
        // Returns to the top so the changed report list is seen from the start.
        scrollToTop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the org picker reloads; cancelling or other request codes
        // change nothing.
        if (resultCode == RESULT_OK && requestCode == SelectOrgByMarketAnalysisActivity.REQUEST_SELECT_ORG_BY_MARKET_ANALYSIS) {
            select_orgname = data.getStringExtra("orgname");
            select_orgno = data.getStringExtra("orgno");
            // Uses the same 3-character shortening with "···" as parseListResult.
            int maxLength = 3;
            int length = select_orgname.length();
            mHeaderLayout.setRightText(select_orgname.substring(0, length<=3?
                    length: maxLength) + "···");
            // Reloads every section for the newly picked org.
            getHRManagerIndex(select_orgno);
        }
    }

    private void scrollToTop() {
        // Posting queues the scroll on the view's message queue, so it runs after the current view
        // updates have been handled.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_company_employee:     //公司员工分析
                // The detail screens receive the currently selected org, and some also get its
                // name and the org list.
                CompanyEmployeeAnalyzeActivity.goActivity(this, select_orgno, select_orgname, orgInfos);
                break;

            case R.id.rl_employee_contract:  //合同到期员工
                ContractEndListActivity.goActivity(this, select_orgno);
                break;

            case R.id.ll_hr_employ:     // 人才招聘
                RecruitHomeActivity.goActivity(this, select_orgno);
                break;

            case R.id.ll_hr_dismission:     // 离职状况
                HrLeaveHomeActivity.goActivity(this, select_orgno, select_orgname, orgInfos);
                break;

            case R.id.layout_attendance_analysis:     // 考勤总分析
                // The attendance screen is started without any org.
                startActivity(new Intent(this, AttendanceHomeActivity.class));
                break;

            case R.id.tv_hr_report_year:    // 人力资源报告 年份
                // The popup lists reportYearList, which is filled by the last successful report
                // load.
                new BottomPopupWindow().showPopupWindow(this, tvReportYear, reportYearList,
                        new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The popup position is also the index into report, because
                                // reportYearList was built in report order.
                                index_hrreport_year = position;
                                tvReportYear.setText(reportYearList.get(position));
                                updateHrReportUI(position);
                            }
                        });
                break;

        }
    }
}
