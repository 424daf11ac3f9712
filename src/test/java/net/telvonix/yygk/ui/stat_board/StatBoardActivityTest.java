/*
 * Tests the management board and the screens it opens. These include the attendance tile and its
 * drill-down, CRM day/week/month figures, the trend chart, department → person → list drill-downs
 * with their map screens, the history-track person picker, and two bad-reply cases. board enables
 * mode 1 and waits for the CRM figures. next starts whatever activity a screen last launched, and
 * follow waits for rows, clicks one and then calls next, so a test can chain screen after screen.
 * drill records its final list screen in listScreen so the test can open that screen's map
 * afterwards. STAT supplies two rows, N1 and N2, at every statistics level.
 */
package net.telvonix.yygk.ui.stat_board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.time.LocalDate;
import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.stat_board.sign.AttendCountHomeActivity;
import net.telvonix.yygk.ui.stat_board.sign.AttendUserActivity;
import net.telvonix.yygk.ui.stat_board.sign.UserAttendInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class StatBoardActivityTest extends OaTest {

    /** 管理看板考勤：当日/当月人次；点迟到按所选月份打开 typ L 的各部门与人员，点人员打开其考勤 */
    @Test
    public void boardAttendance() throws Exception {
        loggedIn();
        // Mode 3 switched on makes the attendance section (sign_container) show.
        data("mobilemode", "{\"modle\":[{\"modeNo\":\"3\",\"modeSta\":\"1\"}]}");
        // The delay count is 2 for the day and 40 for the month, so switching periods visibly
        // changes the delay tile.
        data("getBoardAttendanceInfo", "{\"rows\":{\"day\":" + counts(2) + ",\"month\":" + counts(40) + "}}");
        data("getAttendanceInfo", "{\"depts\":[{\"cstno\":\"D01\",\"cstname\":\"研发部\",\"cstcount\":\"1\"},"
                + "{\"cstno\":\"D02\",\"cstname\":\"销售部\",\"cstcount\":\"1\"}],"
                + "\"users\":[{\"userid\":\"U002\",\"username\":\"李四\",\"count\":\"3\"},{\"userid\":\"U003\",\"username\":\"王芳\",\"count\":\"1\"}]}");
        StatBoardActivity board = start(StatBoardActivity.class, null);
        View delay = board.findViewById(R.id.delay_view);
        TextView delayNum = (TextView) delay.findViewById(R.id.analysis_num_text);
        // Waits for the section to show and for the day value in its 人次 format.
        waitFor(() -> board.findViewById(R.id.sign_container).isShown() && "2人次".equals(delayNum.getText().toString()));
        // The board request is sent for org 16 of the logged-in user.
        assertEquals("16", requests("getBoardAttendanceInfo").get(0).getJSONObject("params").getString("no"));
        click(board.findViewById(R.id.month_analysis));
        assertEquals("40人次", delayNum.getText().toString());
        click(delay);
        Intent next = shadowOf(board).getNextStartedActivity();
        // The delay tile passes typ 1 as an int extra, and the count screen turns it into L in its
        // request.
        assertEquals(1, next.getIntExtra("typ", -1));

        AttendCountHomeActivity count = Robolectric.buildActivity(AttendCountHomeActivity.class, next).setup().get();
        waitFor(() -> requests("getAttendanceInfo").size() == 1);
        JSONObject params = requests("getAttendanceInfo").get(0).getJSONObject("params");
        assertEquals("L", params.getString("typ"));
        // The request starts on the first of the current month: the characters after index 8 of
        // yyyy-MM-dd are 01.
        assertEquals("01", params.getString("starttime").substring(8));
        ListView users = null;
        // Picks the fragment currently visible to the user, which is the page for the chosen typ.
        for (Fragment page : count.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                users = (ListView) page.getView().findViewById(R.id.attend_count_listview);
            }
        }
        final ListView list = users;
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The second data row is 王芳, following the order of the users reply.
        assertEquals("王芳", ((UserAttendInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getUsername());
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        Intent person = shadowOf(count).getNextStartedActivity();
        assertEquals(AttendUserActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("U003", person.getStringExtra("selecteduserid"));
        assertEquals("L", person.getStringExtra("typ"));
        click(text(count.getWindow().getDecorView(), "下一个")); // 下个月
        waitFor(() -> requests("getAttendanceInfo").size() == 2);
        // The next button moves one month ahead, so any day in month M yields the first day of
        // month M+1 in the second request.
        assertEquals(LocalDate.now().plusMonths(1).withDayOfMonth(1).toString(), requests("getAttendanceInfo").get(1).getJSONObject("params").getString("starttime"));
    }

    /** 八类人次，迟到为 delay */
    private static String counts(int delay) {
        // Builds one period block: seven types each with num 1 of 50, then delay with the given
        // num. The delay entry closes the object, so no trailing comma is left.
        StringBuilder json = new StringBuilder("{");
        for (String typ : new String[]{"normal", "outer", "ahead", "travel", "miss", "leave", "overwork"}) {
            json.append("\"").append(typ).append("\":{\"num\":\"1\",\"total\":\"50\"},");
        }
        return json.append("\"delay\":{\"num\":\"").append(delay).append("\",\"total\":\"50\"}}").toString();
    }

    /** 部门/人员统计行（各下钻界面共用的应答格式） */
    private static final String STAT = "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
            + "{\"no\":\"N1\",\"name\":\"研发部\",\"number\":\"3\"},{\"no\":\"N2\",\"name\":\"销售部\",\"number\":\"5\"}]}";

    /**
     * Throws a ClassCastException if the view with id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Counts data rows only, subtracting header and footer views such as the pull-to-refresh
        // header.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 管理看板（模式 1 开启），CRM 数字已显示 */
    private StatBoardActivity board() {
        loggedIn();
        // Mode 1 switched on makes the CRM section show.
        data("mobilemode", "{\"result\":\"success\",\"modle\":[{\"modeNo\":\"1\",\"modeSta\":\"1\"}]}");
        // The day, week and month figures differ (5, 21, 80), so each period shows its own
        // numbers. Fields the reply leaves out, such as day sale opportunities, display as 0.
        data("getBoardCRMInfo", "{\"result\":\"success\",\"rows\":{"
                + "\"day\":{\"clientnewnum\":\"5\",\"clientchainadd\":\"-12%\",\"contactnewnum\":\"7\",\"contactchainadd\":\"8%\"},"
                + "\"week\":{\"clientnewnum\":\"21\",\"clientchainadd\":\"30%\",\"workrecordnewnum\":\"40\"},"
                + "\"month\":{\"clientnewnum\":\"80\"}}}");
        StatBoardActivity board = start(StatBoardActivity.class, null);
        waitFor(() -> board.findViewById(R.id.crm_container).getVisibility() == View.VISIBLE
                && "5".equals(text(board, R.id.fragment_crm_stat_crm_num_text)));
        return board;
    }

    /** 启动 from 刚启动的下一个界面 */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception {
        // Needs from to have launched an explicit intent; the target class is loaded by the
        // component's name and started with that same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** 等列表 listId 有数据后点第 position 行（位置 0 是下拉刷新头），进入下一个界面 */
    private Activity follow(Activity from, int listId, int position) throws Exception {
        ListView list = (ListView) from.findViewById(listId);
        // Adapter positions count from 1 because position 0 is the refresh header, so having at
        // least position data rows guarantees the clicked row exists.
        waitFor(() -> rows(list) >= position);
        list.performItemClick(null, position, 0);
        return next(from);
    }

    /** drill 最后打开的列表界面 */
    private Activity listScreen;

    /** 看板格子 tile → 部门统计 → 第二个部门 → 第二个人 → 列表（listAction 的两行）；返回列表请求的参数 */
    private JSONObject drill(StatBoardActivity board, int tile, int topList, String statAction, int listList,
                             String listAction, String listRows) throws Exception {
        // Both replies are registered before the tile is clicked, so every level of the chain
        // loads from them.
        data(statAction, STAT);
        data(listAction, "{\"result\":\"success\",\"total\":\"2\",\"rows\":" + listRows + "}");
        click(board.findViewById(tile));
        // The tile opens the department statistics screen; clicking position 2 opens the people of
        // N2 from the same STAT reply. Clicking position 2 there opens the second person's list.
        Activity depart = follow(next(board), topList, 2);
        Activity list = follow(depart, R.id.crm_newclient_depart_listview, 2);
        listScreen = list;
        // The second statAction request is the person-level one, sent with the department number
        // N2.
        assertEquals("N2", requests(statAction).get(1).getJSONObject("params").getString("no"));
        ListView rows = (ListView) list.findViewById(listList);
        waitFor(() -> rows(rows) == 2);
        // Returns the list request's parameters so callers can check the person number, period and
        // tab.
        return requests(listAction).get(0).getJSONObject("params");
    }

    /** 管理看板（模式 1 开启）显示 CRM 日/周数字与环比；客户趋势分析按月画出柱子 */
    @Test
    public void crmFiguresAndTrend() throws Exception {
        data("getCRMTrendAnalysis", "{\"result\":\"success\",\"rows\":[{\"date\":\"1日\",\"value\":\"3\"},{\"date\":\"2日\",\"value\":\"5\"}]}");
        StatBoardActivity board = board();
        assertEquals("-12%", text(board, R.id.fragment_crm_stat_crm_ratio_text));
        assertEquals("7", text(board, R.id.fragment_crm_stat_contact_num_text));
        // Sale opportunities are absent from the day reply and show as 0.
        assertEquals("0", text(board, R.id.fragment_crm_stat_saleopp_num_text));
        assertEquals("16", requests("getBoardCRMInfo").get(0).getJSONObject("params").getString("no"));
        click(((RadioButton) board.findViewById(R.id.fragment_crm_stat_radioButton1))); // 周
        assertEquals("21", text(board, R.id.fragment_crm_stat_crm_num_text));
        assertEquals("40", text(board, R.id.fragment_crm_stat_action_num_text));

        click(board.findViewById(R.id.fragment_crm_stat_crm_analyse_lyt));
        Intent next = shadowOf(board).getNextStartedActivity();
        TrendAnalyzeActivity trend = start(TrendAnalyzeActivity.class, next);
        BarChart month = (BarChart) trend.findViewById(R.id.activity_trend_analyze_month_barChart);
        waitFor(() -> month.getData() != null);
        // The bars follow the reply's order: the x labels are the date values, and the second
        // bar's height is 5.
        BarData bars = (BarData) month.getData();
        assertEquals(Arrays.asList("1日", "2日"), bars.getXVals());
        assertEquals(5f, bars.getDataSetByIndex(0).getYVals().get(1).getVal(), 0f);
        JSONObject params = requests("getCRMTrendAnalysis").get(0).getJSONObject("params");
        // The month chart is requested with tab 0 and level 0.
        assertEquals("0", params.getString("tab"));
        assertEquals("0", params.getString("level"));
    }

    /** 本月→新增客户→第二个部门→其中第二个人：本月首末日、部门与人员编号，列出他的新客户 */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // 手机屏（同 StartApp），地图约 720×590 像素
    public void newCustomersOfTheMonth() throws Exception {
        StatBoardActivity board = board();
        click(((RadioButton) board.findViewById(R.id.fragment_crm_stat_radioButton2))); // 本月
        JSONObject params = drill(board, R.id.fragment_crm_stat_crm_num_lyt, R.id.crm_newclient_listview,
                "getBoardNewClientStatList", R.id.crm_newclient_list_listview, "getBoardNewClientList",
                "[{\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\",\"clientlatlong\":\"39.919|116.399\"},"
                + "{\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\",\"clientlatlong\":\"39.912|116.410\"}]");
        LocalDate today = LocalDate.now();
        JSONObject top = requests("getBoardNewClientStatList").get(0).getJSONObject("params");
        // The month tab sends the first and last day of the current month; for a 30-day month that
        // is day 01 to day 30.
        assertEquals(today.withDayOfMonth(1).toString(), top.getString("starttime"));
        assertEquals(today.withDayOfMonth(today.lengthOfMonth()).toString(), top.getString("endtime"));
        assertEquals("0", top.getString("tab"));
        // The list is requested for the second person row, N2 of STAT.
        assertEquals("N2", params.getString("no"));
        assertEquals(today.withDayOfMonth(1).toString(), params.getString("starttime"));
        click(listScreen.findViewById(R.id.right_sure_text)); // 地图展示
        mapShown(next(listScreen));
    }

    /** 地图占去列表之外的地方，按代码选的中心与缩放两行（相距约 1 km）都在地图内；两行只有一页，上一页/下一页不显示 */
    private void mapShown(Activity map) {
        MapView view = (MapView) map.findViewById(R.id.crmnearby_bdmapview);
        // Waits for layout, since the projection can only map screen corners once the map has a
        // size.
        waitFor(() -> view.getHeight() > 0);
        Projection projection = view.getMap().getProjection();
        // The top-left corner has the highest latitude and lowest longitude, and the bottom-right
        // the reverse. A point lies on screen when its latitude and longitude both fall between
        // the two corners.
        LatLng topLeft = projection.fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = projection.fromScreenLocation(new Point(view.getWidth(), view.getHeight()));
        for (LatLng row : new LatLng[]{new LatLng(39.919, 116.399), new LatLng(39.912, 116.410)}) {
            assertTrue(row.latitude < topLeft.latitude && row.latitude > bottomRight.latitude);
            assertTrue(row.longitude > topLeft.longitude && row.longitude < bottomRight.longitude);
        }
        // Two rows fit on one page, so the next-page control is not shown.
        assertFalse(map.findViewById(R.id.crmnearby_next).isShown());
    }

    /** 新增联系人、销售机会、行动汇报：各自 部门→人员→列表 列出所供的行，人员编号与 tab 一路带到列表 */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // 手机屏（同 StartApp），地图约 720×590 像素
    public void drillDownContactsOpportunitiesReports() throws Exception {
        StatBoardActivity board = board();
        // The three drills reuse one board; each call registers STAT under its own statistics
        // action and starts again from a board tile.
        assertEquals("N2", drill(board, R.id.fragment_crm_stat_contact_num_lyt, R.id.crm_newclient_listview,
                "getBoardNewContactMainList", R.id.crm_newcontact_listview, "getBoardNewContactStatList",
                "[{\"contactno\":\"L1\",\"name\":\"李雷\"},{\"contactno\":\"L2\",\"name\":\"韩梅梅\"}]").getString("no"));
        assertEquals("N2", drill(board, R.id.fragment_crm_stat_saleopp_num_lyt, R.id.crm_newsale_listview,
                "getBoardNewSaleOpportunityList", R.id.crm_newsale_list_listview, "getSaleOpportunitiesListWithUserid",
                "[{\"saleopportunitiesno\":\"S1\",\"projectname\":\"一期\"},{\"saleopportunitiesno\":\"S2\",\"projectname\":\"二期\"}]").getString("no"));
        // The report rows carry coordinates so the follow-up map screen can place them.
        JSONObject reports = drill(board, R.id.fragment_crm_stat_action_num_lyt, R.id.crm_newworkrecord_listview,
                "getBoardNewWorkRecordStatList", R.id.crm_newworkrecord_list_listview, "getBoardNewWorkRecordList",
                "[{\"recordno\":\"W1\",\"crmno\":\"C1\",\"recordcontent\":\"拜访\",\"reallatlong\":\"39.919|116.399\"},"
                + "{\"recordno\":\"W2\",\"crmno\":\"C2\",\"recordcontent\":\"回访\",\"reallatlong\":\"39.912|116.410\"}]");
        assertEquals("N2", reports.getString("no"));
        // No period button was pressed, so the default day tab's value 0 is carried down to the
        // list request.
        assertEquals("0", reports.getString("tab"));
        click(listScreen.findViewById(R.id.right_sure_text)); // 行动轨迹
        mapShown(next(listScreen));
    }

    /** 查看人员历史统计→选王芳：打开“王芳的历史足迹”，按她的编号取行动汇报 */
    @Test
    public void peopleTracks() throws Exception {
        StatBoardActivity board = board();
        // The org tree and user list feed the person picker opened by the history button.
        data("orginfo", "[{\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"}]");
        data("orgnaizinfo", "{\"users\":[{\"id\":\"U001\",\"name\":\"张三\"},{\"id\":\"U003\",\"name\":\"王芳\"}]}");
        data("getBoardNewWorkRecordList", "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
                + "{\"recordno\":\"W1\",\"crmno\":\"C1\",\"reallatlong\":\"39.91|116.40\",\"location\":\"东城\"},"
                + "{\"recordno\":\"W2\",\"crmno\":\"C2\",\"reallatlong\":\"39.95|116.30\",\"location\":\"海淀\"}]}");
        click(board.findViewById(R.id.fragment_crm_stat_history));
        Activity track = follow(next(board), R.id.create_group_list_friends, 1); // 王芳（按拼音在张三之前）
        assertEquals("王芳的历史足迹", text(track, R.id.titleView));
        waitFor(() -> requests("getBoardNewWorkRecordList").size() == 1);
        // The track request sends the chosen person's id as no.
        assertEquals("U003", requests("getBoardNewWorkRecordList").get(0).getJSONObject("params").getString("no"));
    }

    /** 新增联系人统计翻到下一天，服务器答错（无 total）：前一天的部门行不再显示 */
    @Test
    public void contactStatsClearedOnErrorReply() throws Exception {
        StatBoardActivity board = board();
        // The first day is served the two STAT rows.
        data("getBoardNewContactMainList", STAT);
        click(board.findViewById(R.id.fragment_crm_stat_contact_num_lyt));
        Activity stats = next(board);
        ListView list = (ListView) stats.findViewById(R.id.crm_newclient_listview);
        // text(list, ...) is null when no view under the list shows the string, which is how the
        // test detects that the row is gone.
        waitFor(() -> rows(list) == 2 && text(list, "研发部") != null);
        data("getBoardNewContactMainList", "{\"result\":\"fail\"}");
        // The right arrow moves to the next day and requests the statistics again.
        click(stats.findViewById(R.id.date_pageturn_arrow_right));
        waitFor(() -> requests("getBoardNewContactMainList").size() == 2);
        // After the failed reply, the previous day's department rows are cleared rather than left
        // on screen.
        assertEquals(null, text(list, "研发部"));
    }

    /** 历史足迹：total 说有 12 条，第二页却没有行：只再取一次，停在第一页的两行 */
    @Test
    public void peopleTracksStopAtAnEmptyPage() throws Exception {
        StatBoardActivity board = board();
        data("orginfo", "[{\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"}]");
        data("orgnaizinfo", "{\"users\":[{\"id\":\"U001\",\"name\":\"张三\"},{\"id\":\"U003\",\"name\":\"王芳\"}]}");
        // total 12 implies more pages, but only two rows are supplied on the first.
        data("getBoardNewWorkRecordList", "{\"result\":\"success\",\"total\":\"12\",\"rows\":["
                + "{\"recordno\":\"W1\",\"crmno\":\"C1\",\"reallatlong\":\"39.91|116.40\",\"location\":\"东城\"},"
                + "{\"recordno\":\"W2\",\"crmno\":\"C2\",\"reallatlong\":\"39.95|116.30\",\"location\":\"海淀\"}]}");
        click(board.findViewById(R.id.fragment_crm_stat_history));
        Activity track = follow(next(board), R.id.create_group_list_friends, 1);
        waitFor(() -> requests("getBoardNewWorkRecordList").size() == 1);
        // The second page is served with no rows.
        data("getBoardNewWorkRecordList", "{\"result\":\"success\",\"total\":\"12\",\"rows\":[]}");
        click(track.findViewById(R.id.crm_historytrack_next));
        waitFor(() -> requests("getBoardNewWorkRecordList").size() >= 2);
        // The empty page triggers no further loading, so exactly two requests are made.
        assertEquals(2, requests("getBoardNewWorkRecordList").size());
        // Pages are numbered from 1, so moving next asks for page 2.
        assertEquals("2", requests("getBoardNewWorkRecordList").get(1).getJSONObject("params").getString("page"));
        // The list keeps the first page's two rows when the next page comes back empty.
        assertEquals(2, rows((ListView) track.findViewById(R.id.crm_historytrack_listview)));
    }
}
