/*
 * Tests reception plans. A list row opens its detail. The title-bar 同意 operation starts approval
 * with the plan number. An empty refusal reason is blocked, and joining sends a reply and hides
 * the reply buttons. The join list is then requested for the same plan. A second test checks four
 * plan states, of which only one shows the reply button. A third clicks the contact's phone button
 * after a failed detail load and checks that no dial intent starts.
 */
package net.telvonix.yygk.ui.reception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReceptionListActivityTest extends OaTest {

    /**
     * Data rows only: header and footer views are subtracted from the adapter count.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 接待计划→第二行→不参加（空原因被拦下）→参加：replystate 1，回执成功；参与详情列出回执 */
    @Test
    public void replyToReception() throws Exception {
        loggedIn();
        data("getReceptionPlanList", "{\"result\":\"success\",\"total\":2,\"rows\":["
                + "{\"receptionno\":\"R1\",\"recertiontitle\":\"甲公司来访\",\"status\":\"09|待接待\"},"
                + "{\"receptionno\":\"R2\",\"recertiontitle\":\"乙公司来访\",\"status\":\"09|待接待\"}]}");
        data("getReceptionPlanDetail", "{\"receptionno\":\"R2\",\"receptionid\":\"JD002\",\"visitor\":\"乙公司\","
                + "\"status\":\"09|待接待\",\"participants\":\"张三,李四\",\"replystatus\":\"01|未回执\",\"initiator\":\"王五\"}");
        data("getMeetingList", "{\"result\":\"success\",\"rows\":[]}");
        data("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"同意\",\"operTyp\":\"00\",\"operIdx\":\"1\"}]}");
        data("replyReception", "{\"result\":\"success\"}");
        data("getJoinList", "{\"result\":\"success\",\"total\":2,\"rows\":[{\"joinperson\":\"张三\",\"receipt\":\"参加\"},"
                + "{\"joinperson\":\"李四\",\"receipt\":\"不参加\",\"reason\":\"出差\"}]}");
        ReceptionListActivity list = start(ReceptionListActivity.class, null);
        ListView listView = (ListView) list.findViewById(R.id.reception_list);
        waitFor(() -> rows(listView) == 2);
        // Position 2 is past one header, so it opens the second plan, R2. The click goes straight
        // to the ListView with no row view.
        listView.performItemClick(null, 2, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("R2", next.getStringExtra("receptionno"));

        ReceptionDetailActivity detail = start(ReceptionDetailActivity.class, next);
        View tools = detail.findViewById(R.id.reception_tools);
        // The tool bar shows only after the detail response has been handled.
        waitFor(() -> tools.getVisibility() == View.VISIBLE);
        assertEquals("JD002", ((TextView) detail.findViewById(R.id.receptionid)).getText().toString());
        TextView oper = (TextView) detail.findViewById(R.id.approval_rightcontainer_operate);
        waitFor(() -> "操作".contentEquals(oper.getText()));
        click(oper); // 标题栏的操作→同意：打开审批页
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(menu).performItemClick(0);
        // Approval is started for a result, and it carries the plan number as pkValue.
        assertEquals("R2", shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("pkValue"));
        click(detail.findViewById(R.id.unjoin_Ryt));
        // The refusal dialog is confirmed with no reason entered.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling lets the dialog that blocks the empty reason appear.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("不参加原因不能为空", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // The blocked refusal sent no reply.
        assertEquals(0, requests("replyReception").size());

        refused.dismiss();
        click(detail.findViewById(R.id.join_Ryt));
        // The join dialog is the support-library AlertDialog, unlike the framework one used for
        // refusing, so the casts differ.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "回执成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("replyReception").get(0).getJSONObject("params");
        assertEquals("R2", params.getString("receptionno"));
        // Joining sends replystate 1.
        assertEquals("1", params.getString("replystate"));
        assertFalse(detail.findViewById(R.id.join_Ryt).isShown()); // 回执后不能再回执

        click(detail.findViewById(R.id.join_detail));
        JoinListActivity joins = start(JoinListActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView joinList = (ListView) joins.findViewById(R.id.join_list);
        waitFor(() -> rows(joinList) == 2);
        assertEquals("R2", requests("getJoinList").get(0).getJSONObject("params").getString("receptionno"));
    }

    /** 回执按钮只给待接待（09）计划里、尚未回执（01）的参加人：其余三种情况都不显示 */
    @Test
    public void replyOnlyForParticipantsAwaitingReply() {
        loggedIn();
        data("getMeetingList", "{\"result\":\"success\",\"rows\":[]}");
        // Cases 0 and 2 change only the plan status or the reply status. Case 1 changes only the
        // participants. Only case 3 should show the reply button.
        String[] plans = {
            "\"status\":\"99|已结束\",\"participants\":\"张三\",\"replystatus\":\"01|未回执\"",
            "\"status\":\"09|待接待\",\"participants\":\"李四\",\"replystatus\":\"01|未回执\"",
            "\"status\":\"09|待接待\",\"participants\":\"张三\",\"replystatus\":\"02|已回执\"",
            "\"status\":\"09|待接待\",\"participants\":\"张三\",\"replystatus\":\"01|未回执\""};
        for (int i = 0; i < plans.length; i++) {
            // Each round registers its own detail response before starting a new detail screen.
            data("getReceptionPlanDetail", "{\"receptionno\":\"R" + i + "\",\"receptionid\":\"JD" + i + "\"," + plans[i] + "}");
            ReceptionDetailActivity detail = start(ReceptionDetailActivity.class, new Intent().putExtra("receptionno", "R" + i));
            TextView id = (TextView) detail.findViewById(R.id.receptionid);
            // A filled receptionid shows the detail response has been handled before visibility is
            // checked.
            waitFor(() -> id.getText().length() > 0);
            assertEquals("plan " + i, i == 3, detail.findViewById(R.id.join_Ryt).isShown());
        }
    }

    /** 接待详情请求失败后点对接人电话：不拨号，界面不崩溃 */
    @Test
    public void callWithoutLoadedDetailDoesNothing() {
        loggedIn();
        // No detail response is registered, so the detail request fails.
        ReceptionDetailActivity detail = start(ReceptionDetailActivity.class, new Intent().putExtra("receptionno", "R1"));
        waitFor(() -> requests("getReceptionPlanDetail").size() == 1);
        click(detail.findViewById(R.id.dock_call));
        // A null next intent means no dial was started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
