/*
 * Loads images into ImageViews with Glide, using the given drawable id both as the placeholder and
 * as the error image. displayImageByNo accepts either a full URL or a file number. Input that
 * OkHttp's HttpUrl cannot parse is turned into a download address by App.ctx.downloadFileUrl.
 */
package net.telvonix.yygk.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.telvonix.yygk.base.App;

import okhttp3.HttpUrl;

public class ImageUtils {

    public static void displayImageByNo(ImageView view, String fileno) {
        displayImageByNo(view, fileno, 0);
    }

    public static void displayImageByNo(ImageView view, String fileno , int errorId) {
        HttpUrl httpUrl = null;
        try {
            httpUrl = HttpUrl.parse(fileno);
        } catch (Exception e) {
            e.printStackTrace();
        }
        displayImage(view, (httpUrl == null ? App.ctx.downloadFileUrl(fileno) : fileno), errorId);
    }

    static void displayImage(ImageView view, String url) {
        displayImage(view, url, 0);
    }

    public static void displayImage(ImageView view, String url , int errorId) {
        // thumbnail(0.1f) first shows a tenth-size version while the full image loads. dontAnimate
        // turns off the cross-fade.
        Glide.with(view.getContext()).load(url).placeholder(errorId).thumbnail(0.1f).dontAnimate()
                .error(errorId).into(view);
    }
}
