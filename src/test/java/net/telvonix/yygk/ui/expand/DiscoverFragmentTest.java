package net.telvonix.yygk.ui.expand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.schedule.ScheduleActivity;
import net.telvonix.yygk.ui.visitor.VisitorListActivity;

import org.junit.Test;

public class DiscoverFragmentTest extends OaTest {

    /** 首页格子中文字为 text 的一格，未显示时为 null */
    private static View tile(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(R.id.function_tag)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    private static String badge(View tile) {
        TextView num = (TextView) tile.findViewById(R.id.dynamic_tip_num);
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    private static Intent click(MainActivity activity, GridView grid, String text) {
        View item = tile(grid, text);
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsBadgesAndOpensModules() throws Exception {
        loggedIn();
        data("getEveryBadgeOfBS", "{\"result\":\"success\",\"items\":{\"bgsp\":\"2\",\"sqzc\":\"3\",\"rwgl\":\"\",\"jdjh\":\"0\"}}");
        data("getNoticeMsg", "{\"result\":\"success\",\"total\":\"4\",\"rows\":[]}");
        data("mobilemode", "{\"result\":\"success\",\"modle\":[{\"modeNo\":\"2\",\"modeSta\":\"1\"},{\"modeNo\":\"5\",\"modeSta\":\"0\"}]}");
        MainActivity activity = start(MainActivity.class, null);
        GridView grid = (GridView) activity.findViewById(R.id.expand_grid);
        TextView messages = (TextView) activity.findViewById(R.id.dynamicmessage_tip_num);
        // 客户审核（模块 2 开启）加在格子末尾；角标来自 getEveryBadgeOfBS，消息数来自 getNoticeMsg
        waitFor(() -> tile(grid, "客户审核") != null && !badge(tile(grid, "流程审批")).isEmpty()
                && "4".equals(messages.getText().toString()));
        assertNotNull(tile(grid, "访客管理"));
        assertEquals(null, tile(grid, "指标分析"));
        assertEquals("2", badge(tile(grid, "流程审批")));
        assertEquals("3", badge(tile(grid, "售前支持")));
        assertEquals("", badge(tile(grid, "任务管理")));
        assertEquals("U001", requests("getEveryBadgeOfBS").get(0).getJSONObject("params").getString("userid"));
        assertEquals("16", requests("getEveryBadgeOfBS").get(0).getJSONObject("params").getString("orgno"));
        assertEquals("unread", requests("getNoticeMsg").get(0).getJSONObject("params").getString("noticeFlag"));

        assertEquals(ScheduleActivity.class.getName(), click(activity, grid, "日程安排").getComponent().getClassName());
        assertEquals(VisitorListActivity.class.getName(), click(activity, grid, "访客管理").getComponent().getClassName());
    }
}
