/*
 * Robolectric tests drive the task home screen, its search screen and its create screen against
 * canned replies, then check both what the UI shows and the params object of each recorded
 * request. Each test logs in, registers a reply body per call name, starts an activity, and waits
 * for the expected request count before asserting. Screens hand over through intents: the test
 * takes the intent the home screen fired, starts the target itself, and passes the target's result
 * back with receiveResult. The pick and pickDate helpers answer the bottom popup menu and the date
 * dialog these screens open.
 */
package net.telvonix.yygk.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskHomeActivityTest extends OaTest {

    /**
     * Two-row list reply used for both the plain list call and the search call; the rows carry
     * progress in two forms, "40%" and "100", and an empty groupid, so rendering must cope with
     * both.
     */
    static final String TASKS = "{\"total\":\"2\",\"rows\":["
            + "{\"taskno\":\"T1\",\"taskcontent\":\"整理需求\",\"taskplanstarttime\":\"2026-12-01\",\"taskplanendtime\":\"2026-12-20\","
            + "\"taskcreator\":\"张三\",\"taskexecutor\":\"李四\",\"taskdegree\":\"重要\",\"tasklevel\":\"部门任务\",\"taskprogress\":\"40%\","
            + "\"taskstatus\":\"进行中\",\"groupid\":\"\",\"taskcreatorid\":\"U001\",\"taskexecutorid\":\"U002\"},"
            + "{\"taskno\":\"T2\",\"taskcontent\":\"编写周报\",\"taskplanstarttime\":\"2026-12-02\",\"taskplanendtime\":\"2026-12-21\","
            + "\"taskcreator\":\"李四\",\"taskexecutor\":\"张三\",\"taskdegree\":\"紧急\",\"tasklevel\":\"个人任务\",\"taskprogress\":\"100\","
            + "\"taskstatus\":\"已完成\",\"groupid\":\"\",\"taskcreatorid\":\"U002\",\"taskexecutorid\":\"U001\"}]}";

    /**
     * Reads the nested params object of a recorded request; getJSONObject throws if the request
     * has no params key, which fails the test.
     */
    private static JSONObject params(JSONObject request) throws Exception {
        return request.getJSONObject("params");
    }

    /** 选底部弹出菜单（BottomPopupWindow）的第 index 项 */
    static void pick(int index) {
        // Precondition: a bottom popup menu was just opened, since only the most recently shown
        // popup window is searched; index is the position inside its list view, and the click
        // passes a null view and id 0.
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(R.id.bottompop_listview);
        list.performItemClick(null, index, 0);
    }

    /** 在 DateChooseView 的日期对话框中选定日期 */
    static void pickDate(int year, int month, int day) {
        // The month argument is zero-based as in DatePickerDialog, so pickDate(2026, 11, 20)
        // reaches the request as month 12; it must follow a click that opened the dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs anything the positive button posted, so the chosen date is
        // on screen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 已登录、任务列表已到的任务首页；查询页的状态选项是 任务进行、任务完成 */
    private TaskHomeActivity homeWithSearchOptions() {
        loggedIn();
        data("getTaskList", TASKS);
        data("getTaskSearchList", TASKS);
        data("getFieldOption", "{\"TSTIMTSKLIN\":{\"TMT_STA\":[{\"value\":\"01\",\"label\":\"任务进行\"},{\"value\":\"02\",\"label\":\"任务完成\"}]}}");
        TaskHomeActivity home = start(TaskHomeActivity.class, null);
        waitFor(() -> requests("getTaskList").size() == 1);
        return home;
    }

    /** 人员选择（SelectPersonActivity）的结果 */
    static Intent people(String id, String name) {
        // Builds the result a person picker returns, with one id and one name as single-element
        // lists under userids and usernames.
        return new Intent().putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList(id)))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList(name)));
    }

    @Test
    public void tabsListTasksAndRowOpensIt() throws Exception {
        loggedIn();
        data("getTaskList", TASKS);
        TaskHomeActivity activity = start(TaskHomeActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.taskhome_list);
        // The expected count is 2 above the two task rows, so the assertion allows for the extra
        // non-task entries the adapter reports.
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        // 初始请求：我的任务（type 1），handlestatus 1 对应勾选的“已完成”
        assertEquals("1", params(requests("getTaskList").get(0)).getString("type"));
        assertEquals("1", params(requests("getTaskList").get(0)).getString("handlestatus"));
        assertEquals(true, ((android.widget.RadioButton) activity.findViewById(R.id.taskhome_tabs_isover)).isChecked());
        // Each tab click issues a new list request, so the request index grows by one: isdoing
        // sends handlestatus 0, total sends 2.
        click(activity.findViewById(R.id.taskhome_tabs_isdoing));
        waitFor(() -> requests("getTaskList").size() == 2);
        assertEquals("0", params(requests("getTaskList").get(1)).getString("handlestatus"));
        click(activity.findViewById(R.id.taskhome_tabs_total));
        waitFor(() -> requests("getTaskList").size() == 3);
        assertEquals("2", params(requests("getTaskList").get(2)).getString("handlestatus"));
        // 底部按钮：所有任务显示标题，我的任务回到状态页签
        click(activity.findViewById(R.id.taskhome_tool_allevent));
        waitFor(() -> requests("getTaskList").size() == 4);
        TextView title = (TextView) activity.findViewById(R.id.taskhome_centercontainer_title);
        assertEquals("所有任务", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("3", params(requests("getTaskList").get(3)).getString("type"));
        // 更多：弹出菜单选“即将开始”
        click(activity.findViewById(R.id.taskhome_tool_more));
        PopupWindow more = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(more.getContentView().findViewById(R.id.eventhome_tool_iscoming));
        assertEquals("即将开始", title.getText().toString());
        waitFor(() -> requests("getTaskList").size() == 5);
        assertEquals("4", params(requests("getTaskList").get(4)).getString("type"));
        click(activity.findViewById(R.id.taskhome_tool_myevent));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taskhome_tabs).getVisibility());
        waitFor(() -> list.getAdapter().getCount() == 4);

        // Position 2 opens T2, the second task, so one entry sits before the task rows and
        // position 1 would open T1.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T2", ((net.telvonix.yygk.entity.TaskEntity) next.getParcelableExtra("TaskEntity")).taskno);
    }

    @Test
    public void searchFiltersTheList() throws Exception {
        TaskHomeActivity home = homeWithSearchOptions();
        click(home.findViewById(R.id.eventhome_rightcontainer_seach));
        // The search screen is opened for a result, and its intent carries type 1, the my-tasks
        // view the home screen is in.
        Intent searchIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("1", searchIntent.getStringExtra("type"));
        TaskSearchActivity search = start(TaskSearchActivity.class, searchIntent);
        waitFor(() -> requests("getFieldOption").size() == 1);
        ((EditText) search.findViewById(R.id.et_task_search_taskdes)).setText("周报");
        click(search.findViewById(R.id.tv_task_search_taskstatus));
        // Index 1 is the second status option, whose value 02 is what the search later sends; the
        // field shows a shortened label.
        pick(1);
        assertEquals("完成", ((TextView) search.findViewById(R.id.tv_task_search_taskstatus)).getText().toString());
        click(search.findViewById(R.id.tv_task_search_creator));
        Intent personIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        shadowOf(search).receiveResult(personIntent, Activity.RESULT_OK, people("U002", "李四"));
        click(search.findViewById(R.id.tv_task_search_starttime));
        pickDate(2026, 11, 20);
        click(search.findViewById(R.id.tv_task_search_endtime));
        // End date before start date: the search button only shows a toast and the search screen
        // stays open.
        pickDate(2026, 11, 10);
        click(search.findViewById(R.id.tv_task_search));
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        click(search.findViewById(R.id.tv_task_search_endtime));
        pickDate(2026, 11, 31);
        click(search.findViewById(R.id.tv_task_search));
        assertEquals(true, search.isFinishing());

        // Hands the finished search screen's result back to the home screen's pending request,
        // which triggers the search call checked below.
        shadowOf(home).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> requests("getTaskSearchList").size() == 1);
        JSONObject p = params(requests("getTaskSearchList").get(0));
        assertEquals("周报", p.getString("taskdes"));
        assertEquals("02", p.getString("taskstatus"));
        assertEquals("U002", p.getString("taskcreator"));
        assertEquals("2026-12-20", p.getString("starttime"));
        assertEquals("2026-12-31", p.getString("endtime"));
    }

    /** 延期且进度为空的任务：列表照常显示这一行 */
    @Test
    public void delayedTaskWithoutProgressIsListed() throws Exception {
        loggedIn();
        data("getTaskList", "{\"total\":\"1\",\"rows\":["
                + "{\"taskno\":\"T3\",\"taskcontent\":\"补交报销单\",\"taskplanstarttime\":\"2026-12-01\",\"taskplanendtime\":\"2026-12-05\","
                + "\"taskcreator\":\"张三\",\"taskexecutor\":\"李四\",\"taskdegree\":\"一般\",\"tasklevel\":\"个人任务\",\"taskprogress\":\"\","
                + "\"taskstatus\":\"延期\",\"groupid\":\"\",\"taskcreatorid\":\"U001\",\"taskexecutorid\":\"U002\"}]}");
        TaskHomeActivity home = start(TaskHomeActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.taskhome_list);
        waitFor(() -> text(list, "补交报销单") != null);
    }

    /** 选了状态再点清空：查询不再带那个状态 */
    @Test
    public void clearDropsChosenStatus() throws Exception {
        TaskHomeActivity home = homeWithSearchOptions();
        click(home.findViewById(R.id.eventhome_rightcontainer_seach));
        Intent searchIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        TaskSearchActivity search = start(TaskSearchActivity.class, searchIntent);
        waitFor(() -> requests("getFieldOption").size() == 1);
        click(search.findViewById(R.id.tv_task_search_taskstatus));
        pick(1);
        // On the search screen this button clears the chosen fields.
        click(search.findViewById(R.id.right_sure_text)); // 清空
        assertEquals("", ((TextView) search.findViewById(R.id.tv_task_search_taskstatus)).getText().toString());
        click(search.findViewById(R.id.tv_task_search));
        shadowOf(home).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> requests("getTaskSearchList").size() == 1);
        // After clearing, taskstatus is still sent, as an empty string rather than omitted.
        assertEquals("", params(requests("getTaskSearchList").get(0)).getString("taskstatus"));
    }

    @Test
    public void createTask() throws Exception {
        loggedIn();
        data("getTaskList", TASKS);
        data("addNewTask", "{\"result\":\"success\"}");
        TaskHomeActivity home = start(TaskHomeActivity.class, null);
        click(home.findViewById(R.id.eventhome_rightcontainer_add));
        TaskCreateActivity create = start(TaskCreateActivity.class, shadowOf(home).getNextStartedActivity());
        View submit = create.findViewById(R.id.right_sure_text);
        // Submitting with no content stops at a toast and sends nothing.
        click(submit);
        assertEquals("请输入任务内容", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.taskcreate_content)).setText("整理需求");
        click(create.findViewById(R.id.taskcreate_endtime_layout));
        pickDate(2026, 11, 31);
        ((EditText) create.findViewById(R.id.taskcreate_expendtime)).setText("8");
        click(create.findViewById(R.id.taskcreate_level_layout));
        // Menu indexes map to differently shaped values: level index 2 gives "02", category index
        // 1 gives "10", degree index 1 gives "1".
        pick(2);
        click(create.findViewById(R.id.taskcreate_category_layout));
        pick(1);
        click(create.findViewById(R.id.taskcreate_projectname_layout));
        Intent project = shadowOf(create).getNextStartedActivityForResult().intent;
        // The project picker is opened with sublogTyp 10 and answers with a project number and
        // name.
        assertEquals("10", project.getStringExtra("sublogTyp"));
        shadowOf(create).receiveResult(project, Activity.RESULT_OK,
                new Intent().putExtra("selectno", "P9").putExtra("selectname", "官网改版"));
        click(create.findViewById(R.id.taskcreate_eventdegree_layout));
        pick(1);
        click(create.findViewById(R.id.taskcreate_eventmanager_layout));
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, people("U002", "李四"));
        click(submit);
        // Success closes the create screen; waiting on isFinishing ensures the reply has been
        // handled before the toast and params are read.
        waitFor(() -> create.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = params(requests("addNewTask").get(0));
        assertEquals("整理需求", p.getString("taskcontent"));
        assertEquals("2026-12-31", p.getString("taskendtime"));
        assertEquals("02", p.getString("tasklevel"));
        assertEquals("10", p.getString("taskcategory"));
        assertEquals("P9", p.getString("projectno"));
        assertEquals("1", p.getString("taskdegree"));
        assertEquals("U002", p.getString("execuserid"));
        // No step in this test sets the creator, so creatorid must come from the logged-in user.
        assertEquals("U001", p.getString("creatorid"));
    }
}
