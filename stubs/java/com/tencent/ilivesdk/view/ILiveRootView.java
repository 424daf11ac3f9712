// Stand-in for the Tencent iLive SDK video view (live video device): there is no video stream
// here, so a rendering view shows a plain placeholder (dark frame with the user's id); the video
// callbacks come later on the main thread, once per change, as from a device.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.av.opengl.ui.GLView;

public class ILiveRootView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BaseVideoView videoView = new BaseVideoView(this);
    private final GLView glView = new GLView();
    private final TextView placeholder;
    private VideoListener videoListener;

    public ILiveRootView(Context context) {
        this(context, null);
    }

    public ILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder = new TextView(context);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh();
    }

    /**
     * These four setters ignore their arguments here, while the SDK applies render mode, local
     * full-screen and rotation to the video it draws.
     */
    public void setSameDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
    }

    public void setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
    }

    public void setLocalFullScreen(boolean fullScreen) {
    }

    public void setRoleDt(int rotation) {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * The listener always receives the same GLView, which has no Android view behind it, so
     * calling its setters from the listener changes nothing.
     */
    public void setOnTouchListenerEvent(final GLView.OnTouchListener listener) {
        setOnTouchListener(listener == null ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener.onTouch(glView, event);
            }
        });
    }

    public String getIdentifier() {
        return videoView.identifier;
    }

    public int getVideoSrcType() {
        return videoView.srcType;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    /**
     * 显示某个用户的视频（这里为占位画面）；换了用户或视频源时，像设备一样稍后（投递到主线程）通知监听者
     * 有了视频，同一画面重复渲染不再通知
     */
    public void render(String identifier, int srcType) {
        final String id = identifier == null || identifier.length() == 0 ? null : identifier;
        final boolean changed = id == null ? videoView.identifier != null
                : !id.equals(videoView.identifier) || srcType != videoView.srcType;
        videoView.identifier = id;
        videoView.srcType = srcType;
        refresh();
        if (changed && id != null) {
            final int type = srcType;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (videoListener != null && id.equals(videoView.identifier)) {
                        videoListener.onHasVideo(id, type);
                        videoListener.onFirstFrameRecved(getWidth(), getHeight(), 0, id);
                    }
                }
            });
        }
    }

    /**
     * 停止显示该用户的视频：像设备报告关闭的视频流一样，先（投递到主线程）通知监听者，之后才清掉用户
     */
    public void closeVideo() {
        final String identifier = videoView.identifier;
        final int srcType = videoView.srcType;
        if (identifier != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (videoListener != null) {
                        videoListener.onNoVideo(identifier, srcType);
                    }
                    videoView.emptyIdentifier();
                }
            });
        }
    }

    void refresh() {
        boolean has = videoView.identifier != null;
        setBackgroundColor(has ? Color.DKGRAY : Color.BLACK);
        placeholder.setText(has ? videoView.identifier : "");
    }

    /**
     * onPause and onResume do nothing in this stub.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
