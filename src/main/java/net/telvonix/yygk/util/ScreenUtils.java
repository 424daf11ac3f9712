/*
 * Reads the default display's size in pixels and tests whether a view is visible.
 * viewWithinWindow's answer comes from getLocalVisibleRect alone.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * Width in pixels of the window manager's default display, read from fresh DisplayMetrics on
     * each call.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns true when some part of the view is visible. getLocalVisibleRect overwrites rect with
     * the view's visible area, so the screen-sized values set beforehand don't change the result.
     */
    public static boolean viewWithinWindow(Context context,View view){
        int screenWidth,screenHeight;
        screenWidth=getScreenWidth(context);
        screenHeight=getScreenHeight(context);

        Rect rect=new Rect(0,0,screenWidth,screenHeight);
        int[] location=new int[2];
        view.getLocationInWindow(location);

        return view.getLocalVisibleRect(rect);
    }
}
