/*
 * Exercises the canteen menu: liking a dish, rating the meal with stars, and the chef's view. The
 * helpers find the breakfast page among the fragments by its type argument, scroll a row into view
 * before reading it, and send a raw touch-down to a star image. The test sets five replies,
 * performs the user actions, and checks both the screen and the parameters of each request sent.
 */
package net.telvonix.yygk.ui.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.view.HeaderLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuListActivityTest extends OaTest {

    /** 早餐页（类型 2）的菜单列表 */
    private static ListView breakfast(FragmentActivity activity) {
        // Returns the first fragment whose type argument is "2"; every fragment is expected to
        // carry arguments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if ("2".equals(f.getArguments().getString("type"))) {
                return (ListView) f.getView().findViewById(R.id.rightList);
            }
        }
        throw new AssertionError("no breakfast page");
    }

    /** 显示着的第 pos 行：先像用户一样把列表滚到该行（小屏上它可能排在可见区之外） */
    private static View row(ListView list, int pos) {
        // setSelection takes effect only after layout, so the main looper is drained first.
        // getChildAt is then offset by the first visible position, because children are indexed
        // from the top of the visible area.
        list.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private static void touch(View star) {
        // Sends only a down event at point (1,1) with no up event, so the stars are expected to
        // react on ACTION_DOWN.
        long t = SystemClock.uptimeMillis();
        star.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** 今天的菜：点赞第二道菜（pkvalue、赞数 +1，再赞只提示）；评价三项星级；厨师视图只列有人预订的菜 */
    @Test
    public void likeDishRateMealAndChefList() throws Exception {
        loggedIn();
        data("getMenuList", "{\"result\":\"success\",\"rows\":[{\"title\":\"主食\",\"subrows\":["
                + "{\"pkvalue\":\"D1\",\"name\":\"包子\",\"price\":\"1.5\",\"like\":\"3\",\"unlike\":\"0\",\"subscribe\":\"4\"},"
                + "{\"pkvalue\":\"D2\",\"name\":\"油条\",\"price\":\"1\",\"like\":\"5\",\"unlike\":\"1\",\"subscribe\":\"0\"},"
                + "{\"pkvalue\":\"D3\",\"name\":\"豆浆\",\"price\":\"2\",\"like\":\"0\",\"unlike\":\"0\",\"subscribe\":\"6\"}]}]}");
        data("getFoodData", "{\"result\":\"success\",\"rows\":[]}");
        data("getFoodScore", "{\"result\":\"success\",\"number\":\"8\",\"taste\":\"4.5\",\"hygiene\":\"4\",\"service\":\"5\"}");
        data("updateFoodLikeStatus", "{\"result\":\"success\"}");
        data("updateFoodScore", "{\"result\":\"success\"}");
        MenuListActivity menu = start(MenuListActivity.class, null);
        waitFor(() -> breakfast(menu).getAdapter().getCount() == 3);
        // The score reply lands separately, and taste showing 4.5 proves it has arrived before any
        // rating.
        waitFor(() -> "4.5".equals(((TextView) menu.findViewById(R.id.text_taste)).getText().toString()));

        // Row 1 is 油条 (D2) with 5 likes, so after the tap it should read 6.
        TextView like = (TextView) row(breakfast(menu), 1).findViewById(R.id.text_like);
        click(like);
        // The row is fetched again on each poll, since rebinding may replace the view.
        waitFor(() -> "6".equals(((TextView) row(breakfast(menu), 1).findViewById(R.id.text_like)).getText().toString()));
        JSONObject params = requests("updateFoodLikeStatus").get(0).getJSONObject("params");
        assertEquals("D2", params.getString("pkvalue"));
        assertEquals("1", params.getString("status"));
        // mealtype must be the breakfast page's type 2.
        assertEquals("2", params.getString("mealtype"));
        // A second like only shows a toast, so the request count stays at one.
        click(((TextView) row(breakfast(menu), 1).findViewById(R.id.text_like)));
        assertEquals("你已经赞过啦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("updateFoodLikeStatus").size());

        click(menu.findViewById(R.id.button_comment));
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        touch(panel.findViewById(R.id.image03)); // 卫生 4
        touch(panel.findViewById(R.id.image12)); // 口味 3
        touch(panel.findViewById(R.id.image24)); // 服务 5
        click(panel.findViewById(R.id.button_save));
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The scores sent are the user's own, separate from the averages that getFoodScore
        // returned.
        params = requests("updateFoodScore").get(0).getJSONObject("params");
        assertEquals("4", params.getString("user_hygiene"));
        assertEquals("3", params.getString("user_taste"));
        assertEquals("5", params.getString("user_service"));

        ViewGroup right = ((HeaderLayout) menu.findViewById(R.id.headerLayout)).getRightContainer();
        // The statistics icon is the last child of the header's right container.
        click(right.getChildAt(right.getChildCount() - 1)); // 统计图标：厨师视图
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isChefMenu", false));
        MenuListActivity chef = start(MenuListActivity.class, next);
        // The chef view lists only dishes with a subscribe count above zero: D1 (4) and D3 (6),
        // not D2 (0). That gives two rows, and row 1 is D3 with 已预订 6 份.
        waitFor(() -> breakfast(chef).getAdapter().getCount() == 2);
        assertEquals("已预订 6 份", ((TextView) row(breakfast(chef), 1).findViewById(R.id.state)).getText().toString());
    }
}
