/*
 * Shows a list of labels as a full-screen PopupWindow menu over a parent view, with an optional
 * title header. The four shorter overloads all lead into the six-argument version: a List of
 * labels is copied into an array, a missing title becomes the empty string (no header), and a
 * missing SpaceClickListener becomes null. A tap on a list item reports its label index to a
 * BottomPopupItemClickListener and closes the popup. A tap on the surrounding layout either closes
 * it or goes to the SpaceClickListener.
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

/**
 * 底部弹出的菜单的PopupWindow
 */
public class BottomPopupWindow {



    public void showPopupWindow(Activity context, View parentView, List<String> label, BottomPopupItemClickListener itemClickListener) {
        showPopupWindow(context, parentView, "", label, itemClickListener);
    }

    public void showPopupWindow(Activity context, View parentView, String[] label, BottomPopupItemClickListener itemClickListener) {
        showPopupWindow(context, parentView, "", label, itemClickListener);
    }


    public void showPopupWindow(Activity context, View parentView, String title, List<String> label, BottomPopupItemClickListener itemClickListener) {
        // Copies the list into an array in the same order; an empty list gives an empty menu.
        String[] strArray = new String[label.size()];
        for (int i = 0; i < label.size(); i++) {
            strArray[i] = label.get(i);
        }
        showPopupWindow(context, parentView, title, strArray, itemClickListener);
    }

    public void showPopupWindow(Activity context, View parentView, String title, String[] label, BottomPopupItemClickListener itemClickListener) {
        showPopupWindow(context,parentView,title,label,itemClickListener,null);
    }

    public void showPopupWindow(final Activity context, View parentView, final String title, String[] label, final BottomPopupItemClickListener itemClickListener,final SpaceClickListener spaceClickListener) {
        final View view = context.getLayoutInflater().inflate(R.layout.bottompopwindow, null);

        final PopupWindow pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // The popup is given a background so that outside touches and back-key dismissal take
        // effect on older Android releases.
        pop.setBackgroundDrawable(new ColorDrawable());

        pop.setOutsideTouchable(true);
        pop.setFocusable(true);

        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Width and height are set to the full display size and the popup is shown at the top-left
        // corner, so it covers the screen; the empty area around the list belongs to
        // bottompop_layout, handled below.
        pop.setWidth(outMetrics.widthPixels);
        pop.setHeight(outMetrics.heightPixels);
        pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        RelativeLayout bottompop_layout = (RelativeLayout) view.findViewById(R.id.bottompop_layout);
        bottompop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no SpaceClickListener, a tap outside the list dismisses the popup; with
                // one, the popup stays open and closing it is left to that listener.
                if (spaceClickListener == null){
                    pop.dismiss();
                }else {
                    spaceClickListener.onClick();
                }
            }
        });
        ListView bottompop_listview = (ListView) view.findViewById(R.id.bottompop_listview);
        if (!TextUtils.isEmpty(title)) {
            View headerview = context.getLayoutInflater().inflate(R.layout.bottompopwindow_header, null);
            TextView header = (TextView) headerview.findViewById(R.id.bottompop_title);
            header.setText(title);

            bottompop_listview.addHeaderView(headerview);
        }
        bottompop_listview.setAdapter(new ArrayAdapter(context, R.layout.listview_item, label));
        bottompop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A header takes list position 0, so positions shift down by one: with title
                // "Pick" and labels A and B, tapping B gives i = 2 and reports 1. A tap on the
                // header itself reports nothing but still dismisses.
                if (!TextUtils.isEmpty(title)) {
                    if (i > 0){
                        itemClickListener.onItemClick(i - 1);
                    }
                }else {
                    itemClickListener.onItemClick(i);
                }
                pop.dismiss();
            }
        });
    }
    public interface SpaceClickListener{
        void onClick();
    }


}
