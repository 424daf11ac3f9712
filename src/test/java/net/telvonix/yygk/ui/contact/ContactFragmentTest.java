/*
 * Robolectric tests of the contacts tab in MainActivity and the screens it opens: the company
 * picker, the organisation tree and the person card. Each test first calls contacts(), which stubs
 * the company list and the "orgnaizinfo" reply, starts MainActivity, switches to the second tab
 * and waits until the friend list shows the three built-in users plus any extras. That call sets
 * the fields main and list, which names(), text() and the click steps read, so it must run first.
 * Requests the screens send are checked afterwards through requests(), indexed in the order they
 * were made.
 */
package net.telvonix.yygk.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.chat.ImageBrowserActivity;
import net.telvonix.yygk.ui.dynamic.DynamicSelfActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactFragmentTest extends OaTest {
    private MainActivity main;
    private ListView list;

    /** 通讯录：按拼音 A–Z 排列；按姓名、拼音、首字母、电话搜索；点搜索结果打开此人 */
    @Test
    public void contactsSortedAndSearched() throws Exception {
        contacts();
        // The first orgnaizinfo request comes from the contacts tab itself; currNo 16 is the id of
        // the first entry in the stubbed company list.
        JSONObject params = requests("orgnaizinfo").get(0).getJSONObject("params");
        assertEquals("3", params.getString("level"));
        assertEquals("16", params.getString("currNo"));
        // The list is in pinyin order (li, wang, zhang), not reply order, which puts U001 first.
        assertEquals("李四 王芳 张三", names());
        assertEquals("云帆科技有限公司", text(R.id.compang_name));
        EditText search = (EditText) main.findViewById(R.id.et_msg_search);
        // Full pinyin matches: "wang" keeps only U003.
        search.setText("wang");
        assertEquals("王芳", names());
        // Pinyin initials also match: "zs" keeps only U001.
        search.setText("zs");
        assertEquals("张三", names());
        // A Chinese character of the name matches directly.
        search.setText("李");
        assertEquals("李四", names());
        // A phone prefix matches too, since only U003's number starts with 1390.
        search.setText("1390");
        assertEquals("王芳", names());
        // Item positions count the list's header views. Position 2 is the single filtered row,
        // U003, just as positions 3 and 4 are U003 and U001 in the full list used by the card
        // tests.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("U003", next.getStringExtra("id"));
    }

    /** 公司→选第二家→确定：标题换成该公司，按其 currNo 重新取人员 */
    @Test
    public void switchCompany() throws Exception {
        contacts();
        // The company entry starts CompanyList for a result. The same intent must be handed back
        // to receiveResult below so MainActivity can pair the reply with its request.
        click(main.findViewById(R.id.org_list));
        Intent toList = shadowOf(main).getNextStartedActivityForResult().intent;
        CompanyList companies = Robolectric.buildActivity(CompanyList.class, toList).setup().get();
        ListView rows = (ListView) companies.findViewById(R.id.company_list);
        // The current company, row 0, starts checked; clicking row 1 picks the second company, id
        // 17.
        assertEquals(0, rows.getCheckedItemPosition());
        shadowOf(rows).performItemClick(1);
        click(companies.findViewById(R.id.right_sure_text));
        // The picker returns result code 10, with the chosen company's name and id as string
        // extras.
        assertEquals(10, shadowOf(companies).getResultCode());
        assertEquals("云帆物流有限公司", shadowOf(companies).getResultIntent().getStringExtra("CompanyName"));
        assertEquals("17", shadowOf(companies).getResultIntent().getStringExtra("CompanyId"));
        // Feeding the result back makes MainActivity load people again; the second orgnaizinfo
        // request arrives asynchronously, hence the wait.
        shadowOf(main).receiveResult(toList, 10, shadowOf(companies).getResultIntent());
        waitFor(() -> requests("orgnaizinfo").size() == 2);
        // The reload keeps level 3 and only swaps currNo from 16 to 17.
        assertEquals("17", requests("orgnaizinfo").get(1).getJSONObject("params").getString("currNo"));
        assertEquals("3", requests("orgnaizinfo").get(1).getJSONObject("params").getString("level"));
        assertEquals("云帆物流有限公司", text(R.id.compang_name));
    }

    /** 组织架构：本公司的部门和人员；点第二个部门按其 id 取下一层 */
    @Test
    public void orgTree() throws Exception {
        contacts();
        // The organisation entry starts OrgList with level "0".
        click(main.findViewById(R.id.orgnaize_group));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("0", next.getStringExtra("level"));
        OrgList org = Robolectric.buildActivity(OrgList.class, next).setup().get();
        ListView depts = (ListView) org.findViewById(R.id.dept_list);
        ListView users = (ListView) org.findViewById(R.id.user_list);
        // The two departments in the reply fill the department list. OrgList's request is the
        // second orgnaizinfo call overall, after the contacts tab's, hence index 1.
        waitFor(() -> depts.getAdapter().getCount() == 2);
        assertEquals("16", requests("orgnaizinfo").get(1).getJSONObject("params").getString("currNo"));
        assertEquals("0", requests("orgnaizinfo").get(1).getJSONObject("params").getString("level"));
        // All three users are listed below the header views, and adapter position 1 holds U001.
        assertEquals(3, users.getAdapter().getCount() - users.getHeaderViewsCount());
        assertEquals("张三", ((SortUser) users.getAdapter().getItem(1)).getName());
        // Position 1 is the second department, D02, and its name is passed on as the next screen's
        // title.
        shadowOf(depts).performItemClick(1);
        Intent dept = shadowOf(org).getNextStartedActivity();
        assertEquals("销售部", dept.getStringExtra("title"));
        // Building the child OrgList sends the third request, for D02, one level deeper: level
        // goes from 0 to 1.
        Robolectric.buildActivity(OrgList.class, dept).setup();
        waitFor(() -> requests("orgnaizinfo").size() == 3);
        assertEquals("D02", requests("orgnaizinfo").get(2).getJSONObject("params").getString("currNo"));
        assertEquals("1", requests("orgnaizinfo").get(2).getJSONObject("params").getString("level"));
    }

    /** 组织架构：没有邮箱等可选项的人员也列出 */
    @Test
    public void orgTreeListsUserWithoutEmail() throws Exception {
        // This extra user has no phone, email or position keys at all. Users built by user()
        // always carry those keys, even when they are empty.
        contacts("{\"id\":\"U004\",\"name\":\"赵六\",\"dept\":\"研发部\",\"orgNo\":\"16\",\"orgName\":\"云帆科技有限公司\",\"cloudSta\":\"1\"}");
        click(main.findViewById(R.id.orgnaize_group));
        OrgList org = Robolectric.buildActivity(OrgList.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView depts = (ListView) org.findViewById(R.id.dept_list);
        ListView users = (ListView) org.findViewById(R.id.user_list);
        waitFor(() -> depts.getAdapter().getCount() == 2);
        // Four user rows show that the user lacking optional keys was kept.
        assertEquals(4, users.getAdapter().getCount() - users.getHeaderViewsCount());
    }

    /** 人员名片：显示行中各项、打电话/短信/邮件、动态和头像 */
    @Test
    public void personCard() {
        contacts();
        shadowOf(list).performItemClick(3); // 王芳
        FriendDetails card = Robolectric.buildActivity(FriendDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("王芳", ((TextView) card.findViewById(R.id.tv_friend_name_details)).getText().toString());
        // The number keeps its first three and last four digits, with a leading space: 13900005678
        // becomes " 139****5678".
        assertEquals(" 139****5678", ((TextView) card.findViewById(R.id.tv_friend_details_phone)).getText().toString());
        assertEquals("销售部", ((TextView) card.findViewById(R.id.tv_friend_details_dept)).getText().toString());
        assertEquals("经理", ((TextView) card.findViewById(R.id.tv_friend_details_position)).getText().toString());
        click(card.findViewById(R.id.im_phone));
        // Each contact icon starts an intent whose data uses the matching scheme: tel:, smsto: or
        // mailto:.
        assertEquals("tel:13900005678", shadowOf(card).getNextStartedActivity().getDataString());
        click(card.findViewById(R.id.im_sms));
        assertEquals("smsto:13900005678", shadowOf(card).getNextStartedActivity().getDataString());
        click(card.findViewById(R.id.im_mail));
        assertEquals("mailto:wf@yf.cn", shadowOf(card).getNextStartedActivity().getDataString());
        // The trends entry and the photo both identify the person by the id extra passed from the
        // list row, U003.
        click(card.findViewById(R.id.dynamic_layout));
        Intent trends = shadowOf(card).getNextStartedActivity();
        assertEquals(DynamicSelfActivity.class.getName(), trends.getComponent().getClassName());
        assertEquals("U003", trends.getStringExtra("singleId"));
        click(card.findViewById(R.id.im_friend_details_photo));
        assertEquals("U003", shadowOf(card).getNextStartedActivity().getStringExtra(ImageBrowserActivity.USER_ID));
    }

    /** 名片上的多个号码分开打码，拨打时选其中一个；无邮箱时不显示邮件 */
    @Test
    public void cardWithSeveralPhones() {
        contacts();
        shadowOf(list).performItemClick(4); // 张三
        FriendDetails card = Robolectric.buildActivity(FriendDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // U001's phone field holds two numbers joined by "、". Each is masked on its own and the
        // results are shown space-separated, so 01088886666 becomes 010****6666.
        assertEquals(" 138****1234 010****6666", ((TextView) card.findViewById(R.id.tv_friend_details_phone)).getText().toString());
        // An empty email makes the mail icon INVISIBLE, which keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.im_mail).getVisibility());
        click(card.findViewById(R.id.im_phone));
        // With two numbers, the phone icon opens a bottom popup with one row per number instead of
        // dialing. Row 1 is the second number.
        ListView numbers = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        assertEquals(2, numbers.getAdapter().getCount());
        shadowOf(numbers).performItemClick(1);
        assertEquals("tel:01088886666", shadowOf(card).getNextStartedActivity().getDataString());
    }

    /** 姓名为空的人员照样列出，通讯录照常显示 */
    @Test
    public void contactWithEmptyName() {
        // user() writes empty strings for the name and email, so both keys are present but blank.
        contacts(user("U004", "", "研发部", "实习生", "13600002222", ""));
        // trim() copes with the blank name landing at either end. names() adds no separator while
        // the builder is still empty, so a blank first entry adds nothing, and a blank last entry
        // leaves one trailing space. A blank name in the middle would leave a double space and
        // fail.
        assertEquals("李四 王芳 张三", names().trim());
    }

    /** 登录后打开通讯录页签，等人员列表显示 */
    private void contacts(String... more) {
        loggedIn();
        // The first company, id 16, is the one the tab starts with, as the currNo checks show.
        data("orginfo", "[{\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"},{\"NAME\":\"云帆物流有限公司\",\"ID\":\"17\"}]");
        // The reply holds two leaf departments and three users; any JSON strings in more are
        // appended to the users array.
        data("orgnaizinfo", "{\"depts\":[{\"id\":\"D01\",\"name\":\"研发部\",\"leafage\":\"1\"},"
                + "{\"id\":\"D02\",\"name\":\"销售部\",\"leafage\":\"1\"}],\"users\":["
                + user("U001", "张三", "研发部", "软件工程师", "13800001234、01088886666", "") + ","
                + user("U002", "李四", "研发部", "测试", "13700001111", "") + ","
                + user("U003", "王芳", "销售部", "经理", "13900005678", "wf@yf.cn")
                + (more.length > 0 ? "," + String.join(",", more) : "") + "]}");
        main = start(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        // Idling the main looper runs whatever the tab selection queued, so the contacts views
        // exist before list_friends is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) main.findViewById(R.id.list_friends);
        // Counts data rows only, excluding header and footer views, and expects three built-in
        // users plus one per extra.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3 + more.length);
    }

    /**
     * Builds one user object by plain concatenation, with no escaping, so values must not contain
     * quotes or backslashes. Every user gets orgNo 16 and cloudSta 1.
     */
    private static String user(String id, String name, String dept, String position, String phone, String email) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"dept\":\"" + dept + "\",\"position\":\"" + position
                + "\",\"orgNo\":\"16\",\"orgName\":\"云帆科技有限公司\",\"phone\":\"" + phone + "\",\"email\":\"" + email
                + "\",\"cloudSta\":\"1\"}";
    }

    /** 列表中显示的姓名，以空格分隔 */
    private String names() {
        StringBuilder names = new StringBuilder();
        // Walks only the adapter positions between header and footer views; every item there must
        // be a SortUser, or the cast throws.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.append(names.length() == 0 ? "" : " ").append(((SortUser) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
