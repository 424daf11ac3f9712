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

    @Test
    public void shareSendsEachPickedPerson() throws Exception {
        loggedIn();
        data("getEventSurvey", "{\"eventno\":\"E1\",\"eventtitle\":\"版本发布\",\"eventcreatorid\":\"U001\",\"eventcreator\":\"张三\","
                + "\"eventmanagerid\":\"U001\",\"eventmanager\":\"张三\",\"eventlevel\":\"1\",\"eventsta\":\"进行中\",\"eventfollow\":\"0\","
                + "\"groupid\":\"\",\"participants\":[],\"attachments\":[]}");
        data("shareEvent", "{\"result\":\"success\"}");
        EventDetailActivity detail = start(EventDetailActivity.class, new Intent().putExtra("eventNo", "E1"));
        waitFor(() -> detail.eventDetailEntity != null);
        click(detail.findViewById(R.id.right_sure_text));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.getContentView().findViewById(R.id.event_head_pop_menu_share));
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList("U002", "U003"))));
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("U002,U003", requests("shareEvent").get(0).getJSONObject("params").getString("touserids"));
    }
}
