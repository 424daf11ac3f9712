/*
 * Hides or shows the status bar by adding or clearing the fullscreen flag on the activity window,
 * and ignores a null activity.
 */
package net.telvonix.lkticsdk.superplayer.playerview;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 播放器界面工具：全屏时隐藏状态栏
 */
public class SuperPlayerUtil {

    public static void hideStatusBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showStatusBar(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
