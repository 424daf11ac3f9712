package net.telvonix.yygk.ui.weekreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.weekreport.reportanalysis.ReporSearchtResultActivity;
import net.telvonix.yygk.ui.weekreport.reportanalysis.ReportSearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WeekReportListActivityTest extends OaTest {

    private static final String LIST = "{\"result\":\"success\",\"total\":2,\"rows\":["
            + "{\"reportno\":\"R1\",\"reporttitle\":\"第1周工作周报\",\"reporter\":\"李四\",\"reporterid\":\"U002\",\"orgname\":\"云帆科技\","
            + "\"startdate\":\"2026-11-29\",\"enddate\":\"2026-12-05\",\"status\":\"01|已提交\"},"
            + "{\"reportno\":\"R2\",\"reporttitle\":\"第2周工作周报\",\"reporter\":\"王五\",\"reporterid\":\"U003\",\"orgname\":\"云帆科技\","
            + "\"startdate\":\"2026-12-06\",\"enddate\":\"2026-12-12\",\"status\":\"02|已审核\"}]}";

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 周报管理：第二行打开它的周报（reportno R2），各页签显示其明细；查询：未选公司先选部门提示，按“上周”查询列出结果 */
    @Test
    public void rowOpensReportAndSearch() throws Exception {
        loggedIn();
        data("getWeekReportList", LIST);
        data("getWeekReportDetail", "{\"result\":\"success\",\"reportno\":\"R2\",\"reporter\":\"王五\",\"reporterid\":\"U003\","
                + "\"startdate\":\"2026-12-06\",\"enddate\":\"2026-12-12\",\"status\":\"02\",\"last\":["
                + "{\"lastno\":\"L1\",\"plantype\":\"计划内\",\"content\":\"接口联调\",\"done\":\"已完成\"},"
                + "{\"lastno\":\"L2\",\"plantype\":\"计划外\",\"content\":\"现场支持\",\"done\":\"已完成\"}],"
                + "\"next\":[{\"nextno\":\"N1\",\"content\":\"系统上线\"}],\"problem\":[]}");
        data("getrpCommentList", "{\"dplist\":[{\"leadTxt\":\"不错\",\"leadUsr\":\"赵六\",\"leadUsrId\":\"U004\",\"leadDtm\":\"2026-12-13 09:00\",\"replyTyp\":\"0\"}]}");
        data("searchWeekReportList", LIST);
        WeekReportListActivity list = start(WeekReportListActivity.class, null);
        ListView listView = (ListView) list.findViewById(R.id.week_report_list);
        waitFor(() -> rows(listView) == 2);

        shadowOf(listView).performItemClick(listView.getHeaderViewsCount() + 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("R2", open.getStringExtra("reportno"));
        assertEquals("02", open.getStringExtra("status"));
        WeekReportInfoActivity info = start(WeekReportInfoActivity.class, open);
        ListView last = (ListView) info.findViewById(R.id.fragment_last_week_report_listView);
        waitFor(() -> last.getAdapter().getCount() == 3);
        assertEquals("R2", requests("getWeekReportDetail").get(0).getJSONObject("params").getString("reportno"));
        assertEquals("R2", requests("getrpCommentList").get(0).getJSONObject("params").getString("reportno"));
        assertEquals("现场支持", ((TextView) last.getAdapter().getView(1, null, last).findViewById(R.id.textWorkContent)).getText().toString());
        ListView next = (ListView) info.findViewById(R.id.fragment_nextplan_listView);
        assertEquals("系统上线", ((TextView) next.getAdapter().getView(0, null, next).findViewById(R.id.textContent)).getText().toString());
        TabLayout tabs = (TabLayout) info.findViewById(R.id.activity_week_report_info_tabLayout);
        assertEquals("本周计划", tabs.getTabAt(1).getText().toString());

        list.findViewById(R.id.rightcontainer_seach).performClick();
        ReportSearchActivity search = start(ReportSearchActivity.class, shadowOf(list).getNextStartedActivity());
        search.findViewById(R.id.textDept).performClick();
        assertEquals("请先选择公司", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        shadowOf((GridView) search.findViewById(R.id.hot_word)).performItemClick(2); // 上周
        ReporSearchtResultActivity result = start(ReporSearchtResultActivity.class, shadowOf(search).getNextStartedActivity());
        ListView found = (ListView) result.findViewById(R.id.week_report_list);
        waitFor(() -> rows(found) == 2);
        JSONObject params = requests("searchWeekReportList").get(0).getJSONObject("params");
        assertEquals("2", params.getString("type"));
        assertEquals("0", params.getString("from"));
    }

    /** 菜单“操作”里的一项 */
    private static void operate(String name) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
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
        data("getWeekReportList", LIST);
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
        list.findViewById(R.id.rightcontainer_add).performClick();
        WeekReportInfoActivity info = start(WeekReportInfoActivity.class, shadowOf(list).getNextStartedActivity());
        TextView right = (TextView) info.findViewById(R.id.right_sure_text);
        assertEquals("下一步", right.getText().toString());
        right.performClick();
        waitFor(() -> requests("getrpCommentList").size() == 1);
        assertEquals("生成成功！", ShadowToast.getTextOfLatestToast());
        JSONObject create = requests("createWeekReport").get(0).getJSONObject("params");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), create.getString("createdate"));
        assertEquals("R9", requests("getWeekReportDetail").get(0).getJSONObject("params").getString("reportno"));

        ListView last = (ListView) info.findViewById(R.id.fragment_last_week_report_listView);
        waitFor(() -> last.getChildCount() > 0 && last.getAdapter().getCount() == 2);
        TextView content = (TextView) last.getChildAt(0).findViewById(R.id.textWorkContent);
        content.setText("");
        assertEquals("操作", right.getText().toString());
        right.performClick();
        operate("提交");
        assertEquals("请输入上周报告明细(1)的工作内容！", ShadowToast.getTextOfLatestToast());
        content.setText("接口联调，已验收");
        right.performClick();
        operate("提交");
        waitFor(() -> info.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("saveOrUpdateWeekReport").size());
        JSONObject params = requests("saveOrUpdateWeekReport").get(0).getJSONObject("params");
        assertEquals("1", params.getString("type"));
        JSONObject total = new JSONObject(params.getString("totaljson"));
        assertEquals("R9", total.getString("reportno"));
        assertEquals("接口联调，已验收", total.getJSONArray("last").getJSONObject(0).getString("content"));
        assertEquals("L2", total.getJSONArray("last").getJSONObject(1).getString("lastno"));
        assertEquals("N1", total.getJSONArray("next").getJSONObject(0).getString("nextno"));
    }
}
