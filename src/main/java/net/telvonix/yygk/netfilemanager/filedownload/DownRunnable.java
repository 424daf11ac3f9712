/*
 * Downloads one queued file over HTTP into its local path and records the outcome in the task
 * table. The task row is saved twice: once as state 0 when the response arrives, and once in
 * finally with state 1 or 2. The byte count grows only in memory while streaming. Last, the
 * runnable removes itself from the app's DOWNVECTOR, whether the download worked or failed.
 */
package net.telvonix.yygk.netfilemanager.filedownload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.NetFileEntity;
import net.telvonix.yygk.netfilemanager.FileUpDownDao;

/**
 * 下载一个网络文件到 localfile：地址取 updownpath（外网），没有时取 netpath；
 * 边下边记 totallength/downlength，完成 state=1，失败 state=2；结束后从 App.DOWNVECTOR 移除自己。
 */
public class DownRunnable implements Runnable {

    private static final String TAG = "DownRunnable";
    private Context context;
    private NetFileEntity entity;
    private FileUpDownDao dao;

    public DownRunnable(Context context, NetFileEntity entity) {
        this.context = context;
        this.entity = entity;
        this.dao = new FileUpDownDao(context);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // An updownpath that is null or "" falls back to netpath.
            String url = TextUtils.isEmpty(entity.updownpath) ? entity.netpath : entity.updownpath;
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 s to connect and up to 60 s for each read before throwing; the
            // exception sends the task to state 2.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            // Any code other than 200, including 206 or a redirect code, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length, so totallength can be -1 even after a
            // successful download.
            entity.totallength = conn.getContentLength();
            entity.downlength = 0;
            entity.state = 0;
            // Saving state 0 here keeps the row unfinished, since it is not 1, while bytes are
            // streamed.
            dao.updateState(entity);
            File file = new File(entity.localfile);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            try {
                // FileOutputStream truncates an existing file, so each attempt starts from byte 0,
                // which matches downlength being reset above.
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        entity.downlength += len;
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            entity.state = 1;
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + entity.localfile, e);
            entity.state = 2;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // This runs after both success and failure, so the row always ends as 1 or 2 with the
            // last byte count.
            dao.updateState(entity);
            ((App) context.getApplicationContext()).DOWNVECTOR.remove(this);
        }
    }
}
