/*
 * Posts a user name and password as a UTF-8 form to the given URL and turns the JSON reply into a
 * LoginUser. userIdentify sets 6-second socket and connect timeouts and passes the body to
 * parseJsonToUser only on HTTP 200. Any other status or an IOException returns a blank LoginUser,
 * and a JSON error returns one filled only up to the failing key. Each call makes its own client
 * and shuts it down afterwards, so no connection carries over between logins.
 */
package com.avoscloud.leanchatlib.utils;

import com.avoscloud.leanchatlib.entity.LoginUser;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginIdentify {
    public static LoginUser userIdentify(String url, String userName, String password) {
        LoginUser loginUser = new LoginUser();
        String postUrl = url;
        HttpClient getClient = new DefaultHttpClient();
        //超时设置，单位：毫秒
        getClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,6000);
        getClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,6000);
        
        HttpPost postMethod = new HttpPost(postUrl);
        List<NameValuePair> nvps = new LinkedList<NameValuePair>();
        nvps.add(new BasicNameValuePair("userName",userName));
        nvps.add(new BasicNameValuePair("password",password));
        try {
            postMethod.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
            HttpResponse response = getClient.execute(postMethod);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 returns the LoginUser created above, with no result set.
            if(statusCode==200){
                String strResult = EntityUtils.toString(response.getEntity(),"utf-8");
                loginUser = parseJsonToUser(strResult);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after success, IOException or any other exception, releasing this call's
            // client.
            getClient.getConnectionManager().shutdown();
        }
        return loginUser;
    }
    /**
     * A missing "result" key throws inside getString and yields an empty user. On "success", each
     * getString key is required: if "position" is absent, result through deptName stay set and the
     * later fields stay unset.
     */
    public static LoginUser parseJsonToUser(String loginStr){
        LoginUser loginUser = new LoginUser();
        try {
            JSONObject jsonObject = new JSONObject(loginStr);
            String result=jsonObject.getString("result");
            if("success".equals(result)){
                loginUser.setResult(result);
                loginUser.setOrgNo(jsonObject.getString("orgNo"));
                // optString gives "" when the key is absent, so orgName, orgVerNo, errCode,
                // acceptArticle and mgrFlg are optional.
                loginUser.setOrgName(jsonObject.optString("orgName"));
                loginUser.setUserId(jsonObject.getString("userId"));
                loginUser.setPositionNo(jsonObject.getString("positionNo"));
                // The reply's keys differ from the setters: usrNam fills userName and cstName
                // fills deptName.
                loginUser.setUserName(jsonObject.getString("usrNam"));
                loginUser.setDeptName(jsonObject.getString("cstName"));
                loginUser.setPosition(jsonObject.getString("position"));
                if(jsonObject.has("cstNo")){//有则获取
                    loginUser.setDeptNo(jsonObject.getString("cstNo"));
                }
                loginUser.setOrgVerNo(jsonObject.optString("orgVerNo"));
                loginUser.errCode=jsonObject.optString("errCode");
                loginUser.setAcceptArticle(jsonObject.optString("acceptArticle"));
                loginUser.setMgrFlg(jsonObject.optString("mgrFlg"));

            }else{
                // Any other result, such as "fail", is the only field copied.
                loginUser.setResult(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginUser;
    }
}
