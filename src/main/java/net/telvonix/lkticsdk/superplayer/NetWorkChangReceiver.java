/*
 * Turns connectivity-change broadcasts into three callbacks on an INetObservable: mobile data,
 * Wi-Fi or no network. onReceive ignores any other action, asks getNetworkState for the active
 * network's type and dispatches on it. When no observable is set, nothing is called.
 */
package net.telvonix.lkticsdk.superplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络监听类，监听网络连接状态变化
 *
 */

public class NetWorkChangReceiver extends BroadcastReceiver {

    /**
     * 未连接网络
     */
    private static final int NET_UNKNOWN = -1;
    /**
     * 移动流量上网
     */
    private static final int NET_MOBILE = 0;
    /**
     * 使用wifi上网
     */
    private static final int NET_WIFI = 1;

    private INetObservable netObservable;

    public NetWorkChangReceiver(Context context,INetObservable observable){
        netObservable = observable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The values match ConnectivityManager.TYPE_MOBILE (0) and TYPE_WIFI (1). Any other
            // active type, such as Ethernet, falls to default and fires no callback.
            int state = getNetworkState(context);
            switch (state) {
                case NET_MOBILE:
                    if (netObservable != null){
                        netObservable.onMobileData();
                    }
                    break;
                case NET_WIFI:
                    if (netObservable != null){
                        netObservable.onWifiConnected();
                    }
                    break;
                case NET_UNKNOWN:
                    if (netObservable != null){
                        netObservable.onNetUnavailable();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网络状态获取接口
     *
     * @param context context
     * @return int
     */
    public static int getNetworkState(Context context) {
        // Stays -1 when the connectivity service or an active network is missing, which onReceive
        // reports as unavailable; otherwise it is the raw NetworkInfo type.
        int netType = NET_UNKNOWN;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null)
                netType = info.getType();
        }
        return netType;
    }


    public interface INetObservable {
        void onNetUnavailable();

        void onMobileData();

        void onWifiConnected();
    }
}
