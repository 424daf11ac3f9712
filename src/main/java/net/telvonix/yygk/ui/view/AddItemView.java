/*
 * Compound view that inflates layout_add_item into itself and shows one description line. Every
 * constructor runs init, so desc is found before either setDescription overload can be called; one
 * overload takes a string resource id and the other plain text.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;

public class AddItemView extends LinearLayout {
    /**
     * Description TextView inside the inflated layout, set once by init and written by both
     * setDescription overloads.
     */
    private TextView desc;
    public AddItemView(Context context) {
        super(context);
        init(context);
    }

    public AddItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_item, this, true);
        desc = (TextView) view.findViewById(R.id.add_item_desc);
    }

    public void setDescription(@StringRes int resId) {
        desc.setText(resId);
    }

    public void setDescription(String str) {
        desc.setText(str);
    }
}
