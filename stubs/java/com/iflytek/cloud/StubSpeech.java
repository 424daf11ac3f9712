// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a speech service, not served): what the
// stand-in recogniser "hears". There is no microphone or speech service here: the recognised text
// is the setting "text" in the app's SharedPreferences file "stub_speech". It is delivered as one
// final segment in the JSON form of RecognizerResult; an empty setting gives error 10118 (nothing
// heard). All callbacks run on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubSpeech {

    public static final String PREFS = "stub_speech";
    public static final String KEY_TEXT = "text";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StubSpeech() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** The text set to be heard, or "". */
    public static String heardText(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_TEXT, "");
    }

    /** The result JSON of one last segment holding the text. */
    public static String resultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SpeechError noSpeech() {
        return new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦");
    }
}
