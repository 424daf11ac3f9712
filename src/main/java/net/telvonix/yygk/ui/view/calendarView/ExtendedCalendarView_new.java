/*
 * A calendar widget that inflates a title bar with previous and next arrows over a grid backed by
 * CalendarAdapter_new, and pages by month or by week depending on the adapter's view mode. Arrow
 * clicks and horizontal flings both go to nextView or previousView. Each page step shifts the
 * adapter's focus, recomputes the valid from/to date range, resizes the grid for the mode and then
 * refreshes it. The title text is set 100 ms later. The view and the adapter share focusedCalendar
 * and the adapter's flag_date, which every navigation path reads and rewrites.
 */
package net.telvonix.yygk.ui.view.calendarView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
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
import net.telvonix.yygk.util.PixelUtils;

import org.joda.time.LocalDate;

public class ExtendedCalendarView_new<T> extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    // Gesture types
    public static final int NO_GESTURE = 0;
    public static final int LEFT_RIGHT_GESTURE = 1;
    public static final int UP_DOWN_GESTURE = 2;

    // View modes
    public static final int MONTH_VIEW = 0;
    public static final int WEEK_VIEW = 1;
    public static final int WEEK_MONTH_VIEW = 2;

    /**
     * Fling thresholds compared against raw MotionEvent x coordinates (pixels) and velocity in
     * pixels per second, not dp.
     */
    private static final int SWIPE_MIN_DISTANCE = 300;
    private static final int SWIPE_THRESHOLD_VELOCITY = 400;

    private Context context;
    private View base;
    private ImageView prev;
    private ImageView next;
    private TextView month;
    private LinearLayout rightcontainer, leftcontainer;
    private GridView gridView;
    private OnDayClickListener dayListener;
    private OnViewChangedClickListener viewListener;

    public CalendarAdapter_new<T> mAdapter;
    /**
     * Month paging advances this calendar in place; week paging, day clicks and the revert methods
     * replace it with the calendar of the adapter's flag_date.
     */
    private Calendar focusedCalendar;
    private LocalDate weekDate;
    /**
     * Starts at NO_GESTURE, so flings are ignored until setGesture(LEFT_RIGHT_GESTURE) is called;
     * onFling acts on no other value.
     */
    private int gestureType = NO_GESTURE;
    private final GestureDetector calendarGesture = new GestureDetector(this.context,
            new GestureListener());
    /**
     * Same view as base, so the background setters below change what callers reach through this
     * field.
     */
    public View monthLyt;

    public enum Mode {
        MONTH(0),
        WEEK(1);

        private int mIntValue;

        static Mode getDefault() {
            return MONTH;
        }

        Mode(int modeInt) {
            this.mIntValue = modeInt;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (gestureType == LEFT_RIGHT_GESTURE) {
                // A left swipe pages forward: starting at x=800 and ending at x=400 gives 400 >
                // 300, and a velocity of -1000 has magnitude 1000 > 400, so nextView runs and the
                // fling is consumed. Swipes shorter or slower than the thresholds return false.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    nextView();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    previousView();
                    return true;
                }
            }
            return false;
        }
    }

    public ExtendedCalendarView_new(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public ExtendedCalendarView_new(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ExtendedCalendarView_new(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Builds the child views, wires the arrow clicks to this view's onClick and routes grid
     * touches through the gesture detector. The adapter's flag_date starts as today, and
     * focusedCalendar and weekDate are then taken from it, so the three begin on the same day. Day
     * clicks are not wired here; setOnDayClickListener does that.
     */
    @SuppressWarnings("unchecked")
    private void init() {

        focusedCalendar = Calendar.getInstance();
        View view = LayoutInflater.from(context).inflate(R.layout.extendedcalendar_view_new, null);
        leftcontainer = (LinearLayout) view.findViewById(R.id.extendedcalendar_leftcontainer);
        rightcontainer = (LinearLayout) view.findViewById(R.id.extendedcalendar_rightcontainer);
        prev = (ImageView) view.findViewById(R.id.extendedcalendar_arrow_left);
        prev.setOnClickListener(this);
        month = (TextView) view.findViewById(R.id.extendedcalendar_month);
        next = (ImageView) view.findViewById(R.id.extendedcalendar_arrow_right);
        next.setOnClickListener(this);
        gridView = (GridView) view.findViewById(R.id.extendedcalendar_gridview);
        monthLyt = base = view.findViewById(R.id.extendedcalendar_monthLyt);
        mAdapter = new CalendarAdapter_new<T>(context, focusedCalendar);
        mAdapter.flag_date = new Day_new<T>(context, Calendar.getInstance());
        focusedCalendar = mAdapter.flag_date.getCalendar();
        weekDate = mAdapter.flag_date.getLocalDate();
        gridView.setAdapter(mAdapter);
        gridView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Returns the detector's result, so the grid's own touch handling is skipped only
                // when the detector reports the event as handled.
                return calendarGesture.onTouchEvent(event);
            }
        });

        addView(view);
    }

    /**
     * Only reachable after setOnDayClickListener has registered this view with the grid.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions 0 to 6 are ignored, as are all clicks when no day listener is set; any other
        // click makes the clicked day the flag date and redraws the grid.
        if (dayListener != null && position - 7 >= 0) {
            Day_new<T> d = (Day_new<T>) mAdapter.getItem(position);
            mAdapter.flag_date = d;
            focusedCalendar = d.getCalendar();
            mAdapter.notifyDataSetInvalidated();

            // Days inside the shown month go to the listener unless their day value is 0. A day
            // outside it instead rebuilds the grid around that day's month, and the listener is
            // not called.
            if (d.isDayOfMonth) {
                if (d.getDay() != 0) dayListener.onDayClicked(parent, view, position, id, d);
            } else {
                //当前月
                setAvalidDaysOfMonth();
                rebuildCalendar();
            }
        }
    }

    /**
     * Does nothing if the grid was not inflated; otherwise it both stores the listener and
     * attaches item clicks.
     */
    public void setOnDayClickListener(OnDayClickListener listener) {
        if (this.gridView != null) {
            this.dayListener = listener;
            this.gridView.setOnItemClickListener(this);
        }
    }

    public void setOnViewChangedListener(OnViewChangedClickListener listener) {
        if (this.gridView != null) {
            this.viewListener = listener;
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.extendedcalendar_arrow_left: {
                previousView();
            }
            break;

            case R.id.extendedcalendar_arrow_right: {
                nextView();
            }
            break;
        }
    }

    /**
     * 下一页（月或周）
     */
    private void nextView() {

        // WEEK_VIEW and WEEK_MONTH_VIEW both page by one week; any other mode value makes this a
        // no-op.
        if (mAdapter.getViewMode() == MONTH_VIEW) {
            nextMonth();
        } else if (mAdapter.getViewMode() == WEEK_VIEW) {
            nextWeek();
        } else if (mAdapter.getViewMode() == WEEK_MONTH_VIEW) {
            nextWeek();
        }
    }
    /**
     * 上一页（月或周）
     */
    private void previousView() {

        if (mAdapter.getViewMode() == MONTH_VIEW) {
            previousMonth();
        } else if (mAdapter.getViewMode() == WEEK_VIEW) {
            previousWeek();
        } else if (mAdapter.getViewMode() == WEEK_MONTH_VIEW) {
            previousWeek();
        }

    }

    private void previousWeek() {
        addWeek(-1);
    }

    private void nextWeek() {
        addWeek(1);
    }

    /**
     * The adapter receives the signed offset first, and the range is then rebuilt from its updated
     * flag_date, so this order matters.
     */
    private void addWeek(int weekNum) {
        mAdapter.setDefaultFocusDay(weekNum);
        setAvalidDaysOfWeek();
        rebuildCalendar();
    }

    /**
     * Derives the Sunday-to-Saturday week around flag_date and hands it to the adapter as the
     * valid range.
     */
    private void setAvalidDaysOfWeek() {
        // Set valid days range in a week
        focusedCalendar = mAdapter.flag_date.getCalendar();
        weekDate = mAdapter.flag_date.getLocalDate();
        Calendar tempFrom = mAdapter.flag_date.getCalendar();

        int dayOfWeek = tempFrom.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). For a Wednesday (4) this moves back 3
        // days to Sunday, and the next step moves forward 3 days to Saturday.
        tempFrom.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek);
        LocalDate fromDate = LocalDate.fromCalendarFields(tempFrom);

        Calendar tempTo = mAdapter.flag_date.getCalendar();
        tempTo.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
        LocalDate toDate = LocalDate.fromCalendarFields(tempTo);

        setFromToDate(fromDate, toDate);
        mAdapter.setCalendar(focusedCalendar);
    }

    private void previousMonth() {
        addMonth(-1);
    }

    private void nextMonth() {
        addMonth(1);
    }

    /**
     * Unlike week paging, the month is stepped on focusedCalendar here, and the valid range is
     * recomputed from it.
     */
    private void addMonth(int monthNum) {
        mAdapter.setDefaultFocusDay(monthNum);
        focusedCalendar.add(Calendar.MONTH, monthNum);
        setAvalidDaysOfMonth();
        rebuildCalendar();
    }

    private void setAvalidDaysOfMonth(){

        // Clones are used so that setting DAY_OF_MONTH does not move focusedCalendar itself.
        Calendar temp = (Calendar) focusedCalendar.clone();
        // Taken before any field is changed. For February of a leap year this is 29, giving a
        // range of the 1st to the 29th.
        int lengthMonth = focusedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        temp.set(Calendar.DAY_OF_MONTH, 1);
        LocalDate fromDate = LocalDate.fromCalendarFields(temp);

        temp = (Calendar) focusedCalendar.clone();
        temp.set(Calendar.DAY_OF_MONTH, lengthMonth);
        LocalDate toDate = LocalDate.fromCalendarFields(temp);

        setFromToDate(fromDate, toDate);
        mAdapter.setCalendar(focusedCalendar);
    }

    /**
     * Month mode gets a 242 dp grid, and both week modes a 60 dp grid; an unknown mode keeps the
     * current height but still refreshes.
     */
    private void rebuildCalendar() {
        if(mAdapter.getViewMode() == MONTH_VIEW) {
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = PixelUtils.dp2px(242.0F);
            gridView.setLayoutParams(params);
        }else if(mAdapter.getViewMode() == WEEK_VIEW) {
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = PixelUtils.dp2px(60.0F);
            gridView.setLayoutParams(params);
        }else if(mAdapter.getViewMode() == WEEK_MONTH_VIEW) {
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = PixelUtils.dp2px(60.0F);
            gridView.setLayoutParams(params);
        }
        refreshCalendar();
    }

    /**
     * Regenerates the adapter's days, redraws, and clears the activated state of the visible
     * cells. The title and the view-changed callback follow on a delayed Handler.
     */
    public void refreshCalendar() {

        mAdapter.refreshDays();
        mAdapter.notifyDataSetChanged();
        cleargridactivate();
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitleView();
            }
        }, 100);

    }

    /**
     * Builds the title from the adapter's focus day at the moment it runs, then notifies the
     * view-changed listener.
     */
    private void setTitleView() {

        Day_new<T> focusDay = mAdapter.getFocusDay();
        Calendar date = Calendar.getInstance();
        String title;
        if (mAdapter.getViewMode() == MONTH_VIEW) {
            date.set(focusDay.getYear(), focusDay.getMonth(), focusDay.getDay());
            // Calendar.MONTH is zero-based, hence the +1; the focus day's month is passed to set()
            // unchanged, so it is expected in the same zero-based form.
            title = date.get(Calendar.YEAR) + "年" + " - " + (date.get(Calendar.MONTH) + 1)
                    + "月";
            month.setText(title);

        } else if(mAdapter.getViewMode() == WEEK_VIEW) {
            date.set(focusDay.getYear(), focusDay.getMonth(), focusDay.getDay());
            int weekOfYear = date.get(Calendar.WEEK_OF_YEAR);
            int weekYear = date.get(Calendar.YEAR);
            // WEEK_OF_YEAR can belong to the neighbouring year. A late-December date in week 1 is
            // titled with the next year, and an early-January date in week 52 or 53 with the
            // previous year.
            if (weekOfYear == 1 && date.get(Calendar.MONTH) == Calendar.DECEMBER) weekYear++;
            else if (weekOfYear >= 52 && date.get(Calendar.MONTH) == Calendar.JANUARY) weekYear--;
            title = weekYear + "年" + " - 第" + weekOfYear + "周";
            month.setText(title);

        } else if(mAdapter.getViewMode() == WEEK_MONTH_VIEW) {
            date.set(focusDay.getYear(), focusDay.getMonth(), focusDay.getDay());
            // Uses WEEK_OF_MONTH of the focus day, with the month again shifted from zero-based.
            title = date.get(Calendar.YEAR) + "年"
                    + (date.get(Calendar.MONTH) + 1) + "月" + " 第" + date.get(Calendar.WEEK_OF_MONTH) + "周";
            month.setText(title);
        }

        if (viewListener != null) viewListener.onViewChanged(mAdapter.getFocusDay());
    }


    /*
     * 设置时间背景颜色
     */
    public void setMonthTextBackgroundColor(int color) {
        base.setBackgroundColor(color);
    }


    /*
     * 设置时间背景格式
     *	只能在API 16以上使用
     */
    @SuppressLint("NewApi")
    public void setMonthTextBackgroundDrawable(Drawable draw) {
        // Only applies on API 16 or higher; on older versions the call silently does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) base.setBackground(draw);
    }

    /*
     * 设置时间背景资源id
     */
    public void setMonehtTextBackgroundResource(int resid) {
        base.setBackgroundResource(resid);
    }

    /*
     * 设置上一个按钮图片资源
     */
    public void setPreviousMonthButtonImageResource(int resid) {
        prev.setImageResource(resid);
    }

    /*
     * 设置上一个按钮图像
     */
    public void setPreviousMonthButtonImageBitmap(Bitmap bm) {
        prev.setImageBitmap(bm);
    }

    /*
     * 设置上一个按钮图片
     */
    public void setPreviousMonthButtonImageDrawable(Drawable draw) {
        prev.setImageDrawable(draw);
    }

    /*
     * 设置下一个按钮图片资源
     */
    public void setNextMonthButtonImageResource(int resid) {
        next.setImageResource(resid);
    }


    /*
     * 设置下一个按钮图像
     */
    public void setNextMonthButtonImageBitmap(Bitmap bm) {
        next.setImageBitmap(bm);
    }

    /*
     * 设置下一个按钮图片
     */
    public void setNextMonthButtonImageDrawable(Drawable draw) {
        next.setImageDrawable(draw);
    }

    /**
     * GONE removes the grid from layout entirely rather than leaving blank space, and
     * requestLayout makes this view measure again.
     */
    public void setGridViewVisible(boolean visible) {

        if (visible) gridView.setVisibility(View.VISIBLE);
        else gridView.setVisibility(View.GONE);

        requestLayout();
    }

    public void setGesture(int gesture) {
        gestureType = gesture;
    }

    /**
     * The adapter's mode is changed before rebuildCalendar, which reads it to pick the grid height
     * and the title format.
     */
    public void setViewMode(int viewMode) {
        mAdapter.setViewMode(viewMode, null);
        rebuildCalendar();
    }

    public int getViewMode() {
        return mAdapter.getViewMode();
    }


    public void setFromToDate(LocalDate fromDate, LocalDate toDate) {
        mAdapter.setFromDate(fromDate);
        mAdapter.setToDate(toDate);
    }

    /**
     * Takes the first entry of the adapter's day list; an empty list makes get(0) throw
     * IndexOutOfBoundsException, as does getEndDay below.
     */
    public String getStartDay() {
        Day_new<T> focusDay = getDayList().get(0);
        return Day_new.getDayString(focusDay);
    }

    public String getEndDay() {
        List<Day_new<T>> list = getDayList();
        Day_new<T> focusDay = list.get(list.size() - 1);
        return Day_new.getDayString(focusDay);
    }

    public String getAvalidStartDay() {
        return mAdapter.getStartDay();
    }

    public String getAvalidEndDay() {
        return mAdapter.getEndDay();
    }

    public List<Day_new<T>> getDayList() {
        return mAdapter.getDayList();
    }

    public void setDayList(List<Day_new<T>> list) {
        mAdapter.setDayList(list);
    }

    /**
     * 回到初始状态，即回到今天
     */
    public void revertToToday(int currentViewMode) {
        // Both focusedCalendar and flag_date are reset to now, but revertToDay replaces
        // focusedCalendar with flag_date's calendar anyway.
        focusedCalendar = Calendar.getInstance();
        mAdapter.flag_date = new Day_new<T>(context, Calendar.getInstance());
        revertToDay(currentViewMode);

    }

    /**
     * 回到初始状态，即回到指定日期。
     */
    public void revertToDate(int currentViewMode, Calendar calendar) {
        // The caller's Calendar is passed straight to the adapter's new flag day.
        focusedCalendar = calendar;
        mAdapter.flag_date = new Day_new<T>(context, calendar);
        revertToDay(currentViewMode);
    }

    /**
     * 回到初始状态，即回到选中的指定日期flag_date
     * 默认月/周视图 切换；初始化视图
     */
    public void revertToDay(int currentViewMode) {
        // Logs at error level on every call.
        Log.e("revertToDay", Day_new.getDayString(mAdapter.flag_date));
        focusedCalendar = mAdapter.flag_date.getCalendar();
        // 设置有效范围
        if (currentViewMode == MONTH_VIEW) {
            // Week modes use the Sunday-to-Saturday range and month mode the whole month; any
            // other value sets no range but still switches the view mode and rebuilds.
            setAvalidDaysOfMonth();
        } else if (currentViewMode == WEEK_VIEW) {
            setAvalidDaysOfWeek();
        } else if (currentViewMode == WEEK_MONTH_VIEW) {
            setAvalidDaysOfWeek();
        }
        // 设置视图
        setViewMode(currentViewMode);
    }

    /**
     * Linear scan of the adapter's day list for today's year, month and day; returns the first
     * matching index, or -1 if today is not in the list.
     */
    public int dayPos() {
        Calendar calendar = Calendar.getInstance();
        List<Day_new<T>> list = getDayList();
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            Day_new<T> day = list.get(i);
            if (day.getYear() == (calendar.get(Calendar.YEAR)) && day.getMonth() == calendar.get(Calendar.MONTH) && day.getDay() == calendar.get(Calendar.DAY_OF_MONTH)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public void cleargridactivate() {
        Log.e("ExtendedCalendarView", "cleargridactivate");
        // getChildCount covers only the child views currently in the grid, so only those cells are
        // deactivated; each cell is expected to hold a TextView with id textView1.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            TextView textView = (TextView) gridView.getChildAt(i).findViewById(R.id.textView1);
            textView.setActivated(false);
        }
    }

    public LinearLayout getLeftcontainer() {
        return leftcontainer;
    }

    public LinearLayout getRightcontainer() {
        return rightcontainer;
    }

    public TextView getMonthText() {
        return month;
    }

    public ImageView getNext() {
        return next;
    }

    public ImageView getPrev() {
        return prev;
    }

    public Day_new<T> getFlagDay() {
        return mAdapter.flag_date;
    }

    public Day_new<T> getFocusDay() {
        return mAdapter.getFocusDay();
    }

    public interface OnDayClickListener<T> {
        void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day_new<T> day);

    }

    public interface OnViewChangedClickListener<T> {
        void onViewChanged(Day_new<T> day);

    }
}
