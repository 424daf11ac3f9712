/*
 * Robolectric tests for the personal leave flow: the list, a leave's detail, the application form
 * with its person picker and workflow start, and deleting a detail entry. list() signs in, queues
 * two leave rows and waits until both appear. Each later screen is started from the intent the
 * previous one recorded, and the picker's result is handed back with receiveResult. Answers are
 * queued with data before the action that fetches them, and the sent params are read back through
 * requests.
 */
package net.telvonix.yygk.ui.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.approval.ApprovalActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LeaveListActivityTest extends OaTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private LeaveListActivity list() {
        loggedIn();
        data("getMyLeaveList", "{\"total\":2,\"rows\":[{\"leaveno\":\"L1\",\"leavename\":\"春节休假\",\"leavetype\":\"年假\"},"
                + "{\"leaveno\":\"L2\",\"leavename\":\"看病\",\"leavetype\":\"病假\"}]}");
        LeaveListActivity list = start(LeaveListActivity.class, null);
        ListView rows = (ListView) list.findViewById(R.id.leave_list);
        // Header and footer views are subtracted, so only the two leave rows are counted.
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        return list;
    }

    /** 请假申请 → 第二行：详情显示余额、明细行和交接人 */
    @Test
    public void leaveDetail() throws Exception {
        LeaveListActivity list = list();
        data("getWorkFlowOperationList", "{\"arys\":[]}");
        data("getLeaveInfo", "{\"result\":\"success\",\"info\":{\"leavetype\":\"病假\",\"leavename\":\"看病\","
                + "\"leavetotaldays\":\"10\",\"leaveleft\":\"6\",\"leaveused\":\"4\",\"leaves\":["
                + "{\"leavestarttime\":\"2026-03-02 09:00:00\",\"leaveendtime\":\"2026-03-04 09:00:00\",\"leavedays\":\"2\","
                + "\"leavereason\":\"看病\",\"workerNam\":\"李四\",\"worktransfer\":\"U002\",\"phonenum\":\"13900000000\"}]}}");
        ListView rows = (ListView) list.findViewById(R.id.leave_list);
        // Header count + 1 selects the second row, whose leaveno L2 must travel in the launch
        // extras.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount() + 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("L2", next.getStringExtra("leaveno"));

        LeaveDetailActivity detail = start(LeaveDetailActivity.class, next);
        ListView leaves = (ListView) detail.findViewById(R.id.leave_detail_list);
        waitFor(() -> leaves.getAdapter().getCount() == 1 && "看病".equals(text(detail, R.id.leave_name)));
        assertEquals("L2", requests("getLeaveInfo").get(0).getJSONObject("params").getString("leaveno"));
        assertEquals("6", text(detail, R.id.left_day));
        assertEquals("4", text(detail, R.id.used_day));
        // Builds the first detail row straight from the adapter, without layout, to read its
        // handover field. That field shows workerNam, not the worktransfer id.
        TextView handover = (TextView) leaves.getAdapter().getView(0, null, leaves).findViewById(R.id.job_exchanger);
        assertEquals("李四", handover.getText().toString());
    }

    /** 请假申请 + ：名称必填；填写明细、经人员选择器选交接人，提交后启动流程 */
    @Test
    public void applyForLeave() throws Exception {
        LeaveListActivity list = list();
        data("getLeaveTypeAndCheckPeriodList", "{\"leavetype\":[{\"NAME\":\"事假\",\"ID\":\"T2\"},{\"NAME\":\"年假\",\"ID\":\"T1\"}],"
                + "\"checkperiod\":[{\"NAME\":\"2025\",\"ID\":\"P25\"},{\"NAME\":\"2026\",\"ID\":\"P26\"}]}");
        data("getLeaveDays", "{\"currentperioddays\":\"10\",\"lefttotaldays\":\"6\",\"useddays\":\"4\"}");
        // vacTime 2 is the day count the form must show once both times are set.
        data("getCalLeaveDays", "{\"isSccess\":\"0\",\"vacTime\":\"2\"}");
        data("orginfo", "[{\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"}]");
        // These are the users the person picker lists; U002 is expected to come back as the
        // handover id.
        data("orgnaizinfo", "{\"users\":[{\"id\":\"U001\",\"name\":\"张三\",\"cloudSta\":\"1\"},"
                + "{\"id\":\"U002\",\"name\":\"李四\",\"cloudSta\":\"1\"}]}");
        data("addNewLeave", "{\"result\":\"success\",\"pkValue\":\"L9\"}");
        data("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\"}]}");
        data("startWorkFlow", "{\"success\":true}");

        click(list.findViewById(R.id.right_im));
        LeaveApplicationActivity form = start(LeaveApplicationActivity.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> "6".equals(text(form, R.id.left_day)));
        // The balance query uses P26, the last check period; the saved leave below uses T2, the
        // first leave type.
        assertEquals("P26", requests("getLeaveDays").get(0).getJSONObject("params").getString("checkperiod"));
        click(form.findViewById(R.id.right_sure_text));
        // An empty name blocks saving with an alert instead of sending addNewLeave.
        assertEquals("请填写休假单名称！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // 该字段的标签写的是代码检查的名称
        TextView label = (TextView) ((ViewGroup) form.findViewById(R.id.leave_name).getParent()).getChildAt(0);
        assertEquals("休假单名称", label.getText().toString());

        ((TextView) form.findViewById(R.id.leave_name)).setText("探亲假");
        // The count is taken before the start time changes so the wait below sees the new request.
        int sent = requests("getCalLeaveDays").size();
        ((TextView) form.findViewById(R.id.apply_start_time)).setText("2026-03-02 09:00");
        // 每次改起止时间各发一次计算；等前一次到了服务器再改结束时间，请求按此先后到达
        waitFor(() -> requests("getCalLeaveDays").size() > sent);
        ((TextView) form.findViewById(R.id.apply_end_time)).setText("2026-03-04 09:00");
        waitFor(() -> "2".equals(text(form, R.id.apply_day)));
        List<JSONObject> days = requests("getCalLeaveDays"); // 最后一次：结束时间填好之后
        // The end time is sent with ":00" seconds appended to what was typed.
        assertEquals("2026-03-04 09:00:00", days.get(days.size() - 1).getJSONObject("params").getString("etim"));
        ((TextView) form.findViewById(R.id.apply_reason)).setText("回家");
        ((TextView) form.findViewById(R.id.phone_numbers)).setText("13900000000");

        click(form.findViewById(R.id.job_exchanger));
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectPersonActivity picker = start(SelectPersonActivity.class, pick);
        ListView people = (ListView) picker.findViewById(R.id.create_group_list_friends);
        waitFor(() -> people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount() == 2);
        assertTrue(people.getHeight() > 0); // 字母条不占去列表的高度
        shadowOf(people).performItemClick(2); // 两个表头之后，按拼音李四在前
        // The original pick intent is passed back along with the picker's own result code and
        // intent, as a real result delivery would.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("李四", text(form, R.id.job_exchanger));

        // Clears earlier dialogs so the null check after submit sees only dialogs raised by the
        // save.
        ShadowDialog.reset();
        click(form.findViewById(R.id.right_sure_text));
        waitFor(() -> requests("addNewLeave").size() == 1 && form.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
        JSONObject params = requests("addNewLeave").get(0).getJSONObject("params");
        assertEquals("探亲假", params.getString("leavename"));
        assertEquals("T2", params.getString("leavetype"));
        // leaves is sent as a string that holds a JSON array, so it is parsed again to read the
        // first entry.
        JSONObject leave = new JSONArray(params.getString("leaves")).getJSONObject(0);
        // The entry stores the chosen person's id, not the name shown on the form.
        assertEquals("U002", leave.getString("worktransfer"));
        assertEquals("2", leave.getString("leavedays"));
        assertEquals("2026-03-02 09:00:00", leave.getString("leavestarttime"));
        assertEquals("回家", leave.getString("leavereason"));

        ApprovalActivity approval = start(ApprovalActivity.class, shadowOf(form).getNextStartedActivity());
        click(approval.findViewById(R.id.right_sure_text));
        waitFor(() -> requests("startWorkFlow").size() == 1);
        // The workflow starts on the pkValue L9 returned by addNewLeave, with the vacation table
        // name.
        assertEquals("L9", requests("startWorkFlow").get(0).getJSONObject("params").getString("pkValue"));
        assertEquals("HRVACATIONAPPMST", requests("startWorkFlow").get(0).getJSONObject("params").getString("tblNam"));
    }

    /** 请假申请：同一条明细的删除点了两次、两个对话框都确定，只删掉这一条 */
    @Test
    public void deleteDetailConfirmedTwice() throws Exception {
        loggedIn();
        data("getLeaveTypeAndCheckPeriodList", "{\"leavetype\":[{\"NAME\":\"事假\",\"ID\":\"T2\"}],\"checkperiod\":[{\"NAME\":\"2026\",\"ID\":\"P26\"}]}");
        data("getLeaveDays", "{\"currentperioddays\":\"10\",\"lefttotaldays\":\"6\",\"useddays\":\"4\"}");
        // Started without an intent, so the form loads its own type, period and balance.
        LeaveApplicationActivity form = start(LeaveApplicationActivity.class, null);
        waitFor(() -> "6".equals(text(form, R.id.left_day)));
        click(form.findViewById(R.id.add_detail_layout));
        // The container's first child holds the detail entries; index 1 is the one added by the
        // click above.
        ViewGroup details = (ViewGroup) ((ViewGroup) form.findViewById(R.id.listContainer)).getChildAt(0);
        View delete = details.getChildAt(1).findViewById(R.id.title_delete);
        click(delete);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second dialog is opened for the same entry before the first is answered.
        click(delete);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        click(second.getButton(AlertDialog.BUTTON_POSITIVE));
        // Both confirmations run, the later dialog first, and only the one entry may go.
        click(first.getButton(AlertDialog.BUTTON_POSITIVE));
        // Runs the main looper's pending tasks so any posted removals finish before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, details.getChildCount());
    }
}
