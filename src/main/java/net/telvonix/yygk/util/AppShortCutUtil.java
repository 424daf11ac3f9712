/*
 * Keeps the launcher badge in step with push messages. Each incoming push raises the stored
 * message count in AppShortCutCount and broadcasts a badge total. clearNotification removes every
 * notification this app has posted.
 */
package net.telvonix.yygk.util;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标和通知栏：计数存在 AppShortCutCount 里
 */
public class AppShortCutUtil {

    /**
     * 应用回到前台：清掉通知栏里本应用的通知
     */
    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * 收到一条推送：消息数加 1，并把总数设到桌面角标
     */
    public static void setShortCutByNotication(Context context) {
        AppShortCutCount count = AppShortCutCount.getInstance(context);
        // Reads the current message count and writes it back one higher, then sends
        // getShortcutNum() to the badge rather than the message count alone.
        count.updateShortcut(AppShortCutCount.SHORTCUT_MSG, count.getShortcutNumByKey(AppShortCutCount.SHORTCUT_MSG) + 1);
        setBadgeCount(context, count.getShortcutNum());
    }

    /**
     * 发桌面角标广播（支持该广播的桌面会显示数字）
     */
    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // Without a launchable activity there is no class name to put in the broadcast, so nothing
        // is sent.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
