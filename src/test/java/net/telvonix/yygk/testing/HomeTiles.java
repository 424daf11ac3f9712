/*
 * Test helper that builds the main screen, finds the home grid cell whose label equals text,
 * performs the grid's item click on it and returns the Intent that click started.
 */
package net.telvonix.yygk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.MainActivity;

import org.robolectric.Robolectric;

/** 测试用：打开主界面，点首页格子中文字为 text 的一格，返回它启动的界面的 Intent（需先 loggedIn()） */
public final class HomeTiles {

    private HomeTiles() {
    }

    public static Intent click(String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.expand_grid);
        // Only children that are laid out are searched, so a cell not currently shown is not found
        // and ends in the AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (text.equals(((TextView) item.findViewById(R.id.function_tag)).getText().toString())) {
                grid.performItemClick(item, grid.getPositionForView(item), 0);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + text);
    }
}
