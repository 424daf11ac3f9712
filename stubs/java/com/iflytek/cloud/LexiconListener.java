// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a speech service, not served): LexiconListener.
package com.iflytek.cloud;

public interface LexiconListener {

    /** error is null on success. */
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
