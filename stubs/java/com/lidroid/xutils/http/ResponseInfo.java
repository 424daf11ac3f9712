// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. The answer to a request: the body as text, or the saved File for a download.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
