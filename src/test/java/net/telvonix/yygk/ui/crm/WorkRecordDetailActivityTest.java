/*
 * Tests the work-record detail screen and its edit form, using one canned record that is changed
 * per test with String.replace. The replace calls insert attachments or comments just before
 * "rows", or blank out the end time. The tests cover loading and saving an editable record,
 * removing its only picture, the comment count, a record without an end time, and replying to a
 * comment reached through the customer detail and record list screens. Waiting for the location
 * text is the signal that the detail load has finished.
 */
package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WorkRecordDetailActivityTest extends OaTest {

    // 自己的待编辑汇报：标注在本机定位处（替身的逆地理编码认得的地点），两笔费用
    private static final String RECORD = "{\"result\":\"success\",\"crmno\":\"C1\",\"recordno\":\"R1\","
            + "\"plantype\":\"1|计划外\",\"saleopportunitiesno\":\"S1\",\"saleopportunities\":\"机房改造\","
            + "\"budgetversionno\":\"B1\",\"budgetversion\":\"2026版\",\"starttime\":\"2026-12-10 09:30:00\","
            + "\"endtime\":\"2026-12-10 18:00:00\",\"workhour\":\"8.5\",\"latlong\":\"39.9155|116.4045\","
            + "\"location\":\"王府井大街2号\",\"content\":\"现场调研\",\"status\":\"编辑中\",\"rows\":["
            + "{\"detailno\":\"D1\",\"detaildate\":\"2026-12-10 10:00:00\",\"description\":\"打车\",\"feetypeid\":\"F1\",\"feetype\":\"交通费\",\"trd_amt1\":\"35\"},"
            + "{\"detailno\":\"D2\",\"detaildate\":\"2026-12-10 12:00:00\",\"description\":\"午餐\",\"feetypeid\":\"F2\",\"feetype\":\"餐费\",\"trd_amt1\":\"60\"}]}";

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editOwnRecordSavesTimesAndPlace() throws Exception {
        loggedIn();
        data("getWorkRecordDetail", RECORD);
        data("saveWorkRecord", "{\"result\":\"success\",\"recordno\":\"R1\"}");
        WorkRecordDetailActivity detail = start(WorkRecordDetailActivity.class, new Intent()
                .putExtra("crmno", "C1").putExtra("recordno", "R1").putExtra("clientcompanyname", "甲公司"));
        waitFor(() -> "王府井大街2号".equals(text(detail, R.id.workrecord_location)));
        // Both fee rows from "rows" are listed.
        assertEquals(2, ((ListView) detail.findViewById(R.id.workrecord_detail_listview)).getAdapter().getCount());

        // The title action on the detail screen opens the edit form.
        click(detail.findViewById(R.id.right_sure_text)); // 编辑
        Intent next = shadowOf(detail).getNextStartedActivity();
        WorkrecordAddActivity edit = start(WorkrecordAddActivity.class, next);
        waitFor(() -> !text(edit, R.id.text_kssj).isEmpty());
        shadowOf(Looper.getMainLooper()).idle(); // 逆地理编码的应答：该点的地址替换记录的位置文字
        // Start and end times lose their seconds in the form.
        assertEquals("2026-12-10 09:30", text(edit, R.id.text_kssj));
        assertEquals("2026-12-10 18:00", text(edit, R.id.text_jssj));
        assertEquals("8.5", text(edit, R.id.text_szsj));
        // The location field shows the address geocoded from the latlong, not the record's own
        // location text.
        assertEquals("北京市东城区东长安街", text(edit, R.id.text_bzwz));

        click(edit.findViewById(R.id.right_sure_text));
        waitFor(() -> requests("saveWorkRecord").size() == 1);
        JSONObject params = requests("saveWorkRecord").get(0).getJSONObject("params");
        assertEquals("R1", params.getString("recordno"));
        // The saved start time keeps the shortened minute form, while the record's latlong is sent
        // unchanged.
        assertEquals("2026-12-10 09:30", params.getString("starttime"));
        assertEquals("8.5", params.getString("workhour"));
        assertEquals("北京市东城区东长安街", params.getString("location"));
        assertEquals("39.9155|116.4045", params.getString("latlong"));
        assertEquals("1", params.getString("status"));
        JSONArray rows = new JSONArray(params.getString("detailrow"));
        assertEquals(2, rows.length());
        // Each fee row keeps its detailno. The second row is sent with type "2", and its
        // detaildate keeps its seconds.
        assertEquals("D2", rows.getJSONObject(1).getString("detailno"));
        assertEquals("2", rows.getJSONObject(1).getString("type"));
        assertEquals("2026-12-10 12:00:00", rows.getJSONObject(1).getString("detaildate"));
    }

    /** 编辑时删掉记录仅有的一张图片再保存：删除随附件请求发出 */
    @Test
    public void editRemovingTheOnlyPictureSendsItsDeletion() throws Exception {
        loggedIn();
        // Adds one attachment to the record.
        data("getWorkRecordDetail", RECORD.replace("\"rows\":[", "\"attachments\":[{\"fileno\":\"F7\",\"filename\":\"a.jpg\",\"fileext\":\"jpg\"}],\"rows\":["));
        data("saveWorkRecord", "{\"result\":\"success\",\"recordno\":\"R1\"}");
        data("uploadServerFile", "{\"result\":\"success\"}");
        // Opens the form directly in edit mode with the extras the detail screen would pass.
        WorkrecordAddActivity edit = start(WorkrecordAddActivity.class, new Intent().putExtra("edit", true)
                .putExtra("crmno", "C1").putExtra("recordno", "R1").putExtra("clientcompanyname", "甲公司").putExtra("attribute", "0|我的客户"));
        GridView pictures = (GridView) edit.findViewById(R.id.imageLayout).findViewById(R.id.grid_photo);
        waitFor(() -> pictures.getChildCount() > 0 && pictures.getChildAt(0).findViewById(R.id.delete).isShown());
        click(pictures.getChildAt(0).findViewById(R.id.delete));
        // The other title action, right_delete_text, is clicked after the picture is removed, and
        // the test then waits for the deletion request.
        click(edit.findViewById(R.id.right_delete_text));
        waitFor(() -> requests("uploadServerFile").size() == 1);
        JSONObject file = new JSONArray(requests("uploadServerFile").get(0).getJSONObject("params").getString("filenos")).getJSONObject(0);
        assertEquals("F7", file.getString("fileno"));
        // The deleted file goes out with status "2", the same as in the customer edit test.
        assertEquals("2", file.getString("status"));
    }

    /** 详情带来的评论数一打开就显示在评论标签上 */
    @Test
    public void loadedCommentsAreCounted() {
        loggedIn();
        // Adds two comments to the record.
        data("getWorkRecordDetail", RECORD.replace("\"rows\":[", "\"comments\":["
                + "{\"commentno\":\"N1\",\"commenter\":\"李四\",\"commenterid\":\"U002\",\"content\":\"辛苦\",\"commenttype\":\"0\"},"
                + "{\"commentno\":\"N2\",\"commenter\":\"王五\",\"commenterid\":\"U003\",\"content\":\"报价多少\",\"commenttype\":\"0\"}],\"rows\":["));
        WorkRecordDetailActivity detail = start(WorkRecordDetailActivity.class, new Intent()
                .putExtra("crmno", "C1").putExtra("recordno", "R1").putExtra("clientcompanyname", "甲公司"));
        waitFor(() -> "王府井大街2号".equals(text(detail, R.id.workrecord_location)));
        // The count uses full-width parentheses after a space.
        assertEquals("评论 （2）", text(detail, R.id.workrecord_replynum));
    }

    /** 没有结束时间的汇报：日期为空，其余照常填上，编辑时也照常打开 */
    @Test
    public void recordWithoutEndTimeIsShown() {
        loggedIn();
        // Blanks the end time only.
        data("getWorkRecordDetail", RECORD.replace("\"endtime\":\"2026-12-10 18:00:00\"", "\"endtime\":\"\""));
        WorkRecordDetailActivity detail = start(WorkRecordDetailActivity.class, new Intent()
                .putExtra("crmno", "C1").putExtra("recordno", "R1").putExtra("clientcompanyname", "甲公司"));
        waitFor(() -> "王府井大街2号".equals(text(detail, R.id.workrecord_location)));
        assertEquals("现场调研", text(detail, R.id.workrecord_content));

        click(detail.findViewById(R.id.right_sure_text)); // 编辑
        WorkrecordAddActivity edit = start(WorkrecordAddActivity.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> !text(edit, R.id.text_kssj).isEmpty());
        // The form still opens and keeps the work hour.
        assertEquals("8.5", text(edit, R.id.text_szsj));
    }

    @Test
    public void replyToComment() throws Exception {
        loggedIn();
        data("getWorkRecordDetail", RECORD.replace("\"rows\":[", "\"comments\":["
                + "{\"commentno\":\"N1\",\"commenter\":\"李四\",\"commenterid\":\"U002\",\"content\":\"辛苦\",\"commenttype\":\"0\"},"
                + "{\"commentno\":\"N2\",\"commenter\":\"王五\",\"commenterid\":\"U003\",\"content\":\"报价多少\",\"commenttype\":\"0\"}],\"rows\":["));
        // The reply to the new comment returns its commentno.
        data("addCRMComment", "{\"result\":\"success\",\"commentno\":\"N3\"}");
        // 客户详情 行动汇报(2) → 汇报列表 → 第二条（他人已提交的汇报）
        data("getCRMDetail", "{\"result\":\"success\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\","
                + "\"following\":\"0|未关注\",\"attribute\":\"1|我的客户\",\"contacts\":[]}");
        // The list reply orders records R2 then R1; the test wants R1 opened.
        data("getWorkRecord", "{\"total\":\"2\",\"rows\":["
                + "{\"crmno\":\"C1\",\"recordno\":\"R2\",\"status\":\"1|已提交\",\"recordcreatorid\":\"U002\",\"projectname\":\"网络升级\",\"attachments\":[]},"
                + "{\"crmno\":\"C1\",\"recordno\":\"R1\",\"status\":\"1|已提交\",\"recordcreatorid\":\"U002\",\"projectname\":\"机房改造\",\"attachments\":[]}]}");
        CRMDetailActivity crm = start(CRMDetailActivity.class, new Intent().putExtra("crmno", "C1"));
        TextView label = (TextView) crm.findViewById(R.id.crmdetail_workrecord_label);
        waitFor(() -> "行动汇报(2)".equals(label.getText().toString()));
        click(label);
        WorkrecordListActivity reports = start(WorkrecordListActivity.class, shadowOf(crm).getNextStartedActivity());
        ListView records = (ListView) reports.findViewById(R.id.workrecord_listview);
        // Child 0 is the refresh header, so child 2 is the second record.
        waitFor(() -> records.getChildCount() >= 3); // 刷新头、两条
        click(records.getChildAt(2).findViewById(R.id.workrecord_item_lnr));
        WorkRecordDetailActivity detail = start(WorkRecordDetailActivity.class, shadowOf(reports).getNextStartedActivity());
        ListView list = (ListView) detail.findViewById(R.id.workrecord_list);
        waitFor(() -> "王府井大街2号".equals(text(detail, R.id.workrecord_location)));
        assertEquals(3, list.getAdapter().getCount()); // 汇报内容 + 两条评论
        // The detail request is sent for the record that was tapped.
        assertEquals("R1", requests("getWorkRecordDetail").get(0).getJSONObject("params").getString("recordno"));

        click(detail.findViewById(R.id.workrecord_reply));
        // Sending with empty text stops at the toast.
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
        // Position 2 is the second comment, since position 0 is the report content.
        list.performItemClick(null, 2, 0); // 回复王五
        TextView comment = (TextView) detail.findViewById(R.id.workrecord_comment);
        // Picking a comment sets the input hint to the reply target.
        assertEquals("回复王五：", comment.getHint().toString());
        comment.setText("明天发");
        click(detail.findViewById(R.id.workrecord_reply));
        // The count goes from 2 to 3 once the add succeeds.
        waitFor(() -> "评论 （3）".equals(text(detail, R.id.workrecord_replynum)));
        JSONObject params = requests("addCRMComment").get(0).getJSONObject("params");
        assertEquals("R1", params.getString("recordno"));
        assertEquals("明天发", params.getString("content"));
        // A reply sends the target comment's number as "no" and sendtype "1".
        assertEquals("N2", params.getString("no"));
        assertEquals("1", params.getString("sendtype"));
    }
}
