package net.telvonix.yygk.ui;

import static org.junit.Assert.assertEquals;

import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class MainActivityTest extends OaTest {

    /** 主界面打开时按登录用户登记推送设备（非小米、华为：平台 A，令牌为空） */
    @Test
    public void openingSignsInForPush() throws Exception {
        loggedIn();
        data("pushnoandtype", "{\"result\":\"success\"}");
        start(MainActivity.class, null);
        waitFor(() -> requests("pushnoandtype").size() == 1);
        JSONObject params = requests("pushnoandtype").get(0).getJSONObject("params");
        assertEquals("U001", params.getString("usrId"));
        assertEquals("A", params.getString("platform"));
        assertEquals("", params.getString("iosDeviceToken"));
    }
}
