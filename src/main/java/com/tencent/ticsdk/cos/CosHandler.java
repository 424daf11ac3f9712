/*
 * Uploads local files to COS storage and downloads objects from it, using the bucket, credentials,
 * app ID and region in a CosConfig. The constructor fixes HTTPS, app ID and region into a service
 * configuration once, while each transfer builds a fresh CosXmlService with short-lived
 * credentials read from the config at call time. Both transfers run asynchronously and report
 * through the ILiveFunc helpers; TICSDK.initSDK must have run first, because the service is built
 * from its stored context.
 */
package com.tencent.ticsdk.cos;

import static com.tencent.ticsdk.core.Constants.MODULE_TIC_SDK;

import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.ILiveProgressCallBack;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.tencent.ticsdk.TICSDK;

public class CosHandler {
    private final static String TAG = "CosHandler";

    CosXmlServiceConfig serviceConfig;
    CosConfig config;
    /**
     * Lifetime in seconds for both the credential provider and each request signature, so one
     * signature lasts ten minutes.
     */
    private final static int KEY_DURATION = 600;   //生成的sign 有效时间 ,单位秒

    public CosConfig getConfig() {
        return config;
    }

    public CosHandler(CosConfig config) {
        this.config = config;
        // App ID and region are read only here, so changing them on the config later has no effect
        // on this handler, whereas bucket, secret ID and key are read again on every transfer.
        this.serviceConfig = new CosXmlServiceConfig.Builder()
                .isHttps(true)
                .setAppidAndRegion(this.config.getAppId(), this.config.getRegion())
                .setDebuggable(true)
                .builder();
    }

    public void uploadFile(final String desPath, final String srcPath, final ILiveProgressCallBack<String> callBack) {
        Log.i(TAG, "uploadFile: cosPath " + desPath + " srcPath : " + srcPath);

        //初始化 CosXmlService
        CosXmlService cosXmlService =
                new CosXmlService(TICSDK.getInstance().getContext(), serviceConfig, new ShortTimeCredentialProvider(this.config.getSecrectId(),
                        this.config.getSecrectKey(), KEY_DURATION));

        PutObjectRequest putObjectRequest = new PutObjectRequest(this.config.getBucket(), desPath,
                srcPath);

        putObjectRequest.setSign(KEY_DURATION, null, null);

        //设置进度回调
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Turns bytes sent into a percentage: 512 of 2048 gives 25.0, reported as 25; the
                // int cast truncates, so 2047 of 2048 reports 99.
                float progress = (float) (100.0 * complete / target);
                Log.w(TAG, "progress =" + (long) progress + "%");
                ILiveFunc.notifyProgress(callBack, (int)progress);
            }
        });

        cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.w(TAG, "success: " + result.accessUrl);
                String url = result.accessUrl;
                if (!url.contains("http:\\/\\/")) {
                    //增加https://
                    url = String.format("https://%s", url);
                }
                ILiveFunc.notifySuccess(callBack, url);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                String errMsg;
                // The client-side exception takes precedence; the service exception is used only
                // when the client one is null.
                if (exception != null) {
                    errMsg = exception.toString();
                } else {
                    errMsg = serviceException.toString();
                }
                // Failures are reported under the TIC SDK module label with code 40004.
                ILiveFunc.notifyError(callBack, MODULE_TIC_SDK, 40004, "upload file failed: " + errMsg);
                Log.w(TAG, errMsg);
            }
        });

    }

    public void downloadFile(final String cosPath, final String localPath, final ILiveCallBack callBack) {
        CosXmlService cosXmlService =
                new CosXmlService(TICSDK.getInstance().getContext(), this.serviceConfig, new ShortTimeCredentialProvider(this.config.getSecrectId(),
                        this.config.getSecrectKey(), KEY_DURATION));

        GetObjectRequest getObjectRequest = new GetObjectRequest(this.config.getBucket(), cosPath, localPath);
        getObjectRequest.setSign(KEY_DURATION, null, null);

        //设置进度回调
        getObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Progress is only logged; nothing is passed to callBack, so the caller learns of
                // success or failure alone.
                float progress = (float) (100.0 * complete / target);
                Log.w(TAG, "progress =" + (long) progress + "%");
            }
        });
        cosXmlService.getObjectAsync(getObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // A download yields no value, so success is signalled with null.
                ILiveFunc.notifySuccess(callBack, null);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                String errMsg;
                if (exception != null) {
                    errMsg = exception.toString();
                } else {
                    errMsg = serviceException.toString();
                }
                // Uses the same module label, code 40004 and message text as the upload path.
                ILiveFunc.notifyError(callBack, MODULE_TIC_SDK, 40004, "upload file failed: " + errMsg);

            }
        });

    }
}
