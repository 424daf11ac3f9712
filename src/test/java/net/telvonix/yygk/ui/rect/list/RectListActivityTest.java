/*
 * Drives the rectification list screen under Robolectric against stubbed server replies. One test
 * follows a pending row into its detail screen and checks that a blank handling measure blocks
 * submission. It then checks that submitZGX sends only the code half of each "code|name" field,
 * and that choosing the first popup operation opens the approval screen with the to-do number. The
 * other test checks that rows with empty or nameless coded fields still render. listOf finds a
 * tab's ListView by the "type" argument of fragments that already have a view, so callers must
 * poll until it is non-null.
 */
package net.telvonix.yygk.ui.rect.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.approval.ApprovalActivity;
import net.telvonix.yygk.ui.rect.detail.DetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RectListActivityTest extends OaTest {

    /** 页签 type 对应的列表 */
    private static ListView listOf(RectListActivity activity, String type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not created yet are skipped, so this returns null until the
            // tab for type exists.
            if (fragment.getView() != null && type.equals(fragment.getArguments().getString("type"))) {
                return (ListView) fragment.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    /** 整改单管理 → 待我处理的行 → 操作：处理措施必填；提交保存整改单（各项的编码）后进入审批 */
    @Test
    public void handleRectification() throws Exception {
        loggedIn();
        // Values such as "01|待处理" hold a code before the bar and a display name after it; the
        // second row's floor is the empty pair "|".
        data("getZGXList", "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
                + "{\"zgxno\":\"Z1\",\"zgxdesc\":\"消防通道堵塞\",\"status\":\"01|待处理\",\"degree\":\"1|紧急\","
                + "\"zgxplace\":\"P3|一号楼\",\"zgxfloor\":\"F2|二层\",\"zgxcategory\":\"C1|安全\",\"zgxtype\":\"T2|消防\"},"
                + "{\"zgxno\":\"Z2\",\"zgxdesc\":\"灯管损坏\",\"status\":\"02|处理中\",\"degree\":\"2|一般\","
                + "\"zgxplace\":\"P4|二号楼\",\"zgxfloor\":\"|\",\"zgxcategory\":\"C2|设施\",\"zgxtype\":\"T5|照明\"}]}");
        data("getEoFieldOption", "{\"EOWTZGMST\":{\"WCQK_FLG\":[{\"value\":\"1\",\"label\":\"已解决\"},{\"value\":\"0\",\"label\":\"未解决\"}]}}");
        data("getZGXInfo", "{\"result\":\"success\",\"zgxcategory\":\"C1|安全\",\"zgxtype\":\"T2|消防\",\"zgxdesc\":\"消防通道堵塞\","
                + "\"zgxplace\":\"P3|一号楼\",\"zgxfloor\":\"F2|二层\",\"degree\":\"1|紧急\",\"expectedtime\":\"2026-03-10\","
                + "\"submitter\":\"U002|李四\",\"submittime\":\"2026-03-01\",\"handler\":\"U001|张三\",\"ishandled\":\"|\","
                + "\"pgmid\":\"B1EOG00001\",\"tblnam\":\"EOWTZGMST\",\"todolistno\":\"TD7\",\"status\":\"01|待处理\",\"assessment\":\"0\","
                + "\"questionattachments\":[],\"resultattachments\":[]}");
        data("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"提交\",\"operTyp\":\"00\",\"operIdx\":\"1\"},"
                + "{\"operName\":\"驳回\",\"operTyp\":\"04\",\"operIdx\":\"-2\"}]}");
        data("submitZGX", "{\"result\":\"success\"}");
        RectListActivity list = start(RectListActivity.class, null);
        // Three getZGXList requests means all three tabs loaded; the adapter holds the two rows
        // plus two other entries, so 4 - 2 = 2.
        waitFor(() -> requests("getZGXList").size() == 3 && listOf(list, "0") != null
                && listOf(list, "0").getAdapter().getCount() - 2 == 2);
        Set<String> types = new HashSet<>();
        // The list gathers each request's type; with exactly three requests and this set equal to
        // {0,1,2}, each tab asked exactly once, in any order.
        for (JSONObject request : requests("getZGXList")) {
            types.add(request.getJSONObject("params").getString("type"));
        }
        assertEquals(new HashSet<>(Arrays.asList("0", "1", "2")), types);

        // Position 1 opens Z1, the first row, so position 0 is not a data row.
        shadowOf(listOf(list, "0")).performItemClick(1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("Z1", open.getStringExtra("pkValue"));
        DetailActivity detail = start(DetailActivity.class, open);
        TextView oper = (TextView) detail.findViewById(R.id.right_sure_text);
        waitFor(() -> "操作".contentEquals(oper.getText()));
        click(oper);
        // With the handling measure empty, the click must end at this toast and send nothing.
        assertEquals("处理措施不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("submitZGX").size());

        ((TextView) detail.findViewById(R.id.text_handlestep)).setText("清理通道");
        ((TextView) detail.findViewById(R.id.text_handleplantime)).setText("2026-03-05 18:00");
        click(oper);
        // The second click passes validation: exactly one submitZGX goes out and a popup appears
        // whose list holds the operations.
        waitFor(() -> requests("submitZGX").size() == 1 && shadowOf(app).getLatestPopupWindow() != null);
        JSONObject params = requests("submitZGX").get(0).getJSONObject("params");
        assertEquals("Z1", params.getString("zgxno"));
        // Coded fields are sent as codes only: "C1|安全" becomes C1, and place, floor and handler
        // are trimmed the same way.
        assertEquals("C1", params.getString("zgxcategory"));
        assertEquals("P3", params.getString("zgxplace"));
        assertEquals("F2", params.getString("zgxfloor"));
        assertEquals("U001", params.getString("handler"));
        assertEquals("清理通道", params.getString("handlestep"));
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(menu).performItemClick(0); // 提交
        Intent approval = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("TD7", approval.getStringExtra("toDoListNo"));
    }

    /** 整改单列表：紧要程度为空（"|"）、类型无名称（"T5|"）的行照常列出，不崩溃 */
    @Test
    public void rowWithEmptyCodedFieldsIsListed() {
        loggedIn();
        data("getZGXList", "{\"result\":\"success\",\"total\":\"1\",\"rows\":["
                + "{\"zgxno\":\"Z3\",\"zgxdesc\":\"井盖松动\",\"status\":\"01|待处理\",\"degree\":\"|\","
                + "\"zgxplace\":\"P4|二号楼\",\"zgxfloor\":\"|\",\"zgxcategory\":\"C1|安全\",\"zgxtype\":\"T5|\"}]}");
        RectListActivity list = start(RectListActivity.class, null);
        waitFor(() -> listOf(list, "0") != null && text(listOf(list, "0"), "井盖松动") != null);
        // Category "C1|安全" and type "T5|" give "安全 | ": the category name, the separator, then an
        // empty type name.
        assertEquals("安全 | ", ((TextView) listOf(list, "0").findViewById(R.id.text_pro)).getText().toString());
    }
}
