/*
 * Wraps one named SharedPreferences file that caches strings and records when the file was last
 * written. Every write also stamps the cachedate entry with the current time. computeTimeInerval
 * reports the seconds since that stamp.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataCacheUtil {

    public static final String CACHE_ORG_KEY = "orgkey";
    public static final String CACHE_CONTACT = "contact";
    public static final String CACHE_ORG = "org";

    /**
     * There is one timestamp for the whole file, so a write to any key resets the age of every
     * key.
     */
    private static final String CACHE_DATE = "cachedate";

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    public DataCacheUtil(Context context, String name) {
        openOrCreateFile(context, name);
    }


    private void openOrCreateFile(Context context, String name) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void write(String key, String value) {
        Calendar nowCalendar = Calendar.getInstance();
        editor.putString(CACHE_DATE, format.format(nowCalendar.getTime()));
        editor.putString(key, value);
        // commit writes synchronously, so the stamp and the value are stored together before write
        // returns.
        editor.commit();
    }

    public String read(String key) {
        // A missing key yields an empty string, and so does a stored literal "null" text.
        String redata = sharedPreferences.getString(key, "");
        if (redata.equals("null")) {
            redata = "";
        }
        return redata;
    }

    /**
     * 获得现时间与之前存储的时间之间的间隔
     */

    public long computeTimeInerval() {
        long timeinterval = 0;
        Calendar nowCalendar = Calendar.getInstance();
        Calendar cacheCalendar = Calendar.getInstance();
        try {
            // With no stamp stored, the default is now, which gives an interval of 0; a parse
            // failure is caught and also returns 0.
            String cachedatestr = sharedPreferences.getString(CACHE_DATE, format.format(nowCalendar.getTime()));
            Date cachedate = null;
            cachedate = format.parse(cachedatestr);
            cacheCalendar.setTime(cachedate);
            // The stamp has second resolution but now has milliseconds: a write at 10:00:00 read
            // at 10:05:30.400 gives 330400 ms, which integer-divides to 330.
            timeinterval = (nowCalendar.getTimeInMillis() - cacheCalendar.getTimeInMillis()) / 1000; //除以1000是为了转换成秒
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeinterval;
    }
}
