package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** Stand-in for the Baidu map SDK's marker image: a drawable resource, loaded when drawn. */
public final class BitmapDescriptor {

    private final int resId;
    private Drawable drawable;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The image, or null if the resource cannot be loaded (the marker is then a circle). */
    Drawable drawable(Context context) {
        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(resId, context.getTheme());
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        return drawable;
    }

    public void recycle() {
        drawable = null;
    }
}
