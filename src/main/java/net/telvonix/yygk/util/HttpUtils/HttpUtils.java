/*
 * Wraps the xUtils HttpUtils and signs requests once a user is registered. registerSafeHttpUtils
 * loads the user name and password from shared preferences, and the org version number from the
 * logged-in user, into static fields. While both name and password are non-empty, send appends
 * susrnam, timestamp, appkey, sign and orgVerNo to a GET URL, or adds them to the POST body
 * params. unregisterSafeHttpUtils clears the credentials, which turns signing off.
 * getPostSafeParams returns the same fields as a map.
 */
package net.telvonix.yygk.util.HttpUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import net.telvonix.yygk.base.App;

/**
 * 自封装httpUtils
 */
public class HttpUtils {

    private static final String TAG = "MyHttpUtils";
    private static final String APPKEYID = "YOUR_APP_KEY_ID";
    private static final String SECRETKEY = "YOUR_SECRET_KEY";
    // 防钓鱼请求参数
    private static final String SUSRNAM = "susrnam";
    private static final String TIMESTAMP = "timestamp";
    private static final String APPKEY = "appkey";
    private static final String SIGN = "sign";
    private static final String ORGVERNO = "orgVerNo";
    /**
     * Static, so a login registered through the static methods applies to every instance.
     */
    private static String userId = "";
    private static String userPwd = "";
    private static String orgVerNo = "";
    com.lidroid.xutils.HttpUtils httpUtils;

    public HttpUtils() {
        httpUtils = new com.lidroid.xutils.HttpUtils();
    }

    public HttpUtils(int connTimeout) {
        httpUtils = new com.lidroid.xutils.HttpUtils(connTimeout);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        if(getSafe()){
            // setGetSafe returns only the suffix, so it is appended here; this overload adds no
            // body fields.
            url += setGetSafe(url);
        }
        Log.e(TAG, url);
        httpUtils.send(method, url, callBack);
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        if(getSafe()){
            // Params are changed in place. A null params is left as is, so that request goes out
            // unsigned.
            setPostSafe(params);
        }
        HttpRequestLog.e(TAG, url, params);
        httpUtils.send(method, url, params, callBack);
    }

    /**
     * 返回是否开启了安全防护
     */
    public static boolean getSafe() {
        // Both the name and the password must be non-empty; orgVerNo is not checked.
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPwd);
    }

    /**
     * 登陆成功后注册用户信息
     *
     * @param mContext
     */
    public static void registerSafeHttpUtils(Context mContext) {
        SharedPreferences userinfo = mContext.getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        userId = userinfo.getString("name", "");
        userPwd = userinfo.getString("password", "");
        // Casts the application context to App, so this needs the app's own Application class;
        // orgVerNo comes from the user returned by getLoginUser.
        orgVerNo = ((App)mContext.getApplicationContext()).getLoginUser().getOrgVerNo();
    }

    /**
     * 退出时清空用户数据
     */
    public static void unregisterSafeHttpUtils() {
        // orgVerNo keeps its last value, but getSafe now returns false, so send no longer adds it.
        userId = "";
        userPwd = "";
    }

    /**
     * 如果是安全的就添加防钓鱼请求参数到body
     */
    public static void setPostSafe(RequestParams params) {
        if (params != null) {
            // One clock reading feeds both the timestamp field and the sign, so the sent timestamp
            // matches the one inside the sign.
            String ms = String.valueOf(System.currentTimeMillis());
            params.addBodyParameter(SUSRNAM, userId);
            params.addBodyParameter(TIMESTAMP, ms);
            params.addBodyParameter(APPKEY, APPKEYID);
            params.addBodyParameter(SIGN, getSign(ms));
            params.addBodyParameter(ORGVERNO, orgVerNo);
        }
    }

    public static HashMap<String,String> getPostSafeParams(){
        HashMap<String,String> params = new HashMap<>();
        String ms = String.valueOf(System.currentTimeMillis());
        params.put(SUSRNAM, userId);
        params.put(TIMESTAMP, ms);
        params.put(APPKEY, APPKEYID);
        params.put(SIGN, getSign(ms));
        params.put(ORGVERNO, orgVerNo);
        return params;
    }

    /**
     * 拼接防钓鱼请求参数在url后
     * 如果url中已经带有参数"?"则在参数后加"&"..."...&param=parm",
     * 如果url中没有参数，则加"?"..."...?param=param"
     */
    public String setGetSafe(String url) {
        StringBuilder sb = new StringBuilder();
        String ms = String.valueOf(System.currentTimeMillis());
        // For "svc" the suffix starts with "?susrnam=", and for "svc?x=1" it starts with
        // "&susrnam="; the other four pairs always follow with "&".
        sb.append(url.contains("?") ? "&" : "?").append(SUSRNAM).append("=").append(userId);
        sb.append("&").append(TIMESTAMP).append("=").append(ms);
        sb.append("&").append(APPKEY).append("=").append(APPKEYID);
        sb.append("&").append(SIGN).append("=").append(getSign(ms));
        sb.append("&").append(ORGVERNO).append("=").append(orgVerNo);
        return sb.toString();
    }

    /**
     * 获取防钓鱼参数 sign 签名 密码加密 用户密码+用户名+时间戳
     * MD5加密  系统密钥+用户名+用户密码加密+时间戳
     *
     * @return sign签名
     */
    private static String getSign(String ms) {
        // Same scheme as getSign in CustomHttpClient: the password is hashed together with the id
        // first, and that hex is then hashed with the secret key, the id and the timestamp.
        String dbPwd = md5(userId + userPwd);
        return md5(SECRETKEY + userId + dbPwd + ms);
    }


    /**
     * MD5加密
     *
     * @param string 加密字符串
     * @return 返回加密后的字符串
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh,UTF-8 should be supported?", e);
        }
        return computeMD5(hash);
    }

    /**
     * 加密
     *
     * @param input
     */
    private static String computeMD5(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input, 0, input.length);
            byte[] md5bytes = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < md5bytes.length; i++) {
                // Two zero-padded hex digits per byte give a 32-character lowercase string for the
                // 16-byte MD5 digest.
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
