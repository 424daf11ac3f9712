/*
 * Formats a request as the service name, a '?' and the body text read from the params' entity. The
 * e method logs that string at error level under the given tag, prefixed with "request:".
 */
package net.telvonix.yygk.util;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.util.EntityUtils;

public class HttpRequestLog {
    public static void e(String logTag, String serviceName, RequestParams params){
        Log.e(logTag, "request:" + requestStr(serviceName, params));
    }

    public static String requestStr(String serviceName, RequestParams params) {
        // With no params, the bare service name is returned.
        if (params != null) {
            String paramstr = "";
            String result = "";
            try {
                paramstr = EntityUtils.toString(params.getEntity());
                result = serviceName + "?" + paramstr;
            } catch (Exception e) {
               e.printStackTrace();
            }
            // If reading the entity throws, result stays empty, so the log shows "request:" with
            // nothing after it, not even the service name.
            return result;
        } else {
            return serviceName;
        }
    }
}
