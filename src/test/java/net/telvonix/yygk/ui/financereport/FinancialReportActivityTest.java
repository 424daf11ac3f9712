/*
 * Checks the financial report screen. The first load asks for the previous month; each company row
 * shows only the report types it has, and a company with no reports shows the empty view. Stepping
 * back one month then requests the month before that. month formats the current month shifted by
 * an offset as yyyy-MM, so month(-1) is the previous month.
 */
package net.telvonix.yygk.ui.financereport;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.junit.Test;

public class FinancialReportActivityTest extends OaTest {

    private static String month(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Pinning the day to 1 keeps the shifted date inside the target month, whatever today's
        // day is.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
    }

    /** 财务报告：上月的各公司报告类型；上一月再查 */
    @Test
    public void reportsByMonth() throws Exception {
        loggedIn();
        data("getFinancialReport", "{\"result\":\"success\",\"rows\":["
                + "{\"orgName\":\"云帆科技有限公司\",\"reports\":[{\"type\":\"1|现金流量表\",\"file\":{\"fileno\":\"F1\",\"filename\":\"现金.xls\"}},"
                + "{\"type\":\"3|利润表\",\"file\":{\"fileno\":\"F3\",\"filename\":\"利润.xls\"}}]},"
                + "{\"orgName\":\"云帆软件有限公司\",\"reports\":[]}]}");
        FinancialReportActivity activity = start(FinancialReportActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.xlistview_financial_report);
        // One row per company in the reply.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals(month(-1), requests("getFinancialReport").get(0).getJSONObject("params").getString("date"));
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The first company lists only 现金流量表 and 利润表, so cash and profit show and asset stays
        // GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_item_cash).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_item_asset).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_item_profit).getVisibility());
        View second = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // An empty reports array shows the row's empty-view text instead.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_financial_report_emptyview).getVisibility());

        ViewGroup dateChoose = (ViewGroup) activity.findViewById(R.id.date_choose_financial_report);
        click(dateChoose.getChildAt(1)); // 上一月
        waitFor(() -> requests("getFinancialReport").size() == 2);
        // After one step back the second request must be for two months before the current one.
        assertEquals(month(-2), requests("getFinancialReport").get(1).getJSONObject("params").getString("date"));
    }
}
