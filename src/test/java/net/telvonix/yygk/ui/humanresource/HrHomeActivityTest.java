/*
 * Robolectric tests that walk the HR dashboard and its screens for staff, contracts, recruiting,
 * departures, attendance and reports. Each test queues a JSON answer per service name with data
 * before the action that fetches it. It then starts the next activity from the intent the previous
 * screen recorded and polls with waitFor until the asynchronous load shows on screen. Finally it
 * checks the rendered text and the params of the calls read back through requests. Most tests
 * begin with open(), so later calls run with org 18 as the current company and see one dashboard
 * request already made.
 */
package net.telvonix.yygk.ui.humanresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.HomeTiles;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.humanresource.attendance.AttendanceHomeActivity;
import net.telvonix.yygk.ui.humanresource.attendance.AttendanceListActivity;
import net.telvonix.yygk.ui.humanresource.attendance.StaffAttendanceInfoActivity;
import net.telvonix.yygk.ui.humanresource.employee.CompanyEmployeeAnalyzeActivity;
import net.telvonix.yygk.ui.humanresource.leave.HrLeaveHomeActivity;
import net.telvonix.yygk.ui.humanresource.leave.HrLeaveInfoActivity;
import net.telvonix.yygk.ui.humanresource.leave.HrLeaveListActivity;
import net.telvonix.yygk.ui.humanresource.employee.ContractEndInfoActivity;
import net.telvonix.yygk.ui.humanresource.employee.ContractEndListActivity;
import net.telvonix.yygk.ui.humanresource.recruit.RecruitHomeActivity;
import net.telvonix.yygk.ui.humanresource.recruit.RecruitInfoActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HrHomeActivityTest extends OaTest {

    /**
     * Casts the found view to TextView, so a missing id or a view of another kind throws and fails
     * the test instead of yielding an empty string.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 首页格子 人力资源 打开 HR 首页（公司取自 getCurrentUserInfo） */
    private HrHomeActivity open() {
        loggedIn();
        // The current org is 18 while the rows list 16 first, so a dashboard request carrying
        // pkvalue 18 shows that the current entry was used rather than the first row.
        data("getCurrentUserInfo", "{\"result\":\"success\",\"current\":{\"orgno\":\"18\",\"orgname\":\"云帆物流公司\"},"
                + "\"rows\":[{\"orgno\":\"16\",\"orgname\":\"云帆科技\"},{\"orgno\":\"18\",\"orgname\":\"云帆物流公司\"}]}");
        // Every number differs from its neighbours (total 120, contract 7, month departures 2,
        // first talent pool 50), so each assertion can only pass if the right field reached the
        // right view.
        data("getHRManagerIndex", "{\"result\":\"success\","
                + "\"employee\":{\"total\":\"120\",\"contract\":\"7\",\"inductionYear\":\"30\",\"departureYear\":\"12\",\"inductionMonth\":\"4\",\"departureMonth\":\"2\"},"
                + "\"employ\":[{\"typNam\":\"社招\",\"talentPool\":\"50\",\"interviewNum\":\"20\",\"employedNum\":\"8\",\"dutyNum\":\"6\",\"percent\":\"37.5\"},"
                + "{\"typNam\":\"校招\",\"talentPool\":\"90\",\"interviewNum\":\"40\",\"employedNum\":\"15\",\"dutyNum\":\"10\",\"percent\":\"25\"}],"
                + "\"departure\":{\"month\":{\"total\":\"2\",\"departNum\":\"1\",\"departPercent\":\"50\",\"eliminateNum\":\"1\",\"eliminatePercent\":\"50\"},"
                + "\"year\":{\"total\":\"12\",\"departNum\":\"9\",\"departPercent\":\"75\",\"eliminateNum\":\"3\",\"eliminatePercent\":\"25\"}},"
                + "\"attendance\":{\"attendance\":\"80\",\"absenteeism\":\"2\",\"business\":\"5\",\"late\":\"3\",\"field\":\"6\",\"leave\":\"4\"}}");
        Intent next = HomeTiles.click("人力资源");
        HrHomeActivity activity = (HrHomeActivity) start(HrHomeActivity.class, next);
        // Waiting for the total of 120 marks the dashboard answer as rendered; callers read the
        // other fields only after this returns.
        waitFor(() -> "120".equals(text(activity, R.id.tv_hr_total)));
        return activity;
    }

    /** 宿主的一份：WebView 里的图表页加载完成（Robolectric 的 WebView 不跑页面） */
    /** 标题栏 公司选择 → 选中一家公司返回 */
    private static void pickOrg(HrHomeActivity activity, String name, String no) {
        // The title-bar button starts the org picker for a result; the test answers that request
        // directly with RESULT_OK and the chosen orgname and orgno, as the picker would. If the
        // click started nothing, the null intent makes the test fail here.
        click(activity.findViewById(R.id.right_sure_text));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("orgname", name).putExtra("orgno", no));
    }

    private static void pageFinished(WebView view) {
        // Calls the WebViewClient that the activity registered, passing the URL it last loaded.
        // This releases any work the activity holds back until the chart page reports that it has
        // finished.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    /** 列表中数据行的个数（去掉下拉刷新头和加载更多脚） */
    private static int rows(ListView list) {
        // For example, a count of 4 with one refresh header and one load-more footer gives 2 data
        // rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void dashboardShowsTotalsAndOpensEmployees() throws Exception {
        HrHomeActivity activity = open();
        // Index 0 is the dashboard request made by open(); its pkvalue must be the current org 18,
        // not 16 from the first row.
        assertEquals("18", requests("getHRManagerIndex").get(0).getJSONObject("params").getString("pkvalue"));
        assertEquals("7", text(activity, R.id.tv_hr_contract));
        assertEquals("2", text(activity, R.id.tv_hr_departure_month));
        assertEquals("50", text(activity, R.id.tv_hr_talent_pool));
        // The shown percent is the first recruiting type's 37.5 with a % sign appended, so the
        // first type is the one shown by default.
        assertEquals("37.5%", text(activity, R.id.tv_hr_conversion_percent));
        // Month mode is the default and shows departNum 1, not the month total of 2. Switching to
        // year shows the year departNum of 9.
        assertEquals("总计：1人", text(activity, R.id.tv_hr_dismission_num));
        click(activity.findViewById(R.id.rb_hr_resign_info_year));
        assertEquals("总计：9人", text(activity, R.id.tv_hr_dismission_num));
        // The attendance tile takes attendance.attendance, 80.
        assertEquals("80", text(activity, R.id.tv_num_cq));

        // Total 12 with two rows on the page; the pager text checked below reads "1/2" from this
        // answer.
        data("getHRCrewDetail", "{\"result\":\"success\",\"total\":\"12\",\"rows\":["
                + "{\"orgname\":\"云帆物流公司\",\"username\":\"李四\",\"gender\":\"1\",\"age\":\"30\",\"companyage\":\"3\",\"position\":\"司机\"},"
                + "{\"orgname\":\"云帆物流公司\",\"username\":\"王五\",\"gender\":\"2\",\"age\":\"28\",\"companyage\":\"1\",\"position\":\"会计\"}]}");
        data("getHRCompanyAnalyze", "{\"result\":\"success\",\"employee\":{\"total\":\"120\"},"
                + "\"education\":[{\"name\":\"本科\",\"value\":\"70\"},{\"name\":\"硕士\",\"value\":\"20\"}],"
                + "\"gender\":[{\"name\":\"男\",\"value\":\"80\"}],\"age\":[{\"name\":\"30岁以下\",\"value\":\"60\"}],"
                + "\"companyage\":[{\"name\":\"1年以下\",\"value\":\"30\"}]}");
        // Robolectric only records the launch, so the test starts the analysis activity itself
        // from the recorded intent.
        click(activity.findViewById(R.id.rl_company_employee));
        Intent next = shadowOf(activity).getNextStartedActivity();
        CompanyEmployeeAnalyzeActivity employees = (CompanyEmployeeAnalyzeActivity) start(CompanyEmployeeAnalyzeActivity.class, next);
        ListView list = (ListView) employees.findViewById(R.id.listview_employee_analysis_crew);
        WebView education = (WebView) employees.findViewById(R.id.webview_employee_analysis_education);
        // Two adapter items means the crew answer has been bound.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // 司龄饼图页面加载完成后，代码才取分析数据画图
        pageFinished((WebView) employees.findViewById(R.id.webview_employee_analysis_companyage));
        // The activity pushes chart data into the education view as a "javascript:" URL. Seeing
        // that prefix means the analysis answer has been drawn.
        waitFor(() -> String.valueOf(shadowOf(education).getLastLoadedUrl()).startsWith("javascript:"));
        assertEquals("1/2", text(employees, R.id.tv_employee_analyze_page));
        assertEquals("18", requests("getHRCrewDetail").get(0).getJSONObject("params").getString("pkvalue"));
        // The first crew page is requested for org 18 as page "1".
        assertEquals("1", requests("getHRCrewDetail").get(0).getJSONObject("params").getString("page"));
        // The x axis lists the education names in their response order.
        assertTrue(shadowOf(education).getLastLoadedUrl().contains("\"xaxis\":[\"本科\",\"硕士\"]"));
    }

    @Test
    public void contractsAndRecruitment() throws Exception {
        HrHomeActivity activity = open();
        data("getHRContractEndList", "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
                + "{\"contractno\":\"HT001\",\"username\":\"李四\",\"gender\":\"男\",\"contractend\":\"2026-12-30\",\"age\":\"30\",\"companyage\":\"3\",\"position\":\"司机\",\"tag\":\"0\"},"
                + "{\"contractno\":\"HT002\",\"username\":\"王五\",\"gender\":\"女\",\"contractend\":\"2027-01-15\",\"age\":\"28\",\"companyage\":\"1\",\"position\":\"会计\",\"tag\":\"1\"}]}");
        data("getHRContractEndInfo", "{\"result\":\"success\",\"username\":\"王五\",\"gender\":\"女\",\"position\":\"会计\",\"org\":\"云帆物流公司\","
                + "\"companyage\":\"1\",\"education\":\"本科\",\"age\":\"28\",\"tel\":\"13800000002\",\"place\":\"北京\",\"contractdate\":\"2024-01-15至2027-01-15\"}");
        click(activity.findViewById(R.id.rl_employee_contract));
        ContractEndListActivity contracts = (ContractEndListActivity) start(ContractEndListActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView list = (ListView) contracts.findViewById(R.id.xlistview_contracr_list);
        // Waits on data rows only, since the pull-to-refresh list adds a header and a footer.
        waitFor(() -> rows(list) == 2);
        // The contract list sends datetype "02" on its first load without any user choice.
        assertEquals("02", requests("getHRContractEndList").get(0).getJSONObject("params").getString("datetype"));
        // The position counts header views, so header count + 1 is the second data row, HT002.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ContractEndInfoActivity info = (ContractEndInfoActivity) start(ContractEndInfoActivity.class, shadowOf(contracts).getNextStartedActivity());
        waitFor(() -> "王五".equals(text(info, R.id.tv_employee_info_name)));
        // The detail is fetched by the contractno of the clicked row.
        assertEquals("HT002", requests("getHRContractEndInfo").get(0).getJSONObject("params").getString("contractno"));
        // The detail screen joins the position and the org with " · " and adds the 岁 suffix to the
        // age.
        assertEquals("会计 · 云帆物流公司", text(info, R.id.tv_employee_info_position));
        assertEquals("28岁", text(info, R.id.tv_employee_info_age));

        // The first type here has percent 30 where the dashboard had 37.5, so the values asserted
        // come from this screen's own answer.
        data("getHRRecruitMainInfo", "{\"result\":\"success\",\"rows\":["
                + "{\"typNam\":\"社招\",\"talentPool\":\"50\",\"interviewNum\":\"20\",\"employedNum\":\"8\",\"dutyNum\":\"6\",\"percent\":\"30\"},"
                + "{\"typNam\":\"校招\",\"talentPool\":\"90\",\"interviewNum\":\"40\",\"employedNum\":\"15\",\"dutyNum\":\"10\",\"percent\":\"25\"}]}");
        data("getHRRecruitList", "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
                + "{\"recruitno\":\"ZP01\",\"username\":\"赵六\",\"gender\":\"男\",\"age\":\"24\",\"companyage\":\"2\",\"position\":\"销售\"},"
                + "{\"recruitno\":\"ZP02\",\"username\":\"钱七\",\"gender\":\"女\",\"age\":\"22\",\"companyage\":\"0\",\"position\":\"文员\"}]}");
        click(activity.findViewById(R.id.ll_hr_employ));
        RecruitHomeActivity recruit = (RecruitHomeActivity) start(RecruitHomeActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView recruits = (ListView) recruit.findViewById(R.id.xlistview_hr_recruit);
        // Both parts load separately, so the test waits until the list rows and the metric block
        // are both filled.
        waitFor(() -> rows(recruits) == 2 && "50".equals(text(recruit, R.id.tv_hr_talent_pool)));
        TabLayout types = (TabLayout) recruit.findViewById(R.id.tablayout_hr_employ);
        // Selecting the second type tab redraws the metrics from the second row: pool 90 and 25%.
        types.getTabAt(1).select();
        assertEquals("90", text(recruit, R.id.tv_hr_talent_pool));
        assertEquals("25%", text(recruit, R.id.tv_hr_conversion_percent));
        assertEquals("18", requests("getHRRecruitList").get(0).getJSONObject("params").getString("pkvalue"));
        // The first list load uses type "00".
        assertEquals("00", requests("getHRRecruitList").get(0).getJSONObject("params").getString("type"));
        ((TabLayout) recruit.findViewById(R.id.tablayout_hr_recruit_home_list)).getTabAt(1).select();
        // Selecting the second list tab triggers exactly one more list request, with type "01".
        waitFor(() -> requests("getHRRecruitList").size() == 2);
        assertEquals("01", requests("getHRRecruitList").get(1).getJSONObject("params").getString("type"));
        recruits.performItemClick(null, recruits.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(recruit).getNextStartedActivity();
        assertEquals(RecruitInfoActivity.class.getName(), next.getComponent().getClassName());
        // The launch carries the second row's recruitno and the list type in force when it was
        // clicked.
        assertEquals("ZP02", next.getStringExtra("recruitno"));
        assertEquals("01", next.getStringExtra("type"));
    }

    @Test
    public void departuresMonthYearAndAttendance() throws Exception {
        HrHomeActivity activity = open();
        data("getHRLeaveMainInfo", "{\"result\":\"success\",\"main\":{\"mall\":\"3\",\"yall\":\"14\",\"mleave\":\"2\",\"mout\":\"1\",\"yleave\":\"10\",\"yout\":\"4\"},"
                + "\"date\":{\"month\":[{\"name\":\"1日\",\"value\":\"1\"},{\"name\":\"2日\",\"value\":\"2\"}],"
                + "\"year\":[{\"name\":\"1月\",\"value\":\"5\"},{\"name\":\"2月\",\"value\":\"3\"},{\"name\":\"3月\",\"value\":\"6\"}]},"
                + "\"companyage\":[{\"name\":\"1年以下\",\"value\":\"8\"},{\"name\":\"1-3年\",\"value\":\"6\"}]}");
        click(activity.findViewById(R.id.ll_hr_dismission));
        HrLeaveHomeActivity leave = (HrLeaveHomeActivity) start(HrLeaveHomeActivity.class, shadowOf(activity).getNextStartedActivity());
        // As on the staff analysis screen, the page-finished call on the company-age chart comes
        // before the wait for the figures.
        pageFinished((WebView) leave.findViewById(R.id.webview_hr_leave_home_companyage));
        // The value 2 here is mleave, shown under the month-departure label checked next.
        waitFor(() -> "2".equals(text(leave, R.id.tv_hr_induction_year)));
        assertEquals("18", requests("getHRLeaveMainInfo").get(0).getJSONObject("params").getString("pkvalue"));
        // 每个值与它的标签放在一起
        assertEquals("月离职", text(leave, R.id.tv_hr_inducation_year_label));
        assertSame(leave.findViewById(R.id.tv_hr_induction_year).getParent(), leave.findViewById(R.id.tv_hr_inducation_year_label).getParent());
        assertEquals("4", text(leave, R.id.tv_hr_departure_month));
        assertSame(leave.findViewById(R.id.tv_hr_departure_month).getParent(), leave.findViewById(R.id.tv_hr_departure_month_label).getParent());
        WebView bars = (WebView) leave.findViewById(R.id.webview_hr_leave_home_statistics);
        // Month is the default chart, so its x axis holds the date.month names.
        assertTrue(shadowOf(bars).getLastLoadedUrl().contains("\"xaxis\":[\"1日\",\"2日\"]"));
        click(leave.findViewById(R.id.rb_hr_resign_info_year));
        // The year radio redraws the same bar view with the date.year values 5, 3, 6.
        assertTrue(shadowOf(bars).getLastLoadedUrl().contains("\"yaxis\":[\"5\",\"3\",\"6\"]"));

        // 点年图的第三根柱：本年 3 月的离职名单
        data("getHRLeaveList", "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
                + "{\"leaveno\":\"LZ01\",\"username\":\"孙八\",\"gender\":\"男\",\"age\":\"35\",\"companyage\":\"5\",\"position\":\"司机\"},"
                + "{\"leaveno\":\"LZ02\",\"username\":\"周九\",\"gender\":\"女\",\"age\":\"26\",\"companyage\":\"2\",\"position\":\"出纳\"}]}");
        data("getHRLeaveInfo", "{\"result\":\"success\",\"username\":\"周九\",\"gender\":\"女\",\"position\":\"出纳\",\"org\":\"云帆物流公司\",\"leavedate\":\"2026-03-10\","
                + "\"interview\":{\"interviewer\":\"张三\",\"time\":\"2026-03-08\",\"record\":\"个人发展\",\"laterhire\":\"会\",\"reason\":\"\",\"opinion\":\"同意\"}}");
        ((HrLeaveHomeActivity.JavascriptInterface) shadowOf(bars).getJavascriptInterface("listener")).echartClick_bar(2);
        HrLeaveListActivity list = (HrLeaveListActivity) start(HrLeaveListActivity.class, shadowOf(leave).getNextStartedActivity());
        ListView people = (ListView) list.findViewById(R.id.xlistview_leave_list);
        waitFor(() -> rows(people) == 2);
        // Bar index 2 becomes month 3, written zero-padded after the current year; the year comes
        // from the device clock at test time.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-03", requests("getHRLeaveList").get(0).getJSONObject("params").getString("date"));
        people.performItemClick(null, people.getHeaderViewsCount() + 1, 0);
        HrLeaveInfoActivity info = (HrLeaveInfoActivity) start(HrLeaveInfoActivity.class, shadowOf(list).getNextStartedActivity());
        // The interviewer comes from the nested interview object, so its arrival shows that object
        // was parsed.
        waitFor(() -> "张三".equals(text(info, R.id.tv_leave_info_interviewer)));
        assertEquals("LZ02", requests("getHRLeaveInfo").get(0).getJSONObject("params").getString("leaveno"));
        assertEquals("个人发展", text(info, R.id.tv_leave_info_record));

        // 考勤总分析 → 第一家公司的 迟到
        data("getHRAttendanceMainInfo", "{\"result\":\"success\",\"rows\":["
                + "{\"orgno\":\"16\",\"orgname\":\"云帆科技\",\"attendance\":\"40\",\"absenteeism\":\"1\",\"business\":\"2\",\"late\":\"3\",\"field\":\"1\",\"leave\":\"2\",\"total\":\"49\"},"
                + "{\"orgno\":\"18\",\"orgname\":\"云帆物流公司\",\"attendance\":\"30\",\"absenteeism\":\"0\",\"business\":\"1\",\"late\":\"2\",\"field\":\"4\",\"leave\":\"1\",\"total\":\"38\"}]}");
        data("getHRAttendanceList", "{\"result\":\"success\",\"orgno\":\"18\",\"orgname\":\"云帆物流公司\",\"pnum\":\"2\",\"total\":\"2\",\"rows\":["
                + "{\"userid\":\"U007\",\"username\":\"吴十\",\"time\":\"09:12\"},{\"userid\":\"U008\",\"username\":\"郑一\",\"time\":\"09:30\"}]}");
        click(activity.findViewById(R.id.layout_attendance_analysis));
        AttendanceHomeActivity attendance = (AttendanceHomeActivity) start(AttendanceHomeActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView orgs = (ListView) attendance.findViewById(R.id.listview_attendance_home);
        // getChildAt needs rows that have been laid out, so a non-empty adapter alone is not
        // enough.
        waitFor(() -> orgs.getAdapter().getCount() == 2 && orgs.getChildCount() > 0);
        // The late cell of the first org shows its late count of 3.
        assertEquals("3", ((TextView) orgs.getChildAt(0).findViewById(R.id.tv_num_cd)).getText().toString());
        // 40 present out of a total of 49 is 81.6%, and the bar holds 81, so the fraction is cut
        // off rather than rounded.
        assertEquals(81, ((ProgressBar) orgs.getChildAt(0).findViewById(R.id.pb_num_cq)).getProgress());
        click(orgs.getChildAt(0).findViewById(R.id.rl_container_cd));
        AttendanceListActivity late = (AttendanceListActivity) start(AttendanceListActivity.class, shadowOf(attendance).getNextStartedActivity());
        ListView lateList = (ListView) late.findViewById(R.id.xlistview_attendance_list);
        waitFor(() -> rows(lateList) == 2);
        // The late cell asks for type "L" and uses the tapped row's org 16, not the current org
        // 18.
        assertEquals("L", requests("getHRAttendanceList").get(0).getJSONObject("params").getString("type"));
        assertEquals("16", requests("getHRAttendanceList").get(0).getJSONObject("params").getString("pkvalue"));
        assertEquals("2", text(late, R.id.tv_attendance_list_num));
        lateList.performItemClick(null, lateList.getHeaderViewsCount() + 1, 0);
        Intent staff = shadowOf(late).getNextStartedActivity();
        assertEquals(StaffAttendanceInfoActivity.class.getName(), staff.getComponent().getClassName());
        // The second row's userid U008 is passed as staffno.
        assertEquals("U008", staff.getStringExtra("staffno"));
    }

    /** 离职名单：点“下一”步进日期后打开日期框直接确定，仍按步进后的日期查询 */
    @Test
    public void departuresKeepSteppedDateOnConfirm() throws Exception {
        // The list is started directly with org and date extras, so no dashboard fixture is
        // needed.
        loggedIn();
        data("getHRLeaveList", "{\"result\":\"success\",\"total\":\"0\",\"rows\":[]}");
        HrLeaveListActivity list = (HrLeaveListActivity) start(HrLeaveListActivity.class,
                new Intent().putExtra("pkvalue", "18").putExtra("date", Calendar.getInstance().get(Calendar.YEAR) + "-03"));
        click(list.findViewById(R.id.tv_date_choose_next_month));
        waitFor(() -> requests("getHRLeaveList").size() >= 1);
        // The number of list requests made after the step is recorded, because the initial load
        // may have added one too. The next request must then be exactly one more.
        int stepped = requests("getHRLeaveList").size();
        String date = requests("getHRLeaveList").get(stepped - 1).getJSONObject("params").getString("date");
        // Opening the date dialog and confirming it unchanged must query again with the stepped
        // date, not the date the screen started with.
        click(list.findViewById(R.id.tv_date_choose_date));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_date_choose_confirm));
        waitFor(() -> requests("getHRLeaveList").size() == stepped + 1);
        assertEquals(date, requests("getHRLeaveList").get(stepped).getJSONObject("params").getString("date"));
    }

    /** 员工综合评估：步进日期后打开日期框直接确定，仍按步进后的日期查询；按年、按月来回切换后日期条只有一条，按它显示的日期查询 */
    @Test
    public void staffAttendanceDateFollowsStepsAndTabs() throws Exception {
        loggedIn();
        StaffAttendanceInfoActivity staff = start(StaffAttendanceInfoActivity.class,
                new Intent().putExtra("staffno", "U008").putExtra("pkvalue", "16"));
        // One request is made on start, before any date change.
        waitFor(() -> requests("getHRStaffAttendanceInfo").size() == 1);
        click(staff.findViewById(R.id.tv_date_choose_next_month));
        waitFor(() -> requests("getHRStaffAttendanceInfo").size() == 2);
        String date = requests("getHRStaffAttendanceInfo").get(1).getJSONObject("params").getString("date");
        click(staff.findViewById(R.id.tv_date_choose_date));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_date_choose_confirm));
        waitFor(() -> requests("getHRStaffAttendanceInfo").size() == 3);
        assertEquals(date, requests("getHRStaffAttendanceInfo").get(2).getJSONObject("params").getString("date"));

        ViewGroup tabs = (ViewGroup) ((TabLayout) staff.findViewById(R.id.tablayout_staff_attendance_info)).getChildAt(0);
        // The TabLayout's first child is the strip that holds the tab views, so clicking its
        // children acts like a user tap.
        click(tabs.getChildAt(1)); // 按年
        waitFor(() -> requests("getHRStaffAttendanceInfo").size() == 4);
        // Steps back one period while in year mode, which adds the fifth request.
        click(staff.findViewById(R.id.tv_date_choose_pre_month));
        waitFor(() -> requests("getHRStaffAttendanceInfo").size() == 5);
        click(tabs.getChildAt(0)); // 按月
        waitFor(() -> requests("getHRStaffAttendanceInfo").size() == 6);
        ViewGroup chooser = (ViewGroup) staff.findViewById(R.id.datachoose_staff_attendance_info);
        assertEquals(1, chooser.getChildCount());
        JSONObject month = requests("getHRStaffAttendanceInfo").get(5).getJSONObject("params");
        // After returning to month mode, the request uses type "00" and the date shown on the
        // single remaining date bar.
        assertEquals("00", month.getString("type"));
        assertEquals(text(staff, R.id.tv_date_choose_date), month.getString("date"));
    }

    /** 人力资源报告：选了第二年，再换到只有一年报告的公司，显示该公司那一年的报告 */
    @Test
    public void reportYearAfterOrgChange() throws Exception {
        HrHomeActivity activity = open();
        // Org 16 has reports for two years, newest first, so 2026 is shown after the pick.
        data("getHRManagerIndex", "{\"result\":\"success\",\"report\":["
                + "{\"year\":\"2026\",\"type\":[{\"typNam\":\"年报\",\"reports\":[{\"fileno\":\"R1\",\"filename\":\"2026年报.pdf\",\"fileext\":\"pdf\"}]}]},"
                + "{\"year\":\"2025\",\"type\":[{\"typNam\":\"年报\",\"reports\":[{\"fileno\":\"R2\",\"filename\":\"2025年报.pdf\",\"fileext\":\"pdf\"}]}]}]}");
        pickOrg(activity, "云帆科技", "16"); // 公司选择
        waitFor(() -> "2026".equals(text(activity, R.id.tv_hr_report_year)));
        click(activity.findViewById(R.id.tv_hr_report_year));
        ListView years = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        // Index 1 in the popup is the second year, 2025.
        shadowOf(years).performItemClick(1); // 2025

        // Org 18 has reports only for 2026, two quarterly files under one type.
        data("getHRManagerIndex", "{\"result\":\"success\",\"report\":["
                + "{\"year\":\"2026\",\"type\":[{\"typNam\":\"季报\",\"reports\":[{\"fileno\":\"R3\",\"filename\":\"一季度.pdf\",\"fileext\":\"pdf\"},{\"fileno\":\"R4\",\"filename\":\"二季度.pdf\",\"fileext\":\"pdf\"}]}]}]}");
        pickOrg(activity, "云帆物流公司", "18");
        // The third dashboard request counts open(), the pick of org 16 and the pick of org 18.
        waitFor(() -> requests("getHRManagerIndex").size() == 3);
        RecyclerView reports = (RecyclerView) activity.findViewById(R.id.recyclerview_hr_report);
        // The chosen 2025 does not exist for org 18, so the year falls back to its only year and
        // the list holds that year's two files.
        assertEquals("2026", text(activity, R.id.tv_hr_report_year));
        assertEquals(2, reports.getAdapter().getItemCount());
    }

    /** 考勤总分析 → 出勤：出勤标签本已选中，也取名单 */
    @Test
    public void attendanceListOnFirstTab() throws Exception {
        HrHomeActivity activity = open();
        data("getHRAttendanceMainInfo", "{\"result\":\"success\",\"rows\":["
                + "{\"orgno\":\"18\",\"orgname\":\"云帆物流公司\",\"attendance\":\"30\",\"absenteeism\":\"0\",\"business\":\"1\",\"late\":\"2\",\"field\":\"4\",\"leave\":\"1\",\"total\":\"38\"}]}");
        data("getHRAttendanceList", "{\"result\":\"success\",\"orgno\":\"18\",\"orgname\":\"云帆物流公司\",\"pnum\":\"2\",\"total\":\"2\",\"rows\":["
                + "{\"userid\":\"U007\",\"username\":\"吴十\",\"time\":\"08:50\"},{\"userid\":\"U008\",\"username\":\"郑一\",\"time\":\"08:55\"}]}");
        click(activity.findViewById(R.id.layout_attendance_analysis));
        AttendanceHomeActivity attendance = (AttendanceHomeActivity) start(AttendanceHomeActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView orgs = (ListView) attendance.findViewById(R.id.listview_attendance_home);
        waitFor(() -> orgs.getAdapter().getCount() == 1 && orgs.getChildCount() > 0);
        // Taps the present cell of the only org row.
        click(orgs.getChildAt(0).findViewById(R.id.rl_container_cq));
        AttendanceListActivity present = (AttendanceListActivity) start(AttendanceListActivity.class, shadowOf(attendance).getNextStartedActivity());
        ListView people = (ListView) present.findViewById(R.id.xlistview_attendance_list);
        waitFor(() -> rows(people) == 2);
        // The present cell asks for type "W" even though its tab is already selected when the list
        // opens.
        assertEquals("W", requests("getHRAttendanceList").get(0).getJSONObject("params").getString("type"));
    }

    /** 取不到当前公司时只提示，不取 HR 首页数据；首页数据失败时保留原值并提示 */
    @Test
    public void failuresOnlyToast() throws Exception {
        loggedIn();
        // The current-org call fails, which must stop the dashboard before it asks for any HR
        // data.
        data("getCurrentUserInfo", "{\"result\":\"error\"}");
        start(HrHomeActivity.class, HomeTiles.click("人力资源"));
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, requests("getHRManagerIndex").size());

        // open() queues success answers again and starts a fresh dashboard for the second half.
        HrHomeActivity activity = open();
        data("getHRManagerIndex", "{\"result\":\"error\"}");
        pickOrg(activity, "云帆科技", "16"); // 公司选择
        // Two requests are expected: the one from open() and the one after the pick; the failed
        // first start made none.
        waitFor(() -> requests("getHRManagerIndex").size() == 2);
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("16", requests("getHRManagerIndex").get(1).getJSONObject("params").getString("pkvalue"));
        // The total of 120 from the earlier success is kept after the failed reload.
        assertEquals("120", text(activity, R.id.tv_hr_total));
    }

    /** 离职人员详情：没有离职面谈的记录照样显示离职资料 */
    @Test
    public void departureWithoutInterview() throws Exception {
        loggedIn();
        // The answer has no interview object at all.
        data("getHRLeaveInfo", "{\"result\":\"success\",\"username\":\"周九\",\"gender\":\"女\",\"position\":\"出纳\","
                + "\"org\":\"云帆物流公司\",\"leavedate\":\"2026-03-10\"}");
        HrLeaveInfoActivity info = start(HrLeaveInfoActivity.class, new Intent().putExtra("leaveno", "LZ02"));
        waitFor(() -> "2026-03-10".equals(text(info, R.id.tv_leave_info_leave_date)));
        assertEquals("周九", text(info, R.id.tv_employee_info_name));
    }

    /** 招聘信息：再选一次年份，指标页签换成该年的，不叠加；点最后一个页签显示它的指标 */
    @Test
    public void recruitYearPickedAgain() throws Exception {
        loggedIn();
        data("getHRRecruitMainInfo", "{\"result\":\"success\",\"rows\":["
                + "{\"typNam\":\"社招\",\"talentPool\":\"50\",\"interviewNum\":\"20\",\"employedNum\":\"8\",\"dutyNum\":\"6\",\"percent\":\"30\"},"
                + "{\"typNam\":\"校招\",\"talentPool\":\"90\",\"interviewNum\":\"40\",\"employedNum\":\"15\",\"dutyNum\":\"10\",\"percent\":\"25\"}]}");
        data("getHRRecruitList", "{\"result\":\"success\",\"total\":\"0\",\"rows\":[]}");
        // Started directly for org 18, with an empty list so only the metric tabs matter.
        RecruitHomeActivity recruit = start(RecruitHomeActivity.class, new Intent().putExtra("pkvalue", "18"));
        TabLayout types = (TabLayout) recruit.findViewById(R.id.tablayout_hr_employ);
        waitFor(() -> types.getTabCount() == 2);
        // The title-bar button opens the date dialog here, and confirming it reloads the main
        // info.
        click(recruit.findViewById(R.id.right_sure_text));
        click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_date_choose_confirm));
        waitFor(() -> requests("getHRRecruitMainInfo").size() == 2);
        // Still two tabs after the reload, so the tabs are replaced rather than added again.
        assertEquals(2, types.getTabCount());
        // Selecting the last tab must show that type's pool of 90.
        types.getTabAt(types.getTabCount() - 1).select();
        assertEquals("90", text(recruit, R.id.tv_hr_talent_pool));
    }
}
