package net.telvonix.yygk.ui.workshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WorkShowSelectActivityTest extends OaTest {

    /** 列表中创建人为 name 的一行 */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView creator = (TextView) list.getChildAt(i).findViewById(R.id.workshow_select_item_creator);
            if (creator != null && name.equals(creator.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** 工作记录选工作秀（还能加 1 张图）：带图片的动态列出；勾第二张图时提示超出，勾文字和一张图后确定带回 */
    @Test
    public void pickTextAndPicture() throws Exception {
        loggedIn();
        data("getWorkshowList", "{\"result\":\"success\",\"total\":2,\"rows\":["
                + "{\"workshowno\":\"W1\",\"content\":\"今天拜访客户\",\"creator\":\"李四\",\"creatorid\":\"U002\",\"createtime\":\"2026-12-01 09:30:00\","
                + "\"attachments\":[{\"fileno\":\"P1\",\"filename\":\"a.jpg\",\"fileext\":\"jpg\"},{\"fileno\":\"P2\",\"filename\":\"b.png\",\"fileext\":\"png\"}],"
                + "\"likes\":[],\"comments\":[]},"
                + "{\"workshowno\":\"W2\",\"content\":\"项目上线\",\"creator\":\"王五\",\"creatorid\":\"U003\",\"createtime\":\"2026-12-02 10:00:00\","
                + "\"attachments\":[],\"likes\":[],\"comments\":[]}]}");
        WorkShowSelectActivity activity = start(WorkShowSelectActivity.class, new Intent()
                .putExtra("limit_content", 100).putExtra("limit_pic", 1).putExtra("limit_voice", 1));
        ListView list = (ListView) activity.findViewById(R.id.workshow_listview);
        waitFor(() -> row(list, "李四") != null && list.getAdapter().getCount() == 4); // 两条加列表头尾
        GridView pictures = (GridView) row(list, "李四").findViewById(R.id.workshow_select_item_attachments);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.eventsurvey_item_check).performClick();
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.eventsurvey_item_check).performClick();
        assertEquals("选择图片不能超过1张", ShadowToast.getTextOfLatestToast());
        row(list, "李四").findViewById(R.id.workshow_select_item_content_check).performClick();

        activity.findViewById(R.id.right_sure_text).performClick(); // 确定
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("今天拜访客户", result.getStringExtra("select_content"));
        assertEquals(Arrays.asList("fileno:P1"), result.getStringArrayListExtra("select_pic"));
    }
}
