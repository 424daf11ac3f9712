package net.telvonix.yygk.ui.stat_board;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.util.Arrays;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;

public class StatBoardActivityTest extends OaTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 管理看板（模式 1 开启）显示 CRM 日/周数字与环比；客户趋势分析按月画出柱子 */
    @Test
    public void crmFiguresAndTrend() throws Exception {
        loggedIn();
        data("mobilemode", "{\"result\":\"success\",\"modle\":[{\"modeNo\":\"1\",\"modeSta\":\"1\"}]}");
        data("getBoardCRMInfo", "{\"result\":\"success\",\"rows\":{"
                + "\"day\":{\"clientnewnum\":\"5\",\"clientchainadd\":\"-12%\",\"contactnewnum\":\"7\",\"contactchainadd\":\"8%\"},"
                + "\"week\":{\"clientnewnum\":\"21\",\"clientchainadd\":\"30%\",\"workrecordnewnum\":\"40\"},"
                + "\"month\":{\"clientnewnum\":\"80\"}}}");
        data("getCRMTrendAnalysis", "{\"result\":\"success\",\"rows\":[{\"date\":\"1日\",\"value\":\"3\"},{\"date\":\"2日\",\"value\":\"5\"}]}");
        StatBoardActivity board = start(StatBoardActivity.class, null);
        waitFor(() -> board.findViewById(R.id.crm_container).getVisibility() == View.VISIBLE
                && "5".equals(text(board, R.id.fragment_crm_stat_crm_num_text)));
        assertEquals("-12%", text(board, R.id.fragment_crm_stat_crm_ratio_text));
        assertEquals("7", text(board, R.id.fragment_crm_stat_contact_num_text));
        assertEquals("0", text(board, R.id.fragment_crm_stat_saleopp_num_text));
        assertEquals("16", requests("getBoardCRMInfo").get(0).getJSONObject("params").getString("no"));
        ((RadioButton) board.findViewById(R.id.fragment_crm_stat_radioButton1)).performClick(); // 周
        assertEquals("21", text(board, R.id.fragment_crm_stat_crm_num_text));
        assertEquals("40", text(board, R.id.fragment_crm_stat_action_num_text));

        board.findViewById(R.id.fragment_crm_stat_crm_analyse_lyt).performClick();
        Intent next = shadowOf(board).getNextStartedActivity();
        TrendAnalyzeActivity trend = start(TrendAnalyzeActivity.class, next);
        BarChart month = (BarChart) trend.findViewById(R.id.activity_trend_analyze_month_barChart);
        waitFor(() -> month.getData() != null);
        BarData bars = (BarData) month.getData();
        assertEquals(Arrays.asList("1日", "2日"), bars.getXVals());
        assertEquals(5f, bars.getDataSetByIndex(0).getYVals().get(1).getVal(), 0f);
        JSONObject params = requests("getCRMTrendAnalysis").get(0).getJSONObject("params");
        assertEquals("0", params.getString("tab"));
        assertEquals("0", params.getString("level"));
    }
}
