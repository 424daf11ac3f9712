/*
 * Wraps ExtendedCalendarView_new so it works on this package's Day and CalendarAdapter. Each
 * constructor lets the parent build first. useDays then replaces the adapter with a
 * CalendarAdapter on the same focus date and attaches it to the grid. Listener setters and the day
 * getters cast Day_new back to Day. revertToToday and revertToDate set a new Day as the focus
 * before asking the parent to move to it.
 */
package net.telvonix.yygk.ui.sign.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.calendarView.Day_new;
import net.telvonix.yygk.ui.view.calendarView.ExtendedCalendarView_new;

/**
 * Month/week calendar of the sign-in, daily-report and menu screens: ui.view.calendarView's
 * ExtendedCalendarView_new over this package's CalendarAdapter and Day.
 */
public class ExtendedCalendarView<T> extends ExtendedCalendarView_new<T> {

    public ExtendedCalendarView(Context context) {
        super(context);
        // Must run after super, because it reads the adapter the parent created.
        useDays();
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useDays();
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useDays();
    }

    /** Puts this package's adapter, on the same focus day, in place of the one the parent made. */
    private void useDays() {
        Day_new<T> first = mAdapter.flag_date;
        // The new adapter starts from the old focus day's calendar, so the shown date stays the
        // same.
        mAdapter = new CalendarAdapter<T>(getContext(), first.getCalendar());
        // Sets the focus day to a Day on that same date, so later casts to Day hold.
        mAdapter.flag_date = new Day<T>(getContext(), first.getCalendar());
        ((GridView) findViewById(R.id.extendedcalendar_gridview)).setAdapter(mAdapter);
    }

    public void setOnDayClickListener(final OnDayClickListener<T> listener) {
        // A null listener is passed on as null. Otherwise it is wrapped so callers receive Day,
        // which works because this adapter's cells are Day.
        super.setOnDayClickListener(listener == null ? null : new ExtendedCalendarView_new.OnDayClickListener<T>() {
            public void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day_new<T> day) {
                listener.onDayClicked(adapter, view, position, id, (Day<T>) day);
            }
        });
    }

    public void setOnViewChangedListener(final OnViewChangedClickListener<T> listener) {
        // Wrapped the same way as the day-click listener; null stays null.
        super.setOnViewChangedListener(listener == null ? null : new ExtendedCalendarView_new.OnViewChangedClickListener<T>() {
            public void onViewChanged(Day_new<T> day) {
                listener.onViewChanged((Day<T>) day);
            }
        });
    }

    @Override
    public void revertToToday(int currentViewMode) {
        // Delegates to revertToDate with the current time, so both paths set the focus the same
        // way.
        revertToDate(currentViewMode, Calendar.getInstance());
    }

    @Override
    public void revertToDate(int currentViewMode, Calendar calendar) {
        // The focus is replaced first with a fresh Day for the given date, and then revertToDay is
        // asked to move the view to it.
        mAdapter.flag_date = new Day<T>(getContext(), calendar);
        revertToDay(currentViewMode);
    }

    @Override
    public Day<T> getFlagDay() {
        return (Day<T>) super.getFlagDay();
    }

    @Override
    public Day<T> getFocusDay() {
        return (Day<T>) super.getFocusDay();
    }

    /**
     * Same callback as the parent's, typed to this package's Day.
     */
    public interface OnDayClickListener<T> {
        void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day<T> day);
    }

    public interface OnViewChangedClickListener<T> {
        void onViewChanged(Day<T> day);
    }
}
