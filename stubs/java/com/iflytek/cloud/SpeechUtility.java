// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a speech service, not served): SpeechUtility, with the
// members this project calls. There is no service to log in to: it keeps the parameters only.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
