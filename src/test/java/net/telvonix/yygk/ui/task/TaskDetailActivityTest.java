/*
 * Robolectric tests for the task detail screen, all built on stubbed JSON replies. row() opens
 * TaskHomeActivity on a two-task list and returns the intent it fires for a task row. survey()
 * stubs getTaskSurvey, and open() combines the two with a progress-report list, then waits until
 * the activity has filled taskDetailEntity. Tests vary the progress and executor id to switch
 * which buttons and menu items appear. They then follow each action into the activity it starts
 * and check the request parameters it sends.
 */
package net.telvonix.yygk.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.dao.CacheContactDao;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.evnet.SetEventStaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TaskDetailActivityTest extends OaTest {

    /** 任务管理列表中点第二行（任务 T1，列表中的进度 progress、执行人 executorId），返回它打开详情的 Intent */
    private Intent row(String progress, String executorId) {
        // The progress and executor id go only into T1's row. T2 is a completed task whose values
        // are fixed.
        data("getTaskList", "{\"total\":\"2\",\"rows\":["
                + "{\"taskno\":\"T2\",\"taskcontent\":\"编写周报\",\"taskplanstarttime\":\"2026-12-02\",\"taskplanendtime\":\"2026-12-21\",\"taskcreator\":\"李四\",\"taskexecutor\":\"张三\","
                + "\"taskprogress\":\"100\",\"taskstatus\":\"已完成\",\"groupid\":\"\",\"taskcreatorid\":\"U002\",\"taskexecutorid\":\"U001\"},"
                + "{\"taskno\":\"T1\",\"taskcontent\":\"整理需求\",\"taskplanstarttime\":\"2026-12-01\",\"taskplanendtime\":\"2026-12-20\",\"taskcreator\":\"张三\",\"taskexecutor\":\"李四\","
                + "\"taskprogress\":\"" + progress + "\",\"taskstatus\":\"进行中\",\"groupid\":\"\",\"taskcreatorid\":\"U001\","
                + "\"taskexecutorid\":\"" + executorId + "\"}]}");
        TaskHomeActivity home = start(TaskHomeActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.taskhome_list);
        // Waits for the two task rows plus two extra rows before clicking.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        list.performItemClick(list.getChildAt(2), 2, 0);
        // Returns the intent the click would start without starting TaskDetailActivity, so each
        // test decides what to stub before launching it.
        return shadowOf(home).getNextStartedActivity();
    }

    private void survey(String progress, String executorId) {
        // The codes tasklevelno "01" and taskdegreeno "0" are what the edit form later submits as
        // tasklevel and taskdegree.
        data("getTaskSurvey", "{\"taskno\":\"T1\",\"taskcontent\":\"整理需求\",\"taskplanstarttime\":\"2026-12-01\","
                + "\"taskplanendtime\":\"2026-12-20\",\"taskplanhours\":\"16\",\"taskdegree\":\"重要\",\"tasklevel\":\"部门任务\","
                + "\"taskprogress\":\"" + progress + "\",\"taskstatus\":\"进行中\",\"taskcreator\":\"张三\",\"taskcreatorid\":\"U001\","
                + "\"taskexecutor\":\"李四\",\"taskexecutorid\":\"" + executorId + "\",\"taskfollow\":\"0\",\"groupid\":\"\","
                + "\"tasklevelno\":\"01\",\"taskdegreeno\":\"0\",\"taskcategoryno\":\"60\",\"taskcategory\":\"其他\"}");
    }

    private TaskDetailActivity open(String progress, String executorId) {
        loggedIn();
        survey(progress, executorId);
        // Two reports, R1 by U001 and R2 by U002. The tests treat R1 as the user's own report and
        // R2 as another user's.
        data("getTaskReportProgressList", "{\"rows\":["
                + "{\"reportno\":\"R1\",\"reportid\":\"U001\",\"reportname\":\"张三\",\"reportcontent\":\"完成初稿\",\"reporthour\":\"4\",\"reportprogress\":\"30\",\"reporttime\":\"2026-12-05 10:00:00\"},"
                + "{\"reportno\":\"R2\",\"reportid\":\"U002\",\"reportname\":\"李四\",\"reportcontent\":\"评审意见\",\"reporthour\":\"2\",\"reportprogress\":\"40\",\"reporttime\":\"2026-12-06 10:00:00\"}]}");
        // The same progress and executor id reach both the survey and the list row, so the two
        // agree.
        TaskDetailActivity detail = start(TaskDetailActivity.class, row(progress, executorId));
        // taskDetailEntity is set once the survey reply has been handled, and views are read only
        // after that.
        waitFor(() -> detail.taskDetailEntity != null);
        return detail;
    }

    @Test
    public void surveyTabsAndProgressRowOpensItsReport() throws Exception {
        TaskDetailActivity detail = open("40", "U001");
        // The survey is requested with the task number carried in the intent from the list row.
        assertEquals("T1", requests("getTaskSurvey").get(0).getJSONObject("params").getString("no"));
        assertEquals("整理需求", ((TextView) detail.findViewById(R.id.task_title)).getText().toString());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.task_excutor)).getText().toString());
        // The planned hours "16" are shown with a unit suffix.
        assertEquals("16 小时", ((TextView) detail.findViewById(R.id.task_planexpand)).getText().toString());

        click(detail.findViewById(R.id.task_progress));
        // Opening the progress tab is what requests the report list, exactly once.
        waitFor(() -> requests("getTaskReportProgressList").size() == 1);
        ListView list = (ListView) detail.findViewById(R.id.task_report_list_view);
        // Two leading rows, the two reports and one more row give 2 + 3 = 5.
        waitFor(() -> list.getAdapter().getCount() == 2 + 3);
        assertEquals("T1", requests("getTaskReportProgressList").get(0).getJSONObject("params").getString("taskno"));
        // 第一行数据（位置 2，刷新头和表头之后）是本人的汇报：打开它的修改
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TaskProgressReportActivity.class.getName(), next.getComponent().getClassName());
        // The report is handed over as a serialized TaskReportText, so the edit screen receives
        // R1's own fields.
        assertEquals("R1", ((TaskReportText) next.getSerializableExtra("TaskReportText")).reportno);
        // 第二行是别人的汇报：不打开
        list.performItemClick(list.getChildAt(3), 3, 0);
        // getNextStartedActivity returns null here, so nothing was started for the other user's
        // row.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        click(detail.findViewById(R.id.task_document));
        // The documents tab loads attachments through getCommonFuJianList.
        waitFor(() -> requests("getCommonFuJianList").size() == 1);
    }

    @Test
    public void reportProgress() throws Exception {
        data("addNewTaskReport", "{\"result\":\"success\",\"table\":\"T\",\"pkValue\":\"9\"}");
        TaskDetailActivity detail = open("40", "U001");
        click(detail.findViewById(R.id.task_report));
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The report screen receives the task's current progress "40" as its starting percent.
        assertEquals("40", next.getStringExtra("percent"));
        TaskProgressReportActivity report = start(TaskProgressReportActivity.class, next);
        View submit = report.findViewById(R.id.right_sure_text);
        click(submit);
        // Submitting with empty content is stopped by a toast.
        assertEquals("汇报内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.report_content)).setText("接口联调完成");
        ((EditText) report.findViewById(R.id.progress_hours)).setText("6");
        click(report.findViewById(R.id.progress_percent));
        // The percent options start above the current 40, so index 0 is 50 and index 1 is 60,
        // which is the reportprogress asserted below.
        TaskHomeActivityTest.pick(1); // 40% 之后的选项：50%、60%…
        click(submit);
        waitFor(() -> report.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = requests("addNewTaskReport").get(0).getJSONObject("params");
        assertEquals("T1", p.getString("taskno"));
        assertEquals("接口联调完成", p.getString("reportcontent"));
        // Hours are sent as typed, as a string.
        assertEquals("6", p.getString("reporthours"));
        assertEquals("60", p.getString("reportprogress"));
    }

    @Test
    public void approveFinishedTask() throws Exception {
        data("getTaskCommandList", "{\"rows\":[{\"operNam\":\"同意\",\"operId\":\"O1\"},{\"operNam\":\"退回\",\"operId\":\"O2\"}]}");
        data("getTaskNodeUsers", "{\"rows\":[{\"userid\":\"U002\",\"username\":\"李四\"},{\"userid\":\"U003\",\"username\":\"王五\"}]}");
        data("postTaskNodeContent", "{\"result\":\"success\"}");
        // Progress 100 with executor U002 turns on the approve and reject buttons and hides the
        // progress-report button.
        TaskDetailActivity detail = open("100", "U002");
        View agree = detail.findViewById(R.id.task_agree);
        // The buttons appear only after the reply has been handled, so this polls their
        // visibility.
        waitFor(() -> agree.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.task_disagree).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.task_report).getVisibility());
        click(agree);
        TaskApproveActivity approve = start(TaskApproveActivity.class, shadowOf(detail).getNextStartedActivity());
        // Waiting makes sure the node users have loaded before submit reads them.
        waitFor(() -> requests("getTaskNodeUsers").size() == 1);
        ((EditText) approve.findViewById(R.id.taskapprove_content)).setText("同意验收");
        click(approve.findViewById(R.id.right_sure_text));
        waitFor(() -> approve.isFinishing());
        assertEquals("同意成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = requests("postTaskNodeContent").get(0).getJSONObject("params");
        // operid comes from the agree entry in getTaskCommandList, O1 rather than O2.
        assertEquals("O1", p.getString("operid"));
        // Every node user id is joined with "|": U002 and U003 give "U002|U003".
        assertEquals("U002|U003", p.getString("users"));
        assertEquals("同意验收", p.getString("content"));
    }

    @Test
    public void delayedTaskWithoutProgressShowsItsDetails() throws Exception {
        loggedIn();
        // This survey has an empty progress, a delayed status and no numeric codes. It checks that
        // the degree label still renders.
        data("getTaskSurvey", "{\"taskno\":\"T1\",\"taskcontent\":\"整理需求\",\"taskplanstarttime\":\"2026-12-01\","
                + "\"taskplanendtime\":\"2026-12-20\",\"taskplanhours\":\"16\",\"taskdegree\":\"重要\",\"tasklevel\":\"部门任务\","
                + "\"taskprogress\":\"\",\"taskstatus\":\"延期\",\"taskcreator\":\"张三\",\"taskcreatorid\":\"U001\","
                + "\"taskexecutor\":\"李四\",\"taskexecutorid\":\"U001\",\"taskfollow\":\"0\",\"groupid\":\"\"}");
        // The list row keeps its usual values; only the survey reply differs.
        TaskDetailActivity detail = start(TaskDetailActivity.class, row("40", "U001"));
        waitFor(() -> detail.taskDetailEntity != null);
        TextView degree = (TextView) detail.findViewById(R.id.task_category_important);
        assertEquals(View.VISIBLE, degree.getVisibility());
        assertEquals("重要", degree.getText().toString());
    }

    /** 点标题栏右侧的“更多”，返回弹出的菜单 */
    private View menu(TaskDetailActivity detail) {
        // Each call clicks the title-bar button again, so a fresh popup opens before every menu
        // action.
        click(detail.findViewById(R.id.right_sure_text));
        // The latest popup window on the application is the one just shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView();
    }

    @Test
    public void menuFollowsFinishesAndCancels() throws Exception {
        data("followEvent", "{\"result\":\"success\"}");
        data("setEventSta", "{\"result\":\"success\"}");
        // Creator U001 with executor U002 shows follow, edit and complete, but not refuse.
        TaskDetailActivity detail = open("40", "U002");
        View menu = menu(detail);
        assertEquals("关注", ((TextView) menu.findViewById(R.id.event_head_pop_menu_care_btn)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.event_head_pop_menu_edit).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.event_head_pop_menu_refuse).getVisibility());
        click(menu.findViewById(R.id.event_head_pop_menu_care));
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject p = requests("followEvent").get(0).getJSONObject("params");
        assertEquals("T1", p.getString("eventno"));
        // The follow request carries type "1" with eventno T1.
        assertEquals("1", p.getString("type"));

        click(menu(detail).findViewById(R.id.event_head_pop_menu_over));
        SetEventStaActivity over = start(SetEventStaActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) over.findViewById(R.id.seteventsta_content)).setText("已交付");
        click(over.findViewById(R.id.right_sure_text));
        waitFor(() -> over.isFinishing());
        assertEquals("设置任务完成成功", ShadowToast.getTextOfLatestToast());
        p = requests("setEventSta").get(0).getJSONObject("params");
        assertEquals("T1", p.getString("eventno"));
        // Completing sends handletype "01" with the reason typed into SetEventStaActivity.
        assertEquals("01", p.getString("handletype"));
        assertEquals("已交付", p.getString("reason"));

        click(menu(detail).findViewById(R.id.event_head_pop_menu_cancel));
        Intent cancel = shadowOf(detail).getNextStartedActivity();
        // Cancel starts the status screen with handletype "02" and the task number under eventNo.
        assertEquals("02", cancel.getStringExtra("handletype"));
        assertEquals("T1", cancel.getStringExtra("eventNo"));

        // 编辑：表单带出原值，提交同一任务
        data("addNewTask", "{\"result\":\"success\"}");
        click(menu(detail).findViewById(R.id.event_head_pop_menu_edit));
        // Edit is started for a result, and the form opens filled with the current task.
        TaskCreateActivity edit = start(TaskCreateActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("整理需求", ((EditText) edit.findViewById(R.id.taskcreate_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.taskcreate_content)).setText("整理需求（二期）");
        // The executor is picked again before submit.
        click(edit.findViewById(R.id.taskcreate_eventmanager_layout));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, TaskHomeActivityTest.people("U002", "李四"));
        click(edit.findViewById(R.id.right_sure_text));
        waitFor(() -> edit.isFinishing());
        p = requests("addNewTask").get(0).getJSONObject("params");
        // The edit goes to addNewTask with the existing taskno T1, and level and degree use the
        // survey's codes "01" and "0".
        assertEquals("T1", p.getString("taskno"));
        assertEquals("01", p.getString("tasklevel"));
        assertEquals("0", p.getString("taskdegree"));
        // The changed content goes back to the detail screen in the result intent.
        assertEquals("整理需求（二期）", shadowOf(edit).getResultIntent().getStringExtra("taskcontent"));
    }

    @Test
    public void menuOffersRefuseToNameMatchedExecutor() throws Exception {
        loggedIn();
        // 按 id 不是创建人/执行人，按姓名（张三）是执行人：只有拒绝
        data("getTaskSurvey", "{\"taskno\":\"T1\",\"taskcontent\":\"整理需求\",\"taskprogress\":\"40\",\"taskstatus\":\"进行中\","
                + "\"taskcreator\":\"李四\",\"taskcreatorid\":\"U009\",\"taskexecutor\":\"张三\",\"taskexecutorid\":\"U008\"}");
        TaskDetailActivity detail = start(TaskDetailActivity.class, row("40", "U008"));
        waitFor(() -> detail.taskDetailEntity != null);
        View menu = menu(detail);
        assertEquals(View.GONE, menu.findViewById(R.id.event_head_pop_menu_edit).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.event_head_pop_menu_over).getVisibility());
        click(menu.findViewById(R.id.event_head_pop_menu_refuse));
        // Refuse starts the status screen with handletype "03", beside "01" for complete and "02"
        // for cancel.
        assertEquals("03", shadowOf(detail).getNextStartedActivity().getStringExtra("handletype"));
    }

    /**
     * Same shape as the user builder in the create test: org "16", with id, name and phone
     * varying.
     */
    private static String user(String id, String name, String phone) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"position\":\"职员\",\"orgNo\":\"16\",\"dept\":\"研发部\","
                + "\"orgName\":\"云帆科技有限公司\",\"phone\":\"" + phone + "\",\"cloudSta\":\"1\",\"email\":\"\"}";
    }

    /** 分享给：先勾快捷方式里的李四，再搜索并勾王芳，两人都返回 */
    @Test
    public void sharePickerKeepsShortcutPickAfterSearch() throws Exception {
        data("orginfo", "[{\"orgNam\":\"云帆科技有限公司\",\"orgId\":\"16\"}]");
        data("orgnaizinfo", "{\"depts\":[],\"users\":[" + user("U002", "李四", "13800000002") + ","
                + user("U003", "王芳", "13800000003") + "," + user("U004", "赵六", "13800000004") + "]}");
        SortUser shortcut = new SortUser();
        shortcut.setUserId("U002");
        shortcut.setUserName("李四");
        shortcut.setOrgNo("16");
        shortcut.setPhone("13800000002");
        // Recording the user in CacheContactDao is what puts them in the picker's shortcut list.
        CacheContactDao.getInstance(app).increaseSelected(shortcut);
        TaskDetailActivity detail = open("40", "U002");
        click(menu(detail).findViewById(R.id.event_head_pop_menu_share));
        SelectPersonActivity picker = start(SelectPersonActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        ListView list = (ListView) picker.findViewById(R.id.create_group_list_friends);
        // Before any search, the list holds 2 + 2 + 1 rows.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2 + 1);
        ListView shortcuts = (ListView) picker.findViewById(R.id.selectperson_shortcuts);
        // The shortcut at position 0 is checked before the search.
        shortcuts.performItemClick(null, 0, 0);
        ((EditText) picker.findViewById(R.id.et_create_group)).setText("138");
        assertEquals(2 + 3 + 1, list.getAdapter().getCount());
        // Position 3 is the second user after the two leading rows.
        list.performItemClick(null, 3, 0); // 李四、王芳、赵六中的王芳
        click(picker.findViewById(R.id.selectperson_ok));
        // The shortcut pick survives the search, so both ids come back, the shortcut's first.
        assertEquals("[U002, U003]", shadowOf(picker).getResultIntent().getStringArrayListExtra("userids").toString());
    }

    @Test
    public void shareSendsEachPickedPerson() throws Exception {
        data("shareEvent", "{\"result\":\"success\"}");
        TaskDetailActivity detail = open("40", "U002");
        click(menu(detail).findViewById(R.id.event_head_pop_menu_share));
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("userids", new java.util.ArrayList<>(java.util.Arrays.asList("U002", "U003"))));
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The picked ids are joined with commas into one touserids value.
        assertEquals("U002,U003", requests("shareEvent").get(0).getJSONObject("params").getString("touserids"));
    }
}
