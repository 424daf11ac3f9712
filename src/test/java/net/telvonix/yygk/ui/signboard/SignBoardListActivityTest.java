/*
 * Checks the attendance board list, which shows one row per organisation from getAbsenceDataWeb.
 * Tapping a row's late count opens the late-people list for that row's orgno. A failed load shows
 * a toast and leaves one empty row. lateOf and text read views through view holders at adapter
 * positions. Position 0 is not an organisation row, so the first organisation sits at 1 and the
 * second at 2.
 */
package net.telvonix.yygk.ui.signboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignBoardListActivityTest extends OaTest {

    /** 考勤看板：每个单位一行计数；点第 1、2 行的迟到各打开本行单位的迟到人员 */
    @Test
    public void lateCountOpensItsRowsPeople() throws Exception {
        loggedIn();
        data("getAbsenceDataWeb", "{\"result\":\"success\",\"rows\":["
                + "{\"orgno\":\"16\",\"orgname\":\"云帆科技\",\"normal\":\"20\",\"late\":\"2\",\"absence\":\"1\"},"
                + "{\"orgno\":\"17\",\"orgname\":\"云帆物流\",\"normal\":\"9\",\"late\":\"3\",\"absence\":\"0\"}]}");
        data("getAbnormalListWeb", "{\"result\":\"success\",\"rows\":[{\"name\":\"李四\",\"dept\":\"销售部\",\"time\":\"09:12\"},"
                + "{\"name\":\"王五\",\"dept\":\"研发部\",\"time\":\"09:30\"}]}");
        SignBoardListActivity board = start(SignBoardListActivity.class, null);
        RecyclerView list = (RecyclerView) board.findViewById(R.id.sign_board_list);
        // Waits until position 2 is bound, which means both organisation rows exist.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        JSONObject params = requests("getAbsenceDataWeb").get(0).getJSONObject("params");
        // The board is requested for the logged-in user U001 and org 16.
        assertEquals("16", params.getString("orgno"));
        assertEquals("U001", params.getString("userid"));
        // Position 2 holds the second organisation from the reply, 云帆物流, with 3 late.
        assertEquals("3", text(list, 2, R.id.activity_sign_board_item_LateText));
        assertEquals("云帆物流", text(list, 2, R.id.activity_sign_board_item_orgText));

        assertEquals("16", lateOf(board, list, 1).getStringExtra("orgno"));
        Intent next = lateOf(board, list, 2);
        assertEquals("17", next.getStringExtra("orgno"));
        assertEquals("迟到", next.getStringExtra("typename"));
        SignBoardDetailListActivity people = Robolectric.buildActivity(SignBoardDetailListActivity.class, next).setup().get();
        RecyclerView rows = (RecyclerView) people.findViewById(R.id.sign_board__detail_list);
        waitFor(() -> rows.findViewHolderForAdapterPosition(2) != null);
        assertEquals("王五", text(rows, 2, R.id.sign_board_item_name));
        JSONObject detail = requests("getAbnormalListWeb").get(0).getJSONObject("params");
        assertEquals("17", detail.getString("orgno"));
        // The late count maps to type L. The sd date sent with the board request is passed on
        // unchanged to the detail request.
        assertEquals("L", detail.getString("type"));
        assertEquals(params.getString("sd"), detail.getString("sd"));
    }

    /** 看板取数失败：提示获取数据失败，只显示空行 */
    @Test
    public void refusedBoardShowsEmptyRow() {
        loggedIn();
        data("getAbsenceDataWeb", "{\"result\":\"fail\"}");
        SignBoardListActivity board = start(SignBoardListActivity.class, null);
        RecyclerView list = (RecyclerView) board.findViewById(R.id.sign_board_list);
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves exactly one item, of view type 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
    }

    /** 点第 position 行的迟到数，返回打开的下一界面 */
    private static Intent lateOf(SignBoardListActivity board, RecyclerView list, int position) {
        // The row at position must already be bound. Returns the intent that the click started, or
        // null when nothing started.
        click(list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.activity_sign_board_item_LateLyt));
        return shadowOf(board).getNextStartedActivity();
    }

    /**
     * Reads the text of a view inside the bound row at position; the row must be laid out.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
