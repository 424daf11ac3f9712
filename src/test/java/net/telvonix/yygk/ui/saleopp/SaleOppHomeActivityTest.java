package net.telvonix.yygk.ui.saleopp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.approval.SelectForeignActivity;
import net.telvonix.yygk.ui.view.OrgSelectList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SaleOppHomeActivityTest extends OaTest {

    private static final String ROWS = "{\"total\":\"2\",\"rows\":["
            + "{\"saleopportunitiesno\":\"S1\",\"projectname\":\"机房改造\",\"clientcompanyname\":\"甲公司\",\"creatdate\":\"2026-03-01\",\"periodpromotion\":\"1|初步接触\",\"approvestatus\":\"0|编辑\"},"
            + "{\"saleopportunitiesno\":\"S2\",\"projectname\":\"网络升级\",\"clientcompanyname\":\"乙公司\",\"creatdate\":\"2026-03-02\",\"periodpromotion\":\"2|方案交流\",\"approvestatus\":\"2|审批中\"}]}";

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 销售机会：我的/全部（type 0/3）→ 行 → 详情字段与审批节点；查询 → projectname → 结果行 */
    @Test
    public void listTabsDetailAndSearch() throws Exception {
        loggedIn();
        data("getSaleOpportunitiesList", ROWS);
        data("getWorkRecord", "{\"total\":\"0\",\"rows\":[]}");
        data("getSaleOpportunityDetail", "{\"result\":\"success\",\"saleopportunitiesno\":\"S2\",\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\","
                + "\"creatdate\":\"2026-03-02\",\"periodpromotion\":\"2|方案交流\",\"projectname\":\"网络升级\",\"projecttype\":\"T1|系统集成\","
                + "\"opportunityfrom\":\"F2|展会\",\"projectsize\":\"M|中型\",\"projectproperty\":\"N|新建\",\"marketdirection\":\"D|政府\","
                + "\"expectedzbdate\":\"2026-06-30\",\"expectedzbrate\":\"60\",\"expectedamount\":\"120\",\"cstno\":\"D01\",\"cstname\":\"研发部\","
                + "\"creatorid\":\"U002\",\"creator\":\"李四\",\"approvestatus\":\"2|审批中\",\"contacts\":[{\"contactno\":\"K1\",\"name\":\"王五\"}]}");
        data("getWorkFlowHistoryList", "{\"currentNodes\":[{\"nodeSht\":\"销售总监\",\"operUsrNam\":\"赵六\"}],"
                + "\"historyNodes\":[{\"nodeSht\":\"发起\",\"operUsrNam\":\"李四\",\"operNam\":\"提交\"}]}");
        data("searchSaleOpportunityList", "{\"total\":\"1\",\"rows\":[{\"saleopportunitiesno\":\"S1\",\"projectname\":\"机房改造\",\"clientcompanyname\":\"甲公司\"}]}");
        SaleOppHomeActivity home = start(SaleOppHomeActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.saleopp_listview);
        waitFor(() -> list.getAdapter().getCount() == 4); // 刷新头 + 两行 + 加载更多
        assertEquals("0", requests("getSaleOpportunitiesList").get(0).getJSONObject("params").getString("type"));
        home.findViewById(R.id.saleopp_tab_2).performClick();
        waitFor(() -> requests("getSaleOpportunitiesList").size() == 2);
        assertEquals("3", requests("getSaleOpportunitiesList").get(1).getJSONObject("params").getString("type"));
        assertEquals("全部销售机会", text(home, R.id.header_titleView));
        shadowOf(list).populateItems();
        assertEquals("方案交流", ((TextView) list.getChildAt(2).findViewById(R.id.saleopp_status)).getText().toString());
        shadowOf(list).performItemClick(2);

        SaleOppDetailActivity detail = start(SaleOppDetailActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> "网络升级".equals(text(detail, R.id.saleopp_detail_header_projectname)));
        assertEquals("S2", requests("getSaleOpportunityDetail").get(0).getJSONObject("params").getString("saleopportunitiesno"));
        assertEquals("展会", text(detail, R.id.saleopp_detail_header_opportunityfrom));
        assertEquals("系统集成", text(detail, R.id.saleopp_detail_header_projecttype));
        assertEquals("研发部 - ", text(detail, R.id.saleopp_detail_header_cstname));
        assertEquals("联系人(1)", text(detail, R.id.saleopp_detail_contact_label));
        ListView nodes = (ListView) detail.findViewById(R.id.approvaldetail_sp_listview);
        waitFor(() -> nodes.getAdapter().getCount() == 2);
        assertEquals("S2", requests("getWorkFlowHistoryList").get(0).getJSONObject("params").getString("pkValue"));
        shadowOf(nodes).populateItems();
        assertEquals("销售总监", ((TextView) nodes.getChildAt(0).findViewById(R.id.text_node)).getText().toString());
        assertEquals("待处理", ((TextView) nodes.getChildAt(0).findViewById(R.id.text_opt)).getText().toString());

        home.findViewById(R.id.rightcontainer_seach).performClick();
        SaleOppSearchActivity search = start(SaleOppSearchActivity.class, shadowOf(home).getNextStartedActivity());
        ((TextView) search.findViewById(R.id.saleopp_search_projectname)).setText("机房");
        search.findViewById(R.id.saleopp_search).performClick();
        SaleOppSearchResultActivity result = start(SaleOppSearchResultActivity.class, shadowOf(search).getNextStartedActivity());
        ListView found = (ListView) result.findViewById(R.id.saleopp_result_listview);
        waitFor(() -> found.getAdapter().getCount() == 3);
        JSONObject params = requests("searchSaleOpportunityList").get(0).getJSONObject("params");
        assertEquals("机房", params.getString("projectname"));
        assertEquals("", params.getString("crmno"));
        shadowOf(found).performItemClick(1);
        assertEquals("S1", shadowOf(result).getNextStartedActivity().getStringExtra("saleopportunitiesno"));
    }

    /** 选择界面 cls：点表单上的 field 打开，等列表有 count 项后点第 position 项，把结果交回表单 */
    private void pick(Activity form, int field, Class<? extends Activity> cls, int list, int count, int position) {
        form.findViewById(field).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        Activity picker = start(cls, request);
        ListView rows = (ListView) picker.findViewById(list);
        waitFor(() -> rows.getAdapter().getCount() == count);
        shadowOf(rows).performItemClick(position);
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** ＋ 新建：请输入机会名称、请选择客户；客户、机会来源、项目类型、部门选好后保存；详情 更多→编辑销售机会 带出原值再保存 */
    @Test
    public void addThenEditOpportunity() throws Exception {
        loggedIn();
        data("getSaleOpportunitiesList", ROWS);
        data("getFieldOption", "{\"CRSPJSALEPRJMST\":{\"PJEST_STA\":[{\"value\":\"1\",\"label\":\"初步接触\"}],"
                + "\"PRJ_GM\":[{\"value\":\"M\",\"label\":\"中型\"}],\"PJEST_NATURE\":[{\"value\":\"N\",\"label\":\"新建\"}],"
                + "\"SCHTZ_SOURCE\":[{\"value\":\"D\",\"label\":\"政府\"}]}}");
        data("searchCRMList", "{\"total\":\"2\",\"rows\":[{\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\"},{\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\"}]}");
        data("getOpportunityFrom", "{\"total\":\"2\",\"rows\":[{\"no\":\"F1\",\"name\":\"客户介绍\"},{\"no\":\"F2\",\"name\":\"展会\"}]}");
        data("getProjectType", "{\"total\":\"2\",\"rows\":[{\"no\":\"T1\",\"name\":\"系统集成\"},{\"no\":\"T2\",\"name\":\"软件开发\"}]}");
        data("orginfo", "[{\"orgNam\":\"云帆科技有限公司\",\"orgId\":\"16\",\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"}]");
        data("orgnaizinfo", "{\"depts\":[{\"id\":\"D01\",\"name\":\"研发部\",\"leafage\":\"1\"},{\"id\":\"D02\",\"name\":\"市场部\",\"leafage\":\"1\"}],\"users\":[]}");
        data("saveSaleOpportunity", "{\"result\":\"success\",\"saleopportunitiesno\":\"S9\"}");
        SaleOppHomeActivity home = start(SaleOppHomeActivity.class, null);
        home.findViewById(R.id.rightcontainer_add).performClick();
        SaleOppAddActivity add = start(SaleOppAddActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> "初步接触".equals(text(add, R.id.saleopp_add_periodpromotion)));
        add.findViewById(R.id.right_delete_text).performClick(); // 保存
        assertEquals("请输入机会名称", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.saleopp_add_projectname)).setText("数据中心");
        add.findViewById(R.id.right_delete_text).performClick();
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        pick(add, R.id.saleopp_add_clientcompanyname, CustomerSelectActivity.class, R.id.customer_select_listview, 4, 2);
        pick(add, R.id.saleopp_add_opportunityfrom, SelectForeignActivity.class, R.id.foreign_listview, 4, 2);
        pick(add, R.id.saleopp_add_projecttype, SelectForeignActivity.class, R.id.foreign_listview, 4, 1);
        pick(add, R.id.saleopp_add_cstno, OrgSelectList.class, R.id.dept_list, 2, 1);
        assertEquals("乙公司", text(add, R.id.saleopp_add_clientcompanyname));
        assertEquals("展会", text(add, R.id.saleopp_add_opportunityfrom));
        ((TextView) add.findViewById(R.id.saleopp_add_expectedzbrate)).setText("60");
        ((TextView) add.findViewById(R.id.saleopp_add_expectedamount)).setText("120");
        add.findViewById(R.id.right_delete_text).performClick();
        waitFor(() -> "保存成功，请到后台提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        JSONObject params = requests("saveSaleOpportunity").get(0).getJSONObject("params");
        assertEquals("", params.getString("saleopportunitiesno"));
        assertEquals("数据中心", params.getString("projectname"));
        assertEquals("C2", params.getString("crmno"));
        assertEquals("F2", params.getString("opportunityfrom"));
        assertEquals("T1", params.getString("projecttype"));
        assertEquals("D02", params.getString("cstno"));
        assertEquals("1", params.getString("periodpromotion"));
        assertEquals("U001", requests("getOpportunityFrom").get(0).getJSONObject("params").getString("userid"));

        data("getWorkRecord", "{\"total\":\"0\",\"rows\":[]}");
        data("getSaleOpportunityDetail", "{\"result\":\"success\",\"saleopportunitiesno\":\"S1\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\","
                + "\"projectname\":\"机房改造\",\"projecttype\":\"T2|软件开发\",\"opportunityfrom\":\"F1|客户介绍\",\"periodpromotion\":\"1|初步接触\","
                + "\"projectsize\":\"M|中型\",\"projectproperty\":\"N|新建\",\"marketdirection\":\"D|政府\",\"expectedzbdate\":\"2026-06-30\","
                + "\"expectedzbrate\":\"50\",\"expectedamount\":\"80\",\"cstno\":\"D01\",\"cstname\":\"研发部\",\"creatorid\":\"U001\","
                + "\"approvestatus\":\"0|编辑\",\"contacts\":[]}");
        SaleOppDetailActivity detail = start(SaleOppDetailActivity.class, new Intent().putExtra("saleopportunitiesno", "S1"));
        waitFor(() -> "更多".equals(text(detail, R.id.right_sure_text)));
        detail.findViewById(R.id.right_sure_text).performClick();
        ArrayList<View> found = new ArrayList<>();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewsWithText(found, "编辑销售机会", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        SaleOppAddActivity edit = start(SaleOppAddActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("机房改造", text(edit, R.id.saleopp_add_projectname));
        assertEquals("客户介绍", text(edit, R.id.saleopp_add_opportunityfrom));
        ((TextView) edit.findViewById(R.id.saleopp_add_expectedamount)).setText("90");
        edit.findViewById(R.id.right_delete_text).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        params = requests("saveSaleOpportunity").get(1).getJSONObject("params");
        assertEquals("S1", params.getString("saleopportunitiesno"));
        assertEquals("C1", params.getString("crmno"));
        assertEquals("F1", params.getString("opportunityfrom"));
        assertEquals("90", params.getString("expectedamount"));
    }
}
