/*
 * Draws text onto a mutable copy of a bitmap and leaves the source bitmap unchanged.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片水印：在图片上绘制文字
 */
public class ImageRemarkUtil {

    /**
     * 在左下角绘制文字，textSize、paddingLeft、paddingBottom的单位是dp；返回新的图片
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int textSize,
                                              int color, int paddingLeft, int paddingBottom) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize * density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // getConfig returns null for formats without a public Config, so ARGB_8888 is used for the
        // copy in that case.
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        // The y value is the text baseline, so descenders dip below it; at density 2 with
        // paddingBottom 10, the baseline sits 20 px above the bottom edge.
        canvas.drawText(text, paddingLeft * density, result.getHeight() - paddingBottom * density, paint);
        return result;
    }
}
