// Stand-in for the zxing QR code scan screen (a camera device; the scanner is not in this tree):
// net.telvonix.yygk.zxing.activity.CaptureActivity as the visitor screen uses it. There is no
// camera here: the "scanned" code is the setting "qrcode" in the app's SharedPreferences file
// "stub_qrcode". With a code, the screen finishes with RESULT_OK and the code in the "qrcode"
// extra; without one it finishes cancelled. The result is given on the main looper.
package net.telvonix.yygk.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.telvonix.yygk.R;

public class CaptureActivity extends Activity {

    public static final String PREFS = "stub_qrcode";
    public static final String KEY_QRCODE = "qrcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.capture_title);
        setContentView(view);

        final String code = getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_QRCODE, "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(KEY_QRCODE, code));
                }
                finish();
            }
        });
    }
}
