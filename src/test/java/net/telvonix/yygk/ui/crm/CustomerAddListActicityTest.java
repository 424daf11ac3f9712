package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CustomerAddListActicityTest extends OaTest {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void manualCreateSendsCustomerAndContact() throws Exception {
        loggedIn();
        data("getCRMCompanyList", "{\"result\":\"success\",\"matchall\":\"0\",\"total\":\"2\",\"rows\":["
                + "{\"crmno\":\"C7\",\"clientcompanyname\":\"丙公司华北分公司\"}]}");
        data("addClient", "{\"result\":\"success\",\"crmno\":\"C9\"}");
        // 客户页“＋” -> 手动创建
        CustomerAddListActicity chooser = start(CustomerAddListActicity.class, null);
        chooser.findViewById(R.id.rl_sdcj).performClick();
        CustomerAddActicity add = start(CustomerAddActicity.class, shadowOf(chooser).getNextStartedActivity());

        add.findViewById(R.id.right_sure_text).performClick();
        assertEquals("客户名称未填写", ShadowToast.getTextOfLatestToast());

        type(add, R.id.text_gsmc, "丙公司");
        TextView info = (TextView) add.findViewById(R.id.info);
        waitFor(() -> "相似客户2个".equals(info.getText().toString()));
        type(add, R.id.text_xxdz, "建国路8号");
        type(add, R.id.text_lxdh, "010-88886666");
        add.findViewById(R.id.rl_tjlxr).performClick();
        View contact = ((LinearLayout) add.findViewById(R.id.contact_list)).getChildAt(0);
        ((TextView) contact.findViewById(R.id.text_khxm)).setText("孙七");
        ((TextView) contact.findViewById(R.id.text_khsj)).setText("13900000007");
        ((RadioButton) contact.findViewById(R.id.male)).setChecked(true);
        add.findViewById(R.id.right_sure_text).performClick();
        waitFor(() -> ShadowToast.showedToast("保存成功"));

        JSONObject params = requests("addClient").get(0).getJSONObject("params");
        assertEquals("", params.getString("crmno"));
        assertEquals("丙公司", params.getString("clientcompanyname"));
        assertEquals("建国路8号", params.getString("clientaddress"));
        assertEquals("010-88886666", params.getString("clientphone"));
        JSONArray contacts = new JSONArray(params.getString("contacts"));
        assertEquals(1, contacts.length());
        assertEquals("孙七", contacts.getJSONObject(0).getString("name"));
        assertEquals("男", contacts.getJSONObject(0).getString("sex"));
        assertEquals("1", contacts.getJSONObject(0).getString("type"));
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(CRMHomeActivity.class.getName(), back.getComponent().getClassName());
    }
}
