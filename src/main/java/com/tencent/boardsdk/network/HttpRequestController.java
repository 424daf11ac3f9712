/*
 * NetworkClient that runs HTTP POST and GET through HttpURLConnection on a background executor and
 * reports the response body or an error through an IWbCallBack. setConfig must run before post or
 * get2, because it creates the executor they submit to and stores the timeouts the workers read.
 * Each request opens its own connection, applies the headers, treats only status 200 as success,
 * reads the whole stream into a string and disconnects in finally. Callbacks run on the executor
 * thread, not on the caller's.
 */
package com.tencent.boardsdk.network;

import com.tencent.boardsdk.board.IWbCallBack;
import com.tencent.boardsdk.log.Logger2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestController implements NetworkClient {
    private static final String TAG = "NormalHttpCtrl";

    /**
     * Read by the worker at run time, not when the task is queued, so tasks still waiting after a
     * setConfig use the new timeouts.
     */
    private NetworkConfig config = null;
    /**
     * Null until setConfig; post or get2 called before then throws NullPointerException on the
     * caller's thread.
     */
    private ExecutorService executor = null;

    @Override
    public void setConfig(NetworkConfig config) {
        // A null argument is replaced by the defaults: one thread and 3000 ms for each timeout.
        if (config == null) {
            config = new NetworkConfig();
        }

        this.config = config;

        if (executor != null) {
            // shutdown still runs the tasks already queued on the old executor but takes no new
            // ones; later calls go to the executor created below.
            executor.shutdown();
        }

        // Counts of 1 or less, 0 and negatives included, get a single thread, which also keeps
        // newFixedThreadPool from being given a count below 1.
        if (config.getThreadCount() > 1) {
            Logger2.info(TAG, "init->multi-thread threads" + config.getThreadCount());
            executor = Executors.newFixedThreadPool(config.getThreadCount());
        } else {
            Logger2.info(TAG, "init->single");
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void post(HttpRequest2 request, IWbCallBack<String> callBack) {
        // Returns at once; the request runs later on a pool thread, and its outcome reaches only
        // the callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                executePost(request, callBack);
            }
        });
    }

    @Override
    public void get2(HttpRequest2 request, IWbCallBack<String> callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                executeGet(request, callBack);
            }
        });
    }

    private void executePost(HttpRequest2 request, IWbCallBack<String> callBack) {
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(request.getUrl());
            conn = (HttpURLConnection) realUrl.openConnection();
            // 设置请求方法
            conn.setRequestMethod("POST");
            // 设置是否向httpUrlConnection输出，设置是否从httpUrlConnection读入
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Both timeouts are in milliseconds; 0 means HttpURLConnection waits without limit.
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());

            // 设置请求头
            if (request.getHeaders() != null) {
                for (String key : request.getHeaders().keySet()) {
                    conn.setRequestProperty(key, request.getHeaders().get(key));
                }
            }
            // A null body throws NullPointerException here, which the catch below reports as code
            // 0.
            conn.setRequestProperty("Content-Length", String.valueOf(request.getBody().length));
            // 获取URLConnection对象对应的输出流
            OutputStream out = conn.getOutputStream();
            out.write(request.getBody());

            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status arrives or the read timeout expires.
            int status = conn.getResponseCode(); // 获取返回值
            Logger2.info(TAG, "doPostRequest: status" + status);
            // Only exactly 200 counts as success; any other status, 201 or 204 included, reaches
            // onError with that status code.
            if (status == HttpURLConnection.HTTP_OK) {
                // 用本机默认的字符集对字符串解码
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                if (callBack != null) {
                    // readStream closes the input stream after reading it all.
                    callBack.onSuccess(new String(readStream(in)));
                }
            } else {
                if (callBack != null) {
                    callBack.onError("HTTP", status, "http error");
                }

            }
        } catch (Exception e) {
            // Covers malformed URLs, timeouts and I/O failures. Code 0 tells these apart from the
            // HTTP status errors above.
            Logger2.error(TAG, "doPostRequestexception::", e);
            if (callBack != null) {
                callBack.onError("HTTP", 0, e.toString());
            }
        } finally {
            // Runs on every path, success, HTTP error or exception, so no connection is left open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same flow as executePost, with no body and no Content-Length header.
     */
    private void executeGet(HttpRequest2 request, IWbCallBack<String> callBack) {
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(request.getUrl());
            conn = (HttpURLConnection) realUrl.openConnection();
            // 设置请求方法
            conn.setRequestMethod("GET");
            // 设置是否向httpUrlConnection输出，设置是否从httpUrlConnection读入
            conn.setDoOutput(false);
            conn.setDoInput(true);

            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());

            // 设置请求头
            if (request.getHeaders() != null) {
                for (String key : request.getHeaders().keySet()) {
                    conn.setRequestProperty(key, request.getHeaders().get(key));
                }
            }

            int status = conn.getResponseCode(); // 获取返回值
            Logger2.info(TAG, "doGetRequest: status" + status);
            if (status == HttpURLConnection.HTTP_OK) {
                // 用本机默认的字符集对字符串解码
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                if (callBack != null) {
                    callBack.onSuccess(new String(readStream(in)));
                }
            } else {
                if (callBack != null) {
                    callBack.onError("HTTP", status, "http error");
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "doPostRequestexception::", e);
            if (callBack != null) {
                callBack.onError("HTTP", 0, e.toString());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. An
     * empty body gives an empty array, so onSuccess receives an empty string.
     */
    byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }
}
