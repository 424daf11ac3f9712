/*
 * Detects the soft keyboard by listening to global layout passes while the view is attached to a
 * window. Each pass measures how far the visible window frame ends above the bottom of the root
 * view. A gap larger than a quarter of the root height counts as an open keyboard. The state and
 * height are cached, and the listener is told only when the open/closed state flips.
 */
package net.telvonix.lkticsdk.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出/收起的布局：可见区域比根视图矮出屏幕高度的 1/4 以上即认为键盘弹出
 */
public class KeyboardLayout extends FrameLayout {

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean active, int keyboardHeight, Context context);
    }

    private KeyboardLayoutListener listener;
    private boolean keyboardActive = false;
    private int keyboardHeight = 0;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);
            int screenHeight = getRootView().getHeight();
            int height = screenHeight - r.bottom;
            // With a root 1920 px tall and a visible frame ending at 1100, the gap is 820, which
            // is above 480, so the keyboard counts as open; a root of height 0 before layout never
            // counts.
            boolean active = screenHeight > 0 && height > screenHeight / 4;
            // A change in the gap while the state stays the same neither updates keyboardHeight
            // nor notifies the listener.
            if (active != keyboardActive) {
                keyboardActive = active;
                keyboardHeight = active ? height : 0;
                if (listener != null) {
                    listener.onKeyboardStateChanged(active, keyboardHeight, getContext());
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public void setKeyboardLayoutListener(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isKeyboardActive() {
        return keyboardActive;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
