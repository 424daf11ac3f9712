/*
 * Covers field attendance. A list row opens its detail. The add form rejects an empty description
 * and submits a valid one. A successful add fetches workflow operations for the new record and
 * then starts the approval screen. A server refusal keeps the form open, and a failed load-more is
 * retried with the same page number. The tests talk to the screens only through the canned
 * responses and recorded requests from OaTest.
 */
package net.telvonix.yygk.ui.ouersign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.approval.ApprovalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OuterSignListActivityTest extends OaTest {

    /** 外勤考勤：列表行打开其详情；+ 新建时空描述只提示，填写后发出 wqhours、wqdesc，再启动流程 */
    @Test
    public void fieldAttendance() throws Exception {
        loggedIn();
        data("outerSignList", "{\"total\":2,\"rows\":[{\"wqno\":\"W1\",\"wqdate\":\"2026-12-15\",\"wqdesc\":\"客户现场调试\",\"wqhours\":\"4\"},"
                + "{\"wqno\":\"W2\",\"wqdate\":\"2026-12-16\",\"wqdesc\":\"展会布展\",\"wqhours\":\"8\"}]}");
        data("outerSignDetail", "{\"result\":\"success\",\"wqid\":\"WQ-0002\",\"orgname\":\"云帆科技有限公司\",\"username\":\"张三\","
                + "\"wqdate\":\"2026-12-16\",\"wqhours\":\"8\",\"wqdesc\":\"展会布展\",\"tblnam\":\"OA_WQ\"}");
        data("addOuterSign", "{\"result\":\"success\",\"pkvalue\":\"W3\",\"pgmid\":\"MBMOA00004\",\"tblnam\":\"OA_WQ\"}");
        data("getWorkFlowOperationList", "{\"arys\":[{\"operIdx\":\"1\",\"operTyp\":\"10\",\"operName\":\"启动流程\"}]}");
        OuterSignListActivity list = start(OuterSignListActivity.class, null);
        ListView rows = (ListView) list.findViewById(R.id.outersign_list);
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        // Position 2 lies past one header, so it opens the second row, W2, which the wqno check
        // confirms.
        shadowOf(rows).performItemClick(2);
        OuterSignDetailActivity detail = Robolectric.buildActivity(OuterSignDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView desc = (TextView) detail.findViewById(R.id.detail_wq_desc);
        waitFor(() -> "展会布展".equals(desc.getText().toString()));
        assertEquals("WQ-0002", ((TextView) detail.findViewById(R.id.detail_wq_id)).getText().toString());
        assertEquals("W2", requests("outerSignDetail").get(0).getJSONObject("params").getString("wqno"));

        // The add icon starts the form for a result, so its intent is taken from the for-result
        // queue.
        click(list.findViewById(R.id.right_im));
        Intent toAdd = shadowOf(list).getNextStartedActivityForResult().intent;
        OuterSignAddActivity add = Robolectric.buildActivity(OuterSignAddActivity.class, toAdd).setup().get();
        ((TextView) add.findViewById(R.id.wq_hours)).setText("3");
        // This first submit has hours but no description, so it must stop at the toast without
        // sending anything.
        click(add.findViewById(R.id.right_sure_text));
        assertEquals("请输入描述！", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.wq_desc)).setText("拜访客户");
        click(add.findViewById(R.id.right_sure_text));
        // The form finishes only after the add and the workflow lookup are done, so waiting for
        // that lets the request checks below run.
        waitFor(() -> add.isFinishing());
        JSONObject params = requests("addOuterSign").get(0).getJSONObject("params");
        assertEquals("3", params.getString("wqhours"));
        assertEquals("拜访客户", params.getString("wqdesc"));
        // The user id is not typed into the form, so it comes from the session state that
        // loggedIn() sets.
        assertEquals("U001", params.getString("wquserid"));
        // Exactly one add request proves the rejected submit sent nothing.
        assertEquals(1, requests("addOuterSign").size());
        // The pkvalue W3 from the add response becomes pkValue for the operation list and for the
        // approval intent.
        assertEquals("W3", requests("getWorkFlowOperationList").get(0).getJSONObject("params").getString("pkValue"));
        Intent flow = shadowOf(add).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), flow.getComponent().getClassName());
        assertEquals("W3", flow.getStringExtra("pkValue"));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
    }

    /** 新建被服务端拒绝：提示新建失败，留在本页，不取流程操作 */
    @Test
    public void refusedAddStays() {
        loggedIn();
        // Only a failing add response is registered. The refusal comes from the server, not from
        // form checks.
        data("addOuterSign", "{\"result\":\"fail\"}");
        OuterSignListActivity list = start(OuterSignListActivity.class, null);
        click(list.findViewById(R.id.right_im));
        OuterSignAddActivity add = Robolectric.buildActivity(OuterSignAddActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) add.findViewById(R.id.wq_desc)).setText("拜访客户");
        click(add.findViewById(R.id.right_sure_text));
        waitFor(() -> "新建失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, add.isFinishing());
        // No workflow lookup happens after a refused add.
        assertEquals(0, requests("getWorkFlowOperationList").size());
    }

    /** 加载更多请求失败后再上拉：仍取失败的第 2 页，这一页的行不会漏掉 */
    @Test
    public void loadMoreAfterFailureAsksSamePage() throws Exception {
        loggedIn();
        // A total of 40 with only two rows per answer leaves more pages, so load-more is allowed
        // to ask again.
        String page = "{\"total\":40,\"rows\":[{\"wqno\":\"W1\",\"wqdate\":\"2026-12-15\",\"wqdesc\":\"客户现场调试\",\"wqhours\":\"4\"},"
                + "{\"wqno\":\"W2\",\"wqdate\":\"2026-12-16\",\"wqdesc\":\"展会布展\",\"wqhours\":\"8\"}]}";
        data("outerSignList", page);
        OuterSignListActivity list = start(OuterSignListActivity.class, null);
        ListView rows = (ListView) list.findViewById(R.id.outersign_list);
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        // Removing the canned response leaves the next list request unanswered.
        assertTrue(new File(dataDir, "outerSignList.json").delete()); // 服务器这次不应答
        list.onLoadMore(); // 上拉加载更多
        // The failed request is still recorded, which makes it the second entry.
        waitFor(() -> requests("outerSignList").size() == 2);
        data("outerSignList", page);
        list.onLoadMore();
        waitFor(() -> requests("outerSignList").size() == 3);
        // The third request asks page 2 again, so the failure did not advance the page counter.
        assertEquals("2", requests("outerSignList").get(2).getJSONObject("params").getString("page"));
    }
}
