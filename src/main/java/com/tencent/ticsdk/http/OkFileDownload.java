/*
 * Downloads one URL into a local file with a shared OkHttpClient and reports the outcome through
 * an ILiveProgressCallBack. downloadFile enqueues an asynchronous call. Its callback streams the
 * body to disk in 2 KB chunks and reports progress as a percentage, then success with the absolute
 * path. On a network failure, a non-2xx response or an IOException, any partial file is deleted
 * and an error is reported. Starting a download while other calls are still queued cancels every
 * call on the client first.
 */
package com.tencent.ticsdk.http;

import android.util.Log;

import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.ILiveProgressCallBack;
import com.tencent.ilivesdk.core.ILiveLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkFileDownload implements FileDownloadEngine
{
    private final static String TAG = "OkFileDownload";

    private OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30,  TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     *  okHttp下载
     */
    @Override
    public void downloadFile(final String url, final String filePath, final ILiveProgressCallBack<String> listener)
    {
        // Only calls that are still waiting to run are counted here. If any exist, cancelAll
        // aborts them together with any running call, so their callbacks report failures.
        if (okHttpClient.dispatcher().queuedCallsCount() > 0){
            Log.i(TAG, "downloadFile: cancel call request before");
            okHttpClient.dispatcher().cancelAll();
        }

        // The target file is resolved once and captured by both callbacks, so success, cleanup and
        // deletion all act on the same path.
        final File file = new File(filePath);
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.e(TAG, "downloadFile: onFailure: " + e.toString() + " file: " + file.getPath().toString());
                // A failure can happen after the file was created, so the partial file is removed
                // before the error is reported.
                if (file.exists()){
                    Log.i(TAG, "onFailure: " + file.getPath().toString() );
                    file.delete();
                }
                ILiveFunc.notifyMainError(listener, "okhttp", 8020, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                int len;
                long total = 0;
                long downloadLen = 0;
                final byte[] buf = new byte[2048];

                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // For a non-2xx status, the callback reports the HTTP code and message rather
                    // than the fixed code used for IO errors, and no file is written.
                    if (!response.isSuccessful()){
                        response.close();
                        ILiveFunc.notifyMainError(listener, "okhttp", response.code(), response.message());
                        return;
                    }
                    // contentLength is -1 when the server sends no length, so the progress guard
                    // below suppresses percentages in that case.
                    total = response.body().contentLength();
                    ILiveLog.ki(TAG, "downloadFile", new ILiveLog.LogExts()
                            .put("total", total));
                    inputStream = response.body().byteStream();
                    fileOutputStream = new FileOutputStream(file);
                    // read returns the number of bytes filled, up to 2048, and returns -1 at the
                    // end of the stream. Only that many bytes are written each pass.
                    while ((len = inputStream.read(buf)) != -1){
                        downloadLen += len;
                        fileOutputStream.write(buf, 0, len);
                        // Example: 1024 of 4096 bytes gives 1024*100/4096 = 25. Multiplying before
                        // dividing keeps the long arithmetic from truncating to 0.
                        if (total > 0){
                            ILiveFunc.notifyMainProgress(listener, (int)(downloadLen*100/total));
                        }
                    }
                    // The file is flushed before success is reported, so the path handed out
                    // points at the complete data.
                    fileOutputStream.flush();

                    ILiveFunc.notifyMainSuccess(listener, file.getAbsolutePath());
                } catch (IOException e){
                    ILiveLog.kw(TAG, "downloadFile", new ILiveLog.LogExts()
                        .put("exception", e.toString()));
                    // An IOException while reading or writing leaves a truncated file, which is
                    // removed before the error is reported.
                    if (file.exists()){
                        file.delete();
                    }
                    ILiveFunc.notifyMainError(listener, "okhttp", 8020, e.toString());
                } finally {
                    // Both streams are closed on every path. A failure while closing is only
                    // logged, so the result already reported stays in place.
                    try {
                        if (inputStream != null){
                            inputStream.close();
                        }
                        if (fileOutputStream != null){
                            fileOutputStream.close();
                        }
                    } catch (IOException e){
                        ILiveLog.kw(TAG, "downloadFile", new ILiveLog.LogExts()
                                .put("exception", e.toString()));
                    }
                }
            }
        });
    }
}
