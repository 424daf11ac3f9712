/*
 * Tests the trends entry of the person card. trendsOf() opens FriendDetails with the extras the
 * contact list sends, taps the trends row and starts DynamicSelfActivity from the intent it
 * produced. The stubbed following list holds only U009, so the page starts in its add-follow
 * state. One test follows another user; the other opens the trends of U001, the logged-in user,
 * where the follow button is hidden.
 */
package net.telvonix.yygk.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.dynamic.DynamicSelfActivity;

import org.json.JSONObject;
import org.junit.Test;

public class FriendDetailsTest extends OaTest {

    /** 通讯录点一人打开名片（extras 同 ContactFragment），点 动态 打开其个人动态 */
    private DynamicSelfActivity trendsOf(String id, String name) {
        loggedIn();
        // Two events for the given user, so the list reaches exactly two data rows.
        data("getAllTrend", "{\"total\":\"2\",\"maxKey\":\"5\",\"items\":[{\"title\":\"2026-12-17\",\"events\":["
                + "{\"no\":\"T1\",\"name\":\"" + name + "\",\"id\":\"" + id + "\",\"location\":\"天津\",\"content\":\"客户拜访\",\"allDay\":\"true\"},"
                + "{\"no\":\"T2\",\"name\":\"" + name + "\",\"id\":\"" + id + "\",\"location\":\"北京\",\"content\":\"方案评审\",\"allDay\":\"true\"}]}]}");
        data("myFollowingList", "[{\"id\":\"U009\",\"name\":\"赵六\"}]");
        Intent card = new Intent().putExtra("name", name).putExtra("company", "云帆科技").putExtra("phone", "13800000000")
                .putExtra("email", "a@example.com").putExtra("dept", "研发部").putExtra("position", "工程师")
                .putExtra("cloudsta", "1").putExtra("id", id);
        FriendDetails details = start(FriendDetails.class, card);
        click(details.findViewById(R.id.dynamic_layout));
        DynamicSelfActivity trends = start(DynamicSelfActivity.class, shadowOf(details).getNextStartedActivity());
        ListView list = (ListView) trends.findViewById(R.id.self_dynamic_list);
        TextView follow = (TextView) trends.findViewById(R.id.right_sure_text);
        // Waits for both rows and for the add-follow label. The label check also holds when the
        // button is hidden, as in ownTrendsOfferNoFollow.
        waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2
                && "添加关注".contentEquals(follow.getText()));
        return trends;
    }

    @Test
    public void othersTrendsCanBeFollowed() throws Exception {
        DynamicSelfActivity trends = trendsOf("U002", "李四");
        // A single person's trends are requested with userArea "single" and that person's id under
        // name.
        JSONObject params = requests("getAllTrend").get(0).getJSONObject("params");
        assertEquals("single", params.getString("userArea"));
        assertEquals("U002", params.getString("name"));
        TextView follow = (TextView) trends.findViewById(R.id.right_sure_text);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The follow call is stubbed to succeed, so the label can flip to its cancel text.
        data("updateMyFollowingUser", "{\"result\":\"success\"}");
        click(follow);
        waitFor(() -> "取消关注".contentEquals(follow.getText()));
        params = requests("updateMyFollowingUser").get(0).getJSONObject("params");
        // currentName is the logged-in user U001, and followName is the person on the card.
        assertEquals("U001", params.getString("currentName"));
        assertEquals("U002", params.getString("followName"));
        assertEquals("following", params.getString("handleType"));
    }

    @Test
    public void ownTrendsOfferNoFollow() {
        // U001 is the logged-in user's own id, as the currentName check above shows, so the follow
        // button is GONE.
        DynamicSelfActivity trends = trendsOf("U001", "张三");
        assertEquals(View.GONE, trends.findViewById(R.id.right_sure_text).getVisibility());
    }
}
