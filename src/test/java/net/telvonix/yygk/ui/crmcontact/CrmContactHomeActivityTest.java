/*
 * Robolectric tests cover the CRM contact home list and the screens it leads to: search, contact
 * detail with call, SMS, edit and authorize, and export of chosen contacts to the phone's address
 * book. The menu helper finds a popup entry by its text, clicks it and returns the screen that
 * click started, so each test can then start that screen itself. Server replies are registered
 * before the screen that fetches them starts. Export is checked against a fake phone-book cursor
 * and the insert statements the content resolver records.
 */
package net.telvonix.yygk.ui.crmcontact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.crm.CRMContactDetailActivity;
import net.telvonix.yygk.ui.crm.CRMContacts2LocalActivity;
import net.telvonix.yygk.ui.crm.ContactAddActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CrmContactHomeActivityTest extends OaTest {

    /** 点开弹出菜单中文字为 item 的一行，返回 activity 启动的下一个界面 */
    private Intent menu(Activity activity, String item) {
        // Only the direct children of each menu row are searched, and the text must match exactly.
        // An entry that is not found raises an AssertionError naming it.
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) menu.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View v = row.getChildAt(j);
                if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
                    click(row);
                    return shadowOf(activity).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 联系人列表→搜索→第二行详情：字段、打电话/短信、编辑、授权给李四 */
    @Test
    public void contactListDetailAndAuthorize() throws Exception {
        loggedIn();
        data("getCrmContactList", "{\"total\":\"2\",\"rows\":["
                + "{\"contactno\":\"L1\",\"name\":\"李雷\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\",\"phone\":\"13900000001\",\"creatorid\":\"U009\"},"
                + "{\"contactno\":\"L2\",\"name\":\"韩梅梅\",\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\",\"phone\":\"13900000002\","
                + "\"sex\":\"女\",\"position\":\"采购经理\",\"creatorid\":\"U001\"}]}");
        CrmContactHomeActivity home = start(CrmContactHomeActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.crmcontact_home_listview);
        // This waits until the list holds two data rows, not counting header and footer views.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        ((TextView) home.findViewById(R.id.crmcontact_home_search)).setText("韩");
        click(home.findViewById(R.id.crmcontact_search));
        waitFor(() -> requests("getCrmContactList").size() == 2);
        // Searching sends a second list request, and its filter parameter is the typed text.
        assertEquals("韩", requests("getCrmContactList").get(1).getJSONObject("params").getString("filter"));

        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Position 2 opens the second row, contact L2 at customer C2.
        list.performItemClick(null, 2, 0);
        CRMContactDetailActivity detail = start(CRMContactDetailActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("乙公司", text(detail, R.id.crmcontact_detail_customer_name));
        assertEquals("韩梅梅", text(detail, R.id.crmcontact_detail_name));
        assertEquals("采购经理", text(detail, R.id.crmcontact_detail_position));
        click(detail.findViewById(R.id.crmcontact_detail_call));
        // Call and SMS both use the phone number from the list row, with tel: and smsto: schemes.
        assertEquals("tel:13900000002", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail.findViewById(R.id.crmcontact_detail_message));
        assertEquals("smsto:13900000002", shadowOf(detail).getNextStartedActivity().getDataString());

        // The right header button opens the popup menu that the menu helper then searches.
        click(detail.findViewById(R.id.right_sure_text));
        Intent edit = menu(detail, "编辑");
        assertEquals(ContactAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("C2", edit.getStringExtra("clientno"));

        // The org and user replies feed the person picker that the authorize entry opens.
        data("orginfo", "[{\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"}]");
        data("orgnaizinfo", "{\"users\":[{\"id\":\"U001\",\"name\":\"张三\"},{\"id\":\"U002\",\"name\":\"李四\"}]}");
        data("authorizeContactToOthers", "{\"result\":\"success\"}");
        click(detail.findViewById(R.id.right_sure_text));
        Intent pick = menu(detail, "授权给他人");
        SelectPersonActivity picker = start(SelectPersonActivity.class, pick);
        ListView people = (ListView) picker.findViewById(R.id.create_group_list_friends);
        waitFor(() -> people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount() == 2);
        people.performItemClick(null, 2, 0); // 李四（按拼音在张三之前）
        click(picker.findViewById(R.id.selectperson_ok));
        ShadowActivity shadowPicker = shadowOf(picker);
        // The picker's result is delivered to the detail under the pick intent. This triggers the
        // authorize request for contact L2 with user U002.
        shadowOf(detail).receiveResult(pick, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        waitFor(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("authorizeContactToOthers").get(0).getJSONObject("params");
        assertEquals("L2", params.getString("contactnos"));
        assertEquals("U002", params.getString("userids"));
    }

    /** ＋→导出联系人：未选时只提示；选两人确定，手机里已有的李雷跳过，韩梅梅写入通讯录 */
    @Test
    public void exportContactsToPhone() throws Exception {
        loggedIn();
        data("getCrmContactList", "{\"total\":\"2\",\"rows\":["
                + "{\"contactno\":\"L1\",\"name\":\"李雷\",\"phone\":\"13900000001\"},"
                + "{\"contactno\":\"L2\",\"name\":\"韩梅梅\",\"phone\":\"13900000002\",\"email\":\"hmm@example.com\"}]}");
        RoboCursor phoneBook = new RoboCursor();
        phoneBook.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // The stored number is formatted differently from 13900000001, yet 李雷 is still treated as
        // already present, so only the second contact is written.
        phoneBook.setResults(new Object[][]{{"李雷", "+86 139-0000-0001"}});
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        resolver.setCursor(Phone.CONTENT_URI, phoneBook);
        CrmContactHomeActivity home = start(CrmContactHomeActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.crmcontact_home_listview);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        click(home.findViewById(R.id.right_im));
        Activity export = start(CRMContacts2LocalActivity.class, menu(home, "导出联系人"));
        // Export waits for its progress dialog to close, which marks the end of reading the phone
        // book.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 读完手机通讯录
        click(export.findViewById(R.id.right_sure_text));
        assertEquals("当前未选择，请选择", ShadowToast.getTextOfLatestToast());
        ListView rows = (ListView) export.findViewById(R.id.projectselect_list);
        tap(rows, 1);
        tap(rows, 2);
        click(export.findViewById(R.id.right_sure_text));
        assertEquals("保存到手机通信录成功", ShadowToast.getTextOfLatestToast());
        List<String> saved = new ArrayList<>();
        // Only inserts with a data1 value are kept. These give, in order, the name, the phone
        // number and the email of the single exported contact.
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getContentValues().containsKey("data1")) {
                saved.add(insert.getContentValues().getAsString("data1"));
            }
        }
        assertEquals(Arrays.asList("韩梅梅", "13900000002", "hmm@example.com"), saved);
    }
}
