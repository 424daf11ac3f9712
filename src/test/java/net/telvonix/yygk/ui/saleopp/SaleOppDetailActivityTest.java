/*
 * Checks the sales opportunity detail screen: which entries the 更多 menu offers for an approval
 * status, editing from that menu, the approval node list, and dialing a contact. more stubs the
 * work record and detail replies for S1, starts the detail screen into the detail field, opens the
 * menu and collects matching views. Callers must log in and stub any other replies first. Calling
 * more twice starts a second detail screen, and detail then points to the latest one.
 */
package net.telvonix.yygk.ui.saleopp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SaleOppDetailActivityTest extends OaTest {

    /**
     * Set by more; tests read it only after calling more.
     */
    private SaleOppDetailActivity detail;

    /**
     * Fails with a NullPointerException if the id is not in the current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 打开机会 S1（审批状态 status，创建人 U001）的详情，点 更多，返回菜单中文字为 item 的各项 */
    private ArrayList<View> more(String status, String item) {
        data("getWorkRecord", "{\"total\":\"0\",\"rows\":[]}");
        data("getSaleOpportunityDetail", "{\"result\":\"success\",\"saleopportunitiesno\":\"S1\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\","
                + "\"projectname\":\"机房改造\",\"projecttype\":\"T2|软件开发\",\"opportunityfrom\":\"F1|客户介绍\",\"periodpromotion\":\"1|初步接触\","
                + "\"projectsize\":\"M|中型\",\"projectproperty\":\"N|新建\",\"marketdirection\":\"D|政府\",\"expectedzbdate\":\"2026-06-30\","
                + "\"expectedzbrate\":\"50\",\"expectedamount\":\"80\",\"cstno\":\"D01\",\"cstname\":\"研发部\",\"creatorid\":\"U001\","
                + "\"approvestatus\":\"" + status + "\",\"contacts\":[]}");
        detail = start(SaleOppDetailActivity.class, new Intent().putExtra("saleopportunitiesno", "S1"));
        waitFor(() -> "更多".equals(text(detail, R.id.right_sure_text)));
        click(detail.findViewById(R.id.right_sure_text));
        ArrayList<View> found = new ArrayList<>();
        // Matching finds text that contains item, ignoring case; an empty list means the entry is
        // not in the menu.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** 编辑中的机会：更多→编辑销售机会，表单带出原值，保存发原编号与各 id，保存成功 */
    @Test
    public void editFromMenuKeepsNumberAndIds() throws Exception {
        loggedIn();
        data("saveSaleOpportunity", "{\"result\":\"success\",\"saleopportunitiesno\":\"S1\"}");
        // The match is the text view; its parent row is what gets clicked.
        click(((View) more("0|编辑", "编辑销售机会").get(0).getParent()));
        SaleOppAddActivity edit = start(SaleOppAddActivity.class, shadowOf(detail).getNextStartedActivity());
        // Opened from detail, the add screen uses the edit title and is filled with the current
        // values.
        assertEquals("修改销售机会", text(edit, R.id.titleView));
        assertEquals("机房改造", text(edit, R.id.saleopp_add_projectname));
        // Coded values show only their name part: "F1|客户介绍" shows 客户介绍.
        assertEquals("客户介绍", text(edit, R.id.saleopp_add_opportunityfrom));
        assertEquals("研发部", text(edit, R.id.saleopp_add_cstno));
        ((TextView) edit.findViewById(R.id.saleopp_add_expectedamount)).setText("90");
        click(edit.findViewById(R.id.right_delete_text));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
        JSONObject params = requests("saveSaleOpportunity").get(0).getJSONObject("params");
        // Saving an edit must send the existing number S1, the codes C1, F1 and T2, and the
        // changed amount 90.
        assertEquals("S1", params.getString("saleopportunitiesno"));
        assertEquals("C1", params.getString("crmno"));
        assertEquals("F1", params.getString("opportunityfrom"));
        assertEquals("T2", params.getString("projecttype"));
        assertEquals("90", params.getString("expectedamount"));
    }

    /** 已提交的机会：显示审批节点（当前节点在前、待处理）；菜单无编辑，创建人可授权给他人 */
    @Test
    public void submittedShowsNodesAndOffersAuthorize() throws Exception {
        loggedIn();
        data("getWorkFlowHistoryList", "{\"currentNodes\":[{\"nodeSht\":\"销售总监\",\"operUsrNam\":\"赵六\"}],"
                + "\"historyNodes\":[{\"nodeSht\":\"发起\",\"operUsrNam\":\"张三\",\"operNam\":\"提交\"}]}");
        // With status "2|审批中", the authorize entry appears once and the edit entry not at all.
        assertEquals(1, more("2|审批中", "授权给他人").size());
        assertEquals(0, more("2|审批中", "编辑销售机会").size());
        ListView nodes = (ListView) detail.findViewById(R.id.approvaldetail_sp_listview);
        // Two nodes are expected: one current node and one history node.
        waitFor(() -> nodes.getAdapter().getCount() == 2);
        assertEquals("S1", requests("getWorkFlowHistoryList").get(0).getJSONObject("params").getString("pkValue"));
        // Creates the item views so getChildAt works without a layout pass.
        shadowOf(nodes).populateItems();
        assertEquals("销售总监", ((TextView) nodes.getChildAt(0).findViewById(R.id.text_node)).getText().toString());
        // The current node shows 待处理 in its operation column; the history node shows its operNam.
        assertEquals("待处理", ((TextView) nodes.getChildAt(0).findViewById(R.id.text_opt)).getText().toString());
        assertEquals("提交", ((TextView) nodes.getChildAt(1).findViewById(R.id.text_opt)).getText().toString());
    }

    /** 客户选择（从客户中选择联系人）：点联系人的电话按钮打开拨号界面，无需通话权限 */
    @Test
    public void contactCallOpensDialer() throws Exception {
        loggedIn();
        data("getCRMDetail", "{\"result\":\"success\",\"clientcompanyname\":\"甲公司\","
                + "\"contacts\":[{\"contactno\":\"K1\",\"name\":\"李四\",\"phone\":\"13800001111\"}]}");
        ContactSelectActivity select = start(ContactSelectActivity.class, new Intent().putExtra("crmno", "C1"));
        View root = select.getWindow().getDecorView();
        waitFor(() -> text(root, "13800001111") != null);
        // The call button is looked up in the same row as the number's text view.
        click(((View) text(root, "13800001111").getParent()).findViewById(R.id.contact_select_call));
        Intent call = shadowOf(select).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; unlike ACTION_CALL it needs
        // no CALL_PHONE permission.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800001111", call.getDataString());
    }
}
