// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, a speech service, not served): ErrorCode, with the
// members this project calls.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;

    /** Nothing was heard. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
