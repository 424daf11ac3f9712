/*
 * Shared date patterns plus helpers that format the current time, shift it by days or months, or
 * convert a date string from one pattern to another. The conversion helpers parse with one pattern
 * and format with another. On a ParseException they print the stack trace and return the input
 * unchanged, so callers get back either the converted text or the original. The Chinese-labelled
 * patterns use Locale.CHINA; the rest use the default locale.
 */
package net.telvonix.yygk.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * yyyy-MM-dd is used by most helpers here and by DateUtil, and it is the form
     * CommonTimeChooseView fills in.
     */
    public static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat formatw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat formatm = new SimpleDateFormat("MM-dd HH:mm");
    public static final DateFormat formats = new SimpleDateFormat("MM-dd");

    /**
     * Because of Locale.CHINA, the EEEE field prints the weekday name in Chinese.
     */
    public static final DateFormat formatrqxq = new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA);
    public static final DateFormat formatsj = new SimpleDateFormat("HH:mm:ss");
    public static final DateFormat formatsjfz = new SimpleDateFormat("HH:mm");
    public static final DateFormat formath24 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final DateFormat formatmd = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    public static final DateFormat formatymd = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    public static final DateFormat formatymdSh = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.CHINA);
    public static final DateFormat formatym = new SimpleDateFormat("yyyy-MM");
    public static final DateFormat formaty = new SimpleDateFormat("yyyy");


    /**
     * 获取当前星期几和date
     */

    public static String getNowDateWeek() {
        Date date = new Date();
        return formatrqxq.format(date);
    }


    public static String getYMD(Date date) {
        return DateFormatUtil.format.format(date);
    }

    public static String getYMD(String datestr) {
        String appDateStr = datestr;
        try {
            // parse reads only from the start of the text, so a full yyyy-MM-dd HH:mm:ss input
            // comes back as just its date part.
            appDateStr = DateFormatUtil.format.format(DateFormatUtil.format.parse(datestr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return appDateStr;
    }

    public static String getHMS(String datestr) {
        Date date;
        try {
            date = DateFormatUtil.formatw.parse(datestr);
            // All three time fields are parsed, but only hours and minutes are returned.
            datestr = DateFormatUtil.formatsjfz.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datestr;
    }

    public static String parseToMD(String datestr) {

        try {
            // Accepts any text that starts with yyyy-MM-dd and returns only MM-dd.
            Date date = DateFormatUtil.format.parse(datestr);
            datestr = DateFormatUtil.formats.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return datestr;
    }


    public static String getNowTime() {
        Date date = new Date();
        return formatsj.format(date);
    }

    public static String getNowTimeFz() {
        Date date = new Date();
        return formatsjfz.format(date);
    }


    public static String getNowTimeString() {
        Date date = new Date();
        return formatw.format(date);
    }

    public static String getNowTimeH24String() {
        String date = DateFormatUtil.getNowDateHString();
        // Appends the last second of the day, which gives an inclusive end bound for today.
        date = date + " 23:59:59";
        return date;
    }

    public static String getNowDateHString() {
        Date date = new Date();
        return format.format(date);
    }

    public static String getNextDateHString() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so on the last day of a month this gives the
        // first day of the next.
        calendar.add(Calendar.DATE, 1);
        return format.format(calendar.getTime());
    }

    public static String getDayAndMonth() {
        Date date = new Date();
        return formatmd.format(date);
    }

    //yyyy年MM月dd日
    public static String getYMD() {

        return formatymd.format(new Date());
    }

    //按时间差来获取当前日期,如传入1,则返回明日日期
    public static String getDaysLaterYmd(int distanceDay) {

        Calendar calendar = Calendar.getInstance();
        // A negative distanceDay moves back in time; 0 gives today.
        calendar.add(Calendar.DATE, distanceDay);
        Date date = calendar.getTime();
        return formatymd.format(date);
    }

    //按时间差来获取当前日期,如传入1,则返回明日日期,yyyy-MM-dd格式
    public static String getDaysLaterEn(int distanceDay) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, distanceDay);
        Date date = calendar.getTime();
        return format.format(date);
    }

    /**
     * Uses the same day shift as getDaysLaterYmd but formats with formatrqxq, so the weekday name
     * is appended.
     */
    public static String getWeekDate(int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, i);
        Date date = calendar.getTime();
        return formatrqxq.format(date);
    }

    //yyyy年MM月dd日 HH时mm分
    public static String getYmdHm() {
        return formatymdSh.format(new Date());
    }

    public static String formatWithoutMh(String time) {
        try {
            // Converts the Chinese yyyy年MM月dd日 form to yyyy-MM-dd.
            Date date = formatymd.parse(time);
            time = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String formatWithMh(String time) {
        try {
            // Converts yyyy年MM月dd日 HH时mm分 to yyyy-MM-dd HH:mm:ss; the seconds come out as 00.
            Date date = formatymdSh.parse(time);
            time = formatw.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String fromatYmdToCh(String time) {
        try {

            // Reads yyyy-MM-dd HH:mm and keeps only the Chinese date, dropping the time.
            Date date = formath24.parse(time);
            time = formatymd.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String fromatYmdShToCh(String str) {
        try {
            // Logs the input and the result at info level.
            Log.i("DateFormatUtil", "arg---str:" + str);
            Date date = formath24.parse(str);
            str = formatymdSh.format(date);
            Log.i("DateFormatUtil", "arg---str1:" + str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    //yyyy-MM-dd HH:mm
    public static String getYmdHmEn() {
        return formath24.format(new Date());
    }

    public static String getYM() {
        return formatym.format(new Date());
    }

    public static String getY() {
        return formaty.format(new Date());
    }


    public static String getYm(int distanceMonth) {

        Calendar calendar = Calendar.getInstance();
        // Month arithmetic crosses years: -1 from January gives December of the year before. The
        // day is not printed, so end-of-month clamping does not show.
        calendar.add(Calendar.MONTH, distanceMonth);
        Date date = calendar.getTime();
        return formatym.format(date);
    }

    public static String formatYm(String str) {
        try {
            // Drops the day from a yyyy-MM-dd string; longer input also works, because only the
            // start of the text is parsed.
            Date date = format.parse(str);
            str = formatym.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getPreDayYm(int distanceDay) {

        Calendar calendar = Calendar.getInstance();
        // Shifts by days, not months, and then prints only the month, e.g. -1 on the first of a
        // month gives the previous month.
        calendar.add(Calendar.DATE, distanceDay);
        Date date = calendar.getTime();
        return formatym.format(date);
    }


    //根据年份与月份获取该月的第一天与最后一天
    public static String getStartDate(String speciyMonth) {

        StringBuilder builder = new StringBuilder();
        try {
            // If parsing fails, nothing has been appended yet, so the result is an empty string
            // rather than the input.
            Date date = formatym.parse(speciyMonth);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1; months below 10 get their leading zero
            // by hand.
            int month = calendar.get(Calendar.MONTH) + 1;
            builder.append(year).append("-");
            if (month < 10) {
                builder.append("0").append(month);
            } else {
                builder.append(month);
            }

            builder.append("-").append("01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String getEndDate(String speciyMonth) {

        StringBuilder builder = new StringBuilder();
        try {
            Date date = formatym.parse(speciyMonth);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            builder.append(year).append("-");
            if (month < 10) {
                builder.append("0").append(month);
            } else {
                builder.append(month);
            }
            // getActualMaximum follows the month and the leap year, so February yields 28 or 29.
            // The value always has two digits, so no padding is needed.
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            builder.append("-").append(maxDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


}
