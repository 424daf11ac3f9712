/*
 * Robolectric tests for the car-application screens: the list opened from the home tile, the
 * detail page with its workflow button, the new-application form, and list paging after a failed
 * request. Each test first supplies canned server replies with data(name, json), then drives views
 * and checks both the screen and the request parameters recorded by requests(name). The open()
 * helper gives most tests a list that already shows two rows. Any reply a step depends on must be
 * registered with data before the click that sends that request.
 */
package net.telvonix.yygk.ui.carapply.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.HomeTiles;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.approval.ApprovalActivity;
import net.telvonix.yygk.ui.carapply.add.UseCarAddActivity;
import net.telvonix.yygk.ui.carapply.detail.UseCarDetailActivity;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class UseCarListActivityTest extends OaTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts only data rows. A list with one header, one footer and two items reports getCount()
     * 4, so this returns 4 - 1 - 1 = 2.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 首页格子 车辆管理 打开车辆申请列表 */
    private UseCarListActivity open() {
        loggedIn();
        // Registers the list reply before the activity starts, because the first page is requested
        // while it opens. Row two (CA002) is the one the detail tests click.
        data("getCarApplyList", "{\"result\":\"success\",\"total\":2,\"rows\":["
                + "{\"carapplyno\":\"CA001\",\"cartitle\":\"客户拜访\",\"carer\":\"张三\",\"applydate\":\"2026-12-01\",\"bourn\":\"天津\",\"status\":\"01@@审批中\"},"
                + "{\"carapplyno\":\"CA002\",\"cartitle\":\"项目验收\",\"carer\":\"李四\",\"applydate\":\"2026-12-02\",\"bourn\":\"廊坊\",\"status\":\"02@@草稿\"}]}");
        // The intent comes from the home-screen tile, so the test also covers the route from the
        // home grid.
        UseCarListActivity activity = (UseCarListActivity) start(UseCarListActivity.class, HomeTiles.click("车辆管理"));
        ListView list = (ListView) activity.findViewById(R.id.use_car_list);
        // Loading is asynchronous, so the helper waits until both rows are bound before returning.
        waitFor(() -> rows(list) == 2);
        return activity;
    }

    @Test
    public void listDetailAndStartWorkflow() throws Exception {
        UseCarListActivity activity = open();
        // The first list request is the default view, sent with type "0" and the logged-in user's
        // id.
        JSONObject params = requests("getCarApplyList").get(0).getJSONObject("params");
        assertEquals("0", params.getString("type"));
        assertEquals("U001", params.getString("userid"));
        click(activity.findViewById(R.id.my_apply_usecar));
        // Tapping "my applications" must send a second list request with type "1". The test
        // matches on the parameter, so it does not depend on the order of the requests.
        waitFor(() -> requests("getCarApplyList").stream().anyMatch(r -> "1".equals(r.optJSONObject("params").optString("type"))));

        data("getCarDetail", "{\"result\":\"success\",\"pgmId\":\"MBOAG00020\",\"tblNam\":\"CARAPPMST\",\"todolistNo\":\"TD88\",\"carapplyid\":\"YC-002\","
                + "\"carapplyno\":\"CA002\",\"status\":\"01@@审批中\",\"creatername\":\"李四\",\"createdate\":\"2026-12-02\",\"deptname\":\"研发部\",\"project\":\"仓储系统\","
                + "\"carusetype\":\"商务\",\"usernumber\":\"3\",\"selfdrive\":\"否\",\"bourn\":\"廊坊\",\"starttime\":\"2026-12-03 09:00\",\"endtime\":\"2026-12-03 18:00\","
                + "\"reason\":\"项目验收\",\"carlist\":[]}");
        data("getWorkFlowOperationList", "{\"arys\":[{\"operIdx\":\"1\",\"operTyp\":\"10\",\"operName\":\"启动流程\"}]}");
        ListView list = (ListView) activity.findViewById(R.id.use_car_list);
        // The position is offset by the header count, so header count + 1 is the second data row,
        // CA002.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        UseCarDetailActivity detail = (UseCarDetailActivity) start(UseCarDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        TextView oper = (TextView) detail.findViewById(R.id.approval_rightcontainer_operate);
        // The operate button shows the single operation's name once both asynchronous replies have
        // arrived, so this wait also covers the detail load.
        waitFor(() -> "启动流程".contentEquals(oper.getText()));
        assertEquals("CA002", requests("getCarDetail").get(0).getJSONObject("params").getString("carapplyno"));
        assertEquals("YC-002", text(detail, R.id.activity_usecar_detail_idText));
        assertEquals("廊坊", text(detail, R.id.activity_use_car_detail_bourn));
        assertEquals("仓储系统", text(detail, R.id.activity_use_car_detail_project));
        assertEquals("TD88", requests("getWorkFlowOperationList").get(0).getJSONObject("params").getString("toDoListNo"));
        click(oper);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CA002", next.getStringExtra("pkValue"));
        assertEquals("TD88", next.getStringExtra("toDoListNo"));
    }

    /** 从底部弹出列表中选第 index 项 */
    private void pick(int index) {
        // Bottom menus are popup windows owned by the application, so the menu is taken from the
        // latest popup rather than from the activity.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(menu).performItemClick(index);
    }

    /** 最近显示的 cls 类对话框（进度框可能在它之后显示） */
    private static <T extends Dialog> T latest(Class<T> cls) {
        // Searches from the newest shown dialog backwards, because a progress dialog may have been
        // shown after the picker. Throws AssertionError if no dialog of the class was shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (cls.isInstance(shown.get(i))) {
                return cls.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** 在日期、时间两个对话框中选定并确定 */
    private void pickDateTime(int year, int month, int day, int hour, int minute) {
        DatePickerDialog date = latest(DatePickerDialog.class);
        // DatePicker months are zero-based, so passing 11 selects December. That is why the form
        // later submits "2026-12-20".
        date.updateDate(year, month, day);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the date opens the time dialog. Idling the main looper lets that dialog
        // appear before it is looked up.
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = latest(TimePickerDialog.class);
        time.updateTime(hour, minute);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void applyForCar() throws Exception {
        UseCarListActivity activity = open();
        // The form requests field options for use type and self-drive when it opens. Their order
        // fixes the menu positions: use type index 1 is "02" 货运, and self-drive index 0 is "Y".
        data("getFieldOption", "{\"CARAPPMST\":{\"CA_USETY\":[{\"value\":\"01\",\"label\":\"商务\"},{\"value\":\"02\",\"label\":\"货运\"}],"
                + "\"CA_SEDRI\":[{\"value\":\"Y\",\"label\":\"是\"},{\"value\":\"N\",\"label\":\"否\"}]}}");
        // After a successful add, the returned carapplyno CA003 must be used as pkValue in the
        // follow-up workflow request.
        data("addCarApply", "{\"result\":\"success\",\"pgmid\":\"MBOAG00020\",\"carapplyno\":\"CA003\",\"tblNam\":\"CARAPPMST\"}");
        data("getWorkFlowOperationList", "{\"arys\":[{\"operIdx\":\"1\",\"operTyp\":\"10\",\"operName\":\"启动流程\"}]}");
        click(activity.findViewById(R.id.right_im));
        UseCarAddActivity add = (UseCarAddActivity) start(UseCarAddActivity.class, shadowOf(activity).getNextStartedActivity());
        waitFor(() -> requests("getFieldOption").size() == 1);
        assertEquals("CARAPPMST@@CA_USETY,CARAPPMST@@CA_SEDRI", requests("getFieldOption").get(0).getJSONObject("params").getString("tblfields"));
        // Submitting an empty form stops at the first check, which is the project. The toast is
        // shown synchronously, so no wait is needed.
        click(add.findViewById(R.id.right_sure_text));
        assertEquals("请选择项目！", ShadowToast.getTextOfLatestToast());

        click(add.findViewById(R.id.activity_use_car_add_project));
        Intent pickProject = shadowOf(add).getNextStartedActivityForResult().intent;
        // Simulates the project picker returning P0101 instead of running that screen.
        shadowOf(add).receiveResult(pickProject, Activity.RESULT_OK,
                new Intent().putExtra("projectNo", "P0101").putExtra("projectName", "仓储系统"));
        click(add.findViewById(R.id.activity_use_car_add_usecartype));
        pick(1);
        ((EditText) add.findViewById(R.id.activity_use_car_add_usernumber)).setText("4");
        click(add.findViewById(R.id.activity_use_car_add_selfdrive));
        pick(0);
        ((EditText) add.findViewById(R.id.activity_use_car_add_bourn)).setText("天津港");
        click(add.findViewById(R.id.activity_use_car_add_starttime));
        pickDateTime(2026, 11, 20, 8, 30);
        click(add.findViewById(R.id.activity_use_car_add_endtime));
        pickDateTime(2026, 11, 20, 17, 0);
        ((EditText) add.findViewById(R.id.activity_use_car_add_reason)).setText("送货");
        click(add.findViewById(R.id.right_sure_text));
        // The workflow request follows the add request, so once it appears the add request has
        // already been recorded.
        waitFor(() -> requests("getWorkFlowOperationList").size() == 1);

        JSONObject params = requests("addCarApply").get(0).getJSONObject("params");
        assertEquals("P0101", params.getString("projectno"));
        assertEquals("02", params.getString("carusetypeid"));
        assertEquals("4", params.getString("usernumber"));
        assertEquals("Y", params.getString("selfdriveid"));
        assertEquals("天津港", params.getString("bourn"));
        // Date and time are joined as "yyyy-MM-dd HH:mm". Month 11 plus 1 gives 12, and 8:30 is
        // zero-padded to "08:30".
        assertEquals("2026-12-20 08:30", params.getString("starttime"));
        assertEquals("2026-12-20 17:00", params.getString("endtime"));
        // deptid is not entered on the form. It comes from the logged-in user set up by
        // loggedIn().
        assertEquals("D01", params.getString("deptid"));
        assertEquals("CA003", requests("getWorkFlowOperationList").get(0).getJSONObject("params").getString("pkValue"));
    }

    /** 草稿（状态 02）可编辑：操作前每条车辆明细须选车牌号，否则只提示、不提交 */
    @Test
    public void draftNeedsCarNumberBeforeOperating() throws Exception {
        UseCarListActivity activity = open();
        // The draft has one car line (M1) with no car number, which is the condition under test.
        // Here the status uses a single "|" instead of "@@".
        data("getCarDetail", "{\"result\":\"success\",\"pgmId\":\"MBOAG00020\",\"tblNam\":\"CARAPPMST\",\"todolistNo\":\"-1\",\"carapplyno\":\"CA002\","
                + "\"status\":\"02|草稿\",\"carlist\":[{\"carchildno\":\"M1\"}]}");
        // With two operations, the button reads "操作" and opens a bottom menu instead of acting
        // directly. Index 0 is "提交".
        data("getWorkFlowOperationList", "{\"arys\":[{\"operIdx\":\"-1\",\"operTyp\":\"00\",\"operName\":\"提交\"},{\"operIdx\":\"1\",\"operTyp\":\"95\",\"operName\":\"结束流程\"}]}");
        ListView list = (ListView) activity.findViewById(R.id.use_car_list);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        UseCarDetailActivity detail = (UseCarDetailActivity) start(UseCarDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        TextView oper = (TextView) detail.findViewById(R.id.approval_rightcontainer_operate);
        waitFor(() -> "操作".contentEquals(oper.getText()));
        click(oper);
        pick(0);
        // Validation names the car line by its 1-based position. Once it fails, nothing is
        // submitted and no activity is started.
        assertEquals("请选择车辆明细(1)的车牌号！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("addCarApply").size());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /** 上拉加载第 2 页时请求失败，再上拉仍请求第 2 页 */
    @Test
    public void loadMoreAfterFailureAsksSamePage() throws Exception {
        loggedIn();
        StringBuilder page1 = new StringBuilder();
        // Builds 15 rows, CA1..CA15, for the first page. Together with total 16, this leaves
        // exactly one more row, so load-more is still allowed.
        for (int i = 1; i <= 15; i++) {
            page1.append(i > 1 ? "," : "").append("{\"carapplyno\":\"CA").append(i).append("\",\"cartitle\":\"用车").append(i)
                    .append("\",\"status\":\"01@@审批中\"}");
        }
        data("getCarApplyList", "{\"result\":\"success\",\"total\":16,\"rows\":[" + page1 + "]}");
        UseCarListActivity activity = (UseCarListActivity) start(UseCarListActivity.class, HomeTiles.click("车辆管理"));
        ListView list = (ListView) activity.findViewById(R.id.use_car_list);
        waitFor(() -> rows(list) == 15);

        // Removing the canned reply makes the next list request fail.
        new File(dataDir, "getCarApplyList.json").delete(); // 服务器没有应答
        activity.onLoadMore(); // 上拉加载更多
        // The failed attempt is still recorded as request index 1, and it raises the failure
        // toast.
        waitFor(() -> requests("getCarApplyList").size() == 2);
        assertEquals("请求服务器失败", ShadowToast.getTextOfLatestToast());
        // The retry is given a reply holding only row 16.
        data("getCarApplyList", "{\"result\":\"success\",\"total\":16,\"rows\":[{\"carapplyno\":\"CA16\",\"cartitle\":\"用车16\",\"status\":\"01@@审批中\"}]}");
        activity.onLoadMore();
        waitFor(() -> rows(list) == 16);
        // Request index 2 is the retry. It must ask for page "2" again, so the failed attempt did
        // not advance the page counter.
        assertEquals("2", requests("getCarApplyList").get(2).getJSONObject("params").getString("page"));
    }
}
