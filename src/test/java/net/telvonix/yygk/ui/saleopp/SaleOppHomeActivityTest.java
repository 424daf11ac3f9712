/*
 * Checks the sales opportunity home list and search against one shared two-row reply. The default
 * tab must request type 0 and the all tab type 3. A row tap opens the detail screen with that
 * row's number, and the detail header shows its name fields. The search screen must send the typed
 * project name, and its result list must hold both rows.
 */
package net.telvonix.yygk.ui.saleopp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class SaleOppHomeActivityTest extends OaTest {

    /**
     * Two rows, S1 and S2; lists fed this reply hold 4 entries: the rows, a refresh header and a
     * load-more footer.
     */
    private static final String ROWS = "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
            + "{\"saleopportunitiesno\":\"S1\",\"projectname\":\"机房改造\",\"clientcompanyname\":\"甲公司\",\"periodpromotion\":\"1|初步接洽\"},"
            + "{\"saleopportunitiesno\":\"S2\",\"projectname\":\"网络升级\",\"clientcompanyname\":\"乙公司\",\"periodpromotion\":\"2|方案报价\"}]}";

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void allOpportunitiesRowOpensDetail() throws Exception {
        loggedIn();
        data("getSaleOpportunitiesList", ROWS);
        data("getSaleOpportunityDetail", "{\"result\":\"success\",\"saleopportunitiesno\":\"S2\",\"crmno\":\"C2\","
                + "\"clientcompanyname\":\"乙公司\",\"projectname\":\"网络升级\",\"projecttype\":\"1|集成\","
                + "\"expectedamount\":\"120\",\"creator\":\"张三\",\"contacts\":[]}");
        SaleOppHomeActivity home = start(SaleOppHomeActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.saleopp_listview);
        waitFor(() -> list.getAdapter().getCount() == 4); // 刷新头、两行、加载更多
        // The first request, made before any tab click, must carry type 0.
        assertEquals("0", requests("getSaleOpportunitiesList").get(0).getJSONObject("params").getString("type"));

        click(home.findViewById(R.id.saleopp_tab_2)); // 全部
        // Clicking the all tab makes a second list request.
        waitFor(() -> requests("getSaleOpportunitiesList").size() == 2);
        assertEquals("3", requests("getSaleOpportunitiesList").get(1).getJSONObject("params").getString("type"));

        // With the header at position 0, position 2 is the second row, S2.
        list.performItemClick(null, 2, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("S2", next.getStringExtra("saleopportunitiesno"));
        SaleOppDetailActivity detail = start(SaleOppDetailActivity.class, next);
        waitFor(() -> "网络升级".equals(text(detail, R.id.saleopp_detail_header_projectname)));
        assertEquals("乙公司", text(detail, R.id.saleopp_detail_header_clientcompanyname));
        // The header shows only the name part of "1|集成".
        assertEquals("集成", text(detail, R.id.saleopp_detail_header_projecttype));
        assertEquals("S2", requests("getSaleOpportunityDetail").get(0).getJSONObject("params").getString("saleopportunitiesno"));
    }

    @Test
    public void searchByProjectName() throws Exception {
        loggedIn();
        data("getSaleOpportunitiesList", ROWS);
        // Search is stubbed with the same rows, so the result list also holds 4 entries.
        data("searchSaleOpportunityList", ROWS);
        SaleOppHomeActivity home = start(SaleOppHomeActivity.class, null);
        click(home.findViewById(R.id.rightcontainer_seach));
        SaleOppSearchActivity search = start(SaleOppSearchActivity.class, shadowOf(home).getNextStartedActivity());
        ((TextView) search.findViewById(R.id.saleopp_search_projectname)).setText("网络");
        click(search.findViewById(R.id.saleopp_search));
        SaleOppSearchResultActivity result = start(SaleOppSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        ListView list = (ListView) result.findViewById(R.id.saleopp_result_listview);
        waitFor(() -> list.getAdapter().getCount() == 4);
        JSONObject params = requests("searchSaleOpportunityList").get(0).getJSONObject("params");
        // The typed text goes out unchanged as projectname.
        assertEquals("网络", params.getString("projectname"));
    }
}
