package net.telvonix.yygk.ui.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EntryLoginActivityTest extends OaTest {

    private EntryLoginActivity login(String name, String password) {
        EntryLoginActivity activity = start(EntryLoginActivity.class, null);
        activity.userNameView.requestFocus();
        activity.userNameView.setText(name);
        activity.passwordView.requestFocus();
        activity.passwordView.setText(password);
        click(activity.findViewById(R.id.activity_login_btn_login));
        return activity;
    }

    @Test
    public void goodPasswordSavesUserAndOpensMain() throws Exception {
        data("orginfo", "[{\"orgNam\":\"云帆科技\",\"orgId\":\"16\"},{\"orgNam\":\"云帆物流\",\"orgId\":\"18\"}]");
        data("login", "{\"result\":\"success\",\"errCode\":\"0\",\"orgNo\":\"99\",\"orgName\":\"总部\",\"userId\":\"U001\","
                + "\"positionNo\":\"P1\",\"usrNam\":\"张三\",\"cstName\":\"研发部\",\"cstNo\":\"D01\",\"position\":\"工程师\",\"mgrFlg\":\"1\"}");
        final EntryLoginActivity activity = start(EntryLoginActivity.class, null);
        activity.userNameView.requestFocus();
        activity.userNameView.setText("u001");
        activity.passwordView.requestFocus();
        // 离开用户名输入框时查询公司；两家公司时显示公司选择，默认选第一家
        waitFor(() -> activity.findViewById(R.id.company_choose_layout).getVisibility() == View.VISIBLE);
        assertEquals("云帆科技", ((EditText) activity.findViewById(R.id.company_choose)).getText().toString());
        activity.passwordView.setText("abc123");
        click(activity.findViewById(R.id.activity_login_btn_login));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("U001", requests("orginfo").get(0).getJSONObject("params").getString("userid"));
        JSONObject params = requests("login").get(0).getJSONObject("params");
        assertEquals("U001", params.getString("userName"));
        assertEquals(HttpUtils.md5("U001abc123"), params.getString("password"));

        SharedPreferences prefs = app.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("login", false));
        assertEquals("U001", prefs.getString("userId", ""));
        assertEquals("D01", prefs.getString("deptNo", ""));
        assertEquals("16", prefs.getString("orgNo", ""));
        assertEquals("云帆科技", prefs.getString("orgName", ""));
        assertEquals("1", App.ctx.getLoginUser().getMgrFlg());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsError() {
        data("login", "{\"result\":\"error\"}");
        login("u001", "wrong");
        // 登录中的进度框也是 AlertDialog：等到错误提示框出现
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "用户名或密码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(1, requests("login").size());
    }

    @Test
    public void emptyNameIsRefusedWithoutRequest() {
        EntryLoginActivity activity = login("", "abc123");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.username_cannot_null), ShadowToast.getTextOfLatestToast());
        assertTrue(requests("login").isEmpty());
    }
}
