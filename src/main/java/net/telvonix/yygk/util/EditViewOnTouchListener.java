/*
 * Lets a scrollable EditText inside a scrolling parent take vertical drags for itself. While the
 * text can still scroll, it asks the parent not to intercept the gesture. When the finger lifts,
 * it releases the parent again and calls the optional SimpleListener.
 */
package net.telvonix.yygk.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * type:EditView滑动监听
 */
public class EditViewOnTouchListener implements View.OnTouchListener {
    EditText editText;
    net.telvonix.yygk.ui.voicecontrol.SimpleListener listener = null;

    public void setListener(net.telvonix.yygk.ui.voicecontrol.SimpleListener listener) {
        this.listener = listener;
    }

    public EditViewOnTouchListener(EditText pEditText) {
        this.editText = pEditText;
    }
    /**
     * 判断该EditView是否能滚动
     * @param editText
     * @return
     */
    public static boolean canVerticalScroll(EditText editText) {
        // Compares content height with the visible height inside the compound padding. For
        // example, layout 500 and visible 300 give a difference of 200. Then scrollY 0 passes the
        // second test and scrollY 150 passes the first.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        // Content that exactly fits the box never counts as scrollable.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == editText.getId()) {
            if (canVerticalScroll(editText)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.done(null);
                    }
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returns false so the EditText still gets the event and does its own scrolling and cursor
        // handling.
        return false;
    }
}
