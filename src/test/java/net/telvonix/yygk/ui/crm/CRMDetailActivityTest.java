/*
 * Tests the "更多" popup menu on the customer detail screen and what each entry leads to: adding a
 * contact, following, adding an action report, exporting contacts and importing from the phone
 * book. menu() clicks the title-bar button, searches the popup for a row with a TextView whose
 * text equals the label, and clicks that row. more() stubs customer C1, waits until the button
 * reads "更多", runs menu() and returns the intent started next. Stubbed replies encode following
 * and attribute as "code|label".
 */
package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CRMDetailActivityTest extends OaTest {

    /** 点“更多”，在弹出菜单中点 item 一项 */
    private void menu(CRMDetailActivity detail, String item) {
        // The title-bar button right_sure_text opens the menu; it is read back as the app's latest
        // PopupWindow.
        click(detail.findViewById(R.id.right_sure_text));
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // Each direct child of the popup content must be a ViewGroup row, or the cast throws. The
        // whole row is clicked, not the label inside it.
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) menu.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View v = row.getChildAt(j);
                if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
                    click(row);
                    return;
                }
            }
        }
        // No row matched, so the test fails and names the missing label.
        throw new AssertionError("no menu item " + item);
    }

    /** 打开客户 C1 的详情，点 更多 并选菜单项 item，返回下一个界面的 intent */
    private Intent more(String item) {
        data("getCRMDetail", "{\"result\":\"success\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\","
                + "\"following\":\"1|已关注\",\"attribute\":\"1|我的客户\",\"contacts\":["
                + "{\"contactno\":\"L1\",\"name\":\"李雷\",\"phone\":\"13900000001\"},"
                + "{\"contactno\":\"L2\",\"name\":\"韩梅梅\",\"phone\":\"13900000002\"}]}");
        CRMDetailActivity detail = start(CRMDetailActivity.class, new Intent().putExtra("crmno", "C1"));
        TextView more = (TextView) detail.findViewById(R.id.right_sure_text);
        // Waiting for the visible "更多" label means the detail reply has been applied before the
        // menu is used.
        waitFor(() -> more.getVisibility() == View.VISIBLE && "更多".equals(more.getText().toString()));
        menu(detail, item);
        return shadowOf(detail).getNextStartedActivity();
    }

    /** 更多→新增联系人：姓名未填写只提示；填好后 addContact 发客户 C1（type 1）和联系人 JSON，保存成功 */
    @Test
    public void addContactFromMenu() throws Exception {
        loggedIn();
        // Area options for the contact form: the labels are shown, and the values are sent.
        data("getFieldOption", "{\"CRMLINKMENMST\":{\"CRM_AREA\":[{\"label\":\"华北\",\"value\":\"A1\"},"
                + "{\"label\":\"华东\",\"value\":\"A2\"}]}}");
        data("addContact", "{\"result\":\"success\",\"contactno\":\"L9\"}");
        ContactAddActivity add = start(ContactAddActivity.class, more("新增联系人"));
        // The company name from C1's detail is carried into the form.
        assertEquals("甲公司", ((TextView) add.findViewById(R.id.text_kh)).getText().toString());
        // The options request must finish first so the area popup below has rows to show.
        waitFor(() -> requests("getFieldOption").size() == 1);
        click(add.findViewById(R.id.right_sure_text));
        // Saving with a blank name stops at this toast; no addContact request is sent, so the
        // later get(0) is the valid save.
        assertEquals("姓名未填写", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.text_khxm)).setText("王磊");
        ((TextView) add.findViewById(R.id.text_khsj)).setText("13811112222");
        // Tapping male makes the saved sex "男".
        click(add.findViewById(R.id.male));
        ((TextView) add.findViewById(R.id.text_khyx)).setText("wl@example.com");
        // The area field opens a bottom popup of option labels, and picking row 1 stores its value
        // A2, not the label.
        click(add.findViewById(R.id.text_khqy));
        ListView areas = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(areas).performItemClick(1); // 华东
        click(add.findViewById(R.id.text_mphqsj));
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 11, day 1 is saved as month 12, day 01 in
        // cardtime.
        day.updateDate(2026, 11, 1);
        click(day.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper lets the picked date reach the field before the second save.
        shadowOf(Looper.getMainLooper()).idle();
        click(add.findViewById(R.id.right_sure_text));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // type "1" with no "C1" attaches the contact to customer C1. The contact itself is a JSON
        // string inside params, so it is parsed again below.
        JSONObject params = requests("addContact").get(0).getJSONObject("params");
        assertEquals("1", params.getString("type"));
        assertEquals("C1", params.getString("no"));
        JSONObject contact = new JSONObject(params.getString("contact"));
        assertEquals("王磊", contact.getString("name"));
        assertEquals("13811112222", contact.getString("phone"));
        assertEquals("男", contact.getString("sex"));
        assertEquals("A2", contact.getString("area"));
        assertEquals("2026-12-01", contact.getString("cardtime"));
        // A successful save finishes the form.
        assertTrue(add.isFinishing());
    }

    @Test
    public void followAndAddReportFromMenu() throws Exception {
        loggedIn();
        // C1 starts not followed ("0|未关注") and has three contacts.
        data("getCRMDetail", "{\"result\":\"success\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\","
                + "\"clientaddress\":\"东长安街1号\",\"clientphone\":\"010-1234\",\"following\":\"0|未关注\","
                + "\"attribute\":\"0|我的客户\",\"majorindustry\":\"制造业\",\"contacts\":["
                + "{\"contactno\":\"K1\",\"name\":\"李四\"},{\"contactno\":\"K2\",\"name\":\"王五\"},{\"contactno\":\"K3\",\"name\":\"赵六\"}]}");
        data("updateCRMFollowingStatus", "{\"result\":\"success\"}");
        // 客户页 我的客户 列表的第二行
        data("getCRMList", "{\"result\":\"success\",\"total\":\"2\",\"rows\":[{\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\"},"
                + "{\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\",\"following\":\"0|未关注\"}]}");
        CRMHomeActivity home = start(CRMHomeActivity.class, null);
        ListView customers = (ListView) home.findViewById(R.id.crmhome_list);
        waitFor(() -> customers.getCount() - customers.getHeaderViewsCount() - customers.getFooterViewsCount() == 2);
        // Position 2 is expected to open C1, the second stubbed row, and the detail is started
        // from the intent this click sent.
        customers.performItemClick(null, 2, 0);
        CRMDetailActivity activity = start(CRMDetailActivity.class, shadowOf(home).getNextStartedActivity());
        TextView follow = (TextView) activity.findViewById(R.id.crmdetail_header_follow);
        // The follow label is the text after the bar, prefixed with ☆ while not followed; after
        // following it becomes ★ with the followed text.
        waitFor(() -> "☆未关注".equals(follow.getText().toString()));
        assertEquals("甲公司", ((TextView) activity.findViewById(R.id.crmdetail_header_clientcompanyname)).getText().toString());
        assertEquals("制造业", ((TextView) activity.findViewById(R.id.crmdetail_header_majorindustry)).getText().toString());
        // The label counts all three contacts, although the contact list adapter holds only two.
        assertEquals("联系人(3)", ((TextView) activity.findViewById(R.id.crmdetail_contact_label)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.crmdetail_contact_listview)).getAdapter().getCount());
        // The detail is requested with authority "1" and the crmno taken from the intent.
        assertEquals("1", requests("getCRMDetail").get(0).getJSONObject("params").getString("authority"));
        assertEquals("C1", requests("getCRMDetail").get(0).getJSONObject("params").getString("crmno"));

        // Following sends handletype "follow" for C1; on success it shows a toast and updates the
        // header label without reopening the screen.
        menu(activity, "关注");
        waitFor(() -> ShadowToast.showedToast("关注成功"));
        JSONObject params = requests("updateCRMFollowingStatus").get(0).getJSONObject("params");
        assertEquals("C1", params.getString("crmno"));
        assertEquals("follow", params.getString("handletype"));
        assertEquals("★已关注", follow.getText().toString());

        // The action-report form receives the customer's number and company name as clientno and
        // clientname.
        menu(activity, "新增行动汇报");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkrecordAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C1", next.getStringExtra("clientno"));
        assertEquals("甲公司", next.getStringExtra("clientname"));
    }

    /** 更多→导出联系人：三位联系人都交给导出界面，不止列表显示的两位 */
    @Test
    public void exportPassesEveryContact() {
        loggedIn();
        data("getCRMDetail", "{\"result\":\"success\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\","
                + "\"following\":\"1|已关注\",\"attribute\":\"1|我的客户\",\"contacts\":["
                + "{\"contactno\":\"K1\",\"name\":\"李四\"},{\"contactno\":\"K2\",\"name\":\"王五\"},{\"contactno\":\"K3\",\"name\":\"赵六\"}]}");
        CRMDetailActivity detail = start(CRMDetailActivity.class, new Intent().putExtra("crmno", "C1"));
        TextView more = (TextView) detail.findViewById(R.id.right_sure_text);
        waitFor(() -> more.getVisibility() == View.VISIBLE && "更多".equals(more.getText().toString()));
        menu(detail, "导出联系人");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CRMContacts2LocalActivity.class.getName(), next.getComponent().getClassName());
        // All three contacts go in the parcelable CRMContactItems list, not only the two the
        // detail list shows.
        assertEquals(3, next.getParcelableArrayListExtra("CRMContactItems").size());
    }

    /** 更多→导入联系人：只能选一人（后点的替换先点的），带着客户 C1 进入新建联系人，表单是这个人 */
    @Test
    public void importOnePhoneContactIntoCustomer() {
        loggedIn();
        // A fake cursor with name and number columns answers phone-book queries on
        // Phone.CONTENT_URI.
        RoboCursor phoneBook = new RoboCursor();
        phoneBook.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        phoneBook.setResults(new Object[][]{{"王芳", "13800000002"}, {"李娜", "13800000001"}});
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, phoneBook);
        ShareUnifyActivity share = start(ShareUnifyActivity.class, more("导入联系人"));
        ListView list = (ListView) share.findViewById(R.id.shareunify_list);
        // Waits for both phone contacts and for the loading dialog to close. This relies on a
        // dialog having been shown, because getLatestDialog() returns null otherwise.
        waitFor(() -> list.getAdapter().getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Row 0 holds the number ending 0001, although the cursor supplies it second. The next
        // click replaces this choice, because only one person can be picked.
        list.performItemClick(null, 0, 0); // 李娜
        list.performItemClick(null, 1, 0); // 王芳
        click(share.findViewById(R.id.right_sure_text));
        Intent next = shadowOf(share).getNextStartedActivity();
        // The customer number reaches the new-contact form along with the picked person. The form
        // is filled with the second-clicked person, number ending 0002.
        assertEquals("C1", next.getStringExtra("clientno"));
        ContactAddActivity add = start(ContactAddActivity.class, next);
        assertEquals("王芳", ((TextView) add.findViewById(R.id.text_khxm)).getText().toString());
        assertEquals("13800000002", ((TextView) add.findViewById(R.id.text_khsj)).getText().toString());
    }
}
