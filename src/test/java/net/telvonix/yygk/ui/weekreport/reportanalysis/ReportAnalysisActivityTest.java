/*
 * Tests for the week-report statistics screen: per-department done and total counts for a chosen
 * week, stepping weeks with the arrows, drilling down by department, and the search tab in the
 * same activity. Expected week starts come from sunday(), which computes them independently of the
 * activity. last() reads the params of the latest request for an action, so each check sees the
 * most recent reload.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportAnalysisActivityTest extends OaTest {

    /**
     * A two-row reply reused both for the department report list and for the search results.
     */
    private static final String REPORTS = "{\"result\":\"success\",\"total\":2,\"rows\":["
            + "{\"reportno\":\"R1\",\"reporttitle\":\"李四的周报\",\"reporter\":\"李四\",\"status\":\"01|已提交\"},"
            + "{\"reportno\":\"R2\",\"reporttitle\":\"王五的周报\",\"reporter\":\"王五\",\"status\":\"01|已提交\"}]}";

    /**
     * Data-row count of a list: the adapter count minus its header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 本周移 weeks 周后那周的星期日 */
    private static String sunday(int weeks) {
        // Uses the device's current date, so the expected value moves with the calendar just as
        // the activity's does.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, weeks);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so adding 1 minus it moves back to
        // that week's Sunday. For example, a Wednesday (4) adds -3.
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK));
        // The yyyy-MM-dd form matches the startdate string the activity sends.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private JSONObject last(String action) throws Exception {
        // Takes the last recorded request, so it fails if the action was never requested.
        return requests(action).get(requests(action).size() - 1).getJSONObject("params");
    }

    /** 周报统计：本周各部门已交/应交；上一周重取；有下级的部门进下一级，末级部门列出本部门周报；查询页按本周列出周报 */
    @Test
    public void deptsByWeekAndSearch() throws Exception {
        loggedIn();
        // The first department has children and 3 of 5 reports done. The second is a leaf with 2
        // of 2 done.
        data("getWeekReportAnalysis", "{\"result\":\"success\",\"depts\":["
                + "{\"cstno\":\"D01\",\"cenno\":\"C1\",\"cstname\":\"研发部\",\"cstdone\":\"3\",\"csttotal\":\"5\",\"haschild\":\"1\"},"
                + "{\"cstno\":\"D02\",\"cenno\":\"C2\",\"cstname\":\"市场部\",\"cstdone\":\"2\",\"csttotal\":\"2\",\"haschild\":\"0\"}]}");
        data("getWeekAnalysisReportList", REPORTS);
        data("searchWeekReportList", REPORTS);
        ReportAnalysisActivity activity = start(ReportAnalysisActivity.class, null);
        ListView depts = (ListView) activity.findViewById(R.id.report_analysis_list);
        waitFor(() -> rows(depts) == 2);
        assertEquals(sunday(0), last("getWeekReportAnalysis").getString("startdate"));
        // Position 1 is the first department because of a header at 0. Its count text is built as
        // "(done/total)".
        assertEquals("(3/5)", ((TextView) depts.getAdapter().getView(1, null, depts).findViewById(R.id.report_analysis_undo_done)).getText().toString());

        // The left arrow steps back one week and reloads, so a second request with the previous
        // Sunday is expected.
        click(activity.findViewById(R.id.report_analysis_arrow_left));
        waitFor(() -> requests("getWeekReportAnalysis").size() == 2);
        assertEquals(sunday(-1), last("getWeekReportAnalysis").getString("startdate"));

        // A department with haschild "1" opens the next level. Only the intent's extras are
        // checked; the activity is not started.
        shadowOf(depts).performItemClick(1); // 研发部：有下级
        Intent child = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeptReportListActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("1", child.getStringExtra("level"));
        assertEquals("C1", child.getStringExtra("cenno"));
        shadowOf(depts).performItemClick(2); // 市场部：末级
        // A leaf department opens its report list directly.
        WeekReportAnalysisListActivity reports = start(WeekReportAnalysisListActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView list = (ListView) reports.findViewById(R.id.week_report_list);
        waitFor(() -> rows(list) == 2);
        assertEquals("D02", last("getWeekAnalysisReportList").getString("cstno"));
        // The report list carries the week selected at that moment, one week back, not the current
        // week.
        assertEquals(sunday(-1), last("getWeekAnalysisReportList").getString("startdate"));

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The search tab's list lives in this activity under the same id as the report-list
        // screen.
        ListView found = (ListView) activity.findViewById(R.id.week_report_list);
        waitFor(() -> rows(found) == 2);
        // The search tab starts from the current week regardless of the week navigated to on the
        // first tab. from "1" marks that the search was made from here.
        assertEquals(sunday(0), last("searchWeekReportList").getString("startdate"));
        assertEquals("1", last("searchWeekReportList").getString("from"));
    }

    /** 应交为 0 的部门不带箭头，点了不打开；取统计失败时提示 */
    @Test
    public void emptyDeptStaysAndRefusalToasts() throws Exception {
        loggedIn();
        // The first department has a total of 0 while haschild is "1", which shows that a zero
        // total takes precedence over having children.
        data("getWeekReportAnalysis", "{\"result\":\"success\",\"depts\":["
                + "{\"cstno\":\"D03\",\"cenno\":\"C3\",\"cstname\":\"行政部\",\"cstdone\":\"0\",\"csttotal\":\"0\",\"haschild\":\"1\"},"
                + "{\"cstno\":\"D02\",\"cenno\":\"C2\",\"cstname\":\"市场部\",\"cstdone\":\"1\",\"csttotal\":\"2\",\"haschild\":\"0\"}]}");
        ReportAnalysisActivity activity = start(ReportAnalysisActivity.class, null);
        ListView depts = (ListView) activity.findViewById(R.id.report_analysis_list);
        waitFor(() -> rows(depts) == 2);
        // A zero-total row hides its arrow.
        assertEquals(View.GONE, depts.getAdapter().getView(1, null, depts).findViewById(R.id.right_arrow).getVisibility());
        shadowOf(depts).performItemClick(1);
        // Clicking it starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Restaged as an error reply, so the next reload fails.
        data("getWeekReportAnalysis", "{\"result\":\"error\"}");
        click(activity.findViewById(R.id.report_analysis_arrow_right));
        // Both conditions are awaited because the toast appears only after the failed reply is
        // handled.
        waitFor(() -> requests("getWeekReportAnalysis").size() == 2 && "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // The right arrow still moved the request to next week's Sunday even though the load
        // failed.
        assertEquals(sunday(1), last("getWeekReportAnalysis").getString("startdate"));
    }
}
