// Stand-in for the Tencent iLive SDK multi-video root view (live video device): ten positioned
// placeholder sub views (AVVideoView) in one video group; rendering a user shows the placeholder
// and tells the sub view's VideoListener; there is no video stream here.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.av.opengl.ui.GLView;

public class AVRootView extends FrameLayout {
    public static final int MAX_VIEW = 10;

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final FrameLayout groupLayout;
    private final AVVideoView[] videoViews = new AVVideoView[MAX_VIEW];
    private onSubViewCreatedListener subCreatedListener;
    private int gravity;
    private int subMarginX;
    private int subMarginY;
    private int subPadding;
    private int roleDt;

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        groupLayout = new FrameLayout(context);
        addView(groupLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < MAX_VIEW; i++) {
            videoViews[i] = new AVVideoView(context);
            groupLayout.addView(videoViews[i].getPlaceholder());
        }
    }

    /**
     * 视频组：触摸交给手指下（最上层）的子视频视图
     */
    public GLView getVideoGroup() {
        return new GLView() {
            {
                view = groupLayout;
            }

            @Override
            public void setOnTouchListener(final OnTouchListener listener) {
                groupLayout.setOnTouchListener(listener == null ? null : new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        for (int i = MAX_VIEW - 1; i >= 0; i--) {
                            View child = videoViews[i].getPlaceholder();
                            if (child.getVisibility() == View.VISIBLE
                                    && event.getX() >= child.getLeft() && event.getX() < child.getRight()
                                    && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                                return listener.onTouch(videoViews[i], event);
                            }
                        }
                        return listener.onTouch(videoViews[0], event);
                    }
                });
            }
        };
    }

    /**
     * Gravity, sub margins, padding and roleDt are only stored; unlike the SDK, nothing here lays
     * out sub views by them, so placement comes only from each AVVideoView's autoLayout.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSubMarginX(int subMarginX) {
        this.subMarginX = subMarginX;
    }

    public void setSubMarginY(int subMarginY) {
        this.subMarginY = subMarginY;
    }

    public void setSubPadding(int subPadding) {
        this.subPadding = subPadding;
    }

    public void setRoleDt(int roleDt) {
        this.roleDt = roleDt;
    }

    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        this.subCreatedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (subCreatedListener != null && w > 0 && h > 0) {
            subCreatedListener.onSubViewCreated();
        }
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < MAX_VIEW ? videoViews[index] : null;
    }

    public int findUserViewIndex(String identifier, int srcType) {
        for (int i = 0; i < MAX_VIEW; i++) {
            if (videoViews[i].getIdentifier().equals(identifier) && videoViews[i].getVideoSrcType() == srcType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param render     true 显示该用户（占第一个空位），false 移除
     * @param identifier 用户
     * @param srcType    视频源类型
     * @return 是否找到位置
     */
    public boolean renderVideoView(boolean render, String identifier, int srcType, boolean local) {
        int index = findUserViewIndex(identifier, srcType);
        if (render) {
            if (index < 0) {
                index = findUserViewIndex("", 0);
            }
            if (index < 0) {
                return false;
            }
            AVVideoView view = videoViews[index];
            view.setIdentifier(identifier, srcType);
            if (view.getVideoListener() != null) {
                view.getVideoListener().onHasVideo(identifier, srcType);
                view.getVideoListener().onFirstFrameRecved(view.getPosWidth(), view.getPosHeight(), 0, identifier);
            }
            return true;
        }
        if (index < 0) {
            return false;
        }
        AVVideoView view = videoViews[index];
        view.setIdentifier("", 0);
        if (view.getVideoListener() != null) {
            view.getVideoListener().onNoVideo(identifier, srcType);
        }
        return true;
    }
}
