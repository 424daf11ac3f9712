/*
 * Drives the two-page schedule screen against canned server replies. On the personal page, the add
 * button appears only after the created-by-me tab is selected. It then switches to the weekly
 * arrangement page and checks two things: the week range sent with that page's list request, and
 * that each arrangement row starts the detail screen with its own schedule number. The page helper
 * searches inside one fragment because both pages inflate layouts that share view ids, so an
 * activity-wide findViewById could return the other page's view.
 */
package net.telvonix.yygk.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class LdScheduleMainActivityTest extends OaTest {

    /** cls 页面中 id 为 id 的视图（两个页面的布局用同一组 id） */
    private static View page(LdScheduleMainActivity activity, Class<?> cls, int id) {
        // Returns the view from the first attached fragment of the given class, or null when no
        // such fragment is attached; the fragment's view must already be created.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void weekArrangementRowsOpenTheirSchedules() throws Exception {
        loggedIn();
        // The personal list is served with no rows, so only the arrangement list, which reuses
        // ScheduleActivityTest.LIST with S1 and S2, has data.
        data("scheGetScheduleList", "{\"rows\":[]}");
        data("getWorkScheduleList", ScheduleActivityTest.LIST);
        LdScheduleMainActivity activity = start(LdScheduleMainActivity.class, null);
        // 我的日程页：我创建的 页签显示新建
        TabLayout mine = (TabLayout) page(activity, LdScheduleFragment.class, R.id.activity_schedule_tabLayout);
        View add = page(activity, LdScheduleFragment.class, R.id.activity_schedule_addImage);
        assertEquals(View.GONE, add.getVisibility());
        mine.getTabAt(1).select();
        assertEquals("我创建的", mine.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.ld_schedule_main_tablayout);
        assertEquals("一周工作安排", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // The arrangement page sends its list request only after its tab is selected, so the wait
        // comes after the selection.
        waitFor(() -> requests("getWorkScheduleList").size() > 0);
        JSONObject p = requests("getWorkScheduleList").get(0).getJSONObject("params");
        // Only the yyyy-MM-dd prefix is kept, and plain string comparison orders dates in that
        // format correctly.
        String start = p.getString("startdate").substring(0, 10);
        String end = p.getString("enddate").substring(0, 10);
        String today = ScheduleActivityTest.TODAY;
        // 一周：开始日不晚于今天，结束日不早于今天，相隔 6 天
        assertTrue(start + " " + today, start.compareTo(today) <= 0 && end.compareTo(today) >= 0);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // One hour is added before the integer division so that a day shortened by a
        // daylight-saving change cannot round down. For example, a Monday-to-Sunday span is 6 ×
        // 86400000 ms; adding 3600000 and dividing still gives 6.
        assertEquals(6L, (f.parse(end).getTime() - f.parse(start).getTime() + 3600000L) / 86400000L);

        RecyclerView list = (RecyclerView) page(activity, LdArrangeFragment.class, R.id.activity_schedule_recyclerView);
        // Two items match the two events of LIST; position 0 is not a data row, so S1 and S2 sit
        // at positions 1 and 2.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("S1", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("key_schedule_no"));
        click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("S2", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("key_schedule_no"));
    }
}
