package net.telvonix.yygk.ui.sign.calendarView;

import android.content.Context;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

import net.telvonix.yygk.ui.view.calendarView.Event_new;

/**
 * 签到/日报/菜单日历的一格 (same as ui.view.calendarView.Day_new, plus one-bean add and a dot
 * picture of its own).
 *
 * One calendar cell. month is 0-based like Calendar, and isDayOfMonth is false for padding days
 * outside the shown month.
 */
public class Day<T> {
    private LocalDate date;
    int day, month, year, startDay, monthEndDay;
    boolean isDayOfMonth = true;//是否是当前显示月的日期，非--》false
    boolean isShowDot;
    int dotRes;
    Context context;
    ArrayList<Event_new> events = new ArrayList<>();
    List<T> mBeans = new ArrayList<>();


    public Day(Context context, int day, int year, int month) {
        super();
        this.day = day;
        this.year = year;
        this.month = month;
        this.context = context;

        TimeZone tz = TimeZone.getDefault();
        // getCalendar keeps the current time of day. startDay is this date's Julian day in the
        // default time zone, and monthEndDay is the Julian day of the month's last day.
        Calendar cal = Day.this.getCalendar();
        startDay = Time.getJulianDay(cal.getTimeInMillis(),
                TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(cal
                        .getTimeInMillis())));
        // The maximum is read while cal is still in this month, before set moves it to that last
        // day.
        int end = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(year, month, end);
        monthEndDay = Time.getJulianDay(cal.getTimeInMillis(),
                TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(cal
                        .getTimeInMillis())));
    }

    public Day(Context context, Calendar calendar) {
        this(context, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    public Day(Context context, int day, int year, int month, boolean isDayOfMonth) {
        this(context, day, year, month);
        this.isDayOfMonth = isDayOfMonth;
    }

    public Calendar getCalendar() {
        // A new instance is built on every call, so callers may change it freely. Fields that are
        // out of range roll over leniently.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        return cal;
    }

    public LocalDate getLocalDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        return LocalDate.fromCalendarFields(cal);
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    /**
     * The month is shifted to 1-based and zero-padded: month index 0 and day 5 give "...-01-05".
     */
    public static String getDayString(Day day) {
        StringBuilder sb = new StringBuilder();
        sb.append(day.getYear() + "-");
        if ((day.getMonth() + 1) < 10) {
            sb.append("0" + (day.getMonth() + 1) + "-");
        } else {
            sb.append((day.getMonth() + 1) + "-");
        }
        if (day.getDay() < 10) {
            sb.append("0" + day.getDay());
        } else {
            sb.append(day.getDay());
        }
        return sb.toString();
    }

    public void addEvent(Day day, Event_new event) {
        HashMap<Day, Event_new> dayEventHashMap = new HashMap<Day, Event_new>();
        dayEventHashMap.put(day, event);
        events.add(event);
    }

    public void addBeans(Day day, List<T> beans) {
        // Appends without removing duplicates. A null list throws.
        mBeans.addAll(beans);
    }

    public void addBean(T bean) {
        mBeans.add(bean);
    }

    /** Drawable shown as this day's dot instead of the default one; 0 for the default. */
    public void setDotRes(int dotRes) {
        this.dotRes = dotRes;
    }

    public int getDotRes() {
        return dotRes;
    }

    public List<T> getmBeans() {
        return mBeans;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getNumOfEvenets() {
        return events.size();
    }

    public Set<Integer> getColors() {
        Set<Integer> colors = new HashSet<>();
        for (Event_new event : events) {
            colors.add(event.getColor());
        }
        return colors;
    }

    public ArrayList<Event_new> getEvents() {
        return events;
    }

    public boolean isDayOfMonth() {
        return isDayOfMonth;
    }

    public boolean isShowDot() {
        return isShowDot;
    }

    public void setShowDot(boolean showDot) {
        isShowDot = showDot;
    }

    /**
     * Equality on year, month and day only; isDayOfMonth and attached data are ignored. A null
     * argument throws.
     */
    public boolean compareTo(Day day) {
        return this.year == day.year && this.month == day.month && this.day == day.day;
    }
}
