/*
 * Robolectric tests for personal fund reconciliation. One test goes from the home grid tile,
 * through the password dialog and a login request, to the summary amounts and a year change.
 * Another checks that the detail list shows the 借/贷 direction instead of the raw code. Small
 * helpers find a home tile by its label and find the direction cell of a detail row.
 */
package net.telvonix.yygk.ui.cash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CashHomeActivityTest extends OaTest {

    /**
     * Scans only the child views the grid has created, matching the function_tag label. Returns
     * null until the tile is laid out, which lets callers poll it inside waitFor.
     */
    private static View tile(GridView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(R.id.function_tag)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    /** 输入登录密码后的对话框：确定 */
    private static void enterPassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pwd_input)).setText(password);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper lets the dialog's click handler finish before the test checks
        // toasts or requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 首页 资金对账 → 登录密码 → 个人资金对账：各项金额；换年份查询 */
    @Test
    public void personalFunds() throws Exception {
        loggedIn();
        // Every request the home screen makes is answered here before MainActivity starts. The
        // login reply is used only once a password is entered.
        data("login", "{\"result\":\"success\"}");
        data("getZjdzPortal", "{\"result\":\"success\",\"zjdz\":{\"qcye\":\"1000.00\",\"yrz\":\"500.00\",\"yzf\":\"300.00\",\"qk\":\"0.00\"},"
                + "\"jkd\":{\"ysh\":\"2\",\"ydk\":\"1\"},\"bxd\":{\"ysh\":\"3\",\"ydk\":\"2\"},\"xzfl\":{\"sf\":\"8000.00\",\"jx\":\"500.00\"}}");
        data("getEveryBadgeOfBS", "{\"result\":\"success\",\"items\":{}}");
        data("getNoticeMsg", "{\"result\":\"success\",\"total\":\"0\",\"rows\":[]}");
        data("mobilemode", "{\"result\":\"success\",\"modle\":[]}");
        MainActivity main = start(MainActivity.class, null);
        GridView grid = (GridView) main.findViewById(R.id.expand_grid);
        // Waits for both the tile and the first badge request, so the home screen has finished its
        // startup loading before the tile is clicked.
        waitFor(() -> tile(grid, "资金对账") != null && requests("getEveryBadgeOfBS").size() == 1);
        View item = tile(grid, "资金对账");
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        // An empty password only shows a toast. No login request is sent, so the tile is clicked
        // again to reopen the dialog.
        enterPassword("");
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("login").size());

        grid.performItemClick(item, grid.getPositionForView(item), 0);
        enterPassword("123456");
        final Intent[] next = new Intent[1];
        // The array holder lets the lambda store the intent it polled, since locals captured by a
        // lambda must be effectively final.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        JSONObject login = requests("login").get(0).getJSONObject("params");
        assertEquals("U001", login.getString("userName"));
        assertEquals("123456", login.getString("password"));

        CashHomeActivity cash = start(CashHomeActivity.class, next[0]);
        TextView award = (TextView) cash.findViewById(R.id.award_money);
        // award_money shows yrz, which is 500.00 here. Its arrival shows the portal reply has been
        // bound.
        waitFor(() -> "500.00".equals(award.getText().toString()));
        assertEquals("1000.00", ((TextView) cash.findViewById(R.id.original_money)).getText().toString());
        // The label is built from bxd.ysh, so a value of 3 gives "已审核 3 笔".
        assertEquals("已审核 3 笔", ((TextView) cash.findViewById(R.id.expense_checked)).getText().toString());
        assertEquals("8000.00", ((TextView) cash.findViewById(R.id.actual_money)).getText().toString());

        click(cash.findViewById(R.id.calendar_year));
        ListView years = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // The year is read from the adapter, not hard-coded, so the assertion holds whichever
        // years the popup lists.
        String year = years.getAdapter().getItem(6).toString();
        shadowOf(years).performItemClick(6);
        click(cash.findViewById(R.id.cash_search_text));
        waitFor(() -> requests("getZjdzPortal").size() == 2);
        assertEquals(year, requests("getZjdzPortal").get(1).getJSONObject("params").getString("year"));
        // Searching by year sends begmonth "1" along with the chosen year.
        assertEquals("1", requests("getZjdzPortal").get(1).getJSONObject("params").getString("begmonth"));
    }

    /** 个人资金对账 → 预见性资金明细：借/贷 列显示 借、贷，不显示代码 */
    @Test
    public void cashDetailShowsDebitOrCredit() {
        loggedIn();
        // The portal reply holds no sections, so this test depends only on the detail list.
        data("getZjdzPortal", "{\"result\":\"success\"}");
        data("getPersonalZjdzList", "{\"result\":\"success\",\"remark\":\"备注\",\"rows\":["
                + "{\"jzdate\":\"2026-01-05\",\"zydsc\":\"差旅费\",\"cwsdamt\":\"100.00\",\"cwyzfamt\":\"50.00\",\"fx\":\"0\",\"qmye\":\"50.00\"},"
                + "{\"jzdate\":\"2026-01-09\",\"zydsc\":\"借款\",\"cwsdamt\":\"200.00\",\"cwyzfamt\":\"0.00\",\"fx\":\"1\",\"qmye\":\"250.00\"}]}");
        CashHomeActivity cash = start(CashHomeActivity.class, null);
        waitFor(() -> requests("getZjdzPortal").size() == 1);
        click(cash.findViewById(R.id.foresee_cash_detail));
        CashDetailActivity detail = start(CashDetailActivity.class, shadowOf(cash).getNextStartedActivity());
        ListView rows = (ListView) detail.findViewById(R.id.cash_detail_list);
        waitFor(() -> text(rows, "差旅费") != null);
        // fx "0" is shown as 贷 and fx "1" as 借.
        assertEquals("贷", fx(rows, "差旅费"));
        assertEquals("借", fx(rows, "借款"));
    }

    /** 摘要为 summary 的明细行的 借/贷 列 */
    private static String fx(ListView rows, String summary) {
        // Starts at the view holding the summary text and climbs parents until it reaches the
        // list's direct child, the whole row. Then it reads that row's cash_to cell. The row must
        // be present, or the null view throws.
        View row = text(rows, summary);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.cash_to)).getText().toString();
    }
}
