/*
 * Builds a keyword text for voice input: a fixed list of command words followed by the department
 * and user names fetched from the server, joined as one string and handed to a SimpleListener.
 */
package net.telvonix.yygk.ui.voicecontrol;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtil {

    /**
     * Each entry is written on its own line ahead of the server names.
     */
    public static final String[] BUSINESS_KEY_WORK= new String[]{"打电话","发短信","查询","打开","新建","日报",};

    public static void getContactInfo(final SimpleListener listener) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("platform", "android");

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getAllDeptAndUser"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The listener runs only on a successful HTTP reply; a failed request is just
                // logged and the listener is never called.
                listener.done(parseToNames(responseInfo.result));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("abc", "getAllDeptAndUser onFailure");
            }

        });
    }

    /**
     * Always starts with the keywords, each ending in a newline, then appends the deptuser field
     * as-is only when result is "success"; for unparsable JSON or any other result the keywords
     * alone are returned, e.g. "打电话\n发短信\n…日报\n".
     */
    public static String parseToNames(String result) {
        StringBuilder resultBuffer = new StringBuilder();
        for (CharSequence keyWork : BUSINESS_KEY_WORK) {
            resultBuffer.append(keyWork);
            resultBuffer.append('\n');
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.optString("result");
            if ("success".equals(ret)) {
                resultBuffer.append(jsonObject.optString("deptuser"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBuffer.toString();
    }
}
