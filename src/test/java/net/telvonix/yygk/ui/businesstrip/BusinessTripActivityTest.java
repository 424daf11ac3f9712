package net.telvonix.yygk.ui.businesstrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.junit.Test;

public class BusinessTripActivityTest extends OaTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private BusinessTripActivity list() {
        loggedIn();
        data("getMyEvectionList", "{\"total\":\"2\",\"rows\":["
                + "{\"evectionno\":\"E1\",\"evectionplace\":\"上海\",\"evectionreason\":\"培训\",\"evectionway\":\"火车\",\"approvenode\":\"部门经理\"},"
                + "{\"evectionno\":\"E2\",\"evectionplace\":\"广州\",\"evectionreason\":\"客户拜访\",\"evectionway\":\"飞机\",\"approvenode\":\"结束\"}]}");
        BusinessTripActivity list = start(BusinessTripActivity.class, null);
        ListView trips = (ListView) list.findViewById(R.id.businesstrip_list);
        waitFor(() -> rows(trips) == 2);
        return list;
    }

    /** 出差申请 → 第二行：详情各字段与审批记录 */
    @Test
    public void tripDetail() throws Exception {
        BusinessTripActivity list = list();
        data("getWorkFlowOperationList", "{\"arys\":[]}");
        data("getEvectionInfo", "{\"result\":\"success\",\"info\":{\"evectionno\":\"E2\",\"evectionplace\":\"广州\","
                + "\"evectionstarttime\":\"2026-03-02\",\"evectionendtime\":\"2026-03-05\",\"evectionway\":\"飞机\","
                + "\"evectiongoal\":\"签合同\",\"evectiontype\":\"业务\",\"projectname\":\"华南项目\",\"attachments\":[]}}");
        data("getWorkFlowHistoryList", "{\"currentNodes\":[],\"historyNodes\":[{\"nodeSht\":\"发起\",\"operUsrNam\":\"张三\"},"
                + "{\"nodeSht\":\"部门经理\",\"operUsrNam\":\"王五\",\"operNam\":\"同意\"}]}");
        ListView trips = (ListView) list.findViewById(R.id.businesstrip_list);
        shadowOf(trips).performItemClick(trips.getHeaderViewsCount() + 1);

        BusinessDetailActivity detail = start(BusinessDetailActivity.class, shadowOf(list).getNextStartedActivity());
        ListView history = (ListView) detail.findViewById(R.id.approvaldetail_sp_listview);
        waitFor(() -> "华南项目".equals(text(detail, R.id.from_project)) && history.getAdapter().getCount() == 2);
        assertEquals("E2", requests("getEvectionInfo").get(0).getJSONObject("params").getString("evectionno"));
        assertEquals("E2", requests("getWorkFlowHistoryList").get(0).getJSONObject("params").getString("pkValue"));
        assertEquals("2026-03-05", text(detail, R.id.business_end_time));
        assertEquals("签合同", text(detail, R.id.business_yuqi_aim));
    }
}
