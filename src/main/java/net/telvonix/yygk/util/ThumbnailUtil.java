/*
 * Draws up to nine drawable resources as a 3×3 grid onto one rounded, translucent square bitmap.
 * The canvas size comes from the first resource's bounds, which getBitmapBounds reads without
 * decoding pixels. Each cell comes from getSmallSizeBitmap, which decodes a resource in full and
 * shrinks it by the grid size minus padding.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ThumbnailUtil {

    //创建九宫格缩略图，bitmap(方形图像）
    public static Bitmap createThumbnailByResIds(Context context, int[] imgResIds) {
        // Null or empty input returns null and draws nothing.
        Bitmap thumBmp = null;
        if (imgResIds == null || imgResIds.length == 0) {
            return thumBmp;
        }
        // Anything past the ninth id is ignored, since the grid has only 3×3 cells.
        int imgCount = imgResIds.length > 9 ? 9 : imgResIds.length;
        int base = 3;
        //背景图大小按屏幕密度换算
        float density = context.getResources().getDisplayMetrics().density;
        // With density 2.0 the padding is 3 px. All margins below are multiples of it.
        int padingPx = (int) (1.5 * density);
        BitmapFactory.Options options = getBitmapBounds(context, imgResIds[0]);
        // Bounds come only from the first resource and are multiplied by density/2. A 300 px wide
        // image at density 3 gives a 450 px canvas.
        options.outWidth = (int) (options.outWidth * density / 2);
        options.outHeight = (int) (options.outHeight * density / 2);
        //****************画圆角背景
        thumBmp = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(thumBmp);
        // Alpha 0 clears the canvas to transparent. The rounded rect then paints the 0x99-alpha
        // grey background.
        canvas.drawARGB(0, 239, 238, 243);
        Paint paint = new Paint();
        paint.setColor(0x99EFEEF3);
        RectF rectF = new RectF(0, 0, options.outWidth, options.outHeight);
        canvas.drawRoundRect(rectF, 10f, 10f, paint);
        //*******************
        options.outWidth -= padingPx * 8; //减去相框及两边留白
        options.outHeight -= padingPx * 8;
        //循环绘制小图到背景图上
        for (int i = 0; i < imgCount; i++) {
            Bitmap tempBmp = getSmallSizeBitmap(context, imgResIds[i], base, padingPx);
            // Column is i % 3 and row is i / 3. For i=4, outWidth 420 and padding 3, widPos =
            // 1*420/3 + 15 = 155, the cell width plus the 5-padding inset.
            int widPos = i % base * options.outWidth / base + padingPx * 5;//5:3(相框)+2(两边留白)
            int heiPos = i / base * options.outHeight / base + padingPx * 5;
            canvas.drawBitmap(tempBmp, widPos, heiPos, null);
        }
        return thumBmp;
    }


    /**
     * Cell size comes from this resource's own dimensions, not the canvas. For width 300, padding
     * 3 and scaleSize 3 the width is (300 - 3*2*6)/3 = 88.
     */
    public static Bitmap getSmallSizeBitmap(Context context, int resId, int scaleSize, int padingPx) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        Bitmap tempBmp = BitmapFactory.decodeResource(context.getResources(), resId, options);
        tempBmp = Bitmap.createScaledBitmap(tempBmp,
                (tempBmp.getWidth() - padingPx * 2 * (scaleSize + 3)) / scaleSize,//宽度为图片宽度减去边框中所有留白
                (tempBmp.getHeight() - padingPx * 2 * (scaleSize + 3)) / scaleSize,
                false);
        return tempBmp;
    }


    public static BitmapFactory.Options getBitmapBounds(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled. decodeResource returns no bitmap in this mode,
        // so its return value is discarded.
        options.inJustDecodeBounds = true;//不获取实体图片为了节省手机内存
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return options;
    }
}
