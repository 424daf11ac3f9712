/*
 * Checks two behaviours of the main screen. Opening it must register the logged-in user for push,
 * and recreating it must leave exactly one visible page in the content container.
 */
package net.telvonix.yygk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends OaTest {

    /** 主界面打开时按登录用户登记推送设备（非小米、华为：平台 A，令牌为空） */
    @Test
    public void openingSignsInForPush() throws Exception {
        loggedIn();
        data("pushnoandtype", "{\"result\":\"success\"}");
        start(MainActivity.class, null);
        // Registration happens asynchronously after start, so the request is awaited rather than
        // checked at once.
        waitFor(() -> requests("pushnoandtype").size() == 1);
        JSONObject params = requests("pushnoandtype").get(0).getJSONObject("params");
        assertEquals("U001", params.getString("usrId"));
        // Platform "A" with an empty token is what the default Robolectric device is expected to
        // send.
        assertEquals("A", params.getString("platform"));
        assertEquals("", params.getString("iosDeviceToken"));
    }

    /** 旋转屏幕后主界面重建：页签区只显示一页，恢复的旧页不叠在新页上 */
    @Test
    public void recreatedShowsOnePage() throws Exception {
        loggedIn();
        // setup() runs the activity through create, start and resume. recreate() then destroys it
        // and rebuilds it from saved state, as a rotation does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) controller.get().findViewById(R.id.main_content);
        // Only VISIBLE children are counted: restored pages may stay attached if hidden, but two
        // visible ones would overlap.
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
