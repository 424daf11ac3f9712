/*
 * Keeps one shared Toast inside a lazily created singleton and exposes static methods that change
 * its text, gravity or visibility. Every static call goes through getToast, which goes through
 * get(), so the first call creates the singleton from App.ctx. Because the same Toast is reused, a
 * new message replaces the one showing instead of queueing behind it. A gravity set by the
 * three-argument toast stays on the shared instance for later calls.
 */
package net.telvonix.yygk.util;

import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

import net.telvonix.yygk.base.App;

public class ToastUtil {

    private volatile static ToastUtil mInstance;
    Toast mToast;
    Toast mViewToast;

    private ToastUtil() {
        mToast =Toast.makeText(App.ctx, "", Toast.LENGTH_SHORT);
    }

    /**
     * Locks on the class for every call, not only the first, so exactly one instance is created
     * even with concurrent callers.
     */
    public static ToastUtil get() {
        synchronized (ToastUtil.class) {
            if (mInstance == null)
                mInstance = new ToastUtil();
            return mInstance;
        }
    }

    public static void toast(int resId) {
        getToast().setText(resId);
        getToast().show();
    }

    public static void toast(String source) {
        getToast().setText(source);
        getToast().show();
    }

    public static void toast(String source, int gravity) {
        getToast().setText(source);
        // Gravity is stored on the shared toast, so later toast calls without gravity keep this
        // position.
        getToast().setGravity(gravity,0,0);
        getToast().show();
    }

    public static void cancel() {
        getToast().cancel();
    }

    /**
     * 通过反射修改Toast窗口参数，使其不获取焦点并铺满屏幕宽度
     */
    public static void makeToastClickable(Toast toast) {
        // Reads the toast's internal mTN object and its mParams through reflection. Any failure,
        // such as the fields not existing on this platform version, is printed and swallowed,
        // leaving the toast unchanged.
        try {
            Field field = Toast.class.getDeclaredField("mTN");
            if (field != null) {
                field.setAccessible(true);
                Object mTN = field.get(toast);
                if (mTN != null) {
                    field = mTN.getClass().getDeclaredField("mParams");
                    field.setAccessible(true);
                    Object mParams = field.get(mTN);
                    if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                        // Assignment replaces all existing window flags with these two instead of
                        // adding to them.
                        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        params.width = ScreenUtils.getScreenWidth(App.ctx);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Toast getToast() {
        return get().mToast;
    }

    /**
     * Lazily creates a second, view-less toast with short duration, kept separate from the text
     * toast.
     */
    private static Toast getViewToast() {
        if (get().mViewToast == null) {
            get().mViewToast = new Toast(App.ctx);
            get().mViewToast.setDuration(Toast.LENGTH_SHORT);
        }
        return get().mViewToast;
    }
}
