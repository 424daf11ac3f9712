/*
 * Extends CalendarAdapter_new so every cell and the focus day are this package's Day, which can
 * carry a dot picture. After the parent builds its days, refreshDays and setDefaultFocusDay swap
 * each Day_new for a Day with the same date and month flag. getView then applies a day's own dot
 * when it has one. The casts in getView and getFocusDay rely on that swap having run.
 */
package net.telvonix.yygk.ui.sign.calendarView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.calendarView.CalendarAdapter_new;
import net.telvonix.yygk.ui.view.calendarView.Day_new;

/**
 * ui.view.calendarView.CalendarAdapter_new whose cells are this package's Day: a day with a dot
 * picture of its own shows it.
 */
public class CalendarAdapter<T> extends CalendarAdapter_new<T> {
    private final Context dayContext;

    public CalendarAdapter(Context context, Calendar cal) {
        super(context, cal);
        this.dayContext = context;
    }

    /** The same day as d, as this package's Day. */
    Day<T> toDay(Day_new<T> d) {
        // Passes only day, year, month and the month flag, so any other state on the replaced
        // object, such as beans, stays behind.
        return new Day<T>(dayContext, d.getDay(), d.getYear(), d.getMonth(), d.isDayOfMonth());
    }

    @Override
    public void setDefaultFocusDay(int type) {
        super.setDefaultFocusDay(type);
        // Converts after the parent picks the focus day, so getFocusDay can cast it to Day.
        flag_date = toDay(flag_date);
    }

    @Override
    public void refreshDays() {
        super.refreshDays();
        List<Day_new<T>> list = getDayList();
        for (int i = 0; i < list.size(); i++) {
            // Replaced in place in the parent's own list, so later reads of that list see Day
            // objects.
            list.set(i, toDay(list.get(i)));
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = super.getView(position, v, parent);
        // Positions below 7 are left as the parent drew them. Only from position 7 on is the item
        // cast to Day.
        if (position >= 7) {
            Day<T> d = (Day<T>) getItem(position);
            // A dot of 0 keeps whatever dot the parent's rendering set.
            if (d.getDotRes() != 0) {
                ((ImageView) view.findViewById(R.id.iv_dot)).setImageResource(d.getDotRes());
            }
        }
        return view;
    }

    @Override
    public Day<T> getFocusDay() {
        return (Day<T>) super.getFocusDay();
    }
}
