// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. Only the request methods the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
