/*
 * Wraps one request to one URL. Callers add body fields or files, may set a user id and password,
 * then call excuteGet or excutePost. When isSafe is on, which is the default, these first add the
 * anti-phishing fields susrnam, timestamp, appkey and sign: as &key=value pairs on the URL for
 * GET, or into the body params for POST. The sign is an MD5 hex digest of the secret key, the user
 * id, an MD5 of id plus password, and the current millisecond timestamp. Sending is handed to the
 * package's HttpUtils wrapper.
 */
package net.telvonix.yygk.util.HttpUtils;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description	自定义的 httpClient 目前会请求防钓鱼的参数
 */
public class CustomHttpClient {

    private RequestParams params = new RequestParams();
    private String url;
    private HttpUtils httpUtils; // httpClient 的扩展类
    private boolean isSafe = true; // 是否是安全的http 默认是安全
    private String userId; // 用户名
    private String userPwd; // 密码
    private static final String TAG = "CustomHttpClient";
    private static final String APPKEYID = "YOUR_APP_KEY_ID";
    private static final String SECRETKEY = "YOUR_SECRET_KEY";
    // 防钓鱼请求参数
    private static final String SUSRNAM = "susrnam";
    private static final String TIMESTAMP = "timestamp";
    private static final String APPKEY = "appkey";
    private static final String SIGN = "sign";

    public CustomHttpClient(String url) {
        httpUtils = new HttpUtils();
        this.url = url;
        initParam();
    }

    /**
     * 用户名和密码通过 setUserId / setUserPwd 指定
     */
    private void initParam() {
    }

    /**
     * 设置是否是安全的 httpClient 默认是 true
     *
     * @param isSafe
     */
    public void setSafe(boolean isSafe) {
        this.isSafe = isSafe;
    }

    /**
     * 指定用户名
     *
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 指定密码
     *
     * @param userPwd
     */
    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    /**
     * 如果是安全的就添加防钓鱼参数
     */
    private void setPostSafe() {
        // Reads the clock once so the timestamp field and the sign use the same value; a second
        // reading could differ from the timestamp that is sent.
        String ms = String.valueOf(System.currentTimeMillis());
        params.addBodyParameter(SUSRNAM, userId);
        params.addBodyParameter(TIMESTAMP, ms);
        params.addBodyParameter(APPKEY, APPKEYID);
        params.addBodyParameter(SIGN, getSign(ms));
    }

    /**
     * 拼接get参数
     */
    private void setGetSafe() {
        StringBuilder sb = new StringBuilder();
        String ms = String.valueOf(System.currentTimeMillis());
        // Every pair is prefixed with "&" and none with "?"; StringBuilder writes a null userId as
        // "null".
        sb.append("&").append(SUSRNAM).append("=").append(userId);
        sb.append("&").append(TIMESTAMP).append("=").append(ms);
        sb.append("&").append(APPKEY).append("=").append(APPKEYID);
        sb.append("&").append(SIGN).append("=").append(getSign(ms));
        url = url+sb.toString();
    }

    /**
     * 添加列表内容
     *
     * @param key
     * @param value
     */
    public void addParams(String key, String value) {
        params.addBodyParameter(key, value);
    }

    /**
     * 添加文件参数
     *
     * @param key
     * @param file
     */
    public void addParams(String key, File file) {
        params.addBodyParameter(key, file);
    }

    /**
     * 发送一个 get 请求
     *
     * @param callBack
     */
    public void excuteGet(CustomCallBack callBack) {
        // The safety fields are added at send time, not at construction, so setUserId, setUserPwd
        // and setSafe only take effect if called before this.
        if (isSafe) {
            setGetSafe();
        }
        Log.i(TAG, "request url is "+url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    /**
     * 发送一个post 请求
     *
     * @param callBack
     */
    public void excutePost(CustomCallBack callBack) {
        if (isSafe) {
            setPostSafe();
        }
        HttpRequestLog.e("Http POST", url, params);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * 获取需要的参数 密码加密 用户密码+用户名+时间戳 采用 md5 加密 系统密钥+用户名+用户密码加密+时间戳
     */
    private String getSign(String ms) {
        // With userId "u1", userPwd "p1" and ms "12345", dbPwd is md5("u1p1"). The sign is then
        // md5 of SECRETKEY followed by "u1", that 32-character hex and "12345". Concatenation
        // turns a null id or password into "null".
        String dbPwd = md5(userId + userPwd);
        return md5(SECRETKEY + userId + dbPwd + ms);
    }

    /**
     * MD5加密
     * @param string 加密字符串
     * @return 返回加密后的字符串
     */
    private String md5(String string) {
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
     * @param input
     */
    private String computeMD5(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input, 0, input.length);
            byte[] md5bytes = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < md5bytes.length; i++) {
                // Masking with 0xFF maps the signed byte to 0–255, so -1 becomes 255 and gives
                // "ff". A value below 16, such as 10, gives "a", so a leading "0" keeps two digits
                // per byte and a 32-character result.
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
