/*
 * Robolectric tests for the cash daily report. One goes from the company list to a single
 * company's totals, then to its outflow breakdown, and checks the date-range check on search. The
 * other checks that a date search on the payment list starts again from page one after a
 * load-more. Requests are counted with requests(name), so each waitFor on a count marks that one
 * more request was sent.
 */
package net.telvonix.yygk.ui.cashjournal.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.cashjournal.detail.CashPayListActivity;
import net.telvonix.yygk.ui.cashjournal.singal.CashJournalSingalActivity;
import net.telvonix.yygk.ui.cashjournal.singal.CashOutputActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CashJournalMainActivityTest extends OaTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 资金日报 → 第二家公司 → 流出：各类合计；按日期查询用流出页唯一的日期条 */
    @Test
    public void cashOutflowByDate() throws Exception {
        loggedIn();
        data("getCashDailyReportList", "{\"result\":\"success\",\"total\":\"300\",\"rows\":["
                + "{\"orgNo\":\"16\",\"orgName\":\"云帆科技有限公司\",\"orgShortName\":\"云帆\",\"balance\":\"100\"},"
                + "{\"orgNo\":\"17\",\"orgName\":\"云帆软件有限公司\",\"orgShortName\":\"软件\",\"balance\":\"200\"}]}");
        data("getCashDailyReportInfo", "{\"result\":\"success\",\"startBalance\":{\"value\":\"1000\"},"
                + "\"endBalance\":{\"value\":\"1500\"},\"import\":{\"value\":\"800\"},\"export\":{\"value\":\"300\"}}");
        data("getCashImportExportInfo", "{\"result\":\"success\",\"total\":\"300\",\"purchase\":{\"value\":\"120\"},"
                + "\"expenses\":{\"value\":\"30\"},\"margin\":{\"value\":\"0\"},\"employees\":{\"value\":\"100\"},"
                + "\"hire\":{\"value\":\"20\"},\"bank\":{\"value\":\"0\"},\"otherExport\":{\"value\":\"30\"}}");
        CashJournalMainActivity main = start(CashJournalMainActivity.class, null);
        // 图表页加载完成后才取数据
        WebView chart = (WebView) main.findViewById(R.id.cash_journal_webview);
        // The main screen requests its data only after the chart page finishes loading. The test
        // fires onPageFinished itself with the last loaded URL.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, shadowOf(chart).getLastLoadedUrl());
        ListView orgs = (ListView) main.findViewById(R.id.cash_journal_main_list);
        waitFor(() -> orgs.getAdapter().getCount() == 2);
        // Position 1 is the second company, orgNo 17, which must arrive as pkvalue in the report
        // request.
        shadowOf(orgs).performItemClick(1);

        CashJournalSingalActivity org = start(CashJournalSingalActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> !text(org, R.id.cash_output_account).isEmpty());
        assertEquals("17", requests("getCashDailyReportInfo").get(0).getJSONObject("params").getString("pkvalue"));
        // Amounts come back formatted with two decimals and thousands separators: "800" shows as
        // 800.00, and "1500" as 1,500.00.
        assertEquals("800.00", text(org, R.id.cash_input_account));
        assertEquals("1,500.00", text(org, R.id.cash_end_account));
        // The search button is found by its label on the decor view, because the outflow page is
        // expected to have the only date bar.
        click(text(org.getWindow().getDecorView(), "查询"));
        // A second report request proves the search fired again for the same company.
        waitFor(() -> requests("getCashDailyReportInfo").size() == 2);
        click(org.findViewById(R.id.cash_output_layout));

        CashOutputActivity out = start(CashOutputActivity.class, shadowOf(org).getNextStartedActivity());
        // The outflow page reads its total from getCashImportExportInfo. 300 shows as "300.00".
        waitFor(() -> "300.00".equals(text(out, R.id.cash_output_total)));
        assertEquals("120.00", text(out, R.id.cash_output_purchase_text));
        // Here cash_output_person_text shows the "hire" value (20), not "employees" (100).
        assertEquals("20.00", text(out, R.id.cash_output_person_text));
        assertEquals("云帆软件有限公司", text(out, R.id.cash_output_company));

        ((TextView) out.findViewById(R.id.date_start)).setText("2026-02-28");
        ((TextView) out.findViewById(R.id.date_end)).setText("2026-02-01");
        click(out.findViewById(R.id.search));
        // A start date after the end date only shows a toast. The wait below for a count of 2 also
        // shows that this click sent no request.
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        ((TextView) out.findViewById(R.id.date_start)).setText("2026-02-01");
        ((TextView) out.findViewById(R.id.date_end)).setText("2026-02-28");
        click(out.findViewById(R.id.search));
        waitFor(() -> requests("getCashImportExportInfo").size() == 2);
        // Index 1 is the valid search, sent with the new dates and still for company 17.
        JSONObject params = requests("getCashImportExportInfo").get(1).getJSONObject("params");
        assertEquals("2026-02-01", params.getString("startdate"));
        assertEquals("2026-02-28", params.getString("enddate"));
        assertEquals("17", params.getString("pkvalue"));
    }

    /** 付款单列表（extras 同 CashOutputPurchaseMainActivity）：加载更多后按日期查询，从第一页重新取 */
    @Test
    public void payListDateSearchStartsAtFirstPage() throws Exception {
        loggedIn();
        data("getPaymentOrderList", "{\"result\":\"success\",\"total\":\"40\",\"paymentTotal\":\"100\",\"rows\":["
                + "{\"orderNo\":\"P1\",\"orderTyp\":\"0\",\"prjNam\":\"办公楼\",\"supplyNam\":\"华达\",\"paymentDate\":\"2026-02-03\",\"paymentNum\":\"100\"}]}");
        // Starts the payment list straight from the extras a caller would pass, with a January
        // date range.
        Intent toList = new Intent().putExtra("companyNo", "17").putExtra("companyName", "云帆软件有限公司")
                .putExtra("title", "项目(物资)").putExtra("pkvalue", "S1").putExtra("startdate", "2026-01-01")
                .putExtra("enddate", "2026-01-31").putExtra("prjnam", "").putExtra("supplier", "");
        CashPayListActivity pay = start(CashPayListActivity.class, toList);
        waitFor(() -> requests("getPaymentOrderList").size() == 1);
        // A click on the footer's container triggers load-more. Total 40 allows more pages, so
        // page "2" is requested.
        click((View) pay.findViewById(R.id.xlistview_footer_hint_textview).getParent());
        waitFor(() -> requests("getPaymentOrderList").size() == 2);
        assertEquals("2", requests("getPaymentOrderList").get(1).getJSONObject("params").getString("page"));
        ((TextView) pay.findViewById(R.id.date_start)).setText("2026-02-01");
        ((TextView) pay.findViewById(R.id.date_end)).setText("2026-02-28");
        click(pay.findViewById(R.id.search));
        waitFor(() -> requests("getPaymentOrderList").size() == 3);
        JSONObject params = requests("getPaymentOrderList").get(2).getJSONObject("params");
        assertEquals("2026-02-01", params.getString("startdate"));
        // A new date search must reset paging to page "1" rather than continuing from the
        // load-more page.
        assertEquals("1", params.getString("page"));
    }
}
