/*
 * Builds the menu in code on every call: a full-screen FrameLayout whose tinted background takes
 * outside taps, and a white rounded panel 260dp wide holding one 48dp full-width row per label, in
 * array order. The rows cover the panel completely, so the panel needs no click handling of its
 * own.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Menu in the middle of the screen over a dimmed background: one row per label. A row tap reports
 * its index and closes the menu; a tap on the background only closes it.
 */
public class CenterPopupWindow {

    public void showPopupWindow(Activity context, View parentView, String[] label,
                                final BottomPopupItemClickListener itemClickListener) {
        // At density 3 the panel is 780px wide and each row is 144px tall.
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#80000000"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(6 * density);
        content.setBackgroundDrawable(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (260 * density), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(content, lp);

        // Full screen, so a tap anywhere outside the panel reaches root's dismiss listener.
        final PopupWindow pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // With an empty array the panel has no rows and no height, and only the tinted background
        // shows.
        for (int i = 0; i < label.length; i++) {
            final int index = i;
            TextView row = new TextView(context);
            row.setText(label[i]);
            row.setTextSize(16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu before reporting the index; with a null listener the tap
                    // only closes it.
                    pop.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index);
                    }
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
        // parentView only locates the window; the menu is centred on the screen.
        pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
}
