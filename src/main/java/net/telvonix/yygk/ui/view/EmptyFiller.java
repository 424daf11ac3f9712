package net.telvonix.yygk.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * Gives a list an empty view: a centred text that shows in the list's place while its adapter
 * has no rows.
 */
public class EmptyFiller {

    public static TextView fill(Activity activity, AbsListView listView, String text) {
        TextView emptyView = new TextView(activity);
        emptyView.setText(text);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setTextSize(16);
        if (listView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            int index = parent.indexOfChild(listView);
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            // Same place and size as the list: the empty view takes over while the list is hidden.
            if (lp != null) {
                parent.addView(emptyView, index + 1, lp);
            } else {
                parent.addView(emptyView, index + 1);
            }
            emptyView.setVisibility(android.view.View.GONE);
        }
        listView.setEmptyView(emptyView);
        return emptyView;
    }
}
