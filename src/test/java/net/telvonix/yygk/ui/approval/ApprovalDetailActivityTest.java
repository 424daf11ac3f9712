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

    /** 流程详情 操作→驳回：带列表行的待办编号调用 backWorkFlow */
    @Test
    public void rejectAnItem() throws Exception {
        loggedIn();
        data("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"同意\",\"operTyp\":\"00\",\"operIdx\":\"1\"},"
                + "{\"operName\":\"驳回\",\"operTyp\":\"04\",\"operIdx\":\"-2\"}]}");
        data("backWorkFlow", "{\"success\":true}");
        ApprovalDetailActivity detail = start(ApprovalDetailActivity.class, new Intent()
                .putExtra("title", "请假").putExtra("module", "").putExtra("pgmId", "P1")
                .putExtra("tblNam", "LEAVE").putExtra("pkValue", "L1").putExtra("currentnode", "部门经理")
                .putExtra("toDoListNo", "TD101").putExtra("todo", true));
        TextView oper = (TextView) detail.findViewById(R.id.right_sure_text);
        waitFor(() -> "操作".contentEquals(oper.getText()));
        oper.performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(menu).performItemClick(1); // 驳回

        ApprovalActivity approval = start(ApprovalActivity.class, shadowOf(detail).getNextStartedActivity());
        ((TextView) approval.findViewById(R.id.approval_opinion)).setText("材料不全");
        approval.findViewById(R.id.right_sure_text).performClick();
        waitFor(() -> requests("backWorkFlow").size() == 1 && approval.isFinishing());
        JSONObject params = requests("backWorkFlow").get(0).getJSONObject("params");
        assertEquals("TD101", params.getString("todoNo"));
        assertEquals("04", params.getString("operTyp"));
        assertEquals("材料不全", params.getString("operContent"));
        assertEquals("驳回成功", ShadowToast.getTextOfLatestToast());
    }
}
