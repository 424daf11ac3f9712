package net.telvonix.yygk.ui.weekreport.reportanalysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class ReportAnalysisActivityTest extends OaTest {

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 周报统计：本周各部门提交情况两行；换到上一周重新统计；有下级的部门进下一级，末级部门看它的周报 */
    @Test
    public void deptRowsByWeek() throws Exception {
        loggedIn();
        data("getWeekReportAnalysis", "{\"result\":\"success\",\"depts\":["
                + "{\"cstno\":\"D01\",\"cenno\":\"C01\",\"cstname\":\"研发部\",\"cstdone\":\"3\",\"csttotal\":\"5\",\"haschild\":\"1\"},"
                + "{\"cstno\":\"D02\",\"cenno\":\"C02\",\"cstname\":\"市场部\",\"cstdone\":\"2\",\"csttotal\":\"2\",\"haschild\":\"0\"}]}");
        ReportAnalysisActivity activity = start(ReportAnalysisActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.report_analysis_list);
        waitFor(() -> rows(list) == 2);
        JSONObject first = requests("getWeekReportAnalysis").get(0).getJSONObject("params");
        assertEquals("0", first.getString("level"));
        assertEquals("研发部", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.report_analysis_item_dept)).getText().toString());

        activity.findViewById(R.id.report_analysis_arrow_left).performClick(); // 上一周
        waitFor(() -> requests("getWeekReportAnalysis").size() == 2);
        JSONObject previous = requests("getWeekReportAnalysis").get(1).getJSONObject("params");
        assertEquals(LocalDate.parse(first.getString("startdate")).minusDays(7).toString(), previous.getString("startdate"));

        shadowOf(list).performItemClick(1); // 研发部：有下级
        Intent child = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeptReportListActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("C01", child.getStringExtra("cenno"));
        assertEquals("1", child.getStringExtra("level"));
        assertEquals(previous.getString("startdate"), child.getStringExtra("start_time"));
        shadowOf(list).performItemClick(2); // 市场部：末级
        Intent leaf = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeekReportAnalysisListActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals("D02", leaf.getStringExtra("no"));
    }
}
