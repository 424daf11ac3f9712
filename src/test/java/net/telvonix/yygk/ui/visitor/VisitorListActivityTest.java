/*
 * Tests the visitor list and detail screens for the two roles the reply's isDoorKeeper flag
 * selects. The door keeper's bottom button opens the QR capture screen, whose result is fed back
 * to the list, which calls letVisitorGo with the scanned visit number and, when that call
 * succeeds, opens that visitor. A receiver tapping a pending visitor gets accept and refuse
 * buttons that send acceptOrRefuseVisit and hide afterwards. The second test covers a failed
 * release and a door keeper's view of a pending visitor. Status and type fields arrive as
 * "code|label" strings.
 */
package net.telvonix.yygk.ui.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class VisitorListActivityTest extends OaTest {

    /** 门卫扫码放行 V9：visitNo 发出，扫码成功并打开该访客；接待人打开第二行并接受：type 1，接受成功 */
    @Test
    public void scanOutAndAcceptVisitor() throws Exception {
        loggedIn();
        // isDoorKeeper 1 in the list reply is what makes the bottom scan button available.
        data("getVisitorList", "{\"result\":\"success\",\"total\":\"2\",\"isDoorKeeper\":\"1\",\"rows\":["
                + "{\"visitNo\":\"V1\",\"visitorNam\":\"赵六\",\"visitStatus\":\"02|已确认\"},"
                + "{\"visitNo\":\"V2\",\"visitorNam\":\"钱七\",\"visitStatus\":\"01|待确认\"}]}");
        data("letVisitorGo", "{\"result\":\"success\"}");
        VisitorListActivity list = start(VisitorListActivity.class, null);
        ListView rows = (ListView) list.findViewById(R.id.visitor_listvew);
        // Headers and footers are subtracted so the wait targets exactly the two visitor rows.
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        assertEquals("全部访客", ((TabLayout) list.findViewById(R.id.visitor_tab)).getTabAt(1).getText().toString());
        assertEquals("0", requests("getVisitorList").get(0).getJSONObject("params").getString("type"));

        // Seeds the capture screen's preferences with the code it is expected to hand back as its
        // result.
        app.getSharedPreferences(CaptureActivity.PREFS, Context.MODE_PRIVATE).edit()
                .putString(CaptureActivity.KEY_QRCODE, "V9").commit();
        click(list.findViewById(R.id.visitor_bottom));
        Intent scan = shadowOf(list).getNextStartedActivity();
        CaptureActivity capture = start(CaptureActivity.class, scan);
        // Idling lets the capture screen finish its posted work and set its result before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadowCapture = shadowOf(capture);
        // Forwards the capture screen's result code and intent unchanged to the list's pending
        // request.
        shadowOf(list).receiveResult(scan, shadowCapture.getResultCode(), shadowCapture.getResultIntent());
        waitFor(() -> "扫码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V9", requests("letVisitorGo").get(0).getJSONObject("params").getString("visitNo"));
        assertEquals("V9", shadowOf(list).getNextStartedActivity().getStringExtra("visitNo"));

        // Registered only now, after the list has loaded; isDoorKeeper 0 makes the viewer the
        // receiver, and visitTyp 00 is the business type that shows a company.
        data("getVisitorInfo", "{\"result\":\"success\",\"visitNo\":\"V2\",\"visitTyp\":\"00|商务\",\"visitorNam\":\"钱七\","
                + "\"visitorCompany\":\"丙公司\",\"visitStatus\":\"01|待确认\",\"isDoorKeeper\":\"0\"}");
        data("acceptOrRefuseVisit", "{\"result\":\"success\"}");
        // Position 2 opens V2, the second row, with position 0 taken by a non-row entry.
        rows.performItemClick(null, 2, 0);
        VisitorDetailActivity detail = start(VisitorDetailActivity.class, shadowOf(list).getNextStartedActivity());
        View buttons = detail.findViewById(R.id.visitordetail_receiver_lnr);
        TextView company = (TextView) detail.findViewById(R.id.visitordetail_visitorCompany);
        waitFor(() -> "丙公司".equals(company.getText().toString()));
        assertEquals(View.VISIBLE, buttons.getVisibility());
        click(detail.findViewById(R.id.visitordetail_ok));
        waitFor(() -> "接受成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V2", requests("acceptOrRefuseVisit").get(0).getJSONObject("params").getString("visitNo"));
        // type 1 is the accept action; the test does not exercise refuse.
        assertEquals("1", requests("acceptOrRefuseVisit").get(0).getJSONObject("params").getString("type"));
        assertFalse(detail.findViewById(R.id.visitordetail_ok).isShown()); // 处理后不再显示接受/拒绝
    }

    /** 门卫：过期二维码只提示不打开访客；门卫看待确认的访客也没有接受/拒绝 */
    @Test
    public void doorKeeperExpiredCodeAndNoAcceptButtons() throws Exception {
        loggedIn();
        // An empty list still shows the scan button, but only once the reply has been handled,
        // hence the wait on visibility.
        data("getVisitorList", "{\"result\":\"success\",\"total\":\"0\",\"isDoorKeeper\":\"1\",\"rows\":[]}");
        data("letVisitorGo", "{\"result\":\"fail\"}");
        VisitorListActivity list = start(VisitorListActivity.class, null);
        waitFor(() -> list.findViewById(R.id.visitor_bottom).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.visitor_bottom));
        // Skips the capture screen and answers with the code directly under KEY_QRCODE.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.KEY_QRCODE, "V0"));
        // A fail result from letVisitorGo produces the expired-code toast and opens no visitor.
        waitFor(() -> "二维码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        data("getVisitorInfo", "{\"result\":\"success\",\"visitNo\":\"V3\",\"visitTyp\":\"01|面试\","
                + "\"visitStatus\":\"01|待确认\",\"isDoorKeeper\":\"1\"}");
        VisitorDetailActivity detail = start(VisitorDetailActivity.class, new Intent().putExtra("visitNo", "V3"));
        TextView status = (TextView) detail.findViewById(R.id.visitordetail_visitStatus);
        waitFor(() -> "待确认".equals(status.getText().toString()));
        assertFalse(detail.findViewById(R.id.visitordetail_ok).isShown());
        assertFalse(detail.findViewById(R.id.visitordetail_visitorCompany_lnr).isShown()); // 非商务来访无单位
    }
}
