/*
 * Registers the device with a vendor push service chosen by Build.MANUFACTURER: MiPush for Xiaomi
 * and nubia, the Huawei HMS client for Huawei, and JPush for every other maker. init sets up the
 * SDK. sign_in binds the user id from App.ctx as the alias, using a main-thread Handler for JPush
 * and a connecting API client for Huawei, and sign_out undoes that binding. JPush alias and tag
 * calls that time out are re-queued on the same Handler after a minute. setShort reports a
 * platform letter and a token to the server; on Huawei it instead sets a static flag that is read
 * when the HMS client connects, so it must run before that connection completes.
 */
package net.telvonix.yygk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

public class PushManager {

    /**
     * These are the message codes for mHandler. MSG_SET_TAGS is only sent by the tags callback
     * when it retries.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private Context context;

    private static PushManager instance = null;

    /**
     * Caches the first instance, so the context from the first call is kept for the life of the
     * process and contexts passed on later calls are ignored.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public PushManager(Context context) {
        this.context = context;
    }

    public void init() {
        // Nubia devices are treated like Xiaomi and use MiPush. The Huawei branch only logs here;
        // its client is created and connected in sign_in.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || Build.MANUFACTURER.toLowerCase().contains("nubia")) {
            Log.e("push init", "xiaomi");
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else {
            if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                Log.e("push init", "huawei");
            } else {
                Log.e("push init", "jpush");
                JPushInterface.init(context);
            }
        }
    }

    public void sign_in() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || Build.MANUFACTURER.toLowerCase().contains("nubia")) {
            Log.e("push sign_in", "xiaomi userid: " + App.ctx.getUserId_2());
            MiPushClient.setAlias(context, App.ctx.getUserId_2(), null);
            // The MiPush user account is the user id with "1" appended, while the alias is the
            // plain user id.
            MiPushClient.setUserAccount(context, App.ctx.getUserId_2() + "1", null);

        } else {
            if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                Log.e("push sign_in", "huawei");
                // Builds a new client on each sign_in and stores it in the static field that
                // sign_out and the connection callbacks read. The token request happens later,
                // asynchronously, in onConnected.
                huaweiPushApiClient = new HuaweiApiClient.Builder(context)
                        .addApi(HuaweiPush.PUSH_API)
                        .addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(onConnectionFailedListener).build();
                huaweiPushApiClient.connect();
            } else {
                Log.e("push sign_in", "jpush");
                // The alias is set from the main-looper handler, so the JPush call runs on the
                // main thread whichever thread calls sign_in.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, App.ctx.getUserId_2()));
            }

        }
    }

    public void sign_out() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || Build.MANUFACTURER.toLowerCase().contains("nubia")) {
            MiPushClient.unsetAlias(context, App.ctx.getUserId_2(), null);
        } else {
            if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                // This needs both a non-empty token and a client from an earlier Huawei sign_in.
                // Otherwise nothing is deleted and only a warning is logged.
                if (!TextUtils.isEmpty(huaweiToken) && huaweiPushApiClient != null) {
                    HuaweiPush.HuaweiPushApi.deleteToken(huaweiPushApiClient, huaweiToken);
                } else {
                    Log.w("PushManager", "delete token's params is invalid.");
                }

            } else {
                // An empty alias clears the JPush alias. Its result goes through mAliasCallback,
                // so a timeout re-queues MSG_SET_ALIAS with whatever alias the callback reports.
                JPushInterface.setAliasAndTags(context, "", null, mAliasCallback);
            }
        }
    }

    /**
     * Each message carries its payload in obj: a String alias for MSG_SET_ALIAS and a Set of tags
     * for MSG_SET_TAGS. The unchecked casts below rely on that pairing.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("PushManager", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    Log.d("PushManager", "Set tags in handler.");
                    JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Log.i("PushManager", "Unhandled msg - " + msg.what);
            }
        }
    };


    /**
     * Code 0 means success and 6002 means a timeout. On a timeout the same tags are re-posted
     * after 1000 * 60 = 60000 ms, but only if the network is available. Any other code is just
     * logged, with no retry.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("PushManager", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("PushManager", logs);
                    if (Utils.isNetAvailable(context)) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i("PushManager", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("PushManager", logs);
            }

        }

    };
    /**
     * Handles results the same way as the tags callback, except that a timeout re-posts
     * MSG_SET_ALIAS with the reported alias. Retries therefore repeat every 60 s for as long as
     * the network is up and 6002 keeps coming back.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("PushManager", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("PushManager", logs);
                    if (Utils.isNetAvailable(context)) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i("PushManager", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("PushManager", logs);
            }

        }

    };


    /**
     * Static Huawei state shared by every PushManager instance. huaweiToken is the value sign_out
     * passes to deleteToken.
     */
    public static HuaweiApiClient huaweiPushApiClient = null;
    public static String huaweiToken;
    public static boolean default_push = false;

    public static boolean huawei_shortcut = false;
    private HuaweiApiClient.ConnectionCallbacks connectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected() {
            Log.i("PushManager", "onConnected, IsConnected: " + huaweiPushApiClient.isConnected());
            // A token is requested only if setShort() has set huawei_shortcut beforehand. The
            // result callback only logs the static huaweiToken.
            if (huawei_shortcut) {
                PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiPushApiClient);
                tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                    @Override
                    public void onResult(TokenResult result) {

                        Log.e("PushManager", "TokenResult : " + huaweiToken);
                    }
                });
            }

        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.i("PushManager", "onConnectionSuspended, cause: " + cause + ", IsConnected: " + huaweiPushApiClient.isConnected());
        }
    };

    // Define a listener for connection result callbacks.
    private HuaweiApiClient.OnConnectionFailedListener onConnectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.i("PushManager", "onConnectionFailed, ErrorCode: " + result.getErrorCode());
        }
    };

    public void setShort() {

        // On Huawei no request is sent here. On any other maker the server is told the platform
        // with an empty token.
        if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
            Log.e("setShort", "huawei");
            huawei_shortcut = true;
        } else {
            Log.e("setShort", "other");
            this.setShort("");
        }
    }

    public void setShort(String devicetoken) {


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The user id comes from the LoginUser preferences and is sent as "" when none is stored.
        SharedPreferences sp = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("usrId", sp.getString("userId", ""));
        params.addBodyParameter("iosDeviceToken", devicetoken);


        // The platform letter follows the same manufacturer split as init: M for Xiaomi or nubia,
        // H for Huawei, A for the rest.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || Build.MANUFACTURER.toLowerCase().contains("nubia")) {
            params.addBodyParameter("platform", "M");
        } else {
            if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                params.addBodyParameter("platform", "H");
            } else {
                params.addBodyParameter("platform", "A");
            }
        }


        // A success only logs the response body, and a failure is ignored, so the report is never
        // retried.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("pushnoandtype"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }
}
