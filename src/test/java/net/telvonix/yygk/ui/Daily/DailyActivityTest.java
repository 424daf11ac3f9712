package net.telvonix.yygk.ui.Daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;

import org.junit.Test;

public class DailyActivityTest extends OaTest {

    private static final String ROWS = "{\"total\":2,\"rows\":["
            + "{\"reportno\":\"R1\",\"title\":\"张三的报告\",\"time\":\"2026-12-15\",\"status\":\"02|已提交\",\"creatorid\":\"U001\",\"creatorname\":\"张三\",\"comments\":\"1\"},"
            + "{\"reportno\":\"R2\",\"title\":\"李四的报告\",\"time\":\"2026-12-14\",\"status\":\"02|已提交\",\"creatorid\":\"U002\",\"creatorname\":\"李四\",\"comments\":\"0\"}]}";

    /** 列表中标题为 title 的一行，点它，返回打开的界面 */
    private static Intent click(DailyActivity activity, RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.activity_daily_item_titleText);
            if (text != null && title.equals(text.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 报告管理：日报两行各打开自己的报告；月报的行打开月报详情 */
    @Test
    public void rowsOpenTheirReports() throws Exception {
        loggedIn();
        data("getLeadReportList", ROWS);
        DailyActivity activity = start(DailyActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // 首次加载
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_daily_recyclerView);
        waitFor(() -> requests("getLeadReportList").size() == 1 && list.getChildCount() >= 3);
        assertEquals("00", requests("getLeadReportList").get(0).getJSONObject("params").getString("type"));

        Intent second = click(activity, list, "李四的报告");
        assertEquals(ReportDetailActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("U002", second.getStringExtra("userId"));
        assertEquals("2026-12-14", second.getStringExtra("curDtm"));
        Intent first = click(activity, list, "张三的报告");
        assertEquals("U001", first.getStringExtra("userId"));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.activity_daily_tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("月报".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        waitFor(() -> requests("getLeadReportList").size() == 2);
        assertEquals("02", requests("getLeadReportList").get(1).getJSONObject("params").getString("type"));
        waitFor(() -> list.getChildCount() >= 3);
        Intent month = click(activity, list, "李四的报告");
        assertEquals(MonthReportDetailActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("R2", month.getStringExtra("reportno"));
    }
}
