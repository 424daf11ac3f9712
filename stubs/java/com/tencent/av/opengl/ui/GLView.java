// Stand-in for the Tencent AV SDK OpenGL view (live video device): a handle on a plain Android
// view that shows the placeholder; touches on that view go to the GL touch listener.
package com.tencent.av.opengl.ui;

import android.view.MotionEvent;
import android.view.View;

public class GLView {

    public interface OnTouchListener {
        boolean onTouch(GLView glView, MotionEvent motionEvent);
    }

    /** 显示此 GL 视图的 Android 视图，可为 null */
    protected View view;

    public void setBackgroundColor(int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setOnTouchListener(final OnTouchListener listener) {
        if (view != null) {
            view.setOnTouchListener(listener == null ? null : new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return listener.onTouch(GLView.this, event);
                }
            });
        }
    }
}
