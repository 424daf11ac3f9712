/*
 * Decodes an image file at a reduced size. A bounds-only pass reads the image dimensions, a
 * power-of-two sample size is chosen against the screen size, and the file is then decoded a
 * second time with that sample size.
 */
package com.tencent.boardsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * 图片解码：按屏幕尺寸采样，避免大图占用过多内存
 */
public class BitmapUtils {

    public static Bitmap decodeSampleBitmapFromFilePath(Context context, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The longer screen side is compared with the image width and the shorter side with the
        // height.
        int reqWidth = Math.max(dm.widthPixels, dm.heightPixels);
        int reqHeight = Math.min(dm.widthPixels, dm.heightPixels);
        int inSampleSize = 1;
        // Doubles the sample size while the halved image still covers the screen in both
        // directions. For example, a 4000x3000 image on a 1920x1080 screen gives 2 (2000x1500),
        // because 4 would give only 1000x750.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
