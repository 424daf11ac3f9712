// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a speech service, not served): RecognizerResult.
package com.iflytek.cloud;

/**
 * One recognised segment as JSON: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"text"}]}]} (sn: the
 * segment's number, ls: last segment, ws/cw/w: the words).
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
