/*
 * Holds process-wide state and helpers for the app. onCreate publishes the instance as App.ctx and
 * sets up the image loader, the map SDK, Modules and ApiProxy. Server URLs are built from the ip
 * and port in the "address" preferences. User data is read on each call from the "LoginUser"
 * preferences, so both follow whatever was last saved. It also keeps mutable lists and
 * upload/download queues that other classes read and replace through plain getters and setters.
 */
package net.telvonix.yygk.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.telvonix.http.ApiProxy;
import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.entity.NetFileEntity;
import net.telvonix.yygk.ui.expand.Modules;
import net.telvonix.yygk.util.HttpUtils.AHttpClientImpl;

/**
 * 应用入口：保存登录用户、服务器地址等全局信息
 */
public class App extends Application {
    /**
     * Null until onCreate runs; static, so code without a context, such as AppUpdate, can build
     * URLs through it.
     */
    public static App ctx;
    public static boolean debug = false;

    //公司列表（orginfo）
    private List<Company> companies = new ArrayList<Company>();

    //文件上传/下载队列，NetFileService 使用
    public boolean UPLOADING = false;
    public boolean DOWNLOADING = false;
    /**
     * Vector synchronizes each of its method calls individually.
     */
    public Vector<Runnable> UPVECTOR = new Vector<Runnable>();
    public Vector<Runnable> DOWNVECTOR = new Vector<Runnable>();
    private List<NetFileEntity> uploadList = new ArrayList<NetFileEntity>();
    private List<NetFileEntity> downloadList = new ArrayList<NetFileEntity>();

    /**
     * Built on the first call to getImageLoderOptions and reused afterwards, with caching in both
     * memory and disk.
     */
    private static DisplayImageOptions imageLoderOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so App.ctx is already set for everything after it in onCreate.
        ctx = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SDKInitializer.initialize(this);
        Modules.init();
        // 课程模块的网络请求（ApiProxy）用 AHttpClientImpl 按地址设置建客户端
        ApiProxy.init(new AHttpClientImpl(this));
    }

    public static DisplayImageOptions getImageLoderOptions() {
        if (imageLoderOptions == null) {
            imageLoderOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return imageLoderOptions;
    }

    private SharedPreferences getLoginPrefs() {
        return getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
    }

    /**
     * http://ip:port/Liems/ ，地址取自设置 address
     */
    public String getUrlPath() {
        SharedPreferences address = getSharedPreferences("address", Context.MODE_PRIVATE);
        return "http://" + address.getString("ip", "") + ":" + address.getString("port", "") + "/Liems/";
    }

    public String getUrl(String action) {
        // For example, getUrl("getVersion") appends webservice/getVersion to that base.
        return getUrlPath() + "webservice/" + action;
    }

    /**
     * @param isFakeData true:使用假数据接口 Constant.fakeUrl
     */
    public String getUrl(String action, boolean isFakeData) {
        if (isFakeData) {
            // The fake base is used as is, without the webservice/ segment.
            return Constant.fakeUrl + action;
        }
        return getUrl(action);
    }

    /**
     * 带 userid、orgno 的请求参数
     */
    public RequestParams getParams_2() {
        // A new object is built on each call, with both values read from preferences at call time.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", getUserId_2());
        params.addBodyParameter("orgno", getOrgNo());
        return params;
    }

    public String getUserId_2() {
        // Empty string when no user id has been saved.
        return getLoginPrefs().getString("userId", "");
    }

    public String getOrgNo() {
        return getLoginPrefs().getString("orgNo", "");
    }

    public String getUserName() {
        return getLoginPrefs().getString("userName", "");
    }

    public LoginUser getLoginUser() {
        // A fresh LoginUser is built on each call from twelve preference keys, with empty strings
        // for missing ones; edits to it are not written back.
        SharedPreferences pref = getLoginPrefs();
        LoginUser loginUser = new LoginUser();
        loginUser.setResult(pref.getString("result", ""));
        loginUser.setOrgNo(pref.getString("orgNo", ""));
        loginUser.setOrgName(pref.getString("orgName", ""));
        loginUser.setUserId(pref.getString("userId", ""));
        loginUser.setPositionNo(pref.getString("positionNo", ""));
        loginUser.setUserName(pref.getString("userName", ""));
        loginUser.setDeptNo(pref.getString("deptNo", ""));
        loginUser.setDeptName(pref.getString("deptName", ""));
        loginUser.setPosition(pref.getString("position", ""));
        loginUser.setOrgVerNo(pref.getString("orgVerNo", ""));
        loginUser.setAcceptArticle(pref.getString("acceptArticle", ""));
        loginUser.setMgrFlg(pref.getString("mgrFlg", ""));
        return loginUser;
    }

    /**
     * 附件下载地址
     */
    public String downloadFileUrl(String fileno) {
        // Gives getUrl("DownloadFile") followed by ?orgno=…&userid=…&assettype=1&fileno=…, with
        // the values inserted as given.
        return getUrl("DownloadFile") + "?orgno=" + getOrgNo()
                + "&userid=" + getUserId_2()
                + "&assettype=1"
                + "&fileno=" + fileno;
    }

    public List<Company> getCompanies() {
        // Returns the stored list itself, so a caller's changes are seen by everyone sharing
        // App.ctx.
        return companies;
    }

    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }

    public List<NetFileEntity> getUploadList() {
        return uploadList;
    }

    public void setUploadList(List<NetFileEntity> uploadList) {
        this.uploadList = uploadList;
    }

    public List<NetFileEntity> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(List<NetFileEntity> downloadList) {
        this.downloadList = downloadList;
    }
}
