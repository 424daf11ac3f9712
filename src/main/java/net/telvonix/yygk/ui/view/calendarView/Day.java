package net.telvonix.yygk.ui.view.calendarView;

import android.content.Context;

/**
 * Calendar cell of CalendarAdapter: a Day_new that also keeps the adapter it belongs to.
 */
public class Day<T> extends Day_new<T> {

    private CalendarAdapter adapter;

    public Day(Context context, int day, int year, int month) {
        super(context, day, year, month);
    }

    public void setAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public void addBean(T bean) {
        mBeans.add(bean);
    }
}
