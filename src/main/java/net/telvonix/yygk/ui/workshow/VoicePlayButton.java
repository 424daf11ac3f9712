/*
 * Turns a TextView into a play/stop toggle for one audio file. All instances share one static
 * MediaPlayer and one static reference to the button that is playing, so starting any button first
 * stops whatever else is playing. A click on the playing button stops it. A click on another
 * button stops the current playback, then creates a new player for its own path, prepares it
 * synchronously and starts it. Completion, detaching from the window and explicit stops all go
 * through stopPlay, which releases the player and resets the label of the button that was playing.
 */
package net.telvonix.yygk.ui.workshow;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

/**
 * 语音播放按钮:点一下播放 setPath 给出的音频文件,再点停止
 */
public class VoicePlayButton extends TextView implements View.OnClickListener {

    /** 同一时间只播放一条语音 */
    private static MediaPlayer player;
    private static VoicePlayButton playingButton;

    private String path;

    public VoicePlayButton(Context context) {
        this(context, null);
    }

    public VoicePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setText("播放");
        setOnClickListener(this);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void onClick(View v) {
        if (playingButton == this) {
            stopPlay();
            return;
        }
        stopPlay();
        if (path == null) {
            return;
        }
        // Created only after the old player has been released, so at most one player exists at a
        // time.
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            player.prepare();
            player.start();
            playingButton = this;
            setText("停止");
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
        }
    }

    private static void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // 还未开始播放
            }
            player.release();
            player = null;
        }
        if (playingButton != null) {
            playingButton.setText("播放");
            playingButton = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playingButton == this) {
            stopPlay();
        }
    }
}
