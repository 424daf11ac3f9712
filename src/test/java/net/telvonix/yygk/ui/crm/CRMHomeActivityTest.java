/*
 * Robolectric tests for the CRM home screen and the screens it opens: the three customer tabs, the
 * route and report icons on a row, search, the nearby-customer map, and the two
 * personal-statistics pages (history track and ranking). Each test logs in and registers canned
 * replies before starting an activity, then drives real views and checks the request parameters
 * the screens send. Row lookups only see list children that are laid out, so tests wait for rows
 * to appear before touching them. Map markers are tapped with synthetic touch events at screen
 * points found from the map's projection.
 */
package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.crmanalysis.CRMHistoryTrackBaiduActivity;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class CRMHomeActivityTest extends OaTest {

    /**
     * Canned getCRMList reply with two clients whose latlong fields are "latitude|longitude". The
     * second client is 1530 m away and the nearby tab is expected to show that as "1km". The first
     * client has a non-zero lastvisitnum, the second has zero.
     */
    private static final String ROWS = "{\"result\":\"success\",\"total\":\"2\",\"areaaround\":\"2500\",\"rows\":["
            + "{\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\",\"clientaddress\":\"东长安街1号\","
            + "\"clientlatlong\":\"39.92|116.41\",\"distance\":\"850\",\"lastvisitnum\":\"3\"},"
            + "{\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\",\"clientaddress\":\"王府井大街2号\","
            + "\"clientlatlong\":\"39.91|116.40\",\"distance\":\"1530\",\"lastvisitnum\":\"0\"}]}";

    /** 列表中客户名称以 name 结尾的一行，未显示时为 null */
    private static View row(ListView list, String name) {
        return row(list, R.id.crmhome_item_clientname, name);
    }

    /**
     * Only scans children the ListView currently has laid out, so rows scrolled out of view are
     * not found. The check is endsWith rather than equals so that numbered names such as "1、" plus
     * a name still match. The first matching row wins and null means no match yet, which is what
     * the waitFor conditions poll for.
     */
    private static View row(ListView list, int id, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null && text.getText().toString().endsWith(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** ll 在地图上的屏幕位置（由公开的 fromScreenLocation 二分查出，可在视图外） */
    private static Point screenPoint(MapView map, LatLng ll) {
        // Two independent binary searches over [-10000, 10000] pixels, one along y = 0 for the
        // longitude and one along x = 0 for the latitude. This assumes longitude grows with x,
        // latitude shrinks with y and the map is not rotated. Each loop halves a range of 20000,
        // so it takes about 15 probes and ends with lo as the last pixel still before the target.
        // The result may lie outside the view, which tapMap checks for.
        Projection projection = map.getMap().getProjection();
        int lo = -10000, hi = 10000;
        while (hi - lo > 1) {
            int mid = (lo + hi) / 2;
            if (projection.fromScreenLocation(new Point(mid, 0)).longitude < ll.longitude) lo = mid; else hi = mid;
        }
        int x = lo;
        lo = -10000;
        hi = 10000;
        while (hi - lo > 1) {
            int mid = (lo + hi) / 2;
            if (projection.fromScreenLocation(new Point(0, mid)).latitude > ll.latitude) lo = mid; else hi = mid;
        }
        return new Point(x, lo);
    }

    private static void touch(MapView map, int action, float x, float y) {
        // Down time and event time are both set to now and meta state is 0, so each event stands
        // alone. Idling the main looper after dispatch lets the map run whatever it posted before
        // the next event arrives.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 像手指一样点地图上 ll 处画的标记；不在视图内时先把地图拖到它 */
    private static void tapMap(MapView map, LatLng ll) {
        // Idle first so any pending layout or camera change is applied before the projection is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Point p = screenPoint(map, ll);
        // If the point is off screen, a drag from the view centre to (width - p.x, height - p.y)
        // shifts the map by exactly the amount that brings the point to the centre. For example,
        // in a 480x800 view with p = (-100, 400) the drag goes from (240, 400) to (580, 400),
        // moving content 340 px right, so the point lands at x = 240. The point is then looked up
        // again.
        if (p.x < 0 || p.y < 0 || p.x >= map.getWidth() || p.y >= map.getHeight()) {
            touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f);
            touch(map, MotionEvent.ACTION_MOVE, map.getWidth() - p.x, map.getHeight() - p.y);
            touch(map, MotionEvent.ACTION_UP, map.getWidth() - p.x, map.getHeight() - p.y);
            p = screenPoint(map, ll);
        }
        // Down and up are sent at the same spot so the map sees a tap, not a drag.
        touch(map, MotionEvent.ACTION_DOWN, p.x, p.y - 5); // 标记画在坐标点上方
        touch(map, MotionEvent.ACTION_UP, p.x, p.y - 5);
    }

    private JSONObject lastParams() throws Exception {
        // Returns the params of the newest getCRMList request, taken from the end of the recorded
        // list.
        return requests("getCRMList").get(requests("getCRMList").size() - 1).getJSONObject("params");
    }

    /** 客户页签：我的/附近/关注 依次请求 attribute 0/1/2；附近行显示距离，点路线图标打开路线 */
    private CRMHomeActivity openNearby() throws Exception {
        // Shared setup for the nearby tab. It checks the first load on the default tab, then
        // switches tabs and checks the second load, leaving the activity on the nearby tab with
        // both rows shown.
        loggedIn();
        data("getCRMList", ROWS);
        CRMHomeActivity activity = start(CRMHomeActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.crmhome_list);
        // The second row appearing means the first load finished. That load is sent with attribute
        // "0", and its rows keep the route icon hidden.
        waitFor(() -> row(list, "乙公司") != null);
        assertEquals("0", lastParams().getString("attribute"));
        assertEquals(View.GONE, row(list, "乙公司").findViewById(R.id.crmhome_item_type1).getVisibility());

        click(activity.findViewById(R.id.crmhome_tabs_near));
        // Waits for exactly one more request and for the route icon to become shown. This guards
        // against reading the rows that are still left over from the first tab.
        waitFor(() -> requests("getCRMList").size() == 2 && row(list, "乙公司") != null
                && row(list, "乙公司").findViewById(R.id.crmhome_item_type1).isShown());
        assertEquals("1", lastParams().getString("attribute"));
        // The nearby request carries the current location as "latitude|longitude";
        // mapQueryAroundHere uses the same point.
        assertEquals("39.915119|116.403963", lastParams().getString("latlong"));
        assertEquals("1km", ((TextView) row(list, "乙公司").findViewById(R.id.crmhome_distance)).getText().toString());
        return activity;
    }

    @Test
    public void tabsAndRouteTap() throws Exception {
        CRMHomeActivity activity = openNearby();
        ListView list = (ListView) activity.findViewById(R.id.crmhome_list);
        // A positive height proves the icon was really laid out, not just flagged visible, before
        // it is clicked.
        assertTrue(row(list, "乙公司").findViewById(R.id.crmhome_item_type1).getHeight() > 0);
        click(row(list, "乙公司").findViewById(R.id.crmhome_item_type1));
        // getNextStartedActivity removes the intent it returns, so later checks see only newer
        // starts.
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(CRMRouteActivity.class.getName(), route.getComponent().getClassName());
        // The route runs from the current location to the row's own latlong, and the row's address
        // is passed as the end address.
        assertEquals("39.915119|116.403963", route.getStringExtra("start"));
        assertEquals("39.91|116.40", route.getStringExtra("end"));
        assertEquals("王府井大街2号", route.getStringExtra("endaddress"));

        click(activity.findViewById(R.id.crmhome_tabs_follow));
        // On the followed tab (third request) the report icon type0 takes the place of the route
        // icon, no location is sent and the distance view is hidden.
        waitFor(() -> requests("getCRMList").size() == 3 && row(list, "甲公司") != null
                && row(list, "甲公司").findViewById(R.id.crmhome_item_type0).isShown());
        assertEquals("2", lastParams().getString("attribute"));
        assertEquals("", lastParams().getString("latlong"));
        assertFalse(row(list, "甲公司").findViewById(R.id.crmhome_distance).isShown());
        assertTrue(row(list, "甲公司").findViewById(R.id.crmhome_item_type0).getHeight() > 0);
        click(row(list, "甲公司").findViewById(R.id.crmhome_item_type0));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkrecordAddActivity.class.getName(), report.getComponent().getClassName());
        // The report form receives the row's crmno under the key clientno.
        assertEquals("C1", report.getStringExtra("clientno"));

        // 搜索：按内容搜客户（type 1），再换成联系人（type 2）
        data("searchCRMList", ROWS);
        click(activity.findViewById(R.id.eventhome_rightcontainer_seach));
        // The search screen is started from the intent the search button produced.
        CRMSearchActivity search = start(CRMSearchActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView found = (ListView) search.findViewById(R.id.crmsearch_list);
        // One search request is already sent when the screen opens, before any text is typed, so
        // the typed search is the second request.
        waitFor(() -> requests("searchCRMList").size() == 1);
        ((TextView) search.findViewById(R.id.crmsearch_content)).setText("公司");
        click(search.findViewById(R.id.crmsearch_search));
        waitFor(() -> requests("searchCRMList").size() == 2 && row(found, "乙公司") != null);
        assertEquals("1", requests("searchCRMList").get(1).getJSONObject("params").getString("type"));
        assertEquals("公司", requests("searchCRMList").get(1).getJSONObject("params").getString("content"));
        // The reply is swapped for contact-shaped rows before the type changes, so the third
        // request gets them.
        data("searchCRMList", "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
                + "{\"contactno\":\"K1\",\"name\":\"李娜\",\"clientcompanyname\":\"甲公司\"},"
                + "{\"contactno\":\"K2\",\"name\":\"王芳\",\"clientcompanyname\":\"乙公司\"}]}");
        click(search.findViewById(R.id.crmsearch_type));
        ListView types = (ListView) shadowOf(search.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Position 1 in the type popup selects the contacts type, which is sent as type "2".
        types.performItemClick(types.getChildAt(1), 1, 1); // 联系人
        // Contact rows are matched through their own name view, crmcontacts_clientname, not the
        // customer name view.
        waitFor(() -> requests("searchCRMList").size() == 3 && row(found, R.id.crmcontacts_clientname, "李娜") != null);
        assertEquals("2", requests("searchCRMList").get(2).getJSONObject("params").getString("type"));
    }

    /** 是否有一次地图查询（limit 50）的东北、西南角把当前位置围在中间 */
    private boolean mapQueryAroundHere() throws Exception {
        // Only requests with limit "50" count as map queries. Both corners are split on an escaped
        // pipe because split takes a regex. The comparisons are strict on both sides, so a box
        // whose corners both equal the current point does not qualify.
        for (JSONObject request : requests("getCRMList")) {
            JSONObject params = request.getJSONObject("params");
            if ("50".equals(params.getString("limit"))) {
                String[] ne = params.getString("northeastlatlong").split("\\|");
                String[] sw = params.getString("southwestlatlong").split("\\|");
                if (Double.parseDouble(sw[0]) < 39.915119 && 39.915119 < Double.parseDouble(ne[0])
                        && Double.parseDouble(sw[1]) < 116.403963 && 116.403963 < Double.parseDouble(ne[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void nearbyMapQueriesByBounds() throws Exception {
        CRMHomeActivity activity = openNearby();
        click(activity.findViewById(R.id.crmhome_map));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The map screen is started from the intent the home screen's map button produced.
        CRMNearbyActivity_new map = start(CRMNearbyActivity_new.class, next);
        ListView list = (ListView) map.findViewById(R.id.crmnearby_new_listview);
        // 按地图范围查询：范围包含当前位置，且不是一个点
        waitFor(() -> mapQueryAroundHere() && row(list, "甲公司") != null);
        // The map screen's list prefixes each name with its position, here "1、".
        assertEquals("1、甲公司", ((TextView) row(list, "甲公司").findViewById(R.id.crmhome_item_clientname)).getText().toString());
        // 点乙公司的标记：信息窗显示去掉序号的客户名
        MapView mapView = (MapView) map.findViewById(R.id.crmnearby_new_bdmapview);
        // Taps the second client's marker at its latlong from ROWS; its info window must show the
        // plain name.
        tapMap(mapView, new LatLng(39.91, 116.40));
        assertTrue(text(mapView, "乙公司") != null);
    }

    /** 不带位置打开附近客户：定位后点客户的路线，起点是定位处 */
    @Test
    public void nearbyRouteStartsFromFix() {
        CRMEntity entity = new CRMEntity();
        entity.clientname = "甲公司";
        entity.latlong = "39.92|116.41";
        entity.type = 1;
        ArrayList<CRMEntity> rows = new ArrayList<>();
        rows.add(entity);
        CRMNearbyActivity nearby = start(CRMNearbyActivity.class, new Intent().putParcelableArrayListExtra("CRMEntitys", rows));
        ListView list = (ListView) nearby.findViewById(R.id.crmnearby_listview);
        waitFor(() -> row(list, "甲公司") != null);
        click(row(list, "甲公司").findViewById(R.id.crmhome_item_type1));
        assertEquals("39.915119|116.403963", shadowOf(nearby).getNextStartedActivity().getStringExtra("start"));
    }

    /** 底部“个人统计”页签上的一项 */
    private CRMHomeActivity openStat(int item) {
        // Shared setup for the statistics tab. Idling after the tab click lets the tab's content
        // be attached before the given item inside it is clicked.
        loggedIn();
        data("getCRMList", ROWS);
        CRMHomeActivity activity = start(CRMHomeActivity.class, null);
        click(activity.findViewById(R.id.activity_crmhome_tab_stat));
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(item));
        return activity;
    }

    @Test
    public void historyTrackOfLast30Days() throws Exception {
        // Canned history records, each with a reallatlong. The second record has no visit address,
        // so its marker needs an address looked up from its coordinates.
        data("getBoardNewWorkRecordList", "{\"result\":\"success\",\"total\":\"2\",\"rows\":["
                + "{\"recordno\":\"W1\",\"crmno\":\"C1\",\"clientcompanyname\":\"甲公司\",\"recordcreator\":\"张三\",\"reallatlong\":\"39.92|116.41\"},"
                + "{\"recordno\":\"W2\",\"crmno\":\"C2\",\"clientcompanyname\":\"乙公司\",\"recordcreator\":\"张三\",\"reallatlong\":\"39.91|116.40\"}]}");
        CRMHomeActivity activity = openStat(R.id.fragment_personal_stat_history);
        CRMHistoryTrackBaiduActivity track = start(CRMHistoryTrackBaiduActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView list = (ListView) track.findViewById(R.id.crm_historytrack_listview);
        waitFor(() -> list.getAdapter().getCount() == 4); // 刷新头、两条、加载更多
        // Rows are matched by creator text with a "1、" prefix, and the company is read from the
        // row's time_company view.
        assertEquals("甲公司", ((TextView) row(list, R.id.crm_newworkrecord_creator, "1、张三")
                .findViewById(R.id.crm_newworkrecord_time_company)).getText().toString());

        // The range runs from today minus 30 days to today. It is sent as yyyy-MM-dd in starttime
        // and endtime and shown as "yyyy.MM.dd ~ yyyy.MM.dd" in the date label.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -30);
        JSONObject params = requests("getBoardNewWorkRecordList").get(0).getJSONObject("params");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(from.getTime()), params.getString("starttime"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), params.getString("endtime"));
        // "no" carries the user id the test expects for the logged-in user.
        assertEquals("U001", params.getString("no"));
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(from.getTime()) + " ~ " + new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
                ((TextView) track.findViewById(R.id.crm_historytrack_date)).getText().toString());
        // 点乙公司那条记录的足迹点：没有拜访地址，按坐标查出的地址显示在信息窗
        MapView mapView = (MapView) track.findViewById(R.id.crm_historytrack_bdmapview);
        tapMap(mapView, new LatLng(39.91, 116.40));
        // Waits for the reverse-geocoded address of the tapped point to appear in the info window.
        waitFor(() -> text(mapView, "北京市东城区东长安街") != null);
    }

    @Test
    public void rankingByMonthAndType() throws Exception {
        // In this reply total is a number rather than a string, and the rows put the larger count
        // first.
        data("getWorkRecordRankingList", "{\"result\":\"success\",\"total\":2,\"rows\":["
                + "{\"userid\":\"U002\",\"username\":\"李四\",\"number\":\"12\"},{\"userid\":\"U001\",\"username\":\"张三\",\"number\":\"7\"}]}");
        CRMHomeActivity activity = openStat(R.id.fragment_personal_stat_rank);
        RankActivity rank = start(RankActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView list = (ListView) rank.findViewById(R.id.activity_rank_list);
        waitFor(() -> row(list, R.id.activity_rank_list_item_name, "张三") != null);
        assertEquals("7", ((TextView) row(list, R.id.activity_rank_list_item_name, "张三")
                .findViewById(R.id.activity_rank_list_item_num_text)).getText().toString());
        // The default range starts on the 1st of the current month, and the default type is "0".
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        JSONObject params = requests("getWorkRecordRankingList").get(0).getJSONObject("params");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(month.getTime()), params.getString("starttime"));
        assertEquals("0", params.getString("type"));

        // 上月
        click(rank.findViewById(R.id.activity_rank_date_lyt));
        // Picking the previous month sends a second request covering that whole month.
        click(shadowOf(rank.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_rank_date_pre_month));
        waitFor(() -> requests("getWorkRecordRankingList").size() == 2);
        // Because month is already on day 1, subtracting a month lands on the 1st of the previous
        // month. Setting the actual maximum then gives its last day, for example 28 for a non-leap
        // February.
        month.add(Calendar.MONTH, -1);
        params = requests("getWorkRecordRankingList").get(1).getJSONObject("params");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(month.getTime()), params.getString("starttime"));
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(month.getTime()), params.getString("endtime"));

        // 新增行动汇报数
        click(rank.findViewById(R.id.activity_rank_num_lyt));
        ListView types = (ListView) shadowOf(rank.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // A null view is passed; position 1 selects type "1", and its label replaces the count
        // heading.
        types.performItemClick(null, 1, 1);
        waitFor(() -> requests("getWorkRecordRankingList").size() == 3);
        assertEquals("1", requests("getWorkRecordRankingList").get(2).getJSONObject("params").getString("type"));
        assertEquals("新增行动汇报数", ((TextView) rank.findViewById(R.id.activity_rank_num_text)).getText().toString());
    }
}
