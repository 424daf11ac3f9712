/*
 * Formats and parses dates through shared SimpleDateFormat constants, and computes calendar
 * boundaries and offsets with java.util.Calendar in the default time zone and locale. Each
 * formatting helper gets a fresh SimpleDateCreator from getCreator, points it at one of the
 * constants and formats; a null date gives "". parseDate picks a pattern by string length, and the
 * boundary and offset methods return new Date objects without changing their argument.
 */
package net.telvonix.yygk.ui.lesson.live;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    //除了DateFormat必要的线程写上，其他耗费不大的dateFormat可直接在方法中new出来更安全一些，重用他们必须加多线程处理
    public final static DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    public final static DateFormat formatw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static DateFormat formatm = new SimpleDateFormat("MM-dd HH:mm");
    public final static DateFormat formats = new SimpleDateFormat("MM-dd");
    public final static DateFormat formatrqxq = new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA);
    public final static DateFormat formatsj = new SimpleDateFormat("HH:mm:ss");
    public final static DateFormat formatsjfz = new SimpleDateFormat("HH:mm");
    public final static DateFormat formath24 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public final static DateFormat formatmd = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public final static DateFormat formatymd = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public final static DateFormat formatymdSh = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.CHINA);
    public final static DateFormat formatym = new SimpleDateFormat("yyyy-MM");
    public final static DateFormat formatweekday = new SimpleDateFormat("EEEE", Locale.CHINA);
    public final static DateFormat formatymSh = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);


    /**
     * Returns a new creator on each call, so setting its formatter or parser never changes what
     * another caller's creator uses; it starts with the yyyy-MM-dd pattern for both.
     */
    public static DateCreator getCreator() {
        return new SimpleDateCreator();
    }

    /**
     * Uses the creator's default yyyy-MM-dd pattern.
     */
    public static String getDate(Date date) {
        return getCreator().format(date);
    }

    public static String getFullDate(Date date) {
        return getCreator().formatter(formatw).format(date);
    }
    /**
     * yyyy年MM月
     */
    public static String getYearMonthSh(Date date) {
        return getCreator().formatter(formatymSh).format(date);
    }

    /**
     * 获取月-日 时:分
     */
    public static String getDayHour(Date date) {
        return getCreator().formatter(formatm).format(date);
    }

    /**
     * 获取月日
     */
    public static String getMonthDay(Date date) {
        return getCreator().formatter(formats).format(date);
    }

    /**
     * 获取日期及中文星期几
     */
    public static String getDateWeek(Date date) {
        return getCreator().formatter(formatrqxq).format(date);
    }

    /**
     * 获取时间
     */
    public static String getHourTime(Date date) {
        return getCreator().formatter(formatsj).format(date);
    }

    /**
     * 获取时间(时:分)
     */
    public static String getHourMin(Date date) {
        return getCreator().formatter(formatsjfz).format(date);
    }

    /**
     * 获取日期时间
     */
    public static String getDateHour(Date date) {
        return getCreator().formatter(formath24).format(date);
    }

    /**
     * 获取日期(带有类似“8月23日”这种中文)
     */
    public static String getLocalMonthDay(Date date) {
        return getCreator().formatter(formatmd).format(date);
    }

    /**
     * 获取日期(带有类似“2017年08月23日”这种中文)
     */
    public static String getLocalDate(Date date) {
        return getCreator().formatter(formatymd).format(date);
    }

    /**
     * 获取日期(带有类似“2017年08月23日 00时00分”这种中文)
     */
    public static String getLocalDateHour(Date date) {
        return getCreator().formatter(formatymdSh).format(date);
    }

    /**
     * 获取 年-月
     */
    public static String getYearMonth(Date date) {
        return getCreator().formatter(formatym).format(date);
    }

    /**
     * 获取日期的中文星期几
     */
    public static String getWeekDay(Date date) {
        return getCreator().formatter(formatweekday).format(date);
    }


    /**
     * 获取传入的这个月的第一天 根据的日期
     */
    public static Date getStartDate(Date date) {
        // Only the day of month changes; the hour, minute, second and millisecond of the argument
        // are kept.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        return cal.getTime();
    }

    /**
     * 获取传入的这个月的最后一天 根据的日期
     */
    public static Date getEndDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // The real length of that month: 28 or 29 for February, 30 or 31 otherwise, so a date in a
        // 30-day month moves to the 30th.
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, days);

        return cal.getTime();
    }

    /**
     * 获取传入日期所在周的第一天
     */
    public static Date getWeekStartDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The week is taken as starting on Sunday.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        return cal.getTime();
    }

    /**
     * 获取传入日期所在周的最后一天
     */
    public static Date getWeekEndDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // The maximum DAY_OF_WEEK is 7, which is Calendar.SATURDAY, so the result is the Saturday
        // of the calendar week holding the date, with its time of day kept.
        int days = cal.getActualMaximum(Calendar.DAY_OF_WEEK);
        cal.set(Calendar.DAY_OF_WEEK, days);
        return cal.getTime();
    }

    /**
     * 获取当前年份
     */
    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * 获取当前月以前或以后的月份
     *
     */
    public static Date getMonthLater(int later) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add keeps the day in range: adding 1 month from the 31st into a 30-day month
        // lands on the 30th. Negative values go back, and the current time of day is kept.
        calendar.add(Calendar.MONTH, later);
        return calendar.getTime();
    }

    /**
     * 获取当前天以前或以后的日期
     *
     */
    public static Date getDateLater(int later) {
        Calendar calendar = Calendar.getInstance();
        // Counts from now, so later = -1 gives this time yesterday and 0 gives now.
        calendar.add(Calendar.DATE, later);
        return calendar.getTime();
    }

    /**
     * 获取当前周以前或以后的日期
     */
    public static Date getWeekLater(int later) {
        Calendar calendar = Calendar.getInstance();
        // Moves by whole weeks of 7 days from now, keeping the weekday and time of day.
        calendar.add(Calendar.WEEK_OF_YEAR, later);
        return calendar.getTime();
    }


    /**
     * Returns null when the string length is not 10, 16 or 19, when the text does not match the
     * chosen pattern, or when datestr is null, since the NullPointerException from length() is
     * caught below.
     */
    public static Date parseDate(String datestr) {
        Date date = null;
        try {
            // The lengths match the patterns: "yyyy-MM-dd" is 10 characters, "yyyy-MM-dd HH:mm" is
            // 16 and "yyyy-MM-dd HH:mm:ss" is 19.
            if (10 == datestr.length()) {
                date = DateUtil.format.parse(datestr);
            } else if (16 == datestr.length()) {
                date = DateUtil.formath24.parse(datestr);
            } else if (19 == datestr.length()) {
                date = formatw.parse(datestr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public interface DateCreator {

        DateCreator formatter(DateFormat formatter);

        DateCreator parser(DateFormat parser);

        String format(Date date);

        Date parse(String source);

        String translate(String source);

        interface DateTranslator {
            Date toDate(String original, Date date);
        }
    }

    /**
     * Both formatter and parser start as the shared yyyy-MM-dd DateFormat, so format and parse use
     * that pattern until replaced.
     */
    private static class SimpleDateCreator implements DateCreator {
        private final static DateFormat defaultFormat = DateUtil.format;
        private DateFormat formatter = defaultFormat;
        private DateFormat parser = defaultFormat;

        public SimpleDateCreator() {

        }

        @Override
        public DateCreator formatter(DateFormat formatter) {
            this.formatter = formatter;
            return this;
        }

        @Override
        public DateCreator parser(DateFormat parser) {
            // A null argument is ignored and the current parser stays in place.
            if (null != parser) {
                this.parser = parser;
            }
            return this;
        }

        @Override
        public String format(Date date) {
            return (null == date) ? "" : formatter.format(date);
        }

        @Override
        public Date parse(String source) {
            Date date = null;
            try {
                // Any exception, including a pattern mismatch or a null source, is printed and
                // turned into a null result.
                date = parser.parse(source);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return date;
        }

        @Override
        public String translate(String source) {
            // Reformats from the parser's pattern into the formatter's: with parser(format) and
            // formatter(formatmd), a yyyy-MM-dd string comes out as MM月dd日. If parsing fails,
            // source is returned unchanged.
            Date date = parse(source);
            return (null != date) ? format(date) : source;
        }

    }
}
