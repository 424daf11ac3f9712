package net.telvonix.yygk.ui.stat_board;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.stat_board.sign.AttendCountHomeActivity;
import net.telvonix.yygk.ui.stat_board.sign.AttendUserActivity;
import net.telvonix.yygk.ui.stat_board.sign.UserAttendInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StatBoardActivityTest extends OaTest {

    /** 管理看板考勤：当日/当月人次；点迟到按所选月份打开 typ L 的各部门与人员，点人员打开其考勤 */
    @Test
    public void boardAttendance() throws Exception {
        loggedIn();
        data("mobilemode", "{\"modle\":[{\"modeNo\":\"3\",\"modeSta\":\"1\"}]}");
        data("getBoardAttendanceInfo", "{\"rows\":{\"day\":" + counts(2) + ",\"month\":" + counts(40) + "}}");
        data("getAttendanceInfo", "{\"depts\":[{\"cstno\":\"D01\",\"cstname\":\"研发部\",\"cstcount\":\"1\"},"
                + "{\"cstno\":\"D02\",\"cstname\":\"销售部\",\"cstcount\":\"1\"}],"
                + "\"users\":[{\"userid\":\"U002\",\"username\":\"李四\",\"count\":\"3\"},{\"userid\":\"U003\",\"username\":\"王芳\",\"count\":\"1\"}]}");
        StatBoardActivity board = start(StatBoardActivity.class, null);
        View delay = board.findViewById(R.id.delay_view);
        TextView delayNum = (TextView) delay.findViewById(R.id.analysis_num_text);
        waitFor(() -> board.findViewById(R.id.sign_container).isShown() && "2人次".equals(delayNum.getText().toString()));
        assertEquals("16", requests("getBoardAttendanceInfo").get(0).getJSONObject("params").getString("no"));
        board.findViewById(R.id.month_analysis).performClick();
        assertEquals("40人次", delayNum.getText().toString());
        delay.performClick();
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("typ", -1));

        AttendCountHomeActivity count = Robolectric.buildActivity(AttendCountHomeActivity.class, next).setup().get();
        waitFor(() -> requests("getAttendanceInfo").size() == 1);
        JSONObject params = requests("getAttendanceInfo").get(0).getJSONObject("params");
        assertEquals("L", params.getString("typ"));
        assertEquals("01", params.getString("starttime").substring(8));
        ListView users = null;
        for (Fragment page : count.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                users = (ListView) page.getView().findViewById(R.id.attend_count_listview);
            }
        }
        final ListView list = users;
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("王芳", ((UserAttendInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getUsername());
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        Intent person = shadowOf(count).getNextStartedActivity();
        assertEquals(AttendUserActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("U003", person.getStringExtra("selecteduserid"));
        assertEquals("L", person.getStringExtra("typ"));
    }

    /** 八类人次，迟到为 delay */
    private static String counts(int delay) {
        StringBuilder json = new StringBuilder("{");
        for (String typ : new String[]{"normal", "outer", "ahead", "travel", "miss", "leave", "overwork"}) {
            json.append("\"").append(typ).append("\":{\"num\":\"1\",\"total\":\"50\"},");
        }
        return json.append("\"delay\":{\"num\":\"").append(delay).append("\",\"total\":\"50\"}}").toString();
    }
}
