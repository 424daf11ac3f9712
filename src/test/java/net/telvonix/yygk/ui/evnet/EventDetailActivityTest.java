/*
 * Tests actions from an event's detail menu. A helper loads event E1 created and managed by U001,
 * waits until its data is in place, opens the top-right popup and clicks one menu item. Another
 * helper simulates a picker screen returning a choice. The tests check that the edit form drops a
 * task type picked under an earlier project status, and that sharing sends all picked user ids in
 * one request.
 */
package net.telvonix.yygk.ui.evnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EventDetailActivityTest extends OaTest {

    /**
     * Event E1 is created and managed by U001, with no participants or attachments and an empty
     * groupid.
     */
    private static final String DETAIL = "{\"eventno\":\"E1\",\"eventtitle\":\"版本发布\",\"eventcreatorid\":\"U001\",\"eventcreator\":\"张三\","
            + "\"eventmanagerid\":\"U001\",\"eventmanager\":\"张三\",\"eventlevel\":\"1\",\"eventsta\":\"进行中\",\"eventfollow\":\"0\","
            + "\"eventcategoryno\":\"01\",\"eventdegreeno\":\"1\",\"eventfromno\":\"1\",\"projectperiodno\":\"P1\","
            + "\"groupid\":\"\",\"participants\":[],\"attachments\":[]}";

    /** 详情右上菜单中的一项 */
    private EventDetailActivity menu(int item) {
        loggedIn();
        data("getEventSurvey", DETAIL);
        EventDetailActivity detail = start(EventDetailActivity.class, new Intent().putExtra("eventNo", "E1"));
        waitFor(() -> detail.eventDetailEntity != null);
        click(detail.findViewById(R.id.right_sure_text));
        // The menu is the latest popup window shown by the app.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(item));
        return detail;
    }

    /** 点开选择行，选择界面返回 selectno */
    private static void pick(Activity activity, int row, String no) {
        click(activity.findViewById(row));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("selectno", no).putExtra("selectname", no));
    }

    /** 编辑：换了项目状态，原状态下选的任务类型不再提交 */
    @Test
    public void editStatusChangeDropsType() throws Exception {
        EventDetailActivity detail = menu(R.id.event_head_pop_menu_edit);
        data("addNewEvent", "{\"result\":\"success\"}");
        EventCreateActivity edit = start(EventCreateActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        // Task type T1 is picked first, then the status changes to P2, which is expected to clear
        // T1.
        pick(edit, R.id.eventcreate_eventtype_layout, "T1");
        pick(edit, R.id.eventcreate_projectprogress_layout, "P2");
        click(edit.findViewById(R.id.right_sure_text));
        waitFor(() -> requests("addNewEvent").size() == 1);
        assertEquals("P2", requests("addNewEvent").get(0).getJSONObject("params").getString("projectperiod"));
        // The cleared type is sent as an empty string, not left out.
        assertEquals("", requests("addNewEvent").get(0).getJSONObject("params").getString("eventtype"));
    }

    @Test
    public void shareSendsEachPickedPerson() throws Exception {
        data("shareEvent", "{\"result\":\"success\"}");
        EventDetailActivity detail = menu(R.id.event_head_pop_menu_share);
        // The share picker returns U002 and U003 in a string list under userids.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList("U002", "U003"))));
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The picked ids are joined with commas, in order, into one touserids value.
        assertEquals("U002,U003", requests("shareEvent").get(0).getJSONObject("params").getString("touserids"));
    }
}
