// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui, a speech service, not served):
// RecognizerDialog, with the members this project calls. It shows no dialog: show() "hears" the
// text of the setting (see com.iflytek.cloud.StubSpeech) and hands it to the listener as the last
// result on the main looper, or error 10118 when the setting is empty.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.StubSpeech;

public class RecognizerDialog {

    private final Context context;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        this.context = context;
        if (initListener != null) {
            StubSpeech.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        if (l == null) {
            return;
        }
        final String text = StubSpeech.heardText(context);
        StubSpeech.post(new Runnable() {
            @Override
            public void run() {
                if (text.length() == 0) {
                    l.onError(StubSpeech.noSpeech());
                } else {
                    l.onResult(new RecognizerResult(StubSpeech.resultJson(text)), true);
                }
            }
        });
    }
}
