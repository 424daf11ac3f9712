/*
 * Records microphone audio as AMR narrowband to a file while the button is held down. A press
 * starts recording, and while the finger moves the label shows whether lifting now would keep or
 * cancel. Lifting inside the bounds keeps the file; lifting outside, or a cancelled gesture,
 * discards it. The recorder exists only between a successful start and finishRecord, and
 * finishRecord returns early when it is null. So after a failed start or with no save path,
 * lifting the finger only resets the label. A kept recording is reported to the listener with its
 * path and its length in whole seconds.
 */
package net.telvonix.yygk.ui.workshow;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音按钮:按下开始录到 setSavePath 给出的文件,松开结束并回调文件路径和秒数;
 * 手指移出按钮外松开则取消
 */
public class VoiceRecordButton extends TextView {

    public interface RecordEventListener {
        void onStartRecord();

        void onFinishedRecord(String audioPath, int secs);
    }

    private String savePath;
    private RecordEventListener recordEventListener;
    private MediaRecorder recorder;
    private long startTime;

    public VoiceRecordButton(Context context) {
        this(context, null);
    }

    public VoiceRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("按住 说话");
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setRecordEventListener(RecordEventListener listener) {
        this.recordEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The edges count as inside, the exact opposite of the cancel test on release, so
                // the label and the outcome always agree.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                setText(inside ? "松开 结束" : "松开手指 取消");
                return true;
            case MotionEvent.ACTION_UP:
                boolean cancel = event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight();
                finishRecord(cancel);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        if (savePath == null) {
            return;
        }
        File file = new File(savePath);
        // Creates any missing parent folders, otherwise opening the output file would fail.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            return;
        }
        // Set only after start succeeds; finishRecord measures the duration from this point.
        startTime = SystemClock.elapsedRealtime();
        setText("松开 结束");
        if (recordEventListener != null) {
            recordEventListener.onStartRecord();
        }
    }

    private void finishRecord(boolean cancel) {
        setText("按住 说话");
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间太短
            cancel = true;
        }
        recorder.release();
        recorder = null;
        // Integer division truncates: 1900 ms gives 1 and the file is kept, while 800 ms gives 0
        // and the file is deleted.
        int secs = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (cancel || secs < 1) {
            new File(savePath).delete();
            return;
        }
        if (recordEventListener != null) {
            recordEventListener.onFinishedRecord(savePath, secs);
        }
    }
}
