/*
 * Drives the logistics screens through their intents. The scan test stores a QR value in the
 * stub_qrcode preferences and opens the capture screen from the intent the home screen started for
 * a result. It then feeds that screen's result back and expects the value in the result text. The
 * trace test stubs the project and batch queries and checks that the first project's ID is sent.
 * It then picks the second project through ProSelectActivity and expects a second batch query for
 * it. With no projects, only a toast appears and no batch query is made.
 */
package net.telvonix.yygk.ui.logistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.HomeTiles;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LogisticsHomeActivityTest extends OaTest {

    @Test
    public void scanThenTraceBatchesByProject() throws Exception {
        loggedIn();
        // The scan result text is later expected to equal this stored value.
        app.getSharedPreferences("stub_qrcode", Context.MODE_PRIVATE).edit().putString("qrcode", "PC2026-0815").commit();
        LogisticsHomeActivity home = (LogisticsHomeActivity) start(LogisticsHomeActivity.class, HomeTiles.click("物流管理"));
        click(home.findViewById(R.id.logistics_scan_btn));
        // Robolectric does not launch the next activity, so the test builds CaptureActivity from
        // the recorded intent and passes its result code and intent back through receiveResult.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Idling runs any main-looper work queued by CaptureActivity's setup before its result is
        // read.
        ShadowLooper.idleMainLooper();
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("PC2026-0815", ((TextView) home.findViewById(R.id.logistics_scan_result)).getText().toString());

        // These stubs are only needed once the trace screen opens, so they are registered after
        // the scan.
        data("getProgramInfo", "{\"msg\":\"成功\",\"item\":[{\"ID\":\"PRO01\",\"NAME\":\"北方仓\"},{\"ID\":\"PRO02\",\"NAME\":\"南方仓\"}]}");
        data("getPcjhAndXjInfoBySta", "{\"msg\":\"成功\",\"item\":[{\"ID\":\"PC01\",\"NAME\":\"批次一\",\"FLOWSTA\":\"10\",\"XJSTA\":\"12\"},"
                + "{\"ID\":\"PC02\",\"NAME\":\"批次二\",\"FLOWSTA\":\"10\",\"XJSTA\":\"12\"}]}");
        click(home.findViewById(R.id.logistics_trace_btn));
        LogisticsTraceActivity trace = (LogisticsTraceActivity) start(LogisticsTraceActivity.class, shadowOf(home).getNextStartedActivity());
        ListView batches = (ListView) trace.findViewById(R.id.pc_list);
        // Header and footer views are subtracted, so a count of 2 means exactly the two stubbed
        // batches.
        waitFor(() -> batches.getAdapter() != null && batches.getCount() - batches.getHeaderViewsCount() - batches.getFooterViewsCount() == 2);
        assertEquals("北方仓", ((TextView) trace.findViewById(R.id.pro_text)).getText().toString());
        // PRO01 is the ID of the first stubbed project, 北方仓.
        assertEquals("PRO01", requests("getPcjhAndXjInfoBySta").get(0).getJSONObject("params").getString("proNo"));
        assertEquals("12", requests("getPcjhAndXjInfoBySta").get(0).getJSONObject("params").getString("xjSta"));

        // 换项目：项目选择页选第二个，确定
        click(trace.findViewById(R.id.pro_text));
        ShadowActivity.IntentForResult pickIntent = shadowOf(trace).getNextStartedActivityForResult();
        ProSelectActivity pick = Robolectric.buildActivity(ProSelectActivity.class, pickIntent.intent).setup().get();
        ListView projects = (ListView) pick.findViewById(R.id.pro_list);
        assertEquals(2, projects.getCount());
        // Position 1 is the second project, 南方仓 with ID PRO02; the selection only takes effect
        // once confirmed.
        shadowOf(projects).performItemClick(1);
        click(pick.findViewById(R.id.right_sure_text));
        shadowOf(trace).receiveResult(pickIntent.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The second recorded batch request, at index 1, shows that the returned project triggered
        // a new query.
        waitFor(() -> requests("getPcjhAndXjInfoBySta").size() == 2);
        assertEquals("南方仓", ((TextView) trace.findViewById(R.id.pro_text)).getText().toString());
        assertEquals("PRO02", requests("getPcjhAndXjInfoBySta").get(1).getJSONObject("params").getString("proNo"));
    }

    /** 没有项目时提示 没有批次信息，不查批次 */
    @Test
    public void noProjectsOnlyToast() {
        loggedIn();
        // A 失败 message with an empty item list.
        data("getProgramInfo", "{\"msg\":\"失败\",\"item\":[]}");
        LogisticsHomeActivity home = (LogisticsHomeActivity) start(LogisticsHomeActivity.class, HomeTiles.click("物流管理"));
        click(home.findViewById(R.id.logistics_trace_btn));
        start(LogisticsTraceActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> "没有批次信息".equals(ShadowToast.getTextOfLatestToast()));
        // Zero requests shows that the batch query is skipped entirely.
        assertEquals(0, requests("getPcjhAndXjInfoBySta").size());
    }
}
