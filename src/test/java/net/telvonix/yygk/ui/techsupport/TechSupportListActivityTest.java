/*
 * One test walks the tech-support list, its keyword search, the detail screen for a tapped row and
 * the share action. A list reply and a detail reply are registered first; the search sends a
 * second list request with the keyword, and the tapped row's supportno is carried in the intent to
 * the detail screen, which requests that number and fills one list view per reply array.
 */
package net.telvonix.yygk.ui.techsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.junit.Test;

public class TechSupportListActivityTest extends OaTest {

    /**
     * Reads the text of a view by id; throws ClassCastException if the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void searchOpenDetailAndShare() throws Exception {
        loggedIn();
        data("getTechSupportList", "{\"result\":\"success\",\"total\":2,\"rows\":["
                + "{\"supportno\":\"T1\",\"shortname\":\"机房改造\",\"chargename\":\"李四\"},"
                + "{\"supportno\":\"T2\",\"shortname\":\"网络升级\",\"chargename\":\"王五\"}]}");
        data("getTechSupportDetail", "{\"projectname\":\"华东网络升级项目\",\"shortname\":\"网络升级\",\"environment\":["
                + "{\"envname\":\"生产\",\"ip\":\"10.0.0.8\",\"os\":\"Linux\",\"db\":\"Oracle\"},"
                + "{\"envname\":\"测试\",\"ip\":\"10.0.0.9\",\"os\":\"Linux\",\"db\":\"MySQL\"}],\"client\":["
                + "{\"clientname\":\"赵六\",\"position\":\"信息部经理\",\"phone\":\"13800000001\"}]}");
        TechSupportListActivity list = start(TechSupportListActivity.class, null);
        assertEquals("技术支持列表", text(list, R.id.titleView));
        ListView rows = (ListView) list.findViewById(R.id.week_report_list);
        // Waits with >= rather than == so the check passes whether or not more non-row entries are
        // present.
        waitFor(() -> rows.getAdapter().getCount() >= 4); // 刷新头、两行、加载更多

        ((TextView) list.findViewById(R.id.search_content)).setText("网络");
        click(list.findViewById(R.id.search_img));
        waitFor(() -> requests("getTechSupportList").size() == 2);
        assertEquals("网络", requests("getTechSupportList").get(1).getJSONObject("params").getString("search"));

        // Position 2 gives T2, the second row, because position 0 is the refresh header.
        rows.performItemClick(null, 2, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("T2", next.getStringExtra("supportno"));
        TechSupportDetailActivity detail = start(TechSupportDetailActivity.class, next);
        waitFor(() -> "华东网络升级项目".equals(text(detail, R.id.textProjectname)));
        assertEquals("项目现场环境信息", text(detail, R.id.titleView));
        // Each adapter holds one item per entry of the matching reply array: two environments, one
        // client.
        assertEquals(2, ((ListView) detail.findViewById(R.id.environmentlistView)).getAdapter().getCount());
        assertEquals(1, ((ListView) detail.findViewById(R.id.clientlistView)).getAdapter().getCount());
        assertEquals("T2", requests("getTechSupportDetail").get(0).getJSONObject("params").getString("supportno"));

        click(detail.findViewById(R.id.right_im));
        // Sharing starts a chooser, and the chooser keeps the actual ACTION_SEND intent under
        // EXTRA_INTENT, which is why it is unwrapped here.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
    }
}
