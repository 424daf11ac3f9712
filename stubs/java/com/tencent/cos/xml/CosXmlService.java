// Stand-in for Tencent COS object storage (cosxml): objects are files in a local folder,
// <files dir>/cos/<bucket>/<key>; put and get copy files on a background thread.
package com.tencent.cos.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlService {
    private final File root;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The config and the credential provider are ignored here. The real service uses them for the
     * region and for signing requests.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider provider) {
        this.root = new File(context.getFilesDir(), "cos");
    }

    private File objectFile(CosXmlRequest request) {
        return new File(new File(root, request.getBucket()), request.getCosPath());
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        final File dst = objectFile(request);
        transfer(request, new File(request.getSrcPath()), dst, listener);
    }

    public void getObjectAsync(final GetObjectRequest request, final CosXmlResultListener listener) {
        transfer(request, objectFile(request), new File(request.getLocalPath()), listener);
    }

    private void transfer(final CosXmlRequest request, final File src, final File dst, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dst.getParentFile() != null) {
                        dst.getParentFile().mkdirs();
                    }
                    long total = src.length();
                    long done = 0;
                    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            if (request.getProgressListener() != null) {
                                request.getProgressListener().onProgress(done, total);
                            }
                        }
                    }
                    final CosXmlResult result = new CosXmlResult();
                    // Here accessUrl is the local file's absolute path, not the object's web
                    // address on COS that the real result holds.
                    result.accessUrl = dst.getAbsolutePath();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(request, result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(request, new CosXmlClientException(e.toString()), null);
                        }
                    });
                }
            }
        }).start();
    }
}
