/*
 * Turns vertical drags on a player into brightness or volume changes. reset is called when a
 * finger goes down: it saves the start volume and brightness and clears the mode. check is then
 * called for each scroll: it fixes the mode from the first mostly-vertical move and sets the value
 * from the total drag distance relative to those saved values. Results are applied to the window
 * and the music stream and reported to the listener.
 */
package net.telvonix.lkticsdk.superplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * 播放画面上的手势：左半边上下滑调亮度，右半边上下滑调音量
 */
public class VideoGestureUtil {

    public interface VideoGestureListener {
        /**
         * @param newBrightness 0~1
         */
        void onBrightnessGesture(float newBrightness);

        /**
         * @param volumeProgress 0~100
         */
        void onVolumeGesture(float volumeProgress);
    }

    private static final int NONE = 0;
    private static final int BRIGHTNESS = 1;
    private static final int VOLUME = 2;

    private final AudioManager audioManager;
    private final Window window;
    private final int maxVolume;
    /**
     * X position separating the left brightness half from the right volume half; it can be updated
     * by reset.
     */
    private int halfWidth;
    private int scrollMode = NONE;
    private int oldVolume;
    private float oldBrightness;
    private VideoGestureListener listener;

    public VideoGestureUtil(Context context, int halfWidth) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Brightness can be changed only when the context is an Activity; otherwise just the
        // listener is told.
        this.window = context instanceof Activity ? ((Activity) context).getWindow() : null;
        // A zero maximum, including when there is no audio service, turns volume gestures off.
        this.maxVolume = audioManager == null ? 0 : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.halfWidth = halfWidth;
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        this.listener = listener;
    }

    /**
     * 按下时调用：记下当前音量、亮度，下一次滑动重新判定调哪一项
     *
     * @param halfWidth 画面宽度的一半，左右分界
     */
    public void reset(int halfWidth) {
        this.halfWidth = halfWidth;
        scrollMode = NONE;
        oldVolume = audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 0.5 is used when the window has no brightness of its own, which is a negative value.
        oldBrightness = 0.5f;
        if (window != null && window.getAttributes().screenBrightness >= 0) {
            oldBrightness = window.getAttributes().screenBrightness;
        }
    }

    /**
     * @param height 手势满量程对应的高度
     */
    public void check(int height, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A non-positive height would divide by zero below, so the gesture is ignored.
        if (height <= 0) {
            return;
        }
        if (scrollMode == NONE) {
            // Mostly horizontal moves leave the mode undecided, so a later vertical move can still
            // pick it.
            if (Math.abs(distanceY) <= Math.abs(distanceX)) {
                return;
            }
            // The side is chosen from where the drag started, and it stays the same until the next
            // reset.
            scrollMode = e1.getX() < halfWidth ? BRIGHTNESS : VOLUME;
        }
        // Upward drags are positive, and the full height maps to the full range. The total offset
        // from the start point is used, not the per-event distance, so values do not build up.
        float delta = (e1.getY() - e2.getY()) / height;
        if (scrollMode == BRIGHTNESS) {
            // Clamped to the range 0.01 to 1, so dragging down never fully blacks out the screen.
            float brightness = Math.max(0.01f, Math.min(1f, oldBrightness + delta));
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.screenBrightness = brightness;
                window.setAttributes(params);
            }
            if (listener != null) {
                listener.onBrightnessGesture(brightness);
            }
        } else if (maxVolume > 0) {
            // For example, with a maximum of 15, a start of 5 and a drag of 0.4 times the height,
            // the volume becomes round(5 + 6) = 11, and 73.3 percent is reported.
            int volume = Math.max(0, Math.min(maxVolume, Math.round(oldVolume + delta * maxVolume)));
            // Flag 0 changes the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            if (listener != null) {
                listener.onVolumeGesture(volume * 100f / maxVolume);
            }
        }
    }
}
