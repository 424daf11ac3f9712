/*
 * Drives the trend detail screen under Robolectric. One test reaches it from the feed and posts a
 * private comment, and two open it directly and delete comments through the row popup. Each test
 * first calls loggedIn and sets the server's JSON replies with data before any activity starts. It
 * then checks both what the screen shows and the params the app sent, which requests reads back
 * per call name. The popup helper reads whichever popup window the app showed last, so it is only
 * meaningful right after the item click that opens one.
 */
package net.telvonix.yygk.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DynamicCommentInfoBean;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.testing.HomeTiles;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DynamicDetailActivityTest extends OaTest {

    /** 动态正文：显示评论；评论→空内容只提示；私密评论发出 trendNo、content、isPrivate 1，评论成功后关闭 */
    @Test
    public void commentATrend() throws Exception {
        loggedIn();
        // Two comments come back, so the list and the reply count should both reach 2; C2 "收到" is
        // the one read back below.
        data("getCommentList", "{\"comments\":[{\"commentNo\":\"C1\",\"commenter\":\"李四\",\"commenterId\":\"U002\",\"content\":\"辛苦了\"},"
                + "{\"commentNo\":\"C2\",\"commenter\":\"王芳\",\"commenterId\":\"U003\",\"content\":\"收到\"}]}");
        data("addMyComment", "{\"result\":\"success\"}");
        // 人员动态 → 第二条动态
        data("getAllTrend", "{\"msgNum\":\"0\",\"total\":\"2\",\"maxKey\":\"9\",\"items\":[{\"title\":\"2026-12-17\",\"events\":["
                + "{\"no\":\"T1\",\"name\":\"王五\",\"id\":\"U003\",\"location\":\"北京\",\"content\":\"方案评审\",\"allDay\":\"true\",\"comment\":\"0\"},"
                + "{\"no\":\"T9\",\"name\":\"李四\",\"id\":\"U002\",\"location\":\"天津\",\"content\":\"拜访客户\",\"allDay\":\"true\",\"comment\":\"2\"}]}]}");
        DynamicHomeActivity home = (DynamicHomeActivity) start(DynamicHomeActivity.class, HomeTiles.click("人员动态"));
        ListView feed = (ListView) home.findViewById(R.id.dynamic_list);
        // The feed loads asynchronously; this waits until exactly the two event rows exist, with
        // header and footer views excluded from the count.
        waitFor(() -> feed.getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount() == 2);
        // Position header count + 1 is the second event, T9 by 李四; its content area is what opens
        // the detail screen.
        click(feed.getChildAt(feed.getHeaderViewsCount() + 1).findViewById(R.id.dynamic_content_lnr));
        // The detail activity is built from the intent the feed actually fired, so it receives
        // whatever extras the feed put on it.
        DynamicDetailActivity detail = start(DynamicDetailActivity.class, shadowOf(home).getNextStartedActivity());
        ListView list = (ListView) detail.findViewById(R.id.dynamicdetail_list);
        // Adapter counts include the header views, so this subtraction waits for the two comments
        // themselves.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        // Position 2 holds "收到", the second comment, which shows that exactly one header sits
        // before the comments.
        assertEquals("收到", ((DynamicCommentInfoBean) list.getAdapter().getItem(2)).content);
        // The comment list is fetched for the trend that was tapped; the key is sent as lowercase
        // trendno, unlike trendNo in addMyComment.
        assertEquals("T9", requests("getCommentList").get(0).getJSONObject("params").getString("trendno"));
        assertEquals("评论 2", ((TextView) detail.findViewById(R.id.dynamicdetail_replynum)).getText().toString());

        click(detail.findViewById(R.id.dynamicdetail_reply));
        // setup takes the comment form through create, start and resume before it is clicked.
        DynamicCommentAddActivity add = Robolectric.buildActivity(DynamicCommentAddActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Submitting with empty content must stop at a toast, and the zero count below proves no
        // request went out.
        click(add.findViewById(R.id.right_sure_text));
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("addMyComment").size());
        ((EditText) add.findViewById(R.id.dynamic_comment_add_content)).setText("同去");
        ((CheckBox) add.findViewById(R.id.dynamic_comment_add_private_ck)).setChecked(true);
        click(add.findViewById(R.id.right_sure_text));
        // Posting is asynchronous, so the test waits for the form to close before reading the
        // request.
        waitFor(() -> add.isFinishing());
        JSONObject params = requests("addMyComment").get(0).getJSONObject("params");
        assertEquals("T9", params.getString("trendNo"));
        assertEquals("同去", params.getString("content"));
        // The checked private box is sent as the string "1".
        assertEquals("1", params.getString("isPrivate"));
        // currentName carries the logged-in user's id, U001.
        assertEquals("U001", params.getString("currentName"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    /** 点评论弹出回复/删除：只有自己的评论可删，删除后该行移除 */
    @Test
    public void onlyOwnCommentDeleted() throws Exception {
        loggedIn();
        // C1 belongs to U002, while C2 belongs to U001, the logged-in user, so only C2 may be
        // deleted.
        data("getCommentList", "{\"comments\":[{\"commentNo\":\"C1\",\"commenter\":\"李四\",\"commenterId\":\"U002\",\"content\":\"辛苦了\"},"
                + "{\"commentNo\":\"C2\",\"commenter\":\"张三\",\"commenterId\":\"U001\",\"content\":\"收到\"}]}");
        data("deleteMyComment", "{\"result\":\"success\"}");
        DynamicDetailActivity detail = openTrend();
        ListView list = (ListView) detail.findViewById(R.id.dynamicdetail_list);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
        // Position 1 is C1 (one header comes first); since another user wrote it, the popup hides
        // its delete entry.
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, popup().findViewById(R.id.dynamicdetail_popwindow_delete).getVisibility());
        // Position 2 is C2, the user's own comment, so its popup offers delete.
        shadowOf(list).performItemClick(2);
        click(popup().findViewById(R.id.dynamicdetail_popwindow_delete));
        waitFor(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("C2", requests("deleteMyComment").get(0).getJSONObject("params").getString("commentNo"));
        assertEquals("U001", requests("deleteMyComment").get(0).getJSONObject("params").getString("currentName"));
        // The row is removed from the adapter in place, leaving one comment; C1 moves up to
        // position 1.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("辛苦了", ((DynamicCommentInfoBean) list.getAdapter().getItem(1)).content);
    }

    /** 删除仅有的一条评论后，评论数显示 0 */
    @Test
    public void deletingLastCommentShowsZero() throws Exception {
        loggedIn();
        // A single comment from the logged-in user, so the count starts at 1 and can be taken to
        // 0.
        data("getCommentList", "{\"comments\":[{\"commentNo\":\"C2\",\"commenter\":\"张三\",\"commenterId\":\"U001\",\"content\":\"收到\"}]}");
        data("deleteMyComment", "{\"result\":\"success\"}");
        DynamicDetailActivity detail = openTrend();
        ListView list = (ListView) detail.findViewById(R.id.dynamicdetail_list);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        assertEquals("评论 1", ((TextView) detail.findViewById(R.id.dynamicdetail_replynum)).getText().toString());
        // With one header, position 1 is the only comment.
        shadowOf(list).performItemClick(1);
        click(popup().findViewById(R.id.dynamicdetail_popwindow_delete));
        waitFor(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The label follows the list after deletion, ending at "评论 0".
        assertEquals("评论 0", ((TextView) detail.findViewById(R.id.dynamicdetail_replynum)).getText().toString());
    }

    /** 打开李四 12月17日 的动态 T9 */
    private DynamicDetailActivity openTrend() {
        DynamicInfoBean trend = new DynamicInfoBean();
        trend.no = "T9";
        trend.name = "李四";
        trend.title = "12月17日";
        return start(DynamicDetailActivity.class, new Intent().putExtra("DynamicInfoBean", trend));
    }

    /**
     * Returns the content view of the app's most recent popup window; before any popup has shown
     * there is none to read.
     */
    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }
}
