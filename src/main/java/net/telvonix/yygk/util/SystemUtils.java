/*
 * Reports whether any running process has a name exactly equal to the given package name; a
 * missing ActivityManager or a null list counts as not running.
 */
package net.telvonix.yygk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关的判断
 */
public class SystemUtils {

    /**
     * 名为 packageName 的应用进程是否还在运行
     */
    public static boolean isAPPALive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Exact match, so a secondary process such as "pkg:push" does not count.
            if (packageName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
