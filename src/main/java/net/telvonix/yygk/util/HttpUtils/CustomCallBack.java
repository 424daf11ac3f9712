/*
 * Adapts the xUtils String request callback to two simpler hooks: the library's onSuccess passes
 * on only the response body, and onFailure passes on only the message and drops the HttpException.
 * Subclasses implement just the two String-based abstract methods.
 */
package net.telvonix.yygk.util.HttpUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Description	转换请求 返回类型为 String 的回调类
 */
public abstract class CustomCallBack extends RequestCallBack<String> {

    @Override
    public void onFailure(HttpException error, String msg) {
        onFailure(msg);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        onSuccess(responseInfo.result);
    }

    /**
     * 请求成功
     * @param responseEntity
     */
    public abstract void onSuccess(String responseEntity);

    /**
     * 请求失败
     * @param errorMsg
     */
    public abstract void onFailure(String errorMsg);
}
