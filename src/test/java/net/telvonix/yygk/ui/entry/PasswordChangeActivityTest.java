/*
 * Tests the change-password screen, reached from the "我" tab of the main screen. A helper logs in,
 * selects that tab and follows the profile entry, checking the target class on the way. The tests
 * then fill the three fields and check the params sent to modifyPwd. They also cover a rule that a
 * new password needs a special character, and show that "{" counts as one.
 */
package net.telvonix.yygk.ui.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordChangeActivityTest extends OaTest {

    /** 从主界面“我”页签进入修改密码 */
    private PasswordChangeActivity open() {
        loggedIn();
        MainActivity main = start(MainActivity.class, null);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("我".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        // Idles the main looper so the selected tab's page is shown before its password entry is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(main.findViewById(R.id.profile_password));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordChangeActivity.class.getName(), next.getComponent().getClassName());
        return start(PasswordChangeActivity.class, next);
    }

    /**
     * Fills the old password and the new one twice, then submits.
     */
    private void fill(PasswordChangeActivity activity, String old, String new1, String new2) {
        ((TextView) activity.findViewById(R.id.text_old)).setText(old);
        ((TextView) activity.findViewById(R.id.text_new)).setText(new1);
        ((TextView) activity.findViewById(R.id.text_new2)).setText(new2);
        click(activity.findViewById(R.id.button_sure));
    }

    @Test
    public void changePasswordFromMeScreen() throws Exception {
        data("modifyPwd", "{\"result\":\"success\",\"errMsg\":\"密码修改成功\"}");
        final PasswordChangeActivity activity = open();
        fill(activity, "old#pass1", "new#pass2024", "new#pass2024");
        waitFor(activity::isFinishing);

        JSONObject params = requests("modifyPwd").get(0).getJSONObject("params");
        assertEquals("U001", params.getString("userId"));
        // Both passwords are hashed the same way as at login: MD5 of the user id followed by the
        // password.
        assertEquals(HttpUtils.md5("U001old#pass1"), params.getString("oldPwd"));
        assertEquals(HttpUtils.md5("U001new#pass2024"), params.getString("newPwd"));
        // susrnam repeats the user id.
        assertEquals("U001", params.getString("susrnam"));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordWithoutSpecialCharIsRefused() {
        PasswordChangeActivity activity = open();
        // "newpass2024" has letters and digits but no special character, so a toast is shown and
        // nothing is sent.
        fill(activity, "old#pass1", "newpass2024", "newpass2024");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("密码需要包含字母、数字、特殊字符", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("modifyPwd").isEmpty());
    }

    /** “{”也是特殊字符：只含它的新密码照样提交 */
    @Test
    public void openingBraceCountsAsSpecialChar() throws Exception {
        data("modifyPwd", "{\"result\":\"success\",\"errMsg\":\"密码修改成功\"}");
        PasswordChangeActivity activity = open();
        fill(activity, "old#pass1", "new{pass2024", "new{pass2024");
        waitFor(activity::isFinishing);
        // The brace is kept inside the hashed string, md5("U001new{pass2024").
        assertEquals(HttpUtils.md5("U001new{pass2024"), requests("modifyPwd").get(0).getJSONObject("params").getString("newPwd"));
    }
}
