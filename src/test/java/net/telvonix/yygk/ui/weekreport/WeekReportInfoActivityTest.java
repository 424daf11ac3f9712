package net.telvonix.yygk.ui.weekreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 周报管理的 + 打开的新建周报 */
public class WeekReportInfoActivityTest extends OaTest {

    /** 菜单“操作”里的一项 */
    private void operate(String name) {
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
