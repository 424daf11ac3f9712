/*
 * Plays a raw sound once through a SoundPool made for that single call. Loading is asynchronous,
 * so playback starts in the load listener. The pool is released on the main thread after
 * releaseDelay milliseconds, whether or not the sound has finished.
 */
package net.telvonix.yygk.util;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import net.telvonix.yygk.base.App;

/**
 * 播放一段短提示音（如打卡成功）
 */
public class SoundPoolUtil {

    /**
     * 加载 resId 后播放一次，releaseDelay 毫秒后释放
     */
    public static void playOnce(int resId, long releaseDelay) {
        final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Status 0 means the sound loaded; play uses full volume, no loop and normal rate.
                if (status == 0) {
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
        soundPool.load(App.ctx, resId, 1);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.release();
            }
        }, releaseDelay);
    }
}
