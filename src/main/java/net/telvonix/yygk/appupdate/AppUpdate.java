/*
 * Asks the server for the latest version and offers an update when it is newer than the installed
 * one. update() posts platform=android to the getVersion action with a 10 second timeout and
 * parses the reply into VersionInfoBean. It checks the result with isNewer and shows a dialog
 * whose confirm button opens the download url in a viewer. When isAuto is true, a bad reply or an
 * up-to-date result passes without a toast.
 */
package net.telvonix.yygk.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.VersionInfoBean;
import net.telvonix.yygk.util.Utils;

/**
 * 版本更新：向服务器查询最新版本（getVersion），有更新时提示下载
 */
public class AppUpdate {
    private Activity activity;
    private boolean isAuto;//true:自动检查，已是最新版本时不提示

    public AppUpdate(Activity activity, boolean isAuto) {
        this.activity = activity;
        this.isAuto = isAuto;
    }

    public void update() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("platform", "android");
        new HttpUtils(10 * 1000).send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getVersion"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                VersionInfoBean bean = null;
                try {
                    bean = JSON.parseObject(responseInfo.result, VersionInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isAuto) {
                        Utils.toast("检查更新失败");
                    }
                    return;
                }
                // A null bean is handled like an up-to-date result.
                if (bean != null && isNewer(bean)) {
                    showUpdateDialog(bean);
                } else if (!isAuto) {
                    Utils.toast("已是最新版本");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private boolean isNewer(VersionInfoBean bean) {
        try {
            int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // Both a non-empty url and a higher versioncode are required; versioncode is trimmed
            // first, so " 12 " against installed code 11 counts as newer.
            return !TextUtils.isEmpty(bean.url) && Integer.parseInt(bean.versioncode.trim()) > current;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    private void showUpdateDialog(final VersionInfoBean bean) {
        // The reply arrives asynchronously, possibly after the activity has begun finishing, and
        // in that case no dialog is built.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("发现新版本 " + Utils.getSafeString(bean.versionNo))
                .setMessage(Utils.getSafeString(bean.description))
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
                    }
                }).show();
    }
}
