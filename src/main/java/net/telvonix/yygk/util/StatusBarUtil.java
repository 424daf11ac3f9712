/*
 * Sizes and colours the status bar: it reads the platform bar height, sets the bar colour through
 * ImmersionBar and can push a toolbar below a transparent bar.
 */
package net.telvonix.yygk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 状态栏透明和字体颜色设置
 */

public class StatusBarUtil {

    private static final String TAG = "StatusBarUtil";

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks the platform dimension up by name; 0 is returned when no such resource exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        Log.i(TAG, "getStatusBarHeight: " + result);
        return result;
    }

    /**
     * 设置手机状态栏颜色,状态栏为白色时修改字体为黑色
     *
     * @param color AppBar的颜色
     */
    public static void setStatusBar(Activity context, boolean isDarkFont, int color) {
        // Compares the resolved colour, not the resource id, against white.
        boolean colorIsWhite = ContextCompat.getColor(context, color) == Color.WHITE;

        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            // Dark icons and text are requested only when the bar is white.
            ImmersionBar.with(context).statusBarDarkFont(colorIsWhite, 1.0f).statusBarColor(color).init();
        } else {
            // Without dark-font support a white bar is swapped for a transparent one.
            color = colorIsWhite ? android.R.color.transparent : color;
            ImmersionBar.with(context).statusBarColor(color).init();
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    public static void makeTranslucentStatusBar(View toolbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Requires margin layout params and an Activity context; the top margin moves the
            // toolbar below the status bar.
            ViewGroup.MarginLayoutParams Params = ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams());
            Params.topMargin = getStatusBarHeight(toolbar.getContext());
            setStatusBar((Activity) toolbar.getContext(), true, android.R.color.transparent);
        }
    }

}
