/*
 * Tests the presale support list, its search form and the detail workflow. The list and search
 * requests share one two-row response. Results from the search form are passed back by hand
 * through receiveResult, which starts the search request. The detail test goes from a list row to
 * choosing an advisor in the person picker, then agrees through the popup operation menu, which
 * sends directorDistribute and opens the next step, and finally force-ends the flow. Requests
 * recorded in OaTest carry each parameter the assertions check.
 */
package net.telvonix.yygk.ui.presale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PresaleSupportListTest extends OaTest {

    private static final String ROWS = "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
            + "{\"APPLY_NO\":\"A1\",\"PROJ_NAME\":\"华北机房改造\",\"APPLY_USR\":\"U002\",\"APPLY_USR_NAME\":\"李四\",\"status\":\"10|审批中\",\"toDoListNo\":\"TD1\"},"
            + "{\"APPLY_NO\":\"A2\",\"PROJ_NAME\":\"华南机房改造\",\"APPLY_USR\":\"U001\",\"APPLY_USR_NAME\":\"张三\",\"status\":\"00|新建\",\"toDoListNo\":\"\"}]}";

    /**
     * Subtracts header and footer views from the adapter count to leave data rows only.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 售前支持：逾期页签；查询页按名称与是否逾期搜索，结果列在全部页签 */
    @Test
    public void overdueAndSearch() throws Exception {
        loggedIn();
        data("getPresaleSupportList", ROWS);
        data("getPresaleSearchList", ROWS);
        data("getFieldOption", "{\"YXAPPLYMST\":{\"VALID_STA\":[{\"value\":\"00\",\"label\":\"新建\"}]}}");
        PresaleSupportList list = start(PresaleSupportList.class, null);
        ListView listView = (ListView) list.findViewById(R.id.presale_support_listview);
        waitFor(() -> rows(listView) == 2);
        click(list.findViewById(R.id.presale_support_tab_overdue));
        // The tab click adds a request after the initial load, so the last recorded one carries
        // the overdue type.
        waitFor(() -> requests("getPresaleSupportList").size() >= 2);
        JSONObject last = requests("getPresaleSupportList").get(requests("getPresaleSupportList").size() - 1);
        assertEquals("3", last.getJSONObject("params").getString("type"));

        click(list.findViewById(R.id.eventhome_rightcontainer_seach));
        Intent search = shadowOf(list).getNextStartedActivity();
        PresaleSearchActivity form = start(PresaleSearchActivity.class, search);
        ((TextView) form.findViewById(R.id.et_presale_search_salename)).setText("机房");
        ((TextView) form.findViewById(R.id.et_presale_search_address)).setText("广州");
        click(form.findViewById(R.id.rb_presale_search_yes));
        click(form.findViewById(R.id.tv_presale_search));
        // The form's result code and intent are delivered to the list by hand, and this runs the
        // search.
        shadowOf(list).receiveResult(search, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        waitFor(() -> requests("getPresaleSearchList").size() == 1 && rows(listView) == 2);
        JSONObject params = requests("getPresaleSearchList").get(0).getJSONObject("params");
        assertEquals("机房", params.getString("PROJ_NAME"));
        // Choosing the yes radio button sends OVERDUE as 1.
        assertEquals("1", params.getString("OVERDUE"));
        assertEquals("广州", params.getString("PROJ_ADD"));
        // No applicant was chosen, so APPLY_USR goes out as an empty string.
        assertEquals("", params.getString("APPLY_USR"));
        // One past the header count is the second data row, A2.
        TextView name = (TextView) listView.getAdapter().getView(listView.getHeaderViewsCount() + 1, null, listView)
                .findViewById(R.id.presale_adapter_projectname);
        assertEquals("华南机房改造", name.getText().toString());
    }

    /** 搜索返回时切到全部页签与 onResume 各请求一次第 1 页：两份应答后结果只列一份 */
    @Test
    public void searchReturnListsResultOnce() throws Exception {
        loggedIn();
        data("getPresaleSupportList", ROWS);
        data("getPresaleSearchList", ROWS);
        data("getFieldOption", "{\"YXAPPLYMST\":{\"VALID_STA\":[{\"value\":\"00\",\"label\":\"新建\"}]}}");
        ActivityController<PresaleSupportList> controller = Robolectric.buildActivity(PresaleSupportList.class,
                new Intent(app, PresaleSupportList.class)).setup();
        PresaleSupportList list = controller.get();
        ListView listView = (ListView) list.findViewById(R.id.presale_support_listview);
        waitFor(() -> rows(listView) == 2);

        click(list.findViewById(R.id.eventhome_rightcontainer_seach));
        Intent search = shadowOf(list).getNextStartedActivity();
        // Stopping the list makes its return go through restart and resume, as a real return from
        // the search form would.
        controller.pause().stop();
        PresaleSearchActivity form = start(PresaleSearchActivity.class, search);
        ((TextView) form.findViewById(R.id.et_presale_search_salename)).setText("机房");
        click(form.findViewById(R.id.tv_presale_search));
        shadowOf(list).receiveResult(search, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Both the delivered result and onResume now ask for page 1 of the search.
        controller.restart().start().resume();

        // Two search answers arrive, but the list still holds two rows, so the second answer
        // replaces rather than appends.
        waitFor(() -> requests("getPresaleSearchList").size() == 2);
        assertEquals(2, rows(listView));
    }

    /** 售前支持 + ：未选销售机会只提示；行（审批）→ 选售前顾问 → 操作 → 同意：总监分派后进入审批；操作 → 强制结束 */
    @Test
    public void presaleWorkflow() throws Exception {
        loggedIn();
        data("getPresaleSupportList", ROWS);
        // ZC_LEVEL holds a value and a label split by a bar, and only the part before the bar is
        // sent later.
        data("getPresaleSupportDetail", "{\"result\":\"success\",\"APPLY_NO\":\"A1\",\"PROJ_NAME\":\"华北机房改造\","
                + "\"APPLY_USR\":\"U002\",\"authority\":\"0\",\"ZC_LEVEL\":\"1|一级\"}");
        // Two operations are offered. flds names ADVI_USR as a field the form uses.
        data("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"同意\",\"operTyp\":\"00\",\"operIdx\":\"1\"},"
                + "{\"operName\":\"强制结束\",\"operTyp\":\"12\",\"operIdx\":\"1\"}],\"flds\":[{\"fldid\":\"ADVI_USR\"}]}");
        data("orginfo", "[{\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"}]");
        data("orgnaizinfo", "{\"users\":[{\"id\":\"U001\",\"name\":\"张三\",\"cloudSta\":\"1\"},"
                + "{\"id\":\"U003\",\"name\":\"王五\",\"cloudSta\":\"1\"}]}");
        data("directorDistribute", "{\"result\":\"success\"}");
        data("stopWorkFlow", "{\"success\":true}");
        PresaleSupportList list = start(PresaleSupportList.class, null);
        ListView listView = (ListView) list.findViewById(R.id.presale_support_listview);
        waitFor(() -> rows(listView) == 2);

        click(list.findViewById(R.id.eventhome_rightcontainer_add));
        PresaleSupportDetail create = start(PresaleSupportDetail.class, shadowOf(list).getNextStartedActivity());
        // With no sales opportunity chosen, operating only shows a toast and sends no add request.
        click(create.findViewById(R.id.approval_rightcontainer_operate));
        assertEquals("请选择销售机会", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("addPresaleSupport").size());

        shadowOf(listView).performItemClick(listView.getHeaderViewsCount());
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("step", 0));
        PresaleSupportDetail detail = start(PresaleSupportDetail.class, open);
        TextView oper = (TextView) detail.findViewById(R.id.approval_rightcontainer_operate);
        waitFor(() -> "操作".contentEquals(oper.getText()) && oper.getVisibility() == View.VISIBLE);
        assertEquals("TD1", requests("getWorkFlowOperationList").get(0).getJSONObject("params").getString("toDoListNo"));

        // Clicking the ADVI_USR field opens the person picker, and its result is delivered to the
        // detail below.
        click(detail.findViewById(R.id.ADVI_USR));
        Intent pick = shadowOf(detail).getNextStartedActivity();
        SelectPersonActivity picker = start(SelectPersonActivity.class, pick);
        ListView people = (ListView) picker.findViewById(R.id.create_group_list_friends);
        waitFor(() -> rows(people) == 2);
        shadowOf(people).performItemClick(2); // 两个表头之后，按拼音王五在前
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((TextView) detail.findViewById(R.id.APBEG_DTM)).setText("2026-03-02 09:00");
        ((TextView) detail.findViewById(R.id.APEND_DTM)).setText("2026-03-06 18:00");

        // Menu index 0 is 同意.
        operate(detail, 0); // 同意
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda store the started intent, since captured locals must
        // be effectively final.
        waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        JSONObject params = requests("directorDistribute").get(0).getJSONObject("params");
        assertEquals("U003", params.getString("ADVI_USR"));
        // ZC_LEVEL 1 is the value part of 1|一级 from the detail response.
        assertEquals("1", params.getString("ZC_LEVEL"));
        assertEquals("A1", params.getString("APPLY_NO"));
        assertEquals("TD1", next[0].getStringExtra("toDoListNo"));

        operate(detail, 1); // 强制结束
        waitFor(() -> requests("stopWorkFlow").size() == 1 && detail.isFinishing());
        assertEquals("TD1", requests("stopWorkFlow").get(0).getJSONObject("params").getString("todoNo"));
        assertEquals("强制结束成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the title-bar operation popup and clicks the menu row at the given index, reading the
     * menu from the application's latest popup window.
     */
    private void operate(PresaleSupportDetail detail, int index) {
        click(detail.findViewById(R.id.approval_rightcontainer_operate));
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(menu).performItemClick(index);
    }
}
