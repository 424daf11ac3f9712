/*
 * Builds a modal popup in code on every call: a full-screen FrameLayout holding a centred white
 * rounded panel 300dp wide, with a 48dp title line and a GridLayout of 100dp square tiles. Each
 * tile puts the item's icon above its name and adds a corner badge from PopupMenu.badge when num
 * is positive. Taps on the panel itself are swallowed, while taps outside it reach the root's
 * dismiss listener.
 */
package net.telvonix.yygk.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.entity.PopupMenuItem;

/**
 * Module group in the middle of the screen: a title and a three-column grid of tiles (icon, name,
 * badge number). A tile tap reports its index and closes the window; a tap on the background only
 * closes it.
 */
public class CenterGridPopupWindow {

    /**
     * Three 100dp tiles per row fill the 300dp panel exactly. Seven items give rows of 3, 3 and 1,
     * and the last tile sits in the first column.
     */
    private static final int COLUMNS = 3;

    public void showPopupWindow(Activity context, View parentView, String title, List<PopupMenuItem> items,
                                final BottomPopupItemClickListener itemClickListener) {
        // Scales every dp size to pixels; at density 2 the panel is 600px wide and each tile is
        // 200px square.
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#80000000"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Makes the panel consume its own taps, so a tap on the title or between tiles does not
        // fall through to root and dismiss the popup.
        content.setClickable(true);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(6 * density);
        content.setBackgroundDrawable(bg);
        root.addView(content, new FrameLayout.LayoutParams(
                (int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Full screen, so every tap outside the panel lands on root.
        final PopupWindow pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent, so root's colour is the only tint seen; focusable lets the back key close
        // the popup.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        int cell = (int) (100 * density);
        // An empty list leaves only the title, with the grid adding nothing but its bottom margin.
        for (int i = 0; i < items.size(); i++) {
            // Final copy of i for the listener below; it is the position reported to the caller.
            final int index = i;
            PopupMenuItem item = items.get(i);
            FrameLayout tile = new FrameLayout(context);
            TextView name = new TextView(context);
            name.setText(item.name);
            name.setTextSize(13);
            name.setTextColor(Color.parseColor("#333333"));
            name.setGravity(Gravity.CENTER);
            name.setCompoundDrawablePadding((int) (6 * density));
            // Used as a drawable resource id; a value of 0 or less leaves the name without an
            // icon.
            if (item.icon > 0) {
                name.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            }
            tile.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // No badge is added for a zero or negative count.
            if (item.num > 0) {
                tile.addView(PopupMenu.badge(context, item.num), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            }
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup before reporting the index; with a null listener the tap
                    // only closes it.
                    pop.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
            // A fixed width and height give every tile the same square size, whatever the length
            // of its name.
            GridLayout.LayoutParams glp = new GridLayout.LayoutParams();
            glp.width = cell;
            glp.height = cell;
            grid.addView(tile, glp);
        }
        LinearLayout.LayoutParams gridLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridLp.gravity = Gravity.CENTER_HORIZONTAL;
        gridLp.bottomMargin = (int) (12 * density);
        content.addView(grid, gridLp);
        // Centred on the screen; parentView only locates the window the popup attaches to.
        pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
}
