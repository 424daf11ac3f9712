/*
 * Converts dp to px with the system display density, rounding by adding 0.5 before truncating: 3
 * dp at density 1.5 is 4.5 + 0.5, giving 5 px.
 */
package net.telvonix.yygk.util;

import android.content.res.Resources;

/**
 * dp 与 px 换算（按系统屏幕密度）
 */
public class PixelUtils {

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }
}
