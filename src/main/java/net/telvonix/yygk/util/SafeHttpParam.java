/*
 * Wraps an xUtils HttpUtils client and, once credentials are loaded, adds signing fields to
 * requests. URL-only sends get them as query parameters; sends with RequestParams get them as body
 * fields. The credentials sit in static fields shared by all instances. registerSafeHttpUtils
 * fills them from preferences and the app's login user, and unregisterSafeHttpUtils clears the id
 * and password. Until both are non-empty, requests go out unchanged.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.telvonix.yygk.base.App;

public class SafeHttpParam {
    HttpUtils httpUtils;
    private static final String TAG = "MyHttpUtils";


    public SafeHttpParam() {
        httpUtils = new HttpUtils();
    }

    /**
     * The timeout is handed straight to the HttpUtils constructor, so its unit follows that
     * library.
     */
    public SafeHttpParam(int connTimeout) {
        httpUtils = new HttpUtils(connTimeout);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url,
                         RequestCallBack<T> callBack) {
        // Signing is skipped while either the user id or the password is empty.
        if (getSafe()) {
            url += setGetSafe(url);
        }
        Log.e(TAG, url);
        httpUtils.send(method, url, callBack);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url,
                         RequestParams params,
                         RequestCallBack<T> callBack) {
        // The signing fields are added to the caller's params object itself, and a null params
        // gets nothing.
        if (getSafe()) {
            setPostSafe(params);
        }
        HttpRequestLog.e(TAG, url, params);
        httpUtils.send(method, url, params, callBack);
    }

    /**
     * Gives the signed URL without sending it, for callers that issue the request themselves.
     */
    public String setSafeHttpParam(String url) {
        return getSafe() ? url + setGetSafe(url) : url;
    }

    private static String userId = "";
    private static String userPwd = "";
    private static String orgVerNo = "";

    /**
     * orgVerNo plays no part in this check.
     */
    public static boolean getSafe() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPwd);
    }

    /**
     * Reads the "name" and "password" entries from the "UesrInfo" preferences. The login user must
     * already be set, since its getOrgVerNo is called directly.
     */
    public static void registerSafeHttpUtils(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UesrInfo",
                Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("name", "");
        userPwd = sharedPreferences.getString("password", "");
        orgVerNo = ((App) context.getApplicationContext())
                .getLoginUser().getOrgVerNo();
    }

    /**
     * orgVerNo keeps its old value until the next register call overwrites it.
     */
    public static void unregisterSafeHttpUtils() {
        userId = "";
        userPwd = "";
    }

    final private static String SUSRNAM = "susrnam";
    final private static String TIMESTAMP = "timestamp";
    final private static String APPKEY = "appkey";
    final private static String SIGN = "sign";
    final private static String ORGVERNO = "orgVerNo";
    final private static String APPKEYID = "YOUR_APP_KEY";
    final private static String SECRETKEY = "YOUR_SECRET_KEY";

    /**
     * Each call takes a fresh timestamp, and the sign is computed from that same timestamp string.
     */
    public static void setPostSafe(RequestParams params) {
        if (params != null) {
            String ms = String.valueOf(System.currentTimeMillis());
            params.addBodyParameter(SUSRNAM, userId);
            params.addBodyParameter(TIMESTAMP, ms);
            params.addBodyParameter(APPKEY, APPKEYID);
            params.addBodyParameter(SIGN, getSign(ms));
            params.addBodyParameter(ORGVERNO, orgVerNo);
        }
    }

    /**
     * Joins with "&" when the url already has a query and with "?" otherwise, so a url ending in
     * "?a=1" gets "&susrnam=..." appended. Values are appended without URL encoding.
     */
    public String setGetSafe(String url) {
        StringBuilder sb = new StringBuilder();
        String ms = String.valueOf(System.currentTimeMillis());
        sb.append(url.contains("?") ? "&" : "?").append(SUSRNAM).append("=").append(userId);
        sb.append("&").append(TIMESTAMP).append("=").append(ms);
        sb.append("&").append(APPKEY).append("=").append(APPKEYID);
        sb.append("&").append(SIGN).append("=").append(getSign(ms));
        sb.append("&").append(ORGVERNO).append("=").append(orgVerNo);
        return sb.toString();
    }


    // Request signature: md5 of secret key, user id, hashed password and timestamp
    private static String getSign(String ms) {
        // The password enters the sign only through md5 of the id and password concatenated with
        // no separator.
        String dbPwd = md5(userId + userPwd);
        return md5(SECRETKEY + userId + dbPwd + ms);
    }

    /**
     * Java platforms must support UTF-8, so the catch only wraps a case that can't occur.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            hash = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh,UTF-8 should be supported?", e);
        }
        return computeMD5(hash);
    }

    /**
     * Hex-encodes the 16-byte digest in lowercase. Masking with 0xFF treats each byte as unsigned,
     * and the padding keeps it to two characters, so 0x0a becomes "0a" and the result is always 32
     * characters.
     */
    private static String computeMD5(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input, 0, input.length);
            byte[] md5bytes = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < md5bytes.length; i++) {
                String hex = Integer.toHexString(0xFF & md5bytes[i]);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


}
