/*
 * Formats a count of seconds as a clock string for the player, and reads the display's pixel width
 * and height from the context's resources.
 */
package net.telvonix.lkticsdk.superplayer.playerview;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 播放器工具：时长格式化、屏幕尺寸
 */
public class TCUtils {

    /**
     * @param showHour true 时总带小时位（HH:mm:ss），否则不足一小时为 mm:ss
     * @param seconds  秒
     */
    public static String formattedTime(boolean showHour, long seconds) {
        // Negative input is clamped, so -5 formats as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        // The hour field appears when forced or when needed: 3725 gives 01:02:05, while 125 gives
        // 02:05, or 00:02:05 with showHour true.
        if (showHour || hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
