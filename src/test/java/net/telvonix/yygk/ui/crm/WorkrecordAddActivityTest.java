/*
 * Robolectric tests drive the work-record form from start to finish. They fill rows through date
 * and time dialogs and through faked selection screens, press save, and then check the parameters
 * of the recorded saveWorkRecord request. The helpers pickTime, choose and pickFee each play the
 * part of a dialog or child screen and hand the result back to the activity the way the real
 * screen would. Most tests log in, register server replies with data, start the activity, and wait
 * for the address row to fill before touching the form. One test checks SpeechText layout
 * attributes on their own, and the last covers the work-show picker's text and picture hand-off.
 */
package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.SpeechText;
import net.telvonix.yygk.ui.workshow.WorkShowSelectActivity;
import net.telvonix.yygk.util.SelectForeignActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WorkrecordAddActivityTest extends OaTest {

    /** 点开时间行，在日期和时间对话框中选定 */
    private static void pickTime(Activity activity, int row, int day, int hour, int minute) {
        // The click opens only the date dialog. The time dialog appears after the date's positive
        // button is pressed and the looper is idled, so these steps must keep this order.
        click(activity.findViewById(row));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 means December: pickTime(activity, row, 10, 9,
        // 30) comes out as "2026-12-10 09:30" in the save parameters.
        date.updateDate(2026, 11, day);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Running the posted main-thread work lets the time dialog show, so the next
        // getLatestDialog returns it and not the date dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点开选择行，选择界面返回 no/name */
    private static void choose(Activity activity, int row, Class<?> next, String no, String name) {
        click(activity.findViewById(row));
        // The assertion proves the row opened the expected screen before a result is faked for it.
        // That result always carries other = "0"; the second test sends "100" by hand instead.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
                new Intent().putExtra("no", no).putExtra("name", name).putExtra("other", "0"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void saveWithStartEndTimesAndShownHours() throws Exception {
        loggedIn();
        data("saveWorkRecord", "{\"result\":\"success\",\"recordno\":\"R9\"}");
        // 客户行的“写汇报”打开的界面
        Intent intent = new Intent().putExtra("edit", false).putExtra("clientno", "C1")
                .putExtra("clientname", "甲公司").putExtra("attribute", "0|我的客户");
        // The intent mirrors what the customer row sends: not an edit, plus customer number, name
        // and attribute.
        WorkrecordAddActivity activity = start(WorkrecordAddActivity.class, intent);
        // Waiting for the address means the location and latlong checks at the end see the located
        // values.
        waitFor(() -> "北京市东城区东长安街".equals(text(activity, R.id.text_bzwz)));

        // A save with nothing chosen shows the sales-opportunity toast first, so that check comes
        // ahead of the others.
        click(activity.findViewById(R.id.right_delete_text));
        assertEquals("销售机会未填写", ShadowToast.getTextOfLatestToast());

        choose(activity, R.id.rl_xsjh, SelectSaleOpportActivity.class, "S2", "机房改造");
        choose(activity, R.id.rl_ysbb, SelectForeignActivity.class, "B1", "2026版");
        pickTime(activity, R.id.rl_jssj, 10, 10, 45);
        click(activity.findViewById(R.id.right_delete_text));
        // With only the end time set, the time check still fails, even though the opportunity and
        // budget version are now filled.
        assertEquals("时间未选择", ShadowToast.getTextOfLatestToast()); // 只选了结束时间
        pickTime(activity, R.id.rl_kssj, 10, 9, 0);
        assertEquals("1.8", text(activity, R.id.text_szsj)); // 1 小时 45 分，四舍五入到 0.1 小时
        // Picking both times again replaces the earlier ones: 9:30 to 18:00 is 8 hours 30 minutes,
        // shown as 8.5 and sent as workhour.
        pickTime(activity, R.id.rl_jssj, 10, 18, 0);
        pickTime(activity, R.id.rl_kssj, 10, 9, 30);
        assertEquals("8.5", text(activity, R.id.text_szsj));
        ((SpeechText) activity.findViewById(R.id.text_gzjl)).setText("现场调研");
        // 费用支出一行：日期、用途、金额，费用项目在 getFeeTypeList 的树里选到叶子
        data("getFeeTypeList", "{\"result\":\"success\",\"feetypeids\":["
                + "{\"name\":\"差旅费\",\"values\":[{\"name\":\"交通\",\"values\":[{\"name\":\"出租车\",\"value\":\"FT1\"},{\"name\":\"火车\",\"value\":\"FT2\"}]}]},"
                + "{\"name\":\"招待费\",\"values\":[{\"name\":\"餐饮\",\"values\":[{\"name\":\"午餐\",\"value\":\"FT3\"}]}]}]}");
        // This adds a fee row, whose date, purpose, amount and fee-type fields are filled below.
        click(activity.findViewById(R.id.rl_zjzcx));
        pickTime(activity, R.id.rl_rq, 10, 12, 0);
        ((TextView) activity.findViewById(R.id.text_bxyt)).setText("去甲公司");
        ((TextView) activity.findViewById(R.id.text_bxje)).setText("35");
        // The click starts the fee-type tree for a result. pickFee(activity, 0, 0, 1) takes the
        // first top node, then its first child, then the second leaf, whose value FT2 becomes
        // feetypeid.
        click(activity.findViewById(R.id.rl_xmfy));
        pickFee(activity, 0, 0, 1);
        assertEquals("交通/火车", text(activity, R.id.text_xmfy));
        // The tree request carries budget version B1, chosen earlier through the budget-version
        // row.
        assertEquals("B1", requests("getFeeTypeList").get(0).getJSONObject("params").getString("budgetversionno"));
        click(activity.findViewById(R.id.right_delete_text));
        // Saving finishes asynchronously, so the parameters below are read only after the success
        // toast.
        waitFor(() -> ShadowToast.showedToast("保存成功")); // 之后 finish 并重新请求详情

        JSONObject params = requests("saveWorkRecord").get(0).getJSONObject("params");
        assertEquals("C1", params.getString("crmno"));
        assertEquals("S2", params.getString("saleopportunitiesno"));
        assertEquals("B1", params.getString("budgetversionno"));
        assertEquals("2026-12-10 09:30", params.getString("starttime"));
        assertEquals("2026-12-10 18:00", params.getString("endtime"));
        assertEquals("8.5", params.getString("workhour"));
        assertEquals("北京市东城区东长安街", params.getString("location"));
        assertEquals("39.915119|116.403963", params.getString("latlong"));
        assertEquals("现场调研", params.getString("content"));
        assertEquals("0", params.getString("status"));
        // detailrow arrives as a JSON string holding an array, so it is parsed again to reach the
        // first fee row.
        JSONObject bill = new JSONArray(params.getString("detailrow")).getJSONObject(0);
        assertEquals("1", bill.getString("type"));
        // The fee date carries seconds, unlike starttime and endtime, which stop at minutes.
        assertEquals("2026-12-10 12:00:00", bill.getString("detaildate"));
        assertEquals("去甲公司", bill.getString("description"));
        assertEquals("FT2", bill.getString("feetypeid"));
        assertEquals("35", bill.getString("trd_amt1"));
    }

    /** 先选开始再选结束也算出工时；计划内与所选行动计划随保存发出；另选的标注位置不改本机定位 */
    @Test
    public void startThenEndTimeAndPlanAreSent() throws Exception {
        loggedIn();
        data("saveWorkRecord", "{\"result\":\"success\",\"recordno\":\"R9\"}");
        WorkrecordAddActivity activity = start(WorkrecordAddActivity.class, new Intent().putExtra("edit", false)
                .putExtra("clientno", "C1").putExtra("clientname", "甲公司").putExtra("attribute", "0|我的客户"));
        waitFor(() -> "北京市东城区东长安街".equals(text(activity, R.id.text_bzwz)));
        // choose is not used here because the result must carry other = "100", which makes the
        // plan type show as in-plan and sends plantype "0".
        click(activity.findViewById(R.id.rl_xsjh));
        Intent sale = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(sale, Activity.RESULT_OK,
                new Intent().putExtra("no", "S2").putExtra("name", "机房改造").putExtra("other", "100"));
        assertEquals("计划内", text(activity, R.id.text_jhlx));
        choose(activity, R.id.rl_xdjh, SelectForeignActivity.class, "P1", "首次拜访");
        choose(activity, R.id.rl_ysbb, SelectForeignActivity.class, "B1", "2026版");
        pickTime(activity, R.id.rl_kssj, 10, 9, 30);
        pickTime(activity, R.id.rl_jssj, 10, 18, 0);
        assertEquals("8.5", text(activity, R.id.text_szsj));
        ((SpeechText) activity.findViewById(R.id.text_gzjl)).setText("现场调研");
        // The map-pick result sets latlong to the chosen 31.2|121.5, while reallatlong keeps the
        // device location found at start.
        click(activity.findViewById(R.id.location)); // 标注位置
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.5).putExtra("place", "外滩"));
        click(activity.findViewById(R.id.right_delete_text));
        waitFor(() -> ShadowToast.showedToast("保存成功"));

        JSONObject params = requests("saveWorkRecord").get(0).getJSONObject("params");
        assertEquals("0", params.getString("plantype"));
        assertEquals("P1", params.getString("planno"));
        assertEquals("8.5", params.getString("workhour"));
        assertEquals("31.2|121.5", params.getString("latlong"));
        assertEquals("39.915119|116.403963", params.getString("reallatlong"));
    }

    /** 只录了一段语音、没有图片：保存后语音随记录号上传 */
    @Test
    public void voiceNoteWithoutPicturesIsUploaded() throws Exception {
        loggedIn();
        data("saveWorkRecord", "{\"result\":\"success\",\"recordno\":\"R9\"}");
        data("MobileFileUploadServlet", "{\"result\":\"success\"}");
        WorkrecordAddActivity activity = start(WorkrecordAddActivity.class, new Intent().putExtra("edit", false)
                .putExtra("clientno", "C1").putExtra("clientname", "甲公司").putExtra("attribute", "0|我的客户"));
        waitFor(() -> "北京市东城区东长安街".equals(text(activity, R.id.text_bzwz)));
        choose(activity, R.id.rl_xsjh, SelectSaleOpportActivity.class, "S2", "机房改造");
        choose(activity, R.id.rl_ysbb, SelectForeignActivity.class, "B1", "2026版");
        pickTime(activity, R.id.rl_kssj, 10, 9, 30);
        pickTime(activity, R.id.rl_jssj, 10, 18, 0);
        ((SpeechText) activity.findViewById(R.id.text_gzjl)).setText("现场调研");
        // 按住话筒两秒再松开；录音机写下的文件由测试代为写出
        View mic = activity.findViewById(R.id.take_voice);
        // Both touch events are sent to the microphone view itself. Idling the looper for two
        // seconds between down and up moves the virtual clock, so the press counts as a held
        // recording.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The voice button's tag holds the recording's file path. The bytes are written there
        // before saving so that a file exists to upload.
        String voice = (String) activity.findViewById(R.id.workrecord_add_voice_btn).getTag();
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R'});
        }
        click(activity.findViewById(R.id.right_delete_text));
        // The upload follows the save, and its keyNo is the record number R9 from the
        // saveWorkRecord reply.
        waitFor(() -> requests("MobileFileUploadServlet").size() == 1);
        assertEquals("R9", requests("MobileFileUploadServlet").get(0).getJSONObject("params").getString("keyNo"));
    }

    /** 工作记录框（SpeechText）：布局给出的各边内边距都保留，对齐方式不因单行而改 */
    @Test
    public void speechTextKeepsEachSidePaddingAndGravity() {
        // The view is built straight from an attribute set, with no activity, so only SpeechText's
        // own attribute handling is tested.
        SpeechText field = new SpeechText(org.robolectric.RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.st07PaddingLeft, "5px").addAttribute(R.attr.st08PaddingTop, "6px")
                .addAttribute(R.attr.st17IconPaddingLeft, "7px").addAttribute(R.attr.st20IconPaddingBottom, "8px")
                .addAttribute(R.attr.st12Gravity, String.valueOf(Gravity.RIGHT | Gravity.BOTTOM))
                .addAttribute(R.attr.st14Lines, "1").build());
        assertEquals(5, field.getEditText().getPaddingLeft());
        assertEquals(6, field.getEditText().getPaddingTop());
        assertEquals(7, field.getIcon().getPaddingLeft());
        assertEquals(8, field.getIcon().getPaddingBottom());
        // Although lines is set to 1, the edit text keeps exactly the right-bottom gravity from
        // the attributes.
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, field.getEditText().getGravity());
    }

    /** 费用项目：每层点 rows 中的一行，叶子的结果逐层交回 caller（各层的 intent 相同，故按请求码交回） */
    private void pickFee(Activity caller, int... rows) {
        // Each call takes the screen that caller last started for a result and runs it as a new
        // FeeTypeListActivity2 with the same intent.
        IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        FeeTypeListActivity2 level = start(FeeTypeListActivity2.class, next.intent);
        ListView list = (ListView) level.findViewById(R.id.listView);
        // The list loads asynchronously, so the wait lasts until a child exists at the row index
        // about to be clicked.
        waitFor(() -> list.getChildCount() > rows[0]);
        click(list.getChildAt(rows[0]));
        // Recursion goes one level deeper with the remaining indices before this level's result is
        // delivered. Results therefore travel back up from the leaf, one level at a time.
        if (rows.length > 1) {
            pickFee(level, Arrays.copyOfRange(rows, 1, rows.length));
        }
        // This level's stored result code and intent are delivered to caller under the original
        // request code.
        shadowOf(caller).callOnActivityResult(next.requestCode, shadowOf(level).getResultCode(), shadowOf(level).getResultIntent());
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp") // 两条工作秀都在屏内
    public void pickWorkShowTextAndPicture() throws Exception {
        loggedIn();
        data("getWorkshowList", "{\"result\":\"success\",\"total\":2,\"rows\":["
                + "{\"workshowno\":\"W1\",\"content\":\"今天拜访甲公司[微笑]\",\"creator\":\"张三\",\"attachments\":[]},"
                + "{\"workshowno\":\"W2\",\"content\":\"机房照片\",\"creator\":\"张三\",\"attachments\":["
                + "{\"fileno\":\"F2\",\"filename\":\"a.jpg\",\"fileext\":\"jpg\"}]}]}");
        // With no edit extra, the screen opens as a new record.
        WorkrecordAddActivity activity = start(WorkrecordAddActivity.class, new Intent().putExtra("clientno", "C1"));
        click(activity.findViewById(R.id.selection)); // 添加文字/图片/语音
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The picker is told to allow at most 1500 characters of text and 8 pictures.
        assertEquals(1500, intent.getIntExtra("limit_content", 0));
        assertEquals(8, intent.getIntExtra("limit_pic", 0));
        WorkShowSelectActivity select = start(WorkShowSelectActivity.class, intent);
        ListView list = (ListView) select.findViewById(R.id.workshow_listview);
        // Child 1 holds the first work show's text checkbox and child 2 the second one's picture
        // checkbox, so at least three children must exist.
        waitFor(() -> list.getChildCount() >= 3);

        click(select.findViewById(R.id.right_sure_text));
        // Confirming with nothing ticked only shows a toast and returns no result.
        assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
        click(list.getChildAt(1).findViewById(R.id.workshow_select_item_content_check));
        shadowOf(Looper.getMainLooper()).idle(); // 勾选后列表重画，图片格是新的
        click(list.getChildAt(2).findViewById(R.id.eventsurvey_item_check));
        click(select.findViewById(R.id.right_sure_text));
        // The bracketed emoticon tag in the source content is dropped from the returned text.
        assertEquals("今天拜访甲公司", shadowOf(select).getResultIntent().getStringExtra("select_content"));

        // The picker's result goes back to the form under the intent that started it.
        shadowOf(activity).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("今天拜访甲公司", ((SpeechText) activity.findViewById(R.id.text_gzjl)).getText().toString());
        // The chosen attachment is added as a fileno reference, not as a local file path.
        assertEquals("[fileno:F2]", ((ImageLayout) activity.findViewById(R.id.imageLayout)).getImagePaths().toString());
    }
}
