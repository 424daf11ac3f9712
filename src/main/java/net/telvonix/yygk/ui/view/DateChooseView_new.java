package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Like DateChooseView, and then calls listener back once the picked date ("yyyy-MM-dd") is in
 * the TextView.
 */
public class DateChooseView_new {

    public static void pickDate(Context context, TextView textView, View.OnClickListener listener) {
        DateChooseView.pickDate(context, textView, listener);
    }
}
