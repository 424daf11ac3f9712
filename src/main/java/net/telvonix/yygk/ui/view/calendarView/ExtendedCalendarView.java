/*
 * Draws a month or week calendar grid whose cells come from a CalendarAdapter, and pages it by
 * arrow taps or horizontal flings. The view mode is held only by the adapter; the view keeps the
 * shown month in cal, which the adapter shares, and the shown week in weekStart. Every page change
 * goes through move, which shifts cal or weekStart and rebuilds the adapter's days in
 * refreshCalendar. refreshCalendar also resizes the grid and rewrites the title, and move then
 * calls the view-changed listener. Day taps reach the day listener only after
 * setOnDayClickListener has hooked up the grid.
 */
package net.telvonix.yygk.ui.view.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;

import org.joda.time.LocalDate;

/**
 * 月/周日历控件（“我的动态”日历用）：CalendarAdapter 画格子，前 7 格是星期表头。
 * 左右箭头或左右滑动翻页，翻页后回调 OnViewChangedClickListener；点某天回调 OnDayClickListener。
 */
public class ExtendedCalendarView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    // Gesture types
    public static final int NO_GESTURE = 0;
    /**
     * Only this gesture type lets onFling page; NO_GESTURE, the default, ignores flings.
     */
    public static final int LEFT_RIGHT_GESTURE = 1;

    // View modes
    public static final int MONTH_VIEW = 0;
    public static final int WEEK_VIEW = 1;

    /**
     * Raw pixel distance a fling must cover horizontally; the velocity limit below is in pixels
     * per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 300;
    private static final int SWIPE_THRESHOLD_VELOCITY = 400;

    private Context context;
    private ImageView prev;
    private ImageView next;
    private TextView month;
    private GridView gridView;
    private OnDayClickListener dayListener;
    private OnViewChangedClickListener viewListener;

    public CalendarAdapter mAdapter;
    /**
     * 当前显示的月份（交给 CalendarAdapter，同一个对象，适配器把它固定在 1 号）
     */
    private Calendar cal;
    /**
     * 周视图当前显示那一周的周日
     */
    private LocalDate weekStart;
    private int gestureType = NO_GESTURE;
    private GestureDetector calendarGesture;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example: a fling from x=700 to x=350 covers 350 px, which is more than 300, so at a
            // speed above 400 px/s it shows the next page; the same fling in the other direction
            // shows the previous one.
            if (gestureType == LEFT_RIGHT_GESTURE && e1 != null && e2 != null) {
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    nextView();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    previousView();
                    return true;
                }
            }
            // false leaves the fling unhandled, so the grid's touch listener reports the event as
            // not consumed.
            return false;
        }
    }

    public ExtendedCalendarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        calendarGesture = new GestureDetector(context, new GestureListener());
        View view = LayoutInflater.from(context).inflate(R.layout.extendedcalendar_view_new, this, false);
        prev = (ImageView) view.findViewById(R.id.extendedcalendar_arrow_left);
        prev.setOnClickListener(this);
        month = (TextView) view.findViewById(R.id.extendedcalendar_month);
        next = (ImageView) view.findViewById(R.id.extendedcalendar_arrow_right);
        next.setOnClickListener(this);
        gridView = (GridView) view.findViewById(R.id.extendedcalendar_gridview);
        cal = Calendar.getInstance();
        mAdapter = new CalendarAdapter(context, cal);
        weekStart = currentWeekStart();
        gridView.setAdapter(mAdapter);
        // Grid touches feed the fling detector; an event the detector handles is not passed on to
        // the grid itself.
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return calendarGesture.onTouchEvent(event);
            }
        });
        addView(view);
        mAdapter.setViewMode(MONTH_VIEW);
        refreshCalendar();
    }

    /**
     * 今天所在那一周（周日到周六）的周日
     */
    private LocalDate currentWeekStart() {
        LocalDate today = LocalDate.now();
        // Joda 的周一为 1、周日为 7
        return today.minusDays(today.getDayOfWeek() % 7);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 0-6 是星期表头
        if (dayListener != null && position >= 7) {
            Day d = (Day) mAdapter.getItem(position);
            // Cells whose getDay() is 0 are blank padding and are ignored; for a real day, its
            // position goes into the adapter's flag and the grid is redrawn before the listener
            // runs.
            if (d.getDay() != 0) {
                mAdapter.flag = position;
                mAdapter.notifyDataSetChanged();
                dayListener.onDayClicked(parent, view, position, id, d);
            }
        }
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.dayListener = listener;
        // The grid's item-click listener is attached only here, so until this call taps on days do
        // nothing.
        this.gridView.setOnItemClickListener(this);
    }

    public void setOnViewChangedListener(OnViewChangedClickListener listener) {
        this.viewListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.extendedcalendar_arrow_left) {
            previousView();
        } else if (v.getId() == R.id.extendedcalendar_arrow_right) {
            nextView();
        }
    }

    /**
     * 下一页（月或周）
     */
    private void nextView() {
        move(1);
    }

    /**
     * 上一页（月或周）
     */
    private void previousView() {
        move(-1);
    }

    private void move(int step) {
        // Replaces any tapped-cell position stored by onItemClick with 80, the same value
        // setViewMode writes.
        mAdapter.flag = 80;
        if (getViewMode() == MONTH_VIEW) {
            // Calendar carries over the year: a step of -1 from January gives December of the year
            // before.
            cal.add(Calendar.MONTH, step);
            mAdapter.setViewMode(MONTH_VIEW);
        } else {
            // In week view only weekStart moves; showWeek then points the adapter at its seven
            // days and points cal at the first of its month.
            weekStart = weekStart.plusWeeks(step);
            showWeek();
        }
        refreshCalendar();
        if (viewListener != null) {
            viewListener.onViewChanged();
        }
    }

    private void showWeek() {
        mAdapter.setViewMode(WEEK_VIEW);
        mAdapter.setFromDate(weekStart);
        mAdapter.setToDate(weekStart.plusDays(6));
        // Joda months run 1 to 12 and Calendar months 0 to 11, hence the -1.
        cal.set(weekStart.getYear(), weekStart.getMonthOfYear() - 1, 1);
    }

    public void refreshCalendar() {
        // refreshDays 会把 fromDate 走到 toDate 之后，所以每次刷新前都要重新设好范围
        if (getViewMode() == WEEK_VIEW) {
            mAdapter.setFromDate(weekStart);
            mAdapter.setToDate(weekStart.plusDays(6));
        } else {
            mAdapter.setViewMode(MONTH_VIEW);
        }
        mAdapter.refreshDays();
        mAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = getViewMode() == MONTH_VIEW ? dp2px(244.0F) : dp2px(64.0F);
        gridView.setLayoutParams(params);
        setTitleView();
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 64 dp at density 1.5 is 96.0, plus 0.5, truncated to 96.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setTitleView() {
        String title;
        if (getViewMode() == MONTH_VIEW) {
            title = cal.get(Calendar.YEAR) + "年" + " - " + (cal.get(Calendar.MONTH) + 1) + "月";
        } else {
            // The week number is WEEK_OF_YEAR of a Calendar set to weekStart, so it follows the
            // default locale's week rules.
            Calendar date = Calendar.getInstance();
            date.set(weekStart.getYear(), weekStart.getMonthOfYear() - 1, weekStart.getDayOfMonth());
            int year = date.get(Calendar.YEAR);
            // A December week counted as week 1 belongs to the next year, so its title shows the
            // following year's number.
            if (date.get(Calendar.MONTH) == Calendar.DECEMBER && date.get(Calendar.WEEK_OF_YEAR) == 1) {
                year++;
            }
            title = year + "年" + " - 第" + date.get(Calendar.WEEK_OF_YEAR) + "周";
        }
        month.setText(title);
    }

    public void setGesture(int gesture) {
        gestureType = gesture;
    }

    /**
     * 切换月/周视图：都从今天所在的月或周开始
     */
    public void setViewMode(int viewMode) {
        mAdapter.flag = 80;
        if (viewMode == MONTH_VIEW) {
            Calendar today = Calendar.getInstance();
            cal.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
            mAdapter.setViewMode(MONTH_VIEW);
        } else {
            weekStart = currentWeekStart();
            showWeek();
        }
        refreshCalendar();
    }

    public int getViewMode() {
        // The mode is stored only in the adapter, so this returns whatever mode the adapter was
        // last given.
        return mAdapter.getViewMode();
    }

    /**
     * 显示范围内第一天（跳过月初的空白格），形如 2024-05-01；没有日子时为空串
     */
    public String getStartDay() {
        List<Day> list = getDayList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDay() != 0) {
                return Day.getDayString(list.get(i));
            }
        }
        return "";
    }

    /**
     * 显示范围内最后一天
     */
    public String getEndDay() {
        List<Day> list = getDayList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getDay() != 0) {
                return Day.getDayString(list.get(i));
            }
        }
        return "";
    }

    public List<Day> getDayList() {
        return mAdapter.getDayList();
    }

    public void setDayList(List<Day> list) {
        mAdapter.setDayList(list);
    }

    /**
     * 回到今天所在的月（或周）
     */
    public void revertToToday(int currentViewMode) {
        Calendar today = Calendar.getInstance();
        // In month mode setViewMode sets cal the same way; in week mode showWeek then moves cal to
        // the first of the current week's month.
        cal.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        setViewMode(currentViewMode);
    }

    /**
     * 今天在日子列表中的下标，不在显示范围内时为 -1
     */
    public int dayPos() {
        Calendar calendar = Calendar.getInstance();
        List<Day> list = getDayList();
        for (int i = 0; i < list.size(); i++) {
            Day day = list.get(i);
            // Day months are compared against Calendar.MONTH, which counts January as 0.
            if (day.getYear() == calendar.get(Calendar.YEAR) && day.getMonth() == calendar.get(Calendar.MONTH)
                    && day.getDay() == calendar.get(Calendar.DAY_OF_MONTH)) {
                return i;
            }
        }
        return -1;
    }

    public interface OnDayClickListener {
        /**
         * position counts the seven header cells, so it is always 7 or more.
         */
        void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day);
    }

    public interface OnViewChangedClickListener {
        /**
         * Called after each page change made by an arrow or a fling, but not after setViewMode or
         * revertToToday.
         */
        void onViewChanged();
    }
}
