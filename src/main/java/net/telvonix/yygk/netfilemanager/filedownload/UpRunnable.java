/*
 * Uploads one local file as a multipart POST to the server's upload servlet and records progress
 * and outcome in the task table. The row is saved as state 0 before any bytes are sent, then saved
 * again in finally as 1 only when the response is 200, and as 2 in every other case. The body is
 * three text fields, userid, orgno and netpath, followed by the file part named file0. The
 * runnable then removes itself from the app's UPVECTOR.
 */
package net.telvonix.yygk.netfilemanager.filedownload;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.NetFileEntity;
import net.telvonix.yygk.netfilemanager.FileUpDownDao;

/**
 * 上传一个本地文件（localfile）到 MobileFileUploadServlet（multipart：userid、orgno、netpath、file0），
 * 进度记在 virtualuplength，完成 state=1，失败 state=2；结束后从 App.UPVECTOR 移除自己。
 */
public class UpRunnable implements Runnable {

    private static final String TAG = "UpRunnable";
    /**
     * Multipart lines must end with CRLF; a bare \n would break the part layout.
     */
    private static final String LINE_END = "\r\n";
    private Context context;
    private NetFileEntity entity;
    private FileUpDownDao dao;

    public UpRunnable(Context context, NetFileEntity entity) {
        this.context = context;
        this.entity = entity;
        this.dao = new FileUpDownDao(context);
    }

    @Override
    public void run() {
        // Taken before the try so that the finally block can still remove this runnable when the
        // upload fails.
        App app = (App) context.getApplicationContext();
        HttpURLConnection conn = null;
        try {
            File file = new File(entity.localfile);
            // A random UUID serves as the boundary, so the separator is new on every request.
            String boundary = UUID.randomUUID().toString();
            conn = (HttpURLConnection) new URL(app.getUrlPath() + "MobileFileUploadServlet").openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // A missing file gives length 0 here, and the FileInputStream below then throws, which
            // ends as state 2.
            entity.totallength = (int) file.length();
            entity.virtualuplength = 0;
            entity.state = 0;
            dao.updateState(entity);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // A null userid or orgno makes writeField throw NullPointerException, which the catch
            // turns into state 2.
            writeField(out, boundary, "userid", app.getUserId_2());
            writeField(out, boundary, "orgno", app.getOrgNo());
            writeField(out, boundary, "netpath", entity.netpath == null ? "" : entity.netpath);
            // writeBytes keeps only the low byte of each char, so it is used for ASCII text only;
            // the filename line goes through UTF-8 getBytes instead.
            out.writeBytes("--" + boundary + LINE_END);
            out.write(("Content-Disposition: form-data; name=\"file0\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
            out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    entity.virtualuplength += len;
                }
            } finally {
                in.close();
            }
            // The CRLF ends the file data, and the boundary followed by "--" closes the whole
            // body.
            out.writeBytes(LINE_END + "--" + boundary + "--" + LINE_END);
            out.flush();
            out.close();
            // Reading the response code completes the request; any code other than 200 marks the
            // upload as failed, even after all bytes were sent.
            int code = conn.getResponseCode();
            entity.state = code == HttpURLConnection.HTTP_OK ? 1 : 2;
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + entity.localfile, e);
            entity.state = 2;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            dao.updateState(entity);
            app.UPVECTOR.remove(this);
        }
    }

    /**
     * Writes one text part. For example, name userid with value u1 produces "--B", CRLF, the
     * Content-Disposition line, an empty line, then u1 and CRLF.
     */
    private void writeField(DataOutputStream out, String boundary, String name, String value) throws Exception {
        out.writeBytes("--" + boundary + LINE_END);
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END);
        out.write(value.getBytes("UTF-8"));
        out.writeBytes(LINE_END);
    }
}
