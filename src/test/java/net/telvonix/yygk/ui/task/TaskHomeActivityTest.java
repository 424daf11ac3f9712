package net.telvonix.yygk.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class TaskHomeActivityTest extends OaTest {

    static final String TASKS = "{\"total\":\"2\",\"rows\":["
            + "{\"taskno\":\"T1\",\"taskcontent\":\"整理需求\",\"taskplanstarttime\":\"2026-12-01\",\"taskplanendtime\":\"2026-12-20\","
            + "\"taskcreator\":\"张三\",\"taskexecutor\":\"李四\",\"taskdegree\":\"重要\",\"tasklevel\":\"部门任务\",\"taskprogress\":\"40%\","
            + "\"taskstatus\":\"进行中\",\"groupid\":\"\",\"taskcreatorid\":\"U001\",\"taskexecutorid\":\"U002\"},"
            + "{\"taskno\":\"T2\",\"taskcontent\":\"编写周报\",\"taskplanstarttime\":\"2026-12-02\",\"taskplanendtime\":\"2026-12-21\","
            + "\"taskcreator\":\"李四\",\"taskexecutor\":\"张三\",\"taskdegree\":\"紧急\",\"tasklevel\":\"个人任务\",\"taskprogress\":\"100\","
            + "\"taskstatus\":\"已完成\",\"groupid\":\"\",\"taskcreatorid\":\"U002\",\"taskexecutorid\":\"U001\"}]}";

    private static JSONObject params(JSONObject request) throws Exception {
        return request.getJSONObject("params");
    }

    @Test
    public void tabsListTasksAndRowOpensIt() throws Exception {
        loggedIn();
        data("getTaskList", TASKS);
        TaskHomeActivity activity = start(TaskHomeActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.taskhome_list);
        waitFor(() -> list.getAdapter().getCount() == 2 + 2);
        // 初始请求 type 1 对应勾选的“已完成”
        assertEquals("1", params(requests("getTaskList").get(0)).getString("type"));
        assertEquals(true, ((android.widget.RadioButton) activity.findViewById(R.id.taskhome_tabs_isover)).isChecked());
        activity.findViewById(R.id.taskhome_tabs_isdoing).performClick();
        waitFor(() -> requests("getTaskList").size() == 2);
        assertEquals("0", params(requests("getTaskList").get(1)).getString("type"));
        activity.findViewById(R.id.taskhome_tabs_total).performClick();
        waitFor(() -> requests("getTaskList").size() == 3);
        assertEquals("2", params(requests("getTaskList").get(2)).getString("type"));
        // 底部按钮：所有任务显示标题，我的任务回到状态页签
        activity.findViewById(R.id.taskhome_tool_allevent).performClick();
        waitFor(() -> requests("getTaskList").size() == 4);
        TextView title = (TextView) activity.findViewById(R.id.taskhome_centercontainer_title);
        assertEquals("所有任务", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        activity.findViewById(R.id.taskhome_tool_myevent).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taskhome_tabs).getVisibility());
        waitFor(() -> list.getAdapter().getCount() == 4);

        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T2", ((net.telvonix.yygk.entity.TaskEntity) next.getParcelableExtra("TaskEntity")).taskno);
    }
}
