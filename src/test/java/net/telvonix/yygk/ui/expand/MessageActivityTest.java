package net.telvonix.yygk.ui.expand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.businesstrip.BusinessTripActivity;

import org.json.JSONObject;
import org.junit.Test;

public class MessageActivityTest extends OaTest {

    @Test
    public void rowOpensItsModule() throws Exception {
        loggedIn();
        data("getNoticeMsg", "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
                + "{\"title\":\"考勤提醒\",\"sendInfo\":\"今天未打卡\",\"sendDtm\":\"2026-12-17 09:30\",\"mbProgramID\":\"MBMOG00012|考勤打卡\",\"programID\":\"P1\",\"dictblId\":\"SIGN\",\"pkValue\":\"S1\"},"
                + "{\"title\":\"出差审批通过\",\"sendInfo\":\"天津出差已批准\",\"sendDtm\":\"2026-12-17 10:00\",\"mbProgramID\":\"MBOAG00002|出差申请\",\"programID\":\"P2\",\"dictblId\":\"EVECTION\",\"pkValue\":\"E9\"}]}");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.dynamicmessage_rightcontainer_frm).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MessageActivity messages = start(MessageActivity.class, next);
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        waitFor(() -> list.getChildCount() - list.getHeaderViewsCount() >= 2);
        JSONObject params = requests("getNoticeMsg").get(requests("getNoticeMsg").size() - 1).getJSONObject("params");
        assertEquals("1", params.getString("page"));
        assertEquals("unread", params.getString("noticeFlag"));
        TextView title = (TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.message_title);
        assertEquals("出差审批通过", title.getText().toString());

        // 点第二条：NotificationOpenHelper 按 mbProgramID 打开 出差申请
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals(BusinessTripActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }
}
