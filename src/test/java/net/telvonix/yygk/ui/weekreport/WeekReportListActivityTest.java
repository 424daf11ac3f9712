/*
 * Robolectric tests for the week-report list screen and the search flow it opens, built on the
 * OaTest helpers. The helpers are used as follows: loggedIn sets up the session, data stages a
 * JSON reply per server action as a file in dataDir, start launches an activity from an intent,
 * waitFor polls a condition, and requests reads back the bodies that were sent. Each test stages
 * its replies and then drives the UI with clicks. It follows each started intent into the next
 * activity by starting it explicitly. It checks both what is shown on screen and the params of the
 * recorded requests.
 */
package net.telvonix.yygk.ui.weekreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.approval.SelectForeignActivity;
import net.telvonix.yygk.ui.weekreport.reportanalysis.ReporSearchtResultActivity;
import net.telvonix.yygk.ui.weekreport.reportanalysis.ReportSearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeekReportListActivityTest extends OaTest {

    /**
     * A two-row success reply. Status values have the form code|label. The second row, W2, is the
     * report that rowOpensItsReport opens.
     */
    private static final String ROWS = "{\"result\":\"success\",\"total\":2,\"rows\":["
            + "{\"reportno\":\"W1\",\"reporttitle\":\"第1周周报\",\"reporter\":\"张三\",\"reporterid\":\"U001\",\"status\":\"00|编辑中\"},"
            + "{\"reportno\":\"W2\",\"reporttitle\":\"第2周周报\",\"reporter\":\"李四\",\"reporterid\":\"U002\",\"status\":\"99|已提交\"}]}";

    /**
     * Counts only the data rows. The adapter's count also includes header and footer views (such
     * as a load-more footer), so those are subtracted. For example, one header, two rows and one
     * footer give getCount 4, and this returns 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 周报管理：点第二行看李四的周报，上周报告页列出它的两项 */
    @Test
    public void rowOpensItsReport() throws Exception {
        loggedIn();
        data("getWeekReportList", ROWS);
        // The detail reply has two "last" items and empty next and problem arrays, so the
        // last-week list should show exactly 2 entries.
        data("getWeekReportDetail", "{\"result\":\"success\",\"reportno\":\"W2\",\"reporter\":\"李四\",\"startdate\":\"2026-12-06\","
                + "\"enddate\":\"2026-12-12\",\"last\":[{\"lastno\":\"L1\",\"content\":\"完成登录页\",\"plantype\":\"计划内\",\"done\":\"完成\"},"
                + "{\"lastno\":\"L2\",\"content\":\"联调接口\",\"plantype\":\"计划内\",\"done\":\"未完成\"}],\"next\":[],\"problem\":[]}");
        // The comment list is staged empty so the info screen's comment request still gets a
        // reply.
        data("getrpCommentList", "{\"dplist\":[]}");
        WeekReportListActivity activity = start(WeekReportListActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.week_report_list);
        // The list fills asynchronously after the staged reply is read, so the test polls instead
        // of asserting at once.
        waitFor(() -> rows(list) == 2);
        // Position 2 is W2, the second data row, because position 0 holds a header view.
        shadowOf(list).performItemClick(2);
        WeekReportInfoActivity info = start(WeekReportInfoActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView last = (ListView) info.findViewById(R.id.fragment_last_week_report_listView);
        // The adapter can still be null before the detail reply is applied, so it is null-checked
        // before counting.
        waitFor(() -> last.getAdapter() != null && last.getAdapter().getCount() == 2);
        // The detail request must carry the number of the clicked row, not the first row.
        assertEquals("W2", requests("getWeekReportDetail").get(0).getJSONObject("params").getString("reportno"));
        assertEquals("李四", ((TextView) info.findViewById(R.id.textReporter)).getText().toString());
    }

    /** 周报查询：没选公司时选部门提示；选了公司后查询，结果列出 */
    @Test
    public void searchNeedsCompanyFirst() throws Exception {
        loggedIn();
        data("getWeekReportList", ROWS);
        data("getOrgList", "{\"rows\":[{\"value\":\"16\",\"name\":\"云帆科技\"},{\"value\":\"17\",\"name\":\"云帆分公司\"}]}");
        data("searchWeekReportList", ROWS);
        WeekReportListActivity activity = start(WeekReportListActivity.class, null);
        click(activity.findViewById(R.id.rightcontainer_seach));
        ReportSearchActivity search = start(ReportSearchActivity.class, shadowOf(activity).getNextStartedActivity());
        click(search.findViewById(R.id.textDept));
        assertEquals("请先选择公司", ShadowToast.getTextOfLatestToast());

        click(search.findViewById(R.id.textOrg));
        // The request intent is kept because receiveResult needs the same intent to match the
        // result to this request.
        Intent pick = shadowOf(search).getNextStartedActivity();
        SelectForeignActivity companies = start(SelectForeignActivity.class, pick);
        ListView orgs = (ListView) companies.findViewById(R.id.foreign_listview);
        waitFor(() -> rows(orgs) == 2);
        // As in the report list, position 0 is a header, so position 2 is the second company,
        // value 17.
        shadowOf(orgs).performItemClick(2); // 云帆分公司
        // The picker's result intent is handed back to the search screen by hand, as if the picker
        // had returned.
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(companies).getResultIntent());
        assertEquals("云帆分公司", ((TextView) search.findViewById(R.id.textOrg)).getText().toString());
        click(search.findViewById(R.id.search_button));
        ReporSearchtResultActivity result = start(ReporSearchtResultActivity.class, shadowOf(search).getNextStartedActivity());
        ListView found = (ListView) result.findViewById(R.id.week_report_list);
        waitFor(() -> rows(found) == 2);
        JSONObject params = requests("searchWeekReportList").get(0).getJSONObject("params");
        // orgid is the picked company's value, not its displayed name.
        assertEquals("17", params.getString("orgid"));
        // from is "0" when search is entered from this list. The analysis screen's search tab
        // sends "1".
        assertEquals("0", params.getString("from"));
    }

    /** 加载更多失败后再上拉，仍取第 2 页，不跳过 */
    @Test
    public void loadMoreAfterFailureAsksSamePage() throws Exception {
        loggedIn();
        // Builds 15 rows against a total of 16, so exactly one more page remains to load.
        StringBuilder page1 = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            page1.append(i > 1 ? "," : "").append("{\"reportno\":\"W").append(i).append("\",\"reporttitle\":\"第").append(i)
                    .append("周周报\",\"reporter\":\"张三\",\"reporterid\":\"U001\",\"status\":\"99|已提交\"}");
        }
        data("getWeekReportList", "{\"result\":\"success\",\"total\":16,\"rows\":[" + page1 + "]}");
        WeekReportListActivity activity = start(WeekReportListActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.week_report_list);
        waitFor(() -> rows(list) == 15);

        // Deleting the staged file leaves this action with no reply, so the next request fails.
        new File(dataDir, "getWeekReportList.json").delete(); // 服务器没有应答
        activity.onLoadMore(); // 上拉加载更多
        // The failed request is still recorded, so the count reaches 2 even though nothing came
        // back.
        waitFor(() -> requests("getWeekReportList").size() == 2);
        assertEquals("请求服务器失败", ShadowToast.getTextOfLatestToast());
        data("getWeekReportList", "{\"result\":\"success\",\"total\":16,\"rows\":[{\"reportno\":\"W16\",\"reporttitle\":\"第16周周报\","
                + "\"reporter\":\"张三\",\"reporterid\":\"U001\",\"status\":\"99|已提交\"}]}");
        activity.onLoadMore();
        waitFor(() -> rows(list) == 16);
        // The third request, at index 2, must still ask for page 2. Had the page counter advanced
        // on the failure, it would ask for page 3 and W16 would be skipped.
        assertEquals("2", requests("getWeekReportList").get(2).getJSONObject("params").getString("page"));
    }

    /** 周报查询：选了公司和部门后改选别的公司，查询不再带原公司的部门 */
    @Test
    public void changingCompanyDropsItsDepartment() throws Exception {
        loggedIn();
        data("getWeekReportList", ROWS);
        data("getOrgList", "{\"rows\":[{\"value\":\"16\",\"name\":\"云帆科技\"},{\"value\":\"17\",\"name\":\"云帆分公司\"}]}");
        data("getDeptListByOrg", "{\"rows\":[{\"value\":\"D16\",\"name\":\"研发部\"}]}");
        data("searchWeekReportList", ROWS);
        WeekReportListActivity activity = start(WeekReportListActivity.class, null);
        click(activity.findViewById(R.id.rightcontainer_seach));
        ReportSearchActivity search = start(ReportSearchActivity.class, shadowOf(activity).getNextStartedActivity());
        // picks and fields are parallel arrays. They choose company position 1 (value 16),
        // department position 1 (its only department), then company position 2 (value 17), with
        // one header at position 0 in each list.
        int[] picks = {1, 1, 2}; // 云帆科技、研发部、云帆分公司
        int[] fields = {R.id.textOrg, R.id.textDept, R.id.textOrg};
        for (int i = 0; i < picks.length; i++) {
            click(search.findViewById(fields[i]));
            Intent pick = shadowOf(search).getNextStartedActivity();
            SelectForeignActivity picker = start(SelectForeignActivity.class, pick);
            ListView options = (ListView) picker.findViewById(R.id.foreign_listview);
            // Each picker list has a different size, so the wait is only for any row to appear.
            waitFor(() -> rows(options) > 0);
            shadowOf(options).performItemClick(picks[i]);
            shadowOf(search).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        }
        assertEquals("云帆分公司", ((TextView) search.findViewById(R.id.textOrg)).getText().toString());
        // Picking another company clears the department already chosen.
        assertEquals("", ((TextView) search.findViewById(R.id.textDept)).getText().toString());
        click(search.findViewById(R.id.search_button));
        start(ReporSearchtResultActivity.class, shadowOf(search).getNextStartedActivity());
        waitFor(() -> requests("searchWeekReportList").size() == 1);
        JSONObject params = requests("searchWeekReportList").get(0).getJSONObject("params");
        assertEquals("17", params.getString("orgid"));
        // optString gives "" for a missing key, so this check passes whether cstno is omitted or
        // sent empty.
        assertEquals("", params.optString("cstno"));
    }
}
