/*
 * Formats a request as service?body for logging: requestStr reads the whole body entity of the
 * RequestParams into a string, and e logs that at error level under the given tag.
 */
package net.telvonix.yygk.util.HttpUtils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class HttpRequestLog {
    /**
     * 打印httpRequest参数
     *
     * @param service 请求路径
     * @param params  请求参数
     */
    public static void e(String tag, String service, RequestParams params) {
        Log.e(tag, "request:" + requestStr(service, params));
    }

    /**
     * 返回httpRequest参数字符串
     *
     * @param service
     * @param params
     */
    public static String requestStr(String service, RequestParams params) {
        // Stays empty if reading the entity throws, so the log then shows "request:" with nothing
        // after it. Null params give the service path alone.
        String result = "";
        if (params != null) {
            try {
                HttpEntity entity = params.getEntity();
                String body = EntityUtils.toString(entity);

                result = service + "?" + body;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            result = service;
        }
        return result;
    }

}
