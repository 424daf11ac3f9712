/*
 * Shows a full-screen popup holding a list of labels, with an optional title header, and reports
 * the tapped label's index to a BottomPopupItemClickListener. Every overload ends up in the
 * six-argument version. A list of labels is first copied to an array, a missing title becomes "",
 * and a missing space listener becomes null. A tap on the empty area either dismisses the popup or
 * is handed to a SpaceClickListener.
 */
package net.telvonix.yygk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

public class NewBottomPopupWindow {

    public void showPopupWindow(final Activity context, View parentView, List<String> label, final BottomPopupItemClickListener itemClickListener) {
        showPopupWindow(context, parentView, "", label, itemClickListener);
    }

    public void showPopupWindow(final Activity context, View parentView, String[] label, final BottomPopupItemClickListener itemClickListener) {
        showPopupWindow(context, parentView, "", label, itemClickListener);
    }

    /**
     * Copies the list into an array so that the list and array overloads share one implementation;
     * the list itself is not kept.
     */
    public void showPopupWindow(final Activity context, View parentView, String title, List<String> label, final BottomPopupItemClickListener itemClickListener) {
        String[] strArray = new String[label.size()];
        for (int i = 0; i < label.size(); i++) {
            strArray[i] = label.get(i);
        }
        showPopupWindow(context, parentView, title, strArray, itemClickListener);
    }

    /**
     * Without a SpaceClickListener, a tap on the empty area simply dismisses the popup.
     */
    public void showPopupWindow(final Activity context, View parentView, final String title, final String[] label, final BottomPopupItemClickListener itemClickListener) {
        showPopupWindow(context, parentView, title, label, itemClickListener, null);
    }

    public void showPopupWindow(final Activity context, View parentView, final String title, final String[] label, final BottomPopupItemClickListener itemClickListener, final SpaceClickListener spaceClickListener) {
        View view = context.getLayoutInflater().inflate(R.layout.newbottompopwindow, null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager windowManager = (WindowManager) context.getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The popup covers the full display and is placed at the top-left corner, so the root
        // layout receives every tap outside the list.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        pop.setWidth(displayMetrics.widthPixels);
        pop.setHeight(displayMetrics.heightPixels);
        pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        RelativeLayout bottompop_layout = (RelativeLayout) view.findViewById(R.id.bottompop_layout);
        bottompop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a SpaceClickListener is given, the popup stays shown; that listener gets no
                // reference to the popup.
                if (spaceClickListener == null)
                    pop.dismiss();
                else
                    spaceClickListener.onClick();
            }
        });
        ListView bottompop_listview = (ListView) view.findViewById(R.id.bottompop_listview);
        // TextUtils.isEmpty treats both null and "" as no title, so no header row is added.
        if (!TextUtils.isEmpty(title)) {
            View headerview = context.getLayoutInflater().inflate(R.layout.bottompopwindow_header, null);
            TextView header = (TextView) headerview.findViewById(R.id.bottompop_title);
            header.setText(title);
            // The header is added before setAdapter, the order ListView requires on older platform
            // versions.
            bottompop_listview.addHeaderView(headerview);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.listview_item, label);
        bottompop_listview.setAdapter(adapter);
        bottompop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so list positions are shifted back by one. With a
                // title, tapping the third row (position 2) reports index 1, and a tap on the
                // header reports nothing.
                if (!TextUtils.isEmpty(title)) {
                    if (position > 0)
                        itemClickListener.onItemClick(position - 1);
                } else
                    itemClickListener.onItemClick(position);
                // The popup closes after any row tap, including a tap on the header.
                pop.dismiss();

            }
        });


    }

    /**
     * Replaces the default dismiss-on-tap for the area around the list.
     */
    public interface SpaceClickListener {
        void onClick();
    }

}
