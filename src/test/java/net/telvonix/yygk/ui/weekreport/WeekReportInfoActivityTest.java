/*
 * Tests the weekly-report editor across its modes: writing a new report, saving or submitting a
 * draft, reading a submitted one, browsing weeks from the department analysis list, and showing
 * comments with no previous-week rows. A new report is generated by createWeekReport, loaded with
 * getWeekReportDetail and then getrpCommentList; edits in the list rows are collected into one
 * totaljson string sent by saveOrUpdateWeekReport, whose type is 1 for submit and 0 for save. The
 * right title button reads next step, then operate, which opens a bottom menu driven by the
 * operate helper. Submit checks rows first and sends nothing when they are empty or incomplete.
 */
package net.telvonix.yygk.ui.weekreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.weekreport.reportanalysis.WeekReportAnalysisListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 周报管理的 + 打开的新建周报 */
public class WeekReportInfoActivityTest extends OaTest {

    /** 菜单“操作”里的一项 */
    private void operate(String name) {
        // Finds a menu entry by its text rather than by position; entries must equal the name
        // exactly, and a missing one fails with an AssertionError naming it.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(menu.getAdapter().getItem(i))) {
                shadowOf(menu).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** 写周报：+ → 下一步 生成本周周报，带出上周的两条；清空第一条内容提交被拦下，填好后提交整份周报 */
    @Test
    public void writeAndSubmit() throws Exception {
        loggedIn();
        data("getWeekReportList", "{\"result\":\"success\",\"total\":0,\"rows\":[]}");
        // One two-value option list is reused for every field option key the screens ask for.
        String option = "[{\"value\":\"1\",\"label\":\"甲\"},{\"value\":\"2\",\"label\":\"乙\"}]";
        data("getFieldOption", "{\"TSWMRPTMST\":{\"PLA_TYP\":" + option + ",\"FINISH_FLG\":" + option + "},\"TSWEKPLAN\":{\"JH_TYP\":" + option
                + "},\"TSTRBLRPTMST\":{\"TRBL_IPT\":" + option + ",\"TRBL_LEVEL\":" + option + ",\"TRBL_STA\":" + option + "}}");
        data("createWeekReport", "{\"result\":\"success\",\"reportno\":\"R9\"}");
        data("getWeekReportDetail", "{\"result\":\"success\",\"reportno\":\"R9\",\"reporter\":\"张三\",\"reporterid\":\"U001\","
                + "\"startdate\":\"2026-12-13\",\"enddate\":\"2026-12-19\",\"last\":["
                + "{\"lastno\":\"L1\",\"plantypeid\":\"Y\",\"content\":\"接口联调\",\"doneid\":\"1\",\"done\":\"已完成\"},"
                + "{\"lastno\":\"L2\",\"plantypeid\":\"Y\",\"content\":\"现场支持\",\"doneid\":\"1\",\"done\":\"已完成\"}],"
                + "\"next\":[{\"nextno\":\"N1\",\"worktypeid\":\"01\",\"content\":\"系统上线\",\"operatorid\":\"U001\","
                + "\"starttime\":\"2026-12-14 09:00\",\"endtime\":\"2026-12-18 18:00\",\"worktime\":\"40\"}],\"problem\":[]}");
        data("getrpCommentList", "{\"dplist\":[]}");
        data("saveOrUpdateWeekReport", "{\"result\":\"success\",\"reportno\":\"R9\"}");
        WeekReportListActivity list = start(WeekReportListActivity.class, null);
        click(list.findViewById(R.id.rightcontainer_add));
        WeekReportInfoActivity info = start(WeekReportInfoActivity.class, shadowOf(list).getNextStartedActivity());
        TextView right = (TextView) info.findViewById(R.id.right_sure_text);
        assertEquals("下一步", right.getText().toString());
        click(right);
        // The comment list is the last of the three calls made after next step, so waiting on it
        // covers createWeekReport and the detail request too.
        waitFor(() -> requests("getrpCommentList").size() == 1);
        assertEquals("生成成功！", ShadowToast.getTextOfLatestToast());
        JSONObject create = requests("createWeekReport").get(0).getJSONObject("params");
        // createdate must be today as yyyy-MM-dd in the default time zone of the test run.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), create.getString("createdate"));
        assertEquals("R9", requests("getWeekReportDetail").get(0).getJSONObject("params").getString("reportno"));

        ListView last = (ListView) info.findViewById(R.id.fragment_last_week_report_listView);
        // Waiting for laid-out children makes getChildAt(0) non-null; the adapter count matches
        // the two last entries in the detail reply.
        waitFor(() -> last.getChildCount() > 0 && last.getAdapter().getCount() == 2);
        TextView content = (TextView) last.getChildAt(0).findViewById(R.id.textWorkContent);
        content.setText("");
        assertEquals("操作", right.getText().toString());
        click(right);
        operate("提交");
        // The row number in the message is one-based: the first row is (1).
        assertEquals("请输入上周报告明细(1)的工作内容！", ShadowToast.getTextOfLatestToast());
        content.setText("接口联调，已验收");
        click(right);
        operate("提交");
        waitFor(() -> info.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Only one save request was sent, so the blocked submit sent nothing.
        assertEquals(1, requests("saveOrUpdateWeekReport").size());
        JSONObject params = requests("saveOrUpdateWeekReport").get(0).getJSONObject("params");
        assertEquals("1", params.getString("type"));
        JSONObject total = new JSONObject(params.getString("totaljson"));
        assertEquals("R9", total.getString("reportno"));
        assertEquals("接口联调，已验收", total.getJSONArray("last").getJSONObject(0).getString("content"));
        // The untouched second row is sent too, keeping its lastno.
        assertEquals("L2", total.getJSONArray("last").getJSONObject(1).getString("lastno"));
        assertEquals("N1", total.getJSONArray("next").getJSONObject(0).getString("nextno"));
    }

    /**
     * Counts only data rows by subtracting header and footer views.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 草稿（00）可编辑：上周报告为空时提交被拦下，保存照发（type 0）；已提交的只读，只有评论框 */
    @Test
    public void draftSubmitNeedsRowsSaveDoesNot() throws Exception {
        loggedIn();
        data("getWeekReportList", "{\"result\":\"success\",\"total\":2,\"rows\":[{\"reportno\":\"R5\",\"reporterid\":\"U001\",\"status\":\"00|草稿\"},"
                + "{\"reportno\":\"R6\",\"reporterid\":\"U001\",\"status\":\"01|已提交\"}]}");
        data("getWeekReportDetail", "{\"result\":\"success\",\"reportno\":\"R5\",\"startdate\":\"2026-12-13\",\"enddate\":\"2026-12-19\","
                + "\"last\":[],\"next\":[{\"nextno\":\"N1\",\"worktypeid\":\"01\",\"content\":\"系统上线\",\"operatorid\":\"U001\","
                + "\"starttime\":\"2026-12-14 09:00\",\"endtime\":\"2026-12-18 18:00\",\"worktime\":\"40\"}],\"problem\":[]}");
        data("getrpCommentList", "{\"dplist\":[]}");
        data("saveOrUpdateWeekReport", "{\"result\":\"success\",\"reportno\":\"R5\"}");
        WeekReportListActivity list = start(WeekReportListActivity.class, null);
        ListView listView = (ListView) list.findViewById(R.id.week_report_list);
        waitFor(() -> rows(listView) == 2);
        // Clicking at the header count opens the first data row, the draft R5; the next row is one
        // further.
        shadowOf(listView).performItemClick(listView.getHeaderViewsCount());
        WeekReportInfoActivity draft = start(WeekReportInfoActivity.class, shadowOf(list).getNextStartedActivity());
        ListView next = (ListView) draft.findViewById(R.id.fragment_nextplan_listView);
        waitFor(() -> next.getAdapter().getCount() == 1 && requests("getWeekReportDetail").size() == 1);
        // No comments are fetched for a draft.
        assertEquals(0, requests("getrpCommentList").size());
        assertEquals(View.VISIBLE, draft.findViewById(R.id.add_last_week_report_layout).getVisibility());
        TextView right = (TextView) draft.findViewById(R.id.right_sure_text);
        click(right);
        operate("提交");
        // An empty last array blocks submit, while save below still goes through with type 0.
        assertEquals("请先将周报添加完整！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("saveOrUpdateWeekReport").size());
        click(right);
        operate("保存");
        waitFor(draft::isFinishing);
        assertEquals("0", requests("saveOrUpdateWeekReport").get(0).getJSONObject("params").getString("type"));

        shadowOf(listView).performItemClick(listView.getHeaderViewsCount() + 1);
        // The detail reply registered earlier is reused; the 01 status from the list row is what
        // makes this screen read-only.
        WeekReportInfoActivity sent = start(WeekReportInfoActivity.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> requests("getrpCommentList").size() == 1);
        assertEquals(View.GONE, sent.findViewById(R.id.right_sure_text).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.add_last_week_report_layout).getVisibility());
        assertEquals(View.VISIBLE, sent.findViewById(R.id.report_detail_comment_Lyt).getVisibility());
    }

    /** 部门周报里打开的按周浏览：左箭头按同一报告人取上一周；那周没有周报时提示并清空表头 */
    @Test
    public void browseWeeksOfTheSameReporter() throws Exception {
        loggedIn();
        data("getWeekAnalysisReportList", "{\"result\":\"success\",\"total\":2,\"rows\":[{\"reportno\":\"R1\",\"reporter\":\"王五\",\"status\":\"01|已提交\"},"
                + "{\"reportno\":\"R2\",\"reporter\":\"李四\",\"status\":\"01|已提交\"}]}");
        data("getWeekReportDetail", "{\"result\":\"success\",\"reportno\":\"R1\",\"reporter\":\"王五\",\"reporterid\":\"U003\",\"deptname\":\"市场部\","
                + "\"startdate\":\"2026-12-06\",\"enddate\":\"2026-12-12\",\"last\":[],\"next\":[],\"problem\":[]}");
        data("getrpCommentList", "{\"dplist\":[]}");
        Intent dept = new Intent().putExtra("no", "D02").putExtra("cstname", "市场部").putExtra("start_time", "2026-12-08");
        WeekReportAnalysisListActivity reports = start(WeekReportAnalysisListActivity.class, dept);
        ListView listView = (ListView) reports.findViewById(R.id.week_report_list);
        waitFor(() -> rows(listView) == 2);
        shadowOf(listView).performItemClick(listView.getHeaderViewsCount());
        Intent open = shadowOf(reports).getNextStartedActivity();
        // Opening from the analysis list passes search 0; the report header is hidden in this
        // mode.
        assertEquals("0", open.getStringExtra("search"));
        WeekReportInfoActivity info = start(WeekReportInfoActivity.class, open);
        TextView deptName = (TextView) info.findViewById(R.id.textDept_middle);
        waitFor(() -> "市场部".equals(deptName.getText().toString()));
        assertEquals(View.GONE, info.findViewById(R.id.week_report_header).getVisibility());

        // Replaces the detail reply so the previous week returns an error.
        data("getWeekReportDetail", "{\"result\":\"error\",\"errormsg\":\"该周没有周报\"}");
        click(info.findViewById(R.id.reportanalysis_list_arrow_left));
        waitFor(() -> requests("getWeekReportDetail").size() == 2 && deptName.getText().length() == 0);
        JSONObject params = requests("getWeekReportDetail").get(1).getJSONObject("params");
        assertEquals("U003", params.getString("applyid"));
        // The left arrow requests the same reporter's week with both dates seven days earlier, and
        // on the error the department text is cleared and errormsg is shown as a toast.
        assertEquals("2026-11-29", params.getString("startdate"));
        assertEquals("2026-12-05", params.getString("enddate"));
        assertEquals("该周没有周报", ShadowToast.getTextOfLatestToast());
    }

    /** 已提交的周报没有上周报告明细（无 last）但有评论：上周报告页照样列出评论 */
    @Test
    public void commentsShownWithoutLastWeekRows() throws Exception {
        loggedIn();
        // This reply has no last, next or problem keys at all, so the screen must handle missing
        // arrays.
        data("getWeekReportDetail", "{\"result\":\"success\",\"reportno\":\"R6\",\"reporter\":\"张三\",\"reporterid\":\"U001\","
                + "\"startdate\":\"2026-12-13\",\"enddate\":\"2026-12-19\"}");
        data("getrpCommentList", "{\"dplist\":[{\"leadTxt\":\"请补充上周明细\",\"leadUsr\":\"王经理\",\"leadUsrId\":\"U009\","
                + "\"leadDtm\":\"2026-12-19 10:00\"}]}");
        Intent open = new Intent().putExtra("reportno", "R6").putExtra("status", "01").putExtra("search", "1");
        WeekReportInfoActivity info = start(WeekReportInfoActivity.class, open);
        ListView last = (ListView) info.findViewById(R.id.fragment_last_week_report_listView);
        // The comment text must appear inside the previous-week list view even though there are no
        // previous-week rows.
        waitFor(() -> requests("getrpCommentList").size() == 1 && text(last, "请补充上周明细") != null);
    }
}
