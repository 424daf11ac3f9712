/*
 * Builder-style holder for one HTTP request's URL, headers and body. Each setter returns this for
 * chaining, and HttpRequestController reads the three values back when it runs the request.
 */
package com.tencent.boardsdk.network;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest2 {
    private String url;
    /**
     * Null until addHeader or setHeaders. After setHeaders, addHeader writes into the map the
     * caller passed in.
     */
    private Map<String, String> headers;
    /**
     * executePost reads the length of this array, so a POST with no body ends in onError with code
     * 0.
     */
    private byte[] body;

    public HttpRequest2 setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest2 addHeader(String key, String value) {
        // Creates the map on first use, so a request with no headers keeps a null map, which the
        // controller skips.
        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put(key, value);
        return this;
    }

    public HttpRequest2 setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequest2 setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
