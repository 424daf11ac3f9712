package net.telvonix.yygk.ui.sign.calendarView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.DateFormatUtil;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Grid adapter for the calendar. Positions 0–6 are weekday headers starting at Sunday, and the day
 * cells from dayList follow. Month view pads dayList to 42 cells (6 rows of 7), and week view
 * holds exactly 7 days.
 */
public class CalendarAdapter<T> extends BaseAdapter {
    private DateTimeFormatter daymatter = DateTimeFormat.forPattern("d");
    private DateTimeFormatter monthmatter = DateTimeFormat.forPattern("M");
    private DateTimeFormatter yearmatter = DateTimeFormat.forPattern("y");
    private LocalDate fromDate;
    private LocalDate toDate;
    public Day<T> flag_date = null;
    List<Day<T>> dayList = new ArrayList<>();//存放日期数据的list，数目会根据可视日期的数目改变
    public Day<T> currentDay = null;//当前日期
    private int viewMode = 0;//0为月视图，1为周视图

    Context context;
    Calendar cal;

    public CalendarAdapter(Context context, Calendar cal) {
        this.cal = cal;
        this.context = context;
        // This changes the caller's Calendar, moving it to the first day of its month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Today's date, used only to highlight the matching cell.
        currentDay = new Day<>(context, Calendar.getInstance());
    }

    public List<Day<T>> getDayList() {
        return dayList;
    }

    public void setDayList(List<Day<T>> dayList) {
        this.dayList = dayList;
        notifyDataSetChanged();
    }


    public void setCalendar(Calendar cal) {
        this.cal = cal;
    }

    /**
     * 获取这个日历对应月的第一天
     * @return
     */
    public String getStartDay() {
        Calendar calendar = (Calendar) flag_date.getCalendar().clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return DateFormatUtil.format.format(calendar.getTime());
    }

    /**
     * 获取这个日历对应月的最后一天
     * @return
     */
    public String getEndDay() {
        // Day 1 is set before adding the month. Starting from the 31st, adding a month first could
        // clamp to a shorter month's last day, and the minus-one step would then land a day early.
        Calendar calendar = (Calendar) flag_date.getCalendar().clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);//设置为这个月的第一天
        calendar.add(Calendar.MONTH, 1);//加一个月
        calendar.add(Calendar.DAY_OF_MONTH, -1);//设置为下个月的第一天的前一天
        return DateFormatUtil.format.format(calendar.getTime());
    }

    public LocalDate getFromDate() {
        return fromDate;
    }

    public void setFromDate(LocalDate fromDate) {
        this.fromDate = fromDate;
    }

    public LocalDate getToDate() {
        return toDate;
    }

    public void setToDate(LocalDate toDate) {
        this.toDate = toDate;
    }

    public void setViewMode(int viewMode) {
        setViewMode(viewMode, LocalDate.now());
    }

    /**
     * flag_date must be set before this is called. The range is built from it, and focusDay
     * carries its date.
     */
    public void setViewMode(int viewMode, LocalDate focusDate) {
        LocalDate focusDay = flag_date.getLocalDate();
        this.viewMode = viewMode;
        // getCalendar returns a fresh instance, so setting day 1 below changes only this adapter's
        // cal, not flag_date.
        cal = flag_date.getCalendar();
        int month = cal.get(Calendar.MONTH);
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        if (viewMode == 0) {
            //本月的第一天
            fromDate = focusDay.withYear(year).withMonthOfYear(month+1).withDayOfMonth(1);
            // A 30-day month gives day 1 through day 30.
            toDate = fromDate.plusDays(maxDay - 1);
            cal.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            //本周最后一天（周六）
            toDate = focusDay.withYear(year).withMonthOfYear(month + 1).plusDays(1).withDayOfWeek(6);
            //本周第一天（周日）
            fromDate = toDate.minusDays(6);
        }
    }

    /**
     * 设置默认的焦点日期，在日历点击上一页下一页时会改变焦点日期
     * @param type -1为上一周或上一月，1为下一周或下一月
     */
    public void setDefaultFocusDay(int type) {
        // This is a fresh copy, so the previous flag_date is left unchanged. Adding a month clamps
        // the day, so the 31st becomes the 30th in a 30-day month.
        Calendar calendar = flag_date.getCalendar();
        if (viewMode == 0) {
            calendar.add(Calendar.MONTH, type);
            flag_date = new Day<>(context, calendar);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, type * 7);
            flag_date = new Day<>(context, calendar);
        }
    }




    public int getViewMode() {
        return viewMode;
    }

    @Override
    public int getCount() {
        //前7项为星期标题
        return dayList.size() + 7;
    }

    @Override
    public Object getItem(int position) {
        // Only positions 7 and above map into dayList; header positions would give a negative
        // index.
        return dayList.get(position - 7);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getMonth() {
        return cal.get(Calendar.MONTH);
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        if (position >= 0 && position < 7) {
            view = vi.inflate(R.layout.day_of_week, null);
            TextView day = (TextView) view.findViewById(R.id.textView1);
            if (position == 0) {
                day.setText("周日");
            } else if (position == 1) {
                day.setText("周一");
            } else if (position == 2) {
                day.setText("周二");
            } else if (position == 3) {
                day.setText("周三");
            } else if (position == 4) {
                day.setText("周四");
            } else if (position == 5) {
                day.setText("周五");
            } else if (position == 6) {
                day.setText("周六");
            }
        } else {
            view = vi.inflate(R.layout.day_view_new, null);
            Day<T> d = dayList.get(position - 7);
            FrameLayout flaglayout = (FrameLayout) view.findViewById(R.id.flag);
            FrameLayout today = (FrameLayout) view.findViewById(R.id.today_frame);
            TextView dayTV = (TextView) view.findViewById(R.id.textView1);
            ImageView dotIV = (ImageView) view.findViewById(R.id.iv_dot);
            boolean istoday = false;
            // When a cell is both today and the focus day, the today marker wins and the focus
            // marker is hidden below.
            if (d.compareTo(currentDay)) {//判断是否是当前日期
                istoday = true;
            }
            dayTV.setText(String.valueOf(d.getDay()));

            //小圆点处理，若有值则显示，否则不显示
            if ((d.getmBeans() != null && d.getmBeans().size() > 0) || d.isShowDot()) {
                dotIV.setVisibility(View.VISIBLE);
            }

            if (d.isDayOfMonth) {
                if(flag_date != null && (d.compareTo(flag_date) || istoday)) {
                    dayTV.setTextColor(context.getResources().getColor(R.color.white));
                    dotIV.setImageResource(R.drawable.oval_white);
                    if (d.compareTo(flag_date)) {
                        flaglayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    dayTV.setTextColor(context.getResources().getColor(R.color.black1));
                    dotIV.setImageResource(R.drawable.oval_theme);
                    flaglayout.setVisibility(View.GONE);
                }
            } else {
                dayTV.setTextColor(context.getResources().getColor(R.color.black3));
                dotIV.setImageResource(R.drawable.oval_gray);
            }
            if (d.getDotRes() != 0) {
                dotIV.setImageResource(d.getDotRes());
            }
            if (istoday) {
                today.setVisibility(View.VISIBLE);
                flaglayout.setVisibility(View.GONE);
            } else {
                today.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private String getLocalDateStr(LocalDate fromDate) {
        int day = Integer.valueOf(fromDate.toString(daymatter));
        int year = Integer.valueOf(fromDate.toString(yearmatter));
        int month = Integer.valueOf(fromDate.toString(monthmatter));
        // Joda months are 1-based while Day months are 0-based like Calendar.
        Day<T> d  = new Day<T>(context, day, year, month - 1);
        return Day.getDayString(d);
    }

    /**
     * Requires flag_date, fromDate and toDate, normally set by setViewMode. The loop moves
     * fromDate past toDate, so a second call without setViewMode adds no in-range days.
     */
    public void refreshDays() {
        dayList.clear();
        if (viewMode != 1) {
            Calendar calendar = flag_date.getCalendar();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. For a month that starts on a Wednesday
            // (4), preDay steps back 4 days to a Saturday, and the loop adds Sunday, Monday and
            // Tuesday.
            int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
            Calendar preDay = (Calendar) calendar.clone();
            preDay.add(Calendar.DAY_OF_MONTH, -firstDay);
            for (int i = 1; i < firstDay; i++) {
                preDay.add(Calendar.DAY_OF_MONTH, 1);
                Day<T> d  = new Day<T>(context, preDay.get(Calendar.DAY_OF_MONTH), preDay.get(Calendar.YEAR), preDay.get(Calendar.MONTH), false);
                dayList.add(d);
            }
        }

        while (fromDate.compareTo(toDate) <= 0) {
            int day = Integer.valueOf(fromDate.toString(daymatter));
            int year = Integer.valueOf(fromDate.toString(yearmatter));
            int month = Integer.valueOf(fromDate.toString(monthmatter));
            Day<T> d  = new Day<T>(context, day, year, month - 1);
            dayList.add(d);
            fromDate = fromDate.plusDays(1);
        }

        if (viewMode != 1) {
            try {
                // The last day round-trips through a yyyy-MM-dd string. If dayList is empty or
                // parsing fails, control lands in the catch and the grid stays unpadded.
                String datestr = Day.getDayString(dayList.get(dayList.size() - 1));
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datestr);
                Calendar postDay = Calendar.getInstance();
                postDay.setTime(date);
                for (int i = dayList.size(); i < 42; i++) {
                    postDay.add(Calendar.DAY_OF_MONTH, 1);
                    Day<T> d  = new Day<T>(context, postDay.get(Calendar.DAY_OF_MONTH), postDay.get(Calendar.YEAR), postDay.get(Calendar.MONTH), false);
                    dayList.add(d);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Day<T> getFocusDay() {
        return flag_date;
    }

}
