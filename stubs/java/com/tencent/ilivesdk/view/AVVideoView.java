// Stand-in for the Tencent iLive SDK sub video view (live video device): a positioned placeholder
// (dark frame with the user's id) inside AVRootView's video group; no video stream here.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.av.opengl.ui.GLView;

public class AVVideoView extends GLView {
    private final TextView placeholder;
    private String identifier = "";
    private int srcType;
    private int posLeft, posTop, posWidth, posHeight;
    private VideoListener videoListener;

    AVVideoView(Context context) {
        placeholder = new TextView(context);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setVisibility(android.view.View.GONE);
        view = placeholder;
    }

    TextView getPlaceholder() {
        return placeholder;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return srcType;
    }

    void setIdentifier(String identifier, int srcType) {
        this.identifier = identifier == null ? "" : identifier;
        this.srcType = srcType;
        placeholder.setText(this.identifier);
        placeholder.setBackgroundColor(this.identifier.length() > 0 ? Color.DKGRAY : Color.BLACK);
        placeholder.setVisibility(this.identifier.length() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    VideoListener getVideoListener() {
        return videoListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Does nothing in this stub; the SDK sets how video of the other orientation fills the view.
     */
    public void setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
    }

    public int getPosLeft() {
        return posLeft;
    }

    public void setPosLeft(int posLeft) {
        this.posLeft = posLeft;
    }

    public int getPosTop() {
        return posTop;
    }

    public void setPosTop(int posTop) {
        this.posTop = posTop;
    }

    public int getPosWidth() {
        return posWidth;
    }

    public void setPosWidth(int posWidth) {
        this.posWidth = posWidth;
    }

    public int getPosHeight() {
        return posHeight;
    }

    public void setPosHeight(int posHeight) {
        this.posHeight = posHeight;
    }

    /**
     * 按 pos 摆放占位视图
     */
    public void autoLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(posWidth, posHeight);
        params.leftMargin = posLeft;
        params.topMargin = posTop;
        placeholder.setLayoutParams(params);
    }
}
