// Stand-in for the Tencent AV SDK OpenGL video view handle (live video device): only the touch
// listener type; touches come from the ILiveRootView that owns it.
package com.tencent.av.opengl.ui;

import android.view.MotionEvent;

public class GLView {

    public interface OnTouchListener {
        boolean onTouch(GLView glView, MotionEvent motionEvent);
    }
}
