/*
 * Robolectric tests for the new-task form: choosing an executor through SelectPersonActivity, the
 * project row that depends on the category, and what the addNewTask request carries. Each test
 * starts TaskCreateActivity with edit set to false and clicks a row. It then either drives the
 * started picker directly or feeds a result back with receiveResult, so the form goes through the
 * same result path as a real round trip.
 */
package net.telvonix.yygk.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class TaskCreateActivityTest extends OaTest {

    /**
     * Builds one user object for the stubbed orgnaizinfo reply. Only id, name and phone vary, and
     * every user sits in org "16".
     */
    private static String user(String id, String name, String phone) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"position\":\"职员\",\"orgNo\":\"16\",\"dept\":\"研发部\","
                + "\"orgName\":\"云帆科技有限公司\",\"phone\":\"" + phone + "\",\"cloudSta\":\"1\",\"email\":\"\"}";
    }

    @Test
    public void executorPickerListsFiltersAndReturnsPerson() throws Exception {
        loggedIn();
        data("orginfo", "[{\"orgNam\":\"云帆科技有限公司\",\"orgId\":\"16\",\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"}]");
        data("orgnaizinfo", "{\"depts\":[],\"users\":[" + user("U002", "李四", "13800000002") + ","
                + user("U003", "王芳", "13800000003") + "," + user("U004", "赵六", "13800000004") + "]}");
        TaskCreateActivity create = start(TaskCreateActivity.class, new Intent().putExtra("edit", false));
        click(create.findViewById(R.id.taskcreate_eventmanager_layout));
        // The executor row starts its picker for a result. The captured intent is reused below,
        // first to start the picker and then to route its result back.
        ShadowActivity.IntentForResult forResult = shadowOf(create).getNextStartedActivityForResult();
        assertEquals("选择执行人", forResult.intent.getStringExtra("title"));
        SelectPersonActivity picker = start(SelectPersonActivity.class, forResult.intent);
        ListView list = (ListView) picker.findViewById(R.id.create_group_list_friends);
        // Two leading rows, three users and one more row give 2 + 3 + 1 = 6 once the
        // organisation's users have loaded.
        waitFor(() -> list.getAdapter().getCount() == 2 + 3 + 1);
        // The picker asks for the users of the org id taken from the orginfo reply, "16".
        assertEquals("16", requests("orgnaizinfo").get(0).getJSONObject("params").getString("currNo"));
        ((EditText) picker.findViewById(R.id.et_create_group)).setText("王");
        // Typing a filter narrows only the user rows: one of the three names contains that
        // character, leaving 2 + 1 + 1 = 4.
        assertEquals(2 + 1 + 1, list.getAdapter().getCount());
        // 刷新头和快捷方式头之后的第一行
        list.performItemClick(null, 2, 0);
        assertEquals(true, picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("[U003]", result.getStringArrayListExtra("userids").toString());
        assertEquals("[王芳]", result.getStringArrayListExtra("usernames").toString());

        // Delivering the picker's result back to the form is what sets the executor label.
        shadowOf(create).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        assertEquals("王芳", ((TextView) create.findViewById(R.id.taskcreate_eventmanager)).getText().toString());
    }

    /** 执行人选择界面不选人直接点确定：回到新建界面，执行人不变 */
    @Test
    public void executorPickerConfirmedWithNobodyKeepsExecutor() throws Exception {
        loggedIn();
        TaskCreateActivity create = start(TaskCreateActivity.class, new Intent().putExtra("edit", false));
        TextView executor = (TextView) create.findViewById(R.id.taskcreate_eventmanager);
        String before = executor.getText().toString();
        click(create.findViewById(R.id.taskcreate_eventmanager_layout));
        ShadowActivity.IntentForResult forResult = shadowOf(create).getNextStartedActivityForResult();
        SelectPersonActivity picker = start(SelectPersonActivity.class, forResult.intent);
        click(picker.findViewById(R.id.selectperson_ok));
        // Whatever result code and intent the picker set on confirm are passed through unchanged,
        // so the assertion holds whether the picker returned a cancel or an empty result.
        shadowOf(create).receiveResult(forResult.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(before, executor.getText().toString());
    }

    @Test
    public void projectRowFollowsTheCategory() throws Exception {
        loggedIn();
        TaskCreateActivity create = start(TaskCreateActivity.class, new Intent().putExtra("edit", false));
        View project = create.findViewById(R.id.taskcreate_projectname_layout);
        click(project);
        // Before any category is chosen, clicking the project row shows a toast and starts
        // nothing.
        assertEquals("请先选择任务类型", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(create).getNextStartedActivityForResult());
        click(create.findViewById(R.id.taskcreate_category_layout));
        // Category index 0 has no projects, so the project row is hidden.
        TaskHomeActivityTest.pick(0); // 其他：没有项目
        assertEquals(View.GONE, project.getVisibility());
        click(create.findViewById(R.id.taskcreate_category_layout));
        TaskHomeActivityTest.pick(3); // 运维服务
        assertEquals("运维服务", ((TextView) create.findViewById(R.id.taskcreate_category)).getText().toString());
        assertEquals(View.VISIBLE, project.getVisibility());
        click(project);
        // For category index 3, the project picker is started with sublogTyp "30".
        assertEquals("30", shadowOf(create).getNextStartedActivityForResult().intent.getStringExtra("sublogTyp"));
    }

    @Test
    public void projectPickedUnderAnotherCategoryIsNotSent() throws Exception {
        loggedIn();
        data("addNewTask", "{\"result\":\"success\"}");
        TaskCreateActivity create = start(TaskCreateActivity.class, new Intent().putExtra("edit", false));
        ((EditText) create.findViewById(R.id.taskcreate_content)).setText("整理需求");
        click(create.findViewById(R.id.taskcreate_endtime_layout));
        TaskHomeActivityTest.pickDate(2026, 11, 31);
        ((EditText) create.findViewById(R.id.taskcreate_expendtime)).setText("8");
        click(create.findViewById(R.id.taskcreate_level_layout));
        TaskHomeActivityTest.pick(2);
        click(create.findViewById(R.id.taskcreate_eventdegree_layout));
        TaskHomeActivityTest.pick(1);
        click(create.findViewById(R.id.taskcreate_eventmanager_layout));
        // The executor picker is skipped and a people(...) result is delivered straight to the
        // form.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, TaskHomeActivityTest.people("U002", "李四"));
        click(create.findViewById(R.id.taskcreate_category_layout));
        TaskHomeActivityTest.pick(1);
        click(create.findViewById(R.id.taskcreate_projectname_layout));
        // A project is chosen while category index 1 is selected.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("selectno", "P9").putExtra("selectname", "官网改版"));
        click(create.findViewById(R.id.taskcreate_category_layout));
        TaskHomeActivityTest.pick(0); // 其他：项目行隐藏，先前选的项目不再属于该类型
        // After switching back to index 0, the request carries that category's code "60" and an
        // empty projectno, so the earlier pick P9 is dropped.
        click(create.findViewById(R.id.right_sure_text));
        waitFor(() -> create.isFinishing());
        JSONObject p = requests("addNewTask").get(0).getJSONObject("params");
        assertEquals("60", p.getString("taskcategory"));
        assertEquals("", p.getString("projectno"));
    }
}
