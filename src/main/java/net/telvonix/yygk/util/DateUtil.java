/*
 * Helpers for date strings in the fixed-width patterns from DateFormatUtil. They pick a parser by
 * text length, truncate to a given precision, slice out parts, find week and month bounds on
 * Calendars, and check ranges shown in TextViews. The range checks compare strings
 * lexicographically, which matches date order only when both values share one zero-padded pattern.
 * On a failed check they show a toast, and some of them clear one field.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static Date parseDate(String datestr){
        Date date=null;
        try {
            // The pattern is chosen by length alone: 4 is yyyy, 7 is yyyy-MM, 10 is yyyy-MM-dd, 16
            // is yyyy-MM-dd HH:mm and 19 is yyyy-MM-dd HH:mm:ss. Any other length, a failed parse,
            // or null input (whose NullPointerException is caught) returns null.
            if (datestr.length()==4){
                date=DateFormatUtil.formaty.parse(datestr);
            }
            if (datestr.length()==7){
                date=DateFormatUtil.formatym.parse(datestr);
            }
            if (datestr.length()==10){
                date = DateFormatUtil.format.parse(datestr);
            }else if(datestr.length()==16){
                date = DateFormatUtil.formath24.parse(datestr);
            }else if(datestr.length()==19){
                date = DateFormatUtil.formatw.parse(datestr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return date;
    }
    public static String parseWeek(String datestr){
        String week="";
        Date date=parseDate(datestr);
        if (date==null){
            return week;
        }else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            Log.e("0000000000",datestr+cal.get(Calendar.DAY_OF_WEEK));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the cases in
            // getWeekString.
            week=getWeekString(cal.get(Calendar.DAY_OF_WEEK));
        }
        return week;
    }
    public static String getLastDHMOfYear(String datestr){
        String lastdate="";
        // Takes the first four characters as the year, or the whole text if it is shorter; null or
        // empty input gives an empty string.
        String year=getDateSubstring(datestr,4);
        if(!TextUtils.isEmpty(year)) {
            lastdate=year+"-12-31";
        }
        return lastdate;
    }

    public static String getWeekString(int week){
        String weekstr="星期";
        switch (week){
            case 1:
                weekstr+="日";
                break;
            case 2:
                weekstr+="一";
                break;
            case 3:
                weekstr+="二";
                break;
            case 4:
                weekstr+="三";
                break;
            case 5:
                weekstr+="四";
                break;
            case 6:
                weekstr+="五";
                break;
            case 7:
                weekstr+="六";
                break;
            default:
                // Values outside 1 to 7 give an empty string, not the 星期 prefix on its own.
                weekstr="";
                break;
        }
        return weekstr;
    }

    public static String getDate(String olddate){
        return getDateSubstring(olddate,10);
    }
    public static String getDateForMinute(String olddate){
        return getDateSubstring(olddate,16);
    }
    public static String getDateForSecond(String olddate){
        return getDateSubstring(olddate,19);
    }
    public static String getDateSubstring(String olddate,int length){
        // Truncates only when the text is longer than length. Null, empty or shorter text is
        // returned as given. For example, length 10 turns yyyy-MM-dd HH:mm:ss into yyyy-MM-dd.
        if (!TextUtils.isEmpty(olddate)&&olddate.length()>length) {
            return olddate.substring(0, length);
        }else {
            return olddate;
        }
    }
    public static String getMinute(String olddate){
        if (!TextUtils.isEmpty(olddate)&&olddate.length()>=16) {
            // Characters 11 to 15 of a yyyy-MM-dd HH:mm string are HH:mm; shorter text is returned
            // unchanged.
            return olddate.substring(11, 16);
        }else {
            return olddate;
        }
    }

    public static String getMMDD_HHMM(String olddate){
        if (!TextUtils.isEmpty(olddate)&&olddate.length()>=16) {
            // Characters 5 to 15 of a yyyy-MM-dd HH:mm string are MM-dd HH:mm.
            return olddate.substring(5, 16);
        }else {
            return olddate;
        }
    }

    public static Calendar getFirstDayOfWeek(Calendar c) {
        // Works on a clone, so the caller's Calendar is left unchanged; the time of day is kept.
        Calendar cal = (Calendar) c.clone();
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        if (day_of_week == 0)
            day_of_week = 7;
        // Steps back DAY_OF_WEEK-1 days to reach Sunday: a Wednesday (4) moves back 3 days.
        cal.add(Calendar.DATE, -day_of_week + 1);
        return cal;
    }

    public static Calendar getLastDayOfWeek(Calendar c) {
        Calendar cal = (Calendar) c.clone();
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        if (day_of_week == 0)
            day_of_week = 7;
        // Steps forward 7-DAY_OF_WEEK days to reach Saturday: a Wednesday (4) moves ahead 3 days.
        cal.add(Calendar.DATE, -day_of_week + 7);
        return cal;
    }

    public static Calendar getFirstDayOfMonth(Calendar c) {
        Calendar cal = (Calendar) c.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal;
    }

    public static Calendar getLastDayOfMonth(Calendar c) {
        Calendar cal = (Calendar) c.clone();
        cal.add(Calendar.MONTH, 1);
        // Setting day 1 after the month add undoes end-of-month clamping. From January 31, the add
        // gives the end of February, day 1 gives February 1, and minus one day gives January 31.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DATE, -1);
        return cal;
    }

    // clickstart为true为点击开始时间查询，否则为点击结束时间查询
    public static boolean checkDate(Context context, TextView startDate, TextView endDate, boolean clickstart) {
        boolean b = false;
        String startstr = startDate.getText().toString();
        String endstr = endDate.getText().toString();
        // If either field is empty, the check is skipped and the method returns true. On a failed
        // check, only the field named by clickstart is cleared.
        if (!TextUtils.isEmpty(startstr) && !TextUtils.isEmpty(endstr) && startstr.compareTo(endstr) > 0) {
            Toast.makeText(context, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            if (clickstart) {
                startDate.setText("");
            } else {
                endDate.setText("");
            }
        } else {
            b = true;
        }
        return b;
    }
    public static boolean checkDate(Context context, TextView startDate,String type) {
        boolean b = false;
        String dateStr = startDate.getText().toString();
        String nowdateStr = DateFormatUtil.getNowDateHString();
        // The upper bound is the last minute of today, so yyyy-MM-dd HH:mm values up to today
        // 23:59 pass. A plain yyyy-MM-dd for today also passes, because it is a prefix of the
        // bound. type is used as the toast text, and the field is cleared when its date is later
        // than the bound.
        nowdateStr =nowdateStr + " 23:59";
        if (!TextUtils.isEmpty(dateStr) && dateStr.compareTo(nowdateStr) > 0) {
            Toast.makeText(context, type, Toast.LENGTH_SHORT).show();
            startDate.setText("");
        } else {
            b = true;
        }
        return b;
    }
    // clickstart为true为点击开始时间查询，否则为点击结束时间查询
    public static boolean checkStartToEndDate(Context context, TextView startDate, TextView endDate, boolean clickstart) {
        boolean b = false;
        String startstr = startDate.getText().toString();
        String endstr = endDate.getText().toString();
        if (!TextUtils.isEmpty(startstr) && !TextUtils.isEmpty(endstr) && startstr.compareTo(endstr) > 0) {
            Toast.makeText(context, "截止时间不能小于起始时间", Toast.LENGTH_SHORT).show();
            if (clickstart) {
                startDate.setText("");
            } else {
                endDate.setText("");
            }
        } else {
            b = true;
        }
        return b;
    }
    /**
     * Compares two plain strings by the same rule but only shows the toast; nothing is cleared.
     */
    public static boolean checkStartToCurrentDate(Context context, String startStr, String endStr) {
        boolean b = false;
        if (!TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr) && startStr.compareTo(endStr) > 0) {
            Toast.makeText(context, "报告时间不能大于当前日期", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }
    // clickstart为true为点击开始时间查询，否则为点击结束时间查询
    public static boolean checkPreStartToEndDate(Context context, TextView startDate, TextView endDate, boolean clickstart) {
        boolean b = false;
        String startstr = startDate.getText().toString();
        String endstr = endDate.getText().toString();
        if (!TextUtils.isEmpty(startstr) && !TextUtils.isEmpty(endstr) && startstr.compareTo(endstr) > 0) {
            Toast.makeText(context, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            if (clickstart) {
                startDate.setText("");
            } else {
                endDate.setText("");
            }
        } else {
            b = true;
        }
        return b;
    }

    public static boolean isValidDate(String str,String dateFormat) {
        boolean convertSuccess=true;
        // A new formatter is built on each call; an invalid pattern makes the constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat format= new SimpleDateFormat(dateFormat);
        try {
            // Succeeds when the start of str parses; trailing text is ignored, and the formatter
            // is lenient by default.
            format.parse(str);
        } catch (ParseException e) {
            convertSuccess=false;
        }
        return convertSuccess;
    }

}
