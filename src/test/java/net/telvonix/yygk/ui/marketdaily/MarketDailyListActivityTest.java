package net.telvonix.yygk.ui.marketdaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.HomeTiles;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;
import net.telvonix.yygk.ui.reportmanager.reportsearch.LogUserListActivity;
import net.telvonix.yygk.ui.reportmanager.reportsearch.PersonalReportListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MarketDailyListActivityTest extends OaTest {

    private static final String PLACE = "北京市-北京市-东城区";

    @Test
    public void createTodaysReportWithLocation() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        loggedIn();
        data("getMarketDailyReportList", "{\"items\":[{\"logDtm\":\"" + yesterday + "\",\"logSta\":\"99\"}]}");
        data("creatlog", "{\"logNo\":\"L1\",\"state\":\"00\"}");
        data("getMarketDailyReportLocationList", "{\"result\":\"success\",\"rows\":[{\"pkvalue\":\"P1\",\"location\":\"客户现场\"},{\"pkvalue\":\"P2\",\"location\":\"公司\"}]}");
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
        list.findViewById(R.id.report_desc_layout).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MarketDailyAddActivity.class.getName(), next.getComponent().getClassName());
        JSONObject created = requests("creatlog").get(0).getJSONObject("params");
        assertEquals(today, created.getString("curDtm"));
        assertEquals(PLACE, created.getString("location"));

        MarketDailyAddActivity add = start(MarketDailyAddActivity.class, next);
        ListView rows = (ListView) add.findViewById(R.id.listView_market_daily_add);
        waitFor(() -> rows.getAdapter().getCount() == 3); // 抬头 + 两条明细
        assertEquals(PLACE, requests("creatlog").get(1).getJSONObject("params").getString("location"));
        add.findViewById(R.id.right_sure_text).performClick(); // 提交
        assertEquals("达成目标不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("addMarketDailyReport").size());

        add.findViewById(R.id.right_delete_text).performClick(); // 保存
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("addMarketDailyReport").get(0).getJSONObject("params");
        assertEquals(PLACE, params.getString("location"));
        assertEquals("L1", params.getString("logNo"));
        assertEquals("0", params.getString("type"));
        JSONArray subLog = new JSONArray(params.getString("subLog"));
        assertEquals(2, subLog.length());
        assertEquals("S2", subLog.getJSONObject(1).getString("subLogNo"));
        assertEquals("公司", subLog.getJSONObject(1).getString("subLocation"));
    }

    /** 日报查询：部门 → 该部门的人（cstNo）→ 某人的日报日历（userid）→ 已提交的当日日报只读打开 */
    @Test
    public void deptThenPersonThenReport() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        loggedIn();
        data("getMarketDailyReportDeptList", "{\"result\":\"success\",\"dept\":[{\"cstNo\":\"D01\",\"cstNam\":\"研发部\"},"
                + "{\"cstNo\":\"D02\",\"cstNam\":\"市场部\"}]}");
        data("getMarketDailyReportUserList", "{\"result\":\"success\",\"users\":[{\"usrId\":\"U002\",\"usrNam\":\"李四\"},"
                + "{\"usrId\":\"U003\",\"usrNam\":\"王芳\"}]}");
        data("getMarketDailyReportList", "{\"items\":[{\"logDtm\":\"" + today + "\",\"logSta\":\"99\"}]}");
        MarketDailyListActivity list = start(MarketDailyListActivity.class, HomeTiles.click("营销日报"));
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ListView depts = (ListView) list.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
        waitFor(() -> depts.getAdapter().getCount() == 2);
        shadowOf(depts).performItemClick(1);

        LogUserListActivity users = start(LogUserListActivity.class, shadowOf(list).getNextStartedActivity());
        ListView people = (ListView) users.findViewById(R.id.listView);
        waitFor(() -> people.getAdapter().getCount() == 2);
        assertEquals("D02", requests("getMarketDailyReportUserList").get(0).getJSONObject("params").getString("cstNo"));
        assertEquals("市场部", ((TextView) users.findViewById(R.id.titleView)).getText().toString());
        shadowOf(people).populateItems();
        people.getChildAt(1).performClick();

        PersonalReportListActivity person = start(PersonalReportListActivity.class, shadowOf(users).getNextStartedActivity());
        assertEquals("王芳", ((TextView) person.findViewById(R.id.titleView)).getText().toString());
        TextView state = (TextView) person.findViewById(R.id.report_sta);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> "已提交".equals(state.getText().toString()));
        List<JSONObject> calendars = requests("getMarketDailyReportList");
        assertEquals("U003", calendars.get(calendars.size() - 1).getJSONObject("params").getString("userid"));
        person.findViewById(R.id.report_desc_layout).performClick();
        Intent detail = shadowOf(person).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("U003", detail.getStringExtra("userId"));
        assertTrue(detail.getBooleanExtra("marketdaily", false));
    }
}
