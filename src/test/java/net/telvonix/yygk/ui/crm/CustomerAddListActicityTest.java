/*
 * Tests creating customers from the chooser screen. One path imports contacts from the phone book
 * through a faked contacts cursor and the shared selection screen. The other enters a customer and
 * contact by hand, checks the addClient parameters, then edits the same customer from its detail
 * screen and removes its only picture. Screens pass data through the intents each one starts, so
 * every step starts the next activity from the previous one's intent.
 */
package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomerAddListActicityTest extends OaTest {

    /** 新建客户→通讯录导入：未勾选时 人数不能为零！；勾选两人确定后，客户表单带上这两位联系人 */
    @Test
    public void importContactsFromPhoneBook() {
        loggedIn();
        // Three phone-book rows with different number formats: with spaces, plain, and with a +86
        // prefix.
        RoboCursor phoneBook = new RoboCursor();
        phoneBook.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        phoneBook.setResults(new Object[][]{{"张伟", "138 0000 0003"}, {"王芳", "13800000002"}, {"李娜", "+86 13800000001"}});
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, phoneBook);
        CustomerAddListActicity chooser = start(CustomerAddListActicity.class, null);
        click(chooser.findViewById(R.id.rl_txldr));
        ShareUnifyActivity share = start(ShareUnifyActivity.class, shadowOf(chooser).getNextStartedActivity());
        ListView list = (ListView) share.findViewById(R.id.shareunify_list);
        // Waits until all three entries are listed and the loading dialog is no longer showing.
        waitFor(() -> list.getAdapter().getCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        TextView ok = (TextView) share.findViewById(R.id.right_sure_text);
        // Confirming with nothing selected only shows the toast and starts nothing.
        click(ok);
        assertEquals("人数不能为零！", ShadowToast.getTextOfLatestToast());

        tap(list, 0); // 李娜（按拼音排序）
        tap(list, 1); // 王芳
        // The confirm label shows the number of selected entries.
        assertEquals("确定(2)", ok.getText().toString());
        click(ok);
        CustomerAddActicity form = start(CustomerAddActicity.class, shadowOf(share).getNextStartedActivity());
        ViewGroup contacts = (ViewGroup) form.findViewById(R.id.contact_list);
        assertEquals(2, contacts.getChildCount());
        assertEquals("李娜", ((TextView) contacts.getChildAt(0).findViewById(R.id.text_khxm)).getText().toString());
        // The +86 prefix is expected to be dropped from the imported number.
        assertEquals("13800000001", ((TextView) contacts.getChildAt(0).findViewById(R.id.text_khsj)).getText().toString());
        assertEquals("王芳", ((TextView) contacts.getChildAt(1).findViewById(R.id.text_khxm)).getText().toString());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void manualCreateSendsCustomerAndContact() throws Exception {
        loggedIn();
        // total says 2 but only one row is returned. The similar-customer label is expected to
        // follow total, not the row count.
        data("getCRMCompanyList", "{\"result\":\"success\",\"matchall\":\"0\",\"total\":\"2\",\"rows\":["
                + "{\"crmno\":\"C7\",\"clientcompanyname\":\"丙公司华北分公司\"}]}");
        data("addClient", "{\"result\":\"success\",\"crmno\":\"C9\"}");
        // 客户页“＋” -> 手动创建
        CustomerAddListActicity chooser = start(CustomerAddListActicity.class, null);
        click(chooser.findViewById(R.id.rl_sdcj));
        CustomerAddActicity add = start(CustomerAddActicity.class, shadowOf(chooser).getNextStartedActivity());

        // Saving with an empty company name stops at the toast.
        click(add.findViewById(R.id.right_sure_text));
        assertEquals("客户名称未填写", ShadowToast.getTextOfLatestToast());

        type(add, R.id.text_gsmc, "丙公司");
        TextView info = (TextView) add.findViewById(R.id.info);
        waitFor(() -> "相似客户2个".equals(info.getText().toString()));
        type(add, R.id.text_xxdz, "建国路8号");
        type(add, R.id.text_lxdh, "010-88886666");
        click(add.findViewById(R.id.rl_tjlxr));
        // Clicking add-contact inserts the first child of contact_list, which is then filled.
        View contact = ((LinearLayout) add.findViewById(R.id.contact_list)).getChildAt(0);
        ((TextView) contact.findViewById(R.id.text_khxm)).setText("孙七");
        ((TextView) contact.findViewById(R.id.text_khsj)).setText("13900000007");
        ((RadioButton) contact.findViewById(R.id.male)).setChecked(true);
        click(add.findViewById(R.id.right_sure_text));
        // showedToast is polled because the save reply arrives asynchronously.
        waitFor(() -> ShadowToast.showedToast("保存成功"));

        JSONObject params = requests("addClient").get(0).getJSONObject("params");
        // A new customer is sent with an empty crmno.
        assertEquals("", params.getString("crmno"));
        assertEquals("丙公司", params.getString("clientcompanyname"));
        assertEquals("建国路8号", params.getString("clientaddress"));
        assertEquals("010-88886666", params.getString("clientphone"));
        // Contacts go as a JSON array string; the checked male button is sent as "男", and the type
        // is "1".
        JSONArray contacts = new JSONArray(params.getString("contacts"));
        assertEquals(1, contacts.length());
        assertEquals("孙七", contacts.getJSONObject(0).getString("name"));
        assertEquals("男", contacts.getJSONObject(0).getString("sex"));
        assertEquals("1", contacts.getJSONObject(0).getString("type"));
        // After saving, the form starts CRMHomeActivity.
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(CRMHomeActivity.class.getName(), back.getComponent().getClassName());

        // 详情 更多→客户编辑：表单带出原值，保存时发同一客户编号；删掉仅有的一张图片，删除随附件请求发出
        data("getCRMDetail", "{\"result\":\"success\",\"crmno\":\"C9\",\"clientcompanyname\":\"丙公司\","
                + "\"clientaddress\":\"建国路8号\",\"clientphone\":\"010-88886666\",\"following\":\"0|未关注\",\"attribute\":\"1|我的客户\",\"contacts\":[{\"contactno\":\"L1\",\"name\":\"孙七\"}],"
                + "\"attachments\":[{\"fileno\":\"F8\",\"filename\":\"门头.jpg\",\"fileext\":\"jpg\"}]}");
        data("uploadServerFile", "{\"result\":\"success\"}");
        CRMDetailActivity detail = start(CRMDetailActivity.class, new Intent().putExtra("crmno", "C9"));
        TextView more = (TextView) detail.findViewById(R.id.right_sure_text);
        // The title action only reads "更多" once the detail has loaded.
        waitFor(() -> "更多".equals(more.getText().toString()));
        click(more);
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // The first child of the popup menu is the edit entry.
        click(menu.getChildAt(0)); // 客户编辑
        CustomerAddActicity edit = start(CustomerAddActicity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("丙公司", ((TextView) edit.findViewById(R.id.text_gsmc)).getText().toString());
        assertEquals("建国路8号", ((TextView) edit.findViewById(R.id.text_xxdz)).getText().toString());
        type(edit, R.id.text_lxdh, "010-66668888");
        // The picture grid sits inside the imageLayout include.
        GridView pictures = (GridView) edit.findViewById(R.id.imageLayout).findViewById(R.id.grid_photo);
        waitFor(() -> pictures.getChildCount() > 0 && pictures.getChildAt(0).findViewById(R.id.delete).isShown());
        click(pictures.getChildAt(0).findViewById(R.id.delete));
        click(edit.findViewById(R.id.right_sure_text));
        // The edit is sent as a second addClient carrying the existing crmno.
        waitFor(() -> requests("addClient").size() == 2);
        params = requests("addClient").get(1).getJSONObject("params");
        assertEquals("C9", params.getString("crmno"));
        assertEquals("丙公司", params.getString("clientcompanyname"));
        assertEquals("010-66668888", params.getString("clientphone"));
        waitFor(() -> requests("uploadServerFile").size() == 1);
        // The removed attachment is reported through uploadServerFile with status "2".
        assertEquals("[{\"fileno\":\"F8\",\"status\":\"2\"}]", requests("uploadServerFile").get(0).getJSONObject("params").getString("filenos"));
    }
}
