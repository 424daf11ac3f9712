// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a speech service, not served):
// SpeechRecognizer, with the members this project calls. Listening starts on startListening and
// ends on stopListening, which delivers the text of the setting (see StubSpeech) as the result.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Context context;
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerListener listener;

    private SpeechRecognizer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The engine reports ready (ErrorCode.SUCCESS) to the listener on the main looper. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (listener != null) {
            StubSpeech.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener l) {
        listener = l;
        StubSpeech.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        final String text = StubSpeech.heardText(context);
        StubSpeech.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                if (text.length() == 0) {
                    l.onError(StubSpeech.noSpeech());
                } else {
                    l.onResult(new RecognizerResult(StubSpeech.resultJson(text)), true);
                }
            }
        });
    }

    /** Accepts the word list: the listener is told of success on the main looper. */
    public int updateLexicon(final String lexiconId, String lexiconContent, final LexiconListener l) {
        if (l != null) {
            StubSpeech.post(new Runnable() {
                @Override
                public void run() {
                    l.onLexiconUpdated(lexiconId, null);
                }
            });
        }
        return ErrorCode.SUCCESS;
    }
}
