package net.telvonix.yygk.ui.marketanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.HomeTiles;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MarketHomeActivityTest extends OaTest {

    /** 宿主的一份：WebView 里的图表页加载完成（Robolectric 的 WebView 不跑页面） */
    private static void pageFinished(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    /** 营销看板：数量/产值/合同三页按 type 00/01/02 取数画柱图；点月柱进月统计；换公司后重新取数 */
    @Test
    public void boardTypesMonthBarAndOrg() throws Exception {
        loggedIn();
        data("getCurrentUserInfo", "{\"result\":\"success\",\"current\":{\"orgno\":\"PM\",\"orgname\":\"云帆营销中心\"},"
                + "\"rows\":[{\"orgno\":\"PM\",\"orgname\":\"云帆营销中心\"},{\"orgno\":\"PX\",\"orgname\":\"西区公司\"}]}");
        data("getMarketMainInfo", "{\"result\":\"success\",\"month\":[{\"no\":\"A1\",\"name\":\"重点项目\",\"value\":\"3\"},"
                + "{\"no\":\"A2\",\"name\":\"一般项目\",\"value\":\"5\"}],\"year\":[{\"no\":\"A1\",\"name\":\"重点项目\",\"value\":\"30\"}]}");
        data("getMarketMonthDetail", "{\"result\":\"success\",\"series\":[{\"no\":\"C1\",\"name\":\"BG1\",\"count\":\"4\",\"level\":\"1\"},"
                + "{\"no\":\"C2\",\"name\":\"BG2\",\"count\":\"6\",\"level\":\"2\"}]}");
        MarketHomeActivity home = start(MarketHomeActivity.class, HomeTiles.click("营销看板"));
        TextView org = (TextView) home.findViewById(R.id.right_sure_text);
        waitFor(() -> "云帆营···".equals(org.getText().toString()));
        Map<String, MarketFragment> pages = new HashMap<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            pages.put(f.getArguments().getString("type"), (MarketFragment) f);
        }
        for (String type : new String[]{"00", "01", "02"}) {
            pageFinished(pages.get(type).yearWebView);
        }
        waitFor(() -> requests("getMarketMainInfo").size() == 3);
        Set<String> types = new TreeSet<>();
        for (JSONObject request : requests("getMarketMainInfo")) {
            types.add(request.getJSONObject("params").getString("type"));
            assertEquals("PM", request.getJSONObject("params").getString("selectorgno"));
        }
        assertEquals("[00, 01, 02]", types.toString());
        WebView month = pages.get("01").monthWebView;
        waitFor(() -> String.valueOf(shadowOf(month).getLastLoadedUrl()).startsWith("javascript:"));
        assertEquals("javascript:drawChart(" + JSONObject.quote(new JSONObject(
                "{\"m\":[{\"no\":\"A1\",\"name\":\"重点项目\",\"value\":\"3\"},{\"no\":\"A2\",\"name\":\"一般项目\",\"value\":\"5\"}]}")
                .getJSONArray("m").toString()) + ")", shadowOf(month).getLastLoadedUrl());

        // 页面脚本点第二根月柱
        Object js = shadowOf(month).getJavascriptInterface("listener");
        Method click = js.getClass().getDeclaredMethod("echartClick_month", int.class);
        click.setAccessible(true);
        click.invoke(js, 1);
        MonthJiTuanActivity detail = start(MonthJiTuanActivity.class, shadowOf(home).getNextStartedActivity());
        WebView chart = (WebView) detail.findViewById(R.id.webview_month_statistics);
        pageFinished(chart);
        waitFor(() -> String.valueOf(shadowOf(chart).getLastLoadedUrl()).startsWith("javascript:"));
        JSONObject params = requests("getMarketMonthDetail").get(0).getJSONObject("params");
        assertEquals("01", params.getString("type"));
        assertEquals("A2", params.getString("projectno"));
        assertEquals("PM", params.getString("child"));
        assertEquals("javascript:drawChart('[\\u0022BG1\\u0022,\\u0022BG2\\u0022]','[\\u00224\\u0022,\\u00226\\u0022]','个')",
                shadowOf(chart).getLastLoadedUrl());

        // 换公司：选第二家，四页都按新公司重新取数（招标页走自己的接口）
        click(org);
        Intent pick = shadowOf(home).getNextStartedActivity();
        SelectOrgByMarketAnalysisActivity orgs = start(SelectOrgByMarketAnalysisActivity.class, pick);
        ListView list = (ListView) orgs.findViewById(R.id.xlistview_select_org_by_market_analysis);
        shadowOf(list).performItemClick(2);
        assertEquals("PX", shadowOf(orgs).getResultIntent().getStringExtra("orgno"));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(orgs).getResultIntent());
        waitFor(() -> requests("getMarketMainInfo").size() == 6);
        assertEquals("西区公···", org.getText().toString());
        assertEquals("PX", requests("getMarketMainInfo").get(5).getJSONObject("params").getString("selectorgno"));
    }

    /** 投标页：区域/金额标签，getBiddingMainInfo 不带 type，区域饼画在上图、点区域进明细；数量页被拒只提示、不画图 */
    @Test
    public void biddingPiesAndRefusedFigures() throws Exception {
        loggedIn();
        data("getCurrentUserInfo", "{\"result\":\"success\",\"current\":{\"orgno\":\"PM\",\"orgname\":\"营销\"},\"rows\":[]}");
        data("getBiddingMainInfo", "{\"result\":\"success\",\"area\":[{\"no\":\"R1\",\"name\":\"华北\",\"value\":\"2\"},"
                + "{\"no\":\"R2\",\"name\":\"华东\",\"value\":\"3\"}],\"money\":[{\"no\":\"M1\",\"name\":\"百万以下\",\"value\":\"4\"}]}");
        data("getMarketMainInfo", "{\"result\":\"fail\"}");
        MarketHomeActivity home = start(MarketHomeActivity.class, null);
        // 页面在取到当前用户后才加上；之前 getFragments() 为 null
        waitFor(() -> home.getSupportFragmentManager().getFragments() != null
                && home.getSupportFragmentManager().getFragments().size() == 4);
        MarketFragment amount = (MarketFragment) home.getSupportFragmentManager().getFragments().get(0);
        MarketFragment bidding = (MarketFragment) home.getSupportFragmentManager().getFragments().get(3);
        assertEquals("按区域", ((TextView) bidding.getView().findViewById(R.id.tv_label_market_up)).getText().toString());
        assertEquals("按金额", ((TextView) bidding.getView().findViewById(R.id.tv_label_market_down)).getText().toString());
        assertEquals("单位：个", ((TextView) bidding.getView().findViewById(R.id.tv_market_unit_down)).getText().toString());
        pageFinished(bidding.yearWebView);
        waitFor(() -> String.valueOf(shadowOf(bidding.monthWebView).getLastLoadedUrl()).startsWith("javascript:"));
        JSONObject params = requests("getBiddingMainInfo").get(0).getJSONObject("params");
        assertEquals("PM", params.getString("selectorgno"));
        assertFalse(params.has("type"));
        assertTrue(shadowOf(bidding.monthWebView).getLastLoadedUrl().contains("华东"));
        assertTrue(shadowOf(bidding.yearWebView).getLastLoadedUrl().contains("百万以下"));
        Object js = shadowOf(bidding.monthWebView).getJavascriptInterface("listener");
        Method click = js.getClass().getDeclaredMethod("areaPieClick", int.class);
        click.setAccessible(true);
        click.invoke(js, 1);
        Intent area = shadowOf(home).getNextStartedActivity();
        assertEquals(BiddingAreaDetailActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("R2", area.getStringExtra("projectno"));

        pageFinished(amount.yearWebView);
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(String.valueOf(shadowOf(amount.monthWebView).getLastLoadedUrl()).startsWith("javascript:"));
    }
}
