/*
 * A Dialog base that stretches its window to the full width of the default display and lets it be
 * dismissed by back or by a touch outside. Subclasses call postToast to log a message under their
 * own class name and show it as a short toast.
 */
package net.telvonix.lkticsdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 对话框基类
 *
 */

public class BaseDialog extends Dialog {
    private final String TAG = getClass().getSimpleName();
    private Context context;

    public BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        WindowManager m = getWindow().getWindowManager();
        Display display = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Only the width is set; the height keeps the window's existing layout value.
        p.width = display.getWidth();
        getWindow().setAttributes(p);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected void postToast(String msg) {
        Log.i(TAG, msg);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
