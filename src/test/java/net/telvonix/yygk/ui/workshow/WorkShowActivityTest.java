package net.telvonix.yygk.ui.workshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WorkShowActivityTest extends OaTest {

    private static final String FEED = "{\"result\":\"success\",\"total\":2,\"rows\":["
            + "{\"workshowno\":\"W1\",\"content\":\"今天拜访客户\",\"creator\":\"李四\",\"creatorid\":\"U002\","
            + "\"createtime\":\"2026-12-01 09:30:00\",\"attachments\":[{\"fileno\":\"P1\",\"filename\":\"a.jpg\",\"fileext\":\"jpg\"},"
            + "{\"fileno\":\"P2\",\"filename\":\"b.png\",\"fileext\":\"png\"}],\"likes\":[],\"comments\":[]},"
            + "{\"workshowno\":\"W2\",\"content\":\"项目上线\",\"creator\":\"王五\",\"creatorid\":\"U003\","
            + "\"createtime\":\"2026-12-02 10:00:00\",\"attachments\":[{\"fileno\":\"P3\",\"filename\":\"c.jpg\",\"fileext\":\"jpg\"}],"
            + "\"likes\":[{\"userid\":\"U002\",\"username\":\"李四\"}],\"comments\":[]}]}";

    /** 列表中创建人为 name 的一行 */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView creator = (TextView) list.getChildAt(i).findViewById(R.id.workshow_item_creator);
            if (creator != null && name.equals(creator.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** 工作秀：两条带图片的动态；给王五的点赞，给李四的评论（先空评论提示） */
    @Test
    public void feedLikeAndComment() throws Exception {
        loggedIn();
        data("getWorkshowList", FEED);
        data("likeOrUnlikeWorkShow", "{\"result\":\"success\"}");
        data("addWorkShowComment", "{\"result\":\"success\",\"commentno\":\"C9\"}");
        WorkShowActivity activity = start(WorkShowActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.workshow_listview);
        waitFor(() -> row(list, "王五") != null);
        assertEquals(2, ((GridView) row(list, "李四").findViewById(R.id.workshow_item_attachments)).getAdapter().getCount());
        assertEquals(1, ((GridView) row(list, "王五").findViewById(R.id.workshow_item_attachments)).getAdapter().getCount());

        row(list, "王五").findViewById(R.id.workshow_item_likes).performClick();
        waitFor(() -> requests("likeOrUnlikeWorkShow").size() == 1);
        JSONObject like = requests("likeOrUnlikeWorkShow").get(0).getJSONObject("params");
        assertEquals("W2", like.getString("workshowno"));
        assertEquals("0", like.getString("type"));
        assertEquals("李四，张三", ((TextView) row(list, "王五").findViewById(R.id.workshow_item_like)).getText().toString());

        row(list, "李四").findViewById(R.id.workshow_item_commentnum).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.workshow_comment_lnr).getVisibility());
        activity.findViewById(R.id.workshow_reply).performClick();
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.workshow_comment)).setText("辛苦了");
        activity.findViewById(R.id.workshow_reply).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject comment = requests("addWorkShowComment").get(0).getJSONObject("params");
        assertEquals("W1", comment.getString("workshowno"));
        assertEquals("辛苦了", comment.getString("content"));
        assertEquals("0", comment.getString("sendtype"));
        ListView comments = (ListView) row(list, "李四").findViewById(R.id.workshow_item_comments);
        assertEquals("张三: 辛苦了", ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.simple_comment_content)).getText().toString());
    }
}
