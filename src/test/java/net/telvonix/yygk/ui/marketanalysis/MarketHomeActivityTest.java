package net.telvonix.yygk.ui.marketanalysis;

import static org.junit.Assert.assertEquals;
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
        org.performClick();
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
}
