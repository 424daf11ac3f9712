/*
 * Plays a SuperPlayerModel either through an embedded VideoView, when it has a URL, or through a
 * text placeholder whose progress is counted by a one-second clock. Both paths share the tick
 * runnable, which reports progress every second while playing is true and posts itself again.
 * Clicks toggle pause and resume. playWithMode always calls resetPlayer first, so a new model
 * never inherits the previous tick or playback state.
 */
package net.telvonix.lkticsdk.superplayer.playerview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import net.telvonix.lkticsdk.superplayer.SuperPlayerModel;

/**
 * 点播播放器视图：有播放地址（videoURL）时用系统 VideoView 播放；只有云点播 fileId、没有可用的点播服务时，
 * 显示占位画面并按时钟推进播放进度。进度每秒经 PlayerViewCallback.onPlaying 回报，点击画面暂停/继续。
 */
public class SuperPlayerView extends FrameLayout {
    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;

    public interface PlayerViewCallback {
        void hideViews();

        void showViews();

        void onQuit(int playMode);

        /**
         * @param finish  是否播完
         * @param current 当前进度，秒
         */
        void onPlaying(boolean finish, float current);
    }

    private final VideoView videoView;
    private final TextView placeholder;
    private PlayerViewCallback callback;
    private SuperPlayerModel model;
    /**
     * Kept after playback starts, so it applies again to every later playWithMode call until it is
     * changed.
     */
    private float shiftTime;
    /** 占位播放的进度（秒）及是否在播 */
    private float clock;
    /**
     * The single flag guarding the tick loop; clearing it stops the next reschedule.
     */
    private boolean playing;
    private boolean useVideoView;
    /**
     * One runnable is reused, and every path that stops playback removes it, so at most one tick
     * is queued at a time.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            float current;
            boolean finish = false;
            if (useVideoView) {
                // In video mode, progress is read from the player; completion is reported by the
                // completion listener instead.
                current = videoView.getCurrentPosition() / 1000f;
            } else {
                clock += 1;
                current = clock;
                // With no positive duration, the placeholder clock keeps counting and never
                // finishes. For example, a duration of 10 and a start of 8 finish on the second
                // tick.
                if (model != null && model.duration > 0 && clock >= model.duration) {
                    finish = true;
                    playing = false;
                }
            }
            if (callback != null) {
                callback.onPlaying(finish, current);
            }
            // A finished placeholder has already cleared playing, so no further tick is scheduled.
            if (playing) {
                postDelayed(this, 1000);
            }
        }
    };

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        placeholder = new TextView(context);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the tick loop and reports the total duration, in seconds, as the final
                // progress.
                playing = false;
                if (callback != null) {
                    callback.onPlaying(true, videoView.getDuration() / 1000f);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a model has been set.
                if (model == null) {
                    return;
                }
                if (playing) {
                    pause();
                } else {
                    resume();
                }
            }
        });
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        this.callback = callback;
    }

    /**
     * 下一次播放的起始位置，秒
     */
    public void setShiftTime(float shiftTime) {
        this.shiftTime = shiftTime;
    }

    public void playWithMode(SuperPlayerModel model) {
        resetPlayer();
        this.model = model;
        useVideoView = !TextUtils.isEmpty(model.videoURL);
        if (useVideoView) {
            placeholder.setVisibility(GONE);
            videoView.setVisibility(VISIBLE);
            videoView.setVideoURI(Uri.parse(model.videoURL));
            // The start offset is converted from seconds to milliseconds before the seek.
            videoView.seekTo((int) (shiftTime * 1000));
            videoView.start();
        } else {
            videoView.setVisibility(GONE);
            placeholder.setVisibility(VISIBLE);
            placeholder.setText(model.title == null ? "" : model.title);
            // The placeholder clock starts from the same offset, in seconds.
            clock = shiftTime;
        }
        playing = true;
        // The first progress report comes one second after the start.
        postDelayed(tick, 1000);
    }

    private void pause() {
        playing = false;
        removeCallbacks(tick);
        if (useVideoView) {
            videoView.pause();
        }
        if (callback != null) {
            callback.showViews();
        }
    }

    /**
     * Restarts the tick loop and the video without a seek, so playback continues from the paused
     * position.
     */
    private void resume() {
        if (useVideoView) {
            videoView.start();
        }
        playing = true;
        postDelayed(tick, 1000);
        if (callback != null) {
            callback.hideViews();
        }
    }

    public void onResume() {
        // Resumes only when a model is loaded and it is not already playing, so a second onResume
        // does not queue a second tick.
        if (model != null && !playing) {
            resume();
        }
    }

    public void onPause() {
        if (playing) {
            pause();
        }
    }

    public void resetPlayer() {
        playing = false;
        removeCallbacks(tick);
        // The check uses the mode of the previous model, since model and mode are replaced only
        // after the reset.
        if (useVideoView) {
            videoView.stopPlayback();
        }
        model = null;
    }

    public void onBackPressed() {
        if (callback != null) {
            // Always reports window mode, whatever the current display state.
            callback.onQuit(PLAYMODE_WINDOW);
        }
    }
}
