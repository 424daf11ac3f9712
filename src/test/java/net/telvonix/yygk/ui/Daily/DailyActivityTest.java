/*
 * Drives the report-management screens with Robolectric against canned service responses. It
 * checks both the requests they send and the screens they open. Each test logs in, queues JSON for
 * the services it touches and starts the activity. It then polls with waitFor, because lists fill
 * only after the asynchronous request returns. Row taps find the child whose title matches and
 * read the Intent from the activity's shadow, so each click must come before its assertions. The
 * shared ROWS fixture is served to both the daily and monthly tabs, so the same two titles appear
 * under each.
 */
package net.telvonix.yygk.ui.Daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;

import org.junit.Test;

public class DailyActivityTest extends OaTest {

    /**
     * Two submitted reports with different creator ids and report numbers, so each assertion can
     * tell which row produced an Intent; total equals the two rows given.
     */
    private static final String ROWS = "{\"total\":2,\"rows\":["
            + "{\"reportno\":\"R1\",\"title\":\"张三的报告\",\"time\":\"2026-12-15\",\"status\":\"02|已提交\",\"creatorid\":\"U001\",\"creatorname\":\"张三\",\"comments\":\"1\"},"
            + "{\"reportno\":\"R2\",\"title\":\"李四的报告\",\"time\":\"2026-12-14\",\"status\":\"02|已提交\",\"creatorid\":\"U002\",\"creatorname\":\"李四\",\"comments\":\"0\"}]}";

    /** 列表中标题为 title 的一行，点它，返回打开的界面 */
    private static Intent click(Activity activity, RecyclerView list, String title) {
        // Only the RecyclerView's current children are scanned, so the target row must already be
        // laid out; if several children match, every one is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Not every child holds a title view (position 0 is the refresh header), so
            // findViewById may return null and the check skips such children.
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.activity_daily_item_titleText);
            if (text != null && title.equals(text.getText().toString())) {
                click(list.getChildAt(i));
            }
        }
        // getNextStartedActivity removes the Intent it returns, so consecutive clicks each read
        // their own; if nothing matched, the result is null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 报告管理：日报两行各打开自己的报告；月报的行打开月报详情 */
    @Test
    public void rowsOpenTheirReports() throws Exception {
        loggedIn();
        data("getLeadReportList", ROWS);
        // A null Intent starts the screen with no extras, so it opens on its default tab.
        DailyActivity activity = start(DailyActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // 首次加载
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_daily_recyclerView);
        // At least three children means the refresh header plus both report rows are attached, and
        // exactly one request shows the first load ran once.
        waitFor(() -> requests("getLeadReportList").size() == 1 && list.getChildCount() >= 3);
        // The default tab must ask for type "00"; the monthly tab below must ask for "02".
        assertEquals("00", requests("getLeadReportList").get(0).getJSONObject("params").getString("type"));

        // The second row is clicked first, so a position mix-up would surface as the wrong user id
        // or time.
        Intent second = click(activity, list, "李四的报告");
        assertEquals(ReportDetailActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("U002", second.getStringExtra("userId"));
        assertEquals("2026-12-14", second.getStringExtra("curDtm"));
        Intent first = click(activity, list, "张三的报告");
        assertEquals("U001", first.getStringExtra("userId"));

        // The tab is found by its label rather than its index, so reordering tabs does not break
        // the test.
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.activity_daily_tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("月报".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        // Selecting the tab must fire a second list request; the list is then awaited again
        // because it reloads from scratch.
        waitFor(() -> requests("getLeadReportList").size() == 2);
        assertEquals("02", requests("getLeadReportList").get(1).getJSONObject("params").getString("type"));
        waitFor(() -> list.getChildCount() >= 3);
        // On the monthly tab the same row opens MonthReportDetailActivity and carries the report
        // number instead of user id and time.
        Intent month = click(activity, list, "李四的报告");
        assertEquals(MonthReportDetailActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("R2", month.getStringExtra("reportno"));
    }

    /** 第 page 页的 count 行报告，共 total 行 */
    private static String page(int page, int count, int total) {
        // Report numbers continue across pages at 20 per page: page(2, 5, 25) builds R21 to R25,
        // and total stays 25 on every page.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            int no = (page - 1) * 20 + i;
            rows.append(i > 1 ? "," : "").append("{\"reportno\":\"R").append(no).append("\",\"title\":\"报告").append(no)
                    .append("\",\"time\":\"2026-12-15\",\"status\":\"02|已提交\",\"creatorid\":\"U001\",\"creatorname\":\"张三\",\"comments\":\"0\"}");
        }
        return "{\"total\":" + total + ",\"rows\":[" + rows + "]}";
    }

    /** 上拉加载第 2 页失败后再上拉：仍取第 2 页；接上的行不让列表跳回顶部 */
    @Test
    public void loadMoreAfterFailureAsksTheSamePage() throws Exception {
        loggedIn();
        // The first page holds 20 of 25 rows, so reaching its end must ask for more.
        data("getLeadReportList", page(1, 20, 25));
        DailyActivity activity = start(DailyActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // 首次加载
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_daily_recyclerView);
        waitFor(() -> requests("getLeadReportList").size() == 1 && list.getChildCount() >= 3);

        // Deleting the canned response file leaves the second request without an answer, so it
        // fails.
        new File(dataDir, "getLeadReportList.json").delete(); // 第 2 页请求失败
        // Position 20 is the last report row, because the header sits at 0; reaching it triggers
        // load-more.
        list.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> requests("getLeadReportList").size() == 2);
        // The failed request asked for page 2.
        assertEquals("2", requests("getLeadReportList").get(1).getJSONObject("params").getString("page"));

        // Page 2 is restored before the next gesture, so the retry can succeed.
        data("getLeadReportList", page(2, 5, 25));
        // Scrolling to the top and back makes a fresh load-more gesture. The third request must
        // still ask for page 2, which shows the page number did not advance on failure.
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.smoothScrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> requests("getLeadReportList").size() == 3);
        assertEquals("2", requests("getLeadReportList").get(2).getJSONObject("params").getString("page"));
        // 25 items are expected: 20 from page 1 plus 5 from page 2.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Lets the layout settle after the insert before the first visible position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 位置 0 是刷新头，1 是第一行报告
        assertEquals(true, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 1);
    }

    /** 统计分析：按本部门和今天取统计，显示当日提交率；切到周报显示周的标题 */
    @Test
    public void statistics() throws Exception {
        loggedIn();
        data("getLeadReportList", ROWS);
        // The day series has two rows and only the second is marked current, with 10 total, 8 done
        // and 80 rate. The week has one current row, and the month is empty.
        data("getLeadAnalysisInfo", "{\"day\":{\"title\":\"近7日日报\",\"rows\":["
                + "{\"total\":\"10\",\"done\":\"6\",\"rate\":\"60\",\"index\":\"15日\",\"date\":\"2026-12-15\",\"current\":\"0\"},"
                + "{\"total\":\"10\",\"done\":\"8\",\"rate\":\"80\",\"index\":\"16日\",\"date\":\"2026-12-16\",\"current\":\"1\"}]},"
                + "\"week\":{\"title\":\"近4周周报\",\"rows\":[{\"total\":\"10\",\"done\":\"5\",\"rate\":\"50\",\"index\":\"51周\","
                + "\"date\":\"2026-12-14~2026-12-20\",\"current\":\"1\"}]},\"month\":{\"title\":\"近6月月报\",\"rows\":[]}}");
        DailyActivity activity = start(DailyActivity.class, null);
        click(activity.findViewById(R.id.activity_daily_analysisText));
        // The Intent DailyActivity started is passed on, so DailyCountActivity receives the extras
        // it was given.
        DailyCountActivity count = start(DailyCountActivity.class, shadowOf(activity).getNextStartedActivity());
        TextView rate = (TextView) count.findViewById(R.id.daily_today_tijiaolv1);
        // 80% comes from the row marked current "1", not the first row's 60, so this wait also
        // proves the current row is chosen.
        waitFor(() -> "80%".equals(rate.getText().toString()));
        // The statistics request must carry the department number D01.
        assertEquals("D01", requests("getLeadAnalysisInfo").get(0).getJSONObject("params").getString("cstno"));
        // 2 is total minus done for the current day: 10 − 8.
        assertEquals("2", ((TextView) count.findViewById(R.id.daily_today_todo1)).getText().toString());
        assertEquals("近7日日报", ((TextView) count.findViewById(R.id.daily_count_title)).getText().toString());

        ((TabLayout) count.findViewById(R.id.activity_daily_count_tabLayout)).getTabAt(1).select(); // 周报
        // Switching to the week tab replaces the title and rate. It shows the week pie-chart
        // layout and hides the day one.
        assertEquals("近4周周报", ((TextView) count.findViewById(R.id.daily_count_title)).getText().toString());
        assertEquals("50%", ((TextView) count.findViewById(R.id.daily_week_tijiaolv1)).getText().toString());
        assertEquals(View.VISIBLE, count.findViewById(R.id.dailyweek_count_piechart_layout).getVisibility());
        assertEquals(View.GONE, count.findViewById(R.id.dailyday_count_piechart_layout).getVisibility());
    }

    /** 报告点评：待点评的日报和月报各一行，各自打开自己的报告 */
    @Test
    public void reviewRowsOpenTheirReports() throws Exception {
        loggedIn();
        data("getLeadReportList", ROWS);
        // One row has type "00" and the other "02", so each must open a different detail screen.
        data("getLeadCommentReportList", "{\"todocount\":\"2\",\"rows\":["
                + "{\"reportno\":\"R5\",\"title\":\"王五的日报\",\"type\":\"00\",\"time\":\"2026-12-15\",\"status\":\"02|已提交\",\"creatorid\":\"U003\",\"creatorname\":\"王五\",\"comments\":\"0\"},"
                + "{\"reportno\":\"R6\",\"title\":\"赵六的月报\",\"type\":\"02\",\"time\":\"2026-11\",\"status\":\"02|已提交\",\"creatorid\":\"U004\",\"creatorname\":\"赵六\",\"comments\":\"0\"}]}");
        DailyActivity activity = start(DailyActivity.class, null);
        click(activity.findViewById(R.id.activity_daily_commentText));
        // The Intent started by the comment entry is replayed into DailyCommentActivity.
        DailyCommentActivity review = start(DailyCommentActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView list = (RecyclerView) review.findViewById(R.id.fragment_daily_comment_recyclerView);
        // Three children means the refresh header plus both rows.
        waitFor(() -> list.getChildCount() >= 3);
        // The review list must be requested with type "0".
        assertEquals("0", requests("getLeadCommentReportList").get(0).getJSONObject("params").getString("type"));
        // The type "00" row opens ReportDetailActivity keyed by creator id.
        Intent day = click(review, list, "王五的日报");
        assertEquals(ReportDetailActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("U003", day.getStringExtra("userId"));
        // The type "02" row opens MonthReportDetailActivity keyed by report number.
        Intent month = click(review, list, "赵六的月报");
        assertEquals(MonthReportDetailActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("R6", month.getStringExtra("reportno"));
    }
}
