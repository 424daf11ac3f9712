/*
 * Frame that inflates one ILiveRootView with a microphone toggle icon and passes rendering, touch,
 * visibility and lifecycle calls on to that inner view. A selected icon means muted: a click flips
 * it and reports the new audio state through the child video listener. That listener is also
 * registered as the inner view's video listener. Every constructor runs init first, since the
 * other methods read the inflated views.
 */
package net.telvonix.lkticsdk.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.tencent.ilivesdk.view.VideoListener;

import net.telvonix.lkticsdk.R;

public class ILiveRootChildView extends FrameLayout {

    public interface IChildVideoListener extends VideoListener{
        void onAudioEnabled(String identifier, boolean enable);
    }
    /**
     * Selected means the microphone is off; isMicroOn returns the inverse.
     */
    ImageView microImg;
    IChildVideoListener childVideoListener;
    public ILiveRootChildView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ILiveRootChildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ILiveRootChildView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * Set in init from the split_child_item layout and cast to ILiveRootView, so that layout must
     * hold one under spilt_child_view.
     */
    ILiveRootView liveRootView;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.split_child_item,this);
        liveRootView = (ILiveRootView) findViewById(R.id.spilt_child_view);
        // Both render modes use BLACK_TO_FILL, and local full screen is turned off.
        liveRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
        liveRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
        liveRootView.setLocalFullScreen(false);
        liveRootView.setRoleDt(90);
        microImg = (ImageView) findViewById(R.id.child_micro_switcher);
        microImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: an unselected icon (mic on) becomes selected and enableAudio(false) is
                // sent; a second click clears it and sends true.
                boolean isSelect=microImg.isSelected();
                setMicroSelected(!isSelect);
                enableAudio(isSelect);
            }
        });
    }

    public void setMicroVisible(boolean visible){
        microImg.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public boolean isMicroOn(){
        return !microImg.isSelected();
    }

    public void enableAudio(boolean enable){
        // With no listener set, the call does nothing, and the icon alone shows the state.
        if (childVideoListener!=null){
            childVideoListener.onAudioEnabled(getIdentifier(), enable);
        }
    }

    public void setMicroSelected(boolean microSelected){
        microImg.setSelected(microSelected);
    }

    public ILiveRootView getLiveRootView() {
        return liveRootView;
    }

    public void setVideoListener(IChildVideoListener videoListener) {
        this.childVideoListener = videoListener;
        // The same listener object receives both the audio callback and the inner view's video
        // events.
        liveRootView.setVideoListener(videoListener);
    }

    public void setOnTouchListenerEvent(GLView.OnTouchListener event) {
        liveRootView.setOnTouchListenerEvent(event);
    }

    public String getIdentifier(){
        return liveRootView.getIdentifier();
    }

    public int getVideoSrcType(){
        return liveRootView.getVideoSrcType();
    }

    public void render(String identifier, int videoSrcType) {
        liveRootView.render(identifier, videoSrcType);
    }

    @Override
    public void setVisibility(int visibility) {
        // The inner view gets the same visibility before the frame itself.
        liveRootView.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    public void emptyIdentifier() {
        // Clears the inner view's identifier and resets the icon to unselected, which isMicroOn
        // reports as on.
        liveRootView.getVideoView().emptyIdentifier();
        microImg.setSelected(false);
    }

    public void onPause() {
        liveRootView.onPause();
    }

    public void onResume() {
        liveRootView.onResume();
    }
}
