/*
 * Checks that the message list loads unread notices and that tapping a row starts the screen
 * chosen by the notice's routing fields. rowOpensItsModule reaches MessageActivity through the tap
 * on MainActivity's message area. otherRoutes starts it directly and covers four routes: by title,
 * by module id, and two kinds of to-do that differ in programID and extras. Every row position
 * adds the list's header count.
 */
package net.telvonix.yygk.ui.expand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.approval.ApprovalDetailActivity_new;
import net.telvonix.yygk.ui.businesstrip.BusinessTripActivity;
import net.telvonix.yygk.ui.carapply.detail.UseCarDetailActivity;
import net.telvonix.yygk.ui.presale.PresaleSupportDetail;
import net.telvonix.yygk.ui.sign.SignHomeActivity;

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
        // The intent started by this tap is the one used to launch MessageActivity, so whatever it
        // carries reaches the list screen.
        click(main.findViewById(R.id.dynamicmessage_rightcontainer_frm));
        Intent next = shadowOf(main).getNextStartedActivity();
        MessageActivity messages = start(MessageActivity.class, next);
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        // Header views are children too, so they are subtracted before counting data rows.
        waitFor(() -> list.getChildCount() - list.getHeaderViewsCount() >= 2);
        // Takes the latest getNoticeMsg request, since earlier ones may come from MainActivity.
        // The list's own load must ask for page 1 of unread notices.
        JSONObject params = requests("getNoticeMsg").get(requests("getNoticeMsg").size() - 1).getJSONObject("params");
        assertEquals("1", params.getString("page"));
        assertEquals("unread", params.getString("noticeFlag"));
        // Child index headers + 1 is the second data row, provided the list has not scrolled so
        // that child indexes still match positions.
        TextView title = (TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.message_title);
        assertEquals("出差审批通过", title.getText().toString());

        // 点第二条：NotificationOpenHelper 按 mbProgramID 打开 出差申请
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals(BusinessTripActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    /** 其他路由：标题 车辆申请、模块 MBMOG00012、待办 MBOAG00001（售前单与其他单） */
    @Test
    public void otherRoutes() throws Exception {
        loggedIn();
        // Each row takes one branch: an empty mbProgramID with a title, a module id with a label
        // after the bar, and two to-do rows. extras is a JSON string inside the JSON, which is why
        // it is escaped twice.
        data("getNoticeMsg", "{\"result\":\"success\",\"total\":\"4\",\"rows\":["
                + "{\"title\":\"车辆申请\",\"mbProgramID\":\"\",\"programID\":\"P\",\"dictblId\":\"CAR\",\"pkValue\":\"CA9\"},"
                + "{\"title\":\"考勤\",\"mbProgramID\":\"MBMOG00012|考勤打卡\",\"programID\":\"P\",\"dictblId\":\"SIGN\",\"pkValue\":\"S1\"},"
                + "{\"title\":\"待办\",\"mbProgramID\":\"MBOAG00001|待办\",\"programID\":\"PG7|售前\",\"dictblId\":\"YXAPPLYMST\",\"pkValue\":\"SQ3\",\"extras\":\"{\\\"todoNo\\\":\\\"TD5\\\"}\"},"
                + "{\"title\":\"待办\",\"mbProgramID\":\"MBOAG00001|待办\",\"programID\":\"PG8|请假\",\"dictblId\":\"LEAVE\",\"pkValue\":\"LV4\",\"extras\":\"{\\\"todoNo\\\":\\\"TD6\\\",\\\"nodeSht\\\":\\\"N2\\\"}\"}]}");
        MessageActivity messages = start(MessageActivity.class, null);
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        // This count comes from the adapter rather than from laid-out children, and footers are
        // excluded too, so exactly four data rows are required.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, 0);
        Intent car = shadowOf(messages).getNextStartedActivity();
        assertEquals(UseCarDetailActivity.class.getName(), car.getComponent().getClassName());
        // The car detail screen gets the row's pkValue unchanged.
        assertEquals("CA9", car.getStringExtra("pkValue"));
        list.performItemClick(null, first + 1, 0);
        assertEquals(SignHomeActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, first + 2, 0);
        Intent presale = shadowOf(messages).getNextStartedActivity();
        assertEquals(PresaleSupportDetail.class.getName(), presale.getComponent().getClassName());
        assertEquals("SQ3", presale.getStringExtra("APPLY_NO"));
        assertEquals("TD5", presale.getStringExtra("toDoListNo"));
        list.performItemClick(null, first + 3, 0);
        Intent approval = shadowOf(messages).getNextStartedActivity();
        assertEquals(ApprovalDetailActivity_new.class.getName(), approval.getComponent().getClassName());
        // For the other to-do, only the part of programID before the bar is sent, so "PG8|请假"
        // gives pgmId "PG8"; nodeSht from extras becomes currentnode.
        assertEquals("PG8", approval.getStringExtra("pgmId"));
        assertEquals("LV4", approval.getStringExtra("pkValue"));
        assertEquals("TD6", approval.getStringExtra("toDoListNo"));
        assertEquals("N2", approval.getStringExtra("currentnode"));
    }
}
