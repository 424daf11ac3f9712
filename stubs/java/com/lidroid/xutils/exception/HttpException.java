// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. A failed request: the HTTP status code (0 when no answer came) and the message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
