// Stand-in for the Tencent IM SDK (TIM) image: "downloading" copies the sender's file to the
// given path on a background thread; the callback runs on the main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMImage {
    private final TIMImageType type;
    private final File source;

    TIMImage(TIMImageType type, File source) {
        this.type = type;
        this.source = source;
    }

    public TIMImageType getType() {
        return type;
    }

    /**
     * 以源文件路径生成的标识，作下载文件名
     */
    public String getUuid() {
        // The real SDK's uuid is the image id the IM service assigned. This stub derives it from
        // the source path's hash and file name.
        return Integer.toHexString(source.getAbsolutePath().hashCode()) + "_" + source.getName();
    }

    /**
     * Copies the local source file to path on a new thread. The real SDK downloads the image from
     * the IM servers. When path is the source itself, nothing is copied and success is still
     * reported.
     */
    public void getImage(final String path, final TIMCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dst = new File(path);
                    if (!dst.getAbsoluteFile().equals(source.getAbsoluteFile())) {
                        if (dst.getParentFile() != null) {
                            dst.getParentFile().mkdirs();
                        }
                        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dst)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(-1, e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
