/*
 * Checks the index-analysis drill-down. It runs from the per-company year table, to one company's
 * month list, to the request a month cell sends. figures() and company() build the nested JSON
 * with four indicators. Month values are half the year values, so the year and month columns can
 * be told apart. Adapter counts include a refresh header and a load-more footer, which is why
 * expected counts exceed the row count by two.
 */
package net.telvonix.yygk.ui.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class AnalysisHomeActivityTest extends OaTest {

    /** 四项指标（合同额、产值、收入、回款）各含预算、实际、完成率 */
    private static String figures(int reality) {
        // complete is the reality number with a percent sign, so figures(40) yields reality "40"
        // and complete "40%".
        String one = "{\"budget\":\"100\",\"reality\":\"" + reality + "\",\"complete\":\"" + reality + "%\"}";
        return "{\"contract\":" + one + ",\"production\":" + one + ",\"income\":" + one + ",\"return\":" + one + "}";
    }

    private static String company(String no, String name, int reality) {
        // Month figures use reality / 2 with integer division, so a company built with 80 shows 40
        // in its month column.
        return "{\"comNo\":\"" + no + "\",\"comNam\":\"" + name + "\",\"year\":" + figures(reality)
                + ",\"month\":" + figures(reality / 2) + "}";
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleView)).getText().toString();
    }

    @Test
    public void rowTapOpensMonthWithTypeAndTitle() throws Exception {
        loggedIn();
        // Two year options are given; the first, Y2026, must be the one sent with the list
        // request.
        data("getYearOption", "{\"PJPRJMST\":{\"PRJ_YEAR\":[{\"value\":\"Y2026\",\"label\":\"2026年\"},{\"value\":\"Y2025\",\"label\":\"2025年\"}]}}");
        data("getIndexAnalysisList", "{\"time\":\"2026-01至2026-12\",\"rows\":[" + company("ALL", "汇总", 60) + ","
                + company("C1", "华东公司", 40) + "," + company("C2", "华南公司", 80) + "]}");
        data("getIndexAnalysisInfo", "{\"rows\":[{\"monthNo\":\"M11\",\"month\":\"11月\",\"info\":" + figures(30)
                + "},{\"monthNo\":\"M12\",\"month\":\"12月\",\"info\":" + figures(50) + "}]}");
        AnalysisHomeActivity home = start(AnalysisHomeActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.activity_analysis_home_list);
        // 5 = refresh header, three company rows and the load-more footer.
        waitFor(() -> list.getAdapter().getCount() == 5); // 刷新头、三行、加载更多
        assertEquals("Y2026", requests("getIndexAnalysisList").get(0).getJSONObject("params").getString("yearNo"));
        // Position 3 is the third company row: summary at 1, the east company at 2, the south
        // company at 3.
        View south = list.getAdapter().getView(3, null, list); // 表格中华南公司一行：年度、当月
        assertEquals("华南公司", ((TextView) south.findViewById(R.id.activity_analysis_home_list_item_company)).getText().toString());
        assertEquals("80", ((TextView) south.findViewById(R.id.activity_analysis_home_list_item_year_contract_reality)).getText().toString());
        // 40% is the month complete value (80 / 2), while year reality stays 80.
        assertEquals("40%", ((TextView) south.findViewById(R.id.activity_analysis_home_list_item_contract_complete)).getText().toString());

        // 点整行（华南公司），不是点某一格
        list.performItemClick(null, 3, 0);
        // The row's comNo C2 must travel in the Intent to the detail screen.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("C2", next.getStringExtra("comNo"));
        AnalysisDetailActivity detail = start(AnalysisDetailActivity.class, next);
        ListView months = (ListView) detail.findViewById(R.id.activity_analysis_home_list);
        waitFor(() -> months.getAdapter().getCount() == 4);
        // The detail screen opens on the contract indicator, shown in its title.
        assertEquals("合同额", title(detail));

        // Adapter position 2 is the M12 row. Subtracting the first visible position turns it into
        // a child index, because getChildAt counts only attached views.
        click(months.getChildAt(2 - months.getFirstVisiblePosition()).findViewById(R.id.contract_Layout)); // 12月一行的合同额
        next = shadowOf(detail).getNextStartedActivity();
        MonthReturnDetailActivity month = start(MonthReturnDetailActivity.class, next);
        waitFor(() -> requests("getMonthReturnInfo").size() == 1);
        assertEquals("合同额", title(month));
        JSONObject params = requests("getMonthReturnInfo").get(0).getJSONObject("params");
        // The contract cell sends type "0". Company, year and month numbers are each carried over
        // from the screen that chose them.
        assertEquals("0", params.getString("type"));
        assertEquals("C2", params.getString("comNo"));
        assertEquals("Y2026", params.getString("yearNo"));
        assertEquals("M12", params.getString("monthNo"));
    }

    @Test
    public void summaryRowWithoutMonthStillListsAllRows() throws Exception {
        loggedIn();
        data("getYearOption", "{\"PJPRJMST\":{\"PRJ_YEAR\":[{\"value\":\"Y2026\",\"label\":\"2026年\"}]}}");
        // 汇总一行只有年度指标
        data("getIndexAnalysisList", "{\"time\":\"2026-01至2026-12\",\"rows\":["
                + "{\"comNo\":\"ALL\",\"comNam\":\"汇总\",\"year\":" + figures(60) + "},"
                + company("C1", "华东公司", 40) + "]}");
        AnalysisHomeActivity home = start(AnalysisHomeActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.activity_analysis_home_list);
        waitFor(() -> requests("getIndexAnalysisList").size() == 1);
        // Four items (header, both rows, footer) show that the missing month data did not drop the
        // list or the rows after it.
        assertEquals(4, list.getAdapter().getCount()); // 刷新头、两行、加载更多
        View east = list.getAdapter().getView(2, null, list);
        assertEquals("华东公司", ((TextView) east.findViewById(R.id.activity_analysis_home_list_item_company)).getText().toString());
    }
}
