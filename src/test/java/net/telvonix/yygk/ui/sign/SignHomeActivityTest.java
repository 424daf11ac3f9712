/*
 * Covers the attendance punch screen and the screens reached from it, using canned replies. The
 * cases are: punching in range, a server refusal, location services switched off, editing the
 * day's note, the rule page, monthly counts with their drill-down and calendar timeline, and the
 * time column of a late-detail row. signHome logs in, registers the common replies, starts the
 * screen into home and waits until both punch records and the day's note have loaded. Location
 * comes from a stub that reads its enabled flag from the stub_location preferences. The punch
 * button becomes usable after a one-second location update once canpunch is known.
 */
package net.telvonix.yygk.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignHomeActivityTest extends OaTest {
    /**
     * Set by signHome; every test that reads it calls signHome first.
     */
    private SignHomeActivity home;

    /** 考勤打卡：显示已打卡记录；定位在最近考勤地点范围内，打卡发出位置与 isout 0，打卡成功；30 秒内再点只提示等待 */
    @Test
    public void punchIn() throws Exception {
        signHome();
        ListView times = (ListView) home.findViewById(R.id.sign_time_listview);
        // The item at header count + 1 is the second data row, the 08:55 record from
        // getSignTimeList.
        assertEquals("08:55", ((XSignTimeInfo) times.getAdapter().getItem(times.getHeaderViewsCount() + 1)).signdtm);
        TextView location = (TextView) home.findViewById(R.id.current_location);
        // No registered reply contains this address, so it is the address of the located position.
        assertEquals("北京市东城区东长安街", location.getText().toString());
        // 定位每秒更新一次，取到 canpunch 后打卡按钮可用
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.findViewById(R.id.sign_click_layout).isEnabled());
        click(home.findViewById(R.id.sign_click_layout));
        waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("userSign").get(0).getJSONObject("params");
        // isout is 0 because the located point falls inside the 300 m radius of 总部 at 39.9155,
        // 116.4042; 上海分部 is hundreds of kilometres away.
        assertEquals("0", params.getString("isout"));
        assertEquals("39.915119", params.getString("latitude"));
        assertEquals("116.403963", params.getString("longitude"));
        assertEquals("北京市东城区东长安街", params.getString("placenam"));
        assertEquals("北京", params.getString("province"));
        // The gap is about 0.00038° of latitude (≈42 m) and 0.00024° of longitude (≈20 m at this
        // latitude), roughly 47 m, well under 300.
        assertTrue(Double.parseDouble(params.getString("distance")) < 300);
        // A successful punch reloads the punch records, which produces the second getSignTimeList
        // request.
        waitFor(() -> requests("getSignTimeList").size() == 2);

        // Cleared so the latest dialog is the one raised by the second tap.
        ShadowDialog.reset();
        click(home.findViewById(R.id.sign_click_layout));
        // Within 30 seconds of a punch, a second tap only shows a waiting dialog and sends no
        // second userSign request.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, requests("userSign").size());
    }

    /** 服务端拒绝打卡：提示其原因并显示在页头，不计 30 秒，可立即再打 */
    @Test
    public void punchRefused() throws Exception {
        String refusal = "您没有考勤方式，请联系管理员设置考勤方式！";
        // Registered before signHome(false), which then skips its default success reply, so this
        // refusal is what the screen receives.
        data("userSign", "{\"result\":\"fail\",\"msginfo\":\"" + refusal + "\"}");
        signHome(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(home.findViewById(R.id.sign_click_layout));
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        TextView message = (TextView) home.findViewById(R.id.error_msg_txt);
        assertEquals(refusal, message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        click(home.findViewById(R.id.sign_click_layout));
        // A refusal does not start the 30-second wait, so the next tap goes straight to a second
        // request.
        waitFor(() -> requests("userSign").size() == 2);
    }

    /** 定位服务关闭：提示去设置中开启，打卡按钮不可用 */
    @Test
    public void punchNeedsLocationService() {
        // Written before the screen starts so the stub reports location as disabled from its first
        // update.
        app.getSharedPreferences("stub_location", Context.MODE_PRIVATE).edit().putString("enabled", "false").commit();
        signHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前模块需要定位服务，请到设置中开启位置信息", shadowOf(dialog).getMessage().toString());
        // With location off, the punch button stays disabled.
        assertEquals(false, home.findViewById(R.id.sign_click_layout).isEnabled());
    }

    /** 情况说明：空内容只提示；填写后发出 signdesc，提交成功；帮助按钮显示服务端的考勤规则 */
    @Test
    public void signNote() throws Exception {
        signHome();
        click(home.findViewById(R.id.reset_sign_desc));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is prefilled with the note returned by getSignDesc.
        assertEquals("迟到因堵车", ((EditText) dialog.findViewById(R.id.sign_desc)).getText().toString());
        ((EditText) dialog.findViewById(R.id.sign_desc)).setText("");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Lets the button handler's toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写情况说明", ShadowToast.getTextOfLatestToast());
        // A blank note is refused locally, and no update request goes out.
        assertEquals(0, requests("updateSignDesc").size());
        click(home.findViewById(R.id.reset_sign_desc));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sign_desc)).setText("上午外出拜访客户");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("updateSignDesc").get(0).getJSONObject("params");
        assertEquals("上午外出拜访客户", params.getString("signdesc"));
        // The note is saved for the same date it was fetched for.
        assertEquals(requests("getSignDesc").get(0).getJSONObject("params").getString("date"), params.getString("date"));
        assertEquals("U001", params.getString("userid"));

        // The help button opens the rule screen, which shows the kqdsc text from getSignTimeList.
        click(home.findViewById(R.id.right_im));
        Intent rule = shadowOf(home).getNextStartedActivity();
        SignRuleActivity ruleScreen = Robolectric.buildActivity(SignRuleActivity.class, rule).setup().get();
        assertEquals("9:00 上班，18:00 下班", ((TextView) ruleScreen.findViewById(R.id.rule_dsc_txt)).getText().toString());
    }

    /** 考勤记录：本月各类次数；点加班/正常打开各自 typ 的明细；考勤日历显示当天的打卡时间线 */
    @Test
    public void signHistory() throws Exception {
        signHome();
        // Registered after signHome but before the history tab opens, because the counts are
        // requested only when that tab is shown.
        data("countSingleSignByMonth", "{\"result\":\"success\",\"total\":25,\"normal\":{\"num\":20},\"outer\":{\"num\":0},"
                + "\"delay\":{\"num\":2},\"ahead\":{\"num\":0},\"miss\":{\"num\":0},\"leave\":{\"num\":0},"
                + "\"travel\":{\"num\":0},\"overwork\":{\"num\":3}}");
        data("countSingleSignByTyp", "{\"result\":\"success\",\"rows\":[{\"title\":\"12-01\",\"items\":["
                + "{\"time\":\"18:00-20:00\",\"ovwamt\":\"2\"},{\"time\":\"18:00-19:00\",\"ovwamt\":\"1\"}]}]}");
        click(home.findViewById(R.id.history_btn));
        shadowOf(Looper.getMainLooper()).idle();
        TextView over = (TextView) home.findViewById(R.id.over_num);
        waitFor(() -> "3".equals(over.getText().toString()));
        assertEquals("20", ((TextView) home.findViewById(R.id.normal_num)).getText().toString());
        // The outer tile, whose count is 0, is disabled.
        assertEquals(false, home.findViewById(R.id.out_layout).isEnabled());
        String month = requests("countSingleSignByMonth").get(0).getJSONObject("params").getString("yearmonth");
        assertEquals("U001", requests("countSingleSignByMonth").get(0).getJSONObject("params").getString("userid"));
        click(home.findViewById(R.id.normal_layout));
        // The normal tile opens typ N, and the overtime tile opens typ VW.
        assertEquals("N", shadowOf(home).getNextStartedActivity().getStringExtra("typ"));
        click(home.findViewById(R.id.over_layout));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("VW", next.getStringExtra("typ"));
        SignCountHomeActivity detail = Robolectric.buildActivity(SignCountHomeActivity.class, next).setup().get();
        waitFor(() -> requests("countSingleSignByTyp").size() == 1);
        JSONObject params = requests("countSingleSignByTyp").get(0).getJSONObject("params");
        assertEquals("VW", params.getString("typ"));
        // The detail request keeps the month used for the history counts.
        assertEquals(month, params.getString("yearmonth"));
        ListView rows = null;
        // The detail screen holds one fragment per typ; the VW list is found through each
        // fragment's typ argument.
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if ("VW".equals(page.getArguments().getString("typ"))) {
                rows = (ListView) page.getView().findViewById(R.id.count_listview);
            }
        }
        final ListView overRows = rows;
        // Two items come from the single 12-01 group, counted without header and footer views.
        waitFor(() -> overRows.getAdapter().getCount() - overRows.getHeaderViewsCount() - overRows.getFooterViewsCount() == 2);

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The month reply marks today as having records, and the day reply holds two punches, so
        // the timeline should show two rows.
        data("getSingleMonthSigns", "{\"result\":\"success\",\"rows\":[{\"title\":\"" + today + "\"}]}");
        data("getSingleDaySigns", "{\"result\":\"success\",\"rows\":[{\"signnode\":\"上班\",\"signdtm\":\"08:55\",\"signresult\":\"正常\"},"
                + "{\"signnode\":\"下班\",\"signdtm\":\"18:05\",\"signresult\":\"正常\"}]}");
        click(home.findViewById(R.id.single_sign));
        ListView timeline = (ListView) home.findViewById(R.id.timeline_listview);
        // 日历在重建约 100 ms 后才通知所显示的日期
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> timeline.getAdapter().getCount() - timeline.getHeaderViewsCount() - timeline.getFooterViewsCount() == 2);
        // The day request asks for today's date.
        assertEquals(today, requests("getSingleDaySigns").get(0).getJSONObject("params").getString("date"));
    }

    /** 考勤详情（迟到）：行的时间栏显示打卡时间，无时间的行显示 迟到，无时间 */
    @Test
    public void signCountRowTime() throws Exception {
        loggedIn();
        data("countSingleSignByTyp", "{\"result\":\"success\",\"rows\":[{\"title\":\"12-01\",\"items\":["
                + "{\"time\":\"09:05\",\"datastatus\":\"迟到\"},{\"time\":\"\",\"datastatus\":\"迟到\"}]}]}");
        // Started directly with typ L and the extras this screen reads, without passing through
        // the punch screen.
        SignCountHomeActivity detail = start(SignCountHomeActivity.class, new Intent().putExtra("typ", "L").putExtra("index", 4)
                .putExtra("userid", "U001").putExtra("orgno", "16").putExtra("username", "张三"));
        ListView rows = null;
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if ("L".equals(page.getArguments().getString("typ"))) {
                rows = (ListView) page.getView().findViewById(R.id.count_listview);
            }
        }
        final ListView lateRows = rows;
        waitFor(() -> lateRows.getAdapter().getCount() - lateRows.getHeaderViewsCount() - lateRows.getFooterViewsCount() == 2);
        int first = lateRows.getHeaderViewsCount();
        // A row with a time shows that time.
        assertEquals("09:05", ((TextView) lateRows.getAdapter().getView(first, null, lateRows).findViewById(R.id.sign_time)).getText().toString());
        // A row with an empty time shows its status followed by 无时间.
        assertEquals("迟到，无时间", ((TextView) lateRows.getAdapter().getView(first + 1, null, lateRows).findViewById(R.id.sign_time)).getText().toString());
    }

    /** 打开考勤打卡，等打卡记录显示 */
    private void signHome() {
        signHome(true);
    }

    /** serveSign 为 false 时由测试自己写 userSign 的应答 */
    private void signHome(boolean serveSign) {
        loggedIn();
        // Two punch records and two attendance places; only 总部, with its 300 m radius, is near the
        // stub location.
        data("getSignTimeList", "{\"result\":\"success\",\"currentdate\":\"2026-12-17\",\"currenttime\":\"09:01\","
                + "\"canpunch\":\"1\",\"kqdsc\":\"9:00 上班，18:00 下班\","
                + "\"rows\":[{\"no\":\"1\",\"signdtm\":\"08:30\",\"punchadr\":\"公司\"},{\"no\":\"2\",\"signdtm\":\"08:55\",\"punchadr\":\"公司\"}],"
                + "\"ad\":[{\"placenam\":\"上海分部\",\"latitude\":31.23,\"longitude\":121.47,\"distance\":500},"
                + "{\"placenam\":\"总部\",\"latitude\":39.9155,\"longitude\":116.4042,\"distance\":300}]}");
        data("getSignDesc", "{\"result\":\"success\",\"signdesc\":\"迟到因堵车\"}");
        if (serveSign) {
            data("userSign", "{\"result\":\"success\"}");
        }
        data("updateSignDesc", "{\"result\":\"success\"}");
        home = start(SignHomeActivity.class, null);
        final ListView times = (ListView) home.findViewById(R.id.sign_time_listview);
        // Waits for both loads so each test starts from a fully populated screen.
        waitFor(() -> times.getAdapter().getCount() - times.getHeaderViewsCount() - times.getFooterViewsCount() == 2
                && requests("getSignDesc").size() == 1);
    }
}
