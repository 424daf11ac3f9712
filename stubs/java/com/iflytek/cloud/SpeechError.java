// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a speech service, not served): SpeechError.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The description, with the error code when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "." + "(错误码:" + errorCode + ")" : description;
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
