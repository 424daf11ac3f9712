/*
 * Exercises the personal schedule flow against canned replies: listing, opening a row, commenting,
 * editing, creating from the created-by-me tab, and opening search. TODAY, event and LIST build a
 * one-day list of two events dated today, and LdScheduleMainActivityTest reuses them. Each step
 * starts the next activity from the intent the previous screen recorded, so screens run one at a
 * time instead of through a real back stack. headerRight and pick operate the header buttons and
 * popup menus that the detail and add forms rely on.
 */
package net.telvonix.yygk.ui.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.view.HeaderLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScheduleActivityTest extends OaTest {

    /**
     * Computed once when the class is initialised, in the default time zone, and shared by every
     * event and date assertion in both schedule tests.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Builds one event JSON object dated TODAY, running 09:00–10:00 and assigned to U001. The no,
     * content and following arguments are pasted in unescaped, so they must not contain quotes.
     */
    static String event(String no, String content, String following) {
        return "{\"scheduleno\":\"" + no + "\",\"content\":\"" + content + "\",\"starttime\":\"" + TODAY + " 09:00:00\","
                + "\"endtime\":\"" + TODAY + " 10:00:00\",\"allday\":\"0\",\"status\":\"1|未开始\",\"following\":\"" + following + "\","
                + "\"comments\":\"0\",\"creatorid\":\"U001\",\"responsorid\":\"U001\",\"responsorname\":\"张三\"}";
    }

    /**
     * One day group titled TODAY holding S1 (following 0) and then S2 (following 1); the tests
     * rely on S1 being the first data row.
     */
    static final String LIST = "{\"rows\":[{\"title\":\"" + TODAY + "\",\"events\":["
            + event("S1", "周会", "0") + "," + event("S2", "客户拜访", "1") + "]}]}";

    /** 标题栏右侧第 index 项（HeaderLayout.setRight 的项） */
    static void headerRight(Activity activity, int index) {
        // The index counts the children of the header's right container in the order the screen
        // added them.
        click(((HeaderLayout) activity.findViewById(R.id.headerLayout)).getRightContainer().getChildAt(index));
    }

    /** 选最近弹出的菜单（BottomPopupWindow 或 PopMenu）中的第 index 项 */
    static void pick(int listId, int index) {
        // Runs pending main-looper work first so the popup opened by the preceding click is really
        // showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes whichever popup was shown last, so each pick must follow directly the click that
        // opened its menu.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(listId)).performItemClick(null, index, 0);
    }

    /**
     * Option lists for the add form. Picking index 1 of important, remindway and remindtime yields
     * ids 2, 1 and 30, and index 0 of repeatway yields 0, which addFromMyCreatedTab asserts.
     */
    private static final String INIT = "{\"important\":[{\"id\":\"1\",\"name\":\"一般\"},{\"id\":\"2\",\"name\":\"重要\"}],"
            + "\"remindway\":[{\"id\":\"0\",\"name\":\"不提醒\"},{\"id\":\"1\",\"name\":\"应用提醒\"}],"
            + "\"repeatway\":[{\"id\":\"0\",\"name\":\"不重复\"},{\"id\":\"1\",\"name\":\"每天\"}],"
            + "\"remindtime\":[{\"id\":\"15\",\"name\":\"提前15分钟\"},{\"id\":\"30\",\"name\":\"提前30分钟\"}]}";

    @Test
    public void rowOpensItsScheduleToCommentAndEdit() throws Exception {
        loggedIn();
        data("scheGetScheduleList", LIST);
        data("scheGetScheduleInfo", "{\"result\":\"success\",\"info\":" + event("S2", "客户拜访", "1") + ",\"comments\":[]}");
        data("scheAddMyComment", "{\"result\":\"success\"}");
        data("scheAddMySchedule", "{\"result\":\"success\",\"scheduleno\":\"S2\"}");
        ScheduleActivity activity = start(ScheduleActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.activity_schedule_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The initial load, on the all tab, sends type 3.
        assertEquals("3", requests("scheGetScheduleList").get(0).getJSONObject("params").getString("type"));
        // 位置 0 是刷新头；第一行数据是 S1，第二行是 S2
        click(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("S1", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("key_schedule_no"));
        list.scrollToPosition(2); // 日历占去大半屏：像用户一样先把第二行滚上来
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        click(list.findViewHolderForAdapterPosition(2).itemView);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("S2", next.getStringExtra("key_schedule_no"));

        ScheduleDetailActivity detail = start(ScheduleDetailActivity.class, next);
        TextView content = (TextView) detail.findViewById(R.id.activity_schedule_detail_contentText);
        waitFor(() -> "客户拜访".equals(content.getText().toString()));
        // Sending an empty comment is refused with a toast before any request is made.
        click(detail.findViewById(R.id.activity_schedule_detail_sendBtn));
        assertEquals("请输入评论！", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.activity_schedule_detail_commentEdit)).setText("会后发纪要");
        click(detail.findViewById(R.id.activity_schedule_detail_sendBtn));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject p = requests("scheAddMyComment").get(0).getJSONObject("params");
        assertEquals("S2", p.getString("scheduleno"));
        assertEquals("会后发纪要", p.getString("content"));
        assertEquals("0", p.getString("sendtype"));

        headerRight(detail, 1); // 更多
        pick(R.id.view_popup_menu_listView, 0); // 编辑
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        ScheduleAddActivity add = start(ScheduleAddActivity.class, edit);
        EditText text = (EditText) add.findViewById(R.id.activity_schedule_new_contentEdit);
        assertEquals("客户拜访", text.getText().toString());
        text.setText("客户拜访（改期）");
        headerRight(add, 0); // 提交
        // The add screen finishes only after a successful save, so finishing marks that the
        // request completed.
        waitFor(() -> add.isFinishing());
        assertEquals("修改日程成功", ShadowToast.getTextOfLatestToast());
        // The edit resends scheduleno S2 to the same add action; a new schedule instead sends an
        // empty number, as addFromMyCreatedTab checks.
        p = requests("scheAddMySchedule").get(0).getJSONObject("params");
        assertEquals("S2", p.getString("scheduleno"));
        assertEquals("客户拜访（改期）", p.getString("content"));
    }

    @Test
    public void addFromMyCreatedTab() throws Exception {
        loggedIn();
        data("scheGetScheduleList", LIST);
        data("scheGetScheduleInitValue", INIT);
        data("scheAddMySchedule", "{\"result\":\"success\",\"scheduleno\":\"S9\"}");
        ScheduleActivity activity = start(ScheduleActivity.class, null);
        View add = activity.findViewById(R.id.activity_schedule_addImage);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.activity_schedule_tabLayout);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        // The add button starts hidden on the all tab and shows only once the created-by-me tab is
        // selected.
        assertEquals(View.GONE, add.getVisibility());
        tabs.getTabAt(1).select();
        assertEquals("我创建的", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        // Selecting the tab reloads the list; the test waits until the latest request carries type
        // 0 before going on.
        waitFor(() -> requests("scheGetScheduleList").size() > 0
                && "0".equals(requests("scheGetScheduleList").get(requests("scheGetScheduleList").size() - 1).getJSONObject("params").getString("type")));
        click(add);
        ScheduleAddActivity form = start(ScheduleAddActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        TextView remindWay = (TextView) form.findViewById(R.id.activity_schedule_new_remindWayText);
        // The remind-way text fills only after the init values arrive, so the option lists are
        // loaded before any picker opens.
        waitFor(() -> remindWay.getText().length() > 0);
        // Submitting with empty content only shows a toast and leaves the form open.
        headerRight(form, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入日程内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_schedule_new_contentEdit)).setText("季度总结会");
        click(form.findViewById(R.id.activity_schedule_new_importantLevelText));
        // Each row click opens a bottom popup whose item order follows the matching INIT array, so
        // list index maps directly to option id.
        pick(R.id.bottompop_listview, 1);
        click(remindWay);
        pick(R.id.bottompop_listview, 1);
        click(form.findViewById(R.id.activity_schedule_new_remindTimeText));
        pick(R.id.bottompop_listview, 1);
        click(form.findViewById(R.id.activity_schedule_new_repeatWayText));
        pick(R.id.bottompop_listview, 0);
        headerRight(form, 0);
        waitFor(() -> form.isFinishing());
        assertEquals("添加日程成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = requests("scheAddMySchedule").get(0).getJSONObject("params");
        // An empty scheduleno marks a new schedule rather than an edit of an existing one.
        assertEquals("", p.getString("scheduleno"));
        assertEquals("季度总结会", p.getString("content"));
        assertEquals("2", p.getString("important"));
        assertEquals("1", p.getString("remindway"));
        assertEquals("30", p.getString("remindtime"));
        assertEquals("0", p.getString("repeatway"));
        headerRight(activity, 0); // 搜索图标 → 日程查询
        ScheduleSearchActivity search = start(ScheduleSearchActivity.class, shadowOf(activity).getNextStartedActivity());
        click(text(search.getWindow().getDecorView(), "搜索"));
        // Searching with no filters passes the logged-in user's id as responsorid.
        assertEquals("U001", shadowOf(search).getNextStartedActivity().getStringExtra("responsorid"));
    }

    @Test
    public void repeatWayRowWithoutOptionsKeepsTheForm() throws Exception {
        loggedIn(); // 选项请求失败（服务器没有 scheGetScheduleInitValue）
        ScheduleAddActivity form = start(ScheduleAddActivity.class,
                new Intent().putExtra("key_date", TODAY));
        // Waits until the init request has been made and answered with a failure, so the repeat
        // picker finds no options.
        waitFor(() -> requests("scheGetScheduleInitValue").size() == 1);
        click(form.findViewById(R.id.activity_schedule_new_repeatWayText));
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the repeat-way picker with no options must leave the form running.
        assertEquals(false, form.isFinishing());
    }
}
