/*
 * Tests the project board. The first view shows org totals and one row per org for the current
 * month. Stepping back a month fetches again, and that month is carried into the intents a row
 * cell starts. The payback test loads a second page, changes month, and checks that the new month
 * starts again from page 1 and replaces the list.
 */
package net.telvonix.yygk.ui.projectboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.HomeTiles;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class ProjectBoardHomeActivityTest extends OaTest {

    @Test
    public void totalsOrgRowsAndMonthSwitch() throws Exception {
        loggedIn();
        // The response holds totals for the header cards and two org rows.
        data("getProjectFirstView", "{\"result\":\"success\",\"rowstotal\":\"2\",\"totalbuildingprj\":\"25\",\"totalriskprj\":\"4\","
                + "\"totalplanmoney\":\"800万\",\"totaltruemoney\":\"560万\",\"rows\":["
                + "{\"orgno\":\"16\",\"orgnam\":\"云帆科技\",\"prjnum\":\"15\",\"risknum\":\"1\",\"newnum\":\"2\",\"delaynum\":\"0\",\"plannum\":\"3\",\"truenum\":\"2\",\"planmoney\":\"500万\",\"turemoney\":\"400万\",\"outnum\":\"6\"},"
                + "{\"orgno\":\"18\",\"orgnam\":\"云帆物流\",\"prjnum\":\"10\",\"risknum\":\"3\",\"newnum\":\"1\",\"delaynum\":\"2\",\"plannum\":\"1\",\"truenum\":\"1\",\"planmoney\":\"300万\",\"turemoney\":\"160万\",\"outnum\":\"2\"}]}");
        // The board is opened with the intent that HomeTiles.click gives for the 项目看板 tile.
        ProjectBoardHomeActivity board = (ProjectBoardHomeActivity) start(ProjectBoardHomeActivity.class, HomeTiles.click("项目看板"));
        ListView orgs = (ListView) board.findViewById(R.id.listview_project_board);
        // A child count above zero means the rows are laid out, so getChildAt(0) below can find
        // its fields.
        waitFor(() -> orgs.getAdapter().getCount() == 2 && orgs.getChildCount() > 0);
        assertEquals("25", ((TextView) board.findViewById(R.id.tv_under_construction)).getText().toString());
        assertEquals("4", ((TextView) board.findViewById(R.id.tv_danger_project)).getText().toString());
        assertEquals("560万", ((TextView) board.findViewById(R.id.tv_real_return_money)).getText().toString());
        assertEquals("云帆科技", ((TextView) orgs.getChildAt(0).findViewById(R.id.activity_sign_board_item_orgText)).getText().toString());
        assertEquals("1", ((TextView) orgs.getChildAt(0).findViewById(R.id.activity_sign_board_item_riskText)).getText().toString());
        Calendar month = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        // The first request asks for the current month in yyyy-MM form.
        assertEquals(format.format(month.getTime()), requests("getProjectFirstView").get(0).getJSONObject("params").getString("date"));

        // 上一月：重新取数，之后点行里的数字带上这个月份
        click(((ViewGroup) board.findViewById(R.id.datechoose_yearmonth)).getChildAt(1));
        waitFor(() -> requests("getProjectFirstView").size() == 2);
        // The day is set to 1 before stepping back so the expected month never depends on how long
        // the current or previous month is.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        String previous = format.format(month.getTime());
        assertEquals(previous, requests("getProjectFirstView").get(1).getJSONObject("params").getString("date"));
        View risk = orgs.getChildAt(0).findViewById(R.id.activity_sign_board_item_riskLyt);
        // A non-zero height shows the risk cell was laid out with the refreshed row.
        assertTrue(risk.getHeight() > 0);
        click(risk);
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(ProjectTypeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("16", next.getStringExtra("orgno"));
        // The risk cell passes type 01 and the first row's orgno, 16, and the date after them
        // carries the month that was switched to.
        assertEquals("01", next.getStringExtra("type"));
        assertEquals(previous, next.getStringExtra("date"));
        TextView search = (TextView) start(ProjectTypeListActivity.class, next).findViewById(R.id.search_content);
        // The hint and the max line count are joined so one assertion checks both.
        assertEquals("搜索项目 1", search.getHint() + " " + search.getMaxLines());
    }

    /** 回款项目：加载第 2 页后换到上一月，新月份从第 1 页取、替换整个列表 */
    @Test
    public void paybackMonthSwitchAfterLoadMore() throws Exception {
        loggedIn();
        data("getPaybackPrjList", "{\"result\":\"success\",\"rowstotal\":\"40\",\"ystotal\":\"800\",\"sstotal\":\"560\",\"prjrows\":["
                + "{\"prjno\":\"P1\",\"prjnam\":\"机房改造\",\"typrows\":[]},{\"prjno\":\"P2\",\"prjnam\":\"网络升级\",\"typrows\":[]}]}");
        Intent open = new Intent();
        open.putExtra("orgno", "16");
        open.putExtra("type", "00");
        open.putExtra("date", "2026-11");
        open.putExtra("title", "回款项目");
        ProjectPayBackInfoActivity payback = start(ProjectPayBackInfoActivity.class, open);
        ListView list = (ListView) payback.findViewById(R.id.listview_project_payback);
        // Every answer returns the same two projects, so each page adds two rows.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        payback.onLoadMore(); // 上拉加载更多
        // After loading more, the two pages hold four rows, and the second request asked for page
        // 2.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
        assertEquals("2", requests("getPaybackPrjList").get(1).getJSONObject("params").getString("page"));

        click(((ViewGroup) payback.findViewById(R.id.datechoose_yearmonth)).getChildAt(1)); // 上一月
        waitFor(() -> requests("getPaybackPrjList").size() == 3);
        JSONObject params = requests("getPaybackPrjList").get(2).getJSONObject("params");
        // The new month is the one before the month in the intent extra.
        assertEquals("2026-10", params.getString("date"));
        assertEquals("1", params.getString("page"));
        // Page 1 replaces the list, so the two earlier pages of rows are gone.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
