/*
 * Loads a local path or URL into an ImageView with Glide, first showing a thumbnail at 10% of full
 * size. loadingResId serves as both the placeholder and the error image, and no transition
 * animation is played.
 */
package com.photoselector.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Helper class for com.bumptech.glide
 */
public class ImageUtils {

    public static void displayImage(ImageView imageView, String path) {
        displayImage(imageView, path, 0);
    }

    public static void displayImage(ImageView imageView, String path, int loadingResId) {
        Glide.with(imageView.getContext())
                .load(resolveUrl(path))
                .placeholder(loadingResId)
                .thumbnail(0.1f)
                .dontAnimate()
                .error(loadingResId)
                .into(imageView);
    }

    public static String resolveUrl(String path) {
        if (!(path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file://"))) {
            path = "file://" + path;
        }
        return path;
    }
}
