package net.telvonix.yygk.ui.sign.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The schedule arrangement's calendar: ExtendedCalendarView with a title bar that can be hidden,
 * a settable background and month title style.
 */
public class ExtendedArrangeCalendarView<T> extends ExtendedCalendarView<T> {

    public ExtendedArrangeCalendarView(Context context) {
        super(context);
    }

    public ExtendedArrangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedArrangeCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows (true) or hides the month title bar above the grid.
     */
    public void setCalendarTitle(boolean show) {
        monthLyt.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Background colour of the whole calendar, as a colour resource.
     */
    public void setBackground(int colorRes) {
        setBackgroundColor(getContext().getResources().getColor(colorRes));
    }

    /**
     * With show, the month title gets the background bgColorRes and the text colour textColorRes
     * (colour resources); otherwise the title keeps its layout style.
     */
    public void showMonthTextStyle(boolean show, int bgColorRes, int textColorRes) {
        if (show) {
            getMonthText().setBackgroundColor(getContext().getResources().getColor(bgColorRes));
            getMonthText().setTextColor(getContext().getResources().getColor(textColorRes));
        }
    }
}
