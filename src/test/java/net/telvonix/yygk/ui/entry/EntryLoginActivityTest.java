/*
 * Tests the login page: choosing a company, the credentials sent, what is stored after success,
 * the error and empty-name paths, and the agreement dialog shown on first login. Tests set replies
 * for orginfo, login and the article calls with data, then drive the page by focus changes and
 * clicks. Moving focus off the user name triggers the company lookup, so each test types the name
 * and then focuses the password field. After that the tests check request params, the "LoginUser"
 * shared preferences and the next started activity.
 */
package net.telvonix.yygk.ui.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EntryLoginActivityTest extends OaTest {

    /**
     * Types the name, then moves focus to the password field, which triggers the company lookup,
     * and clicks login without waiting; callers do the waiting.
     */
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
        // Two companies come back, so the chooser appears and picks the first, 云帆科技 (16).
        data("orginfo", "[{\"orgNam\":\"云帆科技\",\"orgId\":\"16\"},{\"orgNam\":\"云帆物流\",\"orgId\":\"18\"}]");
        // The login reply names org 99 总部, but the assertions below expect 16, so a company picked
        // in the chooser overrides the reply's org.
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

        // The name is typed as "u001" but both requests send "U001", so it is upper-cased first.
        assertEquals("U001", requests("orginfo").get(0).getJSONObject("params").getString("userid"));
        JSONObject params = requests("login").get(0).getJSONObject("params");
        assertEquals("U001", params.getString("userName"));
        // The password is sent as the MD5 of the upper-cased id followed by the password:
        // md5("U001abc123").
        assertEquals(HttpUtils.md5("U001abc123"), params.getString("password"));

        SharedPreferences prefs = app.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("login", false));
        assertEquals("U001", prefs.getString("userId", ""));
        assertEquals("D01", prefs.getString("deptNo", ""));
        assertEquals("16", prefs.getString("orgNo", ""));
        assertEquals("云帆科技", prefs.getString("orgName", ""));
        // mgrFlg is taken from the login reply into the in-memory login user.
        assertEquals("1", App.ctx.getLoginUser().getMgrFlg());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After a successful login, MainActivity is started and the login page finishes.
        assertTrue(activity.isFinishing());
    }

    /** 先输入有两家公司的用户名，再改成只有一家公司的用户名登录：保存登录应答的公司 */
    @Test
    public void nameWithOneCompanySavesLoginOrg() throws Exception {
        data("orginfo", "[{\"orgNam\":\"云帆科技\",\"orgId\":\"16\"},{\"orgNam\":\"云帆物流\",\"orgId\":\"18\"}]");
        data("login", "{\"result\":\"success\",\"errCode\":\"0\",\"orgNo\":\"99\",\"orgName\":\"总部\",\"userId\":\"U002\","
                + "\"positionNo\":\"P1\",\"usrNam\":\"李四\",\"cstName\":\"研发部\",\"cstNo\":\"D01\",\"position\":\"工程师\"}");
        final EntryLoginActivity activity = start(EntryLoginActivity.class, null);
        activity.userNameView.requestFocus();
        activity.userNameView.setText("u001");
        activity.passwordView.requestFocus();
        waitFor(() -> activity.findViewById(R.id.company_choose_layout).getVisibility() == View.VISIBLE);
        // The reply is changed before the name is retyped, so the second lookup returns one
        // company.
        data("orginfo", "[{\"orgNam\":\"总部\",\"orgId\":\"99\"}]");
        activity.userNameView.requestFocus();
        activity.userNameView.setText("u002");
        activity.passwordView.requestFocus();
        // With one company the chooser hides again; the first lookup's choice of 16 must not
        // linger.
        waitFor(() -> activity.findViewById(R.id.company_choose_layout).getVisibility() == View.GONE);
        activity.passwordView.setText("abc123");
        click(activity.findViewById(R.id.activity_login_btn_login));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        SharedPreferences prefs = app.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        // With no chooser, the org comes from the login reply, 99 总部.
        assertEquals("99", prefs.getString("orgNo", ""));
        assertEquals("总部", prefs.getString("orgName", ""));
    }

    @Test
    public void wrongPasswordShowsError() {
        data("login", "{\"result\":\"error\"}");
        login("u001", "wrong");
        // 登录中的进度框也是 AlertDialog：等到错误提示框出现
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "用户名或密码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A failed login makes exactly one request and no retry.
        assertEquals(1, requests("login").size());
    }

    @Test
    public void emptyNameIsRefusedWithoutRequest() {
        EntryLoginActivity activity = login("", "abc123");
        // Runs pending main-thread work so the toast is posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.username_cannot_null), ShadowToast.getTextOfLatestToast());
        // An empty name is refused before any network call.
        assertTrue(requests("login").isEmpty());
    }

    /**
     * Waits for a showing dialog that has an ok button; the login progress dialog has none, so it
     * is skipped.
     */
    private Dialog articleDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void agreementAtLoginLinksBothArticles() throws Exception {
        // acceptArticle "0" makes a successful login show the agreement dialog first, before
        // MainActivity.
        data("login", "{\"result\":\"success\",\"errCode\":\"0\",\"orgNo\":\"16\",\"userId\":\"U001\",\"positionNo\":\"P1\","
                + "\"usrNam\":\"张三\",\"cstName\":\"研发部\",\"position\":\"工程师\",\"acceptArticle\":\"0\"}");
        data("getArticle", "{\"content\":\"请阅读《用户服务协议》和《隐私政策》。\",\"rows\":[{\"articleNo\":\"A01\",\"name\":\"《用户服务协议》\","
                + "\"content\":\"服务条款\"},{\"articleNo\":\"A02\",\"name\":\"《隐私政策》\",\"content\":\"隐私条款\"}]}");
        data("updateAcceptArticle", "{\"result\":\"success\"}");
        EntryLoginActivity activity = login("u001", "123456");
        Dialog dialog = articleDialog();
        TextView content = (TextView) dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // One clickable span per article name in rows, so two in all.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // 像手指一样点协议名《隐私政策》
        int offset = text.toString().indexOf("隐私");
        Layout layout = content.getLayout();
        // x is the left padding plus the horizontal position of the character's start.
        float x = content.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // y is the line's baseline minus 2 px, which keeps the touch inside that text line.
        float y = content.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 2;
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap, which fires the span under
        // it.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ArticleDetailActivity article = start(ArticleDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        // The tap opens the article page for A02, showing its content "隐私条款".
        assertNotNull(text(article.getWindow().getDecorView(), "隐私条款"));

        click(dialog.findViewById(R.id.ok));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Agreeing sends every listed article number joined by commas, in row order, and then
        // opens MainActivity.
        assertEquals("A01,A02", requests("updateAcceptArticle").get(0).getJSONObject("params").getString("articleNos"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 不同意：关闭登录页
        EntryLoginActivity again = login("u001", "123456");
        click(articleDialog().findViewById(R.id.cancel));
        // Choosing cancel in the second dialog finishes the login page.
        assertTrue(again.isFinishing());
    }
}
