package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CRMDetailActivityTest extends OaTest {

    /** 点“更多”，在弹出菜单中点 name 一项 */
    private static void menu(CRMDetailActivity activity, String name) {
        activity.findViewById(R.id.right_sure_text).performClick();
        ViewGroup content = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) content.getChildAt(i);
            if (name.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    @Test
    public void followAndAddReportFromMenu() throws Exception {
        loggedIn();
        data("getCRMDetail", "{\"result\":\"success\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\","
                + "\"clientaddress\":\"东长安街1号\",\"clientphone\":\"010-1234\",\"following\":\"0|未关注\","
                + "\"attribute\":\"0|我的客户\",\"majorindustry\":\"制造业\",\"contacts\":["
                + "{\"contactno\":\"K1\",\"name\":\"李四\"},{\"contactno\":\"K2\",\"name\":\"王五\"},{\"contactno\":\"K3\",\"name\":\"赵六\"}]}");
        data("updateCRMFollowingStatus", "{\"result\":\"success\"}");
        // 客户列表行打开的界面
        CRMDetailActivity activity = start(CRMDetailActivity.class, new Intent().putExtra("crmno", "C1"));
        TextView follow = (TextView) activity.findViewById(R.id.crmdetail_header_follow);
        waitFor(() -> "☆未关注".equals(follow.getText().toString()));
        assertEquals("甲公司", ((TextView) activity.findViewById(R.id.crmdetail_header_clientcompanyname)).getText().toString());
        assertEquals("制造业", ((TextView) activity.findViewById(R.id.crmdetail_header_majorindustry)).getText().toString());
        assertEquals("联系人(3)", ((TextView) activity.findViewById(R.id.crmdetail_contact_label)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.crmdetail_contact_listview)).getAdapter().getCount());
        assertEquals("1", requests("getCRMDetail").get(0).getJSONObject("params").getString("authority"));

        menu(activity, "关注");
        waitFor(() -> ShadowToast.showedToast("关注成功"));
        JSONObject params = requests("updateCRMFollowingStatus").get(0).getJSONObject("params");
        assertEquals("C1", params.getString("crmno"));
        assertEquals("follow", params.getString("handletype"));
        assertEquals("★已关注", follow.getText().toString());

        menu(activity, "新增行动汇报");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkrecordAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C1", next.getStringExtra("clientno"));
        assertEquals("甲公司", next.getStringExtra("clientname"));
    }
}
