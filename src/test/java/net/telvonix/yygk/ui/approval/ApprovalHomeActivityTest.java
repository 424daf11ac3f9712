/*
 * Walks the whole approval path. It runs from the program grid with pending counts to the task
 * list, then the detail screen with form fields, history and attachments. From there it goes
 * through the operations menu and the opinion screen to the submit request. A second test covers
 * search from the home screen. Each hop reads the Intent started by the previous activity and
 * starts the next screen with it, so extras pass along as the app passes them.
 */
package net.telvonix.yygk.ui.approval;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ApprovalHomeActivityTest extends OaTest {

    private static int rows(ListView list) {
        // Returns 0 while no adapter is set, so waitFor can poll before the first load; header and
        // footer items are left out of the count.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 流程审批 → 程序 → 第二行 → 操作 → 同意：表单各字段竖排，带该行的待办编号提交 */
    @Test
    public void approveAnItem() throws Exception {
        loggedIn();
        // The second program has count "0", so its badge must be hidden.
        data("getWorkFlowTodoList", "[{\"pgmId\":\"P1\",\"pgmName\":\"请假\",\"tblName\":\"LEAVE\",\"count\":\"2\"},"
                + "{\"pgmId\":\"P2\",\"pgmName\":\"出差\",\"tblName\":\"TRIP\",\"count\":\"0\"}]");
        data("getWorkFlowTaskList", "{\"total\":2,\"rows\":["
                + "{\"pgmId\":\"P1\",\"pgmName\":\"请假\",\"tblName\":\"LEAVE\",\"pkValue\":\"L1\",\"toDoListNo\":\"TD101\",\"nodeName\":\"部门经理\",\"content\":\"张三请假\"},"
                + "{\"pgmId\":\"P1\",\"pgmName\":\"请假\",\"tblName\":\"LEAVE\",\"pkValue\":\"L2\",\"toDoListNo\":\"TD102\",\"nodeName\":\"总经理\",\"content\":\"李四请假\"}]}");
        data("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"同意\",\"operTyp\":\"00\",\"operIdx\":\"1\"},"
                + "{\"operName\":\"驳回\",\"operTyp\":\"04\",\"operIdx\":\"-2\"}]}");
        data("getWorkFlowFormInfo", "[{\"name\":\"申请人\",\"value\":\"李四\"},{\"name\":\"天数\",\"value\":\"3\"},"
                + "{\"name\":\"事由\",\"value\":\"探亲\"}]");
        data("getWorkFlowHistoryList", "{\"currentNodes\":[{\"nodeSht\":\"总经理\",\"operUsrNam\":\"王五\"}],"
                + "\"historyNodes\":[{\"nodeSht\":\"发起\",\"operUsrNam\":\"李四\",\"operNam\":\"提交\"}]}");
        data("getWorkFlowFileList", "[{\"fileno\":\"F1\",\"filename\":\"病历.jpg\"},{\"fileno\":\"F2\",\"filename\":\"单据.pdf\"}]");
        data("executeWorkFlowBranch", "{\"success\":true}");

        ApprovalHomeActivity home = start(ApprovalHomeActivity.class, null);
        GridView grid = (GridView) home.findViewById(R.id.approvalhome_grid);
        // Two grid children means both programs are laid out, so their badges can be read.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        TextView count = (TextView) grid.getChildAt(0).findViewById(R.id.approval_grid_item_count);
        assertEquals("2", count.getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.approval_grid_item_count).getVisibility());
        // Clicking the first program opens its task list, which must be requested with that
        // program's table name.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        ApprovalListActivity list = start(ApprovalListActivity.class, next(home));
        ListView listView = (ListView) list.findViewById(R.id.approval_listview);
        waitFor(() -> rows(listView) == 2);
        assertEquals("LEAVE", requests("getWorkFlowTaskList").get(0).getJSONObject("params").getString("tblName"));
        // Header count + 1 is the second task row (TD102, L2), so each later parameter can be
        // traced to that row rather than the first.
        shadowOf(listView).performItemClick(listView.getHeaderViewsCount() + 1);

        ApprovalDetailActivity detail = start(ApprovalDetailActivity.class, next(list));
        LinearLayout fields = (LinearLayout) detail.findViewById(R.id.approvaldetail_xq_container);
        // Three form fields and one history request mean the detail has finished loading.
        waitFor(() -> fields.getChildCount() == 3 && requests("getWorkFlowHistoryList").size() == 1);
        assertEquals(LinearLayout.VERTICAL, fields.getOrientation());
        assertEquals("事由", ((TextView) fields.getChildAt(2).findViewById(R.id.xq_item_name)).getText().toString());
        assertEquals("TD102", requests("getWorkFlowOperationList").get(0).getJSONObject("params").getString("toDoListNo"));
        ListView history = (ListView) detail.findViewById(R.id.approvaldetail_sp_listview);
        // Two history rows: one current node plus one past node.
        waitFor(() -> rows(history) == 2);
        // The attachments tab is opened before its list is read.
        click(detail.findViewById(R.id.approvaldetail_tabs_fj));
        ListView files = (ListView) detail.findViewById(R.id.approvaldetail_fj_listview);
        waitFor(() -> files != null && rows(files) == 2);

        TextView oper = (TextView) detail.findViewById(R.id.right_sure_text);
        waitFor(() -> "操作".contentEquals(oper.getText()));
        click(oper);
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.bottompop_listview);
        // Index 0 is the first operation returned, approve.
        shadowOf(menu).performItemClick(0); // 同意

        ApprovalActivity approval = start(ApprovalActivity.class, next(detail));
        ((TextView) approval.findViewById(R.id.approval_opinion)).setText("同意休假");
        click(approval.findViewById(R.id.right_sure_text));
        waitFor(() -> requests("executeWorkFlowBranch").size() == 1 && approval.isFinishing());
        JSONObject params = requests("executeWorkFlowBranch").get(0).getJSONObject("params");
        // Every parameter comes from the second task row or the typed opinion, none from the first
        // row.
        assertEquals("TD102", params.getString("todoNo"));
        assertEquals("00", params.getString("operTyp"));
        assertEquals("L2", params.getString("pkValue"));
        assertEquals("总经理", params.getString("approveNode"));
        assertEquals("同意休假", params.getString("operContent"));
        assertEquals("同意成功", ShadowToast.getTextOfLatestToast());
    }

    /** 流程审批搜索框：输入内容搜索，列表带 searchParams 请求并列出结果 */
    @Test
    public void searchApprovals() throws Exception {
        loggedIn();
        // An empty program list still lets the search box work.
        data("getWorkFlowTodoList", "[]");
        data("getWorkFlowTaskList", "{\"total\":2,\"rows\":[{\"content\":\"张三请假\",\"nodeName\":\"部门经理\"},"
                + "{\"content\":\"李四请假\",\"nodeName\":\"总经理\"}]}");
        ApprovalHomeActivity home = start(ApprovalHomeActivity.class, null);
        ((TextView) home.findViewById(R.id.approvalhome_content)).setText("请假");
        click(home.findViewById(R.id.approvalhome_search));

        ApprovalListActivity list = start(ApprovalListActivity.class, next(home));
        ListView listView = (ListView) list.findViewById(R.id.approval_listview);
        waitFor(() -> rows(listView) == 2);
        // Header count + 1 is the second result row.
        assertEquals("李四请假", ((TextView) listView.getChildAt(listView.getHeaderViewsCount() + 1)
                .findViewById(R.id.approval_item_title)).getText().toString());
        // searchParams is a JSON string inside params, so it is parsed a second time. Its content
        // is the search text URL-encoded as UTF-8.
        JSONObject search = new JSONObject(requests("getWorkFlowTaskList").get(0).getJSONObject("params").getString("searchParams"));
        assertEquals(URLEncoder.encode("请假", "UTF-8"), search.getString("content"));
        assertEquals("1", search.getString("type"));
    }
}
