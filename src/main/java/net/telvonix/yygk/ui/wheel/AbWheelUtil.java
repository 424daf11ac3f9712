/*
 * Static helpers that turn AbWheelView instances into a date picker or a date-time picker and bind
 * the OK and Cancel buttons. In the date picker, the year wheel starts at startYear and the month
 * wheel is cyclic. The day wheel is rebuilt by fillDays whenever year or month changes, so its
 * length follows the month. The date-time picker lists every day from one year before to one year
 * after the default, plus hour and minute wheels, and formats the chosen Calendar with
 * SimpleDateFormat. OK writes the result to the TextView and dismisses activity.mDialog; Cancel
 * only dismisses it.
 */
package net.telvonix.yygk.ui.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.telvonix.yygk.ui.base_activity.BaseActivity;

/**
 * 滚轮日期/时间选择:填充三个滚轮,确定时把所选值写回文本框并关闭弹出框(BaseActivity.mDialog)
 */
public class AbWheelUtil {

    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday as 1 through Saturday as 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 年、月、日三个滚轮;确定后文本为 "yyyy年MM月dd日"
     *
     * @param startYear 年份滚轮的第一年
     * @param yearCount 年份滚轮的年数
     * @param initStart true 时立即把默认日期写入文本框
     */
    public static void initWheelDefaultDatePicker(final BaseActivity activity, final TextView textView,
                                                  final AbWheelView wheelViewY, final AbWheelView wheelViewM, final AbWheelView wheelViewD,
                                                  Button okBtn, Button cancelBtn,
                                                  int defaultYear, int defaultMonth, int defaultDay,
                                                  final int startYear, int yearCount, boolean initStart) {
        List<String> years = new ArrayList<String>();
        for (int i = 0; i < yearCount; i++) {
            years.add(String.valueOf(startYear + i));
        }
        wheelViewY.setAdapter(years);
        wheelViewY.setLabel("年");
        // The year wheel is not cyclic, so a defaultYear before startYear gives a negative index
        // that setCurrentItem clamps to 0.
        wheelViewY.setCurrentItem(defaultYear - startYear);

        List<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add(two(i));
        }
        wheelViewM.setAdapter(months);
        wheelViewM.setLabel("月");
        // Made cyclic before setCurrentItem, so an out-of-range defaultMonth wraps instead of
        // clamping.
        wheelViewM.setCyclic(true);
        wheelViewM.setCurrentItem(defaultMonth - 1);

        wheelViewD.setLabel("日");
        wheelViewD.setCyclic(true);
        fillDays(wheelViewD, defaultYear, defaultMonth);
        // The day wheel is cyclic, so a defaultDay beyond the month's length wraps: 31 in a 30-day
        // month gives index 30, which becomes 0 (day 01).
        wheelViewD.setCurrentItem(defaultDay - 1);

        // 年或月变化时,日的个数随之变化
        AbWheelView.OnWheelChangedListener dayUpdater = new AbWheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                // Recomputes from both wheels. Moving from a 29-day to a 28-day February keeps
                // index 28 only up to 27, so day 29 becomes 28.
                fillDays(wheelViewD, startYear + wheelViewY.getCurrentItem(), wheelViewM.getCurrentItem() + 1);
            }
        };
        // Registered after the initial positioning, so setup calls do not fire it. Each wheel
        // holds a single listener, so this replaces any earlier one.
        wheelViewY.setOnWheelChangedListener(dayUpdater);
        wheelViewM.setOnWheelChangedListener(dayUpdater);

        if (initStart) {
            // Built from the default arguments, not from the wheels, so it shows the requested
            // value even if a wheel clamped or wrapped it.
            textView.setText(defaultYear + "年" + two(defaultMonth) + "月" + two(defaultDay) + "日");
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the wheels' display strings, which are zero-padded, so month 3 appears as
                // "03".
                textView.setText(wheelViewY.getCurrentValue() + "年" + wheelViewM.getCurrentValue() + "月" + wheelViewD.getCurrentValue() + "日");
                dismiss(activity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(activity);
            }
        });
    }

    /**
     * 日期、时、分三个滚轮;确定后文本为 "yyyy年MM月dd日 HH时mm分"
     */
    public static void initWheelTimePicker(BaseActivity activity, TextView textView,
                                           AbWheelView wheelViewMD, AbWheelView wheelViewHH, AbWheelView wheelViewMM,
                                           Button okBtn, Button cancelBtn,
                                           int defaultYear, int defaultMonth, int defaultDay, int defaultHour, int defaultMinute,
                                           boolean initStart, boolean cyclic) {
        // Delegates to the general overload with a fixed Chinese pattern.
        initWheelTimePicker(activity, "yyyy年MM月dd日 HH时mm分", textView, wheelViewMD, wheelViewHH, wheelViewMM, okBtn, cancelBtn,
                defaultYear, defaultMonth, defaultDay, defaultHour, defaultMinute, initStart, cyclic);
    }

    /**
     * 日期、时、分三个滚轮;日期滚轮为默认日期前后各一年。
     *
     * @param pattern  确定后写回文本框的格式(SimpleDateFormat),null 为 "yyyy-MM-dd HH:mm"
     * @param cyclic   时、分滚轮是否循环
     */
    public static void initWheelTimePicker(final BaseActivity activity, String pattern, final TextView textView,
                                           final AbWheelView wheelViewMD, final AbWheelView wheelViewHH, final AbWheelView wheelViewMM,
                                           Button okBtn, Button cancelBtn,
                                           int defaultYear, int defaultMonth, int defaultDay, int defaultHour, int defaultMinute,
                                           boolean initStart, boolean cyclic) {
        // Created once and shared by the initStart text and every OK click.
        final SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.CHINA);

        final List<Calendar> days = new ArrayList<Calendar>();
        List<String> dayNames = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        // clear() zeroes every field, so each listed day starts at midnight and the hour and
        // minute set later fully decide the time; without it the current seconds and milliseconds
        // would leak into the result.
        cal.clear();
        cal.set(defaultYear, defaultMonth - 1, defaultDay);
        cal.add(Calendar.YEAR, -1);
        Calendar end = (Calendar) cal.clone();
        // The span runs from one year before the default to one year after it, inclusive. Across
        // two non-leap years that is 365 + 365 + 1 = 731 entries.
        end.add(Calendar.YEAR, 2);
        int defaultIndex = 0;
        while (!cal.after(end)) {
            Calendar day = (Calendar) cal.clone();
            if (day.get(Calendar.YEAR) == defaultYear && day.get(Calendar.MONTH) == defaultMonth - 1
                    && day.get(Calendar.DAY_OF_MONTH) == defaultDay) {
                // Found by comparing fields. If the default date does not exist, the lenient
                // Calendar rolls it into the next month, nothing matches, and defaultIndex stays
                // 0.
                defaultIndex = days.size();
            }
            days.add(day);
            // Each label is month and day, zero-padded, followed by a space and the weekday name.
            dayNames.add(two(day.get(Calendar.MONTH) + 1) + "月" + two(day.get(Calendar.DAY_OF_MONTH)) + "日 "
                    + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        wheelViewMD.setAdapter(dayNames);
        wheelViewMD.setCurrentItem(defaultIndex);

        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            hours.add(two(i));
        }
        wheelViewHH.setAdapter(hours);
        wheelViewHH.setLabel("时");
        wheelViewHH.setCyclic(cyclic);
        wheelViewHH.setCurrentItem(defaultHour);

        List<String> minutes = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            minutes.add(two(i));
        }
        wheelViewMM.setAdapter(minutes);
        wheelViewMM.setLabel("分");
        wheelViewMM.setCyclic(cyclic);
        wheelViewMM.setCurrentItem(defaultMinute);

        if (initStart) {
            // Cloned so the stored day in days is not changed by setting hour and minute.
            Calendar start = (Calendar) days.get(defaultIndex).clone();
            start.set(Calendar.HOUR_OF_DAY, defaultHour);
            start.set(Calendar.MINUTE, defaultMinute);
            textView.setText(format.format(start.getTime()));
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cloned because days is shared by every click. The hour and minute wheels list
                // 0..23 and 0..59 in order, so their current index is the value itself.
                Calendar chosen = (Calendar) days.get(wheelViewMD.getCurrentItem()).clone();
                chosen.set(Calendar.HOUR_OF_DAY, wheelViewHH.getCurrentItem());
                chosen.set(Calendar.MINUTE, wheelViewMM.getCurrentItem());
                textView.setText(format.format(chosen.getTime()));
                dismiss(activity);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(activity);
            }
        });
    }

    /**
     * Rebuilds the day wheel with 1 to the month's actual length and keeps the previous index,
     * clamped to the new end: index 30 (day 31) becomes 29 in a 30-day month. If the index
     * changes, the day wheel's own listener fires.
     */
    private static void fillDays(AbWheelView wheelViewD, int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        // getActualMaximum accounts for leap years, so February gives 29 or 28.
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = wheelViewD.getCurrentItem();
        List<String> days = new ArrayList<String>();
        for (int i = 1; i <= max; i++) {
            days.add(two(i));
        }
        wheelViewD.setAdapter(days);
        wheelViewD.setCurrentItem(Math.min(current, max - 1));
    }

    private static void dismiss(BaseActivity activity) {
        // Without a dialog the buttons still write the text, and only the dismiss step is skipped.
        if (activity.mDialog != null) {
            activity.mDialog.dismiss();
        }
    }

    private static String two(int value) {
        // Pads values below 10 with a leading zero, so 7 becomes "07" and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
