/*
 * Static helpers that mostly work through the application context App.ctx. They cover toasts,
 * server addresses, dial and SMS intents, network and install checks, screen size, image loading,
 * activity launch with a nested Bundle, and date strings. Login-user fields come from the
 * "LoginUser" preferences, with "" for missing keys.
 */
package net.telvonix.yygk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.telvonix.yygk.base.App;

/**
 * 常用工具：提示、登录用户信息、服务地址、电话短信等
 */
public class Utils {

    public static void toast(String text) {
        // Uses the application context, so it can be called without an Activity.
        Toast.makeText(App.ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        Toast.makeText(App.ctx, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕中间显示的提示
     */
    public static void showCustomToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Centers the toast on screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCustomToast(Context context, int resId) {
        showCustomToast(context, context.getString(resId));
    }

    private static SharedPreferences getLoginUser() {
        // One private preferences file shared by every login getter; Android returns the same
        // cached instance on each call.
        return App.ctx.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        return getLoginUser().getString("userId", "");
    }

    public static String getUserName() {
        return getLoginUser().getString("userName", "");
    }

    public static String getOrgNo() {
        return getLoginUser().getString("orgNo", "");
    }

    public static String getOrgName() {
        return getLoginUser().getString("orgName", "");
    }

    //部门编号
    public static String getCstNo() {
        return getLoginUser().getString("deptNo", "");
    }

    //部门名称
    public static String getCstName() {
        return getLoginUser().getString("deptName", "");
    }

    /**
     * http://ip:port/Liems/webservice/action
     */
    public static String getServiceUrl(String action) {
        return App.ctx.getUrl(action);
    }

    /**
     * http://ip:port
     */
    public static String getUrlPath() {
        SharedPreferences address = App.ctx.getSharedPreferences("address", Context.MODE_PRIVATE);
        // Built from the "ip" and "port" values in the "address" preferences; a missing value
        // leaves that part blank.
        return "http://" + address.getString("ip", "") + ":" + address.getString("port", "");
    }

    public static String getSafeString(String str) {
        // Turns null into an empty string so callers can set text or compare without a null check.
        return str == null ? "" : str;
    }

    public static void call(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void sendMessage(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 列表无数据时显示的视图
     */
    public static View getEmptyViewForListView(Context context) {
        TextView textView = new TextView(context);
        textView.setText("暂无数据");
        textView.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        textView.setPadding(0, 40, 0, 40);
        return textView;
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, and so does a network that is
        // present but not connected.
        return info != null && info.isConnected();
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean checkAPP(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when the package is not installed, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getTip_delete() {
        return "确定要删除吗？";
    }

    public static int getWindowWidth() {
        // Current display size in pixels, so width and height swap with orientation.
        return App.ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return App.ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static void displayImageView(String uri, ImageView imageView) {
        // Loads through Universal Image Loader with the shared options from
        // App.getImageLoderOptions.
        ImageLoader.getInstance().displayImage(uri, imageView, App.getImageLoderOptions());
    }

    /**
     * 带一个字符串参数跳转，参数放在名为 bundleKey 的 Bundle 里
     */
    public static void goActivityWithParam(Activity activity, Class<?> cls, String bundleKey, String key, String value) {
        Intent intent = new Intent(activity, cls);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // The value is nested, so the receiver reads
        // getIntent().getBundleExtra(bundleKey).getString(key).
        intent.putExtra(bundleKey, bundle);
        activity.startActivity(intent);
    }

    public static void hideSoftInputView(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus there is no keyboard to hide, so nothing is done.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 项目列表的颜色说明
     */
    public static void showDecDialog(Context context) {
        new AlertDialog.Builder(context).setTitle("说明")
                .setMessage("实际进度：红色 滞后，黄色 略有滞后，绿色 正常\n预警：红色 高风险，黄色 中风险，绿色 低风险")
                .setPositiveButton("确定", null).show();
    }

    public static String getTodayDayStr() {
        return getFutureDayStr(0);
    }

    /**
     * 今天之后第 days 天，yyyy-MM-dd
     */
    public static String getFutureDayStr(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over month and year ends, and a negative days value goes back in
        // time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // A new formatter on each call, because SimpleDateFormat instances must not be shared
        // across threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
