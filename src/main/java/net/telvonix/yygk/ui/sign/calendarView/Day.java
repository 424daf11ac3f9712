package net.telvonix.yygk.ui.sign.calendarView;

import android.content.Context;

import java.util.Calendar;

import net.telvonix.yygk.ui.view.calendarView.Day_new;

/**
 * 签到/日报/菜单日历的一格: ui.view.calendarView.Day_new plus one-bean add and a dot picture of
 * its own.
 */
public class Day<T> extends Day_new<T> {
    int dotRes;

    public Day(Context context, int day, int year, int month) {
        super(context, day, year, month);
    }

    public Day(Context context, Calendar calendar) {
        super(context, calendar);
    }

    public Day(Context context, int day, int year, int month, boolean isDayOfMonth) {
        super(context, day, year, month, isDayOfMonth);
    }

    public void addBean(T bean) {
        getmBeans().add(bean);
    }

    /** Drawable shown as this day's dot instead of the default one; 0 for the default. */
    public void setDotRes(int dotRes) {
        this.dotRes = dotRes;
    }

    public int getDotRes() {
        return dotRes;
    }
}
