/*
 * Wraps the Baidu LocationClient behind a lazily created singleton. initLocation(Context)
 * registers an internal listener that stores the first fix in the static lastLocation and then
 * stops the client. Despite the one-second scan span, that makes it a one-shot lookup. The
 * overload that takes a listener hands every fix to the caller and keeps locating each second,
 * with high accuracy and address info, until stopLocation is called. turnToAppSettings opens the
 * system app-details screen for this package.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {

    private LocalListener listenter;

    private LocationClient client = null;
    private Context context = null;
    /**
     * This is static so getLastLocation can read it without the instance. It stays null until the
     * internal listener's first callback, and only initLocation(Context) installs that listener.
     */
    private static BDLocation lastLocation = null;
    private static LocationManager mInstance;

    /**
     * 获取单例
     */
    public static synchronized LocationManager getmInstance() {
        // The method is synchronized so concurrent first calls cannot create two instances.
        if (mInstance == null) {
            mInstance = new LocationManager();
        }

        return mInstance;
    }

    public static BDLocation getLastLocation(){
        return lastLocation;
    }

    /**
     * 初始化定位（默认监听1s、持续定位）
     *
     */
    public void initLocation(Context context) {
        this.context = context;
        client = new LocationClient(context);
        listenter = new LocalListener();
        client.registerLocationListener(listenter);
        LocationClientOption option = new LocationClientOption();
        option.setProdName("avosim");

        option.setCoorType("bd09ll");// 百度经纬度坐标系
        option.setScanSpan(1000);//每隔1秒定位一次，如果时间间隔小于1秒，只会定位一次
        option.setIsNeedAddress(false);option.setIgnoreKillProcess(true);
        client.setLocOption(option);
        client.start();

        // requestLocation asks for a fix immediately instead of waiting for the first scan
        // interval, and is only sent once the client reports it has started.
        if (client != null && client.isStarted()) {
            client.requestLocation();
        }
    }

    /**
     * This only reports whether a client was ever created. It stays true after stopLocation, or
     * after the internal listener has stopped the client.
     */
    public boolean isActive(){
        return client != null;
    }

    /**
     * 初始化定位（监听1s、持续定位）
     *
     */
    public void initLocation(Context context, BDLocationListener listenter) {
        client = new LocationClient(context);
        client.registerLocationListener(listenter);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位
        option.setScanSpan(1000);// 设置定时定位的时间间隔 ms, 小于1000只会定位一次
        // The setIsNeedAddress(true) further down replaces this false, so address info is
        // requested.
        option.setIsNeedAddress(false);
        option.setCoorType("bd09ll");// 百度经纬度坐标系
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        client.setLocOption(option);
        client.start();

        if (client != null && client.isStarted()) {
            client.requestLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // If neither initLocation has run, client is still null and this throws
        // NullPointerException.
        client.stop();
    }

    private class LocalListener implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            lastLocation = location;
            // Stopping inside the callback is what limits the internal listener to a single fix.
            client.stop();
        }
    }

    // 调出应用信息界面
    public static void turnToAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gingerbread and later use the public app-details action with a "package:" URI. Froyo and
        // earlier open the settings app's InstalledAppDetails class and pass the package name as
        // an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }
}
