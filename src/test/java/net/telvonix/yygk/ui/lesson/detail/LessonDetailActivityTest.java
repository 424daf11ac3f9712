/*
 * Tests the lesson detail screen as a user reaches it, from the course tab of the main screen.
 * open() logs in and sets the replies for the detail and course-list actions. It then selects the
 * third main tab, waits until the list shows both courses, and clicks the row of the first one. It
 * starts LessonDetailActivity from the intent that click recorded and waits until the operate
 * button carries a tag. Each test then clicks that button and checks which screen the detail page
 * opens, or why it opens none.
 */
package net.telvonix.yygk.ui.lesson.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.lesson.live.ClassroomActivity;
import net.telvonix.yygk.ui.lesson.player.SuperPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LessonDetailActivityTest extends OaTest {

    /** root 下显示 text 的 TextView，没有则为 null */
    private static View named(View root, String text) {
        // contentEquals compares the text's characters, so a styled CharSequence matches as well
        // as a plain String. The search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup runs
        // zero iterations and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = named(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * sta goes into ZBKC_STA of the detail reply. qq fills both the detail's qq and every list
     * row's kbTime. The tests pass "01" with a time two hours ahead and "02" with a fixed date.
     */
    private LessonDetailActivity open(String sta, String qq) {
        loggedIn();
        data("courseDatail", "{\"sta\":\"SUCCESS\",\"kcDetail\":{\"COURSE_NAM\":\"Java 入门\",\"LXNAM_SHT\":\"王老师\",\"DSUSR_ID\":\"T01\","
                + "\"ZBKC_STA\":\"" + sta + "\",\"qq\":\"" + qq + "\",\"zbtyp\":\"H\",\"zbfwdsc\":\"全员\",\"REMARK_SHT\":\"十年经验\"}}");
        // 课程 tab 的直播课程列表，点第一门课
        data("yCourseList", "{\"sta\":\"SUCCESS\",\"totalRow\":\"2\",\"returnVal\":["
                + "{\"type\":\"01\",\"pkValue\":\"K01\",\"name\":\"Java 入门\",\"kbTime\":\"" + qq + "\",\"isZbing\":\"N\",\"teacher\":\"王老师\"},"
                + "{\"type\":\"01\",\"pkValue\":\"K02\",\"name\":\"安卓进阶\",\"kbTime\":\"" + qq + "\",\"isZbing\":\"N\",\"teacher\":\"李老师\"}]}");
        MainActivity main = start(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        // Waiting for the second course, not the first, makes sure the whole list has been bound
        // before a row is looked up.
        waitFor(() -> named(main.getWindow().getDecorView(), "安卓进阶") != null);
        View row = named(main.getWindow().getDecorView(), "Java 入门");
        // Climbs from the matched label to the view that is a direct child of the RecyclerView, so
        // the click lands on the item view itself. If the label were missing, row would be null
        // and this line would throw.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row);
        // getNextStartedActivity removes the intent that the row click recorded on main, and the
        // detail activity is started from it.
        final LessonDetailActivity detail = start(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity());
        final TextView operate = (TextView) detail.findViewById(R.id.lesson_operate_text);
        // The tag on the operate button is the only signal the tests wait on before they read the
        // detail views.
        waitFor(() -> operate.getTag() != null);
        return detail;
    }

    /** 直播中的课：倒计时，进入直播间先查权限，拒绝时提示，通过后进入课堂（secNo 为课程号） */
    @Test
    public void enterLiveClass() throws Exception {
        // Formats a time two hours from now in the same pattern as the replies. Example: if it is
        // 10:00:00 now, qq is 12:00:00.
        String qq = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 2 * 3600 * 1000L));
        LessonDetailActivity detail = open("01", qq);
        assertEquals("Java 入门", ((TextView) detail.findViewById(R.id.lesson_detail_name)).getText().toString());
        assertEquals("讲师：王老师", ((TextView) detail.findViewById(R.id.lesson_detail_teacher)).getText().toString());
        String left = ((TextView) detail.findViewById(R.id.lesson_detail_time_left)).getText().toString();
        // A second can tick between formatting qq and drawing the countdown, so either 02:00:00 or
        // any 01:59:xx is accepted.
        assertTrue(left, left.startsWith("距离开课还有 01:59:") || left.equals("距离开课还有 02:00:00"));
        TextView operate = (TextView) detail.findViewById(R.id.lesson_operate_text);
        assertEquals("进入直播间", operate.getText().toString());
        // courseNo K01 is the pkValue of the clicked list row, so the detail request follows the
        // row that was tapped.
        assertEquals("K01", requests("courseDatail").get(0).getJSONObject("params").getString("courseNo"));

        // A "fail" result must only show its msg as a toast, and no activity may start.
        data("getLiveAcess", "{\"result\":\"fail\",\"msg\":\"您尚未报名该课程\"}");
        click(operate);
        waitFor(() -> "您尚未报名该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        data("getLiveAcess", "{\"result\":\"success\"}");
        click(operate);
        // Waits for the second access request before it looks for a started activity, because the
        // first click already made one request.
        waitFor(() -> requests("getLiveAcess").size() == 2);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClassroomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("K01", next.getStringExtra("secNo"));
        assertEquals("H", next.getStringExtra("zbtyp"));
        assertEquals("16", requests("getLiveAcess").get(1).getJSONObject("params").getString("orgno"));
        assertEquals("K01", requests("getLiveAcess").get(1).getJSONObject("params").getString("pkvalue"));
    }

    /** 已结束的课：观看回放打开回放播放器 */
    @Test
    public void watchReplay() {
        // A finished course ("02") with a fixed date makes the button read 观看回放 instead of showing
        // a countdown.
        LessonDetailActivity detail = open("02", "2026-12-01 09:00:00");
        TextView operate = (TextView) detail.findViewById(R.id.lesson_operate_text);
        assertEquals("观看回放", operate.getText().toString());
        data("getLiveAcess", "{\"result\":\"success\"}");
        click(operate);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(SuperPlayerActivity.class.getName(), next.getComponent().getClassName());
        // The replay player receives the course number under the extra "couseno", together with
        // live set to true.
        assertEquals("K01", next.getStringExtra("couseno"));
        assertTrue(next.getBooleanExtra("live", false));
    }
}
