/*
 * Drives WorkSuperviseActivity under Robolectric with canned JSON replies for the calls
 * getTaskList, getTaskAnalysis, getTaskRankList and getTaskRankInfo, then checks the screen text
 * and which activity each tap starts. The first test follows the whole path: status totals on the
 * three labels, a task row opening TaskDetailActivity, the rank page's top names, a rank row
 * opening RankInfoActivity, and that activity's own list. The other two tests check that the rank
 * page's header row starts nothing, and that changing status after a load-more asks for page one
 * again.
 */
package net.telvonix.yygk.ui.worksupervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.TaskEntity;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.task.TaskDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class WorkSuperviseActivityTest extends OaTest {

    /**
     * Builds one row of the getTaskRankList reply, with rank fixed at "1"; the id becomes the
     * pkvalue extra that a tap on the row passes on, e.g. person("U4", "丁", "20") is later
     * expected as "U4".
     */
    private static String person(String id, String name, String hours) {
        return "{\"pkvalue\":\"" + id + "\",\"name\":\"" + name + "\",\"rank\":\"1\",\"workhour\":\"" + hours + "\"}";
    }

    @Test
    public void totalsRanksAndTheirTasks() throws Exception {
        loggedIn();
        data("getTaskList", "{\"total\":\"0\",\"rows\":[]}");
        // The totals 3, 5 and 8 are expected on the executing, done and total labels; the two rows
        // T1 and T2 fill the task list.
        data("getTaskAnalysis", "{\"result\":\"success\",\"total\":{\"doingTotal\":\"3\",\"doneTotal\":\"5\",\"allTotal\":\"8\"},\"rows\":["
                + "{\"taskno\":\"T1\",\"taskcontent\":\"整理需求\",\"taskplandate\":\"12-01~12-20\",\"taskexecutor\":\"李四\",\"taskdegree\":\"0\",\"taskprogress\":\"40\"},"
                + "{\"taskno\":\"T2\",\"taskcontent\":\"编写周报\",\"taskplandate\":\"12-02~12-21\",\"taskexecutor\":\"王五\",\"taskdegree\":\"1\",\"taskprogress\":\"60\"}]}");
        // Five people in reply order: 甲, 乙 and 丙 fill the gold to copper places, so 丁 (U4) is the
        // person the list row at position 2 should open.
        data("getTaskRankList", "{\"result\":\"success\",\"rows\":[" + person("U1", "甲", "40") + "," + person("U2", "乙", "38") + ","
                + person("U3", "丙", "30") + "," + person("U4", "丁", "20") + "," + person("U5", "戊", "10") + "]}");
        data("getTaskRankInfo", "{\"result\":\"success\",\"rows\":["
                + "{\"taskno\":\"T7\",\"taskcontent\":\"客户回访\",\"taskdegree\":\"2\",\"taskprogress\":\"50\",\"taskexecutor\":\"丁\",\"taskexecutorid\":\"U4\",\"taskplanstarttime\":\"2026-12-01\",\"taskplanendtime\":\"2026-12-09\"},"
                + "{\"taskno\":\"T8\",\"taskcontent\":\"合同归档\",\"taskdegree\":\"0\",\"taskprogress\":\"90\",\"taskexecutor\":\"丁\",\"taskexecutorid\":\"U4\",\"taskplanstarttime\":\"2026-12-01\",\"taskplanendtime\":\"2026-12-09\"}]}");
        WorkSuperviseActivity activity = start(WorkSuperviseActivity.class, null);
        TextView doing = (TextView) activity.findViewById(R.id.rb_status_executing);
        // The totals arrive after the activity starts, so the test waits on one label before it
        // reads the others directly.
        waitFor(() -> "执行中(3)".equals(doing.getText().toString()));
        assertEquals("已完成(5)", ((TextView) activity.findViewById(R.id.rb_status_done)).getText().toString());
        assertEquals("全部(8)", ((TextView) activity.findViewById(R.id.rb_status_total)).getText().toString());
        // The analysis request must carry the user id that the test expects loggedIn() to set up.
        assertEquals("U001", requests("getTaskAnalysis").get(0).getJSONObject("params").getString("userid"));
        ListView tasks = (ListView) activity.findViewById(R.id.xlistview_task_supervise);
        // Positions 0 and 1 are not task rows, so position 2 is T1 and position 3 is T2, the row
        // whose entity the detail intent must carry.
        tasks.performItemClick(null, 3, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T2", ((TaskEntity) next.getParcelableExtra("TaskEntity")).taskno);

        ((ViewPager) activity.findViewById(R.id.viewpager_work_supervise)).setCurrentItem(2);
        TextView gold = (TextView) activity.findViewById(R.id.tv_gold_name);
        // The rank list loads only after the pager moves to page 2, hence the wait before any rank
        // view is read.
        waitFor(() -> "甲".equals(gold.getText().toString()));
        assertEquals("丙", ((TextView) activity.findViewById(R.id.tv_copper_name)).getText().toString());
        // 前三名在表头中，列表第一行（位置 2）是第四名
        ListView ranks = (ListView) activity.findViewById(R.id.xlistview_rank);
        ranks.performItemClick(null, 2, 0);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals("U4", info.getStringExtra("pkvalue"));
        // Starts RankInfoActivity with the very intent the rank tap produced, so its pkvalue extra
        // is what the getTaskRankInfo request below must send.
        RankInfoActivity rankInfo = start(RankInfoActivity.class, info);
        waitFor(() -> requests("getTaskRankInfo").size() == 1);
        assertEquals("U4", requests("getTaskRankInfo").get(0).getJSONObject("params").getString("pkvalue"));
        ListView list = (ListView) rankInfo.findViewById(R.id.xlistview_rank_detail);
        // Two task rows plus one more item; waiting for them prevents clicking before the reply is
        // shown, and position 2 then lands on the second task, T8.
        waitFor(() -> list.getAdapter().getCount() >= 2 + 1);
        list.performItemClick(null, 2, 0);
        assertEquals("T8", ((TaskEntity) shadowOf(rankInfo).getNextStartedActivity().getParcelableExtra("TaskEntity")).taskno);
    }

    @Test
    public void tapOnRankHeaderOpensNothing() throws Exception {
        loggedIn();
        data("getTaskList", "{\"total\":\"0\",\"rows\":[]}");
        data("getTaskAnalysis", "{\"result\":\"success\",\"total\":{\"doingTotal\":\"0\",\"doneTotal\":\"0\",\"allTotal\":\"0\"},\"rows\":[]}");
        data("getTaskRankList", "{\"result\":\"success\",\"rows\":[" + person("U1", "甲", "40") + "," + person("U2", "乙", "38") + "]}");
        WorkSuperviseActivity activity = start(WorkSuperviseActivity.class, null);
        ((ViewPager) activity.findViewById(R.id.viewpager_work_supervise)).setCurrentItem(2);
        ListView ranks = (ListView) activity.findViewById(R.id.xlistview_rank);
        // With two people the adapter holds five items (2 + 2 + 1); here position 2 opens U1, not
        // a fourth-ranked person as in the five-person case.
        waitFor(() -> ranks.getAdapter().getCount() == 2 + 2 + 1);
        // 位置 1 是排名页的表头（组织、月份、类型），不是哪一个人
        ranks.performItemClick(null, 1, 0);
        // A null next activity shows the header tap started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ranks.performItemClick(null, 2, 0);
        assertEquals("U1", shadowOf(activity).getNextStartedActivity().getStringExtra("pkvalue"));
    }

    @Test
    public void statusChangeAfterLoadMoreStartsAtPageOne() throws Exception {
        loggedIn();
        data("getTaskList", "{\"total\":\"0\",\"rows\":[]}");
        data("getTaskRankList", "{\"result\":\"success\",\"rows\":[]}");
        // doingTotal 30 against two rows per reply leaves further pages to load; every reply
        // returns the same two rows, so each load adds two.
        data("getTaskAnalysis", "{\"result\":\"success\",\"total\":{\"doingTotal\":\"30\",\"doneTotal\":\"2\",\"allTotal\":\"32\"},\"rows\":["
                + "{\"taskno\":\"T1\",\"taskcontent\":\"整理需求\",\"taskplandate\":\"12-01~12-20\",\"taskexecutor\":\"李四\",\"taskdegree\":\"0\",\"taskprogress\":\"40\"},"
                + "{\"taskno\":\"T2\",\"taskcontent\":\"编写周报\",\"taskplandate\":\"12-02~12-21\",\"taskexecutor\":\"王五\",\"taskdegree\":\"1\",\"taskprogress\":\"60\"}]}");
        WorkSuperviseActivity activity = start(WorkSuperviseActivity.class, null);
        ListView tasks = (ListView) activity.findViewById(R.id.xlistview_task_supervise);
        // Two task rows, two leading items and one trailing "load more" item.
        waitFor(() -> tasks.getAdapter().getCount() == 2 + 2 + 1);
        // 点列表末行（“加载更多”）
        tasks.getAdapter().getView(tasks.getAdapter().getCount() - 1, null, tasks).performClick();
        // Page 2 is appended to page 1, giving four task rows, 2 + 4 + 1 items in all.
        waitFor(() -> tasks.getAdapter().getCount() == 2 + 4 + 1);
        assertEquals("2", last(requests("getTaskAnalysis")).getJSONObject("params").getString("page"));
        click(activity.findViewById(R.id.rb_status_done));
        // Waits for the request that the done button triggers, marked by taskstatus "1".
        waitFor(() -> last(requests("getTaskAnalysis")).getJSONObject("params").getString("taskstatus").equals("1"));
        // 换了状态是新的查询：从第一页起，列表只有它的行
        assertEquals("1", last(requests("getTaskAnalysis")).getJSONObject("params").getString("page"));
        // The list is rebuilt rather than appended: back to two rows, 2 + 2 + 1, not 2 + 6 + 1.
        assertEquals(2 + 2 + 1, tasks.getAdapter().getCount());
    }

    /**
     * Returns the most recent recorded request; an empty list throws IndexOutOfBoundsException.
     */
    private static JSONObject last(List<JSONObject> list) {
        return list.get(list.size() - 1);
    }
}
