/*
 * Checks the operations menu on the approval detail screen. detail() opens a to-do item with fixed
 * extras and waits for the right button to read 操作, which it does once the operation list has
 * arrived. choose() opens the bottom popup and clicks an item by index, in the order the service
 * returned the operations. Results are read back from recorded requests and the latest toast.
 */
package net.telvonix.yygk.ui.approval;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ApprovalDetailActivityTest extends OaTest {

    private ApprovalDetailActivity detail(String arys) {
        loggedIn();
        // The operations passed in are wrapped in the arys field the screen reads.
        data("getWorkFlowOperationList", "{\"arys\":" + arys + "}");
        ApprovalDetailActivity detail = start(ApprovalDetailActivity.class, new Intent()
                .putExtra("title", "请假").putExtra("module", "").putExtra("pgmId", "P1")
                .putExtra("tblNam", "LEAVE").putExtra("pkValue", "L1").putExtra("currentnode", "部门经理")
                .putExtra("toDoListNo", "TD101").putExtra("todo", true));
        TextView oper = (TextView) detail.findViewById(R.id.right_sure_text);
        // choose() needs this label to be set before it clicks the button to open the menu.
        waitFor(() -> "操作".contentEquals(oper.getText()));
        return detail;
    }

    private void choose(ApprovalDetailActivity detail, int index) {
        click(detail.findViewById(R.id.right_sure_text));
        // The popup opened by the click is the latest one on the application shadow, and its list
        // holds one entry per operation.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(menu).performItemClick(index);
    }

    /** 操作→强制结束：带该行的待办编号；服务器未答 true 时提示失败并留在详情 */
    @Test
    public void forceEndAnItem() throws Exception {
        ApprovalDetailActivity detail = detail("[{\"operName\":\"强制结束\",\"operTyp\":\"12\",\"operIdx\":\"1\"}]");
        // The failure response is queued first, so the first force-end must fail.
        data("stopWorkFlow", "{\"success\":false}");
        choose(detail, 0);
        waitFor(() -> "强制结束失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the detail stays open.
        assertEquals(false, detail.isFinishing());
        data("stopWorkFlow", "{\"success\":true}");
        // The same menu entry is chosen again once the success response is queued.
        choose(detail, 0);
        waitFor(() -> detail.isFinishing());
        assertEquals("强制结束成功", ShadowToast.getTextOfLatestToast());
        assertEquals("TD101", requests("stopWorkFlow").get(1).getJSONObject("params").getString("todoNo"));
    }

    /** 流程详情 操作→驳回：带列表行的待办编号调用 backWorkFlow */
    @Test
    public void rejectAnItem() throws Exception {
        ApprovalDetailActivity detail = detail("[{\"operName\":\"同意\",\"operTyp\":\"00\",\"operIdx\":\"1\"},"
                + "{\"operName\":\"驳回\",\"operTyp\":\"04\",\"operIdx\":\"-2\"}]");
        data("backWorkFlow", "{\"success\":true}");
        // Index 1 is the reject entry, because the menu keeps the arys order.
        choose(detail, 1); // 驳回

        // Rejecting first opens ApprovalActivity to collect an opinion; the service is only called
        // after confirming there.
        ApprovalActivity approval = start(ApprovalActivity.class, shadowOf(detail).getNextStartedActivity());
        ((TextView) approval.findViewById(R.id.approval_opinion)).setText("材料不全");
        click(approval.findViewById(R.id.right_sure_text));
        waitFor(() -> requests("backWorkFlow").size() == 1 && approval.isFinishing());
        JSONObject params = requests("backWorkFlow").get(0).getJSONObject("params");
        assertEquals("TD101", params.getString("todoNo"));
        assertEquals("04", params.getString("operTyp"));
        assertEquals("材料不全", params.getString("operContent"));
        assertEquals("驳回成功", ShadowToast.getTextOfLatestToast());
    }
}
