/*
 * Drives the app under Robolectric on a 360 by 740 dp screen, from the splash screen through
 * login, every main tab and every home tile. The test fails when a tapped view or a shown control
 * with a click listener has zero size or lies outside the window. touch checks a view's geometry
 * and uses hit to confirm that a tap at its centre would be dispatched to it, then calls
 * OaTest.click. checkControls walks each new screen's view tree through check. open turns each
 * started Intent into a running activity and checks it, and that activity feeds the next step.
 */
package net.telvonix.yygk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.entry.EntryLoginActivity;
import net.telvonix.yygk.ui.entry.EntrySplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 360×740 dp 的手机上从启动页走一遍（启动命令的数据 stubs/server/data）：登录、四个页签、首页每一格打开的界面。
 * 每一步点的控件须有大小、在屏幕之内、触摸落在它上面；每个界面上显示着的、代码监听点击的控件须有大小、不出屏
 * （滚动区里的只看滚不到的方向；列表行是数据，不看）。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest extends OaTest {

    @Test
    public void walkFromStart() throws Exception {
        // Copies every file in the stubs' server data folder into the data directory OaTest
        // prepared, so login and home data come from those files; the stubs.dir property overrides
        // the relative default.
        for (File f : new File(System.getProperty("stubs.dir", "../stubs"), "server/data").listFiles()) {
            Files.copy(f.toPath(), new File(dataDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Activity splash = Robolectric.buildActivity(EntrySplashActivity.class).setup().get();
        // Advancing the main looper by the splash duration runs the splash screen's delayed start
        // of the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EntrySplashActivity.SPLASH_DURATION));
        EntryLoginActivity login = (EntryLoginActivity) open(shadowOf(splash).getNextStartedActivity());
        login.userNameView.setText("U001");
        // Focus moves off the user name field before the password is typed, as a user's would, so
        // whatever the login screen does when that field loses focus also runs.
        login.passwordView.requestFocus();
        login.passwordView.setText("123456");
        touch(login.findViewById(R.id.activity_login_btn_login));
        // peek is used rather than get because the condition may be evaluated several times; the
        // Intent is taken only once the wait is over.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) open(shadowOf(login).getNextStartedActivity());

        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tabs);
        // Tabs are visited from last to first, so the loop ends with tab 0 selected before the
        // grid lookup below. Each tab view is a child of the TabLayout's first child.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            touch(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
            assertEquals(i, tabs.getSelectedTabPosition());
            checkControls(main.getWindow().getDecorView(), "tab " + i);
        }
        GridView grid = (GridView) main.findViewById(R.id.expand_grid);
        assertTrue(grid.getCount() > 0);
        for (int position = 0; position < grid.getCount(); position++) {
            // tile scrolls the cell onto the screen first, because touch fails for a view outside
            // the window.
            View tile = tile(grid, position);
            String name = ((TextView) tile.findViewById(R.id.function_tag)).getText().toString();
            touch(tile);
            // touch performs only a view click on the cell. The grid's item click, which a finger
            // tap on a cell would produce, is delivered separately.
            grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            // A tile either starts an activity or shows a popup. When no Intent was started, the
            // latest popup must exist, and its window is checked instead.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (next != null) {
                Activity module = open(next);
                module.finish();
            } else {
                assertNotNull(name + " opens nothing", popup);
                checkControls(popup.getContentView().getRootView(), name);
                popup.dismiss();
            }
        }
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // An always-true condition makes waitFor simply run the main looper until the screen's
        // HTTP requests are answered and handled, so controls filled from responses are checked in
        // their final layout.
        waitFor(() -> true);
        checkControls(activity.getWindow().getDecorView(), cls.getSimpleName());
        return activity;
    }

    /** 首页第 position 格：滚到屏幕上 */
    private static View tile(GridView grid, int position) {
        // GridView has children only for visible positions, so position is offset by the first
        // visible position.
        View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // immediate=true asks scrolling parents to jump without animation, and the idle that
        // follows lets the resulting layout run before the tile is measured.
        tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return tile;
    }

    /** 像手指一样点：控件有大小、在窗口之内，窗口在它中心的触摸落到它（或接过行点击的列表）上，再经 OaTest.click 点它 */
    private static void touch(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // All four edges must lie inside the root. For example, a 100 px wide view at x 1000 fails
        // on the 1080 px wide root (360 dp at xxhdpi), because 1100 > 1080.
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || at[0] < 0 || at[1] < 0
                || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) {
            fail("off the screen or 0 px: " + describe(view));
        }
        // hit works in window coordinates: it starts at the root with offset 0,0 and adds each
        // view's position on the way down the tree.
        View hit = hit(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0, 0);
        // The tap reaches the view if the centre lands on the view itself or on the AdapterView
        // that is its direct parent. Otherwise the loop accepts a hit on any ancestor with no
        // click listener of its own, which covers a non-clickable view inside a clickable
        // container.
        boolean reached = hit == view || (hit instanceof AdapterView && view.getParent() == hit);
        for (View v = view; !reached && v.getParent() instanceof View; v = (View) v.getParent()) {
            reached = v.getParent() == hit && !hit.hasOnClickListeners();
        }
        if (!reached) {
            fail("a touch on " + describe(view) + " reaches " + (hit == null ? "nothing" : describe(hit)));
        }
        click(view);
    }

    /** 触摸在窗口 (x, y) 处落到的视图：同 ViewGroup 的分发，后加的子视图先得，只有可点的或列表接手 */
    private static View hit(View view, int x, int y, int left, int top) {
        // left and top add each view's position in its parent, translation included, minus the
        // parent's scroll passed in, so they become window coordinates.
        left += (int) view.getX();
        top += (int) view.getY();
        // Right and bottom edges are exclusive, so a point at exactly left + width misses the
        // view.
        if (view.getVisibility() != View.VISIBLE || x < left || y < top || x >= left + view.getWidth() || y >= top + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, as touch dispatch does, so a later sibling
            // drawn on top wins over an earlier one.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y, left - group.getScrollX(), top - group.getScrollY());
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that contains the point but is neither clickable nor an AdapterView returns null.
        // The search then moves on to earlier siblings, or to the parent's own clickable check.
        return view.isClickable() || view instanceof AdapterView ? view : null;
    }

    /** 显示着的、代码监听点击的控件：有大小（代码还没填字的空 TextView 除外），不出屏 */
    private static void checkControls(View view, String screen) {
        check(view, view.getRootView(), screen, false, false);
    }

    private static void check(View view, View root, String screen, boolean scrollsX, boolean scrollsY) {
        // Lists are skipped together with all their rows, because row contents come from data.
        if (!view.isShown() || view instanceof AbsListView || view instanceof RecyclerView) {
            return;
        }
        if (view.hasOnClickListeners() && !(view instanceof TextView && ((TextView) view).length() == 0)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Inside a scroller the scrolling axis is not checked. A button below the fold of a
            // ScrollView, with at[1] past the root height, passes, but its x range must still fit.
            boolean outX = !scrollsX && (at[0] < 0 || at[0] + view.getWidth() > root.getWidth());
            boolean outY = !scrollsY && (at[1] < 0 || at[1] + view.getHeight() > root.getHeight());
            if (view.getWidth() <= 0 || view.getHeight() <= 0 || outX || outY) {
                fail(screen + ": off the screen or 0 px: " + describe(view));
            }
        }
        if (view instanceof ViewGroup) {
            boolean x = scrollsX || view instanceof HorizontalScrollView || view instanceof ViewPager;
            // NestedScrollView is recognised by its simple class name rather than by a type check.
            boolean y = scrollsY || view instanceof ScrollView || view.getClass().getSimpleName().equals("NestedScrollView");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), root, screen, x, y);
            }
        }
    }

    private static String describe(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only positive ids are looked up as resource entry names; a view without an id (NO_ID is
        // -1) prints no id.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        return view.getClass().getSimpleName() + " " + id + text + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + " px";
    }
}
