// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. One request, run on a background thread over HttpURLConnection; every callback is
// posted to the main looper. cancel() stops the transfer and any callback not yet delivered.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private final String target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    /** target: the file to save the answer to (a download), or null for the body as text. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int timeout,
                       String target, boolean autoResume, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    /**
     * Cancel only sets the flag, which ends the copy loop and drops callbacks not yet run. No
     * onCancelled call is made here, whereas the real xUtils handler calls the callback's
     * onCancelled when a request is cancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        deliver(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            File file = target == null ? null : new File(target);
            long have = 0;
            if (file != null && autoResume && file.isFile() && file.length() > 0) {
                have = file.length();
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if (method == HttpRequest.HttpMethod.POST) {
                HttpEntity entity = params == null ? null : params.getEntity();
                conn.setDoOutput(true);
                if (entity != null && entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                // The body is written in one go with no progress reports, so onLoading never comes
                // with isUploading true. Real xUtils reports upload progress for request bodies.
                OutputStream out = conn.getOutputStream();
                if (entity != null) {
                    entity.writeTo(out);
                }
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                InputStream err = conn.getErrorStream();
                String message = conn.getResponseMessage();
                String body = err == null ? "" : read(err, new ByteArrayOutputStream(), 0, -1).toString(charset(conn).name());
                fail(new HttpException(code, message), body.isEmpty() ? message : body);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && have > 0;
            long start = append ? have : 0;
            String length = conn.getHeaderField("Content-Length");
            long total = length == null ? -1 : start + Long.parseLong(length.trim());
            final Object result;
            if (file != null) {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file, append);
                try {
                    read(conn.getInputStream(), out, start, total);
                } finally {
                    out.close();
                }
                result = file;
            } else {
                result = read(conn.getInputStream(), new ByteArrayOutputStream(), start, total)
                        .toString(charset(conn).name());
            }
            if (!cancelled) {
                deliver(new Runnable() {
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>((T) result));
                    }
                });
            }
        } catch (Exception e) {
            fail(new HttpException(e), e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Copies in to out, reporting progress against total (when known) about every 200 ms and at the end. */
    private <O extends OutputStream> O read(InputStream in, O out, long current, final long total) throws java.io.IOException {
        try {
            byte[] buf = new byte[8192];
            long last = 0;
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.nanoTime() / 1000000;
                if (total > 0 && (now - last >= 200 || current == total)) {
                    last = now;
                    final long done = current;
                    deliver(new Runnable() {
                        public void run() {
                            callBack.onLoading(total, done, false);
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
        return out;
    }

    private static Charset charset(HttpURLConnection conn) {
        String type = conn.getContentType();
        try {
            Charset c = type == null ? null : ContentType.parse(type).getCharset();
            return c != null ? c : StandardCharsets.UTF_8;
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private void fail(final HttpException error, final String msg) {
        deliver(new Runnable() {
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private void deliver(final Runnable r) {
        main.post(new Runnable() {
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
