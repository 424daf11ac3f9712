/*
 * Tests the personnel trend feed and the form that adds or edits a trend. The first test loads the
 * feed from its home tile and checks the request's user and org. It then opens the add form for
 * result, checks that an empty form is refused, and reads back the addMyTrend params. The second
 * test starts the form directly from intent extras in read mode, switches it to editing and turns
 * all-day off, then checks that start and end times are sent to the minute with seconds appended.
 */
package net.telvonix.yygk.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.HomeTiles;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class DynamicHomeActivityTest extends OaTest {

    @Test
    public void feedThenPostTrend() throws Exception {
        loggedIn();
        data("getAllTrend", "{\"msgNum\":\"0\",\"total\":\"2\",\"maxKey\":\"9\",\"items\":[{\"title\":\"2026-12-17\",\"events\":["
                + "{\"no\":\"T1\",\"name\":\"李四\",\"id\":\"U002\",\"location\":\"天津\",\"content\":\"客户拜访\",\"allDay\":\"true\",\"comment\":\"0\"},"
                + "{\"no\":\"T2\",\"name\":\"王五\",\"id\":\"U003\",\"location\":\"北京\",\"content\":\"方案评审\",\"allDay\":\"true\",\"comment\":\"1\"}]}]}");
        data("addMyTrend", "{\"result\":\"success\"}");
        DynamicHomeActivity home = (DynamicHomeActivity) start(DynamicHomeActivity.class, HomeTiles.click("人员动态"));
        ListView feed = (ListView) home.findViewById(R.id.dynamic_list);
        waitFor(() -> feed.getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount() == 2);
        JSONObject params = requests("getAllTrend").get(0).getJSONObject("params");
        // The feed request carries the logged-in user's id and org number.
        assertEquals("U001", params.getString("currentName"));
        assertEquals("16", params.getString("orgNo"));

        click(home.findViewById(R.id.dynamichome_rightcontainer_add));
        // The add form is launched for a result, so it is captured with
        // getNextStartedActivityForResult, not getNextStartedActivity.
        ShadowActivity.IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
        DynamicAddActivity form = (DynamicAddActivity) start(DynamicAddActivity.class, add.intent);
        // With both content and place empty the form shows a toast and sends nothing.
        click(form.findViewById(R.id.right_sure_text));
        assertEquals("请填写工作内容和地点", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("addMyTrend").size());
        ((EditText) form.findViewById(R.id.content_key)).setText("仓库盘点");
        ((EditText) form.findViewById(R.id.dynamic_place)).setText("廊坊仓");
        click(form.findViewById(R.id.right_sure_text));
        waitFor(form::isFinishing);
        assertEquals("添加动态成功", ShadowToast.getTextOfLatestToast());
        params = requests("addMyTrend").get(0).getJSONObject("params");
        assertEquals("仓库盘点", params.getString("content"));
        assertEquals("廊坊仓", params.getString("location"));
        assertEquals("U001", params.getString("name"));
        // A new trend is sent as all-day, so startTime is a bare date; only its yyyy-MM-dd shape
        // is checked, because the value is the current day.
        assertEquals("true", params.getString("allDay"));
        assertTrue(params.getString("startTime").matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    /** 日程（阅读）→ 编辑 → 取消全天 → 保存：时间按到分钟发出 */
    @Test
    public void editTrendOffAllDay() throws Exception {
        loggedIn();
        data("updateMyTrend", "{\"result\":\"success\"}");
        // Safe_Id "Read" opens an existing trend, T1, for reading, with all-day on and times to
        // the minute.
        DynamicAddActivity form = start(DynamicAddActivity.class, new Intent().putExtra("Safe_Id", "Read")
                .putExtra("no", "T1").putExtra("content", "客户拜访").putExtra("place", "天津").putExtra("allDay", "true")
                .putExtra("taskStart", "2026-12-17 09:00").putExtra("taskEnd", "2026-12-17 11:30"));
        // The first press on the right button leaves read mode for editing, and the second press
        // saves.
        click(form.findViewById(R.id.right_sure_text));
        // Turns all-day off, so the times below are sent in full.
        click(form.findViewById(R.id.switch_checkbox));
        click(form.findViewById(R.id.right_sure_text));
        waitFor(form::isFinishing);
        JSONObject params = requests("updateMyTrend").get(0).getJSONObject("params");
        // "09:00" is sent with ":00" seconds added.
        assertEquals("2026-12-17 09:00:00", params.getString("startTime"));
        assertEquals("2026-12-17 11:30:00", params.getString("endTime"));
    }
}
