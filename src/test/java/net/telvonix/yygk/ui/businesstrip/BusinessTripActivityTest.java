/*
 * Covers the business-trip list, its detail screen and the new-trip form. list() logs in, serves
 * two trips and waits until both rows show; each test then queues the responses its next screens
 * need. Two helpers fill the form. pickFromDropDown clicks an item in a popup list. pickIn
 * confirms a picker activity and passes its result code and Intent back to the form through
 * receiveResult. The form and picker are started separately, so the test carries the result across
 * itself.
 */
package net.telvonix.yygk.ui.businesstrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.approval.ApprovalActivity;
import net.telvonix.yygk.ui.evnet.ProjectDetailSelectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BusinessTripActivityTest extends OaTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Header and footer items are left out, so the result is the number of trip rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private BusinessTripActivity list() {
        loggedIn();
        data("getMyEvectionList", "{\"total\":\"2\",\"rows\":["
                + "{\"evectionno\":\"E1\",\"evectionplace\":\"上海\",\"evectionreason\":\"培训\",\"evectionway\":\"火车\",\"approvenode\":\"部门经理\"},"
                + "{\"evectionno\":\"E2\",\"evectionplace\":\"广州\",\"evectionreason\":\"客户拜访\",\"evectionway\":\"飞机\",\"approvenode\":\"结束\"}]}");
        BusinessTripActivity list = start(BusinessTripActivity.class, null);
        ListView trips = (ListView) list.findViewById(R.id.businesstrip_list);
        waitFor(() -> rows(trips) == 2);
        return list;
    }

    /** 出差申请 → 第二行：详情各字段与审批记录 */
    @Test
    public void tripDetail() throws Exception {
        BusinessTripActivity list = list();
        // An empty operation list gives the detail screen no actions for this trip.
        data("getWorkFlowOperationList", "{\"arys\":[]}");
        data("getEvectionInfo", "{\"result\":\"success\",\"info\":{\"evectionno\":\"E2\",\"evectionplace\":\"广州\","
                + "\"evectionstarttime\":\"2026-03-02\",\"evectionendtime\":\"2026-03-05\",\"evectionway\":\"飞机\","
                + "\"evectiongoal\":\"签合同\",\"evectiontype\":\"业务\",\"projectname\":\"华南项目\",\"attachments\":[]}}");
        data("getWorkFlowHistoryList", "{\"currentNodes\":[],\"historyNodes\":[{\"nodeSht\":\"发起\",\"operUsrNam\":\"张三\"},"
                + "{\"nodeSht\":\"部门经理\",\"operUsrNam\":\"王五\",\"operNam\":\"同意\"}]}");
        ListView trips = (ListView) list.findViewById(R.id.businesstrip_list);
        // Header count + 1 is the second trip, E2.
        shadowOf(trips).performItemClick(trips.getHeaderViewsCount() + 1);

        BusinessDetailActivity detail = start(BusinessDetailActivity.class, shadowOf(list).getNextStartedActivity());
        ListView history = (ListView) detail.findViewById(R.id.approvaldetail_sp_listview);
        // The project name and two history rows mean both the trip info and its history have
        // loaded.
        waitFor(() -> "华南项目".equals(text(detail, R.id.from_project)) && history.getAdapter().getCount() == 2);
        assertEquals("E2", requests("getEvectionInfo").get(0).getJSONObject("params").getString("evectionno"));
        // The history is keyed by the trip number, sent as pkValue.
        assertEquals("E2", requests("getWorkFlowHistoryList").get(0).getJSONObject("params").getString("pkValue"));
        assertEquals("2026-03-05", text(detail, R.id.business_end_time));
        assertEquals("签合同", text(detail, R.id.business_yuqi_aim));
    }

    /** 在下拉弹窗中选第 index 项 */
    private void pickFromDropDown(Activity activity, int layoutId, int index) {
        click(activity.findViewById(layoutId));
        // The latest popup window is the one the click just opened.
        ListView options = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        shadowOf(options).performItemClick(index);
    }

    /** 选择界面返回结果后交回表单 */
    private void pickIn(Activity form, Intent pick, Activity picker) {
        click(picker.findViewById(R.id.right_sure_text));
        // The original pick Intent is passed as the request, so the form can match the result to
        // the picker it launched.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** 出差申请 + ：目标必填；地点、日期、出行工具、类型、项目经各自的选择，提交后启动流程 */
    @Test
    public void applyForTrip() throws Exception {
        BusinessTripActivity list = list();
        data("getFieldOption", "{\"BSTPAPPSMST\":{\"BSTPAS_TYP\":[{\"value\":\"T1\",\"label\":\"业务\"},{\"value\":\"T2\",\"label\":\"培训\"}],"
                + "\"BSTPAS_TRATYP\":[{\"value\":\"W1\",\"label\":\"飞机\"},{\"value\":\"W2\",\"label\":\"火车\"}]}}");
        data("getAreaList", "{\"rows\":[{\"id\":\"11\",\"name\":\"北京\",\"cities\":[]},"
                + "{\"id\":\"44\",\"name\":\"广东\",\"cities\":[{\"id\":\"4401\",\"name\":\"广州\",\"zones\":[{\"id\":\"440106\",\"name\":\"天河\"}]}]}]}");
        data("getprolist", "{\"total\":\"2\",\"projItems\":[{\"prjNo\":\"PR1\",\"prjNam\":\"华北项目\"},{\"prjNo\":\"PR2\",\"prjNam\":\"华南项目\"}]}");
        data("addNewEvection", "{\"result\":\"success\",\"table\":\"BSTPAPPSMST\",\"pkValue\":\"E9\"}");
        data("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\"}]}");
        data("startWorkFlow", "{\"success\":true}");

        click(list.findViewById(R.id.right_im));
        NewBusinessActivity form = start(NewBusinessActivity.class, shadowOf(list).getNextStartedActivity());
        // Field options are awaited so the dropdowns have choices before they are opened.
        waitFor(() -> requests("getFieldOption").size() == 1);
        // Submitting with no target must stop at the toast, before any addNewEvection request.
        click(form.findViewById(R.id.right_sure_text));
        assertEquals("请输入出差目标", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.business_place));
        Intent pick = shadowOf(form).getNextStartedActivity();
        CitySelectActivity city = start(CitySelectActivity.class, pick);
        ListView provinces = (ListView) city.findViewById(R.id.cityselect_list_province);
        waitFor(() -> provinces.getAdapter().getCount() == 2);
        // Index 1 is the second province; the first city and zone are then taken from the lists
        // that choice fills.
        shadowOf(provinces).performItemClick(1);
        shadowOf((ListView) city.findViewById(R.id.cityselect_list_city)).performItemClick(0);
        shadowOf((ListView) city.findViewById(R.id.cityselect_list_zone)).performItemClick(0);
        pickIn(form, pick, city);
        // The shown place joins the province, city and zone names; the request instead joins their
        // ids with @.
        assertEquals("广东广州天河", text(form, R.id.business_place));

        ((TextView) form.findViewById(R.id.start_date)).setText("2026-03-02");
        ((TextView) form.findViewById(R.id.end_date)).setText("2026-03-05");
        ((TextView) form.findViewById(R.id.business_reason)).setText("客户拜访");
        ((TextView) form.findViewById(R.id.business_aim)).setText("签合同");
        // Index 1 of the tools list is W2 and index 0 of the types is T1; the form shows the label
        // and submits the code.
        pickFromDropDown(form, R.id.business_trip_tools_layout, 1);
        pickFromDropDown(form, R.id.business_trip_types_layout, 0);
        assertEquals("火车", text(form, R.id.business_trip_tools));

        click(form.findViewById(R.id.project_ower));
        pick = shadowOf(form).getNextStartedActivity();
        Activity projects = start(ProjectDetailSelectActivity.class, pick);
        ListView projectList = (ListView) projects.findViewById(R.id.projectdeatailselect_list);
        // Waits for exactly two project rows, ignoring header and footer items.
        waitFor(() -> projectList.getAdapter().getCount() - projectList.getHeaderViewsCount() - projectList.getFooterViewsCount() == 2);
        // Header count + 1 is the second project, PR2.
        shadowOf(projectList).performItemClick(projectList.getHeaderViewsCount() + 1);
        pickIn(form, pick, projects);

        click(form.findViewById(R.id.right_sure_text));
        // A successful add closes the form.
        waitFor(() -> requests("addNewEvection").size() == 1 && form.isFinishing());
        JSONObject params = requests("addNewEvection").get(0).getJSONObject("params");
        assertEquals("44@4401@440106", params.getString("evectionplace"));
        assertEquals("2026-03-02", params.getString("evectionstarttime"));
        assertEquals("2026-03-05", params.getString("evectionendtime"));
        assertEquals("W2", params.getString("evectionway"));
        assertEquals("T1", params.getString("evectiontype"));
        assertEquals("PR2", params.getString("projectno"));
        // The goal is sent URL-encoded, while dates and option codes are sent as they are.
        assertEquals(URLEncoder.encode("签合同", "UTF-8"), params.getString("evectiongoal"));

        // After the add, the form starts ApprovalActivity to launch the workflow.
        ApprovalActivity approval = start(ApprovalActivity.class, shadowOf(form).getNextStartedActivity());
        click(approval.findViewById(R.id.right_sure_text));
        waitFor(() -> requests("startWorkFlow").size() == 1);
        // The workflow start must use E9, the pkValue returned by addNewEvection.
        assertEquals("E9", requests("startWorkFlow").get(0).getJSONObject("params").getString("pkValue"));
    }
}
