/*
 * Checks the home grid of MainActivity: which tiles appear, the number badges on them, the
 * unread-message count, and which screen each tile opens. The helpers find a tile by its label,
 * read its badge, tap it and return the activity intent it started, and find an item inside the
 * popup that some tiles open. The three tests set the server replies with data, start
 * MainActivity, and chain these helpers. A tile counts as present only once it is a laid-out child
 * of the grid, so a tile that has not been added yet, or is turned off by its mode, reads as null.
 */
package net.telvonix.yygk.ui.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.schedule.ScheduleActivity;
import net.telvonix.yygk.ui.visitor.VisitorListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DiscoverFragmentTest extends OaTest {

    /** 首页格子中文字为 text 的一格，未显示时为 null */
    private static View tile(GridView grid, String text) {
        // Compares the function_tag label of each current child view, not each adapter item, and
        // returns the first match, so a tile off screen or not yet bound yields null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(R.id.function_tag)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    private static String badge(View tile) {
        TextView num = (TextView) tile.findViewById(R.id.dynamic_tip_num);
        // A badge counts only when its number view is VISIBLE; otherwise the empty string comes
        // back, and the 任务管理 check relies on that.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    private static Intent click(MainActivity activity, GridView grid, String text) {
        View item = tile(grid, text);
        // performItemClick with the tile's adapter position runs the grid's item listener as a
        // real tap would. getNextStartedActivity then takes the latest started activity, or null
        // when the tap opened a popup or a dialog instead.
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsBadgesAndOpensModules() throws Exception {
        loggedIn();
        // The items map holds the counts 2, 3, a blank and 0. The assertions below expect 2 on
        // 流程审批, 3 on 售前支持 and no visible badge on 任务管理.
        data("getEveryBadgeOfBS", "{\"result\":\"success\",\"items\":{\"bgsp\":\"2\",\"sqzc\":\"3\",\"rwgl\":\"\",\"jdjh\":\"0\"}}");
        data("getNoticeMsg", "{\"result\":\"success\",\"total\":\"4\",\"rows\":[]}");
        data("mobilemode", "{\"result\":\"success\",\"modle\":[{\"modeNo\":\"2\",\"modeSta\":\"1\"},{\"modeNo\":\"5\",\"modeSta\":\"0\"}]}");
        MainActivity activity = start(MainActivity.class, null);
        GridView grid = (GridView) activity.findViewById(R.id.expand_grid);
        TextView messages = (TextView) activity.findViewById(R.id.dynamicmessage_tip_num);
        // 客户审核（模块 2 开启）加在格子末尾；角标来自 getEveryBadgeOfBS，消息数来自 getNoticeMsg
        waitFor(() -> tile(grid, "客户审核") != null && !badge(tile(grid, "流程审批")).isEmpty()
                && "4".equals(messages.getText().toString()));
        // The waitFor above holds until the mode tile, a badge and the message count have all
        // arrived, because they come from three separate replies that may land in any order.
        assertNotNull(tile(grid, "访客管理"));
        // 指标分析 is one of the mode-gated tiles, and with its mode sent as modeSta 0 it must stay
        // out of the grid.
        assertEquals(null, tile(grid, "指标分析"));
        assertEquals("2", badge(tile(grid, "流程审批")));
        assertEquals("3", badge(tile(grid, "售前支持")));
        assertEquals("", badge(tile(grid, "任务管理")));
        // The badge request must carry the logged-in user's id and org number, and the notice
        // request must ask only for unread messages.
        assertEquals("U001", requests("getEveryBadgeOfBS").get(0).getJSONObject("params").getString("userid"));
        assertEquals("16", requests("getEveryBadgeOfBS").get(0).getJSONObject("params").getString("orgno"));
        assertEquals("unread", requests("getNoticeMsg").get(0).getJSONObject("params").getString("noticeFlag"));

        // Routing is checked against the full class name of the started component.
        assertEquals(ScheduleActivity.class.getName(), click(activity, grid, "日程安排").getComponent().getClassName());
        assertEquals(VisitorListActivity.class.getName(), click(activity, grid, "访客管理").getComponent().getClassName());
    }

    /** 弹出格子（CenterGridPopupWindow）中文字为 text 的一格 */
    private View popupTile(String text) {
        // Uses the most recent popup window in the app, so this must run right after the tap that
        // opens it.
        View root = shadowOf(app).getLatestPopupWindow().getContentView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // A label can match more than one view, as 客户 is both a tile name and an item name. The
        // last match is taken and its parent returned as the clickable cell; no match throws
        // IndexOutOfBoundsException.
        return (View) found.get(found.size() - 1).getParent();
    }

    @Test
    public void eachTileOpensItsScreen() {
        loggedIn();
        MainActivity activity = start(MainActivity.class, null);
        GridView grid = (GridView) activity.findViewById(R.id.expand_grid);
        // Each pair is a tile label and the expected simple activity name. replaceAll strips
        // everything up to the last dot of the short class name, so ".ui.sign.SignHomeActivity"
        // becomes "SignHomeActivity".
        String[][] tiles = {{"考勤打卡", "SignHomeActivity"}, {"云帆美食", "MenuListActivity"}, {"日报管理", "ReportListActivity"},
                {"日程安排", "ScheduleActivity"}, {"周报管理", "WeekReportListActivity"}, {"流程审批", "ApprovalHomeActivity"},
                {"任务管理", "TaskHomeActivity"}, {"售前支持", "PresaleSupportList"}, {"新闻中心", "NewsActivity"},
                {"工作秀", "WorkShowActivity"}, {"文件管理", "MainFolderActivity"}, {"整改单管理", "RectListActivity"},
                {"桌餐预订", "FoodOrderHomeActivity"}, {"工作督办", "WorkSuperviseActivity"}, {"报告管理", "DailyActivity"},
                {"营销看板", "MarketHomeActivity"}, {"日程管理", "LdScheduleMainActivity"}, {"资金日报", "CashJournalMainActivity"},
                {"营销日报", "MarketDailyListActivity"}, {"财务报告", "FinancialReportActivity"}, {"物流管理", "LogisticsHomeActivity"},
                {"人员动态", "DynamicHomeActivity"}, {"项目看板", "ProjectBoardHomeActivity"}, {"车辆管理", "UseCarListActivity"},
                {"人力资源", "HrHomeActivity"}};
        for (String[] tile : tiles) {
            // The label is the assertion message, so a failure names the tile.
            assertEquals(tile[0], tile[1], click(activity, grid, tile[0]).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // Each triple is a tile, a popup item and the expected activity. These tiles start no
        // activity themselves, so click must return null before the popup item is tapped.
        String[][] popups = {{"考勤管理", "请假申请", "LeaveListActivity"}, {"考勤管理", "出差申请", "BusinessTripActivity"},
                {"考勤管理", "外勤考勤", "OuterSignListActivity"}, {"考勤管理", "考勤看板", "SignBoardListActivity"},
                {"客户", "客户", "CRMHomeActivity"}, {"客户", "联系人", "CrmContactHomeActivity"}, {"客户", "销售机会", "SaleOppHomeActivity"},
                {"客户", "扫名片", "CardScanActivity"}, {"客户", "接待计划", "ReceptionListActivity"}};
        for (String[] item : popups) {
            assertNull(click(activity, grid, item[0]));
            // This is the inherited single-view click, not the static grid helper above.
            click(popupTile(item[1]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(item[1], item[2], next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // 资金对账：先要输入登录密码
        assertNull(click(activity, grid, "资金对账"));
        // Only checks that some dialog is the latest one shown, not what it contains.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    /** 按 mobilemode 开启的格子（管理看板、客户审核、指标分析、周报统计、技术支持管理）各自打开其界面 */
    @Test
    public void modeTilesOpenTheirScreens() {
        loggedIn();
        // Modes 1, 2, 5, 7 and 8 are all on, so five extra tiles are expected.
        data("mobilemode", "{\"result\":\"success\",\"modle\":[{\"modeNo\":\"1\",\"modeSta\":\"1\"},{\"modeNo\":\"2\",\"modeSta\":\"1\"},"
                + "{\"modeNo\":\"5\",\"modeSta\":\"1\"},{\"modeNo\":\"7\",\"modeSta\":\"1\"},{\"modeNo\":\"8\",\"modeSta\":\"1\"}]}");
        MainActivity activity = start(MainActivity.class, null);
        GridView grid = (GridView) activity.findViewById(R.id.expand_grid);
        // 技术支持管理 is the readiness signal, and the loop below relies on the other four mode tiles
        // being in the grid as well.
        waitFor(() -> tile(grid, "技术支持管理") != null);
        String[][] tiles = {{"管理看板", "StatBoardActivity"}, {"客户审核", "CRMAuditListActivity"}, {"指标分析", "AnalysisHomeActivity"},
                {"周报统计", "ReportAnalysisActivity"}, {"技术支持管理", "TechSupportListActivity"}};
        for (String[] tile : tiles) {
            assertEquals(tile[0], tile[1], click(activity, grid, tile[0]).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }
}
