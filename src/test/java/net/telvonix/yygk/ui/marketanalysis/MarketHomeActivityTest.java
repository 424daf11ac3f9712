package net.telvonix.yygk.ui.marketanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class MarketHomeActivityTest extends OaTest {

    /** 已打开的页签（合同额、产值、签单、投标）中 type 的一页 */
    private static MarketFragment tab(MarketHomeActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment && type.equals(f.getArguments().getString("type"))) {
                return (MarketFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static WebView web(MarketFragment tab, int id) {
        return (WebView) tab.getView().findViewById(id);
    }

    /** 图表页加载完成 */
    private static void loaded(WebView page) {
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    /** getMarketMainInfo 中 type 的请求参数 */
    private JSONObject mainInfo(String type, String org) throws Exception {
        for (JSONObject r : requests("getMarketMainInfo")) {
            JSONObject p = r.getJSONObject("params");
            if (type.equals(p.getString("type")) && org.equals(p.getString("selectorgno"))) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void tabsChartMonthBarAndOrg() throws Exception {
        loggedIn();
        data("getCurrentUserInfo", "{\"result\":\"success\",\"current\":{\"orgno\":\"16\",\"orgname\":\"云帆科技有限公司\"},"
                + "\"rows\":[{\"orgno\":\"16\",\"orgname\":\"云帆科技有限公司\"},{\"orgno\":\"17\",\"orgname\":\"华东分公司\"}]}");
        data("getMarketMainInfo", "{\"result\":\"success\",\"month\":[{\"no\":\"P1\",\"name\":\"重点项目\",\"value\":\"30\"},"
                + "{\"no\":\"P2\",\"name\":\"一般项目\",\"value\":\"12\"}],\"year\":[{\"no\":\"P1\",\"name\":\"重点项目\",\"value\":\"300\"}]}");
        MarketHomeActivity activity = start(MarketHomeActivity.class, null);
        TextView org = (TextView) activity.findViewById(R.id.right_sure_text);
        waitFor(() -> "云帆科···".equals(org.getText().toString()));
        for (String type : new String[]{"00", "01", "02"}) { // 合同额、产值、签单
            MarketFragment tab = tab(activity, type);
            loaded(web(tab, R.id.webview_amount_distribution_year));
        }
        waitFor(() -> mainInfo("00", "16") != null && mainInfo("01", "16") != null && mainInfo("02", "16") != null);
        MarketFragment amount = tab(activity, "00");
        waitFor(() -> shadowOf(web(amount, R.id.webview_amount_distribution_month)).getLastLoadedUrl().startsWith("javascript:drawChart("));
        assertTrue(shadowOf(web(amount, R.id.webview_amount_distribution_month)).getLastLoadedUrl().contains("一般项目"));

        // 点月度图的第二根柱
        Object listener = shadowOf(web(amount, R.id.webview_amount_distribution_month)).getJavascriptInterface("listener");
        Method click = listener.getClass().getMethod("echartClick_month", int.class);
        click.setAccessible(true);
        click.invoke(listener, 1);
        Intent month = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonthJiTuanActivity.class.getName(), month.getComponent().getClassName());
        loaded((WebView) start(MonthJiTuanActivity.class, month).findViewById(R.id.webview_month_statistics));
        waitFor(() -> requests("getMarketMonthDetail").size() == 1);
        JSONObject params = requests("getMarketMonthDetail").get(0).getJSONObject("params");
        assertEquals("00", params.getString("type"));
        assertEquals("P2", params.getString("projectno"));
        assertEquals("16", params.getString("selectorgno"));

        // 换公司：各页签按新公司重新取数
        org.performClick();
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectOrgByMarketAnalysisActivity orgs = start(SelectOrgByMarketAnalysisActivity.class, select);
        ListView list = (ListView) orgs.findViewById(R.id.xlistview_select_org_by_market_analysis);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(2), 2, 0);
        shadowOf(activity).receiveResult(select, shadowOf(orgs).getResultCode(), shadowOf(orgs).getResultIntent());
        waitFor(() -> mainInfo("00", "17") != null && mainInfo("02", "17") != null);
        assertEquals("华东分···", org.getText().toString());
    }
}
