// Stand-in for the Tencent iLive SDK video view (live video device): there is no video stream
// here, so a rendering view shows a plain placeholder (dark frame with the user's id).
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.av.opengl.ui.GLView;

public class ILiveRootView extends FrameLayout {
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
     * 显示某个用户的视频（这里为占位画面），并通知监听者有了视频
     */
    public void render(String identifier, int srcType) {
        videoView.identifier = identifier == null ? "" : identifier;
        videoView.srcType = srcType;
        refresh();
        if (videoListener != null && videoView.identifier.length() > 0) {
            videoListener.onHasVideo(videoView.identifier, srcType);
            videoListener.onFirstFrameRecved(getWidth(), getHeight(), 0, videoView.identifier);
        }
    }

    /**
     * 停止显示该用户的视频，并通知监听者
     */
    public void closeVideo() {
        String identifier = videoView.identifier;
        int srcType = videoView.srcType;
        videoView.emptyIdentifier();
        if (videoListener != null && identifier.length() > 0) {
            videoListener.onNoVideo(identifier, srcType);
        }
    }

    void refresh() {
        boolean has = videoView.identifier.length() > 0;
        setBackgroundColor(has ? Color.DKGRAY : Color.BLACK);
        placeholder.setText(has ? videoView.identifier : "");
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
