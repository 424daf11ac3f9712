/*
 * Walks through table booking: the home list with the remaining table counts, the add form and its
 * checks, the on-site order confirmation, and the final addTableBook request. pick chooses an item
 * in the bottom popup list, and text fills a field directly. bookTableWithOnSiteOrder runs the
 * full path with two validation stops along the way. bookingNeedsDate leaves the meal date unset
 * and checks that the form stops before leaving.
 */
package net.telvonix.yygk.ui.foodorder.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.foodorder.add.FoodOrderAddActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FoodOrderHomeActivityTest extends OaTest {

    /** 底部弹出列表中选第 pos 项 */
    private void pick(int pos) {
        // Uses the latest popup, so this must follow the tap that opens it.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(menu).performItemClick(pos);
    }

    /**
     * setText writes the value directly, so no typing or focus events fire.
     */
    private static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** 桌餐预订：列出预订；预订→基本信息（先空电话）→现场点餐→确认预订（先未选支付方式）→提交成功 */
    @Test
    public void bookTableWithOnSiteOrder() throws Exception {
        loggedIn();
        data("getTableMainInfo", "{\"result\":\"success\",\"phone\":\"01088886666\",\"address\":\"食堂二楼\","
                + "\"launchnum\":\"3\",\"dinnernum\":\"5\",\"rows\":["
                + "{\"bookno\":\"B1\",\"date\":\"2026-12-20\",\"mealtypename\":\"午餐\",\"dinnum\":\"4\",\"status\":\"01|待确认\"},"
                + "{\"bookno\":\"B2\",\"date\":\"2026-12-21\",\"mealtypename\":\"晚餐\",\"dinnum\":\"8\",\"status\":\"09|已确认\"}]}");
        data("addTableBook", "{\"result\":\"success\"}");
        FoodOrderHomeActivity home = start(FoodOrderHomeActivity.class, null);
        ListView bookings = (ListView) home.findViewById(R.id.activity_food_order_list);
        waitFor(() -> bookings.getAdapter().getCount() == 2);
        // launchnum 3 from the reply becomes the lunch remaining count.
        assertEquals("午餐 3桌剩余", ((TextView) home.findViewById(R.id.text_lunch_table_number)).getText().toString());

        click(home.findViewById(R.id.right_sure_text)); // 预订
        FoodOrderAddActivity add = start(FoodOrderAddActivity.class, shadowOf(home).getNextStartedActivity());
        // Committing with nothing filled in must stop at the phone check.
        click(add.findViewById(R.id.btn_commit));
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        text(add, R.id.text_phoen, "13800001111");
        text(add, R.id.text_dinnum, "6");
        click(add.findViewById(R.id.text_data));
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so the 11 passed here comes back as month 12 in the
        // request date below.
        day.updateDate(2026, 11, 24);
        click(day.getButton(DialogInterface.BUTTON_POSITIVE));
        click(add.findViewById(R.id.text_mealtype));
        pick(1); // 晚餐
        click(add.findViewById(R.id.text_booktime));
        // The booking time opens a date dialog first. Confirming it posts the time dialog, so the
        // looper is drained before that dialog is taken as the latest one.
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        click(add.findViewById(R.id.text_booktype));
        pick(1); // 现场点餐
        // Drains queued work so the 现场点餐 choice is applied before commit, which then starts
        // LocaleOrderActivity.
        shadowOf(Looper.getMainLooper()).idle();
        click(add.findViewById(R.id.btn_commit));

        Intent next = shadowOf(add).getNextStartedActivity();
        LocaleOrderActivity confirm = start(LocaleOrderActivity.class, next);
        // The phone entered on the form carries over to the confirm screen.
        assertEquals("13800001111", ((TextView) confirm.findViewById(R.id.text_phone)).getText().toString());
        click(confirm.findViewById(R.id.button_book));
        // Booking without a pay type is refused with a toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        click(confirm.findViewById(R.id.text_paytype));
        pick(1); // 签单
        text(confirm, R.id.text_mark, "靠窗");
        click(confirm.findViewById(R.id.button_book));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject params = requests("addTableBook").get(0).getJSONObject("params");
        // Item 1 of each popup is sent as "02": 晚餐, 现场点餐 and 签单. booktime is checked only for its
        // time part, because its date comes from the dialog's default.
        assertEquals("6", params.getString("dinnum"));
        assertEquals("2026-12-24", params.getString("date"));
        assertEquals("13800001111", params.getString("phone"));
        assertTrue(params.getString("booktime").endsWith(" 18:30"));
        assertEquals("02", params.getString("mealtype"));
        assertEquals("02", params.getString("booktype"));
        assertEquals("02", params.getString("paytype"));
        assertEquals("靠窗", params.getString("mark"));
        // After success the confirm screen returns to the booking home.
        assertEquals(FoodOrderHomeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    /** 基本信息：未选就餐日期时提示，不进入点餐 */
    @Test
    public void bookingNeedsDate() throws Exception {
        loggedIn();
        data("getTableMainInfo", "{\"result\":\"success\",\"phone\":\"01088886666\",\"address\":\"食堂二楼\","
                + "\"launchnum\":\"3\",\"dinnernum\":\"5\",\"rows\":[]}");
        FoodOrderHomeActivity home = start(FoodOrderHomeActivity.class, null);
        // The bookings list is empty, so the first info request is the readiness signal.
        waitFor(() -> requests("getTableMainInfo").size() == 1);
        click(home.findViewById(R.id.right_sure_text)); // 预订
        FoodOrderAddActivity add = start(FoodOrderAddActivity.class, shadowOf(home).getNextStartedActivity());
        text(add, R.id.text_phoen, "13800001111");
        text(add, R.id.text_dinnum, "6");
        click(add.findViewById(R.id.text_mealtype));
        pick(0); // 午餐
        click(add.findViewById(R.id.text_booktime));
        // The booktime date dialog is confirmed with its default, yet 就餐日期 still counts as unset,
        // so that date is kept apart from the text_data field.
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(11, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        click(add.findViewById(R.id.text_booktype));
        pick(1); // 现场点餐
        shadowOf(Looper.getMainLooper()).idle();
        click(add.findViewById(R.id.btn_commit));
        assertEquals("请选择就餐日期", ShadowToast.getTextOfLatestToast());
        // The refused commit must start no activity.
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
