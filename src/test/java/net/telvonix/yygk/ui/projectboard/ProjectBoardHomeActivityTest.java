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

import org.junit.Test;

public class ProjectBoardHomeActivityTest extends OaTest {

    @Test
    public void totalsOrgRowsAndMonthSwitch() throws Exception {
        loggedIn();
        data("getProjectFirstView", "{\"result\":\"success\",\"rowstotal\":\"2\",\"totalbuildingprj\":\"25\",\"totalriskprj\":\"4\","
                + "\"totalplanmoney\":\"800万\",\"totaltruemoney\":\"560万\",\"rows\":["
                + "{\"orgno\":\"16\",\"orgnam\":\"云帆科技\",\"prjnum\":\"15\",\"risknum\":\"1\",\"newnum\":\"2\",\"delaynum\":\"0\",\"plannum\":\"3\",\"truenum\":\"2\",\"planmoney\":\"500万\",\"turemoney\":\"400万\",\"outnum\":\"6\"},"
                + "{\"orgno\":\"18\",\"orgnam\":\"云帆物流\",\"prjnum\":\"10\",\"risknum\":\"3\",\"newnum\":\"1\",\"delaynum\":\"2\",\"plannum\":\"1\",\"truenum\":\"1\",\"planmoney\":\"300万\",\"turemoney\":\"160万\",\"outnum\":\"2\"}]}");
        ProjectBoardHomeActivity board = (ProjectBoardHomeActivity) start(ProjectBoardHomeActivity.class, HomeTiles.click("项目看板"));
        ListView orgs = (ListView) board.findViewById(R.id.listview_project_board);
        waitFor(() -> orgs.getAdapter().getCount() == 2 && orgs.getChildCount() > 0);
        assertEquals("25", ((TextView) board.findViewById(R.id.tv_under_construction)).getText().toString());
        assertEquals("4", ((TextView) board.findViewById(R.id.tv_danger_project)).getText().toString());
        assertEquals("560万", ((TextView) board.findViewById(R.id.tv_real_return_money)).getText().toString());
        assertEquals("云帆科技", ((TextView) orgs.getChildAt(0).findViewById(R.id.activity_sign_board_item_orgText)).getText().toString());
        assertEquals("1", ((TextView) orgs.getChildAt(0).findViewById(R.id.activity_sign_board_item_riskText)).getText().toString());
        Calendar month = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        assertEquals(format.format(month.getTime()), requests("getProjectFirstView").get(0).getJSONObject("params").getString("date"));

        // 上一月：重新取数，之后点行里的数字带上这个月份
        click(((ViewGroup) board.findViewById(R.id.datechoose_yearmonth)).getChildAt(1));
        waitFor(() -> requests("getProjectFirstView").size() == 2);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        String previous = format.format(month.getTime());
        assertEquals(previous, requests("getProjectFirstView").get(1).getJSONObject("params").getString("date"));
        View risk = orgs.getChildAt(0).findViewById(R.id.activity_sign_board_item_riskLyt);
        assertTrue(risk.getHeight() > 0);
        click(risk);
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(ProjectTypeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("16", next.getStringExtra("orgno"));
        assertEquals("01", next.getStringExtra("type"));
        assertEquals(previous, next.getStringExtra("date"));
        TextView search = (TextView) start(ProjectTypeListActivity.class, next).findViewById(R.id.search_content);
        assertEquals("搜索项目 1", search.getHint() + " " + search.getMaxLines());
    }
}
