/*
 * SurfaceView that forces a 16:9 shape, acts as its own surface callback, and forwards touches and
 * surface lifecycle events to the WhiteboardManager singleton. Touches go to drag/scale handling
 * in drag mode and to drawing input otherwise. When the whiteboard is disabled, touches fall back
 * to default handling.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WhiteboardView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "WhiteboardView";

    private boolean whiteboardEnable = true;
    private boolean dragEnable = false;
    private SurfaceHolder surfaceHolder;

    public WhiteboardView(Context context) {
        this(context, null);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Deprecated
    public String getWhiteboardId() {
        return WhiteboardManager.getInstance().getCurrentWhiteboardId();
    }

    @Deprecated
    public boolean isDragEnable() {
        return dragEnable;
    }

    public boolean isWhiteboardEnable() {
        return whiteboardEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is derived from width and forced with EXACTLY, so the parent's height spec is
        // ignored; e.g. width 1080 gives 1080 * 9 / 16 = 607.5, truncated to 607.
        int desiredHeight = (int) (width * 9.0f / 16);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!whiteboardEnable) {
            return super.onTouchEvent(event);
        }

        if (dragEnable) {
            WhiteboardManager.getInstance().onBitmapDragOrScale(event);
        } else {
            // Drawing input is forwarded only while the pointer at index 0 has id 0, which is the
            // gesture's first finger. If that finger lifts while another stays down, the remaining
            // events are not forwarded.
            if (event.getPointerId(0) == 0) {
                WhiteboardManager.getInstance().onTouchEvent(event);
            }
        }
        // Returning true claims the gesture, so its later move and up events keep arriving here.
        return true;
    }

    @Deprecated
    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public void setWhiteboardEnable(boolean whiteboardEnable) {
        this.whiteboardEnable = whiteboardEnable;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The callback's holder replaces the one taken in the constructor and is given to the
        // manager before the new format and size.
        this.surfaceHolder = surfaceHolder;
        WhiteboardManager.getInstance().setSurfaceHolder(this.surfaceHolder);
        WhiteboardManager.getInstance().surfaceChanged(this.surfaceHolder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        WhiteboardManager.getInstance().surfaceDestroy();
    }
}
