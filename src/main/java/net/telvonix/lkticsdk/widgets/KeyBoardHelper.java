/*
 * Stores the measured soft keyboard height as JSON in a file under the package's folder on
 * external storage, and reads it back. checkKeyboardConfig uses the stored height to decide
 * whether to open the keyboard itself. The other helpers show or hide the soft keyboard through
 * InputMethodManager.
 */
package net.telvonix.lkticsdk.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软键盘相关
 *
 */

public class KeyBoardHelper {

    /**
     * Writes {"height": n} only when external storage is mounted, creating the config folder first
     * and overwriting any earlier file; I/O and JSON errors are printed and dropped.
     */
    public static void writeConfig(Context context, int height) {
        String filePath = "";
        //如果手机已插入sd卡
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/config/";
            File file = new File(filePath + "/keyboard.txt");
            try {
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                JSONObject json = new JSONObject();
                json.put("height", height);
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    stream.write(json.toString().getBytes());
                } finally {
                    stream.close();
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the whole file as text, or an empty string when storage is not mounted, the file is
     * absent or reading fails.
     */
    private static String readConfig(Context context) {
        StringBuilder result = new StringBuilder("");
        String filePath = "";
        //如果手机已插入sd卡
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/config/";
            File file = new File(filePath + "keyboard.txt");
            if (file.exists()) {
                try {
                    FileInputStream stream = new FileInputStream(file);
                    try {
                        byte[] temp = new byte[1024];
                        int length;
                        // Reads in 1024-byte chunks until read returns -1, decoding each chunk
                        // separately before appending.
                        while ((length = stream.read(temp)) > 0) {
                            result.append(new String(temp, 0, length));
                        }
                    } finally {
                        stream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * If the file is absent or not valid JSON, parsing throws and the default "0" is returned; a
     * missing key also gives "0", because optInt falls back to 0.
     */
    public static String getConfig(Context context, String key) {
        String value = "0";
        String config = readConfig(context);
        try {
            JSONObject object = new JSONObject(config);
            value = String.valueOf(object.optInt(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void checkKeyboardConfig(final Activity activity, final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored height of 0 (including no stored value) opens the keyboard 300 ms after
                // the call; any other stored height leaves it closed.
                int height = Integer.valueOf(KeyBoardHelper.getConfig(editText.getContext(), "height"));
                if (height == 0)
                    showSoftInputView(activity, editText);
            }
        }, 300);
    }
    /**
     * 弹出软键盘
     * */
    public static void showSoftInputView(Activity activity, EditText editText) {
        // The field is made focusable and focused before the request, since showSoftInput acts on
        // the view that has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInputView(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Nothing happens when the activity has no focused view, because a window token is needed
        // to hide the keyboard.
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInputView(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }
}
