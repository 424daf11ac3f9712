/*
 * Tests the market daily report flows. The first test stubs a month list that holds only
 * yesterday, so today's cell offers creation. Clicking it sends creatlog with today's date and
 * PLACE and opens the add screen. That screen loads two sub-logs; submit is refused, a contact is
 * picked through ContactSelectActivity, and save sends the sub-log array. The second test goes
 * from the query tab's department list to the user list, and then to that user's report calendar,
 * whose list request carries their ID.
 */
package net.telvonix.yygk.ui.marketdaily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.reportmanager.reportsearch.LogUserListActivity;
import net.telvonix.yygk.ui.reportmanager.reportsearch.PersonalReportListActivity;
import net.telvonix.yygk.ui.saleopp.ContactSelectActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MarketDailyListActivityTest extends OaTest {

    /**
     * Expected in the static MarketDailyListActivity.LOCATION before creation, and sent as
     * location by both creatlog and addMarketDailyReport.
     */
    private static final String PLACE = "北京市-北京市-东城区";

    @Test
    public void createTodaysReportWithLocation() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Yesterday is the current time minus 86,400,000 ms, which is 24 hours, formatted the same
        // way as today.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        loggedIn();
        // Only yesterday is listed, with logSta 99, so today has no report and shows 点击创建.
        data("getMarketDailyReportList", "{\"items\":[{\"logDtm\":\"" + yesterday + "\",\"logSta\":\"99\"}]}");
        // The logNo L1 returned here is later sent back as logNo on save.
        data("creatlog", "{\"logNo\":\"L1\",\"state\":\"00\"}");
        data("getMarketDailyReportLocationList", "{\"result\":\"success\",\"rows\":[{\"pkvalue\":\"P1\",\"location\":\"客户现场\"},{\"pkvalue\":\"P2\",\"location\":\"公司\"}]}");
        // Sub-log S2 has an empty goal, which is what makes submit refuse below.
        data("getMarketDailyReportDetail", "{\"result\":\"success\",\"info\":{\"logNo\":\"L1\",\"usrNam\":\"张三\",\"logSta\":\"00\","
                + "\"location\":\"" + PLACE + "\",\"logDtm\":\"" + today + "\"},\"sublog\":["
                + "{\"sublogNo\":\"S1\",\"prjNo\":\"J1\",\"prjNam\":\"机房改造\",\"contactNo\":\"K1\",\"contactNam\":\"李四\",\"sublogNote\":\"交流方案\",\"goal\":\"确认需求\",\"location\":\"客户现场\",\"locationNo\":\"P1\"},"
                + "{\"sublogNo\":\"S2\",\"prjNo\":\"J2\",\"prjNam\":\"网络升级\",\"contactNo\":\"K2\",\"contactNam\":\"王五\",\"sublogNote\":\"报价\",\"goal\":\"\",\"location\":\"公司\",\"locationNo\":\"P2\"}]}");
        data("addMarketDailyReport", "{\"result\":\"success\",\"subLog\":[]}");

        MarketDailyListActivity list = start(MarketDailyListActivity.class, null);
        TextView state = (TextView) list.findViewById(R.id.report_sta);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 日历 100 ms 后请求本月日报
        waitFor(() -> requests("getMarketDailyReportList").size() > 0 && "点击创建".equals(state.getText().toString())
                && PLACE.equals(MarketDailyListActivity.LOCATION));
        click(list.findViewById(R.id.report_desc_layout));
        // peekNextStartedActivity does not remove the intent, so polling is harmless;
        // getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MarketDailyAddActivity.class.getName(), next.getComponent().getClassName());
        JSONObject created = requests("creatlog").get(0).getJSONObject("params");
        assertEquals(today, created.getString("curDtm"));
        assertEquals(PLACE, created.getString("location"));

        MarketDailyAddActivity add = start(MarketDailyAddActivity.class, next);
        ListView rows = (ListView) add.findViewById(R.id.listView_market_daily_add);
        waitFor(() -> rows.getAdapter().getCount() == 3); // 抬头 + 两条明细
        // Opening the add screen records a second creatlog request, at index 1, which also carries
        // PLACE.
        assertEquals(PLACE, requests("creatlog").get(1).getJSONObject("params").getString("location"));
        // The refusal comes from S2's empty goal; no addMarketDailyReport request is made.
        click(add.findViewById(R.id.right_sure_text)); // 提交
        assertEquals("达成目标不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("addMarketDailyReport").size());

        // 第一条明细的联系人：点行选钱七，带回表单，保存时送出 K6
        data("getMarketDailyReportContactList", "{\"result\":\"success\",\"rows\":[{\"contactno\":\"K5\",\"name\":\"赵六\"},{\"contactno\":\"K6\",\"name\":\"钱七\",\"position\":\"总监\"}]}");
        // Child 0 is the header, so child 1 is the first detail row, S1.
        click(rows.getChildAt(1).findViewById(R.id.tv_item_market_daily_add_contact));
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        ContactSelectActivity select = start(ContactSelectActivity.class, pick);
        ListView contacts = (ListView) select.findViewById(R.id.customer_contact_listview);
        waitFor(() -> contacts.getAdapter().getCount() == 4); // 下拉头 + 两行 + 上拉脚
        // Position 0 is the pull-down header and position 1 is 赵六, so position 2 is 钱七, K6.
        tap(contacts, 2);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> "钱七".equals(((TextView) rows.getChildAt(1).findViewById(R.id.tv_item_market_daily_add_contact)).getText().toString()));

        // Unlike submit, save succeeds even though S2's goal is still empty.
        click(add.findViewById(R.id.right_delete_text)); // 保存
        waitFor(() -> ShadowToast.showedToast("保存成功"));
        JSONObject params = requests("addMarketDailyReport").get(0).getJSONObject("params");
        assertEquals(PLACE, params.getString("location"));
        assertEquals("L1", params.getString("logNo"));
        assertEquals("0", params.getString("type"));
        // subLog arrives as a JSON string inside params, so it is parsed again. Entry 0 is S1 with
        // the newly picked K6, and entry 1 is S2, which keeps its location as subLocation.
        JSONArray subLog = new JSONArray(params.getString("subLog"));
        assertEquals(2, subLog.length());
        assertEquals("K6", subLog.getJSONObject(0).getString("contactNo"));
        assertEquals("S2", subLog.getJSONObject(1).getString("subLogNo"));
        assertEquals("公司", subLog.getJSONObject(1).getString("subLocation"));
    }

    @Test
    public void deptThenPersonReports() throws Exception {
        loggedIn();
        data("getMarketDailyReportDeptList", "{\"result\":\"success\",\"dept\":[{\"cstNo\":\"D01\",\"cstNam\":\"研发部\"},{\"cstNo\":\"D02\",\"cstNam\":\"市场部\"}]}");
        data("getMarketDailyReportUserList", "{\"result\":\"success\",\"users\":[{\"usrId\":\"U002\",\"usrNam\":\"李四\"},{\"usrId\":\"U003\",\"usrNam\":\"王五\"}]}");
        MarketDailyListActivity list = start(MarketDailyListActivity.class, null);
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1); // 日报查询
        // The query page's list is looked up through the pager's second child.
        ListView depts = (ListView) ((ViewPager) list.findViewById(R.id.viewPager)).getChildAt(1).findViewById(R.id.listView);
        waitFor(() -> depts.getAdapter().getCount() == 2);
        // Position 1 is 市场部, D02, which is expected as cstNo in the user-list request.
        depts.performItemClick(depts.getChildAt(1), 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        LogUserListActivity users = start(LogUserListActivity.class, next);
        ListView rows = (ListView) users.findViewById(R.id.listView);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("D02", requests("getMarketDailyReportUserList").get(0).getJSONObject("params").getString("cstNo"));
        assertEquals("市场部", ((TextView) users.findViewById(R.id.titleView)).getText().toString());

        // Row 1 is 王五, whose usrId U003 is passed on as an extra.
        click(rows.getChildAt(1));
        Intent person = shadowOf(users).getNextStartedActivity();
        assertEquals(PersonalReportListActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("U003", person.getStringExtra("usrId"));
        assertEquals(true, person.getBooleanExtra("marketdialy", false));
        // The snapshot marks where this user's request will land, because the user's own calendar
        // page has already made list requests.
        int before = requests("getMarketDailyReportList").size(); // 自己的日历页已请求过
        start(PersonalReportListActivity.class, person); // 此人的营销日报日历
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 日历稍后才取本月
        waitFor(() -> requests("getMarketDailyReportList").size() > before);
        // The request at index before belongs to the opened person's calendar and carries their
        // userid.
        assertEquals("U003", requests("getMarketDailyReportList").get(before).getJSONObject("params").getString("userid"));
    }
}
