/*
 * A centred, semi-transparent panel with an icon above a 0 to 100 progress bar, built in code. It
 * starts hidden, and each show call keeps it visible for one more second after the latest call.
 */
package net.telvonix.lkticsdk.superplayer.playerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 手势调节时居中显示的图标 + 进度条，显示 1 秒后自动隐藏
 */
public class SuperPlayerProgressLayout extends LinearLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;
    /**
     * Posted through this view's own handler, so it can be removed before it runs.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public SuperPlayerProgressLayout(Context context) {
        this(context, null);
    }

    public SuperPlayerProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Black at 0x99 alpha, about 60 percent opaque.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // 8 dp of padding converted to pixels; the bar width below is 100 dp done the same way.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing the pending hide first means repeated calls during a gesture push the hide one
        // second past the latest call instead of hiding early.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 1000);
    }
}
