/*
 * Drives the course tab of the main screen through both list types in one test. It selects the
 * third main tab and checks the live-course rows built from LIVE. It then checks that the two type
 * titles are opaque and coloured differently. After that it switches to the on-demand type with
 * VOD as the reply and checks the rating rows. It ends by confirming that tapping a row starts the
 * detail screen. The request log shows which type each list load asked for.
 */
package net.telvonix.yygk.ui.lesson.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.lesson.detail.LessonDetailActivity;

import org.junit.Test;

public class LessonListHomeFragmentTest extends OaTest {
    /**
     * The two live rows differ in isZbing: "Y" shows 直播中 and "N" shows 即将直播. kbTime loses its
     * seconds on screen, for example "2026-12-20 09:00:00" becomes "开课时间：2026-12-20 09:00".
     */
    static final String LIVE = "{\"sta\":\"SUCCESS\",\"totalRow\":\"2\",\"returnVal\":["
            + "{\"type\":\"01\",\"pkValue\":\"K01\",\"name\":\"Java 入门\",\"kbTime\":\"2026-12-20 09:00:00\",\"isZbing\":\"Y\",\"teacher\":\"王老师\",\"zbfwdsc\":\"全员\"},"
            + "{\"type\":\"01\",\"pkValue\":\"K02\",\"name\":\"安卓进阶\",\"kbTime\":\"2026-12-21 14:30:00\",\"isZbing\":\"N\",\"teacher\":\"李老师\",\"zbfwdsc\":\"研发部\"}]}";
    /**
     * On-demand rows are type "02" and carry pjnum, shown with 分 appended, for example "4.5"
     * becomes "4.5分".
     */
    static final String VOD = "{\"sta\":\"SUCCESS\",\"totalRow\":\"2\",\"returnVal\":["
            + "{\"type\":\"02\",\"pkValue\":\"K11\",\"name\":\"数据库设计\",\"pjnum\":\"4.5\",\"xnum\":\"12\",\"teacher\":\"赵老师\",\"zbfwdsc\":\"全员\"},"
            + "{\"type\":\"02\",\"pkValue\":\"K12\",\"name\":\"网络基础\",\"pjnum\":\"3\",\"xnum\":\"8\",\"teacher\":\"钱老师\",\"zbfwdsc\":\"全员\"}]}";

    /** 课程 tab：直播课程的行（开课时间、直播中/即将直播），点播课程的行（评分），标题有颜色，点行进入详情 */
    @Test
    public void courseListByType() throws Exception {
        loggedIn();
        data("yCourseList", LIVE);
        MainActivity main = start(MainActivity.class, null);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tabs);
        tabs.getTabAt(2).select();
        // The list page is only present once the tab selection has taken effect, so the test waits
        // for it before looking inside.
        waitFor(() -> main.findViewById(R.id.lesson_list_tabview) != null);
        View page = main.findViewById(R.id.lesson_list_tabview);
        waitFor(() -> text(page, "安卓进阶") != null);
        // The first load asks for type "01", live courses, for the logged-in user U001.
        assertEquals("01", requests("yCourseList").get(0).getJSONObject("params").getString("type"));
        assertEquals("U001", requests("yCourseList").get(0).getJSONObject("params").getString("usrid"));
        View row1 = row(page, "Java 入门");
        assertEquals("直播中", ((TextView) row1.findViewById(R.id.lesson_list_item_zhibo)).getText().toString());
        assertEquals("开课时间：2026-12-20 09:00", ((TextView) row1.findViewById(R.id.lesson_list_item_time)).getText().toString());
        View row2 = row(page, "安卓进阶");
        assertEquals("即将直播", ((TextView) row2.findViewById(R.id.lesson_list_item_zhibo)).getText().toString());
        // 标题文字有颜色（不透明），选中的与未选中的不同
        TextView liveTab = text(page, "直播课程");
        TextView vodTab = text(page, "点播课程");
        // >>> 24 keeps the alpha byte as an unsigned value. For example 0xFF333333 gives 255,
        // whereas a fully transparent colour gives 0. A signed >> would give -1 for an opaque
        // colour.
        assertNotEquals(0, liveTab.getCurrentTextColor() >>> 24);
        assertNotEquals(0, vodTab.getCurrentTextColor() >>> 24);
        assertNotEquals(liveTab.getCurrentTextColor(), vodTab.getCurrentTextColor());

        // The reply is replaced before the click, so the reload caused by switching type receives
        // VOD.
        data("yCourseList", VOD);
        click(vodTab);
        waitFor(() -> text(page, "网络基础") != null);
        assertEquals("02", requests("yCourseList").get(1).getJSONObject("params").getString("type"));
        View row = row(page, "数据库设计");
        assertEquals("4.5分", ((TextView) row.findViewById(R.id.lesson_list_item_mark)).getText().toString());
        // The live status label is hidden (GONE) on on-demand rows.
        assertEquals(View.GONE, row.findViewById(R.id.lesson_list_item_zhibo).getVisibility());

        click(row(page, "网络基础"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LessonDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the row's pkValue under the extra "course"; here K12 is the
        // second on-demand row.
        assertEquals("K12", next.getStringExtra("course"));
    }
}
