/*
 * Builds paths for voice files in an audio folder under the app cache, and downloads a URL to such
 * a path on a background thread. A static set of paths in flight, guarded by its own lock, keeps
 * two downloads of one path from running at once. Bytes go to a sibling .tmp file, which is
 * renamed onto the target only after a 200 response has been copied in full. An existing target
 * file is what stops later downloads of the same path.
 */
package net.telvonix.yygk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 语音文件：本地缓存路径和后台下载
 */
public class VoiceFileUtil {

    /**
     * 语音文件的缓存路径
     */
    public static class LCIMPathUtils {

        /**
         * 缓存目录下 audio/ 中以文件名命名的路径
         */
        public static String getAudioCachePath(Context context, String name) {
            // The audio folder is created when missing, so the returned path's parent is there
            // before a caller writes to it; name is used as given.
            File dir = new File(context.getCacheDir(), "audio");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, name).getAbsolutePath();
        }
    }

    /**
     * 把服务器上的文件下载到本地缓存
     */
    public static class LCIMLocalCacheUtils {

        /**
         * Holds paths whose download has started and not yet ended. Every read and write
         * synchronizes on the set itself, because HashSet is not thread-safe and worker threads
         * remove entries.
         */
        private static final Set<String> downloading = new HashSet<String>();

        /**
         * 后台下载 url 到 localPath；已有该文件或正在下载时不再下载
         */
        public static void downloadFileAsync(final String url, final String localPath) {
            final File file = new File(localPath);
            synchronized (downloading) {
                // The existence check, the membership check and the add happen under one lock, so
                // two concurrent calls for the same path start only one thread.
                if (file.exists() || downloading.contains(localPath)) {
                    return;
                }
                downloading.add(localPath);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writing into a .tmp sibling keeps a partly written file from passing the
                    // exists() check above as a finished download.
                    File tmp = new File(localPath + ".tmp");
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        try {
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(30000);
                        // Any status other than 200 writes nothing and leaves the target missing,
                        // so a later call tries again.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = conn.getInputStream();
                            try {
                            OutputStream out = new FileOutputStream(tmp);
                            try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                            } finally {
                            out.close();
                            }
                            } finally {
                            in.close();
                            }
                            tmp.renameTo(file);
                        }
                        } finally {
                        conn.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tmp.delete();
                    } finally {
                        // Removal runs after success, failure and non-200 responses alike, so the
                        // same path can be requested again.
                        synchronized (downloading) {
                            downloading.remove(localPath);
                        }
                    }
                }
            }).start();
        }
    }
}
