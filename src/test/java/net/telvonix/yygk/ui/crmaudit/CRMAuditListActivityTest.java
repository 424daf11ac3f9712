/*
 * Robolectric tests cover the customer-audit list and detail screens: batch and single audits, the
 * status filter, long-press behaviour and editing a contact from the detail. pendingList logs in,
 * registers a two-row pending list and a successful audit reply, and waits for both rows before a
 * test goes on. commit fills the reason dialog. The auditCRM parameters checked here use
 * auditstatus 1 for valid, 2 for invalid and 3 for returned for changes.
 */
package net.telvonix.yygk.ui.crmaudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CRMAuditListActivityTest extends OaTest {

    private static int rows(ListView list) {
        // Only data rows are counted, with header and footer views left out. In these tests,
        // adapter position 1 is C1 and position 2 is C2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 审核意见框：先空着点确定（必填只提示），再填 reason 提交 */
    private static void commit(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first click, with the box empty, only shows a toast and the dialog stays open. The
        // second click, after the reason is filled in, submits.
        click(dialog.findViewById(R.id.commit_ok));
        ((TextView) dialog.findViewById(R.id.commit_edt)).setText(reason);
        click(dialog.findViewById(R.id.commit_ok));
    }

    private CRMAuditListActivity pendingList() {
        loggedIn();
        // The replies are registered before the activity starts, so its first list fetch receives
        // them.
        data("getAuditCRMList", "{\"result\":\"success\",\"total\":2,\"rows\":["
                + "{\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\",\"creator\":\"李四\",\"auditstatus\":\"0\"},"
                + "{\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\",\"creator\":\"王五\",\"auditstatus\":\"0\"}]}");
        data("auditCRM", "{\"result\":\"success\"}");
        CRMAuditListActivity list = start(CRMAuditListActivity.class, null);
        ListView rows = (ListView) list.findViewById(R.id.crmaudit_listview);
        waitFor(() -> rows(rows) == 2);
        return list;
    }

    /** 批量：未选客户只提示；点第一行选中，退回修改（原因必填）：auditstatus 3、crmnos C1，提交成功！并移出列表 */
    @Test
    public void batchReturnForChanges() throws Exception {
        CRMAuditListActivity list = pendingList();
        ListView rows = (ListView) list.findViewById(R.id.crmaudit_listview);
        // This button switches the list into batch mode, where tapping a row selects it.
        click(list.findViewById(R.id.rightcontainer_filter)); // 批量审核
        click(list.findViewById(R.id.crmaudit_back));
        assertEquals("请先选择客户！", ShadowToast.getTextOfLatestToast());
        tap(rows, 1);
        click(list.findViewById(R.id.crmaudit_back));
        commit("地址不全");
        // The empty-reason toast is still the latest right after commit, because the success toast
        // appears only when the request returns.
        assertEquals("请输入退回修改", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("auditCRM").get(0).getJSONObject("params");
        assertEquals("3", params.getString("auditstatus"));
        assertEquals("C1", params.getString("crmnos"));
        assertEquals("地址不全", params.getString("auditreason"));
        // The audited customer leaves the list, so the count drops from 2 to 1.
        assertEquals(1, rows(rows));
    }

    /** 待审核第二行→详情→无效客户（原因必填）：auditstatus 2、该客户，提交成功！后审核栏隐藏 */
    @Test
    public void markOneCustomerInvalid() throws Exception {
        CRMAuditListActivity list = pendingList();
        ((ListView) list.findViewById(R.id.crmaudit_listview)).performItemClick(null, 2, 0);
        // The detail reply is registered before the detail activity starts, which is when it
        // fetches.
        data("getCRMDetail", "{\"result\":\"success\",\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\","
                + "\"auditstatus\":\"0\",\"following\":\"0|未关注\",\"contacts\":[],\"attachments\":[]}");
        CRMAuditDetailActivity detail = start(CRMAuditDetailActivity.class, shadowOf(list).getNextStartedActivity());
        View bar = detail.findViewById(R.id.crmaudit_bottom);
        // The audit bar becomes visible only after the pending detail has loaded, so the button is
        // clicked after this wait.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.crmaudit_cancel));
        commit("重复录入");
        assertEquals("请输入无效客户", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("auditCRM").get(0).getJSONObject("params");
        assertEquals("2", params.getString("auditstatus"));
        assertEquals("C2", params.getString("crmnos"));
        assertFalse(detail.findViewById(R.id.crmaudit_cancel).isShown()); // 审核后不再显示审核按钮
    }

    /** 全选后 有效客户 不要求意见：两家一起提交 auditstatus 1；非待审核列表不给批量入口 */
    @Test
    public void selectAllValidWithoutReasonAndBatchOnlyWhenPending() throws Exception {
        CRMAuditListActivity list = pendingList();
        click(list.findViewById(R.id.rightcontainer_filter));
        click(list.findViewById(R.id.rightcontainer_commit)); // 全选
        click(list.findViewById(R.id.crmaudit_ok));
        // For valid customers a single click on an empty reason submits, and auditreason is sent
        // as an empty string.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.commit_ok));
        waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("auditCRM").get(0).getJSONObject("params");
        assertEquals("1", params.getString("auditstatus"));
        // Both selected numbers are joined with a comma in list order.
        assertEquals("C1,C2", params.getString("crmnos"));
        assertEquals("", params.getString("auditreason"));

        click(list.findViewById(R.id.header_center_title)); // 状态菜单
        // Child 1 of the status menu is the valid-customers entry. Choosing it fetches the list
        // again with auditstatus 1.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        click(menu.getChildAt(1)); // 有效客户
        waitFor(() -> requests("getAuditCRMList").size() == 2);
        assertEquals("1", requests("getAuditCRMList").get(1).getJSONObject("params").getString("auditstatus"));
        ListView rows = (ListView) list.findViewById(R.id.crmaudit_listview);
        waitFor(() -> rows(rows) == 2);
        // Once the list is not pending, the batch-audit entry is hidden.
        assertFalse(list.findViewById(R.id.rightcontainer_filter).isShown());
    }

    /** 有效客户列表长按一行不进批量审核 */
    @Test
    public void noBatchByLongPressOnValidList() throws Exception {
        CRMAuditListActivity list = pendingList();
        click(list.findViewById(R.id.header_center_title)); // 状态菜单
        click(((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1)); // 有效客户
        ListView rows = (ListView) list.findViewById(R.id.crmaudit_listview);
        waitFor(() -> requests("getAuditCRMList").size() == 2 && rows(rows) == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views are indexed from the first visible row, so the offset finds the view for
        // adapter position 1.
        View row = rows.getChildAt(1 - rows.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)); // 长按
        // Idling for twice the long-press timeout lets the long-press callback fire before the up
        // event is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(list.findViewById(R.id.crmaudit_bottom).isShown());
    }

    /** 待审核第一行→详情→联系人 赵工→职务 下拉选 总监→名片获取时间→提交：addContact 发出 总监 */
    @Test
    public void pickContactPosition() throws Exception {
        CRMAuditListActivity list = pendingList();
        data("getCRMDetail", "{\"result\":\"success\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\",\"auditstatus\":\"0\","
                + "\"following\":\"0|未关注\",\"contacts\":[{\"contactno\":\"L1\",\"name\":\"赵工\",\"phone\":\"13900001111\","
                + "\"sex\":\"男\",\"position\":\"总工\"}],\"attachments\":[]}");
        data("getFieldOption", "{\"CRMLINKMENMST\":{\"CLIKM_NZW\":[{\"label\":\"总工\",\"value\":\"1\"},{\"label\":\"总监\",\"value\":\"2\"}]}}");
        data("addContact", "{\"result\":\"success\"}");
        // Position 1 opens C1, which matches the detail reply registered above.
        tap((ListView) list.findViewById(R.id.crmaudit_listview), 1);
        CRMAuditDetailActivity detail = start(CRMAuditDetailActivity.class, shadowOf(list).getNextStartedActivity());
        ListView contacts = (ListView) detail.findViewById(R.id.crmdetail_contact_listview);
        waitFor(() -> contacts.getChildCount() == 1);
        tap(contacts, 0); // 赵工
        AuditContactAddActivity edit = start(AuditContactAddActivity.class, shadowOf(detail).getNextStartedActivity());
        // The options for the position field must arrive before the dropdown is opened, or it
        // would have no rows to show.
        waitFor(() -> requests("getFieldOption").size() == 1);
        click(edit.findViewById(R.id.text_khzw));
        // Row 1 of the dropdown is 总监. The contact is later sent with this label, not its option
        // value "2".
        tap((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview), 1); // 总监
        click(edit.findViewById(R.id.text_mphqsj));
        // The date dialog is confirmed with its preset date, so the business-card time field is
        // filled before submitting.
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(edit.findViewById(R.id.right_sure_text)); // 提交
        waitFor(() -> requests("addContact").size() == 1);
        // The contact parameter is a JSON string, so it is parsed again to read the position.
        JSONObject contact = new JSONObject(requests("addContact").get(0).getJSONObject("params").getString("contact"));
        assertEquals("总监", contact.getString("position"));
    }
}
