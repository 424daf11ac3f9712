/*
 * Checks that the background service signs automatically at 19:00 local time. The test fakes the
 * hour by changing the default time zone and serves a sign-time list with two places. It then
 * verifies the userSign request the service sends and the saved last sign time. The After method
 * destroys the service and restores the zone, so later tests see the real default.
 */
package net.telvonix.yygk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class LongRunningServiceTest extends OaTest {

    private final TimeZone zone = TimeZone.getDefault();
    private ServiceController<LongRunningService> service;

    @After
    public void restore() {
        if (service != null) {
            service.destroy();
        }
        TimeZone.setDefault(zone);
    }

    /** 晚上 19 点，后台服务在考勤点范围内自动下班打卡 */
    @Test
    public void punchesAtSevenInTheEvening() throws Exception {
        loggedIn();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes local time 19:xx whatever the current UTC hour. At 11 UTC, (19 - 11 +
        // 24) % 24 = 8 hours; at 22 UTC it is 21 hours, and 22 + 21 wraps to 19.
        TimeZone.setDefault(new SimpleTimeZone(((19 - utcHour + 24) % 24) * 3600 * 1000, "T19"));
        data("getSignTimeList", "{\"result\":\"success\",\"canpunch\":\"1\",\"rows\":[{\"signtime\":\"08:58\"}],"
                + "\"ad\":[{\"latitude\":39.9152,\"longitude\":116.4040,\"distance\":300},{\"latitude\":31.23,\"longitude\":121.47,\"distance\":300}]}");
        data("userSign", "{\"result\":\"success\",\"msginfo\":\"\"}");
        service = Robolectric.buildService(LongRunningService.class).create().startCommand(0, 1);
        // Waits for exactly one sign request and for the success toast, so the assertions below
        // see the finished flow.
        waitFor(() -> requests("userSign").size() == 1 && "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("U001", requests("getSignTimeList").get(0).getJSONObject("params").getString("userid"));
        JSONObject params = requests("userSign").get(0).getJSONObject("params");
        assertEquals("0", params.getString("isout"));
        assertEquals("39.915119", params.getString("latitude"));
        assertEquals("116.403963", params.getString("longitude"));
        assertEquals("北京市东城区东长安街", params.getString("placenam"));
        // The reported distance must be under the 300 given as each place's distance.
        assertTrue(Double.parseDouble(params.getString("distance")) < 300);
        assertTrue(app.getSharedPreferences("signSettings", Context.MODE_PRIVATE).getLong("lastSignTime", 0) > 0);
    }
}
