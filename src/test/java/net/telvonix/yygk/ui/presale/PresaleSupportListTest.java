package net.telvonix.yygk.ui.presale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class PresaleSupportListTest extends OaTest {

    private static final String ROWS = "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
            + "{\"APPLY_NO\":\"A1\",\"PROJ_NAME\":\"华北机房改造\",\"APPLY_USR\":\"U002\",\"APPLY_USR_NAME\":\"李四\",\"status\":\"10|审批中\",\"toDoListNo\":\"TD1\"},"
            + "{\"APPLY_NO\":\"A2\",\"PROJ_NAME\":\"华南机房改造\",\"APPLY_USR\":\"U001\",\"APPLY_USR_NAME\":\"张三\",\"status\":\"00|新建\",\"toDoListNo\":\"\"}]}";

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 售前支持：逾期页签；查询页按名称与是否逾期搜索，结果列在全部页签 */
    @Test
    public void overdueAndSearch() throws Exception {
        loggedIn();
        data("getPresaleSupportList", ROWS);
        data("getPresaleSearchList", ROWS);
        data("getFieldOption", "{\"YXAPPLYMST\":{\"VALID_STA\":[{\"value\":\"00\",\"label\":\"新建\"}]}}");
        PresaleSupportList list = start(PresaleSupportList.class, null);
        ListView listView = (ListView) list.findViewById(R.id.presale_support_listview);
        waitFor(() -> rows(listView) == 2);
        list.findViewById(R.id.presale_support_tab_overdue).performClick();
        waitFor(() -> requests("getPresaleSupportList").size() >= 2);
        JSONObject last = requests("getPresaleSupportList").get(requests("getPresaleSupportList").size() - 1);
        assertEquals("3", last.getJSONObject("params").getString("type"));

        list.findViewById(R.id.eventhome_rightcontainer_seach).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        PresaleSearchActivity form = start(PresaleSearchActivity.class, search);
        ((TextView) form.findViewById(R.id.et_presale_search_salename)).setText("机房");
        ((TextView) form.findViewById(R.id.et_presale_search_address)).setText("广州");
        form.findViewById(R.id.rb_presale_search_yes).performClick();
        form.findViewById(R.id.tv_presale_search).performClick();
        shadowOf(list).receiveResult(search, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        waitFor(() -> requests("getPresaleSearchList").size() == 1 && rows(listView) == 2);
        JSONObject params = requests("getPresaleSearchList").get(0).getJSONObject("params");
        assertEquals("机房", params.getString("PROJ_NAME"));
        assertEquals("1", params.getString("OVERDUE"));
        assertEquals("广州", params.getString("PROJ_ADD"));
        assertEquals("", params.getString("APPLY_USR"));
        TextView name = (TextView) listView.getAdapter().getView(listView.getHeaderViewsCount() + 1, null, listView)
                .findViewById(R.id.presale_adapter_projectname);
        assertEquals("华南机房改造", name.getText().toString());
    }
}
