/*
 * Base class for POST requests. A subclass implements rendView, which receives the response body
 * on success or null on failure, so it must handle null. The shorter post overloads fill in
 * defaults (not silent, login parameters added) and then call the four-argument form. postServlet
 * always adds the login parameters and posts to App.ctx.getUrlPath() + action instead of
 * Utils.getServiceUrl(action). Both paths build an HttpUtils with 60000 and show a failure toast
 * unless silent.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

public abstract class NetRequestUtil {

    public abstract void rendView(String result);

    public void post(String action, RequestParams params) {
        post(action, params, false);
    }

    public void post(String action, RequestParams params, boolean slience) {
        post(action, params, slience, true);
    }

    /**
     * Only isAddPlatform == 1 adds the login parameters; 0 or any other value sends without them.
     * This overload is never silent.
     */
    public void post(String action, RequestParams params, int isAddPlatform) {
        post(action, params, false, isAddPlatform == 1);
    }

    public void post(String action, RequestParams params, final boolean slience,
                     boolean isAddPlatform) {
        // A null params is replaced so the login fields can still be added and the request can go
        // out with an otherwise empty body.
        if (params == null) {
            params = new RequestParams();
        }

        if (isAddPlatform) {
            SharedPreferences sharedPrefs = App.ctx.getSharedPreferences("LoginUser",
                    Context.MODE_PRIVATE);
            // If no "LoginUser" values are stored, both fields are still sent, as empty strings.
            params.addBodyParameter("orgno", sharedPrefs.getString("orgNo", ""));
            params.addBodyParameter("userid", sharedPrefs.getString("userId", ""));
        }

        HttpUtils http = new HttpUtils(60000);
        // Logging happens before sending, so the full parameter list, including orgno and userid,
        // appears in the error log.
        HttpRequestLog.e("request", App.ctx.getUrl(action), params);
        http.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(action), params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        if (!slience) {
                            Toast.makeText(App.ctx, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        }

                        // Passing null is the only failure signal subclasses receive; the
                        // HttpException and message are dropped.
                        rendView(null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        System.out.println("result == " + response.result);
                        rendView(response.result);
                    }
                });
    }


    /**
     * Unlike post, this method has no switch for the login parameters; orgno and userid are always
     * added.
     */
    public void postServlet(String action, RequestParams params, final boolean slience) {
        if (params == null) {
            params = new RequestParams();
        }

        SharedPreferences sharedPrefs = App.ctx.getSharedPreferences("LoginUser",
                Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sharedPrefs.getString("orgNo", ""));
        params.addBodyParameter("userid", sharedPrefs.getString("userId", ""));

        HttpUtils http = new HttpUtils(60000);


        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrlPath() + action, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        if (!slience) {
                            // The failure text here is a fixed string rather than the
                            // request_failed resource used by post.
                            Toast.makeText(App.ctx, "网络连接错误", Toast.LENGTH_SHORT).show();
                        }

                        rendView(null);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        System.out.println("result == " + response.result);
                        rendView(response.result);
                    }
                });
    }
}
